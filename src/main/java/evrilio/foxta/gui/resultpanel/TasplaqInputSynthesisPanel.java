/*
 * Builds the read-only input summary shown before a plate calculation is run. The calculation
 * button sits in a strip at the top. Below it, a scrollable column stacks three kinds of content.
 * First comes a grid of label/value pairs for the project and variant settings. Next comes a
 * non-editable table of soil layers, shown only when the terrain has layers. Last comes one table
 * per entity class within each role group, taken from an EntityFilter over the variant's entities.
 * The grid depends on the rowCount field, which addDataLabels increments once per pair, and the
 * field must equal the number of pairs when makeCompactGrid lays out the grid.
 */
package evrilio.foxta.gui.resultpanel;

import static evrilio.common.GUIFactory.DECIMAL_FORMATTER_00;
import static evrilio.common.GUIFactory.INTEGER_FORMATTER;
import static evrilio.common.GUIFactory.createWheelFastScrollPane;
import static evrilio.common.Resource.getLabel;
import static evrilio.common.Tools.formatValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.util.Pair;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.EntityFilter;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.SpringUtilities;
import evrilio.foxta.gui.datapanel.ColorRenderer;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.EntityTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqSoilTableModel;

public class TasplaqInputSynthesisPanel extends JPanel {

    /**
     * Number of label/value pairs added so far to the settings grid; it is reset at the start of
     * the constructor and read by makeCompactGrid.
     */
    private int rowCount;

    /**
     * Appends the localized key with a trailing colon and then the value as two labels, filling
     * one grid row of two cells, and counts that row.
     */
    private void addDataLabels( JPanel panel, String labelKey, String labelValue ) {
        JLabel label = new JLabel( getLabel( labelKey ) + ":" );
        panel.add( label );

        label = new JLabel( labelValue );
        panel.add( label );

        rowCount++;
    }

    /*
    * CODE QUI CREE LE PANNEAU DANS LE "STEP" DES DONNEES
    */
    public TasplaqInputSynthesisPanel( JButton runCalculationButton,
            final TasplaqVariant variant ) {

        // Read only to choose the "3D" or "2D" text shown below.
        Plate.PlateMode plateMode = variant.getPlate().getPlateMode();

        JPanel initiatePanel = new JPanel( new SpringLayout() );
        // Must be zero before the first addDataLabels call so the count covers only this grid's
        // rows.
        rowCount = 0;
        // Two because addDataLabels adds exactly two components per call.
        int columnCount = 2;
        int initialYPadding = 6;
        int yPadding = 6;

        // Affichage des titres et des données utilisées associées
        addDataLabels( initiatePanel, "titre_projet", MainFrame.getMainFrame().getProject().getTitle() );
        addDataLabels( initiatePanel, "numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber() );
        addDataLabels( initiatePanel, "commentaires", MainFrame.getMainFrame().getProject().getComments() );

        // Shows "3D" when the plate mode can be used in 3D, and "2D" otherwise.
        addDataLabels( initiatePanel, "nb_dimension", plateMode.isUsableInTasplaq3D() ? "3D" : "2D" );
        addDataLabels( initiatePanel, "seuil_decollement", formatValue( variant.getSeuilDecollement(), INTEGER_FORMATTER ) );
        addDataLabels( initiatePanel, "seuil_plastification", formatValue( variant.getSeuilPlastification(), INTEGER_FORMATTER ) );
        addDataLabels( initiatePanel, "calcul_automatique", variant.needsCalculIteratif() ? getLabel( "oui" ) : getLabel( "non" ) );
        addDataLabels( initiatePanel, "pas_maximal_m", formatValue( variant.getMaximalStep(), DECIMAL_FORMATTER_00 ) );

        // These five rows appear only when advanced options are active, so the grid has 9 rows
        // without them and 14 with them; rowCount follows this automatically.
        if ( variant.isAvancesActive() ) {

            addDataLabels( initiatePanel, "reprise_matrice_raideur",
                    variant.needsReprendreMatrice() ? getLabel( "oui" ) : getLabel( "non" ) );
            addDataLabels( initiatePanel, "sauvegarde_matrices",
                    variant.needsSauvegardeMatrice() ? getLabel( "oui" ) : getLabel( "non" ) );
            addDataLabels( initiatePanel, "type_impression", Constants.getTypeImpression( variant.getTypeImpression() ) );
            addDataLabels( initiatePanel, "decollement_plastification_manuel",
                    variant.getPlate().isDecollementPlastificationManuel() ? getLabel( "oui" ) : getLabel( "non" ) );
            addDataLabels( initiatePanel, "methode_resolution",
                    variant.isDirectResolution() ? getLabel( "directe" ) : getLabel( "iterative" ) );
        }

        // Last grid row; once it is added, rowCount matches the components in initiatePanel, which
        // makeCompactGrid needs in order to size the grid.
        addDataLabels( initiatePanel, "cote_de_reference", formatValue( variant.getTerrain().getReferenceCotation(),
                DECIMAL_FORMATTER_00 ) );

        //Lay out the panel.
        SpringUtilities.makeCompactGrid( initiatePanel, rowCount, columnCount, initialYPadding, initialYPadding, yPadding, yPadding );

        //--- Création du panneau du bouton de calcul
        JPanel calculPanel = new JPanel();

        calculPanel.setLayout( new BoxLayout( calculPanel, BoxLayout.LINE_AXIS ) );

        // The glue takes up the free width, so the button sits against the right edge with a
        // 5-pixel gap on each side.
        calculPanel.add( Box.createHorizontalGlue() );
        calculPanel.add( Box.createHorizontalStrut( 5 ) );
        calculPanel.add( runCalculationButton );
        calculPanel.add( Box.createHorizontalStrut( 5 ) );

        setLayout( new BorderLayout( 5, 5 ) );
        add( calculPanel, BorderLayout.NORTH );

        JPanel displayPanel = new JPanel( new BorderLayout( 5, 5 ) );
        displayPanel.setBorder( BorderFactory.createTitledBorder( MainFrame.STANDARD_LINE_BORDER, getLabel( "donnees" ) ) );

        JPanel listPanel = new JPanel();
        // Vertical stack, so the settings, soil and entity groups appear top to bottom in the
        // order they are added.
        listPanel.setLayout( new BoxLayout( listPanel, BoxLayout.PAGE_AXIS ) );

        //-- Affichage des données générales

        JPanel tmpPanel = new JPanel( new BorderLayout() );
        tmpPanel.setBorder( BorderFactory.createTitledBorder( MainFrame.STANDARD_LINE_BORDER, getLabel( "parametres" ) ) );
        tmpPanel.add( initiatePanel );
        listPanel.add( tmpPanel );

        //-- Affichage des couches de sol

        if ( !variant.getTerrain().isEmpty() ) {

            // Local subclass that keeps the soil model's columns and data but refuses every cell
            // edit, so the summary cannot change the variant.
            class ReadOnlyTasplaqSoilTableModel extends TasplaqSoilTableModel {
                public ReadOnlyTasplaqSoilTableModel( TasplaqVariant variant ) {
                    super( variant );
                }

                @Override public boolean isCellEditable( int row, int column ) {
                    return false;
                }
            }

            TasplaqSoilTableModel soilTableModel = new ReadOnlyTasplaqSoilTableModel( variant );

            XTable soilTable = new XTable( soilTableModel );

            soilTable.setDefaultRenderer( Color.class, new ColorRenderer() );
            soilTable.setDefaultRenderer( Double.class, new ColumnedFormattedRenderer( soilTableModel ) );
            soilTable.setDefaultRenderer( String.class, new FoxtaRenderer() );
            soilTable.setDefaultRenderer( Integer.class, new FoxtaRenderer( 0 ) );

            JPanel groupPanel = new JPanel( new BorderLayout() );
            groupPanel.setBorder( BorderFactory.createTitledBorder( MainFrame.STANDARD_LINE_BORDER,
                    getLabel( "definition_couches_sol" ) ) );
            groupPanel.add( createWheelFastScrollPane( soilTable ), BorderLayout.WEST );
            // The height grows with the row count, allowing 60 pixels for the border and header
            // plus 19 per row; for example, 4 layers give 60 + 4*19 = 136.
            groupPanel.setPreferredSize( new Dimension( 500, 60 + soilTableModel.getRowCount() * 19 ) );

            listPanel.add( groupPanel );
        }

        EntityFilter entityFilter = new EntityFilter( variant.entitiesProperty() );

        Sequence rolesClasses = entityFilter.getSortedRolesClasses();
        Map mappedEntities = entityFilter.getMappedEntities();

        String titres;

        // Role groups are visited in the filter's sorted order; each pair is the key into
        // mappedEntities, whose value maps each entity class to its list of entities.
        for ( Iterator iterator = rolesClasses.iterator(); iterator.hasNext(); ) {
            Pair pair = (Pair) iterator.next();
            Map entitiesByClass = (Map) mappedEntities.get( pair );

            for ( Class entityClass : (Set<Class>) entitiesByClass.keySet() ) {

                // The title comes from the first entity in the class's list, so each list is
                // expected to hold at least one entity.
                AloneEntity firstEntity = (AloneEntity) ( (List2) entitiesByClass.get( entityClass ) ).get( 0 );
                titres = firstEntity.getRole().getTypeName() + " - "
                        + firstEntity.getGeometry().getTypeName();

                EntityTableModel entityModel = new EntityTableModel( (List) entitiesByClass.get( entityClass ) );
                XTable entityTable = new XTable( entityModel );

                entityTable.setDefaultRenderer( Double.class, new ColumnedFormattedRenderer( entityModel ) );
                entityTable.setDefaultRenderer( String.class, new FoxtaRenderer() );
                entityTable.setDefaultRenderer( Integer.class, new FoxtaRenderer( 0 ) );

                JPanel groupPanel = new JPanel( new BorderLayout() );
                groupPanel.setBorder( BorderFactory.createTitledBorder( MainFrame.STANDARD_LINE_BORDER, titres ) );
                groupPanel.add( createWheelFastScrollPane( entityTable ), BorderLayout.WEST );
                // Same sizing rule as the soil table: 60 pixels plus 19 per entity row.
                groupPanel.setPreferredSize( new Dimension( 500, 60 + entityModel.getRowCount() * 19 ) );

                listPanel.add( groupPanel );
            }
        }

        // Placed at NORTH so the stacked groups keep their preferred heights instead of stretching
        // to fill the view.
        displayPanel.add( listPanel, BorderLayout.NORTH );

        add( new JScrollPane( displayPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED ), BorderLayout.CENTER );
    }
}
