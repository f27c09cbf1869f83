/*
 * Base for argument-free parameters that act as their own builder and signature; both build
 * methods return this instance, and the arguments are empty.
 */
package evrilio.foxta.business.interactiondiagram;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.module.Variant;

/**
 * Abstract partial implementation of an independent-from-any-variant parameter
 */
public abstract class AbstractSingularParameter<V extends Variant<V>> implements SingularParameter<V> {

	public ParameterBuilder<V> getBuilder() {
		return this;
	}

	public ParameterSignature<V> getSignature() {
		return this;
	}

	public boolean isValid(V variant) {
		return true;
	}

	public void storeArguments(SmartElement e) {
	}

	@SuppressWarnings("unchecked")
	public Class<? extends Parameter<V>> getParameterClass() {
		// The runtime subclass is the parameter class, so each concrete subclass stands for one
		// parameter kind.
		return (Class<? extends Parameter<V>>) getClass();
	}

	public Object[] getArguments() {
		return new Object[0];
	}

	/**
	 * Matches on the concrete class alone, so any two instances of one subclass count as equal
	 * signatures.
	 */
	public boolean equals(ParameterSignature<V> otherParameterSignature) {
		return otherParameterSignature.getParameterClass().equals(getParameterClass());
	}

	public Parameter<V> build(Object... arguments) {
		return this;
	}

	public Parameter<V> build(SmartElement e) {
		return this;
	}

	public Sequence<ArgumentDescriptor> getArgumentDescriptors() {
		return new SmartList<ArgumentDescriptor>();
	}

}
