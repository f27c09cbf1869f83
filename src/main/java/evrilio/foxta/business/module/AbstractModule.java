/*
 * Base for modules that keep an ordered list of variants and the index of the current one, which
 * is -1 until a variant is added. Each mutating method calls setAsModified. exportToXMLImpl writes
 * the index, the serial counter and each variant as a "variant" child.
 */
package evrilio.foxta.business.module;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.AbstractModifiable;

public abstract class AbstractModule<V extends Variant<V>> extends AbstractModifiable implements Module<V> {

	private final List2<V> variants;
	private int currentVariantIndex;
	protected int nextSerial;

	public AbstractModule() {
		super();

		variants = new SmartList<>();
		currentVariantIndex = -1;
		nextSerial = 0;
	}

	/**
	 * Post-increment: the first call returns 0, the next 1, and so on.
	 */
	public int generateNextSerial() {
		setAsModified(this);
		return nextSerial++;
	}

	public V addVariant(final V variant) {
		return addVariant(variant, variants.size());
	}

	public V addVariant(final V variant, final int atIndex) {
		// A null variant is replaced by a new one from createVariant, and the inserted variant
		// always becomes the current one.
		final V varAdd = variant != null ? variant : createVariant();
		setAsModified(this);
		variants.add(atIndex, varAdd);
		currentVariantIndex = atIndex;
		return getCurrentVariant();
	}

	public V cloneCurrentVariant() {
		// The copy goes directly after the current variant: with current index 1, the clone lands
		// at 2 and becomes current.
		return addVariant((V) getCurrentVariant().getClone(), (getVariantIndex(getCurrentVariant()) + 1));
	}

	public V deleteCurrentVariant() {
		Variant<V> selectedVariant = getCurrentVariant();
		// The only remaining variant is never deleted; it is returned unchanged.
		if (getVariantCount() > 1) {
			setAsModified(this);
			final V varRem = variants.remove(currentVariantIndex);
			if (varRem != null) {
				varRem.getResultManager().removeResultFiles();
			}

			// Removing the last entry moves the selection back: with three variants and index 2
			// removed, the size becomes 2 and the index becomes 1.
			if (currentVariantIndex == variants.size()) {
				currentVariantIndex--;
			}
			selectedVariant = getCurrentVariant();
		}
		return (V) selectedVariant;
	}

	public int getVariantCount() {
		return variants.size();
	}

	public int getCurrentVariantIndex() {
		return currentVariantIndex;
	}

	public V getCurrentVariant() {
		return (V) variants.get(currentVariantIndex);
	}

	public void setCurrentVariant(final int currentVariantIndex) {
		if (this.currentVariantIndex != currentVariantIndex) {
			setAsModified(this);
		}
		if (currentVariantIndex < 0 || currentVariantIndex >= variants.size()) {
			throw new IllegalArgumentException("<" + getName() + "> Variante #" + currentVariantIndex + " cannot be found.");
		}
		this.currentVariantIndex = currentVariantIndex;
	}

	public V getVariantAt(final int index) {
		return ((index >= 0 && index < variants.size()) ? variants.get(index) : null);
	}

	/**
	 * Matches by identity (==), not equals, and returns -1 when the variant is absent.
	 */
	public int getVariantIndex(final V variant) {
		for (int i = 0; i < variants.size(); i++) {
			if (variants.get(i) == variant) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getVariantIndex2(Variant<?> variant) {
		for (int i = 0; i < variants.size(); i++) {
			if (variants.get(i) == variant) {
				return i;
			}
		}
		return -1;
	}

	protected SmartElement exportToXMLImpl(final String name) {
		final SmartElement result = new DefaultSmartElement(name);
		result.setAttribute2("type", getClass().getSimpleName());
		result.setAttribute2("currentVariantIndex", currentVariantIndex);
		result.setAttribute2("nextSerial", nextSerial);

		for (final V var : variants) {
			result.addContent2(var, "variant");
		}

		return result;
	}

	public boolean shouldRemoveResultFiles(final Variant<?> variant) {
		return false;
	}
}
