/*
 * Builds two interchangeable views of the same nine module toggle buttons: a compact toolbar and a
 * tall detailed panel, with only the one for the current mode shown. Each button carries a module
 * code as its action command. A click in the shown view is parsed into a module that MainFrame
 * loads, and the button at the same array index in the other view is selected as well. switchBar
 * flips the mode and moves this listener onto the shown view's buttons, and setVisible shows or
 * hides the bar for the current mode. setCustomMode and update show or hide each small/large pair
 * together, and setSelected syncs both selections from a Module.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import evrilio.common.GUIFactory;
import evrilio.common.Tools;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.gui.images.Images;

/**
 * This class builds the module tool bar.
 * Two sizes are available (small and big version)
 */
public class ModuleBar implements ActionListener {

//----------------------------------------------------------------
//ATTRIBUTES  
//----------------------------------------------------------------
  
//----------------------------------------------------------------
//GRAPHICAL ATTRIBUTES 

    //Tool bar
    final JToolBar BARRE_REDUITE = new JToolBar();
    /**
     * Both bars start hidden, because the constructor's switchBar runs while _isVisible is still
     * false.
     */
    final JPanel BARRE_DETAILLEE = new JPanel();

    //Tool bar mode (big size or reduced size)  
    private static boolean IS_REDUCED_MODE;

    /**
     * One arrow sits on each bar and both call switchBar, so the user can swap from whichever view
     * is shown.
     */
    private final JButton jbReducedToDetailed;
    private final JButton jbDetailedToReduced;

    /**
     * Indicate whether the toolbar is visible or not
     */
    private boolean _isVisible;

    //Reduce Tool bar size
    // small
    private final JToggleButton tsldPetitBtn;
    private final JToggleButton tsngPetitBtn;
    private final JToggleButton smpfPetitBtn;
    private final JToggleButton tsppPetitBtn;
    private final JToggleButton tspqPetitBtn;
    private final JToggleButton pcfpPetitBtn;
    private final JToggleButton grpiPetitBtn;
    private final JToggleButton fdspPetitBtn;
    private final JToggleButton fdprPetitBtn;
    /**
     * Kept in a fixed module order that actionPerformed and setSelected rely on: index j names the
     * same module here and in _tabGrandsBoutons.
     */
    private final JToggleButton[] _tabPetitsBoutons;

    // large
    private final JToggleButton tsldGrandBtn;
    private final JToggleButton tsngGrandBtn;
    private final JToggleButton smpfGrandBtn;
    private final JToggleButton tsppGrandBtn;
    private final JToggleButton tspqGrandBtn;
    private final JToggleButton pcfpGrandBtn;
    private final JToggleButton grpiGrandBtn;
    private final JToggleButton fdspGrandBtn;
    private final JToggleButton fdprGrandBtn;
    private final JToggleButton[] _tabGrandsBoutons;

//----------------------------------------------------------------
//CONSTRUCTORS

    /**
     * Constructor
     */
    ModuleBar() {
        //Reduce toolbar
        BARRE_REDUITE.setFloatable(false);
        BARRE_REDUITE.setBorder(BorderFactory.createLineBorder(
                BARRE_REDUITE.getBackground().darker()));

        // constraints used to place the switch button
        GridBagConstraints g = new GridBagConstraints();
        // Only used to place the arrow button on the compact toolbar below.
        g.insets = new Insets(1, 2, 1, 2);

        // One group per bar makes selection exclusive within that bar; the two groups are kept in
        // step by hand in actionPerformed and setSelected.
        ButtonGroup buttonGroup = new ButtonGroup();

        // Both sizes use the same icon scale; the large buttons differ by their fixed 148x70 size
        // and text label.
        float iconRatio = 0.15f;

        // Small buttons get only a tooltip key and an icon; the order they are added here is the
        // display order, which differs from the array order below.
        BARRE_REDUITE.add(tsldPetitBtn =
                GUIFactory.createToggleButton(
                null, buttonGroup,
                null, "btn_tasseldo_pt",
                Images.TASSELDO.getIcon(iconRatio)));

        BARRE_REDUITE.add(tspqPetitBtn =
                GUIFactory.createToggleButton(
                null, buttonGroup,
                null, "btn_tasplaq_pt",
                Images.TASPLAQ.getIcon(iconRatio)));
        BARRE_REDUITE.add(grpiPetitBtn =
                GUIFactory.createToggleButton(
                null, buttonGroup,
                null, "btn_groupie_pt",
                Images.GROUPIE.getIcon(iconRatio)));
        BARRE_REDUITE.add(tsppPetitBtn =
                GUIFactory.createToggleButton(
                null, buttonGroup,
                null, "btn_taspie_pt",
                Images.TASPIE.getIcon(iconRatio)));
        BARRE_REDUITE.add(pcfpPetitBtn =
                GUIFactory.createToggleButton(
                null, buttonGroup,
                null, "btn_piecoef_pt",
                Images.PIECOEF.getIcon(iconRatio)));
        BARRE_REDUITE.add(smpfPetitBtn =
                GUIFactory.createToggleButton(
                null, buttonGroup,
                null, "btn_semiprof_pt",
                Images.SEMIPROF.getIcon(iconRatio)));
        BARRE_REDUITE.add(fdspPetitBtn =
                GUIFactory.createToggleButton(
                null, buttonGroup,
                null, "btn_fondsup_pt",
                Images.FONDSUP.getIcon(iconRatio)));
        BARRE_REDUITE.add(fdprPetitBtn =
                GUIFactory.createToggleButton(
                null, buttonGroup,
                null, "btn_fondprof_pt",
                Images.FONDPROF.getIcon(iconRatio)));
        BARRE_REDUITE.add(tsngPetitBtn =
                GUIFactory.createToggleButton(
                null, buttonGroup,
                null, "btn_tasneg_pt",
                Images.TASNEG.getIcon(iconRatio)));

        // Array index, not display order or action code, is what setSelected uses: smpfPetitBtn
        // sits at index 2 but carries code 8.
        _tabPetitsBoutons = new JToggleButton[]{
                    tsldPetitBtn, tsngPetitBtn,
                    smpfPetitBtn, tsppPetitBtn,
                    tspqPetitBtn, pcfpPetitBtn,
                    grpiPetitBtn, fdspPetitBtn,
                    fdprPetitBtn};
        // Each command is the module code that actionPerformed parses and passes to
        // Constants.getModuleByCode; the codes 0 to 8 match the cases in setCustomMode.
        setActions(tsldPetitBtn, "0");
        setActions(tsngPetitBtn, "3");
        setActions(smpfPetitBtn, "8");
        setActions(tsppPetitBtn, "1");
        setActions(tspqPetitBtn, "2");
        setActions(pcfpPetitBtn, "4");
        setActions(grpiPetitBtn, "7");
        setActions(fdspPetitBtn, "5");
        setActions(fdprPetitBtn, "6");

        // Arrow on the compact toolbar; clicking it calls switchBar to show the detailed panel.
        jbReducedToDetailed =
                GUIFactory.createButton(Images.FLECHE_BAS.getIcon(0.2f),
                "tip_fleche_bas");
        jbReducedToDetailed.setPreferredSize(new Dimension(40, 15));
        jbReducedToDetailed.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                switchBar();
            }
        });

        BARRE_REDUITE.addSeparator();
        // The separator sets the arrow apart from the row of module buttons.
        BARRE_REDUITE.add(jbReducedToDetailed,
                GUIFactory.buildConstraints(g, 8, 1, 1, 1));

        //Detailed toolbar
        JPanel panel = new JPanel();
        panel.setSize(150, 800);
        panel.setPreferredSize(new Dimension(150, 600));

        Dimension buttonSize = new Dimension(148, 70);
        ButtonGroup grandButtonGroup = new ButtonGroup();

        // Unlike the small ones, the large buttons are handed panel as the factory's first
        // argument instead of being added here, and get both a label key and a tooltip key.
        tsldGrandBtn = GUIFactory.createToggleButton(panel, grandButtonGroup,
                "btn_tasseldo", "tip_tasseldo", Images.TASSELDO.getIcon(iconRatio),
                buttonSize);
        tspqGrandBtn = GUIFactory.createToggleButton(panel, grandButtonGroup,
                "btn_tasplaq", "tip_tasplaq", Images.TASPLAQ.getIcon(iconRatio),
                buttonSize);
        grpiGrandBtn = GUIFactory.createToggleButton(panel, grandButtonGroup,
                "btn_groupie", "tip_groupie", Images.GROUPIE.getIcon(iconRatio),
                buttonSize);
        tsppGrandBtn = GUIFactory.createToggleButton(panel, grandButtonGroup,
                "btn_taspie", "tip_taspie", Images.TASPIE.getIcon(iconRatio),
                buttonSize);
        pcfpGrandBtn = GUIFactory.createToggleButton(panel, grandButtonGroup,
                "btn_piecoef", "tip_piecoef", Images.PIECOEF.getIcon(iconRatio),
                buttonSize );
        smpfGrandBtn = GUIFactory.createToggleButton(panel, grandButtonGroup,
                "btn_semiprof", "tip_semiprof", Images.SEMIPROF.getIcon(iconRatio),
                buttonSize);
        fdspGrandBtn = GUIFactory.createToggleButton(panel, grandButtonGroup,
                "btn_fondsup", "tip_fondsup", Images.FONDSUP.getIcon(iconRatio),
                buttonSize);
        fdprGrandBtn = GUIFactory.createToggleButton(panel, grandButtonGroup,
                "btn_fondprof", "tip_fondprof", Images.FONDPROF.getIcon(iconRatio),
                buttonSize);
        tsngGrandBtn = GUIFactory.createToggleButton(panel, grandButtonGroup,
                "btn_tasneg", "tip_tasneg", Images.TASNEG.getIcon(iconRatio),
                buttonSize);

        // Same module order as _tabPetitsBoutons, so one index names the same module in both
        // arrays.
        _tabGrandsBoutons = new JToggleButton[]{tsldGrandBtn, tsngGrandBtn,
                    smpfGrandBtn, tsppGrandBtn, tspqGrandBtn, pcfpGrandBtn,
                    grpiGrandBtn, fdspGrandBtn, fdprGrandBtn};
        // Same codes as the small buttons, so either view loads the same module for a given entry.
        setActions(tsldGrandBtn, "0");
        setActions(tsngGrandBtn, "3");
        setActions(smpfGrandBtn, "8");
        setActions(tsppGrandBtn, "1");
        setActions(tspqGrandBtn, "2");
        setActions(pcfpGrandBtn, "4");
        setActions(grpiGrandBtn, "7");
        setActions(fdspGrandBtn, "5");
        setActions(fdprGrandBtn, "6");

        jbDetailedToReduced =
                GUIFactory.createButton(Images.FLECHE_HAUT.getIcon(0.2f),
                "tip_fleche_haut");
        jbDetailedToReduced.setPreferredSize(new Dimension(50, 15));

        jbDetailedToReduced.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                switchBar();
            }
        });

        // The up arrow sits above the button panel and returns to the compact toolbar.
        BARRE_DETAILLEE.setLayout(new BorderLayout());
        BARRE_DETAILLEE.add(jbDetailedToReduced, "North");
        BARRE_DETAILLEE.add(panel, "Center");
        BARRE_DETAILLEE.setBorder(BorderFactory.createEtchedBorder());
        // Setting true and then calling switchBar flips the flag to false: the detailed panel
        // becomes the current mode and the large buttons get this listener, while _isVisible keeps
        // both bars hidden.
        IS_REDUCED_MODE = true;
        switchBar();
        _isVisible = false;
    }

    /**
     * Put an action command on the button specifying the module code
     */
    private void setActions(AbstractButton button, String code) {
        // The code stays a String here and is parsed back to an int on every click, so it must
        // hold a valid integer.
        button.setActionCommand(code);
    }

    /**
     * Each call follows a removal of the same listener in the previous switchBar, or none at
     * construction, so a button never holds this listener twice.
     */
    private void activateListeners(JToggleButton[] tabBtn) {
        for (JToggleButton jToggleButton : tabBtn) {
            jToggleButton.addActionListener(this);
        }
    }

    /**
     * Keeps actionPerformed's lookup valid: it searches only the current mode's array, so a click
     * from the other view would not be found there and index 0 would be used.
     */
    private void desactivateListeners(JToggleButton[] tabBtn) {
        for (JToggleButton jToggleButton : tabBtn) {
            jToggleButton.removeActionListener(this);
        }
    }

    /**
     * Swaps the shown view and routes clicks to the new one; visibility is computed from the flag
     * before it flips, so the tests are the reverse of setVisible's.
     */
    void switchBar() {
        // With IS_REDUCED_MODE true and _isVisible true, the detailed panel is shown and the
        // toolbar hidden, then the flag becomes false.
        BARRE_DETAILLEE.setVisible(IS_REDUCED_MODE && _isVisible);
        BARRE_REDUITE.setVisible(!IS_REDUCED_MODE && _isVisible);
        //Allows to switch at the next call of the method.
        IS_REDUCED_MODE = !IS_REDUCED_MODE;
        // Only the shown view's buttons send clicks to actionPerformed.
        if (IS_REDUCED_MODE) {
            activateListeners(_tabPetitsBoutons);
            desactivateListeners(_tabGrandsBoutons);
        } else {
            activateListeners(_tabGrandsBoutons);
            desactivateListeners(_tabPetitsBoutons);
        }
    }

    /**
     * Specify the visibility of the bar
     */
    void setVisible(boolean visible) {
        // Reads the flag after any flip, so true here means the compact toolbar is shown; passing
        // false hides both bars whatever the mode.
        _isVisible = visible;
        BARRE_DETAILLEE.setVisible(!IS_REDUCED_MODE && _isVisible);
        BARRE_REDUITE.setVisible(IS_REDUCED_MODE && _isVisible);
    }

    /**
     * Hides, rather than disables, all eighteen buttons, leaving listeners and selection as they
     * were.
     */
    private void disableAllButtons() {
        tsldPetitBtn.setVisible(false);
        tsngPetitBtn.setVisible(false);
        smpfPetitBtn.setVisible(false);
        tsppPetitBtn.setVisible(false);
        tspqPetitBtn.setVisible(false);
        pcfpPetitBtn.setVisible(false);
        grpiPetitBtn.setVisible(false);
        fdspPetitBtn.setVisible(false);
        fdprPetitBtn.setVisible(false);

        tsldGrandBtn.setVisible(false);
        tsngGrandBtn.setVisible(false);
        smpfGrandBtn.setVisible(false);
        tsppGrandBtn.setVisible(false);
        tspqGrandBtn.setVisible(false);
        pcfpGrandBtn.setVisible(false);
        grpiGrandBtn.setVisible(false);
        fdspGrandBtn.setVisible(false);
        fdprGrandBtn.setVisible(false);
    }

    /**
     * Defines the content of the menu bar.
     * 
     * @param codes array of the "active" code module
     */
    void setCustomMode(int codes[]) {
        // Starting from everything hidden means only listed codes end up shown; an empty array
        // hides every button and a null array throws NullPointerException at codes.length.
        disableAllButtons();
        // Codes outside 0 to 8 match no case and are skipped, and a repeated code just shows the
        // same pair again; for example {0, 8} shows only the tasseldo and semiprof pairs in both
        // bars.
        for (int i = 0; i < codes.length; i++) {
            switch (codes[i]) {
                case (0): // TASSELDO
                    tsldPetitBtn.setVisible(true);
                    tsldGrandBtn.setVisible(true);
                    break;
                case (1): // TASPIE
                    tsppPetitBtn.setVisible(true);
                    tsppGrandBtn.setVisible(true);
                    break;
                case (2): // TASPLAQ
                    tspqPetitBtn.setVisible(true);
                    tspqGrandBtn.setVisible(true);
                    break;
                case (3): // TASNEG
                    tsngPetitBtn.setVisible(true);
                    tsngGrandBtn.setVisible(true);
                    break;
                case (4): // PIECOEF
                    pcfpPetitBtn.setVisible(true);
                    pcfpGrandBtn.setVisible(true);
                    break;
                case (5): // FONDSUP
                    fdspPetitBtn.setVisible(true);
                    fdspGrandBtn.setVisible(true);
                    break;
                case (6): // FONDPROF
                    fdprPetitBtn.setVisible(true);
                    fdprGrandBtn.setVisible(true);
                    break;
                case (7): // GROUPIE
                    grpiPetitBtn.setVisible(true);
                    grpiGrandBtn.setVisible(true);
                    break;
                case (8): // SEMIPROF
                    smpfPetitBtn.setVisible(true);
                    smpfGrandBtn.setVisible(true);
                    break;
            }
        }
    }

    /** 
     * Load into the main panel the module corresponding of the button that is pressed
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the toggle buttons of the two arrays are registered through activateListeners, so
        // the source is one of them.
        AbstractButton source = (AbstractButton) e.getSource();
        // Stays 0 if the source is not in the current mode's array, in which case the first entry
        // of the other view is selected.
        int indexOfSelectedToggleButton = 0;
        
        JToggleButton[] tabBoutons = (IS_REDUCED_MODE)
                ? _tabPetitsBoutons
                : _tabGrandsBoutons;
        
        for (int j = 0; j < tabBoutons.length; j++) {
            if (tabBoutons[j] == source) {
                indexOfSelectedToggleButton = j;
                break;
            }
        }
        
        // The mirror target is the other view at the same index; a click on smpfGrandBtn (index 2)
        // selects smpfPetitBtn.
        JToggleButton[] tabBoutonsInverse = (IS_REDUCED_MODE)
                ? _tabGrandsBoutons
                : _tabPetitsBoutons;
        
        // A non-numeric action command would throw NumberFormatException here, before the other
        // view's selection is updated.
        MainFrame.getMainFrame().loadModule(Constants.getModuleByCode(Integer.
                parseInt(source.getActionCommand())));
        
        //We select the same module in the other tool bar
        tabBoutonsInverse[indexOfSelectedToggleButton].setSelected(true);
    }

    /**
     * Selects a module's button in both views by array index without loading anything, since
     * setSelected on a toggle button fires no action event; each test is separate, and a module
     * matching none leaves selection unchanged.
     */
    public void setSelected(Module module) {
        if (module == Tasseldo.getModule()) {
            _tabPetitsBoutons[0].setSelected(true);
            _tabGrandsBoutons[0].setSelected(true);
        }
        if (module == Tasneg.getModule()) {
            _tabPetitsBoutons[1].setSelected(true);
            _tabGrandsBoutons[1].setSelected(true);
        }
        if (module == Semiprof.getModule()) {
            _tabPetitsBoutons[2].setSelected(true);
            _tabGrandsBoutons[2].setSelected(true);
        }
        if (module == Taspie.getModule()) {
            _tabPetitsBoutons[3].setSelected(true);
            _tabGrandsBoutons[3].setSelected(true);
        }
        if (module == Tasplaq.getModule()) {
            _tabPetitsBoutons[4].setSelected(true);
            _tabGrandsBoutons[4].setSelected(true);
        }
        if (module == Piecoef.getModule()) {
            _tabPetitsBoutons[5].setSelected(true);
            _tabGrandsBoutons[5].setSelected(true);
        }
        if (module == Groupie.getModule()) {
            _tabPetitsBoutons[6].setSelected(true);
            _tabGrandsBoutons[6].setSelected(true);
        }
        if (module == Fondsup.getModule()) {
            _tabPetitsBoutons[7].setSelected(true);
            _tabGrandsBoutons[7].setSelected(true);
        }
        if (module == Fondprof.getModule()) {
            _tabPetitsBoutons[8].setSelected(true);
            _tabGrandsBoutons[8].setSelected(true);
        }
    }

    /**
     * Shows both buttons of a module when mods contains it and hides both otherwise, so the two
     * views always list the same modules after this call.
     */
    public void update(Module[] mods) {
        boolean containsModule;

        containsModule = Tools.contains(mods, Tasseldo.getModule());        
        tsldGrandBtn.setVisible(containsModule);
        tsldPetitBtn.setVisible(containsModule);

        containsModule = Tools.contains(mods, Tasneg.getModule());
        tsngGrandBtn.setVisible(containsModule);
        tsngPetitBtn.setVisible(containsModule);

        containsModule = Tools.contains(mods, Semiprof.getModule());
        smpfGrandBtn.setVisible(containsModule);
        smpfPetitBtn.setVisible(containsModule);

        containsModule = Tools.contains(mods, Taspie.getModule());
        tsppGrandBtn.setVisible(containsModule);
        tsppPetitBtn.setVisible(containsModule);

        containsModule = Tools.contains(mods, Groupie.getModule());
        grpiGrandBtn.setVisible(containsModule);
        grpiPetitBtn.setVisible(containsModule);

        containsModule = Tools.contains(mods, Piecoef.getModule());
        pcfpGrandBtn.setVisible(containsModule);
        pcfpPetitBtn.setVisible(containsModule);

        containsModule = Tools.contains(mods, Tasplaq.getModule());
        tspqGrandBtn.setVisible(containsModule);
        tspqPetitBtn.setVisible(containsModule);

        containsModule = Tools.contains(mods, Fondsup.getModule());
        fdspGrandBtn.setVisible(containsModule);
        fdspPetitBtn.setVisible(containsModule);

        containsModule = Tools.contains(mods, Fondprof.getModule());
        fdprGrandBtn.setVisible(containsModule);
        fdprPetitBtn.setVisible(containsModule);
        // Done last so the main frame's current module is selected again in both views after the
        // visibility changes.
        setSelected(MainFrame.getMainFrame().getCurrentModule());
    }
}
