/*
 * Pairs a parameter class with the argument array given at construction, and compares two
 * signatures by equal classes and element-wise equal arguments.
 */
package evrilio.foxta.business.interactiondiagram;

import java.util.Arrays;

import evrilio.foxta.business.module.Variant;

public class ParameterSignatureImpl<V extends Variant<V>> implements ParameterSignature<V> {
	private final Class<? extends Parameter<V>> parameterClass;
	private final Object[] arguments;

	public ParameterSignatureImpl(Class<? extends Parameter<V>> parameterClass, Object... arguments) {
		this.parameterClass = parameterClass;
		this.arguments = arguments;
	}

	@Override
	public Class<? extends Parameter<V>> getParameterClass() {
		return parameterClass;
	}

	@Override
	public Object[] getArguments() {
		return arguments;
	}

	@Override
	public boolean equals(ParameterSignature<V> object) {
		// Arrays.equals compares the arguments element by element with equals, so arguments (1,
		// "a") match another (1, "a"). A null object throws NullPointerException.
		return object.getParameterClass().equals(parameterClass) && Arrays.equals(object.getArguments(), arguments);
	}
}
