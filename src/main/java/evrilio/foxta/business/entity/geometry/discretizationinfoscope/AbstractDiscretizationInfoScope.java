/*
 * Base class for discretization info scopes. It holds the parent modifiable that subclasses notify
 * when their own properties change, starting from NULL_MODIFIABLE. It reports that result files
 * should be removed for any variant, and gives every subclass the interface's simple name as its
 * class name.
 */
package evrilio.foxta.business.entity.geometry.discretizationinfoscope;

import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.module.Variant;

public abstract class AbstractDiscretizationInfoScope implements DiscretizationInfoScope {
	protected Modifiable parentModifiable = NULL_MODIFIABLE;

	protected AbstractDiscretizationInfoScope() {
	}

	@Override
	public DiscretizationInfoScope setParentModifiable(Modifiable parentModifiable) {
		this.parentModifiable = parentModifiable;

		return this;
	}

	@Override
	public boolean shouldRemoveResultFiles(Variant<?> variant) {
		return true;
	}

	public String getClassName() {
		return DiscretizationInfoScope.class.getSimpleName();
	}
}
