/*
 * Contract for a module: an ordered set of variants with one current selection and a serial
 * counter for new numbers. It also supplies name strings and, for a given VersionType, a license
 * check and a command. getVariantIndex2 accepts a variant of any type parameter.
 */
package evrilio.foxta.business.module;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.VersionType;

public interface Module<V extends Variant<V>> extends Modifiable, XMLExportablePrototype {
	public int generateNextSerial();

	public String getVariantedThing();
	public String getCurrentVariantedThing();
	public V addVariant(final V variant);
	public V addVariant(final V variant, final int atIndex);
	public V createVariant();
	public V cloneCurrentVariant();
	public V deleteCurrentVariant();
	public int getVariantCount();
	public int getCurrentVariantIndex();
	public V getCurrentVariant();
	public void setCurrentVariant(final int currentVariantIndex);
	public V getVariantAt(final int index);
	public int getVariantIndex(final V variant);
	public int getVariantIndex2(final Variant<?> variant);

	public boolean isLicenseValidFor(VersionType currentVersion);
	public String getName();
	public String getAdditionalName();
	public String getModuleBigram();
	public String getCommand(VersionType currentVersion);
}
