/*
 * Provides static helpers shared by the result-file decoders: tolerant text-to-number parsing, a
 * fixed-position date parser, a date pretty-printer and a few array utilities. The number parsers
 * first map special tokens ("Infinity", "-Infinity", anything containing "*", and "#VALUE!" for
 * doubles). They then try Double.parseDouble, and the double parsers retry with commas read as
 * decimal points. The "2" variants return the same value wrapped with flags telling which case
 * produced it, so a real zero can be told from a placeholder. None of the helpers keep state.
 */
package evrilio.foxta.file;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Décrit un décodeur de fichier. Fournit aussi des mécanismes de conversion de données.
 */
public abstract class Decoder implements CodecConstants {
	
	// MÉTHODES DE CONVERSION
	
	public static double[] unboxDoubleArray(final Double[] array) {
		double[] result = new double[array.length];
		for (int i = 0; i < result.length; i++)
			result[i] = array[i];
		return result;
	}
	
	/**
	 * Shifts every element in place and returns the same array, so the caller's array changes too;
	 * e.g. {1, 2} with delta -0.5 becomes {0.5, 1.5}.
	 */
	public static double[] offsetArray(final double[] array, final double delta) {
		for (int i = 0; i < array.length; i++)
			array[i] += delta;
		return array;
	}
	
	/**
	 * Special tokens are tested before parsing: a "*" anywhere (e.g. "***") and "#VALUE!" both
	 * give 0, so here they look like a parsed zero; smartParseDouble2 keeps the distinction.
	 */
	public static double smartParseDouble(final String string) {
		if (string.equals("Infinity"))
			return Double.POSITIVE_INFINITY;
		if (string.equals("-Infinity"))
			return Double.NEGATIVE_INFINITY;
		if (string.contains("*"))
			return 0;
		if (string.equals("#VALUE!"))
			return 0;
		try {
			return Double.parseDouble(string);
		}
		catch (final NumberFormatException exception) {
			// After both replacements every separator is '.', so "3,5" parses as 3.5; text that
			// still fails yields NaN.
			try {
				// accepte la virgule comme séparateur décimal
				return Double.parseDouble(string.replace('.', ',').replace(',', '.'));
			}
			catch (final NumberFormatException exception2) {
				return Double.NaN;
			}
		}
	}
	
	/**
	 * Same decision order as smartParseDouble, but each outcome is tagged: "*" sets star,
	 * "#VALUE!" sets sharpValueExclamation, and a failed retry sets notParsable with NaN. The
	 * literal "NaN" parses on the first try, so it gives NaN without the notParsable flag.
	 */
	public static ParsedDouble smartParseDouble2(final String valueString) {
		if (valueString.equals("Infinity"))
			return new ParsedDouble(Double.POSITIVE_INFINITY);
		if (valueString.equals("-Infinity"))
			return new ParsedDouble(Double.NEGATIVE_INFINITY);
		if (valueString.contains("*"))
			return new ParsedDouble(0, true, false, false);
		if (valueString.equals("#VALUE!"))
			return new ParsedDouble(0, false, true, false);
		try {
			return new ParsedDouble(Double.parseDouble(valueString));
		}
		catch (final NumberFormatException exception) {
			try {
				return new ParsedDouble(Double.parseDouble(valueString.replace('.', ',').replace(',', '.')));
			}
			catch (final NumberFormatException exception2) {
				return new ParsedDouble(Double.NaN, false, false, true);
			}
		}
	}
	
	/**
	 * Parses as double and truncates toward zero, so "12.7" gives 12 and "-3.9" gives -3; huge
	 * magnitudes saturate at Integer.MAX_VALUE or MIN_VALUE and "NaN" becomes 0. There is no comma
	 * retry, so "1,5" falls into the catch and returns 0, the same as a star.
	 */
	public static int smartParseInteger(final String string) {
		if (string.equals("Infinity"))
			return Integer.MAX_VALUE;
		if (string.equals("-Infinity"))
			return Integer.MIN_VALUE;
		if (string.contains("*"))
			return 0;
		try {
			return (int) Double.parseDouble(string);
		}
		catch (final NumberFormatException exception) {
			return 0;
		}
	}
	
	/**
	 * Tags outcomes like smartParseInteger: star for any "*", notParsable for text
	 * Double.parseDouble rejects, both carrying 0; "#VALUE!" has no special case and ends up
	 * notParsable.
	 */
	public static ParsedInteger smartParseInteger2(final String valueString) {
		if (valueString.equals("Infinity"))
			return new ParsedInteger(Integer.MAX_VALUE);
		if (valueString.equals("-Infinity"))
			return new ParsedInteger(Integer.MIN_VALUE);
		if (valueString.contains("*"))
			return new ParsedInteger(0, true, false);
		try {
			return new ParsedInteger((int) Double.parseDouble(valueString));
		}
		catch (final NumberFormatException exception) {
			return new ParsedInteger(0, false, true);
		}
	}
	
	/**
	 * Only the factories above create instances, and each sets at most one flag. The Number
	 * conversions and compareTo use only value, so a starred 0 compares equal to a parsed 0.
	 */
	public static class ParsedDouble extends Number implements Comparable<ParsedDouble> {
		private final double value;
		private final boolean star;
		private final boolean sharpValueExclamation;
		private final boolean notParsable;
		private ParsedDouble(final double value) {
			this.value = value;
			this.star = false;
			this.sharpValueExclamation = false;
			this.notParsable = false;
		}
		private ParsedDouble(final double value, final boolean star, final boolean sharpValueExclamation, final boolean notParsable) {
			this.value = value;
			this.star = star;
			this.sharpValueExclamation = sharpValueExclamation;
			this.notParsable = notParsable;
		}
		public double get() {
			return this.value;
		}
		public boolean isStar() {
			return this.star;
		}
		public boolean isSharpValueExclamation() {
			return this.sharpValueExclamation;
		}
		public boolean isNotParsable() {
			return this.notParsable;
		}
		@Override
		public int intValue() {
			return (int) this.value;
		}
		@Override
		public long longValue() {
			return (long) this.value;
		}
		@Override
		public float floatValue() {
			return (float) this.value;
		}
		@Override
		public double doubleValue() {
			return this.value;
		}
		@Override
		public int compareTo(final ParsedDouble o) {
			return Double.compare(this.value, o.value);
		}
	}
	
	/**
	 * Integer counterpart of ParsedDouble without a #VALUE! flag; conversions and comparison
	 * likewise ignore the flags.
	 */
	public static class ParsedInteger extends Number implements Comparable<ParsedInteger> {
		private final int value;
		private final boolean star;
		private final boolean notParsable;
		private ParsedInteger(final int value) {
			this.value = value;
			this.star = false;
			this.notParsable = false;
		}
		private ParsedInteger(final int value, final boolean star, final boolean notParsable) {
			this.value = value;
			this.star = star;
			this.notParsable = notParsable;
		}
		public int get() {
			return this.value;
		}
		public boolean isStar() {
			return this.star;
		}
		public boolean isNotParsable() {
			return this.notParsable;
		}
		@Override
		public int intValue() {
			return this.value;
		}
		@Override
		public long longValue() {
			return this.value;
		}
		@Override
		public float floatValue() {
			return this.value;
		}
		@Override
		public double doubleValue() {
			return this.value;
		}
		@Override
		public int compareTo(final ParsedInteger o) {
			return Integer.compare(this.value, o.value);
		}
	}
	
	/**
	 * True for anything smartParseDouble does not turn into NaN, including the "*" and "#VALUE!"
	 * placeholders; the literal "NaN" counts as not parsable.
	 */
	public static boolean isDoubleParsable(final String string) {
		return !Double.isNaN(Decoder.smartParseDouble(string));
	}
	
	/**
	 * Reads fields at fixed offsets of the trimmed text: month abbreviation at 4-6, day 8-9, hour
	 * 11-12, minute 14-15, second 17-18, year from 20 on. A field that fails to parse, or an
	 * unknown month, takes that field of the current time. Text shorter than 20 characters, null
	 * included, makes substring throw, and the outer catch returns the current instant; exactly 20
	 * characters leaves an empty year, so only the year falls back.
	 */
	public static Date smartParseDate(final String string) {
		try {
			Date date;
        	String s = (string==null) ? "" : string.trim();
        	
        	int year;
        	try {  	year = Integer.parseInt(s.substring(20).trim());  	}
        	catch(NumberFormatException e) {
        		year = new GregorianCalendar().get(GregorianCalendar.YEAR);
        	}
        	
        	int month;
        	final String m=s.substring(4, 7);
        	if    	(m.equals("Jan"))  	month=0;
        	else if (m.equals("Feb"))  	month=1;
        	else if (m.equals("Mar"))  	month=2;
        	else if (m.equals("Apr"))  	month=3;
        	else if (m.equals("May"))  	month=4;
        	else if (m.equals("Jun"))  	month=5;
        	else if (m.equals("Jul"))  	month=6;
        	else if (m.equals("Aug"))  	month=7;
        	else if (m.equals("Sep"))  	month=8;
        	else if (m.equals("Oct"))  	month=9;
        	else if (m.equals("Nov"))  	month=10;
        	else if (m.equals("Dec"))  	month=11;
        	else  	month=new GregorianCalendar().get(GregorianCalendar.MONTH);
        	
        	
        	int day;
        	try 		{  	day=Integer.parseInt(s.substring(8,10).trim()); }
        	catch (NumberFormatException e)  {	  day=new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH);  }
        	
        	
        	int heure;
        	try{  	heure=Integer.parseInt(s.substring(11,13).trim());  	}
        	catch (NumberFormatException e){  heure=new GregorianCalendar().get(GregorianCalendar.HOUR_OF_DAY);  }
        	
        	int minute;
        	try {  	minute=Integer.parseInt(s.substring(14,16).trim());          	}
        	catch (NumberFormatException e) {  minute=new GregorianCalendar().get(GregorianCalendar.MINUTE);  	}
        	
        	int seconde;
        	try{  	seconde=Integer.parseInt(s.substring(17,19).trim());			}
        	catch (NumberFormatException e)  { seconde=new GregorianCalendar().get(GregorianCalendar.SECOND);  	}
        	
        	
        	
        	// GregorianCalendar is lenient by default, so an out-of-range field such as day 32
        	// rolls into the next month instead of failing.
        	Calendar cal=new GregorianCalendar(year, month, day, heure, minute, seconde);   
        	date=cal.getTime();
        	
        	
	     	return date;
	   }
	    	catch (final Exception exception) {
	        	return new Date();
	        }
	}
	
	/**
	 * Null or the epoch instant give an empty string; otherwise the default-locale full date with
	 * medium time is returned with its first letter upper-cased, and the catch covers an empty
	 * formatted string.
	 */
	public static String getPrettyDateFormat(final Date date) {
		if (date == null || date.getTime() == 0)
			return "";
    	final String result = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM).format(date);
    	try {
    		return result.substring(0, 1).toUpperCase() + result.substring(1);
    	}
    	catch (final IndexOutOfBoundsException exception) { return result; }
	}
	
	// CLASSES ET INTERFACES INTERNES
	
	/**
     * Fournit un flux d’entrée.
     */
    public interface InputStreamProvider {
    	
        /**
         * Retourne un flux d’entrée. Le flux est supposé n’avoir pas encore subi de lecture, et l’appelant est responsable de le refermer.
         *
         * @return un flux d’entrée
         */
        InputStream getInputStream();
        
    }
	
}
