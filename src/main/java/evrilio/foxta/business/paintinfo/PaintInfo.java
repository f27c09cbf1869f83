package evrilio.foxta.business.paintinfo;

import com.threed.jpct.World;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;

import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.Load;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.datapanel.DataPanel;

/**
 * What the objects need to know to paint themselves in a view: zoom, transform, view type,
 * local axes, selection and current module, variant, panel and 3D world. Built by
 * {@link PaintInfoBuilder}.
 */
public interface PaintInfo
{
	/**
	 * Instances are built through PaintInfoBuilder, so any new getter needs its value supplied
	 * there too.
	 */
	double getZoomFactor();

	AffineTransform getTransform();

	ViewType getViewType();

	double getXYRatio();

	double getTransparencyLevel();

	LocalTransformSpecification getLocalTransformSpecification();

	boolean isSymmetry();

	boolean isNoSelection();

	Load getSelectedLoad();

	Pile getSelectedPile();

	Module<?> getCurrentModule();

	CalculationPoint getSelectedCalculationPoint();

	World getCurrentWorld();

	DataPanel<?> getCurrentDataPanel();

	Dimension getPaintPanelDimensions();

	VisibilityProvider getVisibilityProvider();

	/**
	 * This is the untyped form; the Class overload below returns the same variant already typed
	 * for the caller.
	 */
	Variant<?> getCurrentVariant();

	/**
	 * The current variant, typed as the caller expects it.
	 */
	<V extends Variant<V>> V getCurrentVariant(Class<V> variantClass);
}
