/*
 * Defines a scope that decides which discretizables a discretization setting applies to, together
 * with a priority and a validity check. VARIANT_SCOPE is a built-in scope that covers every
 * discretizable.
 */
package evrilio.foxta.business.entity.geometry.discretizationinfoscope;

import evrilio.common.Nameable;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ModifiableLeaf;
import evrilio.foxta.business.entity.geometry.Discretizable;

public interface DiscretizationInfoScope extends XMLExportablePrototype, ModifiableLeaf<DiscretizationInfoScope>, Nameable {
	/**
	 * Of the scopes shown, this one has the lowest priority: variant 1, geometry type 2, entity 3.
	 * It matches everything and is always valid. Its XML holds only a "scope" attribute with the
	 * value "variant", not the "type" attribute that the class-based scopes write.
	 */
	DiscretizationInfoScope VARIANT_SCOPE = new AbstractDiscretizationInfoScope() {
		@Override
		public boolean isConcerned(Discretizable discretizable) {
			return true;
		}

		@Override
		public int getPriority() {
			return 1;
		}

		@Override
		public boolean isValid() {
			return true;
		}

		@Override
		public String getName() {
			return "Variant";
		}

		@Override
		public SmartElement exportToXML(String elementName) {
			SmartElement element = new DefaultSmartElement(elementName);

			element.setAttribute2("scope", "variant");

			return element;
		}
	};

	boolean isConcerned(Discretizable discretizable);

	int getPriority();

	boolean isValid();
}
