package evrilio.foxta.business.foxtaobject;

/**
 * A load applied at one level of a pile: lateral force, bending moment and spring stiffnesses.
 */
public interface LocalLoad extends Load {

	/**
	 * The pile level at which the force, the moment and the springs act.
	 */
	public double getCoteBase();

	public void setCoteBase(double coteBase);

	public double getEffortLateralPonctuel();

	public void setEffortLateralPonctuel(double effortLateral);

	public double getMomentFlechissantPonctuel();

	public void setMomentFlechissantPonctuel(double momentFlechissant);

	/**
	 * The rotation and translation springs are separate stiffnesses at the same level.
	 */
	public double getRaideurRappelPonctuelleRotation();

	public void setRaideurRappelPonctuelleRotation(double raideur);

	public double getRaideurRappelPonctuelleTranslation();

	public void setRaideurRappelPonctuelleTranslation(double raideur);
}
