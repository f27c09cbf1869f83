/*
 * Maps four print modes to the integer codes 0 to 3 and to display labels from Resource.getLabel,
 * and converts a stored code back into a mode. Each constant overrides toString and getCode in its
 * own body, so getPrintType compares against those codes rather than relying on ordinal().
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

public enum PrintType implements XMLExportableEnum<PrintType>, CodedEnum
{
   NORMAL_PRINT {
                   public String toString()
                   {
                      // The label is looked up on every call rather than cached in the constant.
                      return Resource.getLabel("impression_normale");
                   }

                   public int getCode()
                   {
                      return 0;
                   }
            }
   ,
   EXTENDED_PRINT {
                   public String toString()
                   {
                      return Resource.getLabel("impression_detaillee");
                   }

                   public int getCode()
                   {
                      return 1;
                   }
            }
   ,
   EXTENDED_PRINT_2 {
                   public String toString()
                   {
                      return Resource.getLabel("impression_detaillee_2");
                   }

                   public int getCode()
                   {
                      return 2;
                   }
            }
   ,
   EXTENDED_PRINT_3 {
                   public String toString()
                   {
                      return Resource.getLabel("impression_detaillee_3");
                   }

                   public int getCode()
                   {
                      return 3;
                   }
            };


   /**
    * Checks the codes in the order 0, 1, 2; any other value, such as 3, -1 or 7, falls through to
    * EXTENDED_PRINT_3, so the method never returns null.
    */
   public static PrintType getPrintType(int code)
   {
      if (code == NORMAL_PRINT.getCode())
      {
         return NORMAL_PRINT;
      }
      else if (code == EXTENDED_PRINT.getCode())
      {
         return EXTENDED_PRINT;
      }
      else if (code == EXTENDED_PRINT_2.getCode())
      {
         return EXTENDED_PRINT_2;
      }
      else
      {
         return EXTENDED_PRINT_3;
      }
   }
}
