/*
 * Builds the Swing panel where a GroupieVariant's piles are edited, plus an optional table of
 * per-pile point stiffnesses. Both tables wrap models built on the same variant. Most edits, row
 * buttons, wizards and the stiffness checkbox lead to updateDataPanel and then notifyInputPanel,
 * which refresh the pile count label, the family editor and the layout before the input panel is
 * told. The checkbox writes the point-stiffness flag into the variant, and the stiffness table,
 * its scroll pane and its buttons are shown or hidden from that flag. isCorrectlyFilled checks
 * each pile's geometry and material values, and drawing offers only the 3D view with the terrain
 * and pile group visible.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SelectableContainer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GroupieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.GroupiePlusPileTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusStiffnessTableModel;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;
import evrilio.foxta.gui.wizard.GLProximityableWizard;
import evrilio.foxta.gui.wizard.GroupInfluenceableWizard;
import evrilio.foxta.gui.wizard.GroupieSectionWizard;

/**
 * Every component field is final and assigned once in the constructor; later methods only refresh
 * text, sizes, editors and visibility.
 */
public class GroupiePlusPileDataPanel extends AbstractDataPanel<GroupieVariant> {
    private final JPanel mainPanel;
    /**
     * The DynamicXTable's direct model is used by the add and delete buttons to change rows
     * without going through the variant.
     */
    private final DynamicXTable pileTable;
    private final JPanel pileTablePanel;
    private final JScrollPane pileScrollPane;
    private final JPanel stiffnessTablePanel;
    private final ARMIEButtonsPanel stiffnessActionButtonPanel;
    private final XTable stiffnessTable;
    private final JScrollPane stiffnessScrollPane;

    private final JButton jbAssistant1;

    private final JLabel pileCountLabel;
    private final ARMIEButtonsPanel pileActionButtonPanel;
    /**
     * Mirrors variant.isPointStiffnessDefined() at construction; afterwards the variant is updated
     * from the box, not the other way round.
     */
    private final JCheckBox pointStiffnessDefinedCheckBox;

    public GroupiePlusPileDataPanel(GroupieVariant variant) {
        super(Resource.getLabel("panel_data_pieux"), variant);
        mainPanel = new JPanel(new FlowLayout());
        addCentralPanel(mainPanel);

        GroupiePlusPileTableModel pileTableModel = new GroupiePlusPileTableModel(this.variant);
        pileTable = new DynamicXTable(pileTableModel);
        // The bridge is given the variant's pile group as its SelectableContainer, so row
        // selection is tied to that group's piles.
        pileTable.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(pileTable) {
            @Override
            public SelectableContainer getSelectableContainer() {
                return GroupiePlusPileDataPanel.this.variant.getPilesGroup();
            }
        });
        // Any change to the pile model refreshes the count label, family editor and stiffness
        // panel size, then informs the input panel.
        pileTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent tableModelEvent) {
                updateDataPanel();
                notifyInputPanel();
            }
        });
        // jbAssistant1 is assigned further down; this listener reads it only when the selection
        // changes, enabling it just while a row is selected (getSelectedRow is -1 for none).
        pileTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent listSelectionEvent) {
                jbAssistant1.setEnabled(pileTable.getSelectedRow() != -1);
            }
        });
        pileScrollPane = new JScrollPane(pileTable);
        pileScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pileScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Renderers and editors are picked by column class, so each model column's declared class
        // decides which one applies.
        pileTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
        pileTable.setDefaultRenderer(String.class, new FoxtaRenderer(2));
        pileTable.setDefaultRenderer(Pile.LinkType.class, new FoxtaRenderer(2));
        pileTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(pileTableModel));
        pileTable.setDefaultRenderer(Family.class, new FamilyTableCellRenderer());
        pileTable.setDefaultEditor(Double.class, new SmartCellEditor());
        // The link type is edited through a combo holding every Pile.LinkType constant.
        pileTable.setDefaultEditor(Pile.LinkType.class, new GenericSmartCellEditor(new JComboBox(Pile.LinkType.values())));
        // The family editor lists the families present right now; updateDataPanel rebuilds it
        // because the family list can change after construction.
        pileTable.setDefaultEditor(Family.class, new GenericSmartCellEditor(getFamilyEditor()));

        JPanel pileDataPanel = new JPanel(new BorderLayout());
        JLabel jlNbTuiles = new JLabel(Resource.getLabel("nb_pieux"));
        // The leading space is kept in updateAffichage too, so the label reads the same after a
        // refresh.
        pileCountLabel = new JLabel(" " + pileTable.getModel().getRowCount());
        JPanel dataPanel1 = new JPanel(new GridLayout(1, 3));
        jbAssistant1 = GUIFactory.createButton(Images.ASSISTANT_EI_ES.getIcon(0.25f), "assistant_groupie_ei_es");
        jbAssistant1.setEnabled(pileTable.getSelectedRow() != -1);
        jbAssistant1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Opens the section wizard on the selected row; afterwards the table is only
                // repainted, with no updateDataPanel or notifyInputPanel.
                new GroupieSectionWizard(pileTable.getSelectedRow());
                pileTable.repaint();
            }
        });

        ImageIcon assistantGroupIcon = Images.EFFET_GROUPE_ICON.getIcon(0.95f);
        JButton assistantGroupButton = GUIFactory.createButton(assistantGroupIcon, "assistant_effet_groupe_tip");
        assistantGroupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // This button is never disabled, so the wizard can receive -1 as the selected row
                // along with the full pile list.
                new GroupInfluenceableWizard(GroupiePlusPileDataPanel.this.variant,
                        GroupiePlusPileDataPanel.this.variant.getPilesGroup().getPiles(), pileTable.getSelectedRow());
                notifyInputPanel();
            }
        });

        ImageIcon assistantProximiteIcon = Images.PROXIMITE_TN.getIcon(0.95f);
        JButton assistantProximiteButton = GUIFactory.createButton(assistantProximiteIcon, "assistant_proximite_tn_tip");
        assistantProximiteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Same pattern as the group-effect wizard: full pile list, possibly -1 for the
                // row, then the input panel is notified.
                new GLProximityableWizard(GroupiePlusPileDataPanel.this.variant,
                        GroupiePlusPileDataPanel.this.variant.getPilesGroup().getPiles(), pileTable.getSelectedRow());
                notifyInputPanel();

            }
        });
        // Each help button opens a dialog with a fixed help image under the main frame.
        JButton aidePtsInterpretationGroupie = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_1");
        aidePtsInterpretationGroupie.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie_1", false, Images.AIDE_GROUPIE_1.getIcon(1f).getImage());
            }
        });

        JButton aideGroupie = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_2");
        aideGroupie.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie_2", false, Images.AIDE_GROUPIE_2.getIcon(1f).getImage());
            }
        });

        JPanel assistantBoxPanel = new JPanel();
        assistantBoxPanel.add(jbAssistant1);
        assistantBoxPanel.add(assistantGroupButton);
        assistantBoxPanel.add(assistantProximiteButton);
        assistantBoxPanel.add(aidePtsInterpretationGroupie);
        assistantBoxPanel.add(aideGroupie);

        dataPanel1.add(assistantBoxPanel);
        dataPanel1.add(jlNbTuiles);
        dataPanel1.add(pileCountLabel);
        pileActionButtonPanel = new ARMIEButtonsPanel(0, false, true);
        pileActionButtonPanel.setTable(pileTable, Resource.getLabel("table_pieux"));
        pileActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A default row is added through the model; the panel and input panel are
                // refreshed explicitly right after.
                pileTable.getDirectTableModel().addDefaultRow();
                updateDataPanel();
                notifyInputPanel();
            }
        });
        pileActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Delete does nothing to the data when no row is selected, but the refresh and
                // notification still run.
                if (pileTable.getSelectedRow() > -1) {
                    pileTable.getDirectTableModel().removeRow(pileTable.getSelectedRow());
                }
                updateDataPanel();
                notifyInputPanel();
            }
        });
        pileActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Piles are removed from the variant directly, not through the model, so a
                // whole-table TableModelEvent is passed to the table to make it re-read row count
                // and cells.
                GroupiePlusPileDataPanel.this.variant.removePiles();
                pileTable.tableChanged(new TableModelEvent(pileTable.getModel()));
                updateDataPanel();
                notifyInputPanel();
            }
        });
        pileActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The advanced editor gets a clipboard wizard that adds a Pile.LinkType column,
                // parsed from the pasted text by getValueForInputString below.
                new AdvancedTableEditor(MainFrame.getMainFrame(), pileTable, GroupiePlusPileDataPanel.this,
                        new AdvancedTableEditor.ClipboardInputWizardGenerator() {
                            public ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor editor) {
                                return new ClipboardInputWizard(editor, new ClipboardInputWizard.AdditionalColumn<Pile.LinkType>() {
                                    public Class<Pile.LinkType> getDestinationColumnClass() {
                                        return Pile.LinkType.class;
                                    }

                                    // "0" means a fixed pile head, "1" a pinned one
                                    public Pile.LinkType getValueForInputString(String input, int row) {
                                        // Input is trimmed before matching, so " 1.0 " gives
                                        // PIEU_ARTICULE; anything other than 0/0.0 or 1/1.0, such
                                        // as "2" or "0.00", gives null.
                                        input = input.trim();
                                        if (input.equals("0") || input.equals("0.0")) {
                                            return Pile.LinkType.PIEU_ENCASTRE;
                                        }
                                        if (input.equals("1") || input.equals("1.0")) {
                                            return Pile.LinkType.PIEU_ARTICULE;
                                        }
                                        return null;
                                    }
                                });
                            }
                        });
                // The refresh runs once constructing the AdvancedTableEditor returns.
                updateDataPanel();
                notifyInputPanel();
            }
        });
        pileDataPanel.add(dataPanel1, BorderLayout.WEST);
        pileDataPanel.add(pileActionButtonPanel, BorderLayout.EAST);

        pileTablePanel = new JPanel(new BorderLayout());
        pileTablePanel.add(pileScrollPane, BorderLayout.CENTER);
        pileTablePanel.add(pileDataPanel, BorderLayout.SOUTH);
        pileTablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_pieux")));
        // The stiffness model wraps the same variant, so both tables read and write the same
        // piles.
        GroupiePlusStiffnessTableModel stiffnessTableModel = new GroupiePlusStiffnessTableModel(this.variant);
        stiffnessTable = new XTable(stiffnessTableModel);

        stiffnessTable.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent tableModelEvent) {
                updateDataPanel();
                notifyInputPanel();
            }
        });
        // Initial visibility follows the variant's flag; the checkbox listener keeps table, scroll
        // pane and buttons in step later.
        stiffnessTable.setVisible(this.variant.isPointStiffnessDefined());
        stiffnessScrollPane = new JScrollPane(stiffnessTable);
        stiffnessScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        stiffnessScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        stiffnessScrollPane.setVisible(this.variant.isPointStiffnessDefined());

        stiffnessTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
        stiffnessTable.setDefaultRenderer(String.class, new FoxtaRenderer(2));
        stiffnessTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(stiffnessTableModel));
        stiffnessTable.setDefaultEditor(Double.class, new SmartCellEditor());

        JPanel dataStiffnessPanel2 = new JPanel(new BorderLayout());
        stiffnessActionButtonPanel =
            new ARMIEButtonsPanel(0, false, true, false, false);
        stiffnessActionButtonPanel.setTable(pileTable, Resource.getLabel("table_raideurs"));
        stiffnessActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // This editor gets no clipboard wizard and no refresh afterwards; changes
                    // reach the panel through the stiffness model's own listener.
                    new AdvancedTableEditor(MainFrame.getMainFrame(), stiffnessTable, GroupiePlusPileDataPanel.this);
                }
            });

        stiffnessActionButtonPanel.setVisible(this.variant.isPointStiffnessDefined());
        dataStiffnessPanel2.add(stiffnessActionButtonPanel, BorderLayout.EAST);
        stiffnessTablePanel = new JPanel(new BorderLayout());
        // The panel is capped at 200 pixels high; the preferred size is fixed only while
        // stiffnesses are shown, and null otherwise so the layout can shrink it. updateDataPanel
        // repeats this rule.
        stiffnessTablePanel.setMaximumSize(new Dimension(2000, 200));
        if (this.variant.isPointStiffnessDefined()) {
            stiffnessTablePanel.setPreferredSize(new Dimension(2000, 200));
        } else {
            stiffnessTablePanel.setPreferredSize(null);
        }

        stiffnessTablePanel.add(stiffnessScrollPane, BorderLayout.CENTER);
        stiffnessTablePanel.add(dataStiffnessPanel2, BorderLayout.SOUTH);
        stiffnessTablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("raideurs_pointe")));
        pointStiffnessDefinedCheckBox = new JCheckBox();
        pointStiffnessDefinedCheckBox.setSelected(this.variant.isPointStiffnessDefined());
        pointStiffnessDefinedCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // The flag is written into the variant first, then read back from it to set the
                // three visibilities, so the variant stays the single source.
                GroupiePlusPileDataPanel.this.variant.setPointStiffnessDefined(pointStiffnessDefinedCheckBox.isSelected());
                stiffnessTable.setVisible(GroupiePlusPileDataPanel.this.variant.isPointStiffnessDefined());
                stiffnessScrollPane.setVisible(GroupiePlusPileDataPanel.this.variant.isPointStiffnessDefined());
                stiffnessActionButtonPanel.setVisible(GroupiePlusPileDataPanel.this.variant.isPointStiffnessDefined());
                // Layout must be redone after visibility changes, or the hidden table would keep
                // its space.
                revalidate();
                updateDataPanel();
                notifyInputPanel();
            }

        });
        JPanel pointStiffnessDefinedPanel = new JPanel(new GridLayout(1, 2));
        pointStiffnessDefinedPanel.add(new JLabel(Resource.getLabel("raideurs_specifiques_pointe_pieux")));
        pointStiffnessDefinedPanel.add(pointStiffnessDefinedCheckBox);
        stiffnessTablePanel.add(pointStiffnessDefinedPanel, BorderLayout.NORTH);

        // The pile table takes the centre and grows; the stiffness section sits beneath at its
        // preferred height.
        JPanel allTablePanel = new JPanel(new BorderLayout());
        allTablePanel.add(pileTablePanel, BorderLayout.CENTER);
        allTablePanel.add(stiffnessTablePanel, BorderLayout.SOUTH);
        JPanel xPanel = new JPanel(new BorderLayout());
        xPanel.add(allTablePanel, BorderLayout.CENTER);
        mainPanel.add(xPanel);
    }

    /**
     * Only the pile table's selection is cleared; the stiffness table has no selection bridge.
     */
    public void clearSelections() {
        pileTable.clearSelection();
    }

    public Sequence<ViewType> getViewTypes() {
        // The 3D view is the only view type offered, and also the default.
        return new SmartList<ViewType>().add2(ViewType._3D_VIEW);
    }

    public ViewType getDefaultViewType() {
        return ViewType._3D_VIEW;
    }

    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        // The coordinate system is the same for any view or visibility: X increases horizontally,
        // Y decreases vertically, and the graphical bounds are all zero.
        return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
            setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).
            setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS).
            setHorizontalLabel("X").
            setVerticalLabel("Y").
            setGraphicalBounds(new DefaultGraphicalBounds(0, 0, 0, 0)).
            build();
    }

    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    public void updateDataPanel() {
        // A fresh family combo is installed on every refresh so families added or removed since
        // the last call appear in the dropdown.
        pileTable.setDefaultEditor(Family.class, new GenericSmartCellEditor(getFamilyEditor()));

        // Same sizing rule as in the constructor, so toggling the flag resizes the stiffness
        // section.
        if (variant.isPointStiffnessDefined()) {
            stiffnessTablePanel.setPreferredSize(new Dimension(2000, 200));
        } else {
            stiffnessTablePanel.setPreferredSize(null);
        }

        // The count label and layout refresh last, after the editor and sizes are set.
        updateAffichage();
    }

    private void updateAffichage() {
        // Reads the row count from the model, so it reflects additions, deletions and direct
        // variant changes passed on through tableChanged.
        pileCountLabel.setText(" " + pileTable.getModel().getRowCount());

        // Both scroll panes and the panel are revalidated so row count and visibility changes
        // resize the viewports.
        pileScrollPane.revalidate();
        stiffnessScrollPane.revalidate();
        revalidate();
        repaint();
    }

    public boolean isCorrectlyFilled() {
        // Returns false at the first pile that fails any check; with no piles the loop is skipped
        // and the result is true.
        for (int i = 0; i < variant.getPileCount(); i++) {
            Pile p = variant.getPile(i);
            // A pile head above the terrain's reference elevation fails.
            if (p.getCoordinates().getZ() > variant.getTerrain().getReferenceCotation()) {
                return false;
            }
            // Length and diameter must be strictly positive; the stiffness and material values
            // below only need to be non-negative, so zero passes.
            if (p.getLength() <= 0) {
                return false;
            }
            // The tip elevation is Z minus length times cos(alpha in degrees). For example Z=0,
            // length 10, alpha 60 gives 0 - 10*0.5 = -5; with a bottom elevation of -4 the pile
            // fails, unless the terrain is empty.
            if (p.getCoordinates().getZ() - p.getLength() * Math.cos(p.getAlpha() * Math.PI / 180) <
                    variant.getTerrain().getBottomCotation() && !variant.getTerrain().isEmpty()) {
                return false;
            }
            if (p.getDiameter() <= 0) {
                return false;
            }
            if (p.getEix() < 0) {
                return false;
            }
            if (p.getEiy() < 0) {
                return false;
            }
            if (p.getEs() < 0) {
                return false;
            }
            if (p.getGamma() < 0) {
                return false;
            }
            // The point stiffness values Kx, Ky, Cx and Cy are checked only while the flag is set;
            // otherwise they are ignored whatever they hold.
            if (variant.isPointStiffnessDefined()) {
                if (p.getKx() < 0) {
                    return false;
                }
                if (p.getKy() < 0) {
                    return false;
                }
                if (p.getCx() < 0) {
                    return false;
                }
                if (p.getCy() < 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public String getErrorTooltip() {
        // One fixed tooltip is returned whichever check failed in isCorrectlyFilled.
        return Resource.getLabel("tip_groupie_onglet_pieux_plus");
    }

    public MouseHoverInfo getMouseHoverInfo(Point mousePosition, Point2D worldPoint, ViewType viewType) {
        // No hover information is given in any view.
        return null;
    }

    public JPanel getConfigurationPanel(ViewType viewType) {
        // No configuration panel is offered for any view type.
        return null;
    }

    //---------------------------------------------- PRINT SUPPORT -------------------------------------------------------------------------

    public GraphicsPrintShot<GroupieVariant> getGraphicsPrintShot() {
        // The print shot takes the visibilities and view type currently set on the main frame's
        // graphical panel, not the list built by getFoxtaObjectVisibilities here.
        return new GroupieGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
            MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }


    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        // For any view type both the terrain and the pile group are visible.
        return new SmartList<FoxtaObjectVisibility>().
            add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true)).
            add2(new DefaultFoxtaObjectVisibility(variant.getPilesGroup(), true));
    }

    /**
     * Used by the family combo so the null entry at index 0 shows a readable "no family"
     * placeholder instead of an empty line.
     */
    private class FamilyComboBoxRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value == null) {
                // The placeholder wraps the localized label in angle brackets with an exclamation
                // mark, matching the table renderer below.
                setText("< " + Resource.getLabel("pas_de_famille") + " ! >");
            } else {
                setText(value.toString());
            }
            return this;
        }
    }

    /**
     * Shows the same placeholder in table cells for piles with no family, so an unset family reads
     * the same in the table and in the dropdown.
     */
    private class FamilyTableCellRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable jTable, Object o, boolean b, boolean b1, int i, int i1) {
            super.getTableCellRendererComponent(jTable, o, b, b1, i, i1);
            if (o == null) {
                setText("< " + Resource.getLabel("pas_de_famille") + " ! >");
            } else {
                setText(o.toString());
            }
            return this;
        }
    }



    //------------------------------------------------ DATA -----------------------------------------------------------

    private GUIFactory.PJComboBox<Family> getFamilyEditor() {
        // The array has one extra slot at index 0 holding null, so "no family" can be chosen; with
        // two families it becomes [null, f0, f1].
        Family[] array = new Family[variant.getFamilyCount() + 1];
        array[0] = null;
        for (int i = 0; i < variant.getFamilyCount(); i++) {
            array[i + 1] = variant.getFamily(i);
        }
        GUIFactory.PJComboBox<Family> combo = GUIFactory.createComboBox(array);
        // The renderer turns the leading null into the placeholder text.
        combo.setRenderer(new FamilyComboBoxRenderer());

        return combo;
    }
}
