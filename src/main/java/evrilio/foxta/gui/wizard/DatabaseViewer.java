/*
 * Builds a Swing dialog for viewing and editing soil-layer data held in three kinds of store: the
 * project's local database, the global database, and the terrain of each variant of every loaded
 * calculation module. Each store gets its own tab, with a table that edits the store's table model
 * directly. Each tab also has controls to copy one layer or a whole terrain between stores, and to
 * pick which column filter is shown. Every change ends in updateAllWindows, which refreshes all
 * tabs and the main frame and saves the global database when asked. The local-database and module
 * tabs exist only when a project is open, and the local tab's table listener mirrors its edits
 * onto the module variants linked to it.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.MeshLayout;
import evrilio.common.MeshLayout.MeshZone;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.SmartList;
import evrilio.common.SmartListCellRenderer;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.GlobalDatabase;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.StandardSoilLayer;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.Terrainable;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.ARMIEButtonsPanel.ARMIEButton;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.NullTabPreviewPainter;
import evrilio.foxta.gui.datapanel.ColorEditor;
import evrilio.foxta.gui.datapanel.ColorRenderer;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.DynamicXTable;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.SmartCellEditor;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.AbstractDatabaseTableModel.ColumnsFilter;
import evrilio.foxta.gui.tablemodel.GlobalDatabaseTableModel;
import evrilio.foxta.gui.tablemodel.LocalDatabaseTableModel;

/**
 * Keeps every tab it builds in tabs so that updateAllWindows can refresh each one after any edit.
 * The module-loaded flags are read once in the constructor and reused by the item-list builders,
 * so a module loaded while the dialog is open gets no tab and no combo entries until a new viewer
 * is made.
 */
public class DatabaseViewer extends LoggedDialog {
    /**
     * True when the main frame has an open project. It decides whether the project-database tab
     * and the module tabs exist, and whether the global tab's copy controls can be enabled.
     */
    private final boolean completeMode;
    private final JTabbedPane databasesTabbedPane;
    private final JTabbedPane modulesTabbedPane;
    /**
     * One flag per module, set once from the open project. All of them are false outside complete
     * mode, which keeps the module loops in the constructor and in the item builders from touching
     * project data when there is no project.
     */
    private final boolean tasseldoLoaded;
    private final boolean tasnegLoaded;
    private final boolean taspieLoaded;
    private final boolean piecoefLoaded;
    private final boolean tasplaqLoaded;
    private final boolean fondsupLoaded;
    private final boolean fondprofLoaded;
    private final boolean semiprofLoaded;
    
    /**
     * Holds the tabs in creation order: project database (complete mode only), then global
     * database, then one tab per module variant. updateAllWindows walks this list, so a tab added
     * to a pane but not to this list would never be refreshed.
     */
    private final List2<Tab> tabs;
    
    /**
     * Tab-title colours: RED marks the project database, BLUE the global database and ORANGE
     * module variants. The DARK_ shades below play the same roles in the copy combo boxes'
     * renderers.
     */
    private static final Color RED = Color.RED;
    private static final Color DARK_RED = new Color(135, 10, 12);
    private static final Color BLUE = new Color(0, 115, 255);
    private static final Color DARK_BLUE = new Color(8, 68, 140);
    private static final Color ORANGE = new Color(244, 159, 0);
    private static final Color DARK_ORANGE = new Color(130, 90, 12);

    
    /**
     * Opens the viewer without preselecting any module tab.
     */
    public DatabaseViewer() {
        this(null);
    }
    
    /**
     * Builds and shows the dialog in one pass: layout, then the module flags, then the tabs in a
     * fixed order, then sizing and an optional module-tab selection. setVisible comes last, so
     * every tab exists before the window appears. terrainableToSelect may be null, and a non-null
     * value that matches no module tab leaves the default selection.
     */
    public DatabaseViewer(SynchronizableTerrainable terrainableToSelect) {
        super(MainFrame.getMainFrame(), Resource.getLabel("editeur_base_de_donnees"), true);
        // Complete mode is fixed here for the dialog's lifetime; opening or closing a project
        // while the viewer is open does not change which tabs exist.
        this.completeMode = (MainFrame.getMainFrame().getProject() != null);
        
        final JPanel contentPanel = new JPanel(new BorderLayout());
        final JPanel bottomPanel = new JPanel();
        contentPanel.add(bottomPanel, BorderLayout.SOUTH);
        final JButton closeButton = new JButton(Resource.getLabel("fermer"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                dispose();
            }
        });
        bottomPanel.add(closeButton);
        // Both panes are created even outside complete mode, but only the databases pane is placed
        // in the window then; the modules pane stays empty and is never shown.
        this.databasesTabbedPane = GUIFactory.getMouseWheelScrollableTabbedPane();
        this.databasesTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
        this.modulesTabbedPane = GUIFactory.getMouseWheelScrollableTabbedPane();
        this.modulesTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
        
        // With a project, the two panes are stacked in a vertical split, each inside its own
        // titled panel. The resize weight of 0.5 gives each half an equal share of any extra
        // height.
        if (this.completeMode) {
            final JPanel guiBasesDonneesPanel = new JPanel(new GridLayout(1, 1));
            guiBasesDonneesPanel.add(this.databasesTabbedPane);
            guiBasesDonneesPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("bases_donnees")));
            final JPanel guiDonneesModulesPanel = new JPanel(new GridLayout(1, 1));
            guiDonneesModulesPanel.add(this.modulesTabbedPane);
            guiDonneesModulesPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("donnees_modules")));
            final JSplitPane basesdeDonneesModulesSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, guiBasesDonneesPanel, guiDonneesModulesPanel);
            contentPanel.add(basesdeDonneesModulesSplitPane, BorderLayout.CENTER);
            basesdeDonneesModulesSplitPane.setDoubleBuffered(true);
            basesdeDonneesModulesSplitPane.setOneTouchExpandable(true);
            basesdeDonneesModulesSplitPane.setResizeWeight(0.5);
            basesdeDonneesModulesSplitPane.setDividerSize(18);
            basesdeDonneesModulesSplitPane.setDividerLocation(0.5);
            basesdeDonneesModulesSplitPane.setContinuousLayout(true);
        } else {
            contentPanel.add(this.databasesTabbedPane, BorderLayout.CENTER);
        }
        setContentPane(contentPanel);
        
        this.tabs = new SmartList<Tab>();
        // Each flag asks the open project whether that module is loaded. Both branches must assign
        // every final field, which is why the else branch uses one chained false assignment.
        if (this.completeMode) {
            this.tasseldoLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Tasseldo.getModule());
            this.tasnegLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Tasneg.getModule());
            this.taspieLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Taspie.getModule());
            this.piecoefLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Piecoef.getModule());
            this.tasplaqLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Tasplaq.getModule());
            this.fondsupLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Fondsup.getModule());
            this.fondprofLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Fondprof.getModule());
            this.semiprofLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Semiprof.getModule());
        } else {
            this.tasseldoLoaded = this.tasnegLoaded = this.taspieLoaded = this.piecoefLoaded = this.tasplaqLoaded
                    = this.fondsupLoaded = this.fondprofLoaded = this.semiprofLoaded = false;
        }
        
        // The project-database tab must be added first. The copy handlers fetch it with
        // getComponentAt(0) and the global tab with getComponentAt(1). Those indices hold because
        // such handlers exist only on tabs built in complete mode, where this tab comes before the
        // global one.
        if (this.completeMode) {
            final LocalDatabaseTab firstTab = new LocalDatabaseTab();
            this.tabs.add(firstTab);
            this.databasesTabbedPane.addTab(Resource.getLabel("base_donnees_projet"), firstTab);
            // A JLabel tab component replaces the default title so it can be drawn bold and in
            // colour. Its text is the title just given to addTab, read back from the last tab
            // index.
            final JLabel firstTabRenderer = new JLabel(this.databasesTabbedPane.getTitleAt(this.databasesTabbedPane.getTabCount() - 1));
            firstTabRenderer.setForeground(RED);
            firstTabRenderer.setFont(firstTabRenderer.getFont().deriveFont(Font.BOLD));
            this.databasesTabbedPane.setTabComponentAt(this.databasesTabbedPane.getTabCount() - 1, firstTabRenderer);
        }
        
        // The global database tab exists in both modes. It sits at index 0 without a project and
        // at index 1 with one.
        final GlobalDatabaseTab globalDatabaseTab = new GlobalDatabaseTab();
        this.tabs.add(globalDatabaseTab);
        this.databasesTabbedPane.addTab(Resource.getLabel("base_donnees_globale"), globalDatabaseTab);
        final JLabel globalDatabaseTabRenderer = new JLabel(this.databasesTabbedPane.getTitleAt(this.databasesTabbedPane.getTabCount() - 1));
        globalDatabaseTabRenderer.setForeground(BLUE);
        globalDatabaseTabRenderer.setFont(globalDatabaseTabRenderer.getFont().deriveFont(Font.BOLD));
        this.databasesTabbedPane.setTabComponentAt(this.databasesTabbedPane.getTabCount() - 1, globalDatabaseTabRenderer);
        
        // Each loaded module gets one tab per variant, numbered from 1. For example, variant index
        // 0 of Tasseldo gives the tab "Tasseldo - " + variantedThing + " 1". The panel's own big
        // title puts the "donnees_module" label in front, while the tab strip shows the shorter
        // form.
        ModuleTab moduleTab;
        if (this.tasseldoLoaded) {
            for (int i = 0; i < Tasseldo.getModule().getVariantCount(); i++) {
                moduleTab = new ModuleTab(
                        Resource.getLabel("donnees_module") + " Tasseldo - " + Tasseldo.getModule().getVariantedThing() + " " + (i + 1), 
                        Tasseldo.getModule().getVariantAt(i));
                this.tabs.add(moduleTab);
                this.modulesTabbedPane.addTab("Tasseldo - " + Tasseldo.getModule().getVariantedThing() + " " + (i + 1), moduleTab);
                final JLabel moduleTabRenderer = new JLabel(this.modulesTabbedPane.getTitleAt(this.modulesTabbedPane.getTabCount() - 1));
                // Synchronised variants get a " (sync)" suffix on the tab label. The link checkbox
                // handler in ModuleTab adds or strips exactly this 7-character suffix, so the two
                // must stay in step.
                if (Tasseldo.getModule().getVariantAt(i).isDatabaseSynchronized())
                    moduleTabRenderer.setText(moduleTabRenderer.getText() + " (sync)");
                moduleTabRenderer.setForeground(ORANGE);
                this.modulesTabbedPane.setTabComponentAt(this.modulesTabbedPane.getTabCount() - 1, moduleTabRenderer);
            }
        }
        if (this.tasnegLoaded) {
            for (int i = 0; i < Tasneg.getModule().getVariantCount(); i++) {
                moduleTab = new ModuleTab(
                        Resource.getLabel("donnees_module") + " Tasneg - " + Tasneg.getModule().getVariantedThing() + " " + (i + 1), 
                        Tasneg.getModule().getVariantAt(i));
                this.tabs.add(moduleTab);
                this.modulesTabbedPane.addTab("Tasneg - " + Tasneg.getModule().getVariantedThing() + " " + (i + 1), moduleTab);
                final JLabel moduleTabRenderer = new JLabel(this.modulesTabbedPane.getTitleAt(this.modulesTabbedPane.getTabCount() - 1));
                if (Tasneg.getModule().getVariantAt(i).isDatabaseSynchronized())
                    moduleTabRenderer.setText(moduleTabRenderer.getText() + " (sync)");
                moduleTabRenderer.setForeground(ORANGE);
                this.modulesTabbedPane.setTabComponentAt(this.modulesTabbedPane.getTabCount() - 1, moduleTabRenderer);
            }
        }
        // Taspie and Piecoef are spelled with a trailing "+" here, and the same spelling is reused
        // in getTerrainableItems and in the global tab's soil-layer entries.
        if (this.taspieLoaded) {
            for (int i = 0; i < Taspie.getModule().getVariantCount(); i++) {
                moduleTab = new ModuleTab(
                        Resource.getLabel("donnees_module") + " Taspie+ - " + Taspie.getModule().getVariantedThing() + " " + (i + 1), 
                        Taspie.getModule().getVariantAt(i));
                this.tabs.add(moduleTab);
                this.modulesTabbedPane.addTab("Taspie+ - " + Taspie.getModule().getVariantedThing() + " " + (i + 1), moduleTab);
                final JLabel moduleTabRenderer = new JLabel(this.modulesTabbedPane.getTitleAt(this.modulesTabbedPane.getTabCount() - 1));
                if (Taspie.getModule().getVariantAt(i).isDatabaseSynchronized())
                    moduleTabRenderer.setText(moduleTabRenderer.getText() + " (sync)");
                moduleTabRenderer.setForeground(ORANGE);
                this.modulesTabbedPane.setTabComponentAt(this.modulesTabbedPane.getTabCount() - 1, moduleTabRenderer);
            }
        }
        if (this.piecoefLoaded) {
            for (int i = 0; i < Piecoef.getModule().getVariantCount(); i++) {
                moduleTab = new ModuleTab(
                        Resource.getLabel("donnees_module") + " Piecoef+ - " + Piecoef.getModule().getVariantedThing() + " " + (i + 1), 
                        Piecoef.getModule().getVariantAt(i));
                this.tabs.add(moduleTab);
                this.modulesTabbedPane.addTab("Piecoef+ - " + Piecoef.getModule().getVariantedThing() + " " + (i + 1), moduleTab);
                final JLabel moduleTabRenderer = new JLabel(this.modulesTabbedPane.getTitleAt(this.modulesTabbedPane.getTabCount() - 1));
                if (Piecoef.getModule().getVariantAt(i).isDatabaseSynchronized())
                    moduleTabRenderer.setText(moduleTabRenderer.getText() + " (sync)");
                moduleTabRenderer.setForeground(ORANGE);
                this.modulesTabbedPane.setTabComponentAt(this.modulesTabbedPane.getTabCount() - 1, moduleTabRenderer);
            }
        }
        if (this.tasplaqLoaded) {
            for (int i = 0; i < Tasplaq.getModule().getVariantCount(); i++) {
                moduleTab = new ModuleTab(
                        Resource.getLabel("donnees_module") + " Tasplaq - " + Tasplaq.getModule().getVariantedThing() + " " + (i + 1), 
                        Tasplaq.getModule().getVariantAt(i));
                this.tabs.add(moduleTab);
                this.modulesTabbedPane.addTab("Tasplaq - " + Tasplaq.getModule().getVariantedThing() + " " + (i + 1), moduleTab);
                final JLabel moduleTabRenderer = new JLabel(this.modulesTabbedPane.getTitleAt(this.modulesTabbedPane.getTabCount() - 1));
                if (Tasplaq.getModule().getVariantAt(i).isDatabaseSynchronized())
                    moduleTabRenderer.setText(moduleTabRenderer.getText() + " (sync)");
                moduleTabRenderer.setForeground(ORANGE);
                this.modulesTabbedPane.setTabComponentAt(this.modulesTabbedPane.getTabCount() - 1, moduleTabRenderer);
            }
        }
        if (this.fondsupLoaded) {
            for (int i = 0; i < Fondsup.getModule().getVariantCount(); i++) {
                moduleTab = new ModuleTab(
                        Resource.getLabel("donnees_module") + " Fondsup - " + Fondsup.getModule().getVariantedThing() + " " + (i + 1), 
                        Fondsup.getModule().getVariantAt(i));
                this.tabs.add(moduleTab);
                this.modulesTabbedPane.addTab("Fondsup - " + Fondsup.getModule().getVariantedThing() + " " + (i + 1), moduleTab);
                final JLabel moduleTabRenderer = new JLabel(this.modulesTabbedPane.getTitleAt(this.modulesTabbedPane.getTabCount() - 1));
                if (Fondsup.getModule().getVariantAt(i).isDatabaseSynchronized())
                    moduleTabRenderer.setText(moduleTabRenderer.getText() + " (sync)");
                moduleTabRenderer.setForeground(ORANGE);
                this.modulesTabbedPane.setTabComponentAt(this.modulesTabbedPane.getTabCount() - 1, moduleTabRenderer);
            }
        }
        if (this.fondprofLoaded) {
            for (int i = 0; i < Fondprof.getModule().getVariantCount(); i++) {
                moduleTab = new ModuleTab(
                        Resource.getLabel("donnees_module") + " Fondprof - " + Fondprof.getModule().getVariantedThing() + " " + (i + 1), 
                        Fondprof.getModule().getVariantAt(i));
                this.tabs.add(moduleTab);
                this.modulesTabbedPane.addTab("Fondprof - " + Fondprof.getModule().getVariantedThing() + " " + (i + 1), moduleTab);
                final JLabel moduleTabRenderer = new JLabel(this.modulesTabbedPane.getTitleAt(this.modulesTabbedPane.getTabCount() - 1));
                if (Fondprof.getModule().getVariantAt(i).isDatabaseSynchronized())
                    moduleTabRenderer.setText(moduleTabRenderer.getText() + " (sync)");
                moduleTabRenderer.setForeground(ORANGE);
                this.modulesTabbedPane.setTabComponentAt(this.modulesTabbedPane.getTabCount() - 1, moduleTabRenderer);
            }
        }
        if (this.semiprofLoaded) {
            for (int i = 0; i < Semiprof.getModule().getVariantCount(); i++) {
                moduleTab = new ModuleTab(
                        Resource.getLabel("donnees_module") + " Semiprof - " + Semiprof.getModule().getVariantedThing() + " " + (i + 1), 
                        Semiprof.getModule().getVariantAt(i));
                this.tabs.add(moduleTab);
                this.modulesTabbedPane.addTab("Semiprof - " + Semiprof.getModule().getVariantedThing() + " " + (i + 1), moduleTab);
                final JLabel moduleTabRenderer = new JLabel(this.modulesTabbedPane.getTitleAt(this.modulesTabbedPane.getTabCount() - 1));
                if (Semiprof.getModule().getVariantAt(i).isDatabaseSynchronized())
                    moduleTabRenderer.setText(moduleTabRenderer.getText() + " (sync)");
                moduleTabRenderer.setForeground(ORANGE);
                this.modulesTabbedPane.setTabComponentAt(this.modulesTabbedPane.getTabCount() - 1, moduleTabRenderer);
            }
        }
        // Sizing and centring happen before the preselection and setVisible, so the dialog appears
        // at its final size.
        setSize(1024, 768);
        setLocationRelativeTo(MainFrame.getMainFrame());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        // Finds the module tab whose terrainable is the very same object (identity, not equals)
        // and selects it. The cast holds because the modules pane only ever receives ModuleTab
        // components.
        if (terrainableToSelect != null) {
            for (int i = 0; i < this.modulesTabbedPane.getTabCount(); i++) {
                if (((ModuleTab) this.modulesTabbedPane.getComponentAt(i)).getTerrainable() == terrainableToSelect) {
                    this.modulesTabbedPane.setSelectedIndex(i);
                    break;
                }
            }
        }
        // The dialog is shown from inside the constructor, so callers only need to construct the
        // viewer.
        setVisible(true);
    }

    /**
     * Combo entry for the "export terrain to" list. Its terrainable is the destination whose whole
     * terrain will be overwritten.
     */
    private static class TerrainableItem extends NamedItem {
        private final Terrainable terrainable;
        
        /**
         * Placeholder kept at index 0 of every terrainable list. copy2Button is enabled only when
         * the selected index is above 0, so the button never hands this null terrainable to the
         * copy handler.
         */
        private static final TerrainableItem PLEASE_CHOOSE_ITEM = new TerrainableItem(null, "<<< " + Resource.getLabel("veuillez_selectionner_destination") + " >>>", true);
        
        private TerrainableItem(Terrainable terrainable, String name, boolean generic) {
            super(name, generic);
            this.terrainable = terrainable;
        }
        
        private Terrainable getTerrainable() {
            return this.terrainable;
        }
    }
    
    /**
     * Combo entry naming a destination for a single layer copy. It is either an existing soilLayer
     * inside terrainable, or, when generic, a request to create a new layer in terrainable.
     */
    private static class SoilLayerItem extends NamedItem {
        private final SoilLayer soilLayer;
        private final Terrainable terrainable;
        
        /**
         * Index-0 placeholder with a null terrainable. The global tab's copy handler checks for
         * that null and returns early.
         */
        private static final SoilLayerItem PLEASE_CHOOSE_ITEM
                = new SoilLayerItem(null, "<<< " + Resource.getLabel("veuillez_selectionner_destination") + " >>>", null, true);
        /**
         * Appended last in TerrainableTab's layer list; choosing it makes copy1Button create a new
         * StandardSoilLayer in the global database. The renderer picks this entry out by identity
         * and draws it dark blue, bold and italic.
         */
        private static final SoilLayerItem CREATE_SOIL_LAYER_ITEM
                = new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_base_donnees_globale"), GlobalDatabase.LURE_TERRAINABLE, true);
        
        private SoilLayerItem(SoilLayer soilLayer, String name, Terrainable terrainable, boolean generic) {
            super(name, generic);
            this.soilLayer = soilLayer;
            this.terrainable = terrainable;
        }
        
        private SoilLayer getSoilLayer() {
            return this.soilLayer;
        }
        
        private Terrainable getTerrainable() {
            return this.terrainable;
        }
    }
    
    /**
     * Base for combo entries. toString returns the display name, so combo boxes list entries by
     * that name. The generic flag marks placeholder and create-new entries, as opposed to concrete
     * destinations.
     */
    private static abstract class NamedItem {
        private final String name;
        private final boolean generic;
        
        protected NamedItem(String name, boolean generic) {
            this.name = name;
            this.generic = generic;
        }
        
        private String getName() {
            return this.name;
        }
        
        protected boolean isGeneric() {
            return this.generic;
        }
        
        @Override
        public String toString() {
            return getName();
        }
    }
    
    /**
     * Common panel for every tab: a large title, the row buttons, a table bound to a
     * DirectTableModel, and a command panel whose layout each subclass supplies. Subclasses also
     * supply the model and updateTab, which updateAllWindows calls after any change.
     */
    private abstract class Tab extends JPanel {
        protected final String title;
        protected final JScrollPane tableScrollPane;
        protected final XTable table;
        /**
         * commandPanel uses the subclass's MeshLayout; each subclass adds its own panels to it
         * after this constructor returns.
         */
        protected final JPanel commandPanel;
        protected final ARMIEButtonsPanel buttons;
        
        private Tab(String title) {
            this(title, null);
        }
        
        /**
         * getMeshLayout is called during this constructor, before subclass fields are set, so
         * implementations must not rely on them. The implementations shown only return a fresh
         * MeshLayout.
         */
        private Tab(String title, DirectTableModel tableModel) {
            super(new BorderLayout());
            this.title = title;
            // A null model falls back to getTableModel(). That works for the global tab, whose
            // model is static. TerrainableTab passes its model explicitly because its terrainable
            // field is not yet assigned while this constructor runs.
            tableModel = tableModel != null ? tableModel : this.getTableModel();
            
            final JLabel titleLabel = new JLabel(title);
            titleLabel.setFont(new Font("Tahoma", Font.PLAIN, 24));
            titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
            final JPanel titlePanel = new JPanel(new BorderLayout());
            titlePanel.add(titleLabel, BorderLayout.CENTER);
            add(titlePanel, BorderLayout.NORTH);
            
            this.commandPanel = new JPanel(getMeshLayout());
            add(this.commandPanel, BorderLayout.SOUTH);

            // A DynamicDirectTableModel gets the DynamicXTable subclass; any other model gets a
            // plain XTable.
            if (tableModel instanceof DynamicDirectTableModel)
                this.table = new DynamicXTable((DynamicDirectTableModel) tableModel);
            else
                this.table = new XTable(tableModel);
            // Renderers and editors are registered by column class. For example, a column whose
            // model reports Double gets ColumnedFormattedRenderer for display and a
            // SmartCellEditor for editing.
            this.table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
            this.table.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
            this.table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));
            this.table.setDefaultRenderer(Color.class, new ColorRenderer());
            // Shared by the two EC7 soil-type enum columns: a null value is shown as the
            // "veuillez_choisir" label instead of a blank cell.
            final FoxtaRenderer nullEnumRenderer = new FoxtaRenderer(SwingConstants.LEFT) {
                public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column) {
                    final JLabel superComponent = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    
                    if (value == null)
                        superComponent.setText(Resource.getLabel("veuillez_choisir"));
                    
                    return superComponent;
                }
            };
            this.table.setDefaultRenderer(EC7PressiometricalSoilType.class, nullEnumRenderer);
            this.table.setDefaultRenderer(EC7PenetrometricalSoilType.class, nullEnumRenderer);
            this.table.setDefaultEditor(Integer.class, new SmartCellEditor());
            this.table.setDefaultEditor(String.class, new SmartCellEditor());
            this.table.setDefaultEditor(Double.class, new SmartCellEditor());
            this.table.setDefaultEditor(Color.class, new ColorEditor());
            // Enum columns are edited through combo boxes that GUIFactory builds from the enum
            // class.
            this.table.setDefaultEditor(SoilLayer.LayerOrigin.class, new DefaultCellEditor(GUIFactory.createComboBox(SoilLayer.LayerOrigin.class)));
            this.table.setDefaultEditor(SoilLayer.BehaviorType.class, new DefaultCellEditor(GUIFactory.createComboBox(SoilLayer.BehaviorType.class)));
            this.table.setDefaultEditor(EC7PressiometricalSoilType.class, new DefaultCellEditor(GUIFactory.createComboBox(EC7PressiometricalSoilType.class)));
            this.table.setDefaultEditor(EC7PenetrometricalSoilType.class, new DefaultCellEditor(GUIFactory.createComboBox(EC7PenetrometricalSoilType.class)));
            
            this.tableScrollPane = new JScrollPane(this.table);
            add(this.tableScrollPane, BorderLayout.CENTER);

            // The button label depends on the kind of tab: database tabs use
            // "terrain_base_donnees" and module tabs use "terrain_module". instanceof is needed
            // because this constructor runs for all three subclasses.
            this.buttons = new ARMIEButtonsPanel(0, false, true);
            this.buttons.setTable(this.table, ((this instanceof LocalDatabaseTab || this instanceof GlobalDatabaseTab) ? Resource.getLabel("terrain_base_donnees") : Resource.getLabel("terrain_module")));
            // Row actions go through this tab's model and then refresh everything. Only the global
            // tab passes true, so adding, deleting or clearing rows there also saves the global
            // database.
            this.buttons.addActionListener(ARMIEButton.ADD_ROW, new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    try {
                        Tab.this.getTableModel().addDefaultRow();
                        
                        updateAllWindows(Tab.this instanceof GlobalDatabaseTab);
                    } catch (Exception exception) {
                        Common.getLogger().error(exception, DatabaseViewer.this);
                    }
                }
            });
            this.buttons.addActionListener(ARMIEButton.DELETE_ROW, new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    try {
                        // With no row selected the model is left alone, though the refresh still
                        // runs.
                        if (table.getSelectedRow() != -1) 
                            Tab.this.getTableModel().removeRow(table.getSelectedRow());
                        
                        updateAllWindows(Tab.this instanceof GlobalDatabaseTab);
                    } catch (Exception exception) {
                        Common.getLogger().error(exception, DatabaseViewer.this);
                    }
                }
            });
            this.buttons.addActionListener(ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    try {
                        Tab.this.getTableModel().removeAllRows();
                        
                        updateAllWindows(Tab.this instanceof GlobalDatabaseTab);
                    } catch (Exception exception) {
                        Common.getLogger().error(exception, DatabaseViewer.this);
                    }
                }
            });
            // The modify button starts disabled. ModuleTab puts it back into this state when a
            // variant is unlinked.
            this.buttons.modifyButton.setEnabled(false);
            titlePanel.add(this.buttons, BorderLayout.EAST);
        }
        
        protected String getTitle() {
            return this.title;
        }
        
        /**
         * Must return the same model the table was built on, since the row buttons and updateTab
         * act through it.
         */
        protected abstract DirectTableModel getTableModel();
        
        protected abstract MeshLayout getMeshLayout();
        
        /**
         * Re-reads the backing data into the tab's controls; updateAllWindows calls it on every
         * tab.
         */
        protected abstract void updateTab();
    }
    
    /**
     * Adds a reference-cotation spinner and two copy rows to Tab, shared by the project-database
     * tab and the module tabs. copy1 exports the selected layer into the global database, and
     * copy2 overwrites another terrainable's whole terrain with this one.
     */
    private abstract class TerrainableTab<T extends Terrainable> extends Tab {
        protected final T terrainable;
        /**
         * terrainDataPanel and copyPanel are built here, but each subclass places them into
         * commandPanel at zones of its own choosing.
         */
        protected final JPanel terrainDataPanel;
        protected final PJSpinner referenceCotationSpinner;
        protected final JPanel copyPanel;
        protected final JLabel copy1Label;
        protected final PJComboBox<SoilLayerItem> copy1ComboBox;
        protected final JButton copy1Button;
        protected final JLabel copy2Label;
        protected final PJComboBox<TerrainableItem> copy2ComboBox;
        protected final JButton copy2Button;
        
        private TerrainableTab(String title, final T terrainable) {
            super(title, terrainable.getTerrainTableModel());
            // This listener is registered before the copy controls below are assigned; that works
            // because selection events only arrive after construction. The combo and the label
            // follow whether a row is selected, and the button also needs a real destination
            // (index above 0).
            this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    copy1Label.setEnabled(table.getSelectedRow() != -1);
                    copy1ComboBox.setEnabled(table.getSelectedRow() != -1);
                    copy1Button.setEnabled(table.getSelectedRow() != -1 && copy1ComboBox.getSelectedIndex() > 0);
                }
            });
            
            this.terrainable = terrainable;
            this.terrainDataPanel = new JPanel(new GridLayout(2, 1, 0, 12));
            this.terrainDataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("donnees_coupe_sol")));
            final JPanel referenceCotationPanel = new JPanel(null);
            referenceCotationPanel.setLayout(new BoxLayout(referenceCotationPanel, BoxLayout.X_AXIS));
            this.terrainDataPanel.add(referenceCotationPanel);
            
            // The spinner starts at the terrain's current reference cotation. Subclasses attach
            // the listener that writes changes back, since the project tab must also push the
            // value to its linked terrainables.
            this.referenceCotationSpinner = GUIFactory.createSpinnerNum(terrainable.getTerrain().getReferenceCotation(), -1000.0, 1000.0, 0.5d, 75, GUIFactory.DECIMAL_FORMATTER_00);
            referenceCotationPanel.add(new JLabel(Resource.getLabel("cote_de_reference")));
            referenceCotationPanel.add(Box.createHorizontalStrut(10));
            referenceCotationPanel.add(this.referenceCotationSpinner);

            this.copyPanel = new JPanel(new GridLayout(2, 1, 0, 20));
            this.copyPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("copie_couches_coupes")));

            final JPanel copy1Panel = new JPanel(null);
            copy1Panel.setLayout(new BoxLayout(copy1Panel, BoxLayout.X_AXIS));
            this.copyPanel.add(copy1Panel);
            final JPanel copy2Panel = new JPanel(null);
            copy2Panel.setLayout(new BoxLayout(copy2Panel, BoxLayout.X_AXIS));
            this.copyPanel.add(copy2Panel);

            this.copy1Label = new JLabel(Resource.getLabel("exporter_couche_vers"));
            this.copy1Label.setEnabled(false);
            // Entries come from getSoilLayerItems: the placeholder, every global database layer,
            // then the create-new entry. updateTab rebuilds the list after each change.
            this.copy1ComboBox = GUIFactory.createComboBox(this.getSoilLayerItems(), true);
            this.copy1ComboBox.setMaximumSize(new Dimension(10000, 20));
            this.copy1ComboBox.setPreferredSize(new Dimension(358, 20));
            // The custom renderer wraps the combo's original renderer and keeps a reference to the
            // combo, so entries can be greyed out while it is disabled.
            this.copy1ComboBox.setRenderer(new SoilLayerItemCellRenderer(this.copy1ComboBox.getRenderer(), this.copy1ComboBox));
            this.copy1ComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    // Only the SELECTED half of a selection change is handled, so each change
                    // updates the button once.
                    if (e.getStateChange() == ItemEvent.DESELECTED) return;
                    
                    copy1Button.setEnabled(copy1ComboBox.getSelectedIndex() > 0);
                }
            });
            this.copy1ComboBox.setEnabled(false);
            this.copy1Button = new JButton(Resource.getLabel("copier2"));
            this.copy1Button.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        final SoilLayer destinationSoilLayer;

                        // The create-new entry first adds a fresh StandardSoilLayer to the global
                        // database and then fills it. Any other entry names an existing global
                        // layer, which is overwritten.
                        if (copy1ComboBox.getSelectedItem2() == SoilLayerItem.CREATE_SOIL_LAYER_ITEM) {
                            destinationSoilLayer = new StandardSoilLayer();
                            GlobalDatabase.addSoilLayer(destinationSoilLayer);
                        } else {
                            destinationSoilLayer = ((SoilLayerItem) copy1ComboBox.getSelectedItem2()).getSoilLayer();
                        }
                        // The selected table row is used directly as the soil-layer index in this
                        // terrain.
                        copySoilLayer(terrainable.getTerrain().getSoilLayerAt(table.getSelectedRow()), destinationSoilLayer);

                        ((GlobalDatabaseTableModel) ((GlobalDatabaseTab) databasesTabbedPane.getComponentAt(1)).getTableModel()).setColumnsFilter(
                                ColumnsFilter.getColumnsFilterFor(terrainable, false));
                        
                        // Before this, the global tab at index 1 was given the column filter
                        // computed for the source terrainable. Bringing that tab forward shows the
                        // copied layer in those columns.
                        databasesTabbedPane.setSelectedIndex(1);
                        
                        // Every destination here is a global database layer, so the global
                        // database is saved after each copy.
                        updateAllWindows(true);
                    } catch (java.lang.Throwable throwable) {
                        Common.getLogger().error(throwable, DatabaseViewer.this);
                    }
                }
            });
            this.copy1Button.setEnabled(false);
            copy1Panel.add(this.copy1Label);
            copy1Panel.add(Box.createHorizontalStrut(10));
            copy1Panel.add(this.copy1ComboBox);
            copy1Panel.add(Box.createHorizontalStrut(10));
            copy1Panel.add(this.copy1Button);
            
            this.copy2Label = new JLabel(Resource.getLabel("exporter_terrain_vers"));
            // The terrain-export row is enabled only when this terrain is not empty. Its button
            // also waits for a destination other than the placeholder.
            this.copy2Label.setEnabled(!terrainable.getTerrain().isEmpty());
            this.copy2ComboBox = GUIFactory.createComboBox(this.getTerrainableItems(), true);
            this.copy2ComboBox.setMaximumSize(new Dimension(10000, 20));
            this.copy2ComboBox.setRenderer(new TerrainableItemCellRenderer(this.copy2ComboBox.getRenderer(), this.copy2ComboBox));
            this.copy2ComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.DESELECTED) return;
                    
                    copy2Button.setEnabled(copy2ComboBox.getSelectedIndex() > 0);
                }
            });
            this.copy2ComboBox.setEnabled(!terrainable.getTerrain().isEmpty());
            this.copy2Button = new JButton(Resource.getLabel("copier2"));
            this.copy2Button.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        // The user is asked before overwriting only when the destination terrain
                        // already holds layers. An empty destination counts as an automatic yes.
                        final Terrainable destinationTerrainable = ((TerrainableItem) copy2ComboBox.getSelectedItem2()).getTerrainable();
                        
                        int conrmation;
                        if (destinationTerrainable.getTerrain().isEmpty())
                            conrmation = JOptionPane.YES_OPTION;
                        else
                            conrmation = JOptionPane.showConfirmDialog(DatabaseViewer.this, Resource.getLabel("confirmation_ecraser_terrain"), Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION);
                        
                        if (conrmation == JOptionPane.YES_OPTION) {
                            // copyTerrain resizes the destination to the source's layer count,
                            // then copies the cotations and every layer property.
                            copyTerrain(terrainable, destinationTerrainable);

                            // When the project database is overwritten, its tab at index 0
                            // switches to the local column filter for the source and is brought
                            // forward. Module destinations keep the current tab.
                            if (destinationTerrainable == MainFrame.getMainFrame().getProject().getDatabase()) {
                                ((LocalDatabaseTableModel) ((LocalDatabaseTab) databasesTabbedPane.getComponentAt(0)).getTableModel()).setColumnsFilter(
                                        ColumnsFilter.getColumnsFilterFor(terrainable, true));
                                
                                databasesTabbedPane.setSelectedIndex(0);
                            }
                            
                            // No save: a terrain copy never writes into the global database.
                            updateAllWindows(false);
                        }
                    } catch (java.lang.Throwable throwable) {
                        Common.getLogger().error(throwable, DatabaseViewer.this);
                    }
                }
            });
            this.copy2Button.setEnabled(false);
            copy2Panel.add(this.copy2Label);
            copy2Panel.add(Box.createHorizontalStrut(10));
            copy2Panel.add(this.copy2ComboBox);
            copy2Panel.add(Box.createHorizontalStrut(10));
            copy2Panel.add(this.copy2Button);
        }

        /**
         * Returns the terrainable's own model, the same one that was passed to Tab's constructor.
         */
        protected DirectTableModel getTableModel() {
            return this.terrainable.getTerrainTableModel();
        }
        
        protected T getTerrainable() {
            return this.terrainable;
        }
        
        /**
         * Builds the copy2 destinations: the placeholder first, then every variant of each loaded
         * module except this tab's own terrainable and any synchronised variant. The project
         * database comes last, unless it is the source or has linked terrainables. For example,
         * with two Tasneg variants where the second is synchronised, only "Tasneg - ... 1" is
         * listed.
         */
        protected TerrainableItem[] getTerrainableItems() {
            final List2<TerrainableItem> list = new SmartList<TerrainableItem>();
            list.add(TerrainableItem.PLEASE_CHOOSE_ITEM);

            // Comparing by identity with this.terrainable leaves out the tab's own variant.
            // Synchronised variants are left out too, so their terrain changes only through the
            // project database link.
            if (tasseldoLoaded) {
                for (int i = 0; i < Tasseldo.getModule().getVariantCount(); i++) {
                    if (this.terrainable != (Terrainable) Tasseldo.getModule().getVariantAt(i)
                            && !Tasseldo.getModule().getVariantAt(i).isDatabaseSynchronized())
                        list.add(new TerrainableItem(Tasseldo.getModule().getVariantAt(i), 
                                "Tasseldo - " + Tasseldo.getModule().getVariantedThing() + " " + (i + 1), false));
                }
            }

            if (tasnegLoaded) {
                for (int i = 0; i < Tasneg.getModule().getVariantCount(); i++) {
                    if (this.terrainable != (Terrainable) Tasneg.getModule().getVariantAt(i)
                            && !Tasneg.getModule().getVariantAt(i).isDatabaseSynchronized())
                        list.add(new TerrainableItem(Tasneg.getModule().getVariantAt(i), 
                                "Tasneg - " + Tasneg.getModule().getVariantedThing() + " " + (i + 1), false));
                }
            }

            if (taspieLoaded) {
                for (int i = 0; i < Taspie.getModule().getVariantCount(); i++) {
                    if (this.terrainable != (Terrainable) Taspie.getModule().getVariantAt(i)
                            && !Taspie.getModule().getVariantAt(i).isDatabaseSynchronized())
                        list.add(new TerrainableItem(Taspie.getModule().getVariantAt(i), 
                                "Taspie+ - " + Taspie.getModule().getVariantedThing() + " " + (i + 1), false));
                }
            }

            if (piecoefLoaded) {
                for (int i = 0; i < Piecoef.getModule().getVariantCount(); i++) {
                    if (this.terrainable != (Terrainable) Piecoef.getModule().getVariantAt(i)
                            && !Piecoef.getModule().getVariantAt(i).isDatabaseSynchronized())
                        list.add(new TerrainableItem(Piecoef.getModule().getVariantAt(i), 
                                "Piecoef+ - " + Piecoef.getModule().getVariantedThing() + " " + (i + 1), false));
                }
            }

            if (tasplaqLoaded) {
                for (int i = 0; i < Tasplaq.getModule().getVariantCount(); i++) {
                    if (this.terrainable != (Terrainable) Tasplaq.getModule().getVariantAt(i)
                            && !Tasplaq.getModule().getVariantAt(i).isDatabaseSynchronized())
                        list.add(new TerrainableItem(Tasplaq.getModule().getVariantAt(i), 
                                "Tasplaq - " + Tasplaq.getModule().getVariantedThing() + " " + (i + 1), false));
                }
            }

            if (fondsupLoaded) {
                for (int i = 0; i < Fondsup.getModule().getVariantCount(); i++) {
                    if (this.terrainable != (Terrainable) Fondsup.getModule().getVariantAt(i)
                            && !Fondsup.getModule().getVariantAt(i).isDatabaseSynchronized())
                        list.add(new TerrainableItem(Fondsup.getModule().getVariantAt(i), 
                                "Fondsup - " + Fondsup.getModule().getVariantedThing() + " " + (i + 1), false));
                }
            }

            if (fondprofLoaded) {
                for (int i = 0; i < Fondprof.getModule().getVariantCount(); i++) {
                    if (this.terrainable != (Terrainable) Fondprof.getModule().getVariantAt(i)
                            && !Fondprof.getModule().getVariantAt(i).isDatabaseSynchronized())
                        list.add(new TerrainableItem(Fondprof.getModule().getVariantAt(i), 
                                "Fondprof - " + Fondprof.getModule().getVariantedThing() + " " + (i + 1), false));
                }
            }

            if (semiprofLoaded) {
                for (int i = 0; i < Semiprof.getModule().getVariantCount(); i++) {
                    if (this.terrainable != (Terrainable) Semiprof.getModule().getVariantAt(i)
                            && !Semiprof.getModule().getVariantAt(i).isDatabaseSynchronized())
                        list.add(new TerrainableItem(Semiprof.getModule().getVariantAt(i), 
                                "Semiprof - " + Semiprof.getModule().getVariantedThing() + " " + (i + 1), false));
                }
            }

            // The project database is offered only when it is not the source and no variant is
            // linked to it.
            if (this.terrainable != (Terrainable) MainFrame.getMainFrame().getProject().getDatabase()
                    && !MainFrame.getMainFrame().getProject().getDatabase().hasLinkedTerrainables())
                list.add(new TerrainableItem(MainFrame.getMainFrame().getProject().getDatabase(), 
                        Resource.getLabel("base_donnees_projet"), false));

            return list.toArray(new TerrainableItem[list.size()]);
        }

        /**
         * Global-database destinations for copy1: the placeholder, one entry per existing global
         * layer labelled with its name, then the create-new entry. Every entry except the
         * placeholder carries GlobalDatabase.LURE_TERRAINABLE.
         */
        protected SoilLayerItem[] getSoilLayerItems() {
            final List2<SoilLayerItem> list = new SmartList<SoilLayerItem>();
            list.add(SoilLayerItem.PLEASE_CHOOSE_ITEM);
            for (int i = 0; i < GlobalDatabase.getSoilLayersCount(); i++) {
                list.add(new SoilLayerItem(GlobalDatabase.getSoilLayerAt(i), 
                        Resource.getLabel("base_donnees_globale") + " - " + GlobalDatabase.getSoilLayerAt(i).getName(), 
                        GlobalDatabase.LURE_TERRAINABLE, false));
            }
            list.add(SoilLayerItem.CREATE_SOIL_LAYER_ITEM);

            return list.toArray(new SoilLayerItem[list.size()]);
        }
    }
    
    /**
     * Tab for the project's own database. Beyond the shared controls it has a column-filter
     * selector, and it keeps linked module variants in step with every edit made to its table.
     */
    private class LocalDatabaseTab extends TerrainableTab<LocalDatabase> {
        private final JPanel filterPanel;
        private final PJComboBox<ColumnsFilter> changeFilterComboBox;

        private LocalDatabaseTab() {
            super(Resource.getLabel("base_donnees_projet"), MainFrame.getMainFrame().getProject().getDatabase());
            // A new reference cotation is written to the project terrain and to each linked
            // terrainable's terrain and additional action, so linked variants keep the database's
            // value.
            referenceCotationSpinner.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    try {
                        terrainable.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());

                        for (SynchronizableTerrainable linkedTerrainable : terrainable.getLinkedTerrainables()) {
                            linkedTerrainable.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
                            linkedTerrainable.getAdditionalDatabaseSpecialAction().setReferenceCotation((Double) referenceCotationSpinner.getValue());
                        }
                        
                        updateAllWindows(false);
                    } catch (Exception exception) {
                        Common.getLogger().error(exception, DatabaseViewer.this);
                    }
                }
            });
            
            // The model comes from the project database and may still carry a listener of this
            // class from an earlier viewer. Removing those first keeps exactly one, so an edit is
            // not mirrored several times.
            for (TableModelListener tableModelListener : terrainable.getTerrainTableModel().getTableModelListeners()) {
                if (tableModelListener instanceof SynchronizationListener) terrainable.getTerrainTableModel().removeTableModelListener(tableModelListener);
            }
            terrainable.getTerrainTableModel().addTableModelListener(new SynchronizationListener());
            this.commandPanel.add(this.terrainDataPanel, new MeshZone(0, 1, 1, 2));
            this.commandPanel.add(this.copyPanel, new MeshZone(1, 1, 2, 2));
            this.filterPanel = new JPanel(null);
            this.filterPanel.setLayout(new BoxLayout(this.filterPanel, BoxLayout.X_AXIS));
            this.filterPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("colonnes_visibles")));
            this.commandPanel.add(this.filterPanel, new MeshZone(0, 0, 2, 1));
            // Only filters that include cotation are offered here, minus
            // PIECOEF_ERRONEOUS_TYPE_LOCAL; the global tab offers the opposite set.
            this.changeFilterComboBox = GUIFactory.createComboBox(ColumnsFilter.class, new Selector<ColumnsFilter>() {
                public boolean shouldSelect(ColumnsFilter columnsFilter) {
                    return columnsFilter.hasCotation() && columnsFilter != ColumnsFilter.PIECOEF_ERRONEOUS_TYPE_LOCAL;
                }
            });
            // The selector starts on the model's current filter. updateTab re-syncs it when other
            // code, such as copy2Button, changes the filter.
            this.changeFilterComboBox.setSelectedItem2(((LocalDatabaseTableModel) getTableModel()).getColumnsFilter());
            this.changeFilterComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    try {
                        // Only SELECTED events apply a filter, so each change is applied once.
                        if (e.getStateChange() == ItemEvent.DESELECTED) return;

                        ((LocalDatabaseTableModel) getTableModel()).setColumnsFilter((ColumnsFilter) changeFilterComboBox.getSelectedItem2());
                        repaint();
                    } catch (Exception exception) {
                        Common.getLogger().error(exception, DatabaseViewer.this);
                    }
                }
            });
            final JButton changeFilterButton = new JButton(Resource.getLabel("utilise_filtre_courant"));
            changeFilterButton.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        // Picks the filter that matches the terrainable of the currently selected
                        // module tab; the true argument asks for the local form of that filter.
                        changeFilterComboBox.setSelectedItem2(ColumnsFilter.getColumnsFilterFor(
                                ((ModuleTab) modulesTabbedPane.getSelectedComponent()).getTerrainable(), true));

                        updateAllWindows(false);
                    } catch (Exception exception) {
                        Common.getLogger().error(exception, DatabaseViewer.this);
                    }
                }
            });
            this.filterPanel.add(this.changeFilterComboBox);
            this.filterPanel.add(Box.createHorizontalStrut(30));
            this.filterPanel.add(changeFilterButton);
        }

        protected MeshLayout getMeshLayout() {
            return new MeshLayout(3, 3); 
        }

        /**
         * Resyncs every control with the data. The spinner is set without firing its listener,
         * which itself calls updateAllWindows. The layer and terrain lists are rebuilt. Each copy
         * control is enabled only for a non-empty terrain, copy1 also needs a selected row, and
         * the buttons further need a destination past the placeholder.
         */
        protected void updateTab() {
            this.commandPanel.revalidate();
            referenceCotationSpinner.setValueWithoutNotifyingChangeListeners(terrainable.getTerrain().getReferenceCotation());
            copy1Label.setEnabled(!terrainable.getTerrain().isEmpty() && table.getSelectedRow() != -1);
            copy1ComboBox.setNewValues(this.getSoilLayerItems());
            copy1ComboBox.setEnabled(!terrainable.getTerrain().isEmpty() && table.getSelectedRow() != -1);
            copy1Button.setEnabled(!terrainable.getTerrain().isEmpty() && table.getSelectedRow() != -1 && copy1ComboBox.getSelectedIndex() > 0);
            copy2Label.setEnabled(!terrainable.getTerrain().isEmpty());
            copy2ComboBox.setNewValues(this.getTerrainableItems());
            copy2ComboBox.setEnabled(!terrainable.getTerrain().isEmpty());
            copy2Button.setEnabled(!terrainable.getTerrain().isEmpty() && copy2ComboBox.getSelectedIndex() > 0);
            changeFilterComboBox.setSelectedItem2(((LocalDatabaseTableModel) getTableModel()).getColumnsFilter());
            this.tableScrollPane.revalidate();
            repaint();
        }
        
        /**
         * Mirrors edits of the project-database table onto each linked terrainable, using the same
         * row index on both sides. It then refreshes every window without saving the global
         * database.
         */
        private class SynchronizationListener implements TableModelListener {
            public void tableChanged(TableModelEvent e) {
                try {
                    // UPDATE copies the changed row's layer and cotation into the same row of each
                    // linked terrainable; only e.getFirstRow() is mirrored. A failure for one
                    // linked terrainable is swallowed, so the others are still updated.
                    if (e.getType() == TableModelEvent.UPDATE) {
                        for (SynchronizableTerrainable linkedTerrainable : terrainable.getLinkedTerrainables()) {
                            try {
                                copySoilLayer(terrainable.getTerrain().getSoilLayerAt(e.getFirstRow()), 
                                        linkedTerrainable.getTerrain().getSoilLayerAt(e.getFirstRow()));
                                linkedTerrainable.getTerrain().setCotationAt(e.getFirstRow(), terrainable.getTerrain().getCotationAt(e.getFirstRow()));
                                linkedTerrainable.getAdditionalDatabaseSpecialAction().setCotationAt(e.getFirstRow(), terrainable.getTerrain().getCotationAt(e.getFirstRow()));
                            } catch (Exception exception) {
                                // nothing to do here
                            }
                        }
                    } else if (e.getType() == TableModelEvent.INSERT) {
                        // INSERT appends a default row to each linked terrainable and copies the
                        // project database's last layer into that new last row. The linked model's
                        // neutralization flag is set only around these two calls.
                        for (SynchronizableTerrainable linkedTerrainable : terrainable.getLinkedTerrainables()) {
                            linkedTerrainable.getTerrainTableModel().setEventNeutralized(true);
                            linkedTerrainable.getTerrainTableModel().addDefaultRow();
                            copySoilLayer(terrainable.getTerrain().getLastSoilLayer(), linkedTerrainable.getTerrain().getLastSoilLayer());
                            linkedTerrainable.getTerrainTableModel().setEventNeutralized(false);
                        }
                    } else if (e.getType() == TableModelEvent.DELETE) {
                        // DELETE removes the same row index from each linked terrainable.
                        for (SynchronizableTerrainable linkedTerrainable : terrainable.getLinkedTerrainables()) {
                            linkedTerrainable.getTerrainTableModel().removeRow(e.getFirstRow());
                        }
                    }
                    
                    updateAllWindows(false);
                } catch (Exception exception) {
                    Common.getLogger().error(exception, DatabaseViewer.this);
                }
            }
        }
    }

    /**
     * Tab for the global database, present with or without a project. It copies layers out into
     * module variants or the project database, and saves the global database whenever its own
     * model changes.
     */
    private class GlobalDatabaseTab extends Tab {
        private final JPanel copyPanel;
        private final JLabel copyLabel;
        private final PJComboBox<SoilLayerItem> copyComboBox;
        private final JButton copyButton;
        private final JPanel filterPanel;
        private final PJComboBox<ColumnsFilter> changeFilterComboBox;

        private GlobalDatabaseTab() {
            super(Resource.getLabel("base_donnees_globale"));

            // Same one-listener rule as the project tab, applied to the static global model; this
            // tab's listener refreshes and saves on every change.
            for (TableModelListener tableModelListener : GlobalDatabase.getTableModel().getTableModelListeners()) {
                if (tableModelListener instanceof SynchronizationListener) GlobalDatabase.getTableModel().removeTableModelListener(tableModelListener);
            }
            GlobalDatabase.getTableModel().addTableModelListener(new SynchronizationListener());
            // The copy controls follow row selection but stay disabled outside complete mode,
            // where the destination list holds only the placeholder.
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    copyLabel.setEnabled(table.getSelectedRow() != -1 && completeMode);
                    copyComboBox.setEnabled(table.getSelectedRow() != -1 && completeMode);
                    copyButton.setEnabled(table.getSelectedRow() != -1 && copyComboBox.getSelectedIndex() > 0
                            && completeMode);
                }
            });

            this.copyPanel = new JPanel(null);
            this.copyPanel.setLayout(new BoxLayout(this.copyPanel, BoxLayout.X_AXIS));
            this.copyPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("copie_couches")));
            this.commandPanel.add(this.copyPanel, new MeshZone(0, 1, 3, 1));
            this.copyLabel = new JLabel(Resource.getLabel("exporter_couche_vers"));
            this.copyLabel.setEnabled(false);
            // The destination list comes from this class's own getSoilLayerItems, not
            // TerrainableTab's, so its entries point into module variants and the project
            // database.
            this.copyComboBox = GUIFactory.createComboBox(this.getSoilLayerItems(), true);
            this.copyComboBox.setPreferredSize(new Dimension(680, 20));
            this.copyComboBox.setMaximumSize(new Dimension(680, 20));
            this.copyComboBox.setMaximumRowCount(16);
            this.copyComboBox.setRenderer(new SoilLayerItemCellRenderer(this.copyComboBox.getRenderer(), this.copyComboBox));
            this.copyComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.DESELECTED) return;

                    copyButton.setEnabled(copyComboBox.getSelectedIndex() > 0);
                }
            });
            this.copyComboBox.setEnabled(false);
            this.copyButton = new JButton(Resource.getLabel("copier2"));
            this.copyButton.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        final SoilLayer destinationSoilLayer;
                        // Generic entries are create-new requests: a default row is added to the
                        // named terrainable, and its new last layer becomes the destination. The
                        // null check catches the placeholder, whose terrainable is null.
                        final Terrainable destinationTerrainable = ((SoilLayerItem) copyComboBox.getSelectedItem2()).getTerrainable();
                        if (((SoilLayerItem) copyComboBox.getSelectedItem2()).isGeneric()) {
                            if (destinationTerrainable == null) return;
                            destinationTerrainable.getTerrainTableModel().addDefaultRow();
                            destinationSoilLayer = destinationTerrainable.getTerrain().getLastSoilLayer();
                        } else {
                            destinationSoilLayer = ((SoilLayerItem) copyComboBox.getSelectedItem2()).getSoilLayer();
                        }
                        // The source is the global layer at the selected table row.
                        copySoilLayer(GlobalDatabase.getSoilLayerAt(table.getSelectedRow()), destinationSoilLayer);

                        // cette modification doit s'effectuer sur les autres couches du terrainable associé
                        if (destinationTerrainable != null && destinationTerrainable == MainFrame.getMainFrame().getProject().getDatabase()) {
                            // For a new project row, each linked terrainable's last layer is taken
                            // as the matching destination. For an existing layer, its index in the
                            // project terrain is looked up and the same index is filled in each
                            // linked terrainable.
                            if (((SoilLayerItem) copyComboBox.getSelectedItem2()).isGeneric()) {
                                for (SynchronizableTerrainable terrainable : ((LocalDatabase) destinationTerrainable).getLinkedTerrainables()) {
                                    copySoilLayer(GlobalDatabase.getSoilLayerAt(table.getSelectedRow()), terrainable.getTerrain().getLastSoilLayer());
                                }
                            } else {
                                final int soilLayerIndex = destinationTerrainable.getTerrain().getIndexOf(destinationSoilLayer);
                                for (SynchronizableTerrainable terrainable : ((LocalDatabase) destinationTerrainable).getLinkedTerrainables()) {
                                    copySoilLayer(GlobalDatabase.getSoilLayerAt(table.getSelectedRow()), terrainable.getTerrain().getSoilLayerAt(soilLayerIndex));
                                }
                            }
                            
                            ((LocalDatabaseTableModel) destinationTerrainable.getTerrainTableModel()).checkIgUnder();
                        }

                        // When the destination is a module variant, that variant's tab is brought
                        // forward; tabs are matched by terrainable identity.
                        if (destinationTerrainable != null && destinationTerrainable != MainFrame.getMainFrame().getProject().getDatabase()) {
                            for (java.awt.Component component : modulesTabbedPane.getComponents()) {
                                if (component instanceof ModuleTab && ((ModuleTab) component).getTerrainable() == destinationTerrainable) {
                                    modulesTabbedPane.setSelectedComponent(component);
                                    break;
                                }
                            }
                        }

                        // Passes false because this copy changes only variant or project data,
                        // never the global database.
                        updateAllWindows(false);
                    } catch (java.lang.Throwable throwable) {
                        Common.getLogger().error(throwable, DatabaseViewer.this);
                    }
                }
            });
            this.copyButton.setEnabled(false);
            this.copyPanel.add(this.copyLabel);
            this.copyPanel.add(Box.createHorizontalStrut(10));
            this.copyPanel.add(this.copyComboBox);
            this.copyPanel.add(Box.createHorizontalStrut(10));
            this.copyPanel.add(this.copyButton);
            this.filterPanel = new JPanel(null);
            this.filterPanel.setLayout(new BoxLayout(this.filterPanel, BoxLayout.X_AXIS));
            this.filterPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("colonnes_visibles")));
            this.filterPanel.setPreferredSize(new Dimension(550, 50));
            this.filterPanel.setMinimumSize(new Dimension(550, 50));
            this.commandPanel.add(this.filterPanel, new MeshZone(0, 0, 2, 1));
            // Offers only filters without cotation, minus PIECOEF_ERRONEOUS_TYPE_GLOBAL, the
            // opposite of the project tab's selector.
            this.changeFilterComboBox = GUIFactory.createComboBox(ColumnsFilter.class, new Selector<ColumnsFilter>() {
                public boolean shouldSelect(ColumnsFilter columnsFilter) {
                    return !columnsFilter.hasCotation() 
                            && columnsFilter != ColumnsFilter.PIECOEF_ERRONEOUS_TYPE_GLOBAL;
                }
            });
            this.changeFilterComboBox.setMaximumSize(new Dimension(10000, 20));
            this.changeFilterComboBox.setSelectedItem2(((GlobalDatabaseTableModel) getTableModel()).getColumnsFilter());
            this.changeFilterComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.DESELECTED) return;

                    ((GlobalDatabaseTableModel) getTableModel()).setColumnsFilter((ColumnsFilter) changeFilterComboBox.getSelectedItem2());
                    repaint();
                }
            });
            final JButton changeFilterButton = new JButton(Resource.getLabel("utilise_filtre_courant"));
            changeFilterButton.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        // Uses the filter for the selected module tab's terrainable, with false
                        // asking for the global form. The button is hidden outside complete mode,
                        // where the modules pane has no tabs.
                        changeFilterComboBox.setSelectedItem2(ColumnsFilter.getColumnsFilterFor(((ModuleTab) modulesTabbedPane.getSelectedComponent()).getTerrainable(), false));

                        updateAllWindows(false);
                    } catch (Exception exception) {
                        Common.getLogger().error(exception, DatabaseViewer.this);
                    }
                }
            });
            changeFilterButton.setVisible(completeMode);
            this.filterPanel.add(this.changeFilterComboBox);
            this.filterPanel.add(Box.createHorizontalStrut(30));
            this.filterPanel.add(changeFilterButton);
        }

        /**
         * For each loaded module, lists every layer of each non-synchronised variant followed by a
         * create-new entry for that variant. In complete mode it then adds the project database's
         * layers and a create-new entry for it. For example, an unsynchronised Fondsup variant 1
         * with two layers gives two concrete entries plus one "creer_nouvelle_couche_dans Fondsup
         * - ... 1" entry.
         */
        private SoilLayerItem[] getSoilLayerItems() {
            final List2<SoilLayerItem> list = new SmartList<SoilLayerItem>();
            list.add(SoilLayerItem.PLEASE_CHOOSE_ITEM);
            
            if (tasseldoLoaded) {
                TasseldoVariant tasseldoVariant;
                DirectTableModel tableModel;
                String soilLayerName;
                for (int i = 0; i < Tasseldo.getModule().getVariantCount(); i++) {
                    tasseldoVariant = Tasseldo.getModule().getVariantAt(i);
                    if (!tasseldoVariant.isDatabaseSynchronized()) {
                        tableModel = tasseldoVariant.getTerrainTableModel();
                        for (int j = 0; j < tasseldoVariant.getTerrain().getSoilLayerCount(); j++) {
                            try {
                                // The model's pretty string for the row names the layer. If that
                                // call throws, the label falls back to "couche" plus the 1-based
                                // row, so j = 2 gives "couche 3".
                                soilLayerName = tableModel.getPrettyStringForRow(j);
                            } catch (Exception exception) {
                                soilLayerName = Resource.getLabel("couche") + " " + (j + 1);
                            }
                            // Concrete entry pointing at the variant's existing layer j, which
                            // copyButton overwrites in place.
                            list.add(new SoilLayerItem(tasseldoVariant.getTerrain().getSoilLayerAt(j), 
                                "Tasseldo - " + Tasseldo.getModule().getVariantedThing() + " " + (i + 1) + " - " + soilLayerName, tasseldoVariant, false));
                        }
                        // Generic entry with a null layer: copyButton adds a default row to this
                        // variant and fills that row.
                        list.add(new SoilLayerItem(null, 
                                Resource.getLabel("creer_nouvelle_couche_dans") + " Tasseldo - " + Tasseldo.getModule().getVariantedThing() + " " + (i + 1), tasseldoVariant, true));
                    }
                }
            }
            
            if (tasnegLoaded) {
                TasnegVariant tasnegVariant;
                DirectTableModel tableModel;
                String soilLayerName;
                for (int i = 0; i < Tasneg.getModule().getVariantCount(); i++) {
                    tasnegVariant = Tasneg.getModule().getVariantAt(i);
                    if (!tasnegVariant.isDatabaseSynchronized()) {
                        tableModel = tasnegVariant.getTerrainTableModel();
                        for (int j = 0; j < tasnegVariant.getTerrain().getSoilLayerCount(); j++) {
                            try {
                                soilLayerName = tableModel.getPrettyStringForRow(j);
                            } catch (Exception exception) {
                                soilLayerName = Resource.getLabel("couche") + " " + (j + 1);
                            }
                            list.add(new SoilLayerItem(tasnegVariant.getTerrain().getSoilLayerAt(j), 
                                "Tasneg - " + Tasneg.getModule().getVariantedThing() + " " + (i + 1) + " - " + soilLayerName, tasnegVariant, false));
                        }
                        list.add(new SoilLayerItem(null, 
                                Resource.getLabel("creer_nouvelle_couche_dans") + " Tasneg - " + Tasneg.getModule().getVariantedThing() + " " + (i + 1), tasnegVariant, true));
                    }
                }
            }
                
            if (taspieLoaded) {
                TaspieVariant taspieVariant;
                DirectTableModel tableModel;
                String soilLayerName;
                for (int i = 0; i < Taspie.getModule().getVariantCount(); i++) {
                    taspieVariant = Taspie.getModule().getVariantAt(i);
                    // Synchronised variants are skipped, as in every module block here, so their
                    // layers change only through the project database.
                    if (!taspieVariant.isDatabaseSynchronized()) {
                        tableModel = taspieVariant.getTerrainTableModel();
                        for (int j = 0; j < taspieVariant.getTerrain().getSoilLayerCount(); j++) {
                            try {
                                soilLayerName = tableModel.getPrettyStringForRow(j);
                            } catch (Exception exception) {
                                soilLayerName = Resource.getLabel("couche") + " " + (j + 1);
                            }
                            list.add(new SoilLayerItem(taspieVariant.getTerrain().getSoilLayerAt(j), 
                                "Taspie+ - " + Taspie.getModule().getVariantedThing() + " " + (i + 1) + " - " + soilLayerName, taspieVariant, false));
                        }
                        list.add(new SoilLayerItem(null, 
                                Resource.getLabel("creer_nouvelle_couche_dans") + " Taspie+ - " + Taspie.getModule().getVariantedThing() + " " + (i + 1), taspieVariant, true));
                    }
                }
            }
            
            if (piecoefLoaded) {
                PiecoefVariant piecoefVariant;
                DirectTableModel tableModel;
                String soilLayerName;
                for (int i = 0; i < Piecoef.getModule().getVariantCount(); i++) {
                    piecoefVariant = Piecoef.getModule().getVariantAt(i);
                    if (!piecoefVariant.isDatabaseSynchronized()) {
                        tableModel = piecoefVariant.getTerrainTableModel();
                        for (int j = 0; j < piecoefVariant.getTerrain().getSoilLayerCount(); j++) {
                            try {
                                soilLayerName = tableModel.getPrettyStringForRow(j);
                            } catch (Exception exception) {
                                soilLayerName = Resource.getLabel("couche") + " " + (j + 1);
                            }
                            list.add(new SoilLayerItem(piecoefVariant.getTerrain().getSoilLayerAt(j), 
                                "Piecoef+ - " + Piecoef.getModule().getVariantedThing() + " " + (i + 1) + " - " + soilLayerName, piecoefVariant, false));
                        }
                        list.add(new SoilLayerItem(null, 
                                Resource.getLabel("creer_nouvelle_couche_dans") + " Piecoef+ - " + Piecoef.getModule().getVariantedThing() + " " + (i + 1), piecoefVariant, true));
                    }
                }
            }
            
            if (tasplaqLoaded) {
                TasplaqVariant tasplaqVariant;
                DirectTableModel tableModel;
                String soilLayerName;
                for (int i = 0; i < Tasplaq.getModule().getVariantCount(); i++) {
                    tasplaqVariant = Tasplaq.getModule().getVariantAt(i);
                    if (!tasplaqVariant.isDatabaseSynchronized()) {
                        tableModel = tasplaqVariant.getTerrainTableModel();
                        for (int j = 0; j < tasplaqVariant.getTerrain().getSoilLayerCount(); j++) {
                            try {
                                soilLayerName = tableModel.getPrettyStringForRow(j);
                            } catch (Exception exception) {
                                soilLayerName = Resource.getLabel("couche") + " " + (j + 1);
                            }
                            list.add(new SoilLayerItem(tasplaqVariant.getTerrain().getSoilLayerAt(j), 
                                "Tasplaq - " + Tasplaq.getModule().getVariantedThing() + " " + (i + 1) + " - " + soilLayerName, tasplaqVariant, false));
                        }
                        list.add(new SoilLayerItem(null, 
                                Resource.getLabel("creer_nouvelle_couche_dans") + " Tasplaq - " + Tasplaq.getModule().getVariantedThing() + " " + (i + 1), tasplaqVariant, true));
                    }
                }
            }
            
            if (fondsupLoaded) {
                FondsupVariant fondsupVariant;
                DirectTableModel tableModel;
                String soilLayerName;
                for (int i = 0; i < Fondsup.getModule().getVariantCount(); i++) {
                    fondsupVariant = Fondsup.getModule().getVariantAt(i);
                    if (!fondsupVariant.isDatabaseSynchronized()) {
                        tableModel = fondsupVariant.getTerrainTableModel();
                        for (int j = 0; j < fondsupVariant.getTerrain().getSoilLayerCount(); j++) {
                            try {
                                soilLayerName = tableModel.getPrettyStringForRow(j);
                            } catch (Exception exception) {
                                soilLayerName = Resource.getLabel("couche") + " " + (j + 1);
                            }
                            list.add(new SoilLayerItem(fondsupVariant.getTerrain().getSoilLayerAt(j), 
                                "Fondsup - " + Fondsup.getModule().getVariantedThing() + " " + (i + 1) + " - " + soilLayerName, fondsupVariant, false));
                        }
                        list.add(new SoilLayerItem(null, 
                                Resource.getLabel("creer_nouvelle_couche_dans") + " Fondsup - " + Fondsup.getModule().getVariantedThing() + " " + (i + 1), fondsupVariant, true));
                    }
                }
            }
            
            if (fondprofLoaded) {
                FondprofVariant fondprofVariant;
                DirectTableModel tableModel;
                String soilLayerName;
                for (int i = 0; i < Fondprof.getModule().getVariantCount(); i++) {
                    fondprofVariant = Fondprof.getModule().getVariantAt(i);
                    if (!fondprofVariant.isDatabaseSynchronized()) {
                        tableModel = fondprofVariant.getTerrainTableModel();
                        for (int j = 0; j < fondprofVariant.getTerrain().getSoilLayerCount(); j++) {
                            try {
                                soilLayerName = tableModel.getPrettyStringForRow(j);
                            } catch (Exception exception) {
                                soilLayerName = Resource.getLabel("couche") + " " + (j + 1);
                            }
                            list.add(new SoilLayerItem(fondprofVariant.getTerrain().getSoilLayerAt(j), 
                                "Fondprof - " + Fondprof.getModule().getVariantedThing() + " " + (i + 1) + " - " + soilLayerName, fondprofVariant, false));
                        }
                        list.add(new SoilLayerItem(null, 
                                Resource.getLabel("creer_nouvelle_couche_dans") + " Fondprof - " + Fondprof.getModule().getVariantedThing() + " " + (i + 1), fondprofVariant, true));
                    }
                }
            }
            
            if (semiprofLoaded) {
                SemiprofVariant semiprofVariant;
                DirectTableModel tableModel;
                String soilLayerName;
                for (int i = 0; i < Semiprof.getModule().getVariantCount(); i++) {
                    semiprofVariant = Semiprof.getModule().getVariantAt(i);
                    if (!semiprofVariant.isDatabaseSynchronized()) {
                        tableModel = semiprofVariant.getTerrainTableModel();
                        for (int j = 0; j < semiprofVariant.getTerrain().getSoilLayerCount(); j++) {
                            try {
                                soilLayerName = tableModel.getPrettyStringForRow(j);
                            } catch (Exception exception) {
                                soilLayerName = Resource.getLabel("couche") + " " + (j + 1);
                            }
                            list.add(new SoilLayerItem(semiprofVariant.getTerrain().getSoilLayerAt(j), 
                                "Semiprof - " + Semiprof.getModule().getVariantedThing() + " " + (i + 1) + " - " + soilLayerName, semiprofVariant, false));
                        }
                        list.add(new SoilLayerItem(null, 
                                Resource.getLabel("creer_nouvelle_couche_dans") + " Semiprof - " + Semiprof.getModule().getVariantedThing() + " " + (i + 1), semiprofVariant, true));
                    }
                }
            }
            
            if (completeMode) {
                final Terrainable localDatabase = MainFrame.getMainFrame().getProject().getDatabase();
                // A separate LocalDatabaseTableModel over the project terrain, built with
                // ALL_COLUMNS_LOCAL, is used only to produce labels. The names therefore do not
                // depend on the filter chosen in the project tab.
                final DirectTableModel localDatabaseTableModel = new LocalDatabaseTableModel(
                        localDatabase.getTerrain(), ColumnsFilter.ALL_COLUMNS_LOCAL);
                String soilLayerName;
                for (int j = 0; j < localDatabase.getTerrain().getSoilLayerCount(); j++) {
                    try {
                        soilLayerName = localDatabaseTableModel.getPrettyStringForRow(j);
                    } catch (Exception exception) {
                        soilLayerName = Resource.getLabel("couche") + " " + (j + 1);
                    }
                    list.add(new SoilLayerItem(localDatabase.getTerrain().getSoilLayerAt(j), 
                            Resource.getLabel("base_donnees_projet") + " - " + soilLayerName, localDatabase, false));
                }
                // Create-new entry for the project database. Because its terrainable is the
                // project database, copyButton also carries the copy over to the linked
                // terrainables.
                list.add(new SoilLayerItem(null, 
                        Resource.getLabel("creer_nouvelle_couche_base_donnees_locale"), localDatabase, true));
            }
            
            return list.toArray(new SoilLayerItem[list.size()]);
        }
        
        protected MeshLayout getMeshLayout() {
            return new MeshLayout(3, 2);
        }
        
        /**
         * The copy controls need at least one global layer, a selected row and complete mode. The
         * destination list is rebuilt every time, so new variant layers show up.
         */
        protected void updateTab() {
            this.commandPanel.revalidate();
            this.copyLabel.setEnabled(GlobalDatabase.getSoilLayersCount() != 0 && table.getSelectedRow() != -1 && completeMode);
            this.copyComboBox.setNewValues(this.getSoilLayerItems());
            this.copyComboBox.setEnabled(GlobalDatabase.getSoilLayersCount() != 0 && table.getSelectedRow() != -1 && completeMode);
            this.copyButton.setEnabled(GlobalDatabase.getSoilLayersCount() != 0 && table.getSelectedRow() != -1
                    && this.copyComboBox.getSelectedIndex() > 0 && completeMode);
            this.changeFilterComboBox.setSelectedItem2(((GlobalDatabaseTableModel) getTableModel()).getColumnsFilter());
            this.tableScrollPane.revalidate();
            repaint();
        }
        
        /**
         * Returns the static model from GlobalDatabase, which is why this method can run during
         * Tab's constructor.
         */
        protected DirectTableModel getTableModel() {
            return GlobalDatabase.getTableModel();
        }
        
        /**
         * Any change to the global model refreshes all windows and saves the global database.
         */
        private class SynchronizationListener implements TableModelListener {
            public void tableChanged(TableModelEvent e) {
                try {
                    updateAllWindows(true);
                } catch (Exception exception) {
                    Common.getLogger().error(exception, DatabaseViewer.this);
                }
            }
        }
    }
    
    /**
     * Tab for one module variant. It adds a checkbox that links the variant to the project
     * database; once linked, the variant's rows follow the project tab's edits and its row buttons
     * stay disabled except export.
     */
    private class ModuleTab extends TerrainableTab<SynchronizableTerrainable> {
        private final JCheckBox linkedTerrainableCheckBox;
        
        private ModuleTab(String title, final SynchronizableTerrainable terrainable) {
            super(title, terrainable);
            // Unlike the project tab, changing the reference cotation here affects only this
            // variant's terrain.
            this.referenceCotationSpinner.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    try {
                        terrainable.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());

                        updateAllWindows(false);
                    } catch (Exception exception) {
                        Common.getLogger().error(exception, DatabaseViewer.this);
                    }
                }
            });

            // Keeps one listener of this class on the variant's model; its only job is to refresh
            // all windows.
            for (TableModelListener tableModelListener : terrainable.getTerrainTableModel().getTableModelListeners()) {
                if (tableModelListener instanceof SynchronizationListener) terrainable.getTerrainTableModel().removeTableModelListener(tableModelListener);
            }
            terrainable.getTerrainTableModel().addTableModelListener(new SynchronizationListener());
            
            // A variant that is already synchronised starts with the row buttons disabled and only
            // export enabled, the same state the checkbox handler sets when linking.
            if (terrainable.isDatabaseSynchronized()) {
                this.buttons.setEnabled(false);
                this.buttons.exportButton.setEnabled(true);
            }
            this.commandPanel.add(this.terrainDataPanel, new MeshZone(0, 0, 1, 1));
            this.commandPanel.add(this.copyPanel, new MeshZone(1, 0, 2, 1));
            // The checkbox's initial state comes from the project database's link list, while the
            // tab suffix came from isDatabaseSynchronized; linking and unlinking update both
            // together.
            this.linkedTerrainableCheckBox = new JCheckBox(Resource.getLabel("synchronise_avec_base_donnees"), 
                    MainFrame.getMainFrame().getProject().getDatabase().isTerrainableLinked(terrainable));
            this.linkedTerrainableCheckBox.addActionListener(new ActionListener() {
                public synchronized void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        // The tab component is read at the selected index, which belongs to this
                        // tab because the checkbox can only be clicked while its tab is shown.
                        final JLabel tabRenderer = (JLabel) modulesTabbedPane.getTabComponentAt(modulesTabbedPane.getSelectedIndex());
                        if (linkedTerrainableCheckBox.isSelected()) {
                            int conrmation;
                            // Confirmation is skipped only when both terrains are empty. Otherwise
                            // the user must accept that linking overwrites this variant with the
                            // project database.
                            if (MainFrame.getMainFrame().getProject().getDatabase().getTerrain().isEmpty()
                                    && terrainable.getTerrain().isEmpty())
                                conrmation = JOptionPane.YES_OPTION;
                            else
                                conrmation = JOptionPane.showConfirmDialog(DatabaseViewer.this, Resource.getLabel("synchronisation_impose_copie"), Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION);
                            
                            if (conrmation == JOptionPane.YES_OPTION) {
                                // Linking copies the project database into the variant first, so
                                // both start out identical before edits are mirrored.
                                copyTerrain(MainFrame.getMainFrame().getProject().getDatabase(), terrainable);
                                
                                MainFrame.getMainFrame().getProject().getDatabase().setTerrainableLinked(terrainable, true);
                                terrainable.setDatabaseSynchronized(true);
                                tabRenderer.setText(tabRenderer.getText() + " (sync)");
                                buttons.setEnabled(false);
                                buttons.exportButton.setEnabled(true);
                                modulesTabbedPane.revalidate();
                                modulesTabbedPane.repaint();
                                
                                updateAllWindows(false);
                            } else {
                                // Declining unticks the checkbox again, so it keeps showing the
                                // unlinked state.
                                linkedTerrainableCheckBox.setSelected(false);
                            }
                        } else {
                            MainFrame.getMainFrame().getProject().getDatabase().setTerrainableLinked(terrainable, false);
                            terrainable.setDatabaseSynchronized(false);
                            // Strips the trailing " (sync)", which is exactly 7 characters, added
                            // when the tab was built or linked.
                            tabRenderer.setText(tabRenderer.getText().substring(0, tabRenderer.getText().length() - 7));
                            buttons.setEnabled(true);
                            // Enabling all buttons also enables modify, so it is switched off
                            // again to match Tab's initial state.
                            buttons.modifyButton.setEnabled(false);
                            modulesTabbedPane.revalidate();
                            modulesTabbedPane.repaint();

                            updateAllWindows(false);
                        }
                    } catch (Exception exception) {
                        Common.getLogger().error(exception, DatabaseViewer.this);
                    }
                }
            });
            this.terrainDataPanel.add(this.linkedTerrainableCheckBox);
        }
        
        protected MeshLayout getMeshLayout() {
            return new MeshLayout(3, 1); 
        }
        
        /**
         * Same refresh as the project tab, minus the filter selector, which module tabs do not
         * have.
         */
        protected void updateTab() {
            this.commandPanel.revalidate();
            referenceCotationSpinner.setValueWithoutNotifyingChangeListeners(terrainable.getTerrain().getReferenceCotation());
            copy1Label.setEnabled(!terrainable.getTerrain().isEmpty() && table.getSelectedRow() != -1);
            copy1ComboBox.setNewValues(this.getSoilLayerItems());
            copy1ComboBox.setEnabled(!terrainable.getTerrain().isEmpty() && table.getSelectedRow() != -1);
            copy1Button.setEnabled(!terrainable.getTerrain().isEmpty() && table.getSelectedRow() != -1 && copy1ComboBox.getSelectedIndex() > 0);
            copy2Label.setEnabled(!terrainable.getTerrain().isEmpty());
            copy2ComboBox.setNewValues(this.getTerrainableItems());
            copy2ComboBox.setEnabled(!terrainable.getTerrain().isEmpty());
            copy2Button.setEnabled(!terrainable.getTerrain().isEmpty() && copy2ComboBox.getSelectedIndex() > 0);
            this.tableScrollPane.revalidate();
            repaint();
        }
        
        private class SynchronizationListener implements TableModelListener {
            public void tableChanged(TableModelEvent e) {
                try {
                    updateAllWindows(false);
                } catch (Exception exception) {
                    Common.getLogger().error(exception, DatabaseViewer.this);
                }
            }
        }
    }
    
    /**
     * Colours destination entries by where they lead: global entries dark blue, project database
     * entries dark red, module variant entries dark orange. Bold marks database destinations, and
     * italic marks create-new entries and the placeholder.
     */
    private static class SoilLayerItemCellRenderer extends NamedItemCellRenderer<SoilLayerItem> {
        private SoilLayerItemCellRenderer(ListCellRenderer delegate, JComboBox comboBox) {
            super(delegate, comboBox);
        }
        
        protected void getListCellComponent(JList list, JLabel comp, SoilLayerItem value, int index, boolean isSelected, boolean cellHasFocus) {
            // Worked cases: a Tasneg variant layer (not generic) is dark orange and plain. The
            // create-new entry for that variant (generic) is dark orange italic. A project
            // database layer is dark red bold, and CREATE_SOIL_LAYER_ITEM is dark blue bold
            // italic.
            if (value != null && value != SoilLayerItem.PLEASE_CHOOSE_ITEM) {
                if (value == SoilLayerItem.CREATE_SOIL_LAYER_ITEM) {
                    comp.setForeground(DARK_BLUE);
                    comp.setFont(comp.getFont().deriveFont(Font.ITALIC | Font.BOLD));
                } else if (value.isGeneric()) {
                    final Terrainable terrainable = value.getTerrainable();
                    if (terrainable != null && terrainable == MainFrame.getMainFrame().getProject().getDatabase()) {
                        comp.setForeground(DARK_RED);
                        comp.setFont(comp.getFont().deriveFont(Font.ITALIC | Font.BOLD));
                    } else {
                        comp.setForeground(DARK_ORANGE);
                        comp.setFont(comp.getFont().deriveFont(Font.ITALIC));
                    }
                } else {
                    final Terrainable terrainable = value.getTerrainable();
                    if (terrainable != null && terrainable == GlobalDatabase.LURE_TERRAINABLE) {
                        comp.setForeground(DARK_BLUE);
                        comp.setFont(comp.getFont().deriveFont(Font.BOLD));
                    } else {
                        if (terrainable != null && terrainable == MainFrame.getMainFrame().getProject().getDatabase()) {
                            comp.setForeground(DARK_RED);
                            comp.setFont(comp.getFont().deriveFont(Font.BOLD));
                        } else {
                            comp.setForeground(DARK_ORANGE);
                            comp.setFont(comp.getFont().deriveFont(Font.PLAIN));
                        }
                    }
                }
            } else {
                comp.setForeground(Color.BLACK);
                comp.setFont(comp.getFont().deriveFont(Font.ITALIC));
            }
            // Grey overrides every other colour while the combo is disabled.
            if (!comboBox.isEnabled()) comp.setForeground(Color.GRAY);
        }
    }
    
    /**
     * Module or variant destinations are dark orange and plain. Anything else, which in
     * getTerrainableItems is only the project database, is dark red bold.
     */
    private static class TerrainableItemCellRenderer extends NamedItemCellRenderer<TerrainableItem> {
        private TerrainableItemCellRenderer(ListCellRenderer delegate, JComboBox comboBox) {
            super(delegate, comboBox);
        }
        
        protected void getListCellComponent(JList list, JLabel comp, TerrainableItem value, int index, boolean isSelected, boolean cellHasFocus) {
            if (value != null && value != TerrainableItem.PLEASE_CHOOSE_ITEM) {
                if (value.getTerrainable() instanceof Module || value.getTerrainable() instanceof Variant) {
                    comp.setForeground(DARK_ORANGE);
                    comp.setFont(comp.getFont().deriveFont(Font.PLAIN));
                } else {
                    comp.setForeground(DARK_RED);
                    comp.setFont(comp.getFont().deriveFont(Font.BOLD));
                }
            } else {
                comp.setForeground(Color.BLACK);
                comp.setFont(comp.getFont().deriveFont(Font.ITALIC));
            }
            if (!comboBox.isEnabled()) comp.setForeground(Color.GRAY);
        }
    }
    
    /**
     * Keeps the combo box so subclasses can grey entries out while it is disabled; the wrapped
     * delegate is handed to SmartListCellRenderer.
     */
    private static abstract class NamedItemCellRenderer<T extends NamedItem> extends SmartListCellRenderer<T> {
        protected final JComboBox comboBox;
        
        protected NamedItemCellRenderer(ListCellRenderer delegate, JComboBox comboBox) {
            super(delegate);
            this.comboBox = comboBox;
        }
    }
    
    /**
     * Central refresh after any change. Every tab re-reads its data first, then this dialog and
     * the main frame's input panel and graphics are updated. The global database is saved only
     * when saveDatabase is true, which the callers pass for changes made in or into the global
     * database.
     */
    private void updateAllWindows(boolean saveDatabase) {
        for (Tab tab : this.tabs)
            tab.updateTab();
        
        repaint();
        
        MainFrame.getMainFrame().getInputPanel().updateAll();
        MainFrame.getMainFrame().updateGraphics();
        
        if (saveDatabase)
            GlobalDatabase.save();
    }
    
    /**
     * Copies every layer property, field by field, onto an existing destination layer, so terrains
     * and tables that hold that layer object see the new values. If either argument is null,
     * nothing is copied.
     */
    private static void copySoilLayer(SoilLayer sourceLayer, SoilLayer destinationLayer) {
        if (sourceLayer == null || destinationLayer == null) return;
        
        // A property added to SoilLayer is copied only if a matching setter line is added to this
        // list.
        destinationLayer.setName(sourceLayer.getName());
        destinationLayer.setColor(sourceLayer.getColor());
        destinationLayer.setYoungModulus(sourceLayer.getYoungModulus());
        destinationLayer.setPoissonCoefficient(sourceLayer.getPoissonCoefficient());
        destinationLayer.setSubdivisionsCount(sourceLayer.getSubdivisionsCount());
        destinationLayer.setCompressibilityCoefficientInRecompression(sourceLayer.getCompressibilityCoefficientInRecompression());
        destinationLayer.setOverconsolidationCoefficient(sourceLayer.getOverconsolidationCoefficient());
        destinationLayer.setVirginCompressibilityCoefficient(sourceLayer.getVirginCompressibilityCoefficient());
        destinationLayer.setVolumicWeight(sourceLayer.getVolumicWeight());
        destinationLayer.setKTanDelta(sourceLayer.getKTanDelta());
        destinationLayer.setHoleDiameter(sourceLayer.getHoleDiameter());
        destinationLayer.setLayerOrigin(sourceLayer.getLayerOrigin());
        destinationLayer.setBehaviorType(sourceLayer.getBehaviorType());
        destinationLayer.setRheologicalCoefficient(sourceLayer.getRheologicalCoefficient());
        destinationLayer.setCreepPressure(sourceLayer.getCreepPressure());
        destinationLayer.setLimitPressure(sourceLayer.getLimitPressure());
        destinationLayer.setReactionCoefficient(sourceLayer.getReactionCoefficient());
        destinationLayer.setPlastificationPressure(sourceLayer.getPlastificationPressure());
        destinationLayer.setReactionCoefficient2(sourceLayer.getReactionCoefficient2());
        destinationLayer.setPlastificationPressure2(sourceLayer.getPlastificationPressure2());
        destinationLayer.setOedometricalModulus(sourceLayer.getOedometricalModulus());
        destinationLayer.setLateralFriction(sourceLayer.getLateralFriction());
        destinationLayer.setRhoS(sourceLayer.getRhoS());
        destinationLayer.setPressiometricalBearingCoefficient(sourceLayer.getPressiometricalBearingCoefficient());
        destinationLayer.setPenetrometricalBearingCoefficient(sourceLayer.getPenetrometricalBearingCoefficient());
        destinationLayer.setRhoP(sourceLayer.getRhoP());
        destinationLayer.setPenetrometricalPointResistance(sourceLayer.getPenetrometricalPointResistance());
        destinationLayer.setPressiometricalSoilType(sourceLayer.getPressiometricalSoilType());
        destinationLayer.setPenetrometricalSoilType(sourceLayer.getPenetrometricalSoilType());
        destinationLayer.setMinimalBearingCoefficient(sourceLayer.getMinimalBearingCoefficient());
        destinationLayer.setMaximalBearingCoefficient(sourceLayer.getMaximalBearingCoefficient());
        destinationLayer.setSoilType(sourceLayer.getSoilType());
        destinationLayer.setQp(sourceLayer.getQp());
        destinationLayer.setAngx(sourceLayer.getAngx());
        destinationLayer.setAngy(sourceLayer.getAngy());
        destinationLayer.setLateralLaw(sourceLayer.getLateralLaw());
        destinationLayer.setFrictionLaw(sourceLayer.getFrictionLaw());
        destinationLayer.setPointLaw(sourceLayer.getPointLaw());
        destinationLayer.setLateralXLaw(sourceLayer.getLateralXLaw());
        destinationLayer.setLateralYLaw(sourceLayer.getLateralYLaw());
        destinationLayer.setEix(sourceLayer.getEix());
        destinationLayer.setEiy(sourceLayer.getEiy());
        destinationLayer.setEs(sourceLayer.getEs());
        destinationLayer.setKf1(sourceLayer.getKf1());
        destinationLayer.setPf1(sourceLayer.getPf1());
        destinationLayer.setKf2(sourceLayer.getKf2());
        destinationLayer.setPf2(sourceLayer.getPf2());
        destinationLayer.setEquivalentDiameter(sourceLayer.getEquivalentDiameter());
        destinationLayer.setKt1(sourceLayer.getKt1());
        destinationLayer.setPt1(sourceLayer.getPt1());
        destinationLayer.setKt2(sourceLayer.getKt2());
        destinationLayer.setPt2(sourceLayer.getPt2());
        destinationLayer.setEquivalentPerimeter(sourceLayer.getEquivalentPerimeter());
        destinationLayer.setDistributedLoadTopDensity(sourceLayer.getDistributedLoadTopDensity());
        destinationLayer.setDistributedLoadBaseDensity(sourceLayer.getDistributedLoadBaseDensity());
    }
    
    /**
     * Makes the destination terrain a copy of the source: first match the row count, then copy the
     * reference cotation, each row's cotation and each layer's properties. A null terrainable or a
     * null terrain on either side means nothing is copied.
     */
    private static void copyTerrain(Terrainable sourceTerrainable, Terrainable destinationTerrainable) {
        if (sourceTerrainable == null || destinationTerrainable == null) return;
        if (sourceTerrainable.getTerrain() == null || destinationTerrainable.getTerrain() == null)
            return;
        
        // copie de toutes les lignes
        final Terrain sourceTerrain = sourceTerrainable.getTerrain();
        final Terrain destinationTerrain = destinationTerrainable.getTerrain();

        final DirectTableModel destinationTableModel = destinationTerrainable.getTerrainTableModel();
        int sourceSoilLayerCount = sourceTerrain.getSoilLayerCount();
        int destinationSoilLayerCount = destinationTerrain.getSoilLayerCount();
        
        // Rows are added or removed through the destination's table model, with its neutralization
        // flag on only while resizing. For example, 5 source layers and 3 destination layers add 2
        // default rows, while 2 source and 4 destination layers remove the last row twice.
        destinationTableModel.setEventNeutralized(true);
        if (sourceSoilLayerCount > destinationSoilLayerCount) {
            for (int i = 0; i < sourceSoilLayerCount - destinationSoilLayerCount; i++)
                destinationTableModel.addDefaultRow();
        } else if (destinationSoilLayerCount > sourceSoilLayerCount) {
            for (int i = 0; i < destinationSoilLayerCount - sourceSoilLayerCount; i++)
                destinationTableModel.removeRow(destinationTableModel.getRowCount() - 1);
        }
        destinationTableModel.setEventNeutralized(false);
        
        destinationTerrain.setReferenceCotation(sourceTerrain.getReferenceCotation());
        // Synchronizable destinations also keep cotations in their additional action, which is
        // updated next to the terrain.
        if (destinationTerrainable instanceof SynchronizableTerrainable)
            ((SynchronizableTerrainable) destinationTerrainable).getAdditionalDatabaseSpecialAction().setReferenceCotation(sourceTerrain.getReferenceCotation());
        // After resizing, both terrains have sourceSoilLayerCount rows, so index j is valid on
        // each side.
        for (int j = 0; j < sourceSoilLayerCount; j++) {
            destinationTerrain.setCotationAt(j, sourceTerrain.getCotationAt(j));
            if (destinationTerrainable instanceof SynchronizableTerrainable)
                ((SynchronizableTerrainable) destinationTerrainable).getAdditionalDatabaseSpecialAction().setCotationAt(j, sourceTerrain.getCotationAt(j));
            copySoilLayer(sourceTerrain.getSoilLayerAt(j), destinationTerrain.getSoilLayerAt(j));
        }
    }
}
