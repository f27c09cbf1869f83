/*
 * A law whose values are all entered directly, owned by one Groupie variant. Each setter calls
 * setAsModified only when the new value differs, then stores it. The copy constructor names the
 * copy through the variant's getCloneName. Export writes a type tag and every field as attributes,
 * and the importer reads them back, taking the variant from the reference container under
 * "variante".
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

public class ManualLaw extends AbstractModifiable implements Law,
		XMLExportable<ManualLaw, ManualLaw.ManualLawImporter> {

	private final GroupieVariant variant;

	private String userName;

	private double k1;

	private double k2;

	private double p1;

	private double p2;

	private LawType lawType;

	private boolean advancedModeLaw;

	/**
	 * Defaults are an empty name, zero coefficients and LATERAL_LAW, and the advanced flag is
	 * copied from the variant's mode now. The variant must not be null.
	 */
	public ManualLaw(final GroupieVariant variant) {

		this.variant = variant;
		this.userName = "";
		this.p2 = 0;
		this.p1 = 0;
		this.k2 = 0;
		this.k1 = 0;
		this.lawType = LawType.LATERAL_LAW;
		this.advancedModeLaw = variant.isAdvancedMode();
	}

	/**
	 * The copy takes its name from getCloneName rather than the origin's name, and copies the
	 * other fields without marking anything modified.
	 */
	public ManualLaw(final GroupieVariant variant, final ManualLaw origin) {

		this.variant = variant;
		this.userName = variant.getCloneName(origin);
		this.k1 = origin.getK1();
		this.k2 = origin.getK2();
		this.p1 = origin.getP1();
		this.p2 = origin.getP2();
		this.lawType = origin.getLawType();
		this.advancedModeLaw = origin.isAdvancedModeLaw();
	}

	@Override
	public String getUserName() {

		return this.userName;
	}

	public void setUserName(final String userName) {

		// Compared with equals, so setting the same text again does not mark the law; the current
		// name must not be null here.
		if (!this.userName.equals(userName)) {
			this.setAsModified(this);
		}
		this.userName = userName;
	}

	@Override
	public double getK1() {

		return this.k1;
	}

	public void setK1(final double k1) {

		// Compared with !=, so setting NaN marks the law modified every time, while switching
		// between 0.0 and -0.0 stores the value without marking it.
		if (this.k1 != k1) {
			this.setAsModified(this);
		}
		this.k1 = k1;
	}

	@Override
	public double getK2() {

		return this.k2;
	}

	public void setK2(final double k2) {

		if (this.k2 != k2) {
			this.setAsModified(this);
		}
		this.k2 = k2;
	}

	@Override
	public double getP1() {

		return this.p1;
	}

	public void setP1(final double p1) {

		if (this.p1 != p1) {
			this.setAsModified(this);
		}
		this.p1 = p1;
	}

	@Override
	public double getP2() {

		return this.p2;
	}

	public void setP2(final double p2) {

		if (this.p2 != p2) {
			this.setAsModified(this);
		}
		this.p2 = p2;
	}

	@Override
	public LawType getLawType() {

		return this.lawType;
	}

	public void setLawType(final LawType lawType) {

		if (this.lawType != lawType) {
			this.setAsModified(this);
		}
		this.lawType = lawType;
	}

	@Override
	public boolean isAdvancedModeLaw() {

		return this.advancedModeLaw;
	}

	public void setAdvancedModeLaw(final boolean advancedModeLaw) {

		if (this.advancedModeLaw != advancedModeLaw) {
			this.setAsModified(this);
		}
		this.advancedModeLaw = advancedModeLaw;
	}

	@Override
	public Law cloneLaw() {

		// The copy stays in the same variant, which supplies the clone name.
		return new ManualLaw(this.variant, this);
	}

	@Override
	public String toString() {

		return this.userName;
	}

	@Override
	public SmartElement exportToXML(final String label) {

		final SmartElement element = new DefaultSmartElement(label);

		element.setAttribute2("type", "ManualLaw");

		element.setAttribute2("userName", this.userName);
		element.setAttribute2("k1", this.k1);
		element.setAttribute2("k2", this.k2);
		element.setAttribute2("p1", this.p1);
		element.setAttribute2("p2", this.p2);
		element.setAttribute2("lawType", this.lawType);
		element.setAttribute2("advancedModeLaw", this.advancedModeLaw);
		return element;
	}

	@Override
	public GroupieVariant getGroupieVariant() {

		return this.variant;
	}

	public static class ManualLawImporter implements XMLImporter<ManualLaw> {

		@Override
		public ManualLaw importFromXML(final SmartElement element,
				final ReferenceContainer refContainer)
				throws ReferenceNotFoundException, Exception {

			// The constructor's advanced flag from the variant is overwritten below. Fields are
			// assigned directly, bypassing the setters, so importing marks nothing modified.
			final ManualLaw law = new ManualLaw((GroupieVariant) refContainer
					.getReference("variante", GroupieVariant.class));

			law.userName = element.getAttributeValue2("userName");
			law.k1 = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "k1");
			law.k2 = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "k2");
			law.p1 = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "p1");
			law.p2 = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "p2");
			law.lawType = (LawType) element.getAttributeValue2(LawType.class,
					"lawType");
			law.advancedModeLaw = (Boolean) element.getAttributeValue2(
					XMLExportablePrototype.BOOLEAN, "advancedModeLaw");
			return law;
		}
	}
}
