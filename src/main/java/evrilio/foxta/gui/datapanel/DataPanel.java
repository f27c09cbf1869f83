package evrilio.foxta.gui.datapanel;

import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

import evrilio.common.Sequence;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;

/**
 * A data entry panel: one tab of the input panel, editing a part of a variant. It tells whether
 * its part is correctly filled, and gives the graphical panel the views, the objects, the
 * coordinate system and the hover information to show while it is the current tab. The data
 * panels are Swing panels (see {@link AbstractDataPanel}).
 *
 * @param <V> the type of the edited variant
 */
public interface DataPanel<V extends Variant<V>>
{
	/** @return the variant edited by the panel */
	V getVariant();

	/** @return the panel name */
	String getTitle();

	/** Tells the input panel, the main frame and the graphical panel that the variant changed. */
	void notifyInputPanel();

	/** Shows again the values of the variant. */
	void updateDataPanel();

	/** Lays out the panel again (a data panel is a Swing component). */
	void revalidate();

	/** Clears the selections of the panel's tables and lists. */
	void clearSelections();

	/** @return whether the part of the variant edited by the panel is complete and valid */
	boolean isCorrectlyFilled();

	/** @return the tooltip of the panel's tab, telling what it edits or what is wrong */
	String getErrorTooltip();

	/** @return the view types offered while the panel is shown */
	Sequence<ViewType> getViewTypes();

	/** @return the view type shown first, one of {@link #getViewTypes()} */
	ViewType getDefaultViewType();

	/** @return the panel of the view options for that view type, or null for none */
	JPanel getConfigurationPanel(ViewType viewType);

	/** @return the local transform of the drawing for that view type */
	LocalTransformSpecification getLocalTransformSpecification(ViewType viewType);

	/** @return the objects drawn in that view type, with their initial visibility */
	Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType);

	/** @return the axes, labels and bounds of the drawing for that view type */
	CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider);

	/**
	 * @param screenPoint the mouse position in the paint panel
	 * @param realPoint the mouse position in the coordinates of the drawing
	 * @return the information shown for that position, or null for none
	 */
	MouseHoverInfo getMouseHoverInfo(Point screenPoint, Point2D realPoint, ViewType viewType);

	/** @return a print shot of the drawing as the graphical panel shows it */
	GraphicsPrintShot<V> getGraphicsPrintShot();
}
