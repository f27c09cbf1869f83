package evrilio.foxta.business.foxtaobject;

import java.text.DecimalFormat;
import java.text.ParseException;

import javafx.geometry.Dimension2D;
import javafx.scene.text.Font;

/**
 * A prepared tick. The object contains both the graphical and the real (number) value for a tick
 * because they can be different (and this way it does not need to be recalculated)
 *
 */
public class PreparedTick {
	/**
	 * The number to be displayed on the tick. It is used for rounding etc.
	 */
	private final double faceValue;
	/**
	 * The number that is used for calculations with this tick
	 */
	private final double realValue;
	/**
	 * The name is generally the number that is displayed as a label for the tick.
	 */
	private final String name;
	private final Dimension2D nameDimensions;
	
	/**
	 * The separator comes from the shared formatter's locale, so tick labels match the numbers
	 * shown elsewhere.
	 */
	final public static char DECIMAL_SEPARATOR=((DecimalFormat)NumberFormatters.DECIMAL_FORMATTER_0.getFormat()).getDecimalFormatSymbols().getDecimalSeparator();
	
	public PreparedTick(double value, Font font) {
		this(value,value,font);
	}

	public PreparedTick(double faceValue,double realValue, Font font) {
		// Rounding through a format and parse round trip removes floating-point noise, so
		// 0.30000000000000004 would become 0.3. If parsing fails, the raw value is kept and the
		// failure is logged to stdout.
		try{faceValue=((Number)NumberFormatters.VARIABLE_SCIENTIFIC_FORMATTER.stringToValue(
				NumberFormatters.VARIABLE_SCIENTIFIC_FORMATTER.valueToString(faceValue))).doubleValue();}
		catch(ParseException|NumberFormatException e){System.out.println(e.toString()+" faceValue="+faceValue);}
		this.faceValue=faceValue;
		
		try{realValue=((Number)NumberFormatters.VARIABLE_SCIENTIFIC_FORMATTER.stringToValue(
				NumberFormatters.VARIABLE_SCIENTIFIC_FORMATTER.valueToString(realValue))).doubleValue();}
		catch(ParseException|NumberFormatException e){System.out.println(e.toString()+" realValue="+realValue);}
		this.realValue=realValue;
		
		String translated;
		// Whole values are shown without ".0". For example, 5.0 gives "5", while 2.5 keeps its
		// decimal, which may then be localized to "2,5".
		if(faceValue==(int)faceValue)translated=(""+(int)faceValue);
		else translated=(""+faceValue);
		
		if(DECIMAL_SEPARATOR!='.')translated=translated.replace('.', DECIMAL_SEPARATOR);
		name=translated;
		
		// The text size is measured once here, so layout code does not measure each label again.
		nameDimensions=Metrics.getStringDimensions(name,font);
		
	}
	public double getFaceValue() {return faceValue;}
	public double getRealValue() {return realValue;}
	public String getName() {return name;}
	public Dimension2D getNameDimensions() {return nameDimensions;}
}
