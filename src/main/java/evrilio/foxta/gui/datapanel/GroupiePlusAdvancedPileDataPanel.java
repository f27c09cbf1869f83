/*
 * Builds a Swing data-entry panel in which each row of an editable table is one pile of a Groupie
 * variant. The panel also shows a row count, two help-image buttons, and buttons to add, delete,
 * clear or bulk-edit rows. The table model is built over the variant. Every model change and every
 * button action ends by refreshing the count and layout through updateAffichage and then calling
 * notifyInputPanel. The family column is edited through a combo box listing the variant's families
 * plus a leading empty entry, and updateDataPanel rebuilds that list. isCorrectlyFilled accepts
 * the input only when at least one pile exists and each pile has a family.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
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
import evrilio.foxta.gui.wizard.ClipboardInputWizard;

/**
 * Provides an editable grid for entering new Groupie+ pile.
 */
public class GroupiePlusAdvancedPileDataPanel extends AbstractDataPanel<GroupieVariant> {

    private final JPanel mainPanel ;
    private final DynamicXTable pileTable ;
    private final JScrollPane pileScrollPane ;

    private final JPanel tablePanel ;

    /**
     * Shows the table's row count, prefixed with a space; it is set in the constructor and
     * rewritten in the same format by updateAffichage.
     */
    private final JLabel pileCountLabel ;
    private final ARMIEButtonsPanel actionButtonPanel ;

    public GroupiePlusAdvancedPileDataPanel(GroupieVariant variant) {
        super(Resource.getLabel("panel_data_pieux"), variant) ; //$NON-NLS-1$
        mainPanel = new JPanel(new FlowLayout()) ;
        addCentralPanel(mainPanel) ;

        // table of piles
        GroupiePlusPileTableModel pileTableModel = new GroupiePlusPileTableModel(this.variant) ;
        pileTable = new DynamicXTable(pileTableModel ) ;
        // Bridges row selection to the variant's pile group; the group is fetched from the variant
        // each time the bridge asks for it rather than being captured once.
        pileTable.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(pileTable) {
            public SelectableContainer getSelectableContainer() {
                return GroupiePlusAdvancedPileDataPanel.this.variant.getPilesGroup() ;
            }
        }) ;
        // Any model change, including a single cell edit, refreshes the count label and notifies
        // the input panel.
        pileTable.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                updateAffichage() ;
                notifyInputPanel() ;
            }
        }) ;
        pileScrollPane = new JScrollPane(pileTable) ;
        pileScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED) ;
        pileScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED) ;

        pileTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER)) ;
        pileTable.setDefaultRenderer(Pile.LinkType.class, new FoxtaRenderer(SwingConstants.CENTER)) ;
        pileTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT)) ;
        // Double cells take their display format from the pile table model, so formatting can
        // differ per column.
        pileTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(pileTableModel)) ;
        pileTable.setDefaultRenderer(Family.class, new FamilyTableCellRenderer()) ;
        pileTable.setDefaultRenderer(Color.class, new ColorRenderer(true)) ;
        pileTable.setDefaultEditor(Double.class, new SmartCellEditor()) ;
        pileTable.setDefaultEditor(Pile.LinkType.class, new GenericSmartCellEditor(new JComboBox(Pile.LinkType.values())) ) ;
        // The family combo is built from the variant's families as they are now; updateDataPanel
        // installs a new editor so that later family changes appear.
        pileTable.setDefaultEditor(Family.class, new GenericSmartCellEditor(getFamilyEditor())) ;

        JPanel buttonsPanel = new JPanel(new BorderLayout()) ;
        JLabel nbPileLabel = new JLabel(Resource.getLabel("nb_pieux")) ; //$NON-NLS-1$
        pileCountLabel = new JLabel(" " + pileTable.getModel().getRowCount()) ; //$NON-NLS-1$

        // One row of three cells holding, in order, the help buttons, the count caption and the
        // count value.
        JPanel labelPanel = new JPanel(new GridLayout(1,3)) ;

        JButton aide1Button = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_1") ; //$NON-NLS-1$
        aide1Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie_1", false, //$NON-NLS-1$
                    Images.AIDE_GROUPIE_1.getIcon(1f).getImage()) ;
            }
        }) ;

        JButton aide2Button = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_2") ; //$NON-NLS-1$
        aide2Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie_2", false, //$NON-NLS-1$
                    Images.AIDE_GROUPIE_2.getIcon(1f).getImage()) ;
            }
        }) ;

        JPanel aidePanel = new JPanel() ;
        aidePanel.add(aide1Button) ;
        aidePanel.add(aide2Button) ;

        labelPanel.add(aidePanel) ;
        labelPanel.add(nbPileLabel) ;
        labelPanel.add(pileCountLabel) ;

        actionButtonPanel = new ARMIEButtonsPanel(0, false, true) ;
        // Binds the button panel to the pile table, with a localized title.
        actionButtonPanel.setTable(pileTable,Resource.getLabel("table_pieux")) ;      //$NON-NLS-1$
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pileTable.getDirectTableModel().addDefaultRow() ;
                updateAffichage() ;
                notifyInputPanel() ;
            }
        }) ;
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // getSelectedRow returns -1 when nothing is selected; in that case the click only
                // refreshes the display.
                if(pileTable.getSelectedRow() > - 1) {
                    pileTable.getDirectTableModel().removeRow(pileTable.getSelectedRow()) ;
                }
                updateAffichage() ;
                notifyInputPanel() ;
            }
        }) ;
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clears the piles in the variant itself, bypassing the table model. A whole-table
                // event passed to the JTable then makes it re-read its rows. Because this call
                // goes to the JTable rather than through the model, the model listener above does
                // not run, so the refresh and notification follow explicitly.
                GroupiePlusAdvancedPileDataPanel.this.variant.removePiles() ;
                pileTable.tableChanged(new TableModelEvent(pileTable.getModel())) ;
                updateAffichage() ;
                notifyInputPanel() ;
            }
        }) ;
        actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Opens the advanced table editor with a generator that builds a clipboard wizard
                // having one extra column of Family values.
                new AdvancedTableEditor(MainFrame.getMainFrame(), pileTable, GroupiePlusAdvancedPileDataPanel.this, new AdvancedTableEditor.ClipboardInputWizardGenerator() {
                        public ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor advtableed) {
                                return new ClipboardInputWizard(advtableed, new ClipboardInputWizard.AdditionalColumn<Family>() {
                                    public Class<Family> getDestinationColumnClass() {
                                        return Family.class ;
                                    }
                                    public Family getValueForInputString(String input, int row) {
                                        try {
                                            // Pasted text is read as a number, truncated to an int
                                            // and treated as a 1-based family index. For example,
                                            // "2" or " 2.0 " both give index 2 and return
                                            // getFamily(1), the second family.
                                            int index = (int) Double.parseDouble(input.trim()) ;
                                            return GroupiePlusAdvancedPileDataPanel.this.variant.getFamily(index - 1) ;
                                        } catch (Exception e) {}
                                        return null ;
                                    }
                                }) ;
                        }
                }) ;
                // Refreshes the count and layout once the editor call returns.
                updateAffichage() ;
                notifyInputPanel() ;
            }
        }) ;
        buttonsPanel.add(labelPanel, "West") ; //$NON-NLS-1$
        buttonsPanel.add(actionButtonPanel, "East") ; //$NON-NLS-1$

        tablePanel = new JPanel(new BorderLayout()) ;
        tablePanel.add(pileScrollPane, "Center") ; //$NON-NLS-1$
        tablePanel.add(buttonsPanel, "South") ; //$NON-NLS-1$
        tablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("definition_pieux"))) ; //$NON-NLS-1$

        JPanel autreParametrePanel = new JPanel(new BorderLayout()) ;
        autreParametrePanel.add(tablePanel, "Center") ; //$NON-NLS-1$

        JPanel flowAutreParametrePanel = new JPanel(new BorderLayout()) ;
        flowAutreParametrePanel.add(autreParametrePanel, "Center") ; //$NON-NLS-1$

        mainPanel.add(flowAutreParametrePanel) ;
    }

    public void clearSelections() {
        pileTable.clearSelection() ;
    }

    public Sequence<ViewType> getViewTypes() {
        // Only the 3D view is offered, and it is also the default.
        return new SmartList<ViewType>().add2(ViewType._3D_VIEW);
    }

    public ViewType getDefaultViewType() {
        return ViewType._3D_VIEW ;
    }

    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        // X increases along the horizontal axis and Y decreases along the vertical axis; the
        // graphical bounds are given as four zeros.
        return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS)
                .setHorizontalLabel("X") //$NON-NLS-1$
                .setVerticalLabel("Y") //$NON-NLS-1$
                .setGraphicalBounds(new DefaultGraphicalBounds(0.0, 0.0, 0.0, 0.0))
                .build();
    }

    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION ;
    }

    /**
     * Replaces the family editor before refreshing, so the combo lists the variant's current
     * families.
     */
    public void updateDataPanel() {
        pileTable.setDefaultEditor(Family.class, new GenericSmartCellEditor(getFamilyEditor())) ;
        updateAffichage() ;
    }

    private void updateAffichage() {
        // Revalidating the scroll pane lets its viewport adapt after rows are added or removed;
        // the panel is then validated and repainted.
        pileCountLabel.setText(" " + pileTable.getModel().getRowCount()) ; //$NON-NLS-1$
        pileScrollPane.revalidate() ;
        validate() ;
        repaint() ;
    }

    /**
     * An empty pile list is rejected outright.
     */
    public boolean isCorrectlyFilled() {
        if(variant.getPileCount() == 0) return false ;
        for(int i=0 ; i<variant.getPileCount() ; i++) {
            // Stops at the first pile without a family. For example, with three piles where the
            // second has none, the method returns false at i = 1.
            if(variant.getPile(i).getNewFamily() == null) return false ;
        }
        return true ;
    }

    /**
     * Localized tooltip explaining what this tab requires when it is not correctly filled.
     */
    public String getErrorTooltip() {
        return Resource.getLabel("tip_groupie_onglet_pieux_plus_avance") ; //$NON-NLS-1$
    }

    public GraphicsPrintShot<GroupieVariant> getGraphicsPrintShot() {
        // The print shot reuses the main frame's current object visibilities and view type, not
        // the ones produced by this panel.
        return new GroupieGraphicsPrintShot(variant, this,
            MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
            MainFrame.getMainFrame().getGraphicalPanel().getViewType()) ;
    }

    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        // The terrain and the pile group are both listed as visible, whatever view type is passed
        // in.
        return new SmartList<FoxtaObjectVisibility>()
            .add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
            .add2(new DefaultFoxtaObjectVisibility(variant.getPilesGroup(), true)) ;
    }

    public MouseHoverInfo getMouseHoverInfo(Point p, Point2D pWorld, ViewType viewType) {
        // No hover information is provided for any point or view.
        return null ;
    }

    public JPanel getConfigurationPanel(ViewType viewType) {
        // No configuration panel is provided for any view.
        return null ;
    }

    private GUIFactory.PJComboBox<Family> getFamilyEditor() {
        // The array holds one more slot than there are families, because slot 0 is left null so
        // the user can pick "no family". For example, with two families the result is [null, f0,
        // f1].
        Family[] familys = new Family[variant.getFamilyCount() + 1] ;
        familys[0] = null ;
        for(int i=0 ; i<variant.getFamilyCount() ; i++) {
            familys[i+1] = variant.getFamily(i) ;
        }
        GUIFactory.PJComboBox<Family> result = GUIFactory.createComboBox(familys) ;
        result.setRenderer(new FamilyComboBoxRenderer()) ;
        return result ;
    }

    /**
     * Renders null family cells with a localized placeholder between "< " and " ! >" instead of an
     * empty cell, which makes piles missing a family easy to see.
     */
    private class FamilyTableCellRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable jTable, Object obj,
            boolean isSelected, boolean hasFocus, int row, int column) {

            // The superclass call sets selection colours and focus border first; only the text is
            // overridden afterwards.
            super.getTableCellRendererComponent(jTable, obj, isSelected, hasFocus, row, column);
            if(obj==null) {
                setText("< " + Resource.getLabel("pas_de_famille") + " ! >") ;
            } else {
                setText(obj.toString()) ;
            }
            return this;
        }
    }

    /**
     * Renders the combo's null entry with the same placeholder as the table, so the choice in the
     * editor matches what the cell shows afterwards.
     */
    private class FamilyComboBoxRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList jList, Object obj,
            int index, boolean isSelected, boolean cellHasFocus) {

            super.getListCellRendererComponent(jList, obj, index, isSelected, cellHasFocus);
            if(obj==null) {
                setText("< " + Resource.getLabel("pas_de_famille") + " ! >") ;
            } else {
                setText(obj.toString()) ;
            }
            return this;
        }
    }
}
