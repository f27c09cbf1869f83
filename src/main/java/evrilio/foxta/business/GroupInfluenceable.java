package evrilio.foxta.business;

/**
 * An element that takes eight group effect coefficients (effgpe1 to effgpe8), edited in a table.
 */
public interface GroupInfluenceable
{
	/**
	 * The name that identifies this element in the group effect table.
	 */
	String getGroupInfluenceableName();

	/**
	 * Coefficients 1 to 8 each have a getter and setter pair that differ only by their index.
	 */
	double getEffgpe1();

	void setEffgpe1(double effgpe1);

	double getEffgpe2();

	void setEffgpe2(double effgpe2);

	double getEffgpe3();

	void setEffgpe3(double effgpe3);

	double getEffgpe4();

	void setEffgpe4(double effgpe4);

	double getEffgpe5();

	void setEffgpe5(double effgpe5);

	double getEffgpe6();

	void setEffgpe6(double effgpe6);

	double getEffgpe7();

	void setEffgpe7(double effgpe7);

	double getEffgpe8();

	void setEffgpe8(double effgpe8);
}
