/*
 * Renders each entity in a list as a panel with up to two stacked rows, rebuilt on every call. A
 * header row (type icon, type name and property names with units) is shown only for the first item
 * of its kind, and a data row always shows the item's number within its kind, its group and its
 * formatted property values. The background reflects selection and mouse hover. When the mouse is
 * over a cell, the tooltip describes the property column under the pointer. Kind and group are
 * found by scanning earlier list items and the producible sets.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import evrilio.common.Resource;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.gui.wizard.entitywizard.EntityIconUtilities;
import evrilio.property.ListProperty;
import evrilio.property.Property;

public class EntityRenderer extends JPanel implements ListCellRenderer<AloneEntity> {

    /**
     * Hover and selected-hover use the same colour, so hovering looks the same whether or not the
     * item is selected.
     */
    private static final Color REST_COLOR = new Color(182, 220, 173);
    private static final Color HOVER_COLOR = new Color(255, 166, 45);
    private static final Color SELECTED_COLOR = new Color(250, 210, 146);
    private static final Color SELECTED_HOVER_COLOR = new Color(255, 166, 45);

    private final JPanel headerPanel;
    private final JPanel dataPanel;

    /**
     * Used only to find the 1-based group number shown after the name; may be null, in which case
     * no group is shown.
     */
    private final ListProperty<ProducibleSet> producibleSets;

    /**
     * Constructor.
     */
    EntityRenderer(final ListProperty<ProducibleSet> producibleSets) {
        this.producibleSets = producibleSets;
        // Children are stacked top to bottom, so the header row, when added, sits above the data
        // row.
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        this.headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        this.dataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        this.add(this.headerPanel);
        this.add(this.dataPanel);
    }

    @Override
    public Component getListCellRendererComponent(final JList<? extends AloneEntity> list, final AloneEntity value, final int index, final boolean isSelected,
            final boolean cellHasFocus) {

        // Récupère si cette méthode est imbriquée (les deux premiers éléments de la pile sont ignorés)
        boolean isNotNested = true;
        // The first two frames are skipped because they hold this call itself and, when reached
        // through the generic interface, its bridge method of the same name. A match further up
        // means this render runs inside another list-cell render.
        final StackTraceElement[] stackTrace = new Exception().getStackTrace();
        for (int i = 2; i < stackTrace.length; i++) {
            if (stackTrace[i].getMethodName().contains("getListCellRendererComponent")) {
                isNotNested = false;
                break;
            }
        }

        // Le survol n'est calculé que si la méthode n'est pas imbriquée
        boolean isHover = false;
        int x = 0;
        // Hover is only computed for the outermost render; a nested render reports no hover.
        if (isNotNested) {
            final Point mouse = list.getMousePosition();
            if (mouse != null) {
                x = (int) mouse.getX();
                final int row = list.locationToIndex(mouse);
                // locationToIndex returns the nearest cell even when the pointer is below the last
                // one, so the cell bounds must also contain the mouse.
                if (row > -1 && row == index) {
                    final Rectangle r = list.getCellBounds(row, row);
                    isHover = r != null && r.contains(mouse);
                }
            }
        }

        // Four cases: selected and hovered, selected only, hovered only, neither.
        this.setBackground(isSelected ? (isHover ? SELECTED_HOVER_COLOR : SELECTED_COLOR) : (isHover ? HOVER_COLOR : REST_COLOR));

        // Recherche et affichage de l'entité
        final Geometry geometry = value.getGeometry();
        final Role role = value.getRole();

        // Counts earlier items of the same kind, meaning the same role class and geometry class.
        // For example, with items [pile, column, pile], index 2 matches index 0, so its header is
        // hidden and it is shown as N°2.
        boolean isLabelRowToDisplay = true;
        int nbInstancesOfType = 1;
        for (int i = 0; i < index; i++) {
            final Role roleI = list.getModel().getElementAt(i).getRole();
            final Geometry geometryI = list.getModel().getElementAt(i).getGeometry();

            if (role.getClass().equals(roleI.getClass()) && geometry.getClass().equals(geometryI.getClass())) {
                // dans le cas des pieux ou colonnes dans group, on les différencie
                if (role instanceof InGroupRole) {
                    final InGroupRole groupRole = (InGroupRole) role;
                    final InGroupRole groupRoleI = (InGroupRole) roleI;

                    // For grouped roles, the inner role class and the group's geometry wizard
                    // class must also match, so grouped piles and grouped columns are numbered
                    // separately.
                    if (groupRole.getRole().getClass().equals(groupRoleI.getRole().getClass()) && groupRole.getGroup().getGroupGeometryWizard().getClass()
                            .equals(groupRoleI.getGroup().getGroupGeometryWizard().getClass())) {
                        isLabelRowToDisplay = false;
                        nbInstancesOfType++;
                    }
                } else {
                    isLabelRowToDisplay = false;
                    nbInstancesOfType++;
                }
            }
        }

        // suppression de l'affichage par défaut
        removeAll();
        // Both rows are emptied and refilled on each call because the same panel renders every
        // cell.
        this.headerPanel.removeAll();
        this.dataPanel.removeAll();

        // réinitialisation de l'info-bulle
        this.setToolTipText(null);

        // Maps the pointer's x to a property column: the first 200 px hold the name label, then
        // each column takes 86 px. For example, x = 372 gives (372 - 200) / 86 = 2, the third
        // geometry property.
        if (isHover) {
            // si x est négative ou en dehors du dataPanel, l'info-bulle ne s'affichera pas
            // la première colonne correspond au label de la géométrie
            // le pas d'affichage d'un label de propriété est de 86px
            int propIndex = ((x - 200) / 86);
            if (propIndex >= 0) {
                if (propIndex < geometry.getProperties().size()) {
                    final PropertyPresenter presenter = (PropertyPresenter) geometry.getPropertyPresenters().get(geometry.getProperties().get(propIndex));

                    if (presenter != null) {
                        this.setToolTipText(presenter.getTooltip());
                    }

                } else {
                    // Indexes past the geometry properties fall into role properties. With 3
                    // geometry properties, x = 500 gives 3, which becomes role property 0.
                    propIndex -= geometry.getProperties().size();

                    if (propIndex >= 0 && propIndex < role.getProperties().size()) {
                        final PropertyPresenter presenter = (PropertyPresenter) role.getPropertyPresenters().get(role.getProperties().get(propIndex));

                        if (presenter != null) {
                            this.setToolTipText(presenter.getTooltip());
                        }
                    }
                }

            }

        }

        // affichage du groupe dans lequel se trouve l'entité
        String labelGroupe = "";
        // A stored value of 0 means the entity belongs to no producible set.
        if (value.producibleSetSerialProperty().get() != 0 && this.producibleSets != null) {
            int indexGroupe = 0;

            // recherche du groupe contenant l'entité
            for (final ProducibleSet pc : this.producibleSets) {
                // The stored double is compared by its raw bits to the set's long serial, so the
                // property carries the serial's bit pattern rather than a numeric value.
                if (pc.getSerial() == Double.doubleToRawLongBits(value.producibleSetSerialProperty().get())) {
                    indexGroupe = this.producibleSets.indexOf(pc) + 1;
                    break;
                }
            }

            if (indexGroupe > 0) {
                labelGroupe = " (" + Resource.getLabel("groupe") + " " + indexGroupe + ")";
            }
        }

        // The first item of its kind gets a 5 px white top border and the header row, which
        // visually separates one kind from the next.
        if (isLabelRowToDisplay) {
            this.setBorder(BorderFactory.createMatteBorder(5, 3, 0, 3, Color.WHITE));
            add(this.headerPanel);
            this.headerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

            // display type icon
            final JLabel iconJLabel = new JLabel();
            iconJLabel.setIcon(EntityIconUtilities.getIcon(value));
            iconJLabel.setPreferredSize(new Dimension(60, 30));
            iconJLabel.setBorder(BorderFactory.createEmptyBorder());
            this.headerPanel.add(iconJLabel);

            // display type name
            final JLabel geometryTypeJLabel = new JLabel();
            geometryTypeJLabel.setText(role.getTypeName());
            geometryTypeJLabel.setPreferredSize(new Dimension(134, 30));
            this.headerPanel.add(geometryTypeJLabel);

            // Geometry properties without a presenter get no header label, matching the data row,
            // which also skips them.
            for (final Property property : geometry.getProperties()) {
                final PropertyPresenter presenter = (PropertyPresenter) geometry.getPropertyPresenters().get(property);

                if (presenter != null) {
                    final JLabel label = new JLabel(presenter.getNameAndUnit());
                    label.setPreferredSize(new Dimension(80, 30));
                    label.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
                    label.setHorizontalAlignment(SwingConstants.RIGHT);
                    label.setForeground(Color.GREEN.darker().darker());

                    this.headerPanel.add(label);
                }
            }

            for (final Property property : role.getProperties()) {
                final PropertyPresenter presenter = (PropertyPresenter) role.getPropertyPresenters().get(property);

                final JLabel label = new JLabel(presenter.getNameAndUnit());
                label.setPreferredSize(new Dimension(80, 30));
                label.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                label.setForeground(Color.GREEN.darker().darker());

                this.headerPanel.add(label);
            }

        } else {
            // Later items of a kind have no top border, so they join the item above.
            this.setBorder(BorderFactory.createMatteBorder(0, 3, 0, 3, Color.WHITE));
        }

        add(this.dataPanel);
        this.dataPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        final JLabel geometryNameLabel = new JLabel();
        geometryNameLabel.setPreferredSize(new Dimension(200, 14));
        // For example, the second item of its kind in group 1 reads "N°2 - <geometry type> (<group
        // label> 1)".
        geometryNameLabel.setText("N°" + nbInstancesOfType + " - " + geometry.getTypeName() + labelGroupe);
        this.dataPanel.add(geometryNameLabel);

        /* si geométrie ou rôle invalide */
        if (!role.isValid() || !geometry.isValid()) {
            // A red frame on the name marks an entity whose geometry or role is invalid.
            geometryNameLabel.setBorder(BorderFactory.createLineBorder(Color.RED));
        }

        /* ajout des propriétés géométrie */
        for (final Property property : geometry.getProperties()) {
            final PropertyPresenter presenter = (PropertyPresenter) geometry.getPropertyPresenters().get(property);

            /* certaines propriétés de géométrie n'ont pas de présentateur */
            if (presenter != null) {
                // Values are formatted by the same presenters whose names head the header row, so
                // each value sits under its column title.
                final JLabel propertyLabel = new JLabel(presenter.getFormattedValue());
                propertyLabel.setPreferredSize(new Dimension(80, 14));
                propertyLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
                propertyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                this.dataPanel.add(propertyLabel);
            }
        }

        /* ajout des propriétés de rôle */
        for (final Property property : role.getProperties()) {
            final PropertyPresenter presenter = (PropertyPresenter) role.getPropertyPresenters().get(property);

            final JLabel propertyLabel = new JLabel(presenter.getFormattedValue());
            propertyLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
            propertyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            propertyLabel.setPreferredSize(new Dimension(80, 14));
            this.dataPanel.add(propertyLabel);
        }

        // The same panel instance is returned for every cell; the list paints it and then reuses
        // it.
        return this;
    }
}
