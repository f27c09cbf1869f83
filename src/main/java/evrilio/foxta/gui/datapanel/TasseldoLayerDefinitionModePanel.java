/*
 * Builds the Swing panel where a TasseldoVariant's soil layers are edited, through a table and
 * three spinners (top of the first layer, effective vertical constraint, groundwater cotation),
 * with the layer and subdivision counts shown below. Each spinner change writes its value straight
 * into the variant. Each change to the table model refreshes the counts. Both then call
 * parent.notifyInputPanel(). updateDataPanel pushes the variant's values back into the widgets and
 * turns editing on or off according to database synchronization, and isCorrectlyFilled checks the
 * layer data before the input is accepted.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.foxta.business.foxtaobject.Groundwater;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.TasseldoSoilTableModel;
import evrilio.foxta.gui.wizard.DatabaseViewer;

/**
 *
 * Panneau de l'onglet "Couches de sol" dans TASSELDO.
 *
 */
public class TasseldoLayerDefinitionModePanel extends JPanel {

    
    // DONNEES 
    private final TasseldoVariant variant;

    // PERE 
    private final TasseldoSoilDataPanel parent;
    
    // GRAPHISME 
    private final JScrollPane tableScrollPane;
    /**
     * Table over a TasseldoSoilTableModel built on the variant; every change to its model triggers
     * updateDisplay and a parent notification.
     */
    private final DynamicXTable table;
    
    /**
     * Each spinner starts from the variant's current value and, once its listener is attached,
     * writes every new value back into the variant.
     */
    private final JSpinner referenceCotationSpinner, effectiveVerticalConstraintSpinner, groundwaterCotationSpinner;
    
    /**
     * Value labels for the layer count and the total subdivision count, rewritten by
     * updateDisplay.
     */
    private final JLabel jlNbCouches, jlNbDecoupages;
    /**
     * Add, delete, modify, delete-all and export buttons for the table; editing is disabled while
     * the variant is synchronized with a database.
     */
    private final ARMIEButtonsPanel pnlAjoutSupp;
    
    
    /**
     * Construction du panneau
     * @param variant Les donnees
     * @param parent Le parent
     */
    public TasseldoLayerDefinitionModePanel(TasseldoVariant variant, TasseldoSoilDataPanel parent){
        
        // The fields must be assigned before the rest of the constructor runs, because
        // getSommeSubdivisions (used further down for the initial count) reads this.variant.
        this.variant = variant;
        this.parent = parent;
        
        
        // Construction du LAYOUT
        this.setLayout(new BorderLayout());
        
        // LA TABLE
        TasseldoSoilTableModel model = new TasseldoSoilTableModel(variant);
        this.table = new DynamicXTable(model);
        // A null tooltip removes it, so the synchronization warning only appears on a synchronized
        // variant.
        this.table.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        // LE SCROLL DE LA TABLE
        tableScrollPane = new JScrollPane(table);
        tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        tableScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
        // TITRE DU PANNEAU DU HAUT
        JPanel panPrincipal = new JPanel(new BorderLayout());
        panPrincipal.add(tableScrollPane, BorderLayout.CENTER);
        panPrincipal.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_couches_sol")));
        
        // LES RENDERERS , EDITOR POUR LA TABLE
        table.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
        table.setDefaultRenderer(String.class, new FoxtaRenderer(JLabel.LEFT));
        table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
        table.setDefaultRenderer(Color.class, new ColorRenderer());
        
        table.setDefaultEditor(Integer.class, new SmartCellEditor());
        table.setDefaultEditor(String.class, new SmartCellEditor());
        table.setDefaultEditor(Double.class, new SmartCellEditor());
        table.setDefaultEditor(Color.class, new ColorEditor());
        
        // panneau central
        JPanel pnlDessin = new JPanel(new BorderLayout());
        // panneau du haut contenant les paramètres généraux 
        new SmartConstraints(0, 0).insets = new Insets(2, 5, 2, 5);
        // BoxLayout needs a reference to the panel it lays out, so the panel is created first and
        // its layout is set on the next line.
        JPanel pnlParametres = new JPanel(null);
        pnlParametres.setLayout(new BoxLayout(pnlParametres, BoxLayout.Y_AXIS));
        // The parameter rows sit above the table, inside the same titled panel.
        panPrincipal.add(pnlParametres, BorderLayout.NORTH);
        final JLabel label = new JLabel(Resource.getLabel("toit_premiere_couche"));
        label.setPreferredSize(new Dimension(230,24));
        // Range -1000 to 1000 with a step of 0.5; the initial value comes from the terrain's
        // reference cotation.
        this.referenceCotationSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().getReferenceCotation(), -1000.0, 1000.0, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel pnl03=new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnl03.add(label);
        pnl03.add(referenceCotationSpinner);
        pnl03.setBorder(BorderFactory.createEmptyBorder(0,0,6,0));
        pnlParametres.add(pnl03);
        
        final JLabel label2 = new JLabel(Resource.getLabel("contrainte_verticale_effective_tasseldo"));
        label2.setToolTipText(Resource.getLabel("tip_contrainte_verticale_effective"));
        label2.setPreferredSize(new Dimension(230,36));
        // Bounds of ±1e100 leave this value practically unlimited; step 1.0.
        this.effectiveVerticalConstraintSpinner = GUIFactory.createSpinnerNum(variant.effectiveVerticalConstraintProperty().get(), -1e100, 1e100, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel pnl05=new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnl05.add(label2);
        pnl05.add(effectiveVerticalConstraintSpinner);
        pnl05.setBorder(BorderFactory.createEmptyBorder(0,0,6,0));
        pnlParametres.add(pnl05);
        
        final JLabel label3 = new JLabel(Resource.getLabel("cote_nappe"));
        label3.setPreferredSize(new Dimension(230,24));
        // Reads through groundwaterProperty().get(), so the variant must already hold a
        // groundwater object when the panel is built.
        this.groundwaterCotationSpinner = GUIFactory.createSpinnerNum(variant.groundwaterProperty().get().cotationProperty().get(), -1000.0, 1000.0, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel pnl04=new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnl04.add(label3);
        pnl04.add(groundwaterCotationSpinner);
        pnl04.setBorder(BorderFactory.createEmptyBorder(0,0,6,0));
        pnlParametres.add(pnl04);
        
        
        // Les valeurs des couches et découpages de sol
        JPanel pnlCouches=new JPanel(new BorderLayout());
        final JLabel jlCouches=new JLabel(Resource.getLabel("nb_couches"));
        final JLabel jlDecoupages=new JLabel(Resource.getLabel("nb_decoupages"));
        // The initial count is the model's row count, whereas updateDisplay later takes it from
        // the terrain's soil layer count.
        this.jlNbCouches = new JLabel(""+table.getModel().getRowCount());
        this.jlNbDecoupages = new JLabel(""+getSommeSubdivisions());
        // 2×2 grid of label/value pairs: layers on the first row, subdivisions on the second.
        JPanel pnlCouchesLeft=new JPanel(new GridLayout(2, 2));
        pnlCouchesLeft.add(jlCouches);
        pnlCouchesLeft.add(jlNbCouches);
        pnlCouchesLeft.add(jlDecoupages);
        pnlCouchesLeft.add(jlNbDecoupages);
        
        // Edition de la table
        this.pnlAjoutSupp = new ARMIEButtonsPanel(0,false,true);
        this.pnlAjoutSupp.setTable(table, Resource.getLabel("table_couches"));
        this.pnlAjoutSupp.setEnabled(!variant.isDatabaseSynchronized());
        // Runs after the whole button panel has been toggled, so export stays available even for a
        // synchronized variant.
        this.pnlAjoutSupp.exportButton.setEnabled(true);
        this.pnlAjoutSupp.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        
        // Aide
        JPanel pnlAide=new JPanel();
        
        // The two help buttons share one variable; each listener opens its own image, the French
        // one when the manager's language is "FR" and the English one otherwise.
        JButton btnAideCarrierRoads = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_tasplaq_pendage_x");
        btnAideCarrierRoads.addActionListener(e -> {
            GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_tasseldo", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_PENDAGE_X_TASPLAQ.getIcon(1.0f).getImage() : Images.AIDE_PENDAGE_X_TASPLAQ_EN.getIcon(1.0f).getImage());
        });
        pnlAide.add(btnAideCarrierRoads);
        
        btnAideCarrierRoads = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_tasplaq_pendage_y");
        btnAideCarrierRoads.addActionListener(e -> {
            GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_tasseldo", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_PENDAGE_Y_TASPLAQ.getIcon(1.0f).getImage() : Images.AIDE_PENDAGE_Y_TASPLAQ_EN.getIcon(1.0f).getImage());
        });
        pnlAide.add(btnAideCarrierRoads);

        // Opens the database viewer for this variant.
        JButton showDbButton = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
        showDbButton.addActionListener( (event) ->{
            // Shows a waiting message on the glass pane first; the viewer itself is built later in
            // invokeLater, after the current event has finished, so the message can be displayed
            // while the viewer loads.
            MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees")+"...", Integer.MIN_VALUE);
            SwingUtilities.invokeLater(new Runnable(){public void run(){
                try{
                    // The message is cleared before the viewer is built, and any Throwable from
                    // the viewer is logged against the main frame instead of reaching the event
                    // thread.
                    MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
                    new DatabaseViewer(TasseldoLayerDefinitionModePanel.this.variant);
                }catch(Throwable t){ Common.getLogger().error(t, MainFrame.getMainFrame()); }
            }});
        });
        pnlAide.add(showDbButton);

        // READY FOR ACTION
        pnlCouches.add(pnlCouchesLeft, BorderLayout.WEST);
        pnlCouches.add(pnlAide, BorderLayout.CENTER);
        pnlCouches.add(pnlAjoutSupp, BorderLayout.EAST);
        
        pnlDessin.add(panPrincipal, BorderLayout.CENTER);
        panPrincipal.add(pnlCouches, BorderLayout.SOUTH);
        add(pnlDessin, BorderLayout.CENTER);
        
        // Listeners are attached only after every widget exists, so building the spinners and the
        // table does not write to the variant or notify the parent.
        initializeListeners();
    }
     
    
    //////////////////////////
    //  Initialisation des  //
     /////////////// EVENTS //
    //////////////////////////

    
    private void initializeListeners() {

        // + TABLE
        table.getModel().addTableModelListener(e -> {
            // Any model change (rows added, removed or edited) refreshes the counts and then tells
            // the parent that the input changed.
            updateDisplay();
            parent.notifyInputPanel();
        });
        // + REGENERATION DU PANNEAU INPUT TRANSFORMABLE
        this.pnlAjoutSupp.setActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {

                // Dispatches on which button fired. Every branch ends with notifyInputPanel, so a
                // row change can notify the parent twice: once here and once through the model
                // listener.
                Object src = actionEvent.getSource();
                if (src == pnlAjoutSupp.addButton) {
                    table.getDirectTableModel().addDefaultRow();
                } else if (src == pnlAjoutSupp.deleteButton) {
                    // With no selected row, getSelectedRow returns -1 and delete does nothing.
                    if (table.getSelectedRow() != -1) {
                        table.getDirectTableModel().removeRow(table.getSelectedRow());
                    }
                } else if (src == pnlAjoutSupp.modifyButton) {
                    // Opens the advanced editor on this table, with the soil data panel passed as
                    // parent.
                    new AdvancedTableEditor(MainFrame.getMainFrame(), table,parent);
                } else if (src == pnlAjoutSupp.deleteAllButton) {
                    table.getDirectTableModel().removeAllRows();
                }
                parent.notifyInputPanel();
            }
        });
        this.referenceCotationSpinner.addChangeListener((e) -> {
            // The cast holds because the spinner was created from a double value; the new cotation
            // is stored on the terrain.
            variant.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
            parent.notifyInputPanel();
        });
        this.effectiveVerticalConstraintSpinner.addChangeListener((e) -> {
            variant.effectiveVerticalConstraintProperty().set((Double) effectiveVerticalConstraintSpinner.getValue());
            parent.notifyInputPanel();
        });
        this.groundwaterCotationSpinner.addChangeListener((e) -> {
            variant.groundwaterProperty().get().cotationProperty().set((Double) groundwaterCotationSpinner.getValue());
            parent.notifyInputPanel();
        });
    }


    //////////////////////////////
    //  Utilitaires d'interface //
    //////////////////////////////

    
    /**
     * Calcul du nombre de découpages total dans toutes les couches de sol
     * @return Le nombre de découpages total dans toutes les couches de sol
     */
    private int getSommeSubdivisions(){
        // Sums the subdivision count of every soil layer: for layers with 3, 2 and 4 subdivisions
        // the result is 9.
        int result=0;
        try{
            for(int i=0;i<variant.getTerrain().getSoilLayerCount();i++){
                result+=variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
            }
            return result;
        }catch(NullPointerException e){
            return 0;
        }
    }
    
    /**
     * Met à jour les indications "nb couches" et "nb découpages".
     */
    public void updateDisplay(){
        // Counts come from the terrain, which the table model edits.
        jlNbCouches.setText(""+variant.getTerrain().getSoilLayerCount());
        jlNbDecoupages.setText(""+getSommeSubdivisions());
        // Revalidates the scroll pane so it lays out the table again after rows have been added or
        // removed.
        tableScrollPane.revalidate();
    }

    
    //////////////////////////////
    //     Utilitaires diver    //
    //////////////////////////////
    
    
    /**
     * Rend actifs ou non les éléments d'edition suivant si la variante est synchronisée ou pas avec une base de données.
     */
    public void updateDataPanel(){
        pnlAjoutSupp.setEnabled(!variant.isDatabaseSynchronized());
        pnlAjoutSupp.exportButton.setEnabled(true);
        pnlAjoutSupp.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        this.table.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        // Setting a spinner to a different value fires its change listener, which writes that same
        // value back into the variant and notifies the parent again.
        this.referenceCotationSpinner.setValue(variant.getTerrain().getReferenceCotation());
        this.effectiveVerticalConstraintSpinner.setValue(variant.effectiveVerticalConstraintProperty().get());
        this.groundwaterCotationSpinner.setValue(variant.groundwaterProperty().get().cotationProperty().get());
    }
    
    /**
     * Le panneau INPUT sait-il si le panneau est bon?
     * @return Etat du panneau
     */
    public boolean isCorrectlyFilled(){
        // The groundwater volumic weight must be strictly positive.
        if (variant.groundwaterProperty().get().volumicWeightProperty().get()<=0.0) return false;
        for (int i=0; i< variant.getTerrain().getSoilLayerCount(); i++){
            final double cotation = variant.getTerrain().getCotationAt(i);
            final int subdivisionsCount = variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
            // Layer cotations must strictly decrease from layer 0 downward, and each layer needs
            // at least one subdivision. With cotations 10, 5, 5 the check fails at i = 2 because 5
            // >= 5. A terrain with no layers passes as long as the weight is valid.
            if ((i> 0 && cotation>= variant.getTerrain().getCotationAt(i-1)) || subdivisionsCount<=0) return false;
        }
        return true;
    }
    
}
