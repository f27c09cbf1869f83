package evrilio.foxta.business;

/**
 * An element whose natural ground levels (ternat1, ternat2) can be edited in a table.
 */
public interface GLProximityable
{
	/**
	 * The name that identifies this element in the ground level table.
	 */
	String getGLProximityableName();

	double getTernat1();

	void setTernat1(double ternat1);

	double getTernat2();

	void setTernat2(double ternat2);
}
