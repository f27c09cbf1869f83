package evrilio.foxta.business.module.fondprof;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * {@code Criterion} notes what the user entered in the calculation field.
 */
public enum Criterion implements XMLExportableEnum<Criterion>, CodedEnum {
	DEFINED_LOAD {
		/**
		 * @return the label ready to be displayed in the window
		 */
		@Override
		public String toString() {
			return Resource.getLabel("charge_imposee");
		}

		/**
		 * @return the code of the enum, has to be unique. Is used to export this enum and retrieve it.
		 */
		@Override
		public int getCode() {
			// Codes are stored in files, so changing one makes saved criteria read back as
			// another.
			return 1;
		}
	}, DEFINED_CONSTRAINT {
		/**
		 * @return the label ready to be displayed in the window
		 */
		@Override
		public String toString() {
			return Resource.getLabel("contrainte_imposee");
		}

		/**
		 * @return the code of the enum, has to be unique. Is used to export this enum and retrieve it.
		 */
		@Override
		public int getCode() {
			return 0;
		}
	}, DEFINED_LENGTH {
		/**
		 * @return the label ready to be displayed in the window
		 */
		@Override
		public String toString() {
			return Resource.getLabel("longueur_imposee");
		}

		/**
		 * @return the code of the enum, has to be unique. Is used to export this enum and retrieve it.
		 */
		@Override
		public int getCode() {
			return 2;
		}
	};

	/**
	 * DEFINED_CONSTRAINT is never returned here; false maps to DEFINED_LENGTH.
	 */
	public static Criterion getCriterionFor(boolean isCharge) {
		return isCharge ? DEFINED_LOAD : DEFINED_LENGTH;
	}
}
