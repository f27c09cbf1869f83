/*
 * Builds the loads tab of a TasseldoVariant: a table over TasseldoLoadTableModel, two load-wizard
 * buttons, a help button and the add/delete edit buttons. It also gives the graphical panel what
 * it needs to draw the tab: three view types, a coordinate system per view and the visibility of
 * the calculation points. The panel is the listener of both wizard buttons and the edit panel, so
 * their clicks all end in actionPerformed, which relays the change to the input panel.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CalculationPointGroup;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TasseldoLoadTableModel;

/**
 * Implements ActionListener so the panel itself receives clicks from the wizard buttons and the
 * edit button panel.
 */
public class TasseldoLoadDataPanel extends AbstractDataPanel<TasseldoVariant> implements ActionListener {

    // table des chargements
    private final DynamicXTable table;
    
    // Les boutons d'edition de la table et de l'assistant charges
    private final ARMIEButtonsPanel pnlAjoutSupp;
    /**
     * The second wizard button starts disabled.
     */
    private final JButton wizardButton, wizardButton2;
    
    // Données importées par le wizard
    private static WizardDataBank wizardDataBank;
    
    
    public TasseldoLoadDataPanel(TasseldoVariant variant){
        super(Resource.getLabel("panel_data_chargements"), variant);
        // The field is static, so it is shared by all instances, and each new panel resets it to
        // null.
        wizardDataBank = null;
        
        TasseldoLoadTableModel model = new TasseldoLoadTableModel(this.variant);
        table = new DynamicXTable(model);
        JScrollPane scroll = new JScrollPane(table);
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        scroll.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
        // Only Double cells get an editor here.
        table.setDefaultEditor(Double.class, new SmartCellEditor());
        
        table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
        table.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
        table.setDefaultRenderer(String.class, new FoxtaRenderer(JLabel.CENTER));
        
        JPanel pnlTab = new JPanel(new BorderLayout());
        pnlTab.add(scroll, BorderLayout.CENTER);
        pnlTab.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("chargements_bordure")));
        
        
        // panneau Sud
        JPanel pnlComb = new JPanel(new BorderLayout());
        // panneau regroupant les boutons d'import
        JPanel pnlImportBtn = new JPanel();
        // A GridLayout with a fixed row count adds columns as components are added, so the two
        // wizard buttons end up side by side.
        JPanel pnlBtn = new JPanel(new GridLayout(1, 1));
        wizardButton = GUIFactory.createButton(null, Images.ASSISTANT_CHARGES.getIcon(0.25f), "tip_assistant_charges", GUIConstants.DIM_30_30);
        wizardButton.addActionListener(this);
        pnlBtn.add(wizardButton);
        wizardButton2 = GUIFactory.createButton(null, Images.ASSISTANT_CHARGES_MODIFIER.getIcon(0.25f), "tip_assistant_charges_modifier", GUIConstants.DIM_30_30);
        wizardButton2.setEnabled(false);
        wizardButton2.addActionListener(this);
        pnlBtn.add(wizardButton2);
        pnlBtn.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        pnlImportBtn.add(pnlBtn);
        // Aide charges
        final JButton btnAide=GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_charges_tasseldo");
        btnAide.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_charges_tasseldo", false, Images.AIDE_CHARGES_TASSELDO.getIcon(1.0f).getImage());
            }
        });
        // 20-pixel gap between the wizard buttons and the help button.
        pnlImportBtn.add(Box.createHorizontalStrut(20));
        pnlImportBtn.add(btnAide);
        // Les boutons de manipulation des données de la table
        this.pnlAjoutSupp = new ARMIEButtonsPanel(0);
        this.pnlAjoutSupp.setTable(table, Resource.getLabel("table_chargements"));
        // CONSTRUCTION
        pnlComb.add(pnlImportBtn, BorderLayout.WEST);
        pnlComb.add(pnlAjoutSupp, BorderLayout.EAST);
        
        // CONSTRUCTION
        pnlAjoutSupp.setActionListener(this);
        JPanel pnlMid = new JPanel(new BorderLayout());
        pnlMid.add(pnlTab, BorderLayout.CENTER);
        pnlTab.add(pnlComb, BorderLayout.SOUTH);
        // A 2×1 grid holding one child puts the loads panel in the upper half and leaves the lower
        // half empty.
        JPanel pnlSud = new JPanel(new GridLayout(2, 1));
        pnlSud.add(pnlMid);
        this.addCentralPanel(pnlSud);
    }
    
    // Méthodes requises par INTERFACE FoxtaDataPanel
    @Override
    public void clearSelections() {
        this.table.clearSelection();
    }
    
    @Override
    public Sequence<ViewType> getViewTypes() {
        // The tab offers a top view and two front views.
        return new SmartList().add2(ViewType.GLOBAL_TOP_REAL_VIEW).add2(ViewType.GLOBAL_X_FRONT_REAL_VIEW).add2(ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
    }
    
    @Override
    public ViewType getDefaultViewType() {
        return ViewType.GLOBAL_TOP_REAL_VIEW;
    }
    
    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType vt, VisibilityProvider vp) {
        
        // Bounds are grown only in the top view when the calculation points are visible: each
        // point is added as a zero-size rectangle. Points (0,0) and (4,2) give X 0 to 4 and Y 0 to
        // 2. The front views keep the initial bounds.
        GraphicalBounds bd = new DefaultGraphicalBounds(true);
        if (vp.isFoxtaObjectVisible(this.variant.calculationPointsProperty().get()) && vt == ViewType.GLOBAL_TOP_REAL_VIEW) for (int i=0; i<this.variant.calculationPointsProperty().get().getCalculationPointCount(); ++i) {
            CalculationPoint pc = this.variant.calculationPointsProperty().get().getCalculationPoint(i);
            bd.setAsUnionWith(new Rectangle2D.Double(pc.getX(), pc.getY(), 0.0, 0.0));
        }
        
        // Axis labels depend on the view: X/Y for the top view, Y/Z for the X front view, and X/Z
        // for the Y front view or any other view. All axes increase.
        if(vt == ViewType.GLOBAL_TOP_REAL_VIEW){
            return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(bd).build();
        }
        if(vt == ViewType.GLOBAL_X_FRONT_REAL_VIEW){
            return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("Y").setVerticalLabel("Z").setGraphicalBounds(bd).build();
        }
        return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Z").setGraphicalBounds(bd).build();
    }
    
    @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType vt) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }
    
    /**
     * Nothing here needs to be refreshed from the variant.
     */
    @Override
    public void updateDataPanel() {
        
    }

    /**
     * The loads tab never blocks validation; getErrorTooltip supplies its message.
     */
    public boolean isCorrectlyFilled() {
        return true;
    }
    
    public String getErrorTooltip() {
        return Resource.getLabel("tip_tasseldo_onglet_loads");
    }
    
    
    /**
     * Boutons de l'assistant charges et d'edition de la table
     * @param actionEvent Evènement
     */
    public void actionPerformed(ActionEvent actionEvent){
        // The handler does not branch on the button: for each click it revalidates the table's
        // scroll pane (the table's parent is the viewport, and the viewport's parent is the scroll
        // pane), notifies the input panel and repaints.
        Object src=actionEvent.getSource();
        ((JScrollPane)table.getParent().getParent()).revalidate();
        notifyInputPanel();
        repaint();
    }
    
    @Override
    public GraphicsPrintShot<TasseldoVariant> getGraphicsPrintShot() {
        // The print shot uses the visibilities and view type currently set on the main graphical
        // panel.
        return new TasseldoGraphicsPrintShot(this.variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }
    
    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType vt) {
        // Only the calculation points are listed, and they are visible by default.
        return new SmartList().add2(new DefaultFoxtaObjectVisibility(this.variant.calculationPointsProperty().get(), true));
    }
    
    @Override
    public MouseHoverInfo getMouseHoverInfo(Point p, Point2D pt, ViewType vt) {
        // No hover information is given for this tab.
        return null;
    }
    
    @Override
    public JPanel getConfigurationPanel(ViewType vt) {
        // No configuration panel is offered for any view.
        return null;
    }
    

}
