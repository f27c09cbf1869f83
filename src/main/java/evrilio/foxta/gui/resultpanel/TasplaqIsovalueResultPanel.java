/*
 * Builds the Tasplaq isovalue results view: a TasplaqIsovaluePanel drawn over the mesh's bounding
 * rectangle, with a combo box that picks the physical quantity, a colour-range customizer, and
 * print-shot and export buttons. Changing the quantity or validating new colours calls
 * showIsovalues on the panel with a ColorRange, then repaints the main frame. Print shots and
 * images are drawn on a resized clone of the panel, which is given the quantity and range and only
 * then asked for its offscreen image. Package-private methods let callers select the quantity,
 * hide the selector or stop the panel's isovalue scheduler.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.TasplaqIsovaluesPrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRange;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRangeCustomizer;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRangeProvider;
import evrilio.foxta.gui.resultpanel.isovalue.IsovalueKey;
import evrilio.foxta.gui.resultpanel.isovalue.TasplaqIsovaluePanel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Panneau contenant l'ensemble des résultats graphiques concernant les isovaleurs
 * Tasplaq.
 *
 */
public class TasplaqIsovalueResultPanel extends JPanel{
    /** Panneau montrant une vue des isovaleurs */
    private final TasplaqIsovaluePanel isovaluePanel;
    
    /**
     * Holds the current quantity. The listener, the colour customizer and the print shot all read
     * it through getSelectedItem2.
     */
    private final GUIFactory.PJComboBox<PhysicalQuantity> physicalQuantitiesCombobox;
        
    /**
     * Kept only so that getIsovaluesPrintShot can pass the variant to the print shot.
     */
    private final TasplaqVariant variant;
    
    public TasplaqIsovalueResultPanel(JButton closeButton, final TasplaqVariant variant, 
            final ColorRangeProvider colorRangeProvider, DecoderSet decoderSet){
        super(new BorderLayout());
        this.variant = variant;
        Rectangle2D.Double modelRect;
        // The model rectangle comes from mesh1's X and Y ranges, or from mesh2's when mesh1 is
        // null, so at least one mesh must be set. For example, X range [0,10] and Y range [-2,3]
        // give x=0, y=-2, width 10, height 5.
        if (variant.mesh1 != null)
            modelRect = new Rectangle2D.Double(variant.mesh1.getXRange().getLowerBound(), 
                variant.mesh1.getYRange().getLowerBound(), variant.mesh1.getXRange().getLength(), 
                variant.mesh1.getYRange().getLength());
        else
            modelRect = new Rectangle2D.Double(variant.mesh2.getXRange().getLowerBound(), 
                variant.mesh2.getYRange().getLowerBound(), variant.mesh2.getXRange().getLength(), 
                variant.mesh2.getYRange().getLength());
        isovaluePanel = new TasplaqIsovaluePanel(variant, modelRect, colorRangeProvider, decoderSet);
        // The first view shows FLECHE, which is also the first entry of both lists the combo box
        // can offer.
        isovaluePanel.showIsovalues(PhysicalQuantity.FLECHE, colorRangeProvider.getColorRange(PhysicalQuantity.FLECHE));

        JPanel topPanel = new JPanel();
        JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31F));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        printShotButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                // The shot is built at click time, so it uses the quantity and colour range shown
                // at that moment.
                MainFrame.getMainFrame().getPrintShotManager().add(getIsovaluesPrintShot());
            }
        });
        JButton exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24),"tip_btn_exporter_nuage");
        exportButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                // killMouse is called on the panel before the wizard receives it as the component
                // to export.
                isovaluePanel.killMouse();
                new TableExportWizard("export_isovaleurs", false, new JComponent[]{isovaluePanel});                    
            }
        });
        
        topPanel.add(Box.createHorizontalStrut(100));
        topPanel.add(exportButton);
        
        // The print-shot button goes west, the export strip in the centre and the caller's close
        // button east.
        JPanel closeAndPrintShotPanel = new JPanel(new BorderLayout());
        closeAndPrintShotPanel.add(printShotButton, BorderLayout.WEST);
        closeAndPrintShotPanel.add(topPanel, BorderLayout.CENTER);
        closeAndPrintShotPanel.add(closeButton, BorderLayout.EAST);

        JPanel isoValuesPanel = new JPanel(new BorderLayout());

        // Choix de la grandeur
        JPanel generalTestitledPanel = new JPanel();
        generalTestitledPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("configuration")));
        generalTestitledPanel.add(new JLabel(Resource.getLabel("grandeur")));
        // Counts punctual geometries whose owning entity has an ImposedNode role. The count is per
        // geometry, so one entity with two punctual geometries adds 2.
        int punctualImposedCount = 0;
        for (Entity entity : variant.entitiesProperty()){
            for (Geometry geometry : entity.getGeometries()){
                if (geometry instanceof Punctual
                && entity.getRole() instanceof ImposedNode)
                    punctualImposedCount++;
            }
        }

        // At three or more such points a ninth quantity, TASSEMENT_NOEUDS_IMPOSES, is offered.
        // Below three the list stops at the eight common quantities.
        physicalQuantitiesCombobox = GUIFactory.createComboBox( (punctualImposedCount >= 3) ?
            new PhysicalQuantity[]{PhysicalQuantity.FLECHE,PhysicalQuantity.MOMENT_X,PhysicalQuantity.MOMENT_Y,PhysicalQuantity.MOMENT_XY,PhysicalQuantity.TASSEMENT,PhysicalQuantity.REACTION,PhysicalQuantity.COEFFICIENT_REACTION,PhysicalQuantity.REACTION_APPUIS_SURFACIQUES,PhysicalQuantity.TASSEMENT_NOEUDS_IMPOSES} :
            new PhysicalQuantity[]{PhysicalQuantity.FLECHE,PhysicalQuantity.MOMENT_X,PhysicalQuantity.MOMENT_Y,PhysicalQuantity.MOMENT_XY,PhysicalQuantity.TASSEMENT,PhysicalQuantity.REACTION,PhysicalQuantity.COEFFICIENT_REACTION,PhysicalQuantity.REACTION_APPUIS_SURFACIQUES}
        );
        ItemListener actionListener = new ItemListener(){
            // Redraws with the provider's default range for the newly selected quantity. This
            // discards any range set earlier through the customizer.
            public synchronized void itemStateChanged(ItemEvent evt){
                // Only events from the quantity combo box trigger a redraw.
                if (evt.getSource() == physicalQuantitiesCombobox){
                    isovaluePanel.showIsovalues(
                    physicalQuantitiesCombobox.getSelectedItem2(), 
                    colorRangeProvider.getColorRange(physicalQuantitiesCombobox.getSelectedItem2() ));
                    MainFrame.getMainFrame().repaint();
                }
            }
        };
        physicalQuantitiesCombobox.addItemListener(actionListener);
        generalTestitledPanel.add(Box.createHorizontalStrut(10));		
        generalTestitledPanel.add(physicalQuantitiesCombobox);					
        generalTestitledPanel.add(Box.createHorizontalStrut(10));
        
        // on peut modifier les couleurs de la legende
        JButton colorCustomerButton = new JButton(Resource.getLabel("modifier_couleurs") + "...");
        colorCustomerButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                // The customizer gets the main frame, the isovalue panel and the current quantity.
                // Its isValidated result is read right after construction.
                ColorRangeCustomizer customizer = 
                    new ColorRangeCustomizer<>(MainFrame.getMainFrame(), isovaluePanel, 
                    physicalQuantitiesCombobox.getSelectedItem2() );
                if (customizer.isValidated()){
                    // The new ColorRange is built from the bounds entered in the customizer and
                    // applied to the quantity currently selected.
                    isovaluePanel.showIsovalues(physicalQuantitiesCombobox.getSelectedItem2(), new ColorRange(customizer.getLowerBound(), customizer.getUpperBound()));
                    MainFrame.getMainFrame().repaint();
                }
            }
        });
        generalTestitledPanel.add(colorCustomerButton);

        // assemblage
        isoValuesPanel.add(generalTestitledPanel, BorderLayout.NORTH);
        isoValuesPanel.add(isovaluePanel, BorderLayout.CENTER);
                
        add(closeAndPrintShotPanel, BorderLayout.NORTH);
        add(isoValuesPanel, BorderLayout.CENTER);
    }

    /**
     * Renvoie un shot du panneau d'isovaleurs 996*596.
     * Géométrie fixe
     */
    public TasplaqIsovaluesPrintShot getIsovaluesPrintShot(){
        // The fixed 996×596 clone is given the live panel's current colour range. A range set in
        // the customizer therefore carries into the shot.
        TasplaqIsovaluePanel panelToKill = isovaluePanel.getClone(996,596);
        panelToKill.showIsovaluesAndWait(physicalQuantitiesCombobox.getSelectedItem2(),isovaluePanel.getCurrentColorRange());
        // The key and the min/max are read back from the clone after it has been drawn, so they
        // match the image.
        return new TasplaqIsovaluesPrintShot(
            new DivisibleImage(panelToKill.getOffscreenImage()), 
            variant,
            panelToKill.getCurrentKey(),
            panelToKill.getCurrentColorRange().getMin(),
            panelToKill.getCurrentColorRange().getMax());
    }
    
    /**
     * Renvoie une image du panneau d'isovaleurs de cette fenêtre de résultat,
     * aux dimensions données.
     */
    public DivisibleImage getIsovaluesImage(int width, int height, PhysicalQuantity iso, ColorRange colorRange){
        // Draws on a width×height clone rather than on the panel on screen, using the quantity and
        // range the caller passes in.
        TasplaqIsovaluePanel panelToKill = isovaluePanel.getClone(width,height);
        panelToKill.showIsovaluesAndWait(iso,colorRange);
        return new DivisibleImage(panelToKill.getOffscreenImage());
    }

    public TasplaqIsovaluePanel getIsovaluePanel(){
        return isovaluePanel;
    }
    
    /**
     * Forwards to the isovalue panel's own scheduler stop.
     */
    void stopIsovalueScheduler(){
        isovaluePanel.stopIsovalueScheduler();
    }
    
    void selectPhysicalQuantity(PhysicalQuantity physicalQuantity){
        physicalQuantitiesCombobox.setSelectedItem2(physicalQuantity);
    }
    
    /**
     * Hides only the combo box. The "grandeur" label and the colour button stay visible.
     */
    void setPhysicalQuantitySelectorVisible(boolean visible){
        physicalQuantitiesCombobox.setVisible(visible);
    }
}
