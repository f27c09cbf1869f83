/*
 * Base for result panels of one variant. It turns the calculation date from the variant's result
 * manager into two labels built from resource strings: a localized absolute date and a relative
 * "time ago" phrase. Both fall back to an "unknown date" label. Static helpers build stroke and
 * paint arrays that repeat one style or a whole sequence of styles. actionPerformed is left to
 * subclasses.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.JPanel;

import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;

public abstract class AbstractResultPanel<V extends Variant<V>> extends JPanel implements ResultPanel<V>,ActionListener
{
	/**
	 * Variant whose results are shown; it is fixed at construction and read by the date helpers
	 * through its result manager.
	 */
	protected final V variant;

	protected AbstractResultPanel(V pVariant) {
		variant = pVariant;
	}
	
	/**
	 * Uses medium date and time style, in French when the manager language is "FR" and in English
	 * for any other value. A null date gives the "unknown calculation date" label. Unlike the
	 * relative helper, this one does not catch exceptions.
	 */
	protected String getResultsDateString()
	{
			Date d = variant.getResultManager().getResultDate();
			if (d!=null)
				return Resource.getLabel("date_calcul")+" : "+DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM,MainFrame.getMainFrame().getManager().getLangue().equals("FR")?Locale.FRENCH:Locale.ENGLISH).format(d);
			else
				return Resource.getLabel("date_calcul_inconnue");
	}
	
	/**
	 * A null date and any exception raised while fetching the date both give the "unknown date"
	 * label.
	 */
	protected String getResultsTimeAgoString()
	{
	    try 
	    {
	    		Date d = variant.getResultManager().getResultDate();
	    		if (d==null)
	    			return Resource.getLabel("date_inconnue");
	    		else 
	    			return getTimeAgoString(d);
	    }
	    catch (Exception e) 
	    {
	        return Resource.getLabel("date_inconnue");
	    }
	}
	
	/**
	 * Picks the coarsest unit that fits, testing elapsed seconds first and then calendar fields in
	 * the default time zone. A count of 0 or 1 second, or a negative count for a future date,
	 * takes the singular label. For example, 90 s gives 1 minute and 150 s gives 2 minutes.
	 */
	protected String getTimeAgoString(Date lastResultDate) 
	{
	    try 
	    {
	       GregorianCalendar lastDateCalendar = new GregorianCalendar();
	       lastDateCalendar.setTime(lastResultDate);
	       Date nowDate = new Date();
	       GregorianCalendar nowDateCalendar = new GregorianCalendar();
	       nowDateCalendar.setTime(nowDate);
	       long diffSeconds = (nowDate.getTime() - lastResultDate.getTime())/1000;
	       if (diffSeconds < 60) 
	       {
	          if (diffSeconds <= 1)
	              return Resource.getLabel("il_y_a")+" "+diffSeconds+" "+Resource.getLabel("seconde")+" "+Resource.getLabel("il_y_a2");
	          else
	              return Resource.getLabel("il_y_a")+" "+diffSeconds+" "+Resource.getLabel("secondes")+" "+Resource.getLabel("il_y_a2");
	          
	       }
	       long diffMinutes = diffSeconds / 60;
	       if (diffMinutes < 60) 
	       {
	          if (diffMinutes == 1)
	              return Resource.getLabel("il_y_a")+" "+diffMinutes+" "+Resource.getLabel("minute")+" "+Resource.getLabel("il_y_a2");
	          else
	              return Resource.getLabel("il_y_a")+" "+diffMinutes+" "+Resource.getLabel("minutes")+" "+Resource.getLabel("il_y_a2");
	       }
	       long diffHours = diffMinutes / 60;
	       if (diffHours < 24) 
	       {
	          // The hour count is used only when both times fall on the same calendar day. For
	          // example, 23:00 to 02:00 the next day is 3 hours but reads as yesterday.
	          if ( (lastDateCalendar.get(Calendar.DAY_OF_YEAR)==nowDateCalendar.get(Calendar.DAY_OF_YEAR)) && (lastDateCalendar.get(Calendar.YEAR)==nowDateCalendar.get(Calendar.YEAR)))
	          {
	        	  if (diffHours == 1)
	        		  return Resource.getLabel("il_y_a")+" "+diffHours+" "+Resource.getLabel("heure")+" "+Resource.getLabel("il_y_a2");
	        	  else
	        		  return Resource.getLabel("il_y_a")+" "+diffHours+" "+Resource.getLabel("heures")+" "+Resource.getLabel("il_y_a2");
	          }
	          return Resource.getLabel("hier");
	       }
	       // At 24 hours or more, a day-of-year difference of 1 within the same year still reads
	       // as yesterday.
	       if ( ((nowDateCalendar.get(Calendar.DAY_OF_YEAR)-lastDateCalendar.get(Calendar.DAY_OF_YEAR)) == 1) && (lastDateCalendar.get(Calendar.YEAR)==nowDateCalendar.get(Calendar.YEAR)))
	            return Resource.getLabel("hier");
	       // In the same month and year, the day-of-year difference is shown as days. For example,
	       // the 3rd to the 20th gives 17 days.
	       if ( ((nowDateCalendar.get(Calendar.DAY_OF_YEAR)-lastDateCalendar.get(Calendar.DAY_OF_YEAR)) < 30) && (lastDateCalendar.get(Calendar.MONTH)==nowDateCalendar.get(Calendar.MONTH)) && (lastDateCalendar.get(Calendar.YEAR)==nowDateCalendar.get(Calendar.YEAR)))
	            return Resource.getLabel("il_y_a")+" "+(nowDateCalendar.get(Calendar.DAY_OF_YEAR)-lastDateCalendar.get(Calendar.DAY_OF_YEAR))+" "+Resource.getLabel("jours")+" "+Resource.getLabel("il_y_a2");
	       if (lastDateCalendar.get(Calendar.YEAR)==nowDateCalendar.get(Calendar.YEAR))
	       {
	            // Counts calendar months, so 31 January to 1 March gives 2 months rather than last
	            // month.
	            if((nowDateCalendar.get(Calendar.MONTH)-lastDateCalendar.get(Calendar.MONTH))==1)
	                return Resource.getLabel("mois_dernier");
	            else
	                return Resource.getLabel("il_y_a")+" "+(nowDateCalendar.get(Calendar.MONTH)-lastDateCalendar.get(Calendar.MONTH))+" "+Resource.getLabel("mois_pluriel")+" "+Resource.getLabel("il_y_a2");
	       }
	       // Only the year field is compared here: 31 December to 2 January gives last year.
	       if((nowDateCalendar.get(Calendar.YEAR)-lastDateCalendar.get(Calendar.YEAR))==1)
	            return Resource.getLabel("annee_derniere");
	       return Resource.getLabel("il_y_a")+" "+Resource.getLabel("longtemps");
	    }
	    catch (Exception e) 
	    {
	        // Any runtime failure, such as a null date reaching setTime, yields the unknown-date
	        // label.
	        return Resource.getLabel("date_inconnue");
	    }
	}
	
	@Override
	public DirectTableModel getResultTableModel(Object panel)
	{
		// By default there is no table model, and the panel argument is not used.
		return null;
	}
        
        /**
         * Returns repet references to the one stroke. A call with a single stroke binds to this
         * overload rather than the varargs one. A repet of 0 gives an empty array.
         */
        public static Stroke[] getStrokeArray(int repet, Stroke s) {
            Stroke[] st = new Stroke[repet];
            for(int i=0;i<st.length;i++) {
                st[i] = s;
            }
            return st;
        }
        
        public static Stroke[] getStrokeArray(int repet, Stroke ... ss) {
            // Tiles the whole sequence repet times: slot i*ss.length+j holds ss[j], so repet 2
            // with (a, b) gives [a, b, a, b].
            Stroke[] st = new Stroke[ss.length*repet];
            for(int i=0;i<repet;++i) {
                for(int j=0;j<ss.length;++j) {
                    st[i*ss.length+j] = ss[j];
                }
            }
            return st;
        }
        
        public static Paint[] getPaintArray(int repet, Paint p) {
            Paint[] pa = new Paint[repet];
            for(int i=0;i<pa.length;i++) {
                pa[i] = p;
            }
            return pa;
        }
        
        /**
         * Same tiling as for strokes: repet 3 with (r, g) gives [r, g, r, g, r, g], and no paints
         * give an empty array.
         */
        public static Paint[] getPaintArray(int repet, Paint ... pp) {
            Paint[] pap = new Paint[pp.length*repet];
            for(int i=0;i<repet;++i) {
                for(int j=0;j<pp.length;++j) {
                    pap[i*pp.length+j] = pp[j];
                }
            }
            return pap;
        }
}
