/*
 * Base for group geometry wizards: holds the parent Modifiable to notify of edits, starting as
 * NULL_MODIFIABLE, and always reports that result files should be removed.
 */
package evrilio.foxta.business.entity.group;

import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.module.Variant;

public abstract class AbstractGroupGeometryWizard implements GroupGeometryWizard {

	protected Modifiable parentModifiable = NULL_MODIFIABLE;

	@Override
	public GroupGeometryWizard setParentModifiable(final Modifiable parentModifiable) {
		this.parentModifiable = parentModifiable;

		return this;
	}

	@Override
	public boolean shouldRemoveResultFiles(final Variant<?> variant) {
		return true;
	}

}
