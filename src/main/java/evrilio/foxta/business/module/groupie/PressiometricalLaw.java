/*
 * Holds one soil law's raw parameters (em, alpha, d, pf, pl, qs, qp) and three selectors (stress
 * type, soil type and law type), and from them derives the K1, K2, P1 and P2 values that the Law
 * interface exposes. Which formula each getter uses is chosen by lawType, and for the lateral law
 * also by stressType. Each setter flags the object through setAsModified only when the value
 * actually changes. The law round-trips through XML as flat attributes, and its variant is
 * resolved from the reference container on import.
 */
package evrilio.foxta.business.module.groupie;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.SoilLayer;

public class PressiometricalLaw extends AbstractModifiable implements Law,
			XMLExportable<evrilio.foxta.business.module.groupie.PressiometricalLaw,PressiometricalLaw.PressiometricalLawImporter> {
	/**
	 * Shared with the clone made by cloneLaw, which also asks this variant for the clone's name.
	 */
	private final GroupieVariant variant;
	private String userName;
	private double em;
	private double alpha;
	private double d;
	private double pf;
	private double pl;
	private double qs;
	private double qp;
	private StressType stressType;
	private SoilLayer.SoilType soilType;
	private LawType lawType;
	private boolean advancedModeLaw;
	public PressiometricalLaw(GroupieVariant variant) {
		this.variant = variant;
		this.userName = "";
		this.em = 0;
		this.alpha = 0;
		this.d = 0;
		this.pf = 0;
		this.pl = 0;
		this.qs = 0;
		this.qp = 0;
		this.stressType = StressType.PERMANENT_STRESSES_AT_TOP;
		this.soilType = SoilLayer.SoilType.FINE_SOIL;
		this.lawType = LawType.LATERAL_LAW;

		// The advanced-mode flag is copied once from the variant, so later changes to the
		// variant's mode do not reach this law.
		this.advancedModeLaw = variant.isAdvancedMode();
	}
	
	/**
	 * Copies every parameter and selector from law, including its advanced flag rather than the
	 * variant's, but takes the name from variant.getCloneName(law).
	 */
	public PressiometricalLaw(GroupieVariant variant, final PressiometricalLaw law){
		this.variant = variant;
		this.userName = variant.getCloneName(law);
		this.em = law.getEm();
		this.alpha = law.getAlpha();
		this.d = law.getD();
		this.pf = law.getPf();
		this.pl = law.getPl();
		this.qs = law.getQs();
		this.qp = law.getQp();
		this.stressType = law.getStressType();
		this.soilType = law.getSoilType();
		this.lawType = law.getLawType();

		this.advancedModeLaw = law.isAdvancedModeLaw();
	}
	@Override
	public String getUserName(){
		return userName;
	}
	public void setUserName(final String userName){
		// The comparison runs before the assignment so that re-setting an equal value leaves the
		// modified state untouched.
		if (!this.userName.equals(userName)) setAsModified(this);
		this.userName = userName;
	}
	public double getEm(){
		return em;
	}
	public void setEm(final double em){
		// With the double != test, setting NaN always flags the law as modified, because NaN never
		// equals itself.
		if (this.em != em) setAsModified(this);
 		this.em = em;
	}
	public double getAlpha(){
		return alpha;
	}
	public void setAlpha(final double alpha){
		if (this.alpha != alpha) setAsModified(this);
		this.alpha = alpha;
	}
	public double getD(){
		return d;
	}
	public void setD(final double d){
		if (this.d != d) setAsModified(this);
		this.d = d;
	}
	public double getPf(){
		return pf;
	}
	public void setPf(final double pf){
		if (this.pf != pf) setAsModified(this);
		this.pf = pf;
	}
	public double getPl(){
		return pl;
	}
	public void setPl(final double pl){
		if (this.pl != pl) setAsModified(this);
		this.pl = pl;
	}
	public double getQs(){
		return qs;
	}
	public void setQs(final double qs){
		if (this.qs != qs) setAsModified(this);
		this.qs = qs;
	}
	public double getQp(){
		return qp;
	}
	public void setQp(final double qp){
		if (this.qp != qp) setAsModified(this);
		this.qp = qp;
	}
	
	public StressType getStressType(){
		return stressType;
	}
	public void setStressType(final StressType stressType){
		if (this.stressType != stressType) setAsModified(this);
		this.stressType = stressType;
	}
	public SoilLayer.SoilType getSoilType(){
		return soilType;
	}
	public void setSoilType(final SoilLayer.SoilType soilType){
		if (this.soilType != soilType) setAsModified(this);
		this.soilType = soilType;
	}
	/**
	 * Returns 1 for permanent or lateral-surge stresses, and 2 for short stresses or any other
	 * value, including null.
	 */
	private double getBeta1(){
		if (stressType == StressType.PERMANENT_STRESSES_AT_TOP) return 1;
		if (stressType == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL) return 1;
		if (stressType == StressType.SHORT_STRESSES_AT_TOP) return 2;
		return 2;
	}
	/**
	 * Returns 0 for permanent and short top stresses, 0.5 for lateral surge, and 1 for any other
	 * value.
	 */
	private double getBeta2(){
		if (stressType == StressType.PERMANENT_STRESSES_AT_TOP) return 0;
		if (stressType == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL) return 0.5;
		if (stressType == StressType.SHORT_STRESSES_AT_TOP) return 0;
		return 1;
	}
	/**
	 * The two branches agree at d = 0.6, where d/0.6 and 0.6/d are both 1. For example, em=10,
	 * alpha=0.5 and d=0.3 give 180 / (4·2.65^0.5 + 1.5) = 180/8.01 ≈ 22.47, then ×(1/0.3) ≈ 74.9.
	 * A d of 0 yields an infinite or NaN double, not an exception.
	 */
	private double getKs(){
		if (d >= 0.6)
			return 1/d * (18*em) / (4*Math.pow(2.65*(d/0.6), alpha) * (0.6/d) + 3*alpha);
		return 1/d * (18*em) / (4*Math.pow(2.65, alpha) + 3*alpha);
	}
	/**
	 * With em=10 and d=0.5, this gives 40 for fine soil and 16 for any other soil type.
	 */
	private double getKt(){
		if (soilType==SoilLayer.SoilType.FINE_SOIL) return 2 * em / d;
		return 0.8 * em / d;
	}
	/**
	 * With em=10 and d=0.5, this gives 220 for fine soil and 96 for any other soil type.
	 */
	private double getKp(){
		if (soilType==SoilLayer.SoilType.FINE_SOIL) return 11 * em / d;
		return 4.8 * em / d;
	}
	/**
	 * Any law type other than lateral or friction, including null, falls through to the Kp
	 * formula.
	 */
	@Override
	public double getK1(){
		if (lawType == LawType.LATERAL_LAW) return getBeta1() * getKs();
		if (lawType == LawType.FRICTION_LAW) return getKt();
		return getKp();
	}
	/**
	 * For the lateral law, beta2 makes K2 zero under permanent or short top stresses. The other
	 * laws take one fifth of K1, so a Kt of 40 gives 8.
	 */
	@Override
	public double getK2(){
		if (lawType == LawType.LATERAL_LAW) {
			return getBeta2() * getKs();
		}
		if (lawType == LawType.FRICTION_LAW) return getKt() / 5;
		return getKp() / 5;
	}
	/**
	 * The friction and remaining laws start their first step at half of qs or qp.
	 */
	@Override
	public double getP1(){
		if (lawType == LawType.LATERAL_LAW) return pf;
		if (lawType == LawType.FRICTION_LAW) return qs/2;
		return qp/2;
	}
	/**
	 * For friction and the remaining laws, P2 is twice P1, since qs versus qs/2. For the lateral
	 * law it is pf under permanent or short top stresses and pl otherwise.
	 */
	@Override
	public double getP2(){
		if (lawType == LawType.LATERAL_LAW){
			if (stressType == StressType.PERMANENT_STRESSES_AT_TOP)
				return pf;
			else if (stressType == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL)
				return pl;
			else if (stressType == StressType.SHORT_STRESSES_AT_TOP)
				return pf;
			return pl;
		}
		if (lawType == LawType.FRICTION_LAW) return qs;
		return qp;
	}
	@Override
	public LawType getLawType(){
		return lawType;
	}
	public void setLawType(final LawType lawType){
		if (this.lawType != lawType) setAsModified(this);
		this.lawType = lawType;
	}
	@Override
	public boolean isAdvancedModeLaw(){
		return advancedModeLaw;
	}
	public void setAdvancedModeLaw(final boolean advancedModeLaw){
		if (this.advancedModeLaw != advancedModeLaw) setAsModified(this);
		this.advancedModeLaw = advancedModeLaw;
	}
	@Override
	public Law cloneLaw(){
		return new PressiometricalLaw(variant, this);
	}
	@Override
	public String toString(){
		return userName;
	}
	/**
	 * The "type" attribute tags the element's kind, and the remaining attribute names must match
	 * those read back by PressiometricalLawImporter.
	 */
	@Override
	public SmartElement exportToXML(final String ename){
		final SmartElement se = new DefaultSmartElement(ename);
		se.setAttribute2("type", "PressiometricalLaw");
		se.setAttribute2("userName", userName);
		se.setAttribute2("em", em);
		se.setAttribute2("alpha", alpha);
		se.setAttribute2("d", d);
		se.setAttribute2("pf", pf);
		se.setAttribute2("pl", pl);
		se.setAttribute2("qs", qs);
		se.setAttribute2("qp", qp);
		se.setAttribute2("stressType", stressType);
		se.setAttribute2("soilType", soilType);
		se.setAttribute2("lawType", lawType);
		se.setAttribute2("advancedModeLaw", advancedModeLaw);
		
		return se;
	}
	@Override
	public GroupieVariant getGroupieVariant(){
		return variant;
	}
	public static class PressiometricalLawImporter implements XMLImporter<PressiometricalLaw>{
		@Override
		public PressiometricalLaw importFromXML(final SmartElement se, final ReferenceContainer rc) throws ReferenceNotFoundException, Exception{
			// The variant is looked up under the key "variante". The constructor's advanced flag
			// is then overwritten by the stored one, and the fields are assigned directly,
			// bypassing the setters, so a freshly loaded law is not flagged as modified.
			final PressiometricalLaw law = new PressiometricalLaw((GroupieVariant)rc.getReference("variante", GroupieVariant.class));
			law.userName = se.getAttributeValue2("userName");
			law.em = (Double)se.getAttributeValue2(XMLExportablePrototype.DOUBLE, "em");
			law.alpha = (Double)se.getAttributeValue2(XMLExportablePrototype.DOUBLE, "alpha");
			law.d = (Double)se.getAttributeValue2(XMLExportablePrototype.DOUBLE, "d");
			law.pf = (Double)se.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pf");
			law.pl = (Double)se.getAttributeValue2(XMLExportablePrototype.DOUBLE, "pl");
			law.qs = (Double)se.getAttributeValue2(XMLExportablePrototype.DOUBLE, "qs");
			law.qp = (Double)se.getAttributeValue2(XMLExportablePrototype.DOUBLE, "qp");
			law.stressType = se.getAttributeValue2(StressType.class, "stressType");
			law.soilType = se.getAttributeValue2(SoilLayer.SoilType.class, "soilType");
			law.lawType = se.getAttributeValue2(LawType.class, "lawType");
			law.advancedModeLaw = (Boolean) se.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "advancedModeLaw");
			
			return law;
		}
	}
}
