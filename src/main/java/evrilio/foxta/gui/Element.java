/*
 * One row of the main window's object list, with a 32 by 32 thumbnail on the left, the object's
 * name in the centre and a visibility check box on the right. The name and the thumbnail are drawn
 * with a paint context built by the list's graphical panel. Ticking the box writes through to the
 * shared FoxtaObjectVisibility, and the main view then recomputes its coordinate system and
 * recentres the camera. updateThumbnail and updateEnabledState refresh the row from the object and
 * the current view.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.foxtaobject.DefaultVisibilityProvider;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.paintinfo.PaintInfo;

/**
 * Classe modélisant un élément de la liste apparaissant dans la fenêtre
 * principale. Elle permet de visualiser dans un format compact un objet du
 * FOXTA, avec son nom, une icône dans la mesure où cela est possible, et
 * une case à cocher pour sa visibilité.
 *
 */
public class Element extends JPanel {

    /**
     * La liste d'affichage où se trouve l'élément.
     */
    private final ShowList showList;

    /**
     * La visibilité associée à cet objet.
     */
    private final FoxtaObjectVisibility foxtaObjectVisibility;

    /**
     * Checkbox visualisant l'état du module dans la liste.
     */
    private final JCheckBox visibleCheckBox;

    /**
     * Shows the object's name, truncated by its TruncatingLabelModel to fit the fixed 120-pixel
     * width.
     */
    private final GUIFactory.PJLabel label;

    private final JLabel keyPicture;

    /**
     * Used when an object has no thumbnail, so every row keeps the same 32-pixel icon column.
     */
    private static final ImageIcon EMPTY_THUMBNAIL;
    
    static {
        // A new ARGB image starts with all pixels at zero alpha, which makes this icon fully
        // transparent.
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        Graphics2D gc = image.createGraphics();
        gc.setBackground(new Color(0, 0, 0, 0));
        gc.dispose();
        EMPTY_THUMBNAIL = new ImageIcon(image);
    }

    /**
     * Constructeur de la classe.
     *
     * @param showList La liste où se trouve l'élément
     * @param foxtaObjectVisibility La visibilité de l'objet associé à
     * l'élément
     */
    public Element(ShowList showList, FoxtaObjectVisibility foxtaObjectVisibility) {
        super(new BorderLayout(1, 3));
        this.showList = showList;
        this.foxtaObjectVisibility = foxtaObjectVisibility;
        this.visibleCheckBox = new JCheckBox();
        this.visibleCheckBox.setSelected(foxtaObjectVisibility.isVisible());
        // Paint context for a 32 by 32 preview with an identity transform, the default local
        // transform and a scale of 1.0; the visibility provider is built from the list's current
        // visibilities.
        PaintInfo paintInfo = showList.getGraphicalPanel().constructPaintInfo(
                new AffineTransform(), new Dimension(32, 32), LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION, 1.0, null, null, null,
                new DefaultVisibilityProvider(showList.getFoxtaObjectVisibilities()));
        visibleCheckBox.setToolTipText(Resource.getLabel("voir_masquer_objet") + " : " + foxtaObjectVisibility.getFoxtaObject().getNameProvider(paintInfo).getText());
        // The negative top and bottom insets trim the box's vertical margin so that it fits the
        // 28-pixel row height shared with the label.
        this.visibleCheckBox.setMargin(new Insets(-1, 5, -1, 5));
        this.visibleCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        this.visibleCheckBox.setPreferredSize(new Dimension(32, 28));
        // Visibility can only be toggled while the main view is 2D; updateEnabledState applies
        // this rule again after the view changes.
        this.visibleCheckBox.setEnabled(MainFrame.getMainFrame().getGraphicalPanel().getViewType().is2D());
        final TruncatingLabelModel labelModel = new TruncatingLabelModel(foxtaObjectVisibility.getFoxtaObject().getNameProvider(paintInfo));
        final GUIFactory.PJLabel nameLabel = new GUIFactory.PJLabel(labelModel);
        this.label = nameLabel;
        this.label.setPreferredSize(new Dimension(120, 28));
        this.label.setMaximumSize(new Dimension(120, 28));
        this.label.setHorizontalAlignment(SwingConstants.CENTER);
        // The full name is offered as a tooltip only when the label actually cuts it off.
        if (labelModel.willTruncate()) {
            nameLabel.setToolTipText(labelModel.getOriginalText());
        }
        this.keyPicture = new JLabel((Icon) null);
        updateThumbnail();
        this.add(keyPicture, BorderLayout.WEST);
        this.add(label, BorderLayout.CENTER);
        this.add(visibleCheckBox, BorderLayout.EAST);

        // Gestion des modifications de l'état de la boîte à cocher
        this.visibleCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                foxtaObjectVisibility.setVisible(visibleCheckBox.isSelected());
                MainFrame.getMainFrame().getGraphicalPanel().updateCoordinateSystemAndCenterCamera();
            }
        });
    }

    public FoxtaObjectVisibility getFoxtaObjectVisibility() {
        return this.foxtaObjectVisibility;
    }

    /**
     * Rebuilds the thumbnail with a fresh paint context, so it reflects the object's current state
     * and the list's current visibilities.
     */
    public void updateThumbnail() {
        Image thumbnail = foxtaObjectVisibility.getFoxtaObject().getThumbnail(
                showList.getGraphicalPanel().constructPaintInfo(
                        new AffineTransform(), new Dimension(32, 32), LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION, 1.0, null, null, null, new DefaultVisibilityProvider(showList.getFoxtaObjectVisibilities())));
        if (thumbnail != null) {
            this.keyPicture.setIcon(new ImageIcon(thumbnail));
        } else {
            this.keyPicture.setIcon(EMPTY_THUMBNAIL);
        }
    }

    public void updateEnabledState() {
        this.visibleCheckBox.setEnabled(MainFrame.getMainFrame().getGraphicalPanel().getViewType().is2D());
    }

    public boolean getVisibleState() {
        return this.visibleCheckBox.isSelected();
    }

    /**
     * setSelected fires no ActionEvent, so this changes only the check box and not the object's
     * visibility or the view; getVisibleState then reports this value.
     */
    public void setVisibleState(boolean state) {
        this.visibleCheckBox.setSelected(state);
    }
}
