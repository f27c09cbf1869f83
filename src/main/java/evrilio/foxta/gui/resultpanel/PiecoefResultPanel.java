/*
 * Builds a card-based Swing panel that shows the results of one Piecoef calculation variant: a
 * home page with navigation buttons, the raw text output, the result tables, the head stiffness
 * matrix, four depth curves and three buckling curves. The constructor reads every scalar and
 * curve once from the decoders in the DecoderSet, builds each page, registers it in a CardLayout
 * under one of the string keys and shows the home page. actionPerformed then switches cards by
 * comparing the event source with the navigation buttons. When the variant has multiple head
 * loads, two combo boxes built by constructHeadLoadComboBox choose which head-load result is
 * shown: the first re-indexes the table model, and the second rebuilds the curve panels through
 * updateCurvePanels. getCurveImage, getCurvePrintShot and getResultImages render resized clones of
 * the curve panels into images for export and printing.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;

import org.jfree.data.Range;

import evrilio.common.GUIFactory;
import evrilio.common.LoggedDialog;
import evrilio.common.PanelImage;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.common.event.CaretListenerWithArguments;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.piecoef.PiecoefResultManager;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.business.result.ResultFactory;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.PDEFDecoder;
import evrilio.foxta.file.PiecoefSCIDecoder;
import evrilio.foxta.file.Temp01Decoder;
import evrilio.foxta.file.Temp02Decoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.Orientation;
import evrilio.foxta.gui.print.printshot.PiecoefCurvePrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.tablemodel.PiecoefResult4TableModel;
import evrilio.foxta.gui.tablemodel.PiecoefResultTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefRhoResultTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Panel présentant les résultats de calcul liés à un module Piecoef.
 */
public class PiecoefResultPanel extends AbstractResultPanel<PiecoefVariant> {

	/**
	 * Card names for the CardLayout. Each page is added under exactly one of these keys at the end
	 * of the constructor, and actionPerformed shows a page by the same key, so renaming one needs
	 * both places changed.
	 */
	private static final String _ACCUEIL = "ACCUEIL";
	private static final String _BRUTS = "BRUTS";
	private static final String _TABLEAUX = "TABLEAUX";
	private static final String _MATRICE = "MATRICE";
	private static final String _COUPES = "COUPES";
	private static final String FLAMBEMENT = "FLAMBEMENT";
	
	//	Resultats flambement
	private final Result2D[] chargeCritiqueFlambement;

	/**
	 * Scalar results copied from the Piecoef decoder once in the constructor. The stiffness and
	 * T0/M0 values feed both the stiffness-matrix page and the group-parameters dialog, and FCU is
	 * printed in the buckling page header.
	 */
	private final double T0;
    private final double M0;
    
    /**
     * FCU is shown cast to int in the buckling header, so 1234.9 is displayed as "1234 kN".
     */
    private final double FCR;
    private final double FCU;

    // Raideurs des groupies
    final private double R1;
    final private double R2;
    final private double R3;
    
	/**
	 * Kept non-final because returnToDataInput clicks it programmatically to go back to the data
	 * input through the same path as the user.
	 */
	private JButton _jbRetourDonnees;
	/**
	 * actionPerformed identifies every one of these buttons by reference equality with the event
	 * source, so each must be registered with this panel as its ActionListener.
	 */
	private final JButton _jbResultatsBruts, _jbTableauxBruts, _jbMatriceRigidite, _jbCourbes, flambementButton,
						  _jbRetourAccueilFromMatrice,_jbRetourAccueilFromBruts, _jbRetourAccueilFromTableaux,
						  _jbRetourAccueilFromFlambement, _jbRetourAccueilFromCoupes; 

    /**
     * One-row, four-column grid that holds the four standard curve panels; the curve export wizard
     * exports this whole component.
     */
    private final JPanel _jpPanelsResultats;
    /**
     * The four on-screen standard curves, in order deflection/rotation, bending moments, shear
     * forces and soil reaction; updateCurvePanels and the image methods rely on this index order.
     */
    private final CurvePanel[] _tabPanels;
    /**
     * The three buckling curves; getResultImages returns images of these for the buckling result
     * type.
     */
    private final CurvePanel[] _panelCourbesFlambement;
    private final XTable resultTable;
    private final JPanel flambementCourbesPanel;
    /**
     * Read-only view of the raw results file, filled once in the constructor.
     */
    private final TextArea jta;
    
    /**
     * Source of every standard result, head-load count and scalar value used by this panel and by
     * the table models it creates.
     */
    private final PiecoefSCIDecoder decoder;
    /**
     * Model of the on-screen results table; the first head-load combo box changes its head-load
     * index in place.
     */
    private final PiecoefResultTableModel piecoefResultsTableModel;
    
    /**
     * Combo box listant les cas de charge en tête pour les tableaux de résultats.
     */
    private final GUIFactory.PJComboBox<PiecoefHeadLoadMenuItem> headLoadComboBox1;
    
    /**
     * Combo box listant les cas de charge en tête pour les courbes de résultats.
     */
    private final GUIFactory.PJComboBox<PiecoefHeadLoadMenuItem> headLoadComboBox2;
    
    /**
     * Crée un panel des résultats du module Piecoef.
     * 
     * @param v		variante dont proviennent les résultats
     * @param ds	décodeurs des fichiers de résultats
     * 
     * @throws NullPointerException si un argument null est passé
     */
    @SuppressWarnings("serial")
	public PiecoefResultPanel(final PiecoefVariant v, final DecoderSet ds) {
    	// The inherited variant field read later in getXRange and getCurvePrintShot comes from the
    	// superclass, so this call must run before anything uses it.
    	super(v);
		
    	// Decodeur piecoef. 
    	this.decoder = ds.getDecoder(PiecoefSCIDecoder.class);
    	
    	// Decodeurs .brut
    	final Temp01Decoder t01d = ds.getDecoder(Temp01Decoder.class);
    	// These three decoders are only used for the buckling results and curves, so they stay
    	// local to the constructor.
    	final Temp02Decoder t02d = ds.getDecoder(Temp02Decoder.class);
    	final PDEFDecoder pdefd = ds.getDecoder(PDEFDecoder.class);
    	
    	// Read once here: the panel does not re-read the decoder afterwards, so its values reflect
    	// the decoder state at construction time.
    	this.T0 = decoder.getT0();
        this.M0 = decoder.getM0();
        this.FCR = decoder.getFCR();
        this.FCU = decoder.getFCU();
        this.R1 = decoder.getR1();
    	this.R2 = decoder.getR2();
    	this.R3 = decoder.getR3();
    	
        // Résultats flambement
        chargeCritiqueFlambement = ResultFactory.createChargeCritiqueFlambement(pdefd, t02d);

		// Création de la page d'accueil
        JLabel titreResultats = new JLabel(Resource.getLabel("affichage_resultats"));
        // Preferred and maximum sizes are both set so the BoxLayout home page cannot stretch the
        // title.
        titreResultats.setFont(new Font("Tahoma", Font.PLAIN, 28));
        titreResultats.setPreferredSize(new Dimension(200,40));
        titreResultats.setMaximumSize(new Dimension(200,40));
        
        // Header text made of the varianted thing, the quoted variant identifier, then how long
        // ago and when the results were computed.
        JLabel infosCalcul = new JLabel(
				v.getEnclosingModule().getVariantedThing() + " \"" + v.getIdentifier() + "\" - "
				+ Resource.getLabel("calcule") + " : " + getResultsTimeAgoString() + " ("+ getResultsDateString() +")");
        infosCalcul.setFont(new Font("Tahoma", Font.BOLD, 12));
        
		// Button that leaves the results panel and returns to the data side of the main frame; see
		// the last branch of actionPerformed.
		_jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f), null, null);
		_jbRetourDonnees.setPreferredSize(new Dimension(150,22));
		_jbRetourDonnees.setMaximumSize(new Dimension(150,22));
		_jbRetourDonnees.addActionListener(this);
		JPanel donneePanel = new JPanel();
		donneePanel.add(_jbRetourDonnees);

		// Header strip: title on the left, calculation info in the centre and the back-to-data
		// button on the right, capped at 40 pixels high.
		JPanel toutEnHaut = new JPanel(new BorderLayout());
		toutEnHaut.add(donneePanel, BorderLayout.EAST);
		toutEnHaut.add(infosCalcul, BorderLayout.CENTER);
		toutEnHaut.add(titreResultats, BorderLayout.WEST);
		toutEnHaut.setMaximumSize(new Dimension(2000,40));
		toutEnHaut.setPreferredSize(new Dimension(2000,40));
		
		// ----> Panel du haut (résultats numériques)
        _jbResultatsBruts = GUIFactory.createButton("label_resultats_bruts", Images.BRUTS.getIcon(1.0f), "detail_label_resultats_bruts", new Dimension(200,150));
        // Text under the icon, centred, for each large home-page button.
        _jbResultatsBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbResultatsBruts.setHorizontalTextPosition(SwingConstants.CENTER);
        _jbTableauxBruts = GUIFactory.createButton("label_tableaux_bruts", Images.TABLEAU.getIcon(1.0f), "detail_label_tableaux_bruts", new Dimension(200,150));
        _jbTableauxBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbTableauxBruts.setHorizontalTextPosition(SwingConstants.CENTER);
        // The stiffness-matrix button is created in every case but only added to the home page
        // below when the variant has a single head load.
        _jbMatriceRigidite = GUIFactory.createButton("matrice_rigidite_tete", Images.TABLEAU.getIcon(1.0f), "matrice_rigidite_tete", new Dimension(200,150));
        _jbMatriceRigidite.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbMatriceRigidite.setHorizontalTextPosition(SwingConstants.CENTER);
        
        JPanel depuisDonnees = new JPanel();
        depuisDonnees.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats_numeriques")));
        depuisDonnees.add(_jbResultatsBruts);
        depuisDonnees.add(_jbTableauxBruts);
		// Affichage de l'onglet Matrice de rigidité tête
        if (!(v.isMultipleHeadLoads()))
        	depuisDonnees.add(_jbMatriceRigidite);
		
		// Registered even when the stiffness-matrix button is not shown, which costs nothing since
		// it then cannot be clicked.
		_jbResultatsBruts.addActionListener(this);
		_jbTableauxBruts.addActionListener(this);
		_jbMatriceRigidite.addActionListener(this);

		// ----> Panel du bas (graphes)
        _jbCourbes = GUIFactory.createButton("label_courbes_piecoef", Images.COURBES_V.getIcon(1.0f), "detail_label_courbes_piecoef", new Dimension(200,150));
        _jbCourbes.setVerticalTextPosition(SwingConstants.BOTTOM);
        _jbCourbes.setHorizontalTextPosition(SwingConstants.CENTER);
        // Standard curves are disabled when the calculation type is a buckling calculation.
        _jbCourbes.setEnabled(!v.getTypeCalcul().isFlambement());
        flambementButton = GUIFactory.createButton("label_flambement", Images.FLAMBEMENT.getIcon(1.2f), "detail_label_flambement", new Dimension(200,150)); 
        flambementButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        flambementButton.setHorizontalTextPosition(SwingConstants.CENTER);
        
        JPanel courbesPanel = new JPanel();
        courbesPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("graphes")));
        courbesPanel.add(_jbCourbes);

        // Affichage de l'onglet analyse de flambement
        courbesPanel.add(flambementButton);
        // The buckling page can only be opened when shear deformations are off and there is a
        // single head load.
        flambementButton.setEnabled(!v.isShearDeformations() && !v.isMultipleHeadLoads());
        
		_jbCourbes.addActionListener(this);
		flambementButton.addActionListener(this);

		// ----> Panel d'accueil
		JPanel panelAccueil = new JPanel();
		// Home page stacks the header, the numeric results box and the graphs box vertically.
		panelAccueil.setLayout(new BoxLayout(panelAccueil,BoxLayout.PAGE_AXIS));
		panelAccueil.add(toutEnHaut); 
		panelAccueil.add(depuisDonnees);
		panelAccueil.add(courbesPanel);

		// ----> Panel de rédisplay des résultats bruts
		JPanel panelRedisplayTXT = new JPanel(new BorderLayout());

		// Stays empty when the results file cannot be read, so the raw-text page then shows
		// nothing.
		String ch = "";
		try {
			// Parses the RESU result file of the variant in the current interface language; the
			// stream comes from the variant's result manager.
			AsciiLecteurBrut lecteurBrut = new AsciiLecteurBrut(v.getResultManager().getResultFileInputStream(PiecoefResultManager.RESU), 
					MainFrame.getMainFrame().getManager().getLangue(), v);
			ch = lecteurBrut.getChaine();
		} catch (IOException ioe) {
			// A read failure does not abort construction: the user sees an error dialog and the
			// rest of the panel is still built.
			JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_survenue_lors_acces_fichier_")+"\n"
					+ ioe.toString(),Resource.getLabel("erreur_lors_acces_fichier"), JOptionPane.ERROR_MESSAGE);
		}
		
		// Wrapped by words, read-only and tinted with the pale green background.
		jta = new TextArea();
		jta.setEditable(false);
		jta.setLineWrap(true);
		jta.setWrapStyleWord(true);
		jta.setText(ch);
		jta.setBackground(GUIConstants.VERT_PALE); 
		
		JPanel rTXTPanelToolbar = new JPanel(new BorderLayout());
        _jbRetourAccueilFromBruts = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromBruts.addActionListener(this);
		rTXTPanelToolbar.add(_jbRetourAccueilFromBruts, BorderLayout.EAST);
		// Copies the whole text; focus is then given back to the text area so the selection and
		// caret remain visible.
		JButton btnCopier = GUIFactory.createButton("copier");
		btnCopier.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent ae) {
				jta.copyTextWithoutAlterCursor(); // Чтобы каретка оставалась там, где была она
				jta.requestFocusInWindow();
			}
		});
		// Copies only the current selection; the caret listener below keeps this button enabled
		// only while something is selected.
		JButton btnCopierSelectionOnly = GUIFactory.createButton("copier_juste_selection");
		btnCopierSelectionOnly.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent ae) {
				jta.copy();
				jta.requestFocusInWindow(); 
			}
		});
		// Every caret move re-evaluates the selection, enabling the selection-copy button when
		// getSelectedText is not null.
		jta.addCaretListener(new CaretListenerWithArguments(btnCopierSelectionOnly) {
			@Override
			public void caretUpdate(CaretEvent ce) {
				((JButton)getArgument(0)).setEnabled(jta.getSelectedText() != null);
			}
		});
		// Starts disabled because no text is selected before the first caret event.
		btnCopierSelectionOnly.setEnabled(false);
		JPanel rTXTPanelLBotPanel = new JPanel();
		rTXTPanelLBotPanel.add(btnCopier);
		rTXTPanelLBotPanel.add(btnCopierSelectionOnly);
		rTXTPanelToolbar.add(rTXTPanelLBotPanel, BorderLayout.WEST);

		panelRedisplayTXT.add(GUIFactory.createWheelFastScrollPane(jta, 20, 30), BorderLayout.CENTER);
		panelRedisplayTXT.add(rTXTPanelToolbar, BorderLayout.NORTH);

		// ----> Panel de rédisplay des résultats sous forme de tableaux
        JPanel panelRedisplayTab = new JPanel(new BorderLayout(10, 0));
        // The table and its renderer share the same model so the renderer can format each column
        // as the model describes.
        piecoefResultsTableModel = new PiecoefResultTableModel(decoder);
        resultTable = new XTable(piecoefResultsTableModel);
        resultTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(piecoefResultsTableModel));
        PiecoefResult4TableModel result4TableModel = new PiecoefResult4TableModel(chargeCritiqueFlambement[0]);
        
        JPanel topPanel = new JPanel(new BorderLayout(0, 10));
        topPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, "" ));
        panelRedisplayTab.add(topPanel, BorderLayout.CENTER);
        // The table sits in a scroll pane inside the titled top panel; the head-load listener
        // relies on this nesting to find the scroll pane.
        JScrollPane topScrollPane = GUIFactory.createWheelFastScrollPane(resultTable);
		topScrollPane.setMinimumSize(new Dimension(400, 200));

        topPanel.add(topScrollPane, BorderLayout.CENTER);
        
        // Exports the table as currently shown, that is for the head load selected in the first
        // combo box.
        final JButton btnExportResults = GUIFactory.createButton("exporter");
        btnExportResults.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Single head load: the table component is passed directly. Multiple head loads:
				// the wizard also gets a one-based head-load label and the selected item's text,
				// so the second load is labelled with number 2.
				if(!v.isMultipleHeadLoads()){
				new TableExportWizard("resultats_piecoef", false, new JComponent[] { resultTable });
			}else{
				final String headLoadLabel = headLoadComboBox1.getSelectedItem2().toString();
				new TableExportWizard("resultats_piecoef",false,Resource.getLabel("cas_charge_numero2")+(headLoadComboBox1.getSelectedIndex()+1),headLoadLabel, 
							resultTable ).setVisible(true);
			}
			}
        });
        
        // Exports every head load at once, independently of what the on-screen table currently
        // shows.
        final JButton btnExportAllHeadLoads = GUIFactory.createButton("exporter_tous_cas_charge");
        btnExportAllHeadLoads.addActionListener(new ActionListener () {

			@Override
			public void actionPerformed(ActionEvent e) {
				// get the different number of head load results and the related label 
					
				String[] headLoadLabels    = new String[headLoadComboBox1.getItemCount()];
				// Labels are one-based, so with three items they read number 1, 2 and 3.
				for(int i = 0; i < headLoadLabels.length; i++)
						headLoadLabels[i] = Resource.getLabel("cas_charge_numero2") + (i+1);
				
				// Type strings come from the combo items, so the last entries carry the max and
				// min bound texts built by constructHeadLoadComboBox.
				String[] headLoadTypes = new String[headLoadLabels.length];
					for(int i = 0; i < headLoadTypes.length; i++){
							final PiecoefHeadLoadMenuItem headLoadMI = headLoadComboBox1.getItemAt(i);
							headLoadTypes[i] = headLoadMI.toString();
					}
				
				// A fresh table model per head load, each set to its own index, so exporting does
				// not change the model behind the visible table.
				DirectTableModel[] headLoadTableModels = new DirectTableModel[headLoadLabels.length]; 
					for(int i = 0; i < headLoadTableModels.length; i++){
							headLoadTableModels[i] = new PiecoefResultTableModel(decoder);
							((PiecoefResultTableModel) headLoadTableModels[i]).setHeadLoadIndex(i);
					}
				
				// The three arrays are parallel: entry i of each describes head load i.
				new TableExportWizard("resultats_piecoef", false, headLoadLabels, headLoadTypes, headLoadTableModels );
			}
		});
        
        // Each page has its own back-to-home button, all handled by the same first branch of
        // actionPerformed.
        _jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromTableaux.addActionListener(this);
        
        JPanel panelBoutonACDroite = new JPanel();
        panelBoutonACDroite.setLayout(new BoxLayout(panelBoutonACDroite,BoxLayout.LINE_AXIS));
        // Table combo box: one item per decoder head-load result, the last two being the max and
        // min bounds.
        headLoadComboBox1 = constructHeadLoadComboBox(v, decoder, true);
        headLoadComboBox1.addItemListener(new ItemListener() {
        	// A selection change fires a DESELECTED event for the old item and a SELECTED event
        	// for the new one; only the second is handled so the model is updated once.
        	public void itemStateChanged(ItemEvent ie) {
        		if (ie.getStateChange() == ItemEvent.DESELECTED)
        			return;
        		// Points the shared table model at the selected index; the table's grandparent
        		// (viewport, then scroll pane) is revalidated so the new row count is laid out.
        		piecoefResultsTableModel.setHeadLoadIndex(headLoadComboBox1.getSelectedIndex());
        		((JScrollPane)resultTable.getParent().getParent()).revalidate();
        	}
        });
        // The label text is computed by the model on demand; an empty family name shows the "no
        // family" text instead.
        JLabel lFamille = new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
			@Override
			public String getText() {
				final String m_family = v.getFamily();
				return Resource.getLabel("famille_pieu") + " : " + (m_family.isEmpty() ? Resource.getLabel("pas_de_famille") : m_family);
			}
		});
        panelBoutonACDroite.add(lFamille);
        panelBoutonACDroite.add(Box.createHorizontalStrut(5));
        // The head-load selector is only placed in the toolbar when there are multiple head loads.
        if (v.isMultipleHeadLoads()) {
        	panelBoutonACDroite.add(Box.createHorizontalStrut(5));
        	panelBoutonACDroite.add(headLoadComboBox1);
        }
        panelBoutonACDroite.add(Box.createHorizontalGlue());

        panelBoutonACDroite.add(btnExportResults);
        panelBoutonACDroite.add(Box.createHorizontalStrut(5));
       
        // Likewise, exporting all head loads is only offered with multiple head loads.
        if (v.isMultipleHeadLoads()) {
        	panelBoutonACDroite.add(btnExportAllHeadLoads);
            panelBoutonACDroite.add(Box.createHorizontalStrut(5));
        }
        panelBoutonACDroite.add(_jbRetourAccueilFromTableaux);
        panelBoutonACDroite.add(Box.createHorizontalStrut(5));
        
        // Toolbar on top, table below, with vertical glue taking the remaining height.
        JPanel panelRedisplayTab2 = new JPanel();
        panelRedisplayTab2.setLayout(new BoxLayout(panelRedisplayTab2,BoxLayout.PAGE_AXIS));
        panelRedisplayTab2.add(panelBoutonACDroite);
        panelRedisplayTab2.add(Box.createVerticalStrut(5));
        panelRedisplayTab2.add(panelRedisplayTab);
        panelRedisplayTab2.add(Box.createVerticalGlue());

        //----> Panel de rédisplay des raideurs sous forme de tableaux
        JPanel panelRedisplayMatrice = new JPanel();
        
        // Back-to-home toolbar for the stiffness-matrix page, pushed to the right by horizontal
        // glue.
        JPanel panelBoutonACDroite2 = new JPanel();
        panelBoutonACDroite2.setLayout(new BoxLayout(panelBoutonACDroite2,BoxLayout.LINE_AXIS));
        _jbRetourAccueilFromMatrice = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromMatrice.addActionListener(this);
        panelBoutonACDroite2.add(Box.createHorizontalGlue());
        panelBoutonACDroite2.add(_jbRetourAccueilFromMatrice);
        panelBoutonACDroite2.add(Box.createHorizontalStrut(5));

        JPanel panelMatriceResult = new JPanel();
        panelMatriceResult.setLayout(new BoxLayout(panelMatriceResult,BoxLayout.PAGE_AXIS));
        panelMatriceResult.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("matrice_rigidite_tete") ));

        // Help image chosen by interface language: the French image for "FR", the English one for
        // every other language.
        PanelImage rhoImage = new PanelImage(MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? 
        		Images.AIDE_RHO_PIECOEF.getIcon(0.6f).getImage() : Images.AIDE_RHO_PIECOEF_EN.getIcon(0.6f).getImage(), true);
        rhoImage.setMaximumSize(new Dimension(300, 62));
        rhoImage.setMinimumSize(new Dimension(300, 62));
        rhoImage.setPreferredSize(new Dimension(300, 62));
        
        panelMatriceResult.add(createRowPanel(rhoImage));
        
        // Row 0 of this model holds, in columns 0 to 4, the values shown as rho1, rho2, rho3, T0
        // and M0 below.
        final PiecoefRhoResultTableModel model = new PiecoefRhoResultTableModel(R1, R2, R3, T0, M0);
        // The three stiffness rows use the scientific formatter, while T0 and M0 below use the
        // two-decimal formatter.
        panelMatriceResult.add(createMatrixRow("<html>&rho;<sub>1</sub> (kN/m) =</html>", (Double) model.getValueAt(0, 0), GUIFactory.SCIENTIFIC_FORMATTER_0000E00));
        panelMatriceResult.add(createMatrixRow("<html>&rho;<sub>2</sub> (kN) =</html>", (Double) model.getValueAt(0, 1), GUIFactory.SCIENTIFIC_FORMATTER_0000E00));
        panelMatriceResult.add(createMatrixRow("<html>&rho;<sub>3</sub> (kN.m/rad) =</html>", (Double) model.getValueAt(0, 2), GUIFactory.SCIENTIFIC_FORMATTER_0000E00));
        panelMatriceResult.add(createMatrixRow("<html>T<sub>0</sub> (kN) =</html>", (Double) model.getValueAt(0, 3), GUIFactory.DECIMAL_FORMATTER_00));
        panelMatriceResult.add(createMatrixRow("<html>M<sub>0</sub> (kN.m) =</html>", (Double) model.getValueAt(0, 4), GUIFactory.DECIMAL_FORMATTER_00));
        // Caps the matrix block at 150 pixels high so the BoxLayout does not stretch it.
        panelMatriceResult.setMaximumSize(new Dimension(10000,150));
        
        panelBoutonACDroite2.setMaximumSize(new Dimension(10000,30));
        
        panelRedisplayMatrice.setLayout(new BoxLayout(panelRedisplayMatrice,BoxLayout.PAGE_AXIS));
        panelRedisplayMatrice.add(Box.createVerticalStrut(5));
        panelRedisplayMatrice.add(panelBoutonACDroite2);
        panelRedisplayMatrice.add(Box.createVerticalStrut(5));
        panelRedisplayMatrice.add(panelMatriceResult);
        // An empty trailing panel takes the remaining vertical space in the BoxLayout, keeping the
        // rows above at their capped heights.
        panelRedisplayMatrice.add(new JPanel());
        
		// ----> Panel de rédisplay des résultats sous forme de courbes
        JPanel panelRedisplayGraph = new JPanel(new BorderLayout());

        // Création du combo-box réglant le n° du cas de charge
        headLoadComboBox2 = constructHeadLoadComboBox(v, decoder, false);
        // Curves combo box: one item per head load except the last two, which are merged into a
        // single both-bounds item.
        headLoadComboBox2.addItemListener(new ItemListener() {
        	@Override
			public synchronized void itemStateChanged(ItemEvent ie) {
        		// Same guard as for the table combo box, so the four curves are rebuilt once per
        		// selection change.
        		if (ie.getStateChange() == ItemEvent.DESELECTED)
        			return;
        		// Rebuilds the on-screen curve panels for the selected item, then repaints the
        		// panel.
        		updateCurvePanels(_tabPanels, headLoadComboBox2.getSelectedItem2()); 
        		
        		repaint();
        	}
        });
        
        // Création des résultats 2D
        int idHeadLoad = headLoadComboBox2.getSelectedIndex();
        // With no selected item, as for an empty combo box, the curves fall back to head-load
        // result 0.
        if (idHeadLoad == -1)
        	idHeadLoad = 0;
        // Deflection yields two series (deflection and rotation); the other three quantities yield
        // one series each.
        Result2D[] fleches = ResultFactory.createCourbeFlecheEtDeformee(decoder, idHeadLoad);
        Result2D momentsFlechissants = ResultFactory.createCourbeMomentsFlechissants(decoder, idHeadLoad);
        Result2D effortsTranchants = ResultFactory.createCourbeEffortsTranchants(decoder, idHeadLoad);
        Result2D reactionSol = ResultFactory.createCourbeReactionSol(decoder, idHeadLoad);
        
        // Mise en place des composants
        _tabPanels = new CurvePanel[4];
        // The x range of each chart comes from getXRange, which spans all head loads, so the axis
        // scale stays the same when another head load is selected.
        _tabPanels[0] = new CurvePanel(Resource.getLabel("fleche_et_deformee"), 
        		Resource.getLabel("fleche_et_deformee_m"), Resource.getLabel("profondeur_m"), fleches, true, 
        		ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.FLECHE))
        			.setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        // Two paints and strokes matching the two deflection series; the other panels take one of
        // each.
        _tabPanels[0].setSeriesPaints(Color.BLUE, Color.MAGENTA);
        _tabPanels[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
        // Deflection min/max values are small and use scientific notation.
        _tabPanels[0].setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        
        _tabPanels[1] = new CurvePanel(Resource.getLabel("moments_flechissants"), Resource.getLabel("moment_knm"),
        		Resource.getLabel("profondeur_m"), momentsFlechissants, true, 
        		ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.MOMENT_X))
        			.setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        _tabPanels[1].setSeriesPaints(Color.BLUE);
        _tabPanels[1].setSeriesStrokes(LINE_STROKE);
        
        _tabPanels[2] = new CurvePanel(Resource.getLabel("efforts_tranchants"), Resource.getLabel("effort_kn_piecoef"), 
        		Resource.getLabel("profondeur_m"), effortsTranchants, true, 
        		ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.EFFORT_TRANCHANT))
        		.setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        _tabPanels[2].setSeriesPaints(Color.BLUE);
        _tabPanels[2].setSeriesStrokes(LINE_STROKE);
        
        _tabPanels[3] = new CurvePanel(Resource.getLabel("courbe_reaction_sol"), Resource.getLabel("reaction_kpa"),
        		Resource.getLabel("profondeur_m"), reactionSol, true, 
        		ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.REACTION))
        		.setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        _tabPanels[3].setSeriesPaints(Color.BLUE);
        _tabPanels[3].setSeriesStrokes(LINE_STROKE);
        
        // All four curves sit side by side in one row, each getting a quarter of the width.
        _jpPanelsResultats = new JPanel(new GridLayout(1, 4));
        for (int i = 0; i < _tabPanels.length; i++)
        	_jpPanelsResultats.add(_tabPanels[i]);
		_jpPanelsResultats.setBackground(Color.WHITE);

		// The grid is scrolled as a whole; the back-to-home button for this page is registered
		// further down, after the toolbar is built.
		JScrollPane jspRedisplayGraph = GUIFactory.createWheelFastScrollPane(_jpPanelsResultats);
		
		JPanel graphToolbar = new JPanel(new BorderLayout());
        _jbRetourAccueilFromCoupes = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
		JPanel jbpanelLeft = new JPanel();
		jbpanelLeft.add(_jbRetourAccueilFromCoupes);
		
        // Opens a modal dialog with the group stiffness values and T0/M0 as a table; a new dialog
        // and model are built on each click.
        final JButton groupieParameters = GUIFactory.createButton("parametres_groupie");
        groupieParameters.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The dialog is modal, so setVisible at the end blocks until OK or close disposes
				// it.
				LoggedDialog dialogGraphInfos = new LoggedDialog(MainFrame.getMainFrame(), Resource.getLabel("parametres_groupie"), true);
				JPanel pToDialog=new JPanel(new BorderLayout()); 
				PanelImage rhoImage = new PanelImage((MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? 
						Images.AIDE_RHO_PIECOEF.getIcon(0.6f).getImage() : Images.AIDE_RHO_PIECOEF_EN.getIcon(0.6f).getImage()));

		        rhoImage.setMaximumSize(new Dimension(300, 62));
		        rhoImage.setMinimumSize(new Dimension(300, 62));
		        rhoImage.setPreferredSize(new Dimension(300, 62));
				pToDialog.add(rhoImage,BorderLayout.NORTH);
		        
		        // Same values as on the stiffness-matrix page, here shown as an exportable table.
		        PiecoefRhoResultTableModel model = new PiecoefRhoResultTableModel(R1, R2, R3, T0, M0);
		        XTable jtRjT = new XTable(model);
		        jtRjT.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		        JScrollPane jspPanelTab = GUIFactory.createWheelFastScrollPane(jtRjT);
				pToDialog.add(jspPanelTab, BorderLayout.CENTER);
				
				JPanel panelBoutons = new JPanel(new BorderLayout());
				panelBoutons.add(pToDialog, BorderLayout.CENTER);
				JPanel panelLeftRight = new JPanel();
				JButton btnExport = GUIFactory.createButton("exporter");
				// The table is handed to the listener as an argument and exported on click.
				btnExport.addActionListener(new ActionListenerWithArguments(jtRjT) {
					@Override
					public void actionPerformed(ActionEvent actionEvent) {
						new TableExportWizard("raideurs_groupie", false, new JComponent[] { (JComponent) getArgument(0) });
					}
				});
				
				JButton btnOK = GUIFactory.createButton("btn_ok");
				panelLeftRight.add(btnExport);
				panelLeftRight.add(btnOK);
				// OK disposes the dialog passed as argument; closing the window disposes it too,
				// through DISPOSE_ON_CLOSE.
				btnOK.addActionListener(new ActionListenerWithArguments(dialogGraphInfos) {
					@Override
					public void actionPerformed(ActionEvent actionEvent) {
						((LoggedDialog) getArgument(0)).dispose();
					}
				});
				
				panelBoutons.add(panelLeftRight, BorderLayout.SOUTH);
				dialogGraphInfos.setContentPane(panelBoutons);
				// Fixed dialog size, centred on the main frame.
				dialogGraphInfos.setSize(400, 200);
				dialogGraphInfos.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				dialogGraphInfos.setLocationRelativeTo(MainFrame.getMainFrame());
				dialogGraphInfos.setVisible(true);
			}
        });
        
		graphToolbar.add(jbpanelLeft, BorderLayout.EAST);
		
		JPanel jbpanelRight = new JPanel();
		JLabel lFamilleRight = new GUIFactory.PJLabel(new ReadOnlyLabelModel() { // Копия метки для вкладки Таблицы - в панель с кнопками.
			@Override
			public String getText() {
				final String m_family = v.getFamily();
				return Resource.getLabel("famille_pieu")+" : " + (m_family.isEmpty() ? Resource.getLabel("pas_de_famille") : m_family);
			}
		});
		// Toolbar of the curves page: family label, group-parameter dialog, image export and, with
		// multiple head loads, the head-load selector.
		jbpanelRight.add(lFamilleRight);
		jbpanelRight.add(Box.createHorizontalStrut(10));
		jbpanelRight.add(groupieParameters);
		// The group-parameter dialog is available only with a single head load, like the
		// stiffness-matrix page.
		groupieParameters.setEnabled(!v.isMultipleHeadLoads());
		
		final JButton exportGraph = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
		exportGraph.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Exports the grid holding all four curves as one component.
				new TableExportWizard("export_courbes", false, new JComponent[] { _jpPanelsResultats });
			}
		});
		
		jbpanelRight.add(Box.createHorizontalStrut(10));
		jbpanelRight.add(exportGraph);
		
        if (v.isMultipleHeadLoads()) {
        	jbpanelRight.add(Box.createHorizontalStrut(5));
        	jbpanelRight.add(headLoadComboBox2);
        }
		graphToolbar.add(jbpanelRight, BorderLayout.WEST);
        // Registered here, after the toolbar is assembled; actionPerformed sends it back to the
        // home page.
        _jbRetourAccueilFromCoupes.addActionListener(this);
		
        panelRedisplayGraph.setBackground(Color.WHITE);
        panelRedisplayGraph.setLayout(new BorderLayout());
        panelRedisplayGraph.add(jspRedisplayGraph, BorderLayout.CENTER);
        panelRedisplayGraph.add(graphToolbar, BorderLayout.NORTH);
        
		// ----> Panel d'affichage des graphes de flambement

        final JPanel panelRedisplayFlambement = new JPanel(new BorderLayout());
        
        // Three buckling curves side by side, one per column.
        flambementCourbesPanel = new JPanel(new GridLayout(1, 3));
        
        // The buckling page is laid out top to bottom as a BoxLayout: header strip first, then the
        // scrolled curves.
        panelRedisplayFlambement.setLayout(new BoxLayout(panelRedisplayFlambement, BoxLayout.Y_AXIS));

        // Order: critical buckling mode, displacement amplification, moment amplification;
        // getResultImages returns them in this order.
        _panelCourbesFlambement = new CurvePanel[3];

        _panelCourbesFlambement[0] = new CurvePanel(Resource.getLabel("courbe_mode_flambement_critique"), Resource.getLabel("deformee_pieu"),
        		Resource.getLabel("profondeur_m"), chargeCritiqueFlambement, true, 
        		ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART)
        		.setKeyRowCountForLayout(3).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        // Min/max labels are hidden for all three buckling curves.
        _panelCourbesFlambement[0].setMinMaxVisible(false);
        _panelCourbesFlambement[0].setSeriesPaints(Color.MAGENTA, Color.BLUE);
        _panelCourbesFlambement[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
        _panelCourbesFlambement[0].setPreferredSize(new Dimension(200, 300));
        _panelCourbesFlambement[0].setTitleHeight(29);
        
        // The amplification curves come from the first temporary decoder and carry five series,
        // hence five paints and strokes and a two-column key.
        _panelCourbesFlambement[1] = new CurvePanel(Resource.getLabel("courbe_amplification_deplacements"), Resource.getLabel("deformee_laterale_pieu_m"),
        		Resource.getLabel("profondeur_m"), ResultFactory.createAmplificationDeplacements(t01d), true, 
        		ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART)
        		.setKeyRowCountForLayout(3).setKeyColumnCountForLayout(2).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
		_panelCourbesFlambement[1].setMinMaxVisible(false);
		// The same five colours are used for the moment amplification curve, so matching series
		// look alike across both charts.
		_panelCourbesFlambement[1].setSeriesPaints(new Color(0, 0, 128), new Color(51,102,255), new Color(0, 128, 0),new Color(255, 153, 0), new Color(255, 0, 0));
        _panelCourbesFlambement[1].setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE);
        
        _panelCourbesFlambement[2] = new CurvePanel(Resource.getLabel("courbe_amplification_moments"), Resource.getLabel("moment_flechissant_knm"),
        		Resource.getLabel("profondeur_m"), ResultFactory.createAmplificationMoments(t01d), true,
        		ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART)
        		.setKeyRowCountForLayout(3).setKeyColumnCountForLayout(2).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        _panelCourbesFlambement[2].setMinMaxVisible(false);
        _panelCourbesFlambement[2].setSeriesPaints(new Color(0,0,128), new Color(51,102,255), new Color(0, 128, 0),new Color(255, 153, 0), new Color(255, 0, 0));
        _panelCourbesFlambement[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE);

        // Adds the three panels to the grid in array order.
        for (int i = 0; i < _panelCourbesFlambement.length; i++)
        	flambementCourbesPanel.add(_panelCourbesFlambement[i]);

        _jbRetourAccueilFromFlambement = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
        _jbRetourAccueilFromFlambement.addActionListener(this);
		jbpanelLeft = new JPanel();
		jbpanelLeft.add(_jbRetourAccueilFromFlambement);
        
        // Affichage d'informations supplémentaires sur les graphes de flambement
        final JPanel topPanelFlambement = new JPanel(new BorderLayout());
        topPanelFlambement.add(jbpanelLeft, BorderLayout.EAST);

		// Header shows the absolute critical buckling load FCU, cast to int.
		JLabel labelChFlamb = new JLabel("<html><b>&nbsp;&nbsp;&nbsp;" + Resource.getLabel("charge_critique_flambement_absolue") + " = " + (int) FCU + " kN</b></html>");
		topPanelFlambement.add(labelChFlamb, BorderLayout.WEST);
		
		topPanelFlambement.setMaximumSize(new Dimension(2000, 25));
		
		JPanel centralizePanelWithExportButton = new JPanel();
		final JButton exportFlambGraph = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24),"tip_btn_exporter_courbes");
		exportFlambGraph.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				new TableExportWizard("export_courbes", false, new JComponent[] { flambementCourbesPanel });
			}
		});
		centralizePanelWithExportButton.add(exportFlambGraph);
		
		// Only the curve grid scrolls; the header with the back and export buttons stays fixed
		// above it.
		JScrollPane jspRedisplayFlambement = GUIFactory.createWheelFastScrollPane(flambementCourbesPanel);
		topPanelFlambement.add(centralizePanelWithExportButton);
		panelRedisplayFlambement.add(topPanelFlambement, BorderLayout.NORTH);
		panelRedisplayFlambement.add(jspRedisplayFlambement,BorderLayout.CENTER);
        
		// ----> Ajout des panels au CardLayout
        setLayout(new CardLayout());
        // The home page is added first and also shown explicitly below, so it is the page visible
        // at construction.
        add(panelAccueil, _ACCUEIL);
        add(panelRedisplayGraph, _COUPES);
        add(panelRedisplayTXT, _BRUTS); 
        add(panelRedisplayTab2, _TABLEAUX);
        add(panelRedisplayMatrice, _MATRICE);
        add(panelRedisplayFlambement, FLAMBEMENT);
        ((CardLayout) getLayout()).show(this, _ACCUEIL);        
    }
    
    /**
     * Builds one labelled value row for the stiffness-matrix page: value formatted with the given
     * formatter, or "-" when formatting throws ParseException. Both labels get a preferred size of
     * 100 by 30 and sit left-aligned in a FlowLayout row.
     */
    private JPanel createMatrixRow(String label, double value, GUIFactory.SmartNumberFormatter formatter) {
    	JLabel textField;
		try {
			textField = new JLabel(formatter.valueToString(value));
		} catch (ParseException e) {
			textField = new JLabel("-");
		}
    	textField.setHorizontalAlignment(SwingConstants.RIGHT);
    	textField.setPreferredSize(new Dimension(100, 30));

    	JLabel textLabel = new JLabel(label);
    	textLabel.setPreferredSize(new Dimension(100, 30));
    	return createRowPanel(textLabel, textField);
    }
    
    /**
     * Gives callers the Piecoef decoder that feeds this panel.
     */
    public PiecoefSCIDecoder getDecoder() {
    	return this.decoder;
    }
   
    /**
     * Replaces the charts of four curve panels, given in the order of _tabPanels, for one
     * head-load item. A plain or single-bound item draws that head load alone; a both-bounds item
     * overlays the min and max envelopes. Used both on screen and on clones for image export.
     */
    private void updateCurvePanels(final CurvePanel[] curves, final PiecoefHeadLoadMenuItem hlm) {
    	// Any item type other than BOTH_BOUNDS shows only the data of its own head-load index.
    	if (hlm.getHeadLoadType() != PiecoefHeadLoadType.BOTH_BOUNDS) { 
    		// Création des résultats 2D
        	final Result2D[] fleches = ResultFactory.createCourbeFlecheEtDeformee(decoder, hlm.getHeadLoadIndex());
        	final Result2D momentsFlechissants = ResultFactory.createCourbeMomentsFlechissants(decoder, hlm.getHeadLoadIndex());
        	final Result2D effortsTranchants = ResultFactory.createCourbeEffortsTranchants(decoder, hlm.getHeadLoadIndex());
        	final Result2D reactionSol = ResultFactory.createCourbeReactionSol(decoder, hlm.getHeadLoadIndex());
        	
        	curves[0].setChart(Resource.getLabel("fleche_et_deformee"), Resource.getLabel("fleche_et_deformee_m"),
        			Resource.getLabel("profondeur_m"), fleches, 
        			ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.FLECHE))
		    			.setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        	// Depth axis inverted on every rebuilt chart so depth grows downwards.
        	curves[0].setYInverted(true);
        	curves[0].setSeriesPaints(Color.BLUE, Color.MAGENTA);
        	curves[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
        	curves[0].setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);
	
        	curves[1].setChart(Resource.getLabel("moments_flechissants"), Resource.getLabel("moment_knm"),
        			Resource.getLabel("profondeur_m"), new Result2D[] { momentsFlechissants }, 
        			ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.MOMENT_X))
		    			.setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        	curves[1].setYInverted(true);
        	curves[1].setSeriesPaints(Color.BLUE);
        	curves[1].setSeriesStrokes(LINE_STROKE);
	
        	curves[2].setChart(Resource.getLabel("efforts_tranchants"), Resource.getLabel("effort_kn_piecoef"),
        			Resource.getLabel("profondeur_m"), new Result2D[] { effortsTranchants },
        			ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.EFFORT_TRANCHANT))
		    			.setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        	curves[2].setYInverted(true);
        	curves[2].setSeriesPaints(Color.BLUE);
        	curves[2].setSeriesStrokes(LINE_STROKE);
	        
        	curves[3].setChart(Resource.getLabel("courbe_reaction_sol"), Resource.getLabel("reaction_kpa"),
        			Resource.getLabel("profondeur_m"), new Result2D[] { reactionSol }, 
        			ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.REACTION))
		    			.setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        	curves[3].setYInverted(true);
        	curves[3].setSeriesPaints(Color.BLUE);
        	curves[3].setSeriesStrokes(LINE_STROKE);
    	} else { // case "BOTH BOUNDS"
    		// Matches the table combo box: the last decoder result is the min bound and the one
    		// before it the max bound. With 5 results, indexMin is 4 and indexMax is 3.
    		int indexMin = decoder.getHeadLoadResultsCount() - 1;
    		int indexMax = decoder.getHeadLoadResultsCount() - 2;
    		
    		Result2D[] minFlecheCurves = ResultFactory.createCourbeFlecheEtDeformee(decoder, indexMin);
    		// Titles are replaced so the legend says which curve is the min and which the max.
    		minFlecheCurves[0].setTitle(Resource.getLabel("courbe_fleche_min"));
    		minFlecheCurves[1].setTitle(Resource.getLabel("courbe_deformee_min"));
    		Result2D[] maxFlecheCurves = ResultFactory.createCourbeFlecheEtDeformee(decoder, indexMax);
    		maxFlecheCurves[0].setTitle(Resource.getLabel("courbe_fleche_max"));
    		maxFlecheCurves[1].setTitle(Resource.getLabel("courbe_deformee_max"));
    		
    		Result2D minMomentsFlechissants = ResultFactory.createCourbeMomentsFlechissants(decoder, indexMin);
    		minMomentsFlechissants.setTitle(Resource.getLabel("courbe_moments_flechissants_min"));
    		Result2D maxMomentsFlechissants = ResultFactory.createCourbeMomentsFlechissants(decoder, indexMax);
    		maxMomentsFlechissants.setTitle(Resource.getLabel("courbe_moments_flechissants_max"));
    		
    		Result2D minEffortsTranchants = ResultFactory.createCourbeEffortsTranchants(decoder, indexMin);
    		minEffortsTranchants.setTitle(Resource.getLabel("courbe_efforts_tranchants_min"));
    		Result2D maxEffortsTranchants = ResultFactory.createCourbeEffortsTranchants(decoder, indexMax);
    		maxEffortsTranchants.setTitle(Resource.getLabel("courbe_efforts_tranchants_max"));
    		
    		Result2D minReactionDuSol = ResultFactory.createCourbeReactionSol(decoder, indexMin);
    		minReactionDuSol.setTitle(Resource.getLabel("courbe_reaction_sol_min"));
    		Result2D maxReactionDuSol = ResultFactory.createCourbeReactionSol(decoder, indexMax);
    		maxReactionDuSol.setTitle(Resource.getLabel("courbe_reaction_sol_max"));
    		
        	// Four series: min deflection, an empty placeholder series, max deflection and max
        	// rotation.
        	curves[0].setChart(Resource.getLabel("fleche_et_deformee"), Resource.getLabel("fleche_et_deformee_m"),
        			Resource.getLabel("profondeur_m"), new Result2D[] { minFlecheCurves[0], new DefaultResult2D("", 
                			new Point2D[0], "", ""), maxFlecheCurves[0], maxFlecheCurves[1] },
                			ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.FLECHE))
                				.setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).setKeyColumnCountForLayout(2)
                				.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        	curves[0].setYInverted(true);
        	// The placeholder is drawn with an alpha-adjusted white and a zero-width stroke, so it
        	// leaves no visible line.
        	curves[0].setSeriesPaints(Color.GREEN.darker(), Tools.getAlphaizedColor(Color.WHITE), Color.BLUE, Color.MAGENTA);
        	curves[0].setSeriesStrokes(LINE_STROKE, new BasicStroke(0f), LINE_STROKE, LINE_STROKE);
        	curves[0].setMinMaxFormatter(GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        	// Min/max are taken from series 0 and 2, the min and max deflections, skipping the
        	// placeholder at index 1.
        	curves[0].setSeriesIndexForMinMax(0, 2);
	
        	curves[1].setChart(Resource.getLabel("moments_flechissants"), Resource.getLabel("moment_knm"),
        			Resource.getLabel("profondeur_m"), new Result2D[] { minMomentsFlechissants, maxMomentsFlechissants }, 
        			ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.MOMENT_X))
		    			.setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).setKeyColumnCountForLayout(1)
		    			.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        	curves[1].setYInverted(true);
        	curves[1].setSeriesPaints(Color.GREEN.darker(), Color.BLUE);
        	curves[1].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
        	// Here series 0 is the min curve and series 1 the max curve.
        	curves[1].setSeriesIndexForMinMax(0, 1);
	
        	curves[2].setChart(Resource.getLabel("efforts_tranchants"), Resource.getLabel("effort_kn_piecoef"),
        			Resource.getLabel("profondeur_m"), new Result2D[] { minEffortsTranchants, maxEffortsTranchants },
        			ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.EFFORT_TRANCHANT))
		    			.setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).setKeyColumnCountForLayout(1)
		    			.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        	curves[2].setYInverted(true);
        	curves[2].setSeriesPaints(Color.GREEN.darker(), Color.BLUE);
        	curves[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
        	curves[2].setSeriesIndexForMinMax(0, 1);
	
        	curves[3].setChart(Resource.getLabel("courbe_reaction_sol"), Resource.getLabel("reaction_kpa"),
        			Resource.getLabel("profondeur_m"), new Result2D[] { minReactionDuSol, maxReactionDuSol }, 
        			ChartInfoBuilder.instance().setXRange(getXRange(PhysicalQuantity.REACTION))
		    			.setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(2).setKeyColumnCountForLayout(1)
		    			.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
        	curves[3].setYInverted(true);
        	curves[3].setSeriesPaints(Color.GREEN.darker(), Color.BLUE);
        	curves[3].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
        	curves[3].setSeriesIndexForMinMax(0, 1);
    	} // if - else (BOTH BOUNDS)
    }

    /**
     * Crée et renvoie une image contenant une représentation graphique des 
     * résultats du module piecoef.
     * 
     * <p>Les différentes courbes disponibles sont répartis équitablement au sein de la
     * dimension horizontale de l'image.
     * 
     * @param sizeX	la dimension horizontale de l'image que l'on souhaite créer
     * @param sizeY	la dimension verticale de l'image que l'on souhaite créer
     * 
     * @return une image contenant une représentation graphique des résultats du module piecoef
     */
    public DivisibleImage getCurveImage(int sizeX, int sizeY, PiecoefHeadLoadMenuItem hlm) {
    	// Each clone gets an equal share of the width and the height minus 96 pixels; with sizeX
    	// 1000 and sizeY 700 each chart is 250 by 604. The clones, not the on-screen panels, are
    	// then rebuilt for the given head-load item.
    	final CurvePanel[] curves = new CurvePanel[_tabPanels.length];
    	for (int i = 0; i < curves.length; i++) {
    		curves[i] = _tabPanels[i].getClone();
    		curves[i].setChartSize(new Dimension(sizeX / curves.length, sizeY - 50 - 46));
    	}

		// Runs after resizing, so the rebuilt charts are drawn at the output size.
		updateCurvePanels(curves, hlm);
		
		final BufferedImage[] imgs = new BufferedImage[curves.length];
		for (int i = 0; i < imgs.length; i++)
			imgs[i] = curves[i].getOffscreenImage(true);
		
		// On combine les images horizontalement (une pour chaque panel)
		return new DivisibleImage(imgs, Orientation.HORIZONTALLY);
    }
    
	/**
	 * Builds a print shot from clones of the four standard curves at 249 by 596 each (996 / 4,
	 * integer division), for the head load selected in the curves combo box.
	 */
	public PiecoefCurvePrintShot getCurvePrintShot() {
    	final BufferedImage[] imgs = new BufferedImage[_tabPanels.length];
    	for (int i = 0; i < imgs.length; i++) {
    		final CurvePanel clone = _tabPanels[i].getClone();
    		// Indicating the size for the clone with designated horizontal and vertical coordinate bounds.
    		clone.setChartSize(new Dimension(996 / imgs.length, 596)); 
    		// The clones keep the charts currently shown on screen; nothing is rebuilt here.
    		imgs[i] = clone.getOffscreenImage(true);
    	}
    	return new PiecoefCurvePrintShot(new DivisibleImage(imgs, Orientation.HORIZONTALLY), variant, (PiecoefHeadLoadMenuItem) headLoadComboBox2.getSelectedItem2());
	}
    
    /**
     * Returns one image per curve panel for the requested result type, standard or buckling; any
     * other type throws IllegalArgumentException.
     */
    @Override
    public BufferedImage[] getResultImages(ResultType type) {
    	final CurvePanel[] cps;
    	// Standard gives four images of 249 by 546 (996 / 4, 596 - 50); buckling gives three of
    	// 332 by 596 (996 / 3).
    	if (type == ResultType.PIECOEF_STANDARD) {
    		cps = _tabPanels;
    	} else if (type == ResultType.PIECOEF_FLAMBEMENT) {
    		cps = _panelCourbesFlambement;
    	} else {
    		throw new IllegalArgumentException("Bad ResultType argument.");
    	}
    	
    	final BufferedImage[] result = new BufferedImage[cps.length];
    	
    	for (int i = 0; i < cps.length; i++) {
    		CurvePanel c1 = cps[i];
    		CurvePanel c2 = c1.getClone();
    		// Indicating the size for the clone with designated horizontal and vertical coordinate bounds.
    		c2.setChartSize(new Dimension(996 / cps.length, 596 + (type == ResultType.PIECOEF_STANDARD ? -50 : 0))); 
    		
    		// The image is sized from the clone's width and height after setChartSize.
    		BufferedImage img = new BufferedImage(c2.getWidth(), c2.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
    		Graphics2D g = img.createGraphics();
    		// White fill first, so areas the panel leaves unpainted are white rather than
    		// transparent.
    		g.setColor(Color.WHITE);
    		g.fillRect(0, 0, img.getWidth(), img.getHeight());
    		c2.paint(g);
    		g.dispose();

    		result[i] = img;
    	}
    	
    	return result;
    }
    
    //------------------------> ÉCOUTEURS D'ÉVÉNÉMENT
    @Override
	public void actionPerformed(final ActionEvent ae) {
    	// Every back-to-home button shows the home card and refreshes the main frame; each page
    	// button shows its own card; the back-to-data button leaves the results panel.
    	final Object source = ae.getSource();
		if (source == _jbRetourAccueilFromBruts || source == _jbRetourAccueilFromCoupes|| source == _jbRetourAccueilFromFlambement ||
				source == _jbRetourAccueilFromTableaux || source == _jbRetourAccueilFromMatrice) {
			((CardLayout) getLayout()).show(this, _ACCUEIL);
			MainFrame.getMainFrame().updateGraphics();
		} else if (source == _jbResultatsBruts) {
			((CardLayout) getLayout()).show(this, _BRUTS);
		} else if (source == _jbTableauxBruts) {
			((CardLayout) getLayout()).show(this, _TABLEAUX);
		} else if (source == _jbMatriceRigidite) {
			((CardLayout) getLayout()).show(this, _MATRICE);
		} else if (source == _jbCourbes) {
			((CardLayout) getLayout()).show(this, _COUPES);
		} else if (source == flambementButton) {
			((CardLayout) getLayout()).show(this, FLAMBEMENT);
		} else if (source == _jbRetourDonnees) {
			// Changes the main-frame side on which this panel sits, right or left, passing 20 in
			// both cases.
			if (MainFrame.getMainFrame().isADroite(this))
				MainFrame.getMainFrame().changePanelDroit(20);
			else
				MainFrame.getMainFrame().changePanelGauche(20);
		}
	}

    /**
     * Computes one common x-axis range for a quantity across every head-load result, or across the
     * single result set. For deflection it spans both deflections and rotations, since both share
     * one chart. Returns null when no value was found or all values are equal; values -0.002 and
     * 0.005 give the range [-0.002, 0.005].
     */
    private Range getXRange(PhysicalQuantity pq) {
    	// Start values outside any expected result, so the first value read replaces both bounds.
    	double min = 1E303;
    	double max = -min;
    	
    	// Each quantity is tested with a separate if; only the block matching pq runs.
    	if (pq == PhysicalQuantity.FLECHE) {
        	if (variant.isMultipleHeadLoads()) {
        		for (int i = 0; i < decoder.getHeadLoadResultsCount(); i++) {
        			for (double d : decoder.getHeadLoadResult(i).getFleches()) {
        				if (d < min)
        					min = d;
        				if (d > max)
        					max = d;
        			}
        		}
        	} else {
        		for (double d : decoder.getFleches()) {
        			if (d < min)
        				min = d;
        			if (d > max)
        				max = d;
        		}
        	}
        	// Rotations are folded into the same min and max as the deflections.
        	if (variant.isMultipleHeadLoads()) {
        		for (int i = 0; i < decoder.getHeadLoadResultsCount(); i++) {
        			for (double d : decoder.getHeadLoadResult(i).getDeformeesGz()) {
        				if (d < min)
        					min = d;
        				if (d > max)
        					max = d;
        			}
        		}
        	} else {
        		for (double d : decoder.getDeformeesGz()) {
        			if (d < min)
        				min = d;
        			if (d > max)
        				max = d;
        		}
        	}
    	}
    	
    	if (pq == PhysicalQuantity.MOMENT_X) {
    		if (variant.isMultipleHeadLoads()) {
        		for (int i = 0; i < decoder.getHeadLoadResultsCount(); i++) {
        			for (double d : decoder.getHeadLoadResult(i).getMomentsFlechissants()) {
        				if (d < min)
        					min = d;
        				if (d > max)
        					max = d;
        			}
        		}
        	} else {
        		for (double d : decoder.getMomentsFlechissants()) {
        			if (d < min)
        				min = d;
        			if (d > max)
        				max = d;
        		}
        	}
    	}
    	
    	if (pq == PhysicalQuantity.EFFORT_TRANCHANT) {
    		if (variant.isMultipleHeadLoads()) {
        		for (int i = 0; i < decoder.getHeadLoadResultsCount(); i++) {
        			for (double d : decoder.getHeadLoadResult(i).getEffortsTranchants()) {
        				if (d < min)
        					min = d;
        				if (d > max)
        					max = d;
        			}
        		}
        	} else {
        		for (double d : decoder.getEffortsTranchants()) {
        			if (d < min)
        				min = d;
        			if (d > max)
        				max = d;
        		}
        	}
    	}
    	
    	if (pq == PhysicalQuantity.REACTION) {
    		if (variant.isMultipleHeadLoads()) {
        		for (int i = 0; i < decoder.getHeadLoadResultsCount(); i++) {
        			for (double d : decoder.getHeadLoadResult(i).getReactionsDuSol()) {
        				if (d < min)
        					min = d;
        				if (d > max)
        					max = d;
        			}
        		}
        	} else {
        		for (double d : decoder.getReactionsDuSol()) {
        			if (d < min)
        				min = d;
        			if (d > max)
        				max = d;
        		}
        	}
    	}
    	
    	// Still at the start values means no data was read; min >= max means a zero-width range,
    	// as when every value is 0.0.
    	if (min == 1E303 || max == -1E303 || min >= max)
    		return null;
    	
    	return new Range(min, max);
    }
    
	/**
	 * Puts the given components left-aligned in a FlowLayout row, in argument order.
	 */
	private JPanel createRowPanel(Component... componentsInTheRow) {
		final JPanel res = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (final Component c : componentsInTheRow)
			res.add(c);
		return res;
	}

	/**
	 * Clicking the back-to-data button programmatically runs the same actionPerformed branch a
	 * user click would.
	 */
	@Override
	public void returnToDataInput() {
		_jbRetourDonnees.doClick();
	}
	

	/**
	 * Builds the head-load selector. For tables there is one item per decoder result, the last two
	 * being MAX_BOUND and MIN_BOUND. For curves there is one item fewer, the last being
	 * BOTH_BOUNDS. With 5 results, tables get items 0 to 4 (3 max, 4 min) and curves get items 0
	 * to 3 (3 both).
	 */
	public static GUIFactory.PJComboBox<PiecoefHeadLoadMenuItem> constructHeadLoadComboBox(PiecoefVariant module, PiecoefSCIDecoder decoder, boolean forTables) {
		// No head-load results gives an empty combo box; the constructor then falls back to
		// head-load index 0 for the curves.
		if (decoder.getHeadLoadResultsCount() == 0) {
    		return GUIFactory.createComboBox(new PiecoefHeadLoadMenuItem[0]);
    	}
    	
    	// With a single result the curves list is empty, and the tables list has one item, which
    	// the loop marks MIN_BOUND.
    	final PiecoefHeadLoadMenuItem[] hlms = new PiecoefHeadLoadMenuItem[decoder.getHeadLoadResultsCount() - (forTables ? 0 : 1)];
    	for (int i = 0; i < hlms.length; i++) {
    		// MAX_BOUND is only assigned for tables; for curves the last item merges both bounds.
    		if (i == hlms.length - 2 && forTables)
    			hlms[i] = new PiecoefHeadLoadMenuItem(i, PiecoefHeadLoadType.MAX_BOUND, module);
    		else if (i == hlms.length - 1)
    			if (forTables)
    				hlms[i] = new PiecoefHeadLoadMenuItem(i, PiecoefHeadLoadType.MIN_BOUND, module);
    			else
    				hlms[i] = new PiecoefHeadLoadMenuItem(i, PiecoefHeadLoadType.BOTH_BOUNDS, module);
    		else
    			hlms[i] = new PiecoefHeadLoadMenuItem(i, module);
    	}
    	
    	return GUIFactory.createComboBox(hlms);
    }
    
}
