package evrilio.foxta.business.module.piecoef;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

/**
 * EC8 ground type (NF EN 1998-1 and its French annex), with its soil factor S and the product TC
 * TD of its spectrum corner periods, for seismic zones 1 to 4 and for zone 5.
 */
public enum SoilClass implements XMLExportableEnum<SoilClass> {
	/**
	 * Arguments are the label key, then S and TC TD for zones 1 to 4, then S and TC TD for zone 5.
	 * Each product is kept as TC * TD: for B in zones 1 to 4, 0.25 * 2.5 = 0.625 s2.
	 */
	A("classe_sol_ec8_a", 1.0, 0.2 * 2.5, 1.0, 0.4 * 2.0),
	B("classe_sol_ec8_b", 1.35, 0.25 * 2.5, 1.2, 0.5 * 2.0),
	C("classe_sol_ec8_c", 1.5, 0.4 * 2.0, 1.15, 0.6 * 2.0),
	D("classe_sol_ec8_d", 1.6, 0.6 * 1.5, 1.35, 0.8 * 2.0),
	E("classe_sol_ec8_e", 1.8, 0.45 * 1.25, 1.4, 0.5 * 2.0);

	private final String labelKey;
	private final double s14;
	private final double tctd14;
	private final double s5;
	private final double tctd5;

	private SoilClass(String labelKey, double s14, double tctd14, double s5, double tctd5) {
		this.labelKey = labelKey;
		this.s14 = s14;
		this.tctd14 = tctd14;
		this.s5 = s5;
		this.tctd5 = tctd5;
	}

	/** @return S in seismic zones 1 to 4 */
	public double getS14() {
		return s14;
	}

	/** @return TC TD (s2) in seismic zones 1 to 4 */
	public double getTCTD14() {
		return tctd14;
	}

	/** @return S in seismic zone 5 */
	public double getS5() {
		return s5;
	}

	/** @return TC TD (s2) in seismic zone 5 */
	public double getTCTD5() {
		return tctd5;
	}

	@Override
	public String toString() {
		return Resource.getLabel(labelKey);
	}
}
