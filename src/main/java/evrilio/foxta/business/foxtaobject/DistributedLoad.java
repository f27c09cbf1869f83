package evrilio.foxta.business.foxtaobject;

/**
 * A load distributed along a pile between two levels, varying linearly from charge1 at z1 to
 * charge2 at z2.
 */
public interface DistributedLoad extends Load {

	/**
	 * charge1 belongs to z1 and charge2 to z2. Swapping only the levels reverses the slope of the
	 * load.
	 */
	public double getCharge1();

	public void setCharge1(double charge1);

	public double getCharge2();

	public void setCharge2(double charge2);

	public double getZ1();

	public void setZ1(double z1);

	public double getZ2();

	public void setZ2(double z2);
}
