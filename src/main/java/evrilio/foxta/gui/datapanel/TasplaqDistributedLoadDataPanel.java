/*
 * Builds the load-input tab for a TASPLAQ variant and answers the graphical panel's questions
 * about how to draw it. The tab has two editable tables: distributed loads, linked to the
 * variant's distributed-load zone, and concentrated loads, linked to its concentrated-load zone.
 * Each table has add, delete, modify and delete-all buttons wired to actionPerformed. That method
 * edits the plate's load lists, either directly or through the table models. It can also run the
 * distributed-load wizard, which creates or regenerates a group of loads sharing one
 * producible-set serial; afterwards the method refreshes the group-edit button and notifies the
 * input panel. The other public methods use the plate mode to choose the offered views, drawing
 * bounds, local transform and object visibilities. The static wizardDataBank carries the last
 * wizard inputs from one creation-wizard run to the next.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultLocalTransformSpecification;
import evrilio.foxta.business.DefaultProducibleSet;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.SelectableContainer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.foxtaobject.AbstractPaintZone;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TasplaqConcentratedLoadTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqDistributedLoadTableModel;
import evrilio.foxta.gui.wizard.TasplaqDistributedLoadWizard;
import evrilio.foxta.gui.wizard.TasplaqDistributedLoadWizard.WizardResult;

/**
 * The inherited variant field is the model that every method reads and edits, and the panel itself
 * is the action listener for all of its buttons.
 */
public class TasplaqDistributedLoadDataPanel extends AbstractDataPanel<TasplaqVariant> implements ActionListener {
  
  /**
   * The selected row index of this table is used directly as an index into the plate's distributed
   * loads (getChargementsRepartis), so this code treats table row order and plate list order as
   * the same.
   */
  private final DynamicXTable _tableRepartis;
  private final ARMIEButtonsPanel pnlAjoutSuppRepartis;
  /**
   * Concentrated-load table. None of its rows take part in wizard groups, so it has no
   * group-related button logic.
   */
  private final DynamicXTable _tableNoeuds;
  private final ARMIEButtonsPanel pnlAjoutSuppNoeuds;
  
  /**
   * Opens the wizard to create a new group of distributed loads. It is enabled only when the plate
   * mode is usable in 3D.
   */
  private final JButton wizardButton;
  /**
   * Reopens the wizard for the group that the selected distributed-load row belongs to. It is
   * enabled only when that row's producible-set serial is non-zero.
   */
  private final JButton wizardButton2;
  
  /**
   * Shared by every instance. It stores the data bank of the last accepted wizard result and is
   * used to prefill the next creation wizard.
   */
  private static WizardDataBank wizardDataBank = null;
  
  public TasplaqDistributedLoadDataPanel(final TasplaqVariant variant) {
    super(Resource.getLabel("panel_data_chargements"), variant);
    // Resetting the shared bank here means that each newly built panel opens its creation wizard
    // without earlier inputs.
    wizardDataBank = null;

    // Repartis
    TasplaqDistributedLoadTableModel tableModelRepartis = new TasplaqDistributedLoadTableModel(this.variant);
    _tableRepartis = new DynamicXTable(tableModelRepartis);
    
    // Ties row selection to the variant's distributed-load zone. The zone is fetched on each call,
    // so whatever zone the variant currently holds is used.
    _tableRepartis.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(_tableRepartis) {
      public SelectableContainer getSelectableContainer() {
        return TasplaqDistributedLoadDataPanel.this.variant.getDistributedLoadZone();
      }
    });
    
    // Keeps the group-edit button in step with the selection: enabled only when a row is selected
    // and its load carries a non-zero serial. Any exception from the lookup disables the button
    // instead of propagating.
    _tableRepartis.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(final ListSelectionEvent e) {
        try {
          wizardButton2.setEnabled(_tableRepartis.getSelectedRow() > -1 && (TasplaqDistributedLoadDataPanel.this.variant.getPlate().getChargementsRepartis(_tableRepartis.getSelectedRow()).getProducibleSetSerial() != 0));
        }
        catch (Exception exc) {
          wizardButton2.setEnabled(false);
        }
      }
    });
    
    // Runs the same button check after every data change, because adding or removing rows can
    // change what the selected row points to. It then notifies the input panel of the edit.
    _tableRepartis.getDirectTableModel().addTableModelListener(new TableModelListener() {
      public void tableChanged(final TableModelEvent e) {
        try {
          wizardButton2.setEnabled(_tableRepartis.getSelectedRow() > -1 && (TasplaqDistributedLoadDataPanel.this.variant.getPlate().getChargementsRepartis(_tableRepartis.getSelectedRow()).getProducibleSetSerial() != 0));
        }
        catch (Exception exc) {
          wizardButton2.setEnabled(false);
        }
        notifyInputPanel();
      }
    });
    
    // on insere la table dans un scrollPane
    JScrollPane scrollPaneRepartis = new JScrollPane(_tableRepartis);
    scrollPaneRepartis.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPaneRepartis.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    // The same smart editor is installed for string, double and integer cells, so every editable
    // column type behaves alike.
    _tableRepartis.setDefaultEditor(String.class,  new SmartCellEditor());
    _tableRepartis.setDefaultEditor(Double.class,  new SmartCellEditor());
    _tableRepartis.setDefaultEditor(Integer.class, new SmartCellEditor());
    _tableRepartis.setDefaultRenderer(String.class,  new FoxtaRenderer(SwingConstants.CENTER));
    // Doubles are rendered through the table model so that each column can apply its own number
    // format.
    _tableRepartis.setDefaultRenderer(Double.class,  new ColumnedFormattedRenderer(tableModelRepartis));
    _tableRepartis.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));

    // on emballe la scrollPane dans un panel
    JPanel pnlRepartisTableEtAutres = new JPanel(new BorderLayout());
    pnlRepartisTableEtAutres.add(scrollPaneRepartis, BorderLayout.CENTER);
    
    pnlRepartisTableEtAutres.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("chargements_repartis"))); 
    
    
    // on cree le panel sud
    JPanel pnlSud = new JPanel(new BorderLayout());
    JPanel pnlWiz = new JPanel();
    
    wizardButton = GUIFactory.createButton(
        null,
        Images.ASSISTANT_CHARGES_REPARTIES.getIcon(0.25F),
        "tip_assistant_charges_reparties",
        GUIConstants.DIM_30_30
    );
    wizardButton.addActionListener(this);
    // The starting state matches updateDataPanel: creation through the wizard is offered only in
    // 3D plate mode.
    wizardButton.setEnabled(this.variant.getPlate().getPlateMode().isUsableInTasplaq3D());

    wizardButton2 = GUIFactory.createButton(
        null,
        Images.ASSISTANT_CHARGES_REPARTIES_MODIFIER.getIcon(0.25F),
        "tip_assistant_charges_reparties_modifier",
        GUIConstants.DIM_30_30
    );
    wizardButton2.addActionListener(this);
    // Starts disabled because no row is selected yet. The selection and model listeners turn it on
    // later.
    wizardButton2.setEnabled(false);

    JPanel pnlWizButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pnlWizButtons.add(wizardButton);
    pnlWizButtons.add(wizardButton2);
    
    pnlWiz.add(pnlWizButtons);
    
    pnlAjoutSuppRepartis = new ARMIEButtonsPanel(FlowLayout.LEFT);
    pnlAjoutSuppRepartis.setTable(_tableRepartis, Resource.getLabel("table_chargements_repartis"));
    
    pnlSud.add(pnlWiz, BorderLayout.WEST);
    
    pnlSud.add(pnlAjoutSuppRepartis, BorderLayout.EAST);
    
    // Routes the add, delete, modify and delete-all clicks for distributed loads to
    // actionPerformed.
    pnlAjoutSuppRepartis.setActionListener(this);
    
    // Enfin, on regroupe les 2 panels dans un panel central
    JPanel pnlTableEtSud = new JPanel(new BorderLayout());
    pnlTableEtSud.add(pnlRepartisTableEtAutres, BorderLayout.CENTER);
    
    pnlTableEtSud.add(pnlSud, BorderLayout.SOUTH);
    
    // Concentrated loads (lineic loads in 2D), below the distributed ones
    TasplaqConcentratedLoadTableModel tableModelNoeuds = new TasplaqConcentratedLoadTableModel(this.variant);
    _tableNoeuds = new DynamicXTable(tableModelNoeuds);
    _tableNoeuds.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(_tableNoeuds) {
      public SelectableContainer getSelectableContainer() {
        return TasplaqDistributedLoadDataPanel.this.variant.getConcentratedLoadZone();
      }
    });
    // Concentrated-load edits only need to reach the input panel; no button state depends on them.
    _tableNoeuds.getDirectTableModel().addTableModelListener(e -> notifyInputPanel());
    _tableNoeuds.setDefaultEditor(Double.class, new SmartCellEditor());
    _tableNoeuds.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
    _tableNoeuds.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModelNoeuds));
    JPanel pnlNoeuds = new JPanel(new BorderLayout());
    pnlNoeuds.add(new JScrollPane(_tableNoeuds), BorderLayout.CENTER);
    // Both the titled border and the table label use the concentrated-load zone's name, so
    // renaming the zone renames both.
    pnlNoeuds.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, variant.getConcentratedLoadZone().getName()));
    pnlAjoutSuppNoeuds = new ARMIEButtonsPanel(FlowLayout.LEFT);
    pnlAjoutSuppNoeuds.setTable(_tableNoeuds, variant.getConcentratedLoadZone().getName());
    pnlAjoutSuppNoeuds.setActionListener(this);
    JPanel pnlSudNoeuds = new JPanel(new BorderLayout());
    pnlSudNoeuds.add(pnlAjoutSuppNoeuds, BorderLayout.EAST);
    pnlNoeuds.add(pnlSudNoeuds, BorderLayout.SOUTH);

    // Distributed loads in the first row, concentrated loads in the second
    JPanel pnlTableEtAutres = new JPanel(new GridLayout(2, 1));
    pnlTableEtAutres.add(pnlTableEtSud);
    pnlTableEtAutres.add(pnlNoeuds);
    addCentralPanel(pnlTableEtAutres);
  }
  
  /**
   * Clears both tables' selections. Through the selection bridges, this can also reach the linked
   * zones.
   */
  public void clearSelections() {
    _tableRepartis.clearSelection();
    _tableNoeuds.clearSelection();
  }
  
  /**
   * Picks the offered views from the plate mode. TASDISQ is tested first, so a mode usable in both
   * TASDISQ and TASPLAN gets the two-view list. Any other mode gets only the global top view.
   */
  public Sequence<ViewType> getViewTypes() {
    List2<ViewType> result = new SmartList<ViewType>();
    
    if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
      
      result.add(ViewType.GLOBAL_TOP_REAL_VIEW); // TASDISQ : real
      result.add(ViewType.GLOBAL_FRONT_REAL_VIEW); // TASDISQ : real
    }
    else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
      result.add(ViewType.GLOBAL_TOP_REAL_VIEW);
      result.add(ViewType.LOCAL_TOP_REAL_VIEW);
      result.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
    }
    else {
      
      result.add(ViewType.GLOBAL_TOP_REAL_VIEW);
      
    }
    
    return result;
  }
  
  
  /**
   * Validates every distributed load against the rules for the plate mode, and fails on the first
   * bad row. An empty list passes. A row fails if its minimum X is negative, or if all of its
   * relevant load and stiffness values are exactly 0.0. For example, a TASDISQ row with charge 0.0
   * and surface stiffness 0.0 fails, while charge 0.0 with stiffness 5 passes.
   */
  public boolean isCorrectlyFilled() {
    if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
      for(int i=0; i<variant.getPlate().getNbChargesReparties(); i++) {
        if (variant.getPlate().getChargementsRepartis(i).getMinX() < 0) {
          return false;
        }
        double raideurSurf = variant.getPlate().getChargementsRepartis(i).get(ZoneValue.ValueType.RAIDEUR_SURF_ZONE);
        if ((variant.getPlate().getChargementsRepartis(i).get(ZoneValue.ValueType.CHARGE_ZONE) == 0.0) &&
            (raideurSurf == 0.0)) {
          return false;
        }
      }
    }
    else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
      // In TASPLAN the load is described by a start value and an end value. A row is valid if
      // either of them, or the surface stiffness, is non-zero.
      double debut, fin;
      for(int i=0; i<variant.getPlate().getNbChargesReparties(); i++) {
        if (variant.getPlate().getChargementsRepartis(i).getMinX() < 0) {
          return false;
        }
        double raideurSurf = variant.getPlate().getChargementsRepartis(i).get(ZoneValue.ValueType.RAIDEUR_SURF_ZONE);
        debut = variant.getPlate().getChargementsRepartis(i).get(ZoneValue.ValueType.CHARGE_DEBUT_ZONE);
        fin = variant.getPlate().getChargementsRepartis(i).get(ZoneValue.ValueType.CHARGE_FIN_ZONE);
        if ((debut == 0.0) &&
            (fin == 0.0) &&
            (raideurSurf == 0.0)) {
          return false;
        }
      }
    }
    else {
      
    
    // Fallback for all other modes. Only this branch also rejects a negative minimum Y.
    for(int i=0; i<variant.getPlate().getNbChargesReparties(); i++) {
      if (variant.getPlate().getChargementsRepartis(i).getMinX() < 0) {
        return false;
      }
      if (variant.getPlate().getChargementsRepartis(i).getMinY() < 0) {
        return false;
      }
      double charge = variant.getPlate().getChargementsRepartis(i).get(ZoneValue.ValueType.CHARGE_ZONE);
      double raideurSurf = variant.getPlate().getChargementsRepartis(i).get(ZoneValue.ValueType.RAIDEUR_SURF_ZONE);
      if ((charge == 0.0) &&
          (raideurSurf == 0.0)) {
        return false;
      }
    }
    
    
    }
    // Reached when there are no rows or when every row passed the checks for its mode.
    return true;
  }
  
  public String getErrorTooltip() {
    return Resource.getLabel("tip_tasplaq_onglet_charges_rep");
  }
  
  /**
   * Plates in 2D mode are first shown in the front view; every other mode starts in the global top
   * view.
   */
  public ViewType getDefaultViewType() {
    if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
      return ViewType.GLOBAL_FRONT_REAL_VIEW;
    }
    else {
      return ViewType.GLOBAL_TOP_REAL_VIEW;
    }
  }
  
  /**
   * Computes the drawing bounds and axis setup. The front view works in X and Z, with Z divided by
   * a ratio; the top view works in X and Y without a ratio. In both views the bounds start from
   * the mesh length and then grow to include each visible group of loads.
   */
  public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
    if (viewType.isFrontView()) {
      // Generates the automatic mesh on every call and reads its total X length. A length of 0.0
      // is replaced by the fixed 13.33, so the later division that computes xyRatio never divides
      // by zero.
      double xLgMaillage = ((Automatic2DMesh) variant.generateAutomaticMesh()).getTotalXLength();
      if (xLgMaillage == 0.0) {
        xLgMaillage = 13.33;
      }
      
      double epaisseurMax = 0.0;
      // Takes the largest thickness among the compiled 2D material zones. A zone without a
      // thickness value counts as 1.0.
      ZoneValue[] tabAllZoneValues = (ZoneValue[]) variant.getPlate().getZonesMateriau().toArray(new ZoneValue[variant.getPlate().getZonesMateriau().size()]);
      for (ZoneValue value : AbstractPaintZone.getCompiledZoneValuesFor2D(tabAllZoneValues)) {
        if (value.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0) > epaisseurMax) {
          epaisseurMax = value.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0);
        }
      }
      
      // A zero thickness would make xyRatio zero, so it is forced to 1.0.
      if (epaisseurMax == 0.0) {
        epaisseurMax = 1.0;
      }
      
      // Vertical coordinates are divided by this ratio, so the plate's drawn height, epaisseurMax
      // / xyRatio, is always xLgMaillage / 10. For example, thickness 0.5 and length 20 give a
      // ratio of 0.25 and a drawn height of 2.
      double xyRatio = 10 * epaisseurMax / xLgMaillage;
      GraphicalBounds gb;
      
      // In TASDISQ the horizontal span starts at 0. Other modes start at the plate's X coordinate.
      // The vertical span runs from the terrain reference level to that level plus the thickness,
      // both scaled by the ratio.
      if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
        gb = new DefaultGraphicalBounds(0, xLgMaillage,
            variant.getTerrain().getReferenceCotation() / xyRatio,
            (variant.getTerrain().getReferenceCotation() + epaisseurMax) / xyRatio
        );
      }
      else {
        gb = new DefaultGraphicalBounds(variant.getPlate().getCoordinates().getX(),
            variant.getPlate().getCoordinates().getX() + xLgMaillage,
            variant.getTerrain().getReferenceCotation() / xyRatio,
            (variant.getTerrain().getReferenceCotation() + epaisseurMax) / xyRatio
        );
      }
      
      // Marges de visibilite
      
      if (variant.isExternalLoadsEnabled() && 
          visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
        for (int i=0; i<variant.getExternalLoadCount(); i++) {
          SoilDistributedLoad externalLoad = variant.getExternalLoad(i);
          
          DefaultGraphicalBounds defaultGraphicalBounds = new DefaultGraphicalBounds(
              externalLoad.getCoordinates().getX(),
              externalLoad.getCoordinates().getX() + externalLoad.getXLength(),
              externalLoad.getCoordinates().getZ() / xyRatio,
              (externalLoad.getCoordinates().getZ() / xyRatio + 3.33)
          );
          
          gb.setAsUnionWith(defaultGraphicalBounds);
        }
      }
      
      
      // CHARGEMENTS CONCENTRES
      if (visibilityProvider.isFoxtaObjectVisible(variant.getConcentratedLoadZone())) {
        for(int i=0;i<variant.getPlate().getNbChargesNoeuds();i++) {
          ZoneValue values = variant.getPlate().getChargesNoeuds(i);
          try {
            DefaultGraphicalBounds defaultGraphicalBounds = new DefaultGraphicalBounds(
                values.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                values.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                (variant.getPlate().getCoordinates().getZ() / xyRatio) - 3.33 * xLgMaillage / 5, 
                ((variant.getPlate().getCoordinates().getZ() + epaisseurMax) / xyRatio) + (3.33 * xLgMaillage / 5)
            );
            
            gb.setAsUnionWith(defaultGraphicalBounds);
          }
          catch (IndexOutOfBoundsException iobe) {
            
          }
        }
      }
      
      // CHARGEMENTS REPARTIS
      if (visibilityProvider.isFoxtaObjectVisible(variant.getDistributedLoadZone())) {
        for(int i=0;i<variant.getPlate().getNbChargesReparties();i++) {
          ZoneValue values = variant.getPlate().getChargementsRepartis(i);
          try {
            DefaultGraphicalBounds defaultGraphicalBounds = new DefaultGraphicalBounds(
                values.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                values.getMaxX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
                (variant.getPlate().getCoordinates().getZ() / xyRatio) - 3.33 * xLgMaillage / 5, 
                ((variant.getPlate().getCoordinates().getZ() + epaisseurMax) / xyRatio) + (3.33 * xLgMaillage / 5)
            );
            gb.setAsUnionWith(defaultGraphicalBounds);
          }
          catch (IndexOutOfBoundsException iobe) {
            
          }
        }
      }
      
      // Only the front view passes xyRatio to the builder, so the renderer can undo the vertical
      // scaling.
      return CoordinateSystemInfoBuilder
      .instance()
      .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
      .setHorizontalCoordinateSystemType(
          CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS
      )
      .setVerticalCoordinateSystemType(
          CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS
      )
      .setHorizontalLabel("X")
      .setVerticalLabel("Z")
      .setGraphicalBounds(gb)
      .setXYRatio(xyRatio)
      .build();
    }
    else {
      // Top-view branch. It uses the same mesh length and the same 13.33 fallback, but no
      // thickness or ratio.
      Automatic2DMesh mesh;
      
      mesh = ((Automatic2DMesh) variant.generateAutomaticMesh());
      
      Plate plate = variant.getPlate();
      
      double xLgMaillage = mesh.getTotalXLength();
      if (xLgMaillage == 0.0) {
        xLgMaillage = 13.33;
      }
      
      GraphicalBounds gb;
      // TASDISQ gets a square centred on the origin, ±xLgMaillage on both axes. Other modes span
      // the plate's X range, with Y fixed at -13.33 to 20.0.
      if (plate.getPlateMode().isUsableInTasdisq()) {
        gb = new DefaultGraphicalBounds(
            -xLgMaillage,
            xLgMaillage,
            -xLgMaillage,
            xLgMaillage
        );
      }
      else {
        gb = new DefaultGraphicalBounds(
            plate.getCoordinates().getX(),
            plate.getCoordinates().getX() + xLgMaillage,
            -13.33,
            20.0
        );
      }
      
      
      // Marges de visibilite
      
      if (variant.isExternalLoadsEnabled() && visibilityProvider.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
        for (int i=0; i<variant.getExternalLoadCount(); i++) {
          SoilDistributedLoad externalLoad = variant.getExternalLoad(i);
          
          DefaultGraphicalBounds defaultGraphicalBounds = null;
          if (plate.getPlateMode().isUsableInTasdisq()) {
            defaultGraphicalBounds = new DefaultGraphicalBounds(
                -externalLoad.getCoordinates().getX() - externalLoad.getXLength(),
                externalLoad.getCoordinates().getX() + externalLoad.getXLength(),
                -externalLoad.getCoordinates().getX() - externalLoad.getXLength(),
                externalLoad.getCoordinates().getX() + externalLoad.getXLength()
            );
          }
          else {
            defaultGraphicalBounds = new DefaultGraphicalBounds(
                externalLoad.getCoordinates().getX(),
                externalLoad.getCoordinates().getX() + externalLoad.getXLength(),
                -13.33,
                20.0
            );
            
          }
          gb.setAsUnionWith(defaultGraphicalBounds);
        }
      }
      
      // Local views move the bounds left by the plate's X so that the plate starts at 0. For
      // example, bounds from 4 to 24 become 0 to 20, and Y is unchanged. The bounding rectangle of
      // the moved shape replaces gb.
      if (viewType.isLocal()) {
        AffineTransform gat = AffineTransform.getTranslateInstance(-plate.getCoordinates().getX(), 0);
        
        gb = new DefaultGraphicalBounds(gat.createTransformedShape(new BoundsShapeBridge(gb)).getBounds2D());
      }
      
      // The top view sets no xyRatio and labels its vertical axis Y.
      CoordinateSystemInfo result = CoordinateSystemInfoBuilder
      .instance()
      .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
      .setHorizontalCoordinateSystemType(
          CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS
      )
      .setVerticalCoordinateSystemType(
          CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS
      )
      .setHorizontalLabel("X")
      .setVerticalLabel("Y")
      .setGraphicalBounds(gb)
      .build();
      
      return result;
    }
  }
  
  /**
   * Modes are tested in order: TASPLAQ, then TASDISQ, then TASPLAN. Only TASPLAQ without symmetry
   * uses the plate's orientation together with its X and Y position. TASPLAN shifts by X only, and
   * every other case uses the default specification.
   */
  public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
    if (variant.getPlate().getPlateMode().isUsableInTasplaq()) {
      if (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
        return new DefaultLocalTransformSpecification(
            variant.getPlate().getOrientation(),
            variant.getPlate().getCoordinates().getX(),
            variant.getPlate().getCoordinates().getY()
        );
      }
      else {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
      }
    }
    else if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
      return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }
    else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
      return new DefaultLocalTransformSpecification(
          0,
          variant.getPlate().getCoordinates().getX(),
          0
      );
    }
    else {
      return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }
  }
  
  /**
   * Called from outside to re-sync both wizard buttons with the plate mode. The conditions
   * short-circuit, so the load lookup runs only in 3D mode with a selected row.
   */
  public void updateDataPanel() {
    wizardButton.setEnabled(this.variant.getPlate().getPlateMode().isUsableInTasplaq3D());
    wizardButton2.setEnabled(
        this.variant.getPlate().getPlateMode().isUsableInTasplaq3D() &&
        _tableRepartis.getSelectedRow() > -1 && 
        (variant.getPlate().getChargementsRepartis(_tableRepartis.getSelectedRow()).getProducibleSetSerial() != 0)
    );
  }
  
  /**
   * Handles the table buttons in the first if-chain and the wizard buttons in a separate one.
   * After that, every path except the early return in the group-edit branch refreshes the
   * group-edit button, revalidates the scroll pane, notifies the input panel and repaints.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
  
    if (source == pnlAjoutSuppRepartis.addButton) {
      _tableRepartis.getDirectTableModel().addDefaultRow();
      
    }
    else if (source == pnlAjoutSuppRepartis.deleteButton) {
      // choix starts at 1, meaning "only the selected row", so a load outside any group is deleted
      // without a dialog. Group members get a three-option dialog: 0 deletes the whole group, 1
      // deletes only the selected row, 2 cancels. Closing the dialog returns -1, and nothing is
      // deleted.
      if(_tableRepartis.getSelectedRow()>-1) {
        String[] listeChoix = { Resource.getLabel("tout_le_groupe"), Resource.getLabel("juste_le_selectionne"), Resource.getLabel("menu_annuler") };
        
        int choix = 1;
        
        if (variant.getPlate().getChargementsRepartis(_tableRepartis.getSelectedRow()).getProducibleSetSerial() != 0) {
          choix = JOptionPane.showOptionDialog(
              MainFrame.getMainFrame(),
              Resource.getLabel("suppression_question"),
              Resource.getLabel("suppression"),
              JOptionPane.YES_NO_CANCEL_OPTION,
              JOptionPane.QUESTION_MESSAGE,
              null,
              listeChoix,
              listeChoix[0]
          );
        }
        
        if (choix == 1) {
          _tableRepartis.getDirectTableModel().removeRow(_tableRepartis.getSelectedRow());
          
        }
        else if (choix == 0) {
          // The serial is read before any removal, while the selected row still points at the
          // clicked load.
          long id = variant.getPlate().getChargementsRepartis(_tableRepartis.getSelectedRow()).getProducibleSetSerial();
          
          // Loops backwards so that removing an entry does not shift the indices of entries not
          // yet checked. These removals act on the plate list directly, not through the table
          // model.
          for(int i=variant.getPlate().getNbChargesReparties()-1; i>=0; i--) {
            if (variant.getPlate().getChargementsRepartis(i).getProducibleSetSerial() == id) {
              variant.getPlate().removeChargementReparti(i);
            }
          }
        }
      }
    }
    else if(source == pnlAjoutSuppRepartis.modifyButton) {
      new AdvancedTableEditor(MainFrame.getMainFrame(), _tableRepartis, this);
    }
    else if (source == pnlAjoutSuppRepartis.deleteAllButton) {
      _tableRepartis.getDirectTableModel().removeAllRows();
    }
    else if (source == pnlAjoutSuppNoeuds.addButton) {
      _tableNoeuds.getDirectTableModel().addDefaultRow();
    }
    else if (source == pnlAjoutSuppNoeuds.deleteButton && _tableNoeuds.getSelectedRow() > -1) {
      _tableNoeuds.getDirectTableModel().removeRow(_tableNoeuds.getSelectedRow());
    }
    else if (source == pnlAjoutSuppNoeuds.modifyButton) {
      new AdvancedTableEditor(MainFrame.getMainFrame(), _tableNoeuds, this);
    }
    else if (source == pnlAjoutSuppNoeuds.deleteAllButton) {
      _tableNoeuds.getDirectTableModel().removeAllRows();
    }
    
    // Creates a new group. The last accepted bank, if there is one, prefills the wizard. An
    // invalid bank is ignored and the wizard is still shown.
    if (source == wizardButton) {
      TasplaqDistributedLoadWizard wizard = new TasplaqDistributedLoadWizard();
      
      if (wizardDataBank != null) {
        try {
          wizard.restoreFromDataBank(wizardDataBank);
        }
        catch (WizardDataBank.InvalidDataBankException idbe) {
          // nothing to do
        }
      }
      
      wizard.setVisible(true);
      
      WizardResult wizResult = wizard.getWizardResult();
      
      // Unless the wizard returns DO_NOTHING, its bank becomes the shared bank and seeds a new
      // producible set on the plate. Each generated load is tagged with that set's serial and
      // appended to the end of the list.
      if (wizResult.getDistributedLoadsImportType() != WizardResult.DistributedLoadsImportType.DO_NOTHING) {
        wizardDataBank = wizResult.getDataBank();
        
        ProducibleSet producibleSet = new DefaultProducibleSet(wizardDataBank);
        variant.getPlate().addProducibleSet(producibleSet);
        
        ZoneValue[] zvExts = wizResult.getDistributedLoads();
        
        for (int i=0; i<zvExts.length; i++) {
          zvExts[i].setProducibleSetSerial(producibleSet.getSerial());
          variant.getPlate().addChargementReparti(zvExts[i]);
        }
      }
    }
    else if (source == wizardButton2) {
      // The selection is checked again here, because the button state can be stale. A bad
      // selection disables the button and returns early, which skips the common refresh at the end
      // of the method.
      int selectedRow = _tableRepartis.getSelectedRow();
      
      if ((selectedRow < 0) ||
         (selectedRow >= variant.getPlate().getNbChargesReparties()) ||
         ((variant.getPlate().getChargementsRepartis(selectedRow).getProducibleSetSerial() == 0))) {
        
        wizardButton2.setEnabled(false);
        
        repaint();
        return;
      }
      else {
        
        // Finds the selected row's group through its serial and opens the wizard with that group's
        // index. If the stored bank is invalid, a wizard with the same index is opened without
        // restored data.
        ProducibleSet selectedSet = variant.getPlate().getProducibleSet(variant.getPlate().getChargementsRepartis(selectedRow).getProducibleSetSerial());
        
        WizardResult wizResult;
        try {
          TasplaqDistributedLoadWizard wizard = new TasplaqDistributedLoadWizard(variant.getPlate().getIndexOfProducibleSet(selectedSet));
          wizard.restoreFromDataBank(selectedSet.getDataBank());
          wizard.setVisible(true);
          wizResult = wizard.getWizardResult();
        }
        catch (WizardDataBank.InvalidDataBankException idbe) {
          TasplaqDistributedLoadWizard wizard = new TasplaqDistributedLoadWizard(variant.getPlate().getIndexOfProducibleSet(selectedSet));
          wizard.setVisible(true);
          wizResult = wizard.getWizardResult();
        }
        
        // Regenerates the group in place. The old members are collected, with the first index
        // remembered, and removed backwards. The old set is then replaced by one built from the
        // new bank, and the new loads are inserted from the remembered index. For example, a group
        // at indices 2, 3 and 5 is removed, and four new loads are inserted at 2 to 5, ahead of
        // the loads that followed.
        if (wizResult.getDistributedLoadsImportType() != WizardResult.DistributedLoadsImportType.DO_NOTHING) {
          wizardDataBank = wizResult.getDataBank();
          
          
          ProducibleSet setPrimaire = new DefaultProducibleSet(wizardDataBank);
          
          int indexASelectionner = -1;
          
          List2<Integer> indicesAEnlever = new SmartList<Integer>();
          
          for(int i=0; i<variant.getPlate().getNbChargesReparties(); i++) {
            ZoneValue zoneVal = variant.getPlate().getChargementsRepartis(i);
            
            if (zoneVal.getProducibleSetSerial() == selectedSet.getSerial()) {
              if (indexASelectionner == -1) {
                indexASelectionner = i;
              }
              zoneVal.setProducibleSetSerial(0);
              indicesAEnlever.add(new Integer(i));
            }
          }
          // Removes in reverse order so that the collected indices stay valid while entries are
          // removed.
          for(int j=indicesAEnlever.size()-1; j>=0; j--) {
            variant.getPlate().removeChargementReparti(indicesAEnlever.get(j));
          }
          
          variant.getPlate().replaceProducibleSetBy(selectedSet, setPrimaire);
          
          ZoneValue[] zvExts = wizResult.getDistributedLoads();
          
          for (int i=0; i<zvExts.length; i++) {
            zvExts[i].setProducibleSetSerial(setPrimaire.getSerial());
            // The post-increment places each generated load right after the previous one, so the
            // new group stays contiguous.
            variant.getPlate().addChargementRepartiAtIndex(zvExts[i], indexASelectionner++);
          }
        }
      }
    }
    
    
    // Final button refresh for every handled action. It repeats the selection-listener rule,
    // including turning any exception into a disabled button.
    try {
      wizardButton2.setEnabled(
          (_tableRepartis.getSelectedRow() > -1) && 
          (variant.getPlate().getChargementsRepartis(_tableRepartis.getSelectedRow()).getProducibleSetSerial() != 0)
      );
    }
    catch (Exception exc) {
      wizardButton2.setEnabled(false);
    }
    
    ((JScrollPane) _tableRepartis.getParent().getParent()).revalidate();
    notifyInputPanel();
    repaint();
  }
  
  /**
   * The print shot takes the graphical panel's current visibilities and view type, so it prints
   * what is on screen.
   */
  public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
    return new TasplaqGraphicsPrintShot(
        variant,
        this,
        MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
        MainFrame.getMainFrame().getGraphicalPanel().getViewType()
    );
  }
  
  /**
   * Every branch shows the plate zone, the distributed-load zone and the disabling zone, and hides
   * the other entries. The horizontal and vertical lineic groups appear only in 3D mode. The
   * plasticized and unstuck node zones appear only when avances are active and manual decollement
   * is set. The external-loads group appears only when external loads are enabled. The viewType
   * argument does not change the result.
   */
  public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
    final List2<FoxtaObjectVisibility> result = new SmartList<FoxtaObjectVisibility>();
    
    if (variant.isExternalLoadsEnabled()) {
      if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
        }
        else {
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
        }
      }
      else {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
        }
        else {
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
        }
      }
    }
    else {
      if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
        }
        else {
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
        }
      }
      else {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getHorizontalLineicLoadsGroup(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getVerticalLineicLoadsGroup(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
        }
        else {
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
          result.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
          result.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
        }
      }
    }
    return result;
  }
  
  /**
   * Supplies no hover information for any location or view; callers receive null.
   */
  @Override
	public MouseHoverInfo getMouseHoverInfo(Point location, Point2D modelCoordinates,
			ViewType viewType) {
		return null;
	}
  
  /**
   * Supplies no configuration panel for any view; callers receive null.
   */
  @Override
	public JPanel getConfigurationPanel(ViewType viewType) {
		return null;
	}
}
