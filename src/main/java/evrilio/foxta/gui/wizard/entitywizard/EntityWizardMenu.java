package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.LayoutManager;

import javax.swing.Icon;
import javax.swing.JPanel;

import evrilio.foxta.business.entity.geometry.Geometry;

/**
 * The wizard's navigation panel. Subclasses supply the text and icon of a left entry and a right
 * entry.
 */
public abstract class EntityWizardMenu extends JPanel {

    /**
     * Constructeur.
     *
     * @param layoutManager
     *            le layout manager utilisé par le panel
     */
    public EntityWizardMenu(final LayoutManager layoutManager) {
        super(layoutManager);
    }

    /**
     * These setters only define the contract; how the text and icons are shown is left to the
     * subclasses.
     */
    public abstract void setLeftMenuText(String text);

    public abstract void setRightMenuText(String text);

    public abstract void setRightMenuIcon(Icon icon);

    public abstract void setLeftMenuIcon(Icon icon);

    /**
     * @param geometry update the rightMenu information from "geometry"
     */
	public abstract void updateRightMenu(Geometry geometry);
}
