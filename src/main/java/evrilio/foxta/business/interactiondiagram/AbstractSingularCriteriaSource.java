/*
 * Base for criteria sources that need no arguments: the object is its own builder, both build
 * methods return this same instance, no arguments are stored or described, and every variant is
 * accepted.
 */
package evrilio.foxta.business.interactiondiagram;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.module.Variant;

/**
 * Abstract partial implementation of an independent-from-any-variant
 * CriteriaSource
 */
public abstract class AbstractSingularCriteriaSource<V extends Variant<V>> implements SingularCriteriaSource<V> {

	public CriteriaSourceBuilder<V> getBuilder() {
		return this;
	}

	public boolean isValid(V variant) {
		return true;
	}

	public void storeArguments(SmartElement e) {
	}

	public CriteriaSource<V> build(Object... arguments) {
		return this;
	}

	public CriteriaSource<V> build(SmartElement e) {
		return this;
	}

	public Sequence<ArgumentDescriptor> getArgumentDescriptors() {
		return new SmartList<ArgumentDescriptor>();
	}

}
