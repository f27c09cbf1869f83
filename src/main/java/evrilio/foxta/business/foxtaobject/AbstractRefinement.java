/*
 * Base for refinements that starts each one with an empty name and gives it a plain name provider.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.paintinfo.PaintInfo;

public abstract class AbstractRefinement extends AbstractFoxtaObject implements Refinement
{
	
	/**
	 * Creates a refinement with an empty name.
	 */
	protected AbstractRefinement()
	{
		super("");
	}

	public LabelModel getNameProvider(final PaintInfo pi)
	{
		return new AbstractFoxtaObject.SimpleNameProvider();
	}
	
}
