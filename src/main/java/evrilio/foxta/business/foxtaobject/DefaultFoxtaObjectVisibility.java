package evrilio.foxta.business.foxtaobject;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.gui.MainFrame;

/**
 * An object with its visibility flag.
 */
public class DefaultFoxtaObjectVisibility implements FoxtaObjectVisibility {

	private final FoxtaObject foxtaObject;
	private boolean visible;

	public DefaultFoxtaObjectVisibility(FoxtaObject foxtaObject, boolean visible) {
		this.foxtaObject = foxtaObject;
		this.visible = visible;
	}

	public FoxtaObject getFoxtaObject() {
		return foxtaObject;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * The name is given for the current module and variant, in the 32x32 context of the show list
	 * rows.
	 */
	public LabelModel getNameProvider() {
		// The predicate accepts only this very object (identity, not equals), and only while it is
		// visible. So the name is built as if nothing else were shown. The visible field is read
		// when the predicate runs, not when it is built.
		return foxtaObject.getNameProvider(MainFrame.getMainFrame().getGraphicalPanel().constructPaintInfo(
				new AffineTransform(), new Dimension(32, 32), LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION, 1.0,
				null, null, null, object -> object == foxtaObject && visible));
	}
}
