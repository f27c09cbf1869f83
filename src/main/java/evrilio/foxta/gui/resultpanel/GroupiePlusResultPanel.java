/*
 * Builds the results screen for one pile-group variant. A home card leads, through a CardLayout,
 * to two numeric tables and to three chart pages: lateral, axial and additional results. Every
 * decoder is fetched from the DecoderSet once, in the constructor, and the MINMAX bounds are
 * turned once into fixed axis Range fields that every later redraw reuses. On each chart page a
 * load table and a pile table drive the charts. When either selection settles, updateCurveNPanels
 * turns each selected load-pile pair into 1-based numbers, reads the per-depth rows and rebuilds
 * the series, and updateMinMaxN then scans the plotted data to refresh the min/max labels. The
 * same update methods also run on cloned panels to make print images, and the nested dialogs and
 * table models handle tabular export and the global stiffness matrix.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;

import evrilio.common.ColoredTableCellRenderer;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.EXPDecoder;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.file.GP02Decoder;
import evrilio.foxta.file.GP03Decoder;
import evrilio.foxta.file.GP04Decoder;
import evrilio.foxta.file.MINMAXDecoder;
import evrilio.foxta.file.SKFDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.GroupiePlusAdditionalResultsPrintShot;
import evrilio.foxta.gui.print.printshot.GroupiePlusAxialBehaviorPrintShot;
import evrilio.foxta.gui.print.printshot.GroupiePlusGlobalStiffnessPrintShot;
import evrilio.foxta.gui.print.printshot.GroupiePlusLateralBehaviorPrintShot;
import evrilio.foxta.gui.print.printshot.Orientation;
import evrilio.foxta.gui.tablemodel.GroupiePlusLoadChoiceResultTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusPileChoiceResultTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusPileHeadStressResultTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusSockLoadAndMoveResultTableModel;
import evrilio.foxta.gui.tablemodel.GroupieSockLoadTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Results panel for a GroupieVariant, whose variant field comes from AbstractResultPanel. The
 * panel is itself the ActionListener of every navigation button, and actionPerformed tells the
 * buttons apart by reference, so each button field must stay the same instance that was
 * registered.
 */
public class GroupiePlusResultPanel extends AbstractResultPanel<GroupieVariant> {

	// Buttons
	private final JButton _jbRetourDonnees;

	/**
	 * Home-card buttons. Each one opens one card of the CardLayout, and actionPerformed matches
	 * them by identity.
	 */
	private final JButton _jbChargementDeplacementSemelle;
	private final JButton _jbEffortsTetePieux;
	private final JButton _jbComportementLateralGraphiques;
	private final JButton _jbComportementAxialGraphiques;
	private final JButton _jbResultatsComplementairesGraphiques;

	/**
	 * One return button per sub-page. All five lead back to the ACCUEIL card and then ask
	 * MainFrame to update its graphics.
	 */
	private final JButton _jbRetourAccueilFromChargementDeplacementSemelle;
	private final JButton _jbRetourAccueilFromEffortsTetePieux;
	private final JButton _jbRetourAccueilFromComportementLateralGraphiques;
	private final JButton _jbRetourAccueilFromComportementAxialGraphiques;
	private final JButton _jbRetourAccueilFromResultatsComplementairesGraphiques;

	/**
	 * Gives the load count (getLoadResultCount) used by exports and by the stiffness dialog, and
	 * feeds the first numeric table and the three load-choice tables.
	 */
	private final GP01Decoder gp01Decoder;

	/**
	 * Feeds the pile-head stress table (table2) and nothing else.
	 */
	private final GP02Decoder gp02Decoder;

	/**
	 * Per-depth rows for a 1-based (load, pile) pair: depth x, then u1, u2, gz1 and gz2 for the
	 * lateral page, and u3 and gz3 for the axial page.
	 */
	private final GP03Decoder gp03Decoder;

	/**
	 * Read with the same pair list as GP03, so its result arrays line up with GP03's index by
	 * index. It supplies M1, M2, T1 and T2 to the lateral page and Rz, Qsl, Oqsl and Nz to the
	 * axial page.
	 */
	private final GP04Decoder gp04Decoder;

	/** (private) Décodeur des résultats de cotation
	*/
	private final EXPDecoder expDecoder;

	/** (private) Décodeur des raideurs globales
	*/
	private final SKFDecoder skfDecoder;

	/** (private) Tableau "déplacements et sollicitations en tête"
	*/
	private final XTable table1;
	/** (private) Tableau "efforts et contraintes en tête"
	*/
	private final XTable table2;

	/** (private) Courbes du Comportement latéral
	*/
	private final CurvePanel[] comportementLateralCourbes;
	/** (private) Courbes du Comportement axial
	*/
	private final CurvePanel[] comportementAxialCourbes;
	/** (private) Courbes des résultats complémentaires
	*/
	private final CurvePanel[] resultatsComplementairesCourbes;

	// min and max
	private final JLabel u1MinLabel;
	/**
	 * Min/max labels under the lateral charts. updateMinMax1 rewrites their text after every
	 * redraw; they show '-' until the first redraw.
	 */
	private final JLabel u1MaxLabel;
	private final JLabel u2MinLabel;
	private final JLabel u2MaxLabel;
	private final JLabel m1MinLabel;
	private final JLabel m1MaxLabel;
	private final JLabel m2MinLabel;
	private final JLabel m2MaxLabel;
	private final JLabel t1MinLabel;
	private final JLabel t1MaxLabel;
	private final JLabel t2MinLabel;
	private final JLabel t2MaxLabel;

	/**
	 * Axial page labels, rewritten by updateMinMax2. The wording of the rz labels depends on
	 * advanced mode, and the constructor and updateMinMax2 must use the same prefix.
	 */
	private final JLabel u3MinLabel;
	private final JLabel u3MaxLabel;
	private final JLabel rzMinLabel;
	private final JLabel rzMaxLabel;
	private final JLabel nzMinLabel;
	private final JLabel nzMaxLabel;

	/**
	 * Labels of the additional-results page, rewritten by updateMinMax3.
	 */
	private final JLabel trMinLabel;
	private final JLabel trMaxLabel;
	private final JLabel mrMinLabel;
	private final JLabel mrMaxLabel;
	private final JLabel ratioxratioyratiozMinLabel;
	private final JLabel ratioxratioyratiozMaxLabel;

	/** Valeurs par défaut pour l'axe de la profondeur des courbes.
	*/
	private final Range xRange;
	/**
	 * One X-axis range for all four lateral displacement series (u1, u2, gz1, gz2), so they share
	 * a scale. It is computed once in the constructor and passed again to every setChart call.
	 */
	private final Range u1u2gz1gz2Range;
	/**
	 * Axis for M1 and M2 together.
	 */
	private final Range m1m2Range;
	/**
	 * Axis for T1 and T2 together.
	 */
	private final Range t1t2Range;
	/**
	 * Axis for u3 (drawn as uz) and gz3 (drawn as ys).
	 */
	private final Range u3gz3Range;
	/**
	 * Friction axis. Besides the Rz and Qsl bounds it also covers the negated Qsl bounds; see how
	 * MINMAX index 12 is read in the constructor.
	 */
	private final Range rzqsloqslRange;
	/**
	 * Axial force axis for the single Nz series.
	 */
	private final Range nzRange;
	/** Valeurs par défaut (et par conséquent valeurs min et max) pour l'axe des X pour les courbes
	* Tci = f(Zi).
	*/
	private final Range trRange;
	/** Valeurs par défaut (et par conséquent valeurs min et max) pour l'axe des X pour les courbes
	* Mci = f(Zi).
	*/
	private final Range mrRange;
	/** Valeurs par défaut (et par conséquent valeurs min et max) pour l'axe des X pour les courbes
	* ratiox,ratioy,ratioz = f(Zi).
	*/
	private final Range ratioxratioyratiozRange;

	/** Liste des charges parmi lesquelles faire le choix
	*/
	private final XTable loadChoice1Table;
	/**
	 * Model of pileChoice1Table. When the charts are updated, getFilteredPiles maps a displayed
	 * row to a pile index; setFamilyIndex changes which piles are listed.
	 */
	private final GroupiePlusPileChoiceResultTableModel pileChoice1TableModel;
	/** Liste des pieux disponibles et de ceux qui sont selectionnes
	*/
	private final XTable pileChoice1Table;
	/** Choix de la famille de pieux (index 0 : toutes les familles)
	*/
	private final JComboBox family1ComboBox;

	/** Liste des charges parmi lesquelles faire le choix
	*/
	private final XTable loadChoice2Table;
	/**
	 * Same role as pileChoice1TableModel, for the axial page.
	 */
	private final GroupiePlusPileChoiceResultTableModel pileChoice2TableModel;
	/** Liste des pieux disponibles et de ceux qui sont selectionnes
	*/
	private final XTable pileChoice2Table;
	/** Choix de la famille de pieux (index 0 : toutes les familles)
	*/
	private final JComboBox family2ComboBox;

	/** Liste des charges parmi lesquelles faire le choix
	*/
	private final XTable loadChoice3Table;
	/**
	 * Same role, for the additional-results page.
	 */
	private final GroupiePlusPileChoiceResultTableModel pileChoice3TableModel;
	/** Liste des pieux disponibles et de ceux qui sont selectionnes
	*/
	private final XTable pileChoice3Table;
	/** Choix de la famille de pieux (index 0 : toutes les familles)
	*/
	private final JComboBox family3ComboBox;

	/**
	 * Grid holding the three lateral charts and their min/max boxes. The image-export button hands
	 * this whole panel to TableExportWizard.
	 */
	private final JPanel _jpPanelsResultatsGraphiques1;
	/**
	 * Axial chart grid, exported the same way.
	 */
	private final JPanel _jpPanelsResultatsGraphiques2;
	/**
	 * Additional-results chart grid, exported the same way.
	 */
	private final JPanel _jpPanelsResultatsGraphiques3;

	/**
	 * Cell renderer for the load and pile choice tables. Drawing is left to the renderer wrapped
	 * by ColoredTableCellRenderer, and no row is given its own background color.
	 */
	private static class GroupiePlusResultsColoredTableCellRenderer extends ColoredTableCellRenderer {
		private final CurvePanel chartPanel;
		private final XTable table;

		private GroupiePlusResultsColoredTableCellRenderer(CurvePanel chartPanel, XTable table, TableCellRenderer renderer) {
			super(renderer);
			this.chartPanel = chartPanel;
			this.table = table;
		}

		@Override
		protected Color getRowBackgroundColor(int row) {
			return null;
		}

	}

	/**
	 * Builds all six cards in one pass. It then sanitizes the ten axis ranges, wires every
	 * listener, and finally selects the first load and the first pile of each chart page, so the
	 * charts hold data before the home card is shown.
	 */
	public GroupiePlusResultPanel(GroupieVariant variant, DecoderSet decoderSet) {
		super(variant);

		// Each decoder is fetched once. The final locals let the anonymous listeners below capture
		// them directly.
		final GP01Decoder gp01Decoder = decoderSet.getDecoder(GP01Decoder.class);
		this.gp01Decoder = gp01Decoder;
		final GP02Decoder gp02Decoder = decoderSet.getDecoder(GP02Decoder.class);
		this.gp02Decoder = gp02Decoder;
		final GP03Decoder gp03Decoder = decoderSet.getDecoder(GP03Decoder.class);
		this.gp03Decoder = gp03Decoder;
		final GP04Decoder gp04Decoder = decoderSet.getDecoder(GP04Decoder.class);
		this.gp04Decoder = gp04Decoder;
		final EXPDecoder expDecoder = decoderSet.getDecoder(EXPDecoder.class);
		this.expDecoder = expDecoder;
		final SKFDecoder skfDecoder = decoderSet.getDecoder(SKFDecoder.class);
		this.skfDecoder = skfDecoder;

		// The fixed 200x40 size stops the title from stretching in the header strip.
		final JLabel titre = new JLabel(Resource.getLabel("affichage_resultats"));
		titre.setFont(new Font("Tahoma", Font.PLAIN, 28));
		titre.setPreferredSize(new Dimension(200, 40));
		titre.setMaximumSize(new Dimension(200, 40));

		// The elapsed-time text is computed once here. Nothing below updates this label while the
		// panel stays open.
		JLabel lblCalculAppel = new JLabel(Resource.getLabel("calcule") + " : " + getResultsTimeAgoString() + " (" + getResultsDateString() + ")");
		lblCalculAppel.setFont(new Font("Tahoma", Font.BOLD, 12));

		_jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(.2f), null, null);
		_jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
		_jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
		// Handled in actionPerformed, which asks MainFrame to swap the left or right panel back to
		// data input.
		_jbRetourDonnees.addActionListener(this);

		JPanel jpRetourDonnees = new JPanel();
		jpRetourDonnees.add(_jbRetourDonnees);

		// Header strip: title on the west, calculation time in the center, return button on the
		// east; size capped at 2000x40.
		JPanel jpStation = new JPanel(new BorderLayout());
		jpStation.add(jpRetourDonnees, BorderLayout.EAST);
		jpStation.add(lblCalculAppel, BorderLayout.CENTER);
		jpStation.add(titre, BorderLayout.WEST);
		jpStation.setMaximumSize(new Dimension(2000, 40));
		jpStation.setPreferredSize(new Dimension(2000, 40));

		// Large 200x150 buttons with the text under the icon. The third argument is the key of the
		// tooltip text.
		_jbChargementDeplacementSemelle = GUIFactory.createButton("chargement_deplacement_semelle", Images.TABLEAU.getIcon(1.0F), "detail_chargement_deplacement_semelle", new Dimension(200, 150));
		_jbChargementDeplacementSemelle.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbChargementDeplacementSemelle.setHorizontalTextPosition(SwingConstants.CENTER);

		_jbEffortsTetePieux = GUIFactory.createButton("efforts_tete_pieux", Images.TABLEAU.getIcon(1.0F), "detail_efforts_tete_pieux", new Dimension(200, 150));
		_jbEffortsTetePieux.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbEffortsTetePieux.setHorizontalTextPosition(SwingConstants.CENTER);

		JPanel jpProprietesSol = new JPanel();
		jpProprietesSol.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats_numeriques")));
		jpProprietesSol.add(_jbChargementDeplacementSemelle);
		jpProprietesSol.add(_jbEffortsTetePieux);

		_jbChargementDeplacementSemelle.addActionListener(this);
		_jbEffortsTetePieux.addActionListener(this);

		_jbComportementLateralGraphiques = GUIFactory.createButton("comportement_lateral", Images.COURBES_V.getIcon(1.0F), "detail_comportement_lateral", new Dimension(200, 150));
		_jbComportementLateralGraphiques.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbComportementLateralGraphiques.setHorizontalTextPosition(SwingConstants.CENTER);

		_jbComportementAxialGraphiques = GUIFactory.createButton("comportement_axial", Images.COURBES_V.getIcon(1.0F), "detail_comportement_axial", new Dimension(200, 150));
		_jbComportementAxialGraphiques.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbComportementAxialGraphiques.setHorizontalTextPosition(SwingConstants.CENTER);

		_jbResultatsComplementairesGraphiques = GUIFactory.createButton("resultats_complementaires", Images.COURBES_V.getIcon(1.0F), "detail_resultats_complementaires", new Dimension(200, 150));
		_jbResultatsComplementairesGraphiques.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbResultatsComplementairesGraphiques.setHorizontalTextPosition(SwingConstants.CENTER);

		JPanel jpGrapheTetePieux = new JPanel();
		jpGrapheTetePieux.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("graphes")));
		jpGrapheTetePieux.add(_jbComportementLateralGraphiques);
		jpGrapheTetePieux.add(_jbComportementAxialGraphiques);
		jpGrapheTetePieux.add(_jbResultatsComplementairesGraphiques);

		_jbComportementLateralGraphiques.addActionListener(this);
		_jbComportementAxialGraphiques.addActionListener(this);
		_jbResultatsComplementairesGraphiques.addActionListener(this);

		// The home card stacks the header strip and the two button groups vertically.
		JPanel accueilGroupePanel = new JPanel();
		accueilGroupePanel.setLayout(new BoxLayout(accueilGroupePanel, BoxLayout.PAGE_AXIS));
		accueilGroupePanel.add(jpStation);
		accueilGroupePanel.add(jpProprietesSol);
		accueilGroupePanel.add(jpGrapheTetePieux);

		/* résultats chargements et déplacements de la semelle */
		JPanel groupTablePanel1 = new JPanel(new BorderLayout());

		// First numeric table, filled from the GP01 decoder.
		final GroupiePlusSockLoadAndMoveResultTableModel table1Model = new GroupiePlusSockLoadAndMoveResultTableModel(gp01Decoder);
		table1 = new XTable(table1Model);
		table1.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.CENTER));
		// Double cells are formatted column by column by a renderer built from the same model.
		table1.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table1Model));

		JButton exporterTable1Btn = GUIFactory.createButton("exporter");
		// The wizard receives only table1, so this button exports this table alone.
		exporterTable1Btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new TableExportWizard("resultats_groupie+", false, new JComponent[] { table1 });
			}

		});

		_jbRetourAccueilFromChargementDeplacementSemelle = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
		_jbRetourAccueilFromChargementDeplacementSemelle.addActionListener(this);

		// The help button shows a fixed image; table2's help uses a different image.
		JButton aideTable1Btn = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f), "tip_btn_aide_groupie");
		aideTable1Btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false, Images.AIDE_GROUPIE_3.getIcon(1.0F).getImage());
			}
		});

		final JPanel tablePanel1 = new JPanel();
		tablePanel1.setLayout(new BoxLayout(tablePanel1, BoxLayout.LINE_AXIS));

		// Opens the global stiffness dialog. The variant is read through
		// GroupiePlusResultPanel.this when the button is clicked, not when it is built.
		JButton raideurBtn = new JButton(Resource.getLabel("raideurs_globales"));
		raideurBtn.setToolTipText(Resource.getLabel("raideurs_globales_tip"));
		raideurBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new GlobalStiffnessDialog(gp01Decoder, skfDecoder, GroupiePlusResultPanel.this.variant);
			}
		});

		tablePanel1.add(raideurBtn);
		tablePanel1.add(Box.createHorizontalStrut(5));

		JLabel titrePanel = new JLabel(Resource.getLabel("titre_table_1_groupie_plus"));
		titrePanel.setFont(titrePanel.getFont().deriveFont(Font.BOLD, 15f));
		tablePanel1.add(titrePanel);

		tablePanel1.add(Box.createHorizontalGlue());

		tablePanel1.add(aideTable1Btn);
		tablePanel1.add(Box.createHorizontalStrut(5));
		tablePanel1.add(exporterTable1Btn);
		tablePanel1.add(Box.createHorizontalStrut(5));
		tablePanel1.add(_jbRetourAccueilFromChargementDeplacementSemelle, BorderLayout.EAST);
		tablePanel1.add(Box.createHorizontalStrut(5));

		// Only vertical scrolling is allowed. The tool row is placed north of the table.
		groupTablePanel1.add(new JScrollPane(table1, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
		groupTablePanel1.add(tablePanel1, BorderLayout.NORTH);

		/* résultats efforts en tête de pieux */
		JPanel groupTablePanel2 = new JPanel(new BorderLayout());

		// Second numeric table, filled from the GP02 decoder. It uses the same tool row as the
		// first table, minus the stiffness button.
		final GroupiePlusPileHeadStressResultTableModel table2Model = new GroupiePlusPileHeadStressResultTableModel(gp02Decoder);
		table2 = new XTable(table2Model);
		table2.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.CENTER));
		table2.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table2Model));

		JButton exporterTable2Btn = GUIFactory.createButton("exporter");
		exporterTable2Btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new TableExportWizard("resultats_groupie+", false, new JComponent[] { table2 });
			}

		});

		_jbRetourAccueilFromEffortsTetePieux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
		_jbRetourAccueilFromEffortsTetePieux.addActionListener(this);

		JButton aideTable2Btn = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f), "tip_btn_aide_groupie");
		aideTable2Btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false, Images.AIDE_GROUPIE_5.getIcon(1.0F).getImage());
			}
		});

		final JPanel tablePanel2 = new JPanel();
		tablePanel2.setLayout(new BoxLayout(tablePanel2, BoxLayout.LINE_AXIS));

		JLabel titrePanel2 = new JLabel(Resource.getLabel("titre_table_2_groupie_plus"));
		titrePanel2.setFont(titrePanel2.getFont().deriveFont(Font.BOLD, 15f));
		tablePanel2.add(titrePanel2);

		tablePanel2.add(Box.createHorizontalGlue());

		tablePanel2.add(aideTable2Btn);
		tablePanel2.add(Box.createHorizontalStrut(5));
		tablePanel2.add(exporterTable2Btn);
		tablePanel2.add(Box.createHorizontalStrut(5));
		tablePanel2.add(_jbRetourAccueilFromEffortsTetePieux, BorderLayout.EAST);
		tablePanel2.add(Box.createHorizontalStrut(5));

		groupTablePanel2.add(new JScrollPane(table2, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
		groupTablePanel2.add(tablePanel2, BorderLayout.NORTH);

		/* recherche des bornes pour les différents graphes */
		final double xMin;
		final double xMax;
		final double u1u2gz1gz2Min;
		final double u1u2gz1gz2Max;
		final double m1m2Min;
		final double m1m2Max;
		final double t1t2Min;
		final double t1t2Max;
		final double u3gz3Min;
		final double u3gz3Max;
		final double rzqsloqslMin;
		final double rzqsloqslMax;
		final double nzMin;
		final double nzMax;
		final double trMin;
		final double trMax;
		final double mrMin;
		final double mrMax;
		final double ratioxratioyratiozMin;
		final double ratioxratioyratiozMax;
		{
			// MINMAX gives one min and one max per quantity. Index 0 is the depth z and indices 1
			// to 18 are the chart quantities, grouped below. Axes shared by several curves take
			// the lowest min and the highest max of their group.
			final MINMAXDecoder decoder = decoderSet.getDecoder(MINMAXDecoder.class);
			final double[] min = decoder.getMin();
			final double[] max = decoder.getMax();
			/* z */
			xMin = min[0];
			xMax = max[0];
			/* u1 u2 gz1 gz2 */
			u1u2gz1gz2Min = Tools.min(new double[] { min[1], min[2], min[3], min[4] });
			// The four lateral curves share one axis, so each bound is the extreme over indices 1
			// to 4. For example, mins of -0.002, -0.001, -0.003 and 0 give a lower bound of
			// -0.003.
			u1u2gz1gz2Max = Tools.max(new double[] { max[1], max[2], max[3], max[4] });
			/* m1m2 */
			m1m2Min = Math.min(min[5], min[6]);
			// M1 and M2 share one axis, and so do T1/T2 and u3/gz3 below.
			m1m2Max = Math.max(max[5], max[6]);
			/* t1t2 */
			t1t2Min = Math.min(min[7], min[8]);
			t1t2Max = Math.max(max[7], max[8]);
			/* u3 gz3 */
			u3gz3Min = Math.min(min[9], min[10]);
			u3gz3Max = Math.max(max[9], max[10]);
			/* rz qs qsl */
			rzqsloqslMin = Tools.min(new double[] { min[11], min[12], -max[12] });
			// Index 12 is also mirrored: -max[12] joins the mins and -min[12] joins the maxes.
			// With min[12] = -5 and max[12] = 20 the candidates also include -20 and 5, so the
			// axis spans at least -20 to 20.
			rzqsloqslMax = Tools.max(new double[] { max[11], max[12], -min[12] });
			/* nz */
			nzMin = min[13];
			nzMax = max[13];
			/* trMin trMax mrMin mrMax */
			trMin = min[14];
			// Single-quantity charts take their bounds straight from MINMAX.
			trMax = max[14];
			mrMin = min[15];
			mrMax = max[15];
			/* ratio x ratio y ratio z */
			ratioxratioyratiozMin = Tools.min(new double[] { min[16], min[17], min[18] });
			// The three ratio curves share one axis.
			ratioxratioyratiozMax = Tools.max(new double[] { max[16], max[17], max[18] });
		}

		/* valeur de xMin et xMax */
		{
			// Turns xMin/xMax into a Range the charts can use. The nine blocks that follow repeat
			// the same four steps for the other axes.
			double usedXMin;
			double usedXMax;
			// A NaN or infinite bound falls back to -1e100 (lower) or 1e100 (upper), so Range is
			// always given finite numbers.
			if (Double.isInfinite(xMin) || Double.isNaN(xMin)) {
				usedXMin = -1.0E100;
			} else {
				usedXMin = xMin;
			}
			if (Double.isInfinite(xMax) || Double.isNaN(xMax)) {
				usedXMax = 1.0E100;
			} else {
				usedXMax = xMax;
			}
			// An empty or inverted span first gains one unit: xMin = xMax = 5 becomes 5 to 6.
			if (usedXMin >= usedXMax) {
				usedXMax += 1.0;
			}
			// If adding 1 was not enough, the lower bound drops to -1e101. With min = max = 1e20,
			// the sum 1e20 + 1 rounds back to 1e20, so min becomes -1e101. With min 10 and max 2,
			// max becomes 3 and min becomes -1e101.
			if (usedXMin >= usedXMax) {
				usedXMin = -1.0E101;
			}
			Range range;
			try {
				// JFreeChart's Range refuses a lower bound above the upper one. Any refusal falls
				// back to 0 to 1.
				range = new Range(usedXMin, usedXMax);
			} catch (IllegalArgumentException e) {
				range = new Range(0.0, 1.0);
			}
			// xRange is the depth axis (Y) of every chart on all three pages.
			xRange = range;
		}

		/* valeur de (u1u2)Min et (u1u2)Max */
		{
			// Same sanitizing, applied to the shared lateral displacement bounds.
			double usedu1u2gz1gz2Min;
			double usedu1u2gz1gz2Max;
			if (Double.isInfinite(u1u2gz1gz2Min) || Double.isNaN(u1u2gz1gz2Min)) {
				usedu1u2gz1gz2Min = -1.0E100;
			} else {
				usedu1u2gz1gz2Min = u1u2gz1gz2Min;
			}
			if (Double.isInfinite(u1u2gz1gz2Max) || Double.isNaN(u1u2gz1gz2Max)) {
				usedu1u2gz1gz2Max = 1.0E100;
			} else {
				usedu1u2gz1gz2Max = u1u2gz1gz2Max;
			}
			if (usedu1u2gz1gz2Min >= usedu1u2gz1gz2Max) {
				usedu1u2gz1gz2Max += 1.0;
			}
			if (usedu1u2gz1gz2Min >= usedu1u2gz1gz2Max) {
				usedu1u2gz1gz2Min = -1.0E101;
			}
			Range range;
			try {
				range = new Range(usedu1u2gz1gz2Min, usedu1u2gz1gz2Max);
				System.out.println(usedu1u2gz1gz2Min + " " + usedu1u2gz1gz2Max + " " + range);
			} catch (IllegalArgumentException e) {
				range = new Range(0.0, 1.0);
				System.out.println("erreur " + range);
			}
			u1u2gz1gz2Range = range;
		}

		/* valeur de (m1m2)Min et (m1m2)Max */
		{
			// Same sanitizing for the moment axis.
			double usedm1m2Min;
			double usedm1m2Max;
			if (Double.isInfinite(m1m2Min) || Double.isNaN(m1m2Min)) {
				usedm1m2Min = -1.0E100;
			} else {
				usedm1m2Min = m1m2Min;
			}
			if (Double.isInfinite(m1m2Max) || Double.isNaN(m1m2Max)) {
				usedm1m2Max = 1.0E100;
			} else {
				usedm1m2Max = m1m2Max;
			}
			if (usedm1m2Min >= usedm1m2Max) {
				usedm1m2Max += 1.0;
			}
			if (usedm1m2Min >= usedm1m2Max) {
				usedm1m2Min = -1.0E101;
			}
			Range range;
			try {
				range = new Range(usedm1m2Min, usedm1m2Max);
			} catch (IllegalArgumentException e) {
				range = new Range(0.0, 1.0);
			}
			m1m2Range = range;
		}

		/* valeur de (t1t2)Min et (t1t2)Max */
		{
			// Same sanitizing for the shear axis.
			double usedt1t2Min;
			double usedt1t2Max;
			if (Double.isInfinite(t1t2Min) || Double.isNaN(t1t2Min)) {
				usedt1t2Min = -1.0E100;
			} else {
				usedt1t2Min = t1t2Min;
			}
			if (Double.isInfinite(t1t2Max) || Double.isNaN(t1t2Max)) {
				usedt1t2Max = 1.0E100;
			} else {
				usedt1t2Max = t1t2Max;
			}
			if (usedt1t2Min >= usedt1t2Max) {
				usedt1t2Max += 1.0;
			}
			if (usedt1t2Min >= usedt1t2Max) {
				usedt1t2Min = -1.0E101;
			}
			Range range;
			try {
				range = new Range(usedt1t2Min, usedt1t2Max);
			} catch (IllegalArgumentException e) {
				range = new Range(0.0, 1.0);
			}
			t1t2Range = range;
		}

		/* valeur de (u3gz3)Min et (u3gz3)Max */
		{
			// Same sanitizing for the settlement axis.
			double usedu3gz3Min;
			double usedu3gz3Max;
			if (Double.isInfinite(u3gz3Min) || Double.isNaN(u3gz3Min)) {
				usedu3gz3Min = -1.0E100;
			} else {
				usedu3gz3Min = u3gz3Min;
			}
			if (Double.isInfinite(u3gz3Max) || Double.isNaN(u3gz3Max)) {
				usedu3gz3Max = 1.0E100;
			} else {
				usedu3gz3Max = u3gz3Max;
			}
			if (usedu3gz3Min >= usedu3gz3Max) {
				usedu3gz3Max += 1.0;
			}
			if (usedu3gz3Min >= usedu3gz3Max) {
				usedu3gz3Min = -1.0E101;
			}
			Range range;
			try {
				range = new Range(usedu3gz3Min, usedu3gz3Max);
			} catch (IllegalArgumentException e) {
				range = new Range(0.0, 1.0);
			}
			u3gz3Range = range;
		}

		/* valeur de (rzqsloqsl)Min et (rzqsloqsl)Max */
		{
			// Same sanitizing for the friction axis, which already includes the mirrored index-12
			// bounds.
			double usedrzqsloqslMin;
			double usedrzqsloqslMax;
			if (Double.isInfinite(rzqsloqslMin) || Double.isNaN(rzqsloqslMin)) {
				usedrzqsloqslMin = -1.0E100;
			} else {
				usedrzqsloqslMin = rzqsloqslMin;
			}
			if (Double.isInfinite(rzqsloqslMax) || Double.isNaN(rzqsloqslMax)) {
				usedrzqsloqslMax = 1.0E100;
			} else {
				usedrzqsloqslMax = rzqsloqslMax;
			}
			if (usedrzqsloqslMin >= usedrzqsloqslMax) {
				usedrzqsloqslMax += 1.0;
			}
			if (usedrzqsloqslMin >= usedrzqsloqslMax) {
				usedrzqsloqslMin = -1.0E101;
			}
			Range range;
			try {
				range = new Range(usedrzqsloqslMin, usedrzqsloqslMax);
			} catch (IllegalArgumentException e) {
				range = new Range(0.0, 1.0);
			}
			rzqsloqslRange = range;
		}

		/* valeur de nzMin et nzMax */
		{
			// Same sanitizing for the axial force axis.
			double usednzMin;
			double usednzMax;
			if (Double.isInfinite(nzMin) || Double.isNaN(nzMin)) {
				usednzMin = -1.0E100;
			} else {
				usednzMin = nzMin;
			}
			if (Double.isInfinite(nzMax) || Double.isNaN(nzMax)) {
				usednzMax = 1.0E100;
			} else {
				usednzMax = nzMax;
			}
			if (usednzMin >= usednzMax) {
				usednzMax += 1.0;
			}
			if (usednzMin >= usednzMax) {
				usednzMin = -1.0E101;
			}
			Range range;
			try {
				range = new Range(usednzMin, usednzMax);
			} catch (IllegalArgumentException e) {
				range = new Range(0.0, 1.0);
			}
			nzRange = range;
		}

		/* valeur de trMin et trMax */
		{
			// Same sanitizing for the combined shear axis.
			double usedtrMin;
			double usedtrMax;
			if (Double.isInfinite(trMin) || Double.isNaN(trMin)) {
				usedtrMin = -1.0E100;
			} else {
				usedtrMin = trMin;
			}
			if (Double.isInfinite(trMax) || Double.isNaN(trMax)) {
				usedtrMax = 1.0E100;
			} else {
				usedtrMax = trMax;
			}
			if (usedtrMin >= usedtrMax) {
				usedtrMax += 1.0;
			}
			if (usedtrMin >= usedtrMax) {
				usedtrMin = -1.0E101;
			}
			Range range;
			try {
				range = new Range(usedtrMin, usedtrMax);
			} catch (IllegalArgumentException e) {
				range = new Range(0.0, 1.0);
			}
			trRange = range;
		}

		/* valeur de mrMin et mrMax */
		{
			// Same sanitizing for the combined moment axis.
			double usedmrMin;
			double usedmrMax;
			if (Double.isInfinite(mrMin) || Double.isNaN(mrMin)) {
				usedmrMin = -1.0E100;
			} else {
				usedmrMin = mrMin;
			}
			if (Double.isInfinite(mrMax) || Double.isNaN(mrMax)) {
				usedmrMax = 1.0E100;
			} else {
				usedmrMax = mrMax;
			}
			if (usedmrMin >= usedmrMax) {
				usedmrMax += 1.0;
			}
			if (usedmrMin >= usedmrMax) {
				usedmrMin = -1.0E101;
			}
			Range range;
			try {
				range = new Range(usedmrMin, usedmrMax);
			} catch (IllegalArgumentException e) {
				range = new Range(0.0, 1.0);
			}
			mrRange = range;
		}

		/* valeur de (ratioxratioyratioz)Min et (ratioxratioyratioz)Max */
		{
			// Same sanitizing for the shared ratio axis.
			double usedratioxratioyratiozMin;
			double usedratioxratioyratiozMax;
			if (Double.isInfinite(ratioxratioyratiozMin) || Double.isNaN(ratioxratioyratiozMin)) {
				usedratioxratioyratiozMin = -1.0E100;
			} else {
				usedratioxratioyratiozMin = ratioxratioyratiozMin;
			}
			if (Double.isInfinite(ratioxratioyratiozMax) || Double.isNaN(ratioxratioyratiozMax)) {
				usedratioxratioyratiozMax = 1.0E100;
			} else {
				usedratioxratioyratiozMax = ratioxratioyratiozMax;
			}
			if (usedratioxratioyratiozMin >= usedratioxratioyratiozMax) {
				usedratioxratioyratiozMax += 1.0;
			}
			if (usedratioxratioyratiozMin >= usedratioxratioyratiozMax) {
				usedratioxratioyratiozMin = -1.0E101;
			}
			Range range;
			try {
				range = new Range(usedratioxratioyratiozMin, usedratioxratioyratiozMax);
			} catch (IllegalArgumentException e) {
				range = new Range(0.0, 1.0);
			}
			ratioxratioyratiozRange = range;
		}

		/* courbes comportement latéral */
		JPanel comportementLateralPanel = new JPanel(new BorderLayout());

		/* u1 u2 gz1 gz2 */
		comportementLateralCourbes = new CurvePanel[3];
		{
			// Starts with four empty placeholder series, so colors and strokes can be set before
			// any data exists. updateCurve1Panels replaces them with real series.
			comportementLateralCourbes[0] = new CurvePanel("", Resource.getLabel("fleche_m"), Resource.getLabel("profondeur_m_z"), new Result2D[] { new DefaultResult2D("1", new double[] {}, new double[] {}, "", ""), new DefaultResult2D("2", new double[] {}, new double[] {}, "", ""),
					new DefaultResult2D("3", new double[] {}, new double[] {}, "", ""), new DefaultResult2D("4", new double[] {}, new double[] {}, "", "") }, false, ChartInfoBuilder.instance().setXRange(u1u2gz1gz2Range).setYRange(xRange)
					.setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			// Series order is u1, u2, gz1, gz2: index 1 in blue, index 2 in red, u curves solid,
			// gz curves dashed. updateCurve1Panels repeats this pattern once per load-pile pair.
			comportementLateralCourbes[0].setSeriesPaints(Color.BLUE, Color.RED, Color.BLUE, Color.RED);
			comportementLateralCourbes[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
			comportementLateralCourbes[0].setMinMaxVisible(false);
			// The Y axis carries depth (xRange) and is inverted here. Each update method inverts
			// it again after every setChart call.
			comportementLateralCourbes[0].setYInverted(true);
			comportementLateralCourbes[0].removeKeyLegend();
		}

		/* m1 m2 */
		{
			// Two placeholder series for M1 and M2, blue and red.
			comportementLateralCourbes[1] = new CurvePanel("", Resource.getLabel("moment_flechissant_kn_m"), Resource.getLabel("profondeur_m_z"), new Result2D[] { new DefaultResult2D("1", new double[] {}, new double[] {}, "", ""),
					new DefaultResult2D("2", new double[] {}, new double[] {}, "", "") }, false, ChartInfoBuilder.instance().setXRange(m1m2Range).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART)
					.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			comportementLateralCourbes[1].setSeriesPaints(Color.BLUE, Color.RED);
			comportementLateralCourbes[1].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
			comportementLateralCourbes[1].setMinMaxVisible(false);
			comportementLateralCourbes[1].setYInverted(true);
			comportementLateralCourbes[1].removeKeyLegend();
		}

		/* t1 t2 */
		{
			comportementLateralCourbes[2] = new CurvePanel("", Resource.getLabel("effort_tranchant_kn"), Resource.getLabel("profondeur_m_z"), new Result2D[] { new DefaultResult2D("1", new double[] {}, new double[] {}, "", ""),
					new DefaultResult2D("2", new double[] {}, new double[] {}, "", "") }, false, ChartInfoBuilder.instance().setXRange(t1t2Range).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART)
					.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			comportementLateralCourbes[2].setSeriesPaints(Color.BLUE, Color.RED);
			comportementLateralCourbes[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE);
			comportementLateralCourbes[2].setMinMaxVisible(false);
			comportementLateralCourbes[2].setYInverted(true);
			comportementLateralCourbes[2].removeKeyLegend();
		}

		// Three equal columns, each holding one chart with its min/max box beneath it.
		_jpPanelsResultatsGraphiques1 = new JPanel(new GridLayout(1, 3));

		/* u1 u2 gz1 gz2 */
		{
			JPanel jpPanelsResultatsGraphiquesContainer1 = new JPanel(new BorderLayout());
			// 2x2 box: u1 min/max on the first row, u2 min/max on the second.
			JPanel jpPanelsResultatsGraphiquesContainerBornes1 = new JPanel(new GridLayout(2, 2));
			jpPanelsResultatsGraphiquesContainerBornes1.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("bornes_min_max")));

			u1MinLabel = new JLabel("min u1 : -");
			u1MaxLabel = new JLabel("max u1 : -");
			u2MinLabel = new JLabel("min u2 : -");
			u2MaxLabel = new JLabel("max u2 : -");

			jpPanelsResultatsGraphiquesContainerBornes1.add(u1MinLabel);
			jpPanelsResultatsGraphiquesContainerBornes1.add(u1MaxLabel);
			jpPanelsResultatsGraphiquesContainerBornes1.add(u2MinLabel);
			jpPanelsResultatsGraphiquesContainerBornes1.add(u2MaxLabel);

			jpPanelsResultatsGraphiquesContainer1.add(jpPanelsResultatsGraphiquesContainerBornes1, BorderLayout.SOUTH);
			jpPanelsResultatsGraphiquesContainer1.add(comportementLateralCourbes[0], BorderLayout.CENTER);

			_jpPanelsResultatsGraphiques1.add(jpPanelsResultatsGraphiquesContainer1);
		}

		/* m1 m2 */
		{
			JPanel jpPanelsResultatsGraphiquesContainer2 = new JPanel(new BorderLayout());
			JPanel jpPanelsResultatsGraphiquesContainerBornes2 = new JPanel(new GridLayout(2, 2));
			jpPanelsResultatsGraphiquesContainerBornes2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("bornes_min_max")));

			m1MinLabel = new JLabel("min M1 : -");
			m1MaxLabel = new JLabel("max M1 : -");
			m2MinLabel = new JLabel("min M2 : -");
			m2MaxLabel = new JLabel("max M2 : -");

			jpPanelsResultatsGraphiquesContainerBornes2.add(m1MinLabel);
			jpPanelsResultatsGraphiquesContainerBornes2.add(m1MaxLabel);
			jpPanelsResultatsGraphiquesContainerBornes2.add(m2MinLabel);
			jpPanelsResultatsGraphiquesContainerBornes2.add(m2MaxLabel);

			jpPanelsResultatsGraphiquesContainer2.add(jpPanelsResultatsGraphiquesContainerBornes2, BorderLayout.SOUTH);
			jpPanelsResultatsGraphiquesContainer2.add(comportementLateralCourbes[1], BorderLayout.CENTER);

			_jpPanelsResultatsGraphiques1.add(jpPanelsResultatsGraphiquesContainer2);
		}

		/* t1 t2 */
		{
			JPanel jpPanelsResultatsGraphiquesContainer3 = new JPanel(new BorderLayout());
			JPanel jpPanelsResultatsGraphiquesContainerBornes3 = new JPanel(new GridLayout(2, 2));
			jpPanelsResultatsGraphiquesContainerBornes3.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("bornes_min_max")));

			t1MinLabel = new JLabel("min T1 : -");
			t1MaxLabel = new JLabel("max T1 : -");
			t2MinLabel = new JLabel("min T2 : -");
			t2MaxLabel = new JLabel("max T2 : -");

			jpPanelsResultatsGraphiquesContainerBornes3.add(t1MinLabel);
			jpPanelsResultatsGraphiquesContainerBornes3.add(t1MaxLabel);
			jpPanelsResultatsGraphiquesContainerBornes3.add(t2MinLabel);
			jpPanelsResultatsGraphiquesContainerBornes3.add(t2MaxLabel);

			jpPanelsResultatsGraphiquesContainer3.add(jpPanelsResultatsGraphiquesContainerBornes3, BorderLayout.SOUTH);
			jpPanelsResultatsGraphiquesContainer3.add(comportementLateralCourbes[2], BorderLayout.CENTER);

			_jpPanelsResultatsGraphiques1.add(jpPanelsResultatsGraphiquesContainer3);
		}

		_jpPanelsResultatsGraphiques1.setBackground(Color.WHITE);

		// Advanced mode adds the family filter above each pile table. It also switches the
		// friction labels and units on the axial page.
		final boolean advencedMode = variant.isAdvancedMode();

		/* table chargement */
		JPanel loadTableGroupPanel1 = new JPanel(new BorderLayout());
		// Load choice table for the lateral page. Its row index, plus one, is the load number sent
		// to the decoders.
		loadChoice1Table = new XTable(new GroupiePlusLoadChoiceResultTableModel(gp01Decoder));
		loadChoice1Table.setDefaultRenderer(String.class, new GroupiePlusResultsColoredTableCellRenderer(comportementLateralCourbes[0], loadChoice1Table, new FoxtaRenderer(SwingConstants.CENTER)));

		// Several loads and several piles may be chosen; each load-pile pair becomes its own set
		// of curves.
		loadChoice1Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		loadChoice1Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public synchronized void valueChanged(ListSelectionEvent e) {
				// Intermediate events are skipped while a selection is being dragged, so the
				// charts are redrawn only once the selection settles.
				if (e.getValueIsAdjusting()) {
					return;
				}
				// Reads both tables when the event fires, so a change in either one redraws the
				// full cross product. Pile rows pass through getFilteredPiles to become pile
				// indices.
				updateCurve1Panels(comportementLateralCourbes, loadChoice1Table.getSelectedRows(), pileChoice1Table.getSelectedRows(), pileChoice1TableModel.getFilteredPiles());
				// Must come after the chart update, because it scans the datasets that update just
				// set.
				updateMinMax1();
				GroupiePlusResultPanel.this.repaint();
			}
		});

		JScrollPane loadChoice1TableScrollPane = new JScrollPane(loadChoice1Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		loadChoice1TableScrollPane.setPreferredSize(new Dimension(150, 200));
		loadTableGroupPanel1.add(loadChoice1TableScrollPane, BorderLayout.CENTER);
		loadTableGroupPanel1.setPreferredSize(new Dimension(150, 200));

		/* table files de pieux */
		JPanel pileTableGroupPanel1 = new JPanel(new BorderLayout());
		// Pile table for the lateral page. Its displayed rows reach the decoders only through
		// getFilteredPiles.
		pileChoice1TableModel = new GroupiePlusPileChoiceResultTableModel(variant);
		pileChoice1Table = new XTable(pileChoice1TableModel);
		pileChoice1Table.setDefaultRenderer(String.class, new GroupiePlusResultsColoredTableCellRenderer(comportementLateralCourbes[0], pileChoice1Table, new FoxtaRenderer(SwingConstants.CENTER)));

		pileChoice1Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		pileChoice1Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public synchronized void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				updateCurve1Panels(comportementLateralCourbes, loadChoice1Table.getSelectedRows(), pileChoice1Table.getSelectedRows(), pileChoice1TableModel.getFilteredPiles());
				updateMinMax1();
				GroupiePlusResultPanel.this.repaint();
			}
		});

		JScrollPane pileChoice1TableScrollPane = new JScrollPane(pileChoice1Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pileChoice1TableScrollPane.setPreferredSize(new Dimension(150, 200));

		// Item 0 of the combo means all families; item i is family i-1.
		family1ComboBox = getFamilyComboBox(variant);
		// Final alias so the anonymous listener below can read the combo.
		final JComboBox comboBox1 = family1ComboBox;
		family1ComboBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// Changing the selection fires DESELECTED for the old item and SELECTED for the
				// new one; only the SELECTED event does the work.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				// Clearing first fires the pile listener with no pile selected, which draws empty
				// charts. The model's rows then change with no selection left pointing at them.
				pileChoice1Table.clearSelection();
				// The combo index minus one is passed, so "all families" becomes -1.
				pileChoice1TableModel.setFamilyIndex(comboBox1.getSelectedIndex() - 1);
				pileChoice1Table.repaint();
				((JScrollPane) pileChoice1Table.getParent().getParent()).revalidate();
				try {
					// Selects the first pile of the new filter, which redraws the charts. If the
					// filtered list is empty this throws, the exception is ignored, and the charts
					// stay empty.
					pileChoice1Table.setRowSelectionInterval(0, 0);
				} catch (Exception e2) {
				}
			}
		});

		pileTableGroupPanel1.add(pileChoice1TableScrollPane, BorderLayout.CENTER);
		// In advanced mode the combo sits above the pile table. A 125x20 rigid area pads the load
		// table so the two tables stay aligned.
		if (advencedMode) {
			loadTableGroupPanel1.add(Box.createRigidArea(new Dimension(125, 20)), BorderLayout.NORTH);
			pileTableGroupPanel1.add(family1ComboBox, BorderLayout.NORTH);
		}
		pileTableGroupPanel1.setPreferredSize(new Dimension(150, 200));

		/* north grapho */
		JPanel nordJpGraphsPanel1 = new JPanel(new BorderLayout());

		_jbRetourAccueilFromComportementLateralGraphiques = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
		nordJpGraphsPanel1.add(_jbRetourAccueilFromComportementLateralGraphiques, BorderLayout.EAST);
		_jbRetourAccueilFromComportementLateralGraphiques.addActionListener(this);

		// Adds a print shot of the lateral charts as they are displayed now to the main frame's
		// print-shot list.
		JButton printShot1 = new JButton(Images.PRINT_SHOT.getIcon(.31f));
		printShot1.setToolTipText(Resource.getLabel("tip_print_shot"));
		printShot1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				MainFrame.getMainFrame().getPrintShotManager().add(getCurve1PrintShot());
			}
		});

		nordJpGraphsPanel1.add(printShot1, BorderLayout.WEST);

		// Exports the whole lateral chart grid as an image through the wizard.
		JButton exporterCourbes1Btn = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
		exporterCourbes1Btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new TableExportWizard("export_courbes", false, new JComponent[] { _jpPanelsResultatsGraphiques1 });
			}
		});

		// Exports per-depth numbers for a chosen set of load-pile pairs: one group of tables per
		// load, with one table per pile.
		JButton exporterCourbesExcel1Btn = GUIFactory.createButton(Images.VERS_EXCEL.getIcon(24), "tip_btn_exporter_courbes_excel");
		exporterCourbesExcel1Btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				// The scope is chosen in a dialog. If it is not confirmed with OK, nothing is
				// exported.
				ExcelExportDialog excelExportDialog = new ExcelExportDialog(loadChoice1Table, pileChoice1Table, GroupiePlusResultPanel.this.variant);
				if (!excelExportDialog.isValidated()) {
					return;
				}
				int selectedLoads[];
				int selectedPiles[];
				// SELECTION takes the selected load rows, and for each selected pile row the pile
				// number printed in column 0, minus one.
				if (excelExportDialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.SELECTION) {
					selectedLoads = loadChoice1Table.getSelectedRows();
					int selectedPilesIndex[] = pileChoice1Table.getSelectedRows();
					selectedPiles = new int[selectedPilesIndex.length];
					for (int i = 0; i < selectedPiles.length; i++) {
						// Column 0 holds the 1-based pile number as a String, so "7" gives pile
						// index 6.
						selectedPiles[i] = Integer.parseInt((String) pileChoice1Table.getValueAt(selectedPilesIndex[i], 0)) - 1;
					}
				} else if (excelExportDialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_LOADS) {
					// ALL_LOADS takes every load result of GP01 together with the selected piles.
					selectedLoads = new int[gp01Decoder.getLoadResultCount()];
					for (int i = 0; i < selectedLoads.length; i++) {
						selectedLoads[i] = i;
					}
					int selectedPilesIndex[] = pileChoice1Table.getSelectedRows();
					selectedPiles = new int[selectedPilesIndex.length];
					for (int i = 0; i < selectedPiles.length; i++) {
						selectedPiles[i] = Integer.parseInt((String) pileChoice1Table.getValueAt(selectedPilesIndex[i], 0)) - 1;
					}
				} else if (excelExportDialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_PILES) {
					// ALL_PILES takes the selected loads and every pile of the variant, ignoring
					// the family filter.
					selectedLoads = loadChoice1Table.getSelectedRows();
					selectedPiles = new int[GroupiePlusResultPanel.this.variant.getPileCount()];
					for (int i = 0; i < selectedPiles.length; i++) {
						selectedPiles[i] = i;
					}
				} else if (excelExportDialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL) {
					selectedLoads = new int[gp01Decoder.getLoadResultCount()];
					for (int i = 0; i < selectedLoads.length; i++) {
						selectedLoads[i] = i;
					}
					selectedPiles = new int[GroupiePlusResultPanel.this.variant.getPileCount()];
					for (int i = 0; i < selectedPiles.length; i++) {
						selectedPiles[i] = i;
					}
				} else {
					// With no scope chosen both arrays are empty, so the wizard gets no tables.
					selectedLoads = new int[0];
					selectedPiles = new int[0];
				}
				// Pairs are load-major and 1-based. Loads {0, 2} with piles {1, 4} give (1,2),
				// (1,5), (3,2), (3,5), so pair i*pileCount+j belongs to load i and pile j.
				int selectedCotations[][] = new int[selectedLoads.length * selectedPiles.length][];
				int index = 0;
				for (int i = 0; i < selectedLoads.length; i++) {
					for (int j = 0; j < selectedPiles.length; j++) {
						selectedCotations[index++] = new int[] { selectedLoads[i] + 1, selectedPiles[j] + 1 };
					}
				}
				// Both decoders read the same pair list, so the two result arrays line up index by
				// index.
				GP03Decoder.CotationResult[][] gp03Results = gp03Decoder.getCotationResults(selectedCotations);
				GP04Decoder.CotationResult[][] gp04Results = gp04Decoder.getCotationResults(selectedCotations);
				String[] titles = new String[selectedLoads.length];
				for (int i = 0; i < titles.length; i++) {
					// One title per load, numbered from 1.
					titles[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1);
				}
				String[] fileNames = new String[selectedLoads.length];
				for (int i = 0; i < fileNames.length; i++) {
					// Each file name adds the load's row text from a new
					// GroupieSockLoadTableModel, passed through Tools.convertToPretty.
					fileNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1) + " - " + Tools.convertToPretty(new GroupieSockLoadTableModel(GroupiePlusResultPanel.this.variant).getStringForRow(selectedLoads[i]));
				}
				DirectTableModel[][] models = new DirectTableModel[selectedLoads.length][];
				index = 0;
				for (int i = 0; i < models.length; i++) {
					models[i] = new DirectTableModel[selectedPiles.length];
					for (int j = 0; j < models[i].length; j++) {
						// index walks the pairs in the same load-major order used to build
						// selectedCotations, so models[i][j] gets the rows of load i and pile j.
						models[i][j] = new ExcelTableModel1(selectedPiles[j], gp03Results[index], gp04Results[index]);
						index++;
					}
				}
				new TableExportWizard("export_courbes", false, titles, fileNames, models);
			}
		});

		JPanel exportationPanel1 = new JPanel();
		exportationPanel1.add(exporterCourbes1Btn);
		exportationPanel1.add(exporterCourbesExcel1Btn);

		nordJpGraphsPanel1.add(exportationPanel1, BorderLayout.CENTER);

		comportementLateralPanel.setBackground(Color.WHITE);
		comportementLateralPanel.add(_jpPanelsResultatsGraphiques1, BorderLayout.CENTER);

		// Left strip 125 px wide: the load table on top and the pile table below, each taking half
		// the height.
		JPanel graphTableGroupPanel1 = new JPanel(new GridLayout(2, 1));
		graphTableGroupPanel1.add(loadTableGroupPanel1);
		graphTableGroupPanel1.add(pileTableGroupPanel1);
		graphTableGroupPanel1.setPreferredSize(new Dimension(125, 5000));
		graphTableGroupPanel1.setMaximumSize(new Dimension(125, 5000));

		comportementLateralPanel.add(graphTableGroupPanel1, BorderLayout.WEST);
		comportementLateralPanel.add(nordJpGraphsPanel1, BorderLayout.NORTH);

		/* courbes axial */
		JPanel comportementAxialPanel = new JPanel(new BorderLayout());

		/* uz */
		comportementAxialCourbes = new CurvePanel[3];

		// Axial placeholders: uz solid and ys dashed, both blue.
		comportementAxialCourbes[0] = new CurvePanel("", Resource.getLabel("tassement_m"), Resource.getLabel("profondeur_m_z"), new Result2D[] { new DefaultResult2D("1", new double[] {}, new double[] {}, "", ""),
				new DefaultResult2D("2", new double[] {}, new double[] {}, "", "") }, false, ChartInfoBuilder.instance().setXRange(u3gz3Range).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART)
				.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
		comportementAxialCourbes[0].setSeriesPaints(Color.BLUE, Color.BLUE);
		comportementAxialCourbes[0].setSeriesStrokes(LINE_STROKE, DASHED_STROKE);
		comportementAxialCourbes[0].setMinMaxVisible(false);
		comportementAxialCourbes[0].setYInverted(true);
		comportementAxialCourbes[0].removeKeyLegend();

		/* rz qs qsl */
		{
			// The friction unit label depends on advanced mode. Three placeholders are made for
			// the rz, qs and third series.
			comportementAxialCourbes[1] = new CurvePanel("", Resource.getLabel(variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa"), Resource.getLabel("profondeur_m_z"), new Result2D[] { new DefaultResult2D("1", new double[] {},
					new double[] {}, "", ""), new DefaultResult2D("2", new double[] {}, new double[] {}, "", ""), new DefaultResult2D("3", new double[] {}, new double[] {}, "", "") }, false, ChartInfoBuilder.instance().setXRange(rzqsloqslRange)
					.setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			// rz blue and solid; qs and the third series red and dashed.
			comportementAxialCourbes[1].setSeriesPaints(Color.BLUE, Color.RED, Color.RED);
			comportementAxialCourbes[1].setSeriesStrokes(LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
			comportementAxialCourbes[1].setMinMaxVisible(false);
			comportementAxialCourbes[1].setYInverted(true);
			comportementAxialCourbes[1].removeKeyLegend();
		}

		/* nz */
		{
			// One placeholder, for Nz.
			comportementAxialCourbes[2] = new CurvePanel("", Resource.getLabel("effort_axial_kn"), Resource.getLabel("profondeur_m_z"),
					new Result2D[] { new DefaultResult2D("1", new double[] {}, new double[] {}, "", "") }, false, ChartInfoBuilder.instance().setXRange(nzRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			comportementAxialCourbes[2].setSeriesPaints(Color.BLUE);
			comportementAxialCourbes[2].setSeriesStrokes(LINE_STROKE);
			comportementAxialCourbes[2].setMinMaxVisible(false);
			comportementAxialCourbes[2].setYInverted(true);
			comportementAxialCourbes[2].removeKeyLegend();
		}

		_jpPanelsResultatsGraphiques2 = new JPanel(new GridLayout(1, 3));

		/* uz */
		{
			JPanel jpPanelsResultatsGraphiquesContainer1 = new JPanel(new BorderLayout());
			// 1x2 box with min and max on one row.
			JPanel jpPanelsResultatsGraphiquesContainerBornes1 = new JPanel(new GridLayout(1, 2));
			jpPanelsResultatsGraphiquesContainerBornes1.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("bornes_min_max")));

			u3MinLabel = new JLabel("min uz : -");
			u3MaxLabel = new JLabel("max uz : -");

			jpPanelsResultatsGraphiquesContainerBornes1.add(u3MinLabel);
			jpPanelsResultatsGraphiquesContainerBornes1.add(u3MaxLabel);

			jpPanelsResultatsGraphiquesContainer1.add(jpPanelsResultatsGraphiquesContainerBornes1, BorderLayout.SOUTH);
			jpPanelsResultatsGraphiquesContainer1.add(comportementAxialCourbes[0], BorderLayout.CENTER);

			_jpPanelsResultatsGraphiques2.add(jpPanelsResultatsGraphiquesContainer1);
		}

		/* rz qs qsl */
		{
			JPanel jpPanelsResultatsGraphiquesContainer2 = new JPanel(new BorderLayout());
			JPanel jpPanelsResultatsGraphiquesContainerBornes2 = new JPanel(new GridLayout(1, 2));
			jpPanelsResultatsGraphiquesContainerBornes2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("bornes_min_max")));

			// The label prefix must match the one updateMinMax2 writes later.
			rzMinLabel = new JLabel(variant.isAdvancedMode() ? "min Fmob : -" : "min fmob : -");
			rzMaxLabel = new JLabel(variant.isAdvancedMode() ? "max Fmob : -" : "max fmob : -");

			jpPanelsResultatsGraphiquesContainerBornes2.add(rzMinLabel);
			jpPanelsResultatsGraphiquesContainerBornes2.add(rzMaxLabel);

			jpPanelsResultatsGraphiquesContainer2.add(jpPanelsResultatsGraphiquesContainerBornes2, BorderLayout.SOUTH);
			jpPanelsResultatsGraphiquesContainer2.add(comportementAxialCourbes[1], BorderLayout.CENTER);

			_jpPanelsResultatsGraphiques2.add(jpPanelsResultatsGraphiquesContainer2);
		}

		/* nz */
		{
			JPanel jpPanelsResultatsGraphiquesContainer3 = new JPanel(new BorderLayout());
			JPanel jpPanelsResultatsGraphiquesContainerBornes3 = new JPanel(new GridLayout(1, 2));
			jpPanelsResultatsGraphiquesContainerBornes3.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("bornes_min_max")));

			nzMinLabel = new JLabel("min Nz : -");
			nzMaxLabel = new JLabel("max Nz : -");

			jpPanelsResultatsGraphiquesContainerBornes3.add(nzMinLabel);
			jpPanelsResultatsGraphiquesContainerBornes3.add(nzMaxLabel);

			jpPanelsResultatsGraphiquesContainer3.add(jpPanelsResultatsGraphiquesContainerBornes3, BorderLayout.SOUTH);
			jpPanelsResultatsGraphiquesContainer3.add(comportementAxialCourbes[2], BorderLayout.CENTER);

			_jpPanelsResultatsGraphiques2.add(jpPanelsResultatsGraphiquesContainer3);
		}

		_jpPanelsResultatsGraphiques2.setBackground(Color.WHITE);

		/* table chargement */
		JPanel loadTableGroupPanel2 = new JPanel(new BorderLayout());
		// The axial page repeats the lateral wiring with its own tables, so each page keeps its
		// own selection.
		loadChoice2Table = new XTable(new GroupiePlusLoadChoiceResultTableModel(gp01Decoder));
		loadChoice2Table.setDefaultRenderer(String.class, new GroupiePlusResultsColoredTableCellRenderer(comportementAxialCourbes[0], loadChoice2Table, new FoxtaRenderer(SwingConstants.CENTER)));
		loadChoice2Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		loadChoice2Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public synchronized void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				// Redraws the axial charts, then their labels, in the same order as on the lateral
				// page.
				updateCurve2Panels(comportementAxialCourbes, loadChoice2Table.getSelectedRows(), pileChoice2Table.getSelectedRows(), pileChoice2TableModel.getFilteredPiles());
				updateMinMax2();
				GroupiePlusResultPanel.this.repaint();
			}
		});

		JScrollPane loadChoice2TableScrollPane = new JScrollPane(loadChoice2Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		loadChoice2TableScrollPane.setPreferredSize(new Dimension(150, 200));
		loadTableGroupPanel2.add(loadChoice2TableScrollPane, BorderLayout.CENTER);

		loadTableGroupPanel2.setPreferredSize(new Dimension(150, 200));

		/* table pieux */
		JPanel pileTableGroupPanel2 = new JPanel(new BorderLayout());

		pileChoice2TableModel = new GroupiePlusPileChoiceResultTableModel(variant);
		pileChoice2Table = new XTable(pileChoice2TableModel);

		pileChoice2Table.setDefaultRenderer(String.class, new GroupiePlusResultsColoredTableCellRenderer(comportementAxialCourbes[0], pileChoice2Table, new FoxtaRenderer(SwingConstants.CENTER)));

		pileChoice2Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		pileChoice2Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public synchronized void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				// The pile table triggers the same redraw as the load table.
				updateCurve2Panels(comportementAxialCourbes, loadChoice2Table.getSelectedRows(), pileChoice2Table.getSelectedRows(), pileChoice2TableModel.getFilteredPiles());
				updateMinMax2();
				GroupiePlusResultPanel.this.repaint();
			}
		});

		JScrollPane pileChoice2TableScrollPane = new JScrollPane(pileChoice2Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pileChoice2TableScrollPane.setPreferredSize(new Dimension(150, 200));

		family2ComboBox = getFamilyComboBox(variant);
		final JComboBox comboBox2 = family2ComboBox;
		family2ComboBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				// Same family-change sequence as on the lateral page: clear, refilter, revalidate,
				// reselect row 0.
				pileChoice2Table.clearSelection();
				pileChoice2TableModel.setFamilyIndex(comboBox2.getSelectedIndex() - 1);
				pileChoice2Table.repaint();
				((JScrollPane) pileChoice2Table.getParent().getParent()).revalidate();
				try {
					pileChoice2Table.setRowSelectionInterval(0, 0);
				} catch (Exception e2) {
				}
			}
		});

		pileTableGroupPanel2.add(pileChoice2TableScrollPane, BorderLayout.CENTER);

		// The family combo is shown only in advanced mode, as on the lateral page.
		if (advencedMode) {
			loadTableGroupPanel2.add(Box.createRigidArea(new Dimension(125, 20)), BorderLayout.NORTH);
			pileTableGroupPanel2.add(family2ComboBox, BorderLayout.NORTH);
		}

		pileTableGroupPanel2.setPreferredSize(new Dimension(150, 200));

		/* north grapho */
		JPanel nordJpGraphsPanel2 = new JPanel(new BorderLayout());

		_jbRetourAccueilFromComportementAxialGraphiques = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
		nordJpGraphsPanel2.add(_jbRetourAccueilFromComportementAxialGraphiques, BorderLayout.EAST);
		_jbRetourAccueilFromComportementAxialGraphiques.addActionListener(this);

		JButton printShot2 = new JButton(Images.PRINT_SHOT.getIcon(.31f));
		printShot2.setToolTipText(Resource.getLabel("tip_print_shot"));
		printShot2.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				MainFrame.getMainFrame().getPrintShotManager().add(getCurve2PrintShot());
			}
		});

		nordJpGraphsPanel2.add(printShot2, BorderLayout.WEST);

		JButton exporterCourbes2Btn = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
		exporterCourbes2Btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new TableExportWizard("export_courbes", false, new JComponent[] { _jpPanelsResultatsGraphiques2 });
			}
		});

		JButton exporterCourbesExcel2Btn = GUIFactory.createButton(Images.VERS_EXCEL.getIcon(24), "tip_btn_exporter_courbes_excel");
		// Same scope handling and load-major pairing as the lateral export, but it builds
		// ExcelTableModel2 tables from the GP03/GP04 rows.
		exporterCourbesExcel2Btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				ExcelExportDialog excelExportDialog = new ExcelExportDialog(loadChoice2Table, pileChoice2Table, GroupiePlusResultPanel.this.variant);
				if (!excelExportDialog.isValidated()) {
					return;
				}
				int selectedLoads[];
				int selectedPiles[];
				if (excelExportDialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.SELECTION) {
					selectedLoads = loadChoice2Table.getSelectedRows();
					int selectedPilesIndex[] = pileChoice2Table.getSelectedRows();
					selectedPiles = new int[selectedPilesIndex.length];
					for (int i = 0; i < selectedPiles.length; i++) {
						selectedPiles[i] = Integer.parseInt((String) pileChoice2Table.getValueAt(selectedPilesIndex[i], 0)) - 1;
					}
				} else if (excelExportDialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_LOADS) {
					selectedLoads = new int[gp01Decoder.getLoadResultCount()];
					for (int i = 0; i < selectedLoads.length; i++) {
						selectedLoads[i] = i;
					}
					int selectedPilesIndex[] = pileChoice2Table.getSelectedRows();
					selectedPiles = new int[selectedPilesIndex.length];
					for (int i = 0; i < selectedPiles.length; i++) {
						selectedPiles[i] = Integer.parseInt((String) pileChoice2Table.getValueAt(selectedPilesIndex[i], 0)) - 1;
					}
				} else if (excelExportDialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_PILES) {
					selectedLoads = loadChoice2Table.getSelectedRows();
					selectedPiles = new int[GroupiePlusResultPanel.this.variant.getPileCount()];
					for (int i = 0; i < selectedPiles.length; i++) {
						selectedPiles[i] = i;
					}
				} else if (excelExportDialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL) {
					selectedLoads = new int[gp01Decoder.getLoadResultCount()];
					for (int i = 0; i < selectedLoads.length; i++) {
						selectedLoads[i] = i;
					}
					selectedPiles = new int[GroupiePlusResultPanel.this.variant.getPileCount()];
					for (int i = 0; i < selectedPiles.length; i++) {
						selectedPiles[i] = i;
					}
				} else {
					selectedLoads = new int[0];
					selectedPiles = new int[0];
				}
				int selectedCotations[][] = new int[selectedLoads.length * selectedPiles.length][];
				int index = 0;
				for (int i = 0; i < selectedLoads.length; i++) {
					for (int j = 0; j < selectedPiles.length; j++) {
						selectedCotations[index++] = new int[] { selectedLoads[i] + 1, selectedPiles[j] + 1 };
					}
				}
				// Both decoders read the same pairs, so cotationResults[k] and cotationResults1[k]
				// describe the same load and pile.
				GP03Decoder.CotationResult[][] cotationResults = gp03Decoder.getCotationResults(selectedCotations);
				GP04Decoder.CotationResult[][] cotationResults1 = gp04Decoder.getCotationResults(selectedCotations);
				String[] titles = new String[selectedLoads.length];
				for (int i = 0; i < titles.length; i++) {
					titles[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1);
				}
				String[] fileNames = new String[selectedLoads.length];
				for (int i = 0; i < fileNames.length; i++) {
					fileNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1) + " - " + Tools.convertToPretty(new GroupieSockLoadTableModel(GroupiePlusResultPanel.this.variant).getStringForRow(selectedLoads[i]));
				}
				DirectTableModel[][] models = new DirectTableModel[selectedLoads.length][];
				index = 0;
				for (int i = 0; i < models.length; i++) {
					models[i] = new DirectTableModel[selectedPiles.length];
					for (int j = 0; j < models[i].length; j++) {
						models[i][j] = new ExcelTableModel2(selectedPiles[j], cotationResults[index], cotationResults1[index]);
						index++;
					}
				}
				new TableExportWizard("export_courbes", false, titles, fileNames, models);
			}
		});

		JPanel exportationPanel2 = new JPanel();
		exportationPanel2.add(exporterCourbes2Btn);
		exportationPanel2.add(exporterCourbesExcel2Btn);

		nordJpGraphsPanel2.add(exportationPanel2, BorderLayout.CENTER);

		comportementAxialPanel.setBackground(Color.WHITE);
		comportementAxialPanel.add(_jpPanelsResultatsGraphiques2, BorderLayout.CENTER);

		JPanel graphTableGroupPanel2 = new JPanel(new GridLayout(2, 1));
		graphTableGroupPanel2.add(loadTableGroupPanel2);
		graphTableGroupPanel2.add(pileTableGroupPanel2);
		graphTableGroupPanel2.setPreferredSize(new Dimension(125, 5000));
		graphTableGroupPanel2.setMaximumSize(new Dimension(125, 5000));

		comportementAxialPanel.add(graphTableGroupPanel2, BorderLayout.WEST);

		comportementAxialPanel.add(nordJpGraphsPanel2, BorderLayout.NORTH);

		/* résultats complementaires */
		JPanel resultatsComplemenairePanel = new JPanel(new BorderLayout());

		/* trMin trMax */
		resultatsComplementairesCourbes = new CurvePanel[3];

		// Uses the constructor overload that takes a single series; Tcomb has one curve per pair.
		resultatsComplementairesCourbes[0] = new CurvePanel("", Resource.getLabel("effort_tranchant_combiné_kn"), Resource.getLabel("profondeur_m_z"), new DefaultResult2D("1", new double[] {}, new double[] {}, "", ""), false, ChartInfoBuilder.instance()
				.setXRange(trRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
		resultatsComplementairesCourbes[0].setSeriesPaints(Color.BLUE);
		resultatsComplementairesCourbes[0].setSeriesStrokes(LINE_STROKE);
		resultatsComplementairesCourbes[0].setMinMaxVisible(false);
		resultatsComplementairesCourbes[0].setYInverted(true);
		resultatsComplementairesCourbes[0].removeKeyLegend();

		/* mrMin mrMax */
		{
			resultatsComplementairesCourbes[1] = new CurvePanel("", Resource.getLabel("moment_flechissant_combine_kn_m"), Resource.getLabel("profondeur_m_z"), new DefaultResult2D("1", new double[] {}, new double[] {}, "", ""), false,
					ChartInfoBuilder.instance().setXRange(mrRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			resultatsComplementairesCourbes[1].setSeriesPaints(Color.BLUE);
			resultatsComplementairesCourbes[1].setSeriesStrokes(LINE_STROKE);
			resultatsComplementairesCourbes[1].setMinMaxVisible(false);
			resultatsComplementairesCourbes[1].setYInverted(true);
			resultatsComplementairesCourbes[1].removeKeyLegend();
		}

		/* ratioX ratioY ratioZ */
		{
			// Ratio x in red, y in green, z in blue, all solid; updateCurve3Panels repeats this
			// pattern per pair.
			resultatsComplementairesCourbes[2] = new CurvePanel("", Resource.getLabel("ratios_pourcents"), Resource.getLabel("profondeur_m_z"), new Result2D[] { new DefaultResult2D("1", new double[] {}, new double[] {}, "", ""), new DefaultResult2D("2",
					new double[] {}, new double[] {}, "", ""), new DefaultResult2D("3", new double[] {}, new double[] {}, "", "") }, false, ChartInfoBuilder.instance().setXRange(ratioxratioyratiozRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART)
					.setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());

			resultatsComplementairesCourbes[2].setSeriesPaints(Color.RED, Color.GREEN, Color.BLUE);
			resultatsComplementairesCourbes[2].setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE);
			resultatsComplementairesCourbes[2].setMinMaxVisible(false);
			resultatsComplementairesCourbes[2].setYInverted(true);
			resultatsComplementairesCourbes[2].removeKeyLegend();
		}

		_jpPanelsResultatsGraphiques3 = new JPanel(new GridLayout(1, 3));

		/* trMin trMax */
		{
			JPanel jpPanelsResultatsGraphiquesContainer1 = new JPanel(new BorderLayout());
			JPanel jpPanelsResultatsGraphiquesContainerBornes1 = new JPanel(new GridLayout(1, 2));
			jpPanelsResultatsGraphiquesContainerBornes1.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("bornes_min_max")));

			trMinLabel = new JLabel("min Tcomb : -");
			trMaxLabel = new JLabel("max Tcomb : -");

			jpPanelsResultatsGraphiquesContainerBornes1.add(trMinLabel);
			jpPanelsResultatsGraphiquesContainerBornes1.add(trMaxLabel);

			jpPanelsResultatsGraphiquesContainer1.add(jpPanelsResultatsGraphiquesContainerBornes1, BorderLayout.SOUTH);
			jpPanelsResultatsGraphiquesContainer1.add(resultatsComplementairesCourbes[0], BorderLayout.CENTER);

			_jpPanelsResultatsGraphiques3.add(jpPanelsResultatsGraphiquesContainer1);
		}

		/* mrMin mrMax */
		{
			JPanel jpPanelsResultatsGraphiquesContainer2 = new JPanel(new BorderLayout());
			JPanel jpPanelsResultatsGraphiquesContainerBornes2 = new JPanel(new GridLayout(1, 2));
			jpPanelsResultatsGraphiquesContainerBornes2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("bornes_min_max")));

			mrMinLabel = new JLabel("min Mcomb : -");
			mrMaxLabel = new JLabel("max Mcomb: -");

			jpPanelsResultatsGraphiquesContainerBornes2.add(mrMinLabel);
			jpPanelsResultatsGraphiquesContainerBornes2.add(mrMaxLabel);

			jpPanelsResultatsGraphiquesContainer2.add(jpPanelsResultatsGraphiquesContainerBornes2, BorderLayout.SOUTH);
			jpPanelsResultatsGraphiquesContainer2.add(resultatsComplementairesCourbes[1], BorderLayout.CENTER);

			_jpPanelsResultatsGraphiques3.add(jpPanelsResultatsGraphiquesContainer2);
		}

		/* ratioX ratioY ratioZ */
		{
			JPanel jpPanelsResultatsGraphiquesContainer3 = new JPanel(new BorderLayout());
			JPanel jpPanelsResultatsGraphiquesContainerBornes3 = new JPanel(new GridLayout(1, 2));
			jpPanelsResultatsGraphiquesContainerBornes3.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("bornes_min_max")));

			ratioxratioyratiozMinLabel = new JLabel("min : -");
			ratioxratioyratiozMaxLabel = new JLabel("max : -");

			jpPanelsResultatsGraphiquesContainerBornes3.add(ratioxratioyratiozMinLabel);
			jpPanelsResultatsGraphiquesContainerBornes3.add(ratioxratioyratiozMaxLabel);

			jpPanelsResultatsGraphiquesContainer3.add(jpPanelsResultatsGraphiquesContainerBornes3, BorderLayout.SOUTH);
			jpPanelsResultatsGraphiquesContainer3.add(resultatsComplementairesCourbes[2], BorderLayout.CENTER);

			_jpPanelsResultatsGraphiques3.add(jpPanelsResultatsGraphiquesContainer3);
		}

		_jpPanelsResultatsGraphiques3.setBackground(Color.WHITE);

		/* table chargement */
		JPanel loadTableGroupPanel3 = new JPanel(new BorderLayout());

		// Third page: same wiring as the other two, but its curves come from the EXP decoder.
		loadChoice3Table = new XTable(new GroupiePlusLoadChoiceResultTableModel(gp01Decoder));

		loadChoice3Table.setDefaultRenderer(String.class, new GroupiePlusResultsColoredTableCellRenderer(resultatsComplementairesCourbes[0], loadChoice3Table, new FoxtaRenderer(SwingConstants.CENTER)));
		loadChoice3Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		loadChoice3Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public synchronized void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				// Redraws the additional-results charts, then their labels.
				updateCurve3Panels(resultatsComplementairesCourbes, loadChoice3Table.getSelectedRows(), pileChoice3Table.getSelectedRows(), pileChoice3TableModel.getFilteredPiles());
				updateMinMax3();
				GroupiePlusResultPanel.this.repaint();
			}
		});

		JScrollPane loadChoice3TableScrollPane = new JScrollPane(loadChoice3Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		loadChoice3TableScrollPane.setPreferredSize(new Dimension(150, 200));
		loadTableGroupPanel3.add(loadChoice3TableScrollPane, BorderLayout.CENTER);

		loadTableGroupPanel3.setPreferredSize(new Dimension(150, 200));

		/* table pieux */
		JPanel pileTableGroupPanel3 = new JPanel(new BorderLayout());

		pileChoice3TableModel = new GroupiePlusPileChoiceResultTableModel(variant);

		pileChoice3Table = new XTable(pileChoice3TableModel);

		pileChoice3Table.setDefaultRenderer(String.class, new GroupiePlusResultsColoredTableCellRenderer(resultatsComplementairesCourbes[0], pileChoice3Table, new FoxtaRenderer(SwingConstants.CENTER)));
		pileChoice3Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		pileChoice3Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public synchronized void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				updateCurve3Panels(resultatsComplementairesCourbes, loadChoice3Table.getSelectedRows(), pileChoice3Table.getSelectedRows(), pileChoice3TableModel.getFilteredPiles());
				updateMinMax3();
				GroupiePlusResultPanel.this.repaint();
			}
		});

		JScrollPane pileChoice3TableScrollPane = new JScrollPane(pileChoice3Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pileChoice3TableScrollPane.setPreferredSize(new Dimension(150, 200));

		family3ComboBox = getFamilyComboBox(variant);

		final JComboBox comboBox3 = family3ComboBox;
		family3ComboBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				pileChoice3Table.clearSelection();
				pileChoice3TableModel.setFamilyIndex(comboBox3.getSelectedIndex() - 1);
				pileChoice3Table.repaint();
				((JScrollPane) pileChoice3Table.getParent().getParent()).revalidate();
				try {
					pileChoice3Table.setRowSelectionInterval(0, 0);
				} catch (Exception e2) {
				}
			}
		});

		pileTableGroupPanel3.add(pileChoice3TableScrollPane, BorderLayout.CENTER);

		if (advencedMode) {
			loadTableGroupPanel3.add(Box.createRigidArea(new Dimension(125, 20)), BorderLayout.NORTH);
			pileTableGroupPanel3.add(family3ComboBox, BorderLayout.NORTH);
		}

		pileTableGroupPanel3.setPreferredSize(new Dimension(150, 200));

		/* north grapho */
		JPanel nordJpGraphsPanel3 = new JPanel(new BorderLayout());

		_jbRetourAccueilFromResultatsComplementairesGraphiques = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
		nordJpGraphsPanel3.add(_jbRetourAccueilFromResultatsComplementairesGraphiques, BorderLayout.EAST);
		_jbRetourAccueilFromResultatsComplementairesGraphiques.addActionListener(this);

		JButton printShot3 = new JButton(Images.PRINT_SHOT.getIcon(.31f));
		printShot3.setToolTipText(Resource.getLabel("tip_print_shot"));
		printShot3.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				MainFrame.getMainFrame().getPrintShotManager().add(getCurve3PrintShot());
			}
		});

		nordJpGraphsPanel3.add(printShot3, BorderLayout.WEST);

		JButton exporterCourbes3Btn = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
		exporterCourbes3Btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new TableExportWizard("export_courbes", false, new JComponent[] { _jpPanelsResultatsGraphiques3 });
			}
		});

		JButton exporterCourbesExcel3Btn = GUIFactory.createButton(Images.VERS_EXCEL.getIcon(24), "tip_btn_exporter_courbes_excel");
		// Same scope handling, but only EXP rows are read, and each pile gets an ExcelTableModel3.
		exporterCourbesExcel3Btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				ExcelExportDialog excelExportDialog = new ExcelExportDialog(loadChoice3Table, pileChoice3Table, GroupiePlusResultPanel.this.variant);
				if (!excelExportDialog.isValidated()) {
					return;
				}
				int selectedLoads[];
				int selectedPiles[];
				if (excelExportDialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.SELECTION) {
					selectedLoads = loadChoice3Table.getSelectedRows();
					int selectedPilesIndex[] = pileChoice3Table.getSelectedRows();
					selectedPiles = new int[selectedPilesIndex.length];
					for (int i = 0; i < selectedPiles.length; i++) {
						selectedPiles[i] = Integer.parseInt((String) pileChoice3Table.getValueAt(selectedPilesIndex[i], 0)) - 1;
					}
				} else if (excelExportDialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_LOADS) {
					selectedLoads = new int[gp01Decoder.getLoadResultCount()];
					for (int i = 0; i < selectedLoads.length; i++) {
						selectedLoads[i] = i;
					}
					int selectedPilesIndex[] = pileChoice3Table.getSelectedRows();
					selectedPiles = new int[selectedPilesIndex.length];
					for (int i = 0; i < selectedPiles.length; i++) {
						selectedPiles[i] = Integer.parseInt((String) pileChoice3Table.getValueAt(selectedPilesIndex[i], 0)) - 1;
					}
				} else if (excelExportDialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_PILES) {
					selectedLoads = loadChoice3Table.getSelectedRows();
					selectedPiles = new int[GroupiePlusResultPanel.this.variant.getPileCount()];
					for (int i = 0; i < selectedPiles.length; i++) {
						selectedPiles[i] = i;
					}
				} else if (excelExportDialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL) {
					selectedLoads = new int[gp01Decoder.getLoadResultCount()];
					for (int i = 0; i < selectedLoads.length; i++) {
						selectedLoads[i] = i;
					}
					selectedPiles = new int[GroupiePlusResultPanel.this.variant.getPileCount()];
					for (int i = 0; i < selectedPiles.length; i++) {
						selectedPiles[i] = i;
					}
				} else {
					selectedLoads = new int[0];
					selectedPiles = new int[0];
				}
				int selectedCotations[][] = new int[selectedLoads.length * selectedPiles.length][];
				int index = 0;
				for (int i = 0; i < selectedLoads.length; i++) {
					for (int j = 0; j < selectedPiles.length; j++) {
						selectedCotations[index++] = new int[] { selectedLoads[i] + 1, selectedPiles[j] + 1 };
					}
				}
				EXPDecoder.CotationResult[][] cotationResults = expDecoder.getCotationResults(selectedCotations);
				String[] titles = new String[selectedLoads.length];
				for (int i = 0; i < titles.length; i++) {
					titles[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1);
				}
				String[] fileNames = new String[selectedLoads.length];
				for (int i = 0; i < fileNames.length; i++) {
					fileNames[i] = Resource.getLabel("cas_charge_numero2") + (selectedLoads[i] + 1) + " - " + Tools.convertToPretty(new GroupieSockLoadTableModel(GroupiePlusResultPanel.this.variant).getStringForRow(selectedLoads[i]));
				}
				DirectTableModel[][] models = new DirectTableModel[selectedLoads.length][];
				index = 0;
				for (int i = 0; i < models.length; i++) {
					models[i] = new DirectTableModel[selectedPiles.length];
					for (int j = 0; j < models[i].length; j++) {
						// index advances inside the call, which keeps the load-major pairing.
						models[i][j] = new ExcelTableModel3(selectedPiles[j], cotationResults[index++]);
					}
				}
				new TableExportWizard("export_courbes", false, titles, fileNames, models);
			}
		});

		JPanel exportationPanel3 = new JPanel();
		exportationPanel3.add(exporterCourbes3Btn);
		exportationPanel3.add(exporterCourbesExcel3Btn);

		nordJpGraphsPanel3.add(exportationPanel3, BorderLayout.CENTER);

		resultatsComplemenairePanel.setBackground(Color.WHITE);
		resultatsComplemenairePanel.add(_jpPanelsResultatsGraphiques3, BorderLayout.CENTER);

		JPanel graphTableGroupPanel3 = new JPanel(new GridLayout(2, 1));
		graphTableGroupPanel3.add(loadTableGroupPanel3);
		graphTableGroupPanel3.add(pileTableGroupPanel3);
		graphTableGroupPanel3.setPreferredSize(new Dimension(125, 5000));
		graphTableGroupPanel3.setMaximumSize(new Dimension(125, 5000));

		resultatsComplemenairePanel.add(graphTableGroupPanel3, BorderLayout.WEST);
		resultatsComplemenairePanel.add(nordJpGraphsPanel3, BorderLayout.NORTH);

		// The card names added below are the keys that actionPerformed shows.
		setLayout(new CardLayout());

		add(accueilGroupePanel, "ACCUEIL");
		add(groupTablePanel1, "CHARGEMENT_DEPLACEMENT_SEMELLE");
		add(groupTablePanel2, "EFFORTS_TETE_PIEUX");
		add(comportementLateralPanel, "COMPORTEMENT_LATERAL");
		add(comportementAxialPanel, "COMPORTEMENT_AXIAL");
		add(resultatsComplemenairePanel, "RESULTATS_COMPLEMENTAIRES");

		// Selecting row 0 fires each page's listeners and draws the first load with the first
		// pile. This runs last because those listeners read the other table of their page, its
		// model and the min/max labels, all assigned above.
		try {
			loadChoice1Table.setRowSelectionInterval(0, 0);
			pileChoice1Table.setRowSelectionInterval(0, 0);

			loadChoice2Table.setRowSelectionInterval(0, 0);
			pileChoice2Table.setRowSelectionInterval(0, 0);

			loadChoice3Table.setRowSelectionInterval(0, 0);
			pileChoice3Table.setRowSelectionInterval(0, 0);
		} catch (IndexOutOfBoundsException e) {
		} catch (Exception e) {
			// Any failure other than an index error is printed, and the constructor still shows
			// the home card.
			e.printStackTrace();
		}

		((CardLayout) getLayout()).show(this, "ACCUEIL");
	}

	/**
	 * Accessors for the decoders fetched in the constructor.
	 */
	public GP01Decoder getGp01Decoder() {
		return gp01Decoder;
	}

	public GP02Decoder getGp02Decoder() {
		return gp02Decoder;
	}

	public GP03Decoder getGp03Decoder() {
		return gp03Decoder;
	}

	public GP04Decoder getGp04Decoder() {
		return gp04Decoder;
	}

	public EXPDecoder getExpDecoder() {
		return expDecoder;
	}

	public SKFDecoder getSkfDecoder() {
		return skfDecoder;
	}

	/**
	 * Rebuilds the three lateral charts in charts, from the selected load rows (fieldIndexes) and
	 * the selected pile rows (sectionIndexes), which are mapped through sectionDblIndexes. charts
	 * may be the displayed panels or clones made for images.
	 */
	private void updateCurve1Panels(CurvePanel[] charts, int[] fieldIndexes, int[] sectionIndexes, int[] sectionDblIndexes) {
		// If no load or no pile is selected, the else branch resets each chart to empty series.
		if (fieldIndexes.length>0 && sectionIndexes.length>0) {
			Result2D[][] result2D = new Result2D[charts.length][];
			// Slots per pair: four in the displacement chart (u1, u2, gz1, gz2) and two each for
			// moments and shears. For example, 2 loads x 3 piles give 24, 12 and 12 slots.
			result2D[0] = new Result2D[fieldIndexes.length*sectionIndexes.length*4];
			result2D[1] = new Result2D[fieldIndexes.length*sectionIndexes.length*2];
			result2D[2] = new Result2D[fieldIndexes.length*sectionIndexes.length*2];
			int[][] indexes = new int[fieldIndexes.length*sectionIndexes.length][];

			int index = 0;
			for (int i = 0; i<fieldIndexes.length; i++) {
				for (int j = 0; j<sectionIndexes.length; j++) {
					// The decoders take 1-based numbers: load row 2 with a pile row mapped to pile
					// index 4 gives the pair (3, 5).
					indexes[index++] = new int[]{fieldIndexes[i]+1, sectionDblIndexes[sectionIndexes[j]]+1};
				}
			}
			// One array of depth rows per pair, in pair order.
			final GP03Decoder.CotationResult[][] gp03CotationResults = gp03Decoder.getCotationResults(indexes);
			final GP04Decoder.CotationResult[][] gp04CotationResults = gp04Decoder.getCotationResults(indexes);

			index = 0;
			for (int i = 0; i<fieldIndexes.length; i++) {
				for (int j = 0; j<sectionIndexes.length; j++) {
					// at most 1000 curve sets are drawn
					if (index>=1000) break;
					// The depth array and the four lateral quantities come from this pair's GP03
					// rows. The GP04 series below reuse the same depth array.
					final GP03Decoder.CotationResult[] gp03CotationResultsI = gp03CotationResults[index];
					final double[] xValues = new double[gp03CotationResultsI.length];
					final double[] u1Values = new double[gp03CotationResultsI.length];
					final double[] u2Values = new double[gp03CotationResultsI.length];
					final double[] gz1Values = new double[gp03CotationResultsI.length];
					final double[] gz2Values = new double[gp03CotationResultsI.length];
					for (int k = 0; k<gp03CotationResultsI.length; k++) {
						xValues[k] = gp03CotationResultsI[k].getX();
						u1Values[k] = gp03CotationResultsI[k].getU1();
						u2Values[k] = gp03CotationResultsI[k].getU2();
						gz1Values[k] = gp03CotationResultsI[k].getGz1();
						gz2Values[k] = gp03CotationResultsI[k].getGz2();
					}
					// Slot 4*(i*n+k)... with n piles the slot is 4*(i*n+j)+k: for i=1, j=2 and
					// n=3, pair 5 fills slots 20 to 23.
					result2D[0][4*(i*sectionIndexes.length+j)] = new DefaultResult2D("u1", u1Values, xValues, "fleche_m", "profondeur_m_z");
					result2D[0][4*(i*sectionIndexes.length+j)+1] = new DefaultResult2D("u2", u2Values, xValues, "fleche_m", "profondeur_m_z");
					result2D[0][4*(i*sectionIndexes.length+j)+2] = new DefaultResult2D("gz1", gz1Values, xValues, "fleche_m", "profondeur_m_z");
					result2D[0][4*(i*sectionIndexes.length+j)+3] = new DefaultResult2D("gz2", gz2Values, xValues, "fleche_m", "profondeur_m_z");

					// index advances here, after both the GP03 and GP04 rows of the pair have been
					// taken.
					final GP04Decoder.CotationResult[] gp04CotationResultsI = gp04CotationResults[index++];
					final double[] m1Values = new double[gp04CotationResultsI.length];
					final double[] m2Values = new double[gp04CotationResultsI.length];
					for (int k = 0; k<gp04CotationResultsI.length; k++) {
						m1Values[k] = gp04CotationResultsI[k].getM1();
						m2Values[k] = gp04CotationResultsI[k].getM2();
					}
					// Moments are plotted against the GP03 depth array of the same pair.
					result2D[1][2*(i*sectionIndexes.length+j)] = new DefaultResult2D("M1", m1Values, xValues, "moment_flechissant_kn_m", "profondeur_m_z");
					result2D[1][2*(i*sectionIndexes.length+j)+1] = new DefaultResult2D("M2", m2Values, xValues, "moment_flechissant_kn_m", "profondeur_m_z");

					final double[] t1Values = new double[gp04CotationResultsI.length];
					final double[] t2Values = new double[gp04CotationResultsI.length];
					for (int k = 0; k<gp04CotationResultsI.length; k++) {
						t1Values[k] = gp04CotationResultsI[k].getT1();
						t2Values[k] = gp04CotationResultsI[k].getT2();
					}
					result2D[2][2*(i*sectionIndexes.length+j)] = new DefaultResult2D("T1", t1Values, xValues, "effort_tranchant_kn", "profondeur_m_z");
					result2D[2][2*(i*sectionIndexes.length+j)+1] = new DefaultResult2D("T2", t2Values, xValues, "effort_tranchant_kn", "profondeur_m_z");
				}
			}
			final String xRestDlg = Resource.getLabel("fleche_m");
			final String yNLD = Resource.getLabel("profondeur_m_z");
			// The legend is laid out as one row of four keys, one per quantity.
			charts[0].setChart("", xRestDlg, yNLD, result2D[0],
					ChartInfoBuilder.instance().setXRange(u1u2gz1gz2Range).setYRange(xRange).
							setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(4).
							setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			// The stroke and paint arrays get the pair count plus the per-pair pattern, in the
			// same order as the slots.
			charts[0].setSeriesStrokes(getStrokeArray(fieldIndexes.length*sectionIndexes.length, LINE_STROKE, LINE_STROKE, DASHED_STROKE, DASHED_STROKE));
			charts[0].setSeriesPaints(getPaintArray(fieldIndexes.length*sectionIndexes.length, Color.BLUE, Color.RED, Color.BLUE, Color.RED));
			charts[0].setYInverted(true);

			final String xMomDlg = Resource.getLabel("moment_flechissant_kn_m");
			charts[1].setChart("", xMomDlg, yNLD, result2D[1],
					ChartInfoBuilder.instance().setXRange(m1m2Range).setYRange(xRange).
							setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(2).
							setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			charts[1].setSeriesStrokes(getStrokeArray(fieldIndexes.length*sectionIndexes.length, LINE_STROKE, LINE_STROKE));
			charts[1].setSeriesPaints(getPaintArray(fieldIndexes.length*sectionIndexes.length, Color.BLUE, Color.RED));
			charts[1].setYInverted(true);

			final String xTranDlg = Resource.getLabel("effort_tranchant_kn");
			charts[2].setChart("", xTranDlg, yNLD, result2D[2],
					ChartInfoBuilder.instance().setXRange(t1t2Range).setYRange(xRange).
							setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(2).
							setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			charts[2].setSeriesStrokes(getStrokeArray(fieldIndexes.length*sectionIndexes.length, LINE_STROKE, LINE_STROKE));
			charts[2].setSeriesPaints(getPaintArray(fieldIndexes.length*sectionIndexes.length, Color.BLUE, Color.RED));
			charts[2].setYInverted(true);
		} else {
			// Empty state: two empty series per chart, no legend, and the same fixed ranges as
			// when data is shown.
			charts[0].setChart("", Resource.getLabel("fleche_m"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", ""),
							new DefaultResult2D("2", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance().setXRange(u1u2gz1gz2Range).setYRange(xRange).
							setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			charts[0].removeKeyLegend();
			charts[0].setYInverted(true);
			charts[1].setChart("", Resource.getLabel("moment_flechissant_kn_m"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", ""),
							new DefaultResult2D("2", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance().setXRange(m1m2Range).setYRange(xRange).
							setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			charts[1].removeKeyLegend();
			charts[1].setYInverted(true);
			charts[2].setChart("", Resource.getLabel("effort_tranchant_kn"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", ""),
							new DefaultResult2D("2", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance().setXRange(t1t2Range).setYRange(xRange).
							setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			charts[2].removeKeyLegend();
			charts[2].setYInverted(true);
		}
	}

	/**
	 * Axial version of updateCurve1Panels, with 2, 3 and 1 slots per pair for settlement, friction
	 * and axial force.
	 */
	private void updateCurve2Panels(CurvePanel[] charts, int[] fieldIndexes, int[] sectionIndexes, int[] sectionDblIndexes) {
		if (fieldIndexes.length>0 && sectionIndexes.length>0) {
			Result2D[][] result2D = new Result2D[charts.length][];
			// Example: 2 loads x 2 piles give 8, 12 and 4 slots.
			result2D[0] = new Result2D[fieldIndexes.length*sectionIndexes.length*2];
			result2D[1] = new Result2D[fieldIndexes.length*sectionIndexes.length*3];
			result2D[2] = new Result2D[fieldIndexes.length*sectionIndexes.length];
			int[][] indexes = new int[fieldIndexes.length*sectionIndexes.length][];

			int index = 0;
			for (int i = 0; i<fieldIndexes.length; i++) {
				for (int j = 0; j<sectionIndexes.length; j++) {
					indexes[index++] = new int[]{fieldIndexes[i]+1, sectionDblIndexes[sectionIndexes[j]]+1};
				}
			}
			final GP03Decoder.CotationResult[][] gp03CotationResults = gp03Decoder.getCotationResults(indexes);
			final GP04Decoder.CotationResult[][] gp04CotationResults = gp04Decoder.getCotationResults(indexes);

			index = 0;
			for (int i = 0; i<fieldIndexes.length; i++) {
				for (int j = 0; j<sectionIndexes.length; j++) {
					// at most 1000 curve sets are drawn
					if (index>=1000) break;
					final GP03Decoder.CotationResult[] gp03CotationResultsI = gp03CotationResults[index];
					final double[] xValues = new double[gp03CotationResultsI.length];
					final double[] u3Values = new double[gp03CotationResultsI.length];
					final double[] gz3Values = new double[gp03CotationResultsI.length];
					for (int k = 0; k<gp03CotationResultsI.length; k++) {
						xValues[k] = gp03CotationResultsI[k].getX();
						u3Values[k] = gp03CotationResultsI[k].getU3();
						gz3Values[k] = gp03CotationResultsI[k].getGz3();
					}
					// gz3 is drawn under the name ys.
					result2D[0][2*(i*sectionIndexes.length+j)] = new DefaultResult2D("uz", u3Values, xValues, "tassement_m", "profondeur_m_z");
					result2D[0][2*(i*sectionIndexes.length+j)+1] = new DefaultResult2D("ys", gz3Values, xValues, "tassement_m", "profondeur_m_z");

					final GP04Decoder.CotationResult[] gp04CotationResultsI = gp04CotationResults[index++];
					final double[] rzValues = new double[gp04CotationResultsI.length];
					final double[] qslValues = new double[gp04CotationResultsI.length];
					final double[] oqslValues = new double[gp04CotationResultsI.length];
					for (int k = 0; k<gp04CotationResultsI.length; k++) {
						rzValues[k] = gp04CotationResultsI[k].getRz();
						qslValues[k] = gp04CotationResultsI[k].getQsl();
						oqslValues[k] = gp04CotationResultsI[k].getOqsl();
					}
					// Series names and units switch with advanced mode: Fmob/Qs with the
					// frottement_kn_m label, otherwise fmob/qs with frottement_kpa.
					result2D[1][3*(i*sectionIndexes.length+j)] = new DefaultResult2D(variant.isAdvancedMode() ? "Fmob" : "fmob", rzValues, xValues, variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa", "profondeur_m_z");
					result2D[1][3*(i*sectionIndexes.length+j)+1] = new DefaultResult2D(variant.isAdvancedMode() ? "Qs" : "qs", qslValues, xValues, variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa", "profondeur_m_z");
					// The third friction series has an empty name and shares the friction unit.
					result2D[1][3*(i*sectionIndexes.length+j)+2] = new DefaultResult2D("", oqslValues, xValues, variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa", "profondeur_m_z");

					final double[] nzValues = new double[gp04CotationResultsI.length];
					for (int k = 0; k<gp04CotationResultsI.length; k++) {
						nzValues[k] = gp04CotationResultsI[k].getNz();
					}
					// One Nz slot per pair, so the index has no multiplier.
					result2D[2][i*sectionIndexes.length+j] = new DefaultResult2D("Nz", nzValues, xValues, "effort_axial_kn", "profondeur_m_z");
				}
			}
			final String xTassementDlg = Resource.getLabel("tassement_m");
			final String yNLD = Resource.getLabel("profondeur_m_z");
			charts[0].setChart("", xTassementDlg, yNLD, result2D[0],
					ChartInfoBuilder.instance().setXRange(u3gz3Range).setYRange(xRange).
							setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(2).
							setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			charts[0].setSeriesStrokes(getStrokeArray(fieldIndexes.length*sectionIndexes.length, LINE_STROKE, DASHED_STROKE));
			charts[0].setSeriesPaints(getPaintArray(fieldIndexes.length*sectionIndexes.length, Color.BLUE, Color.BLUE));
			charts[0].setYInverted(true);

			final String xMomDlg = Resource.getLabel(variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa");
			charts[1].setChart("", xMomDlg, yNLD, result2D[1],
					ChartInfoBuilder.instance().setXRange(rzqsloqslRange).setYRange(xRange).
							setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(2).
							setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			charts[1].setSeriesStrokes(getStrokeArray(fieldIndexes.length*sectionIndexes.length, LINE_STROKE, DASHED_STROKE, DASHED_STROKE));
			charts[1].setSeriesPaints(getPaintArray(fieldIndexes.length*sectionIndexes.length, Color.BLUE, Color.RED, Color.RED));
			charts[1].setYInverted(true);

			final String xTranDlg = Resource.getLabel("effort_axial_kn");
			charts[2].setChart("", xTranDlg, yNLD, result2D[2],
					ChartInfoBuilder.instance().setXRange(nzRange).setYRange(xRange).
							setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(1).
							setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			charts[2].setSeriesStrokes(getStrokeArray(fieldIndexes.length*sectionIndexes.length, LINE_STROKE));
			charts[2].setSeriesPaints(getPaintArray(fieldIndexes.length*sectionIndexes.length, Color.BLUE));
			charts[2].setYInverted(true);
		} else {
			// The empty state here uses one placeholder series per chart.
			charts[0].setChart("", Resource.getLabel("tassement_m"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance().setXRange(u3gz3Range).setYRange(xRange).
							setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			charts[0].removeKeyLegend();
			charts[0].setYInverted(true);
			charts[1].setChart("", Resource.getLabel(variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance().setXRange(rzqsloqslRange).setYRange(xRange).
							setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			charts[1].removeKeyLegend();
			charts[1].setYInverted(true);
			charts[2].setChart("", Resource.getLabel("effort_axial_kn"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance().setXRange(nzRange).setYRange(xRange).
							setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			charts[2].removeKeyLegend();
			charts[2].setYInverted(true);
		}
	}

	/**
	 * Version for the additional-results page, reading the EXP decoder: one Tcomb and one Mcomb
	 * series per pair, plus three ratio series. The parameters mean the same as in
	 * updateCurve1Panels.
	 */
	private void updateCurve3Panels(CurvePanel[] curvePanelArray, int[] selectedRows, int[] selectedDisplayedRows, int[] selectedPermanentRows) {
		// Traiter le cas où l'une des sélections est nulle
		if (selectedRows.length == 0 || selectedDisplayedRows.length == 0) {
			curvePanelArray[0].setChart("", Resource.getLabel("effort_tranchant_combiné_kn"), Resource.getLabel("profondeur_m_z"),
					new Result2D[] { new DefaultResult2D("1", new double[0], new double[0], "", "") },
					ChartInfoBuilder.instance().setXRange(trRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanelArray[0].removeKeyLegend();
			curvePanelArray[0].setYInverted(true);

			curvePanelArray[1].setChart("", Resource.getLabel("moment_flechissant_combine_kn_m"), Resource.getLabel("profondeur_m_z"),
					new Result2D[] { new DefaultResult2D("1", new double[0], new double[0], "", "") },
					ChartInfoBuilder.instance().setXRange(mrRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanelArray[1].removeKeyLegend();
			curvePanelArray[1].setYInverted(true);

			curvePanelArray[2].setChart("", Resource.getLabel("ratios_pourcents"), Resource.getLabel("profondeur_m_z"),
					new Result2D[] { new DefaultResult2D("1", new double[0], new double[0], "", "") },
					ChartInfoBuilder.instance().setXRange(ratioxratioyratiozRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			curvePanelArray[2].removeKeyLegend();
			curvePanelArray[2].setYInverted(true);

			return;
		}

		// Slots per pair: one each for Tcomb and Mcomb, three for the ratios.
		final Result2D[][] result2DArray = new Result2D[curvePanelArray.length][];

		// Prepare Result2D array for using of setChart method
		result2DArray[0] = new Result2D[selectedRows.length * selectedDisplayedRows.length];
		result2DArray[1] = new Result2D[selectedRows.length * selectedDisplayedRows.length];
		result2DArray[2] = new Result2D[selectedRows.length * selectedDisplayedRows.length * 3];

		// get CotationResults for each selected pair of loads
		int k = 0;
		// Pairs of 1-based (load, pile) numbers, built load-major.
		final int[][] charges = new int[selectedRows.length * selectedDisplayedRows.length][];
		for (int i = 0; i < selectedRows.length; i++) {
			for (int j = 0; j < selectedDisplayedRows.length; j++) {
				charges[k++] = new int[] { selectedRows[i] + 1, selectedPermanentRows[selectedDisplayedRows[j]] + 1 };
			}
		}

		// One array of depth rows per pair.
		EXPDecoder.CotationResult[][] cotationResults = expDecoder.getCotationResults(charges);

		// get CurvePanel Result2D Array (at most 1000 results)
		k = 0;
		// Labelled loop: when the 1000th pair is reached, both loops stop together and any slots
		// left unfilled stay null.
		s:
			for (int i = 0; i < selectedRows.length; i++) {
				for (int j = 0; j < selectedDisplayedRows.length; j++) {
					if (k == 1000) {
						break s;
					}

					final EXPDecoder.CotationResult[] cotationResultArray = cotationResults[k++];

					// tranchants
					final double[] tcomb = new double[cotationResultArray.length];
					final double[] z = new double[cotationResultArray.length];
					for (int l = 0; l < cotationResultArray.length; l++) {
						z[l] = cotationResultArray[l].getX();
						tcomb[l] = cotationResultArray[l].getTr();
					}

					// Tcomb and Mcomb each take slot i*n+j.
					result2DArray[0][i * selectedDisplayedRows.length + j] = new DefaultResult2D("Tcomb", tcomb, z, "effort_tranchant_combiné_kn", "profondeur_m_z");

					// moments
					final double[] mcomb = new double[cotationResultArray.length];
					for (int l = 0; l < cotationResultArray.length; l++) {
						mcomb[l] = cotationResultArray[l].getMr();
					}

					result2DArray[1][i * selectedDisplayedRows.length + j] = new DefaultResult2D("Mcomb", mcomb, z, "moment_flechissant_combine_kn_m", "profondeur_m_z");

					// ratios
					final double[] ratiox = new double[cotationResultArray.length];
					final double[] ratioy = new double[cotationResultArray.length];
					final double[] ratioz = new double[cotationResultArray.length];
					for (int l = 0; l < cotationResultArray.length; l++) {
						ratiox[l] = cotationResultArray[l].getRatiox();
						ratioy[l] = cotationResultArray[l].getRatioy();
						ratioz[l] = cotationResultArray[l].getRatioz();
					}

					// Ratios take slots 3*(i*n+j) to 3*(i*n+j)+2, for x, y and z.
					result2DArray[2][3 * (i * selectedDisplayedRows.length + j)] = new DefaultResult2D("ratiox", ratiox, z, "ratios_pourcents", "profondeur_m_z");
					result2DArray[2][3 * (i * selectedDisplayedRows.length + j) + 1] = new DefaultResult2D("ratioy", ratioy, z, "ratios_pourcents", "profondeur_m_z");
					result2DArray[2][3 * (i * selectedDisplayedRows.length + j) + 2] = new DefaultResult2D("ratioz", ratioz, z, "ratios_pourcents", "profondeur_m_z");
				}
			}

		curvePanelArray[0].setChart("", Resource.getLabel("effort_tranchant_combiné_kn"), Resource.getLabel("profondeur_m_z"), result2DArray[0],
				ChartInfoBuilder.instance().setXRange(trRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(1).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());

		// Stroke and paint arrays follow the pair count.
		curvePanelArray[0].setSeriesStrokes(getStrokeArray(selectedRows.length * selectedDisplayedRows.length, LINE_STROKE));
		curvePanelArray[0].setSeriesPaints(getPaintArray(selectedRows.length * selectedDisplayedRows.length, Color.BLUE));
		curvePanelArray[0].setYInverted(true);

		curvePanelArray[1].setChart("", Resource.getLabel("moment_flechissant_combine_kn_m"), Resource.getLabel("profondeur_m_z"), result2DArray[1],
				ChartInfoBuilder.instance().setXRange(mrRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(1).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());

		curvePanelArray[1].setSeriesStrokes(getStrokeArray(selectedRows.length * selectedDisplayedRows.length, LINE_STROKE));
		curvePanelArray[1].setSeriesPaints(getPaintArray(selectedRows.length * selectedDisplayedRows.length, Color.BLUE));
		curvePanelArray[1].setYInverted(true);

		curvePanelArray[2].setChart("", Resource.getLabel("ratios_pourcents"), Resource.getLabel("profondeur_m_z"), result2DArray[2],
				ChartInfoBuilder.instance().setXRange(ratioxratioyratiozRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(3).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());

		curvePanelArray[2].setSeriesStrokes(getStrokeArray(selectedRows.length * selectedDisplayedRows.length, LINE_STROKE, LINE_STROKE, LINE_STROKE));
		curvePanelArray[2].setSeriesPaints(getPaintArray(selectedRows.length * selectedDisplayedRows.length, Color.RED, Color.GREEN, Color.BLUE));
		curvePanelArray[2].setYInverted(true);
	}

	/** Retourne l'image du tableau de curvePanels résultant du comportement latéral
	*/
	public DivisibleImage getCurve1Image(int width, int height, int[] selectedRows, int[] selectedDisplayedRows, int[] selectedPermanentRows) {
		// Makes an image of the lateral charts for any selection without touching the charts on
		// screen: the panels are cloned and resized, refilled through updateCurve1Panels, and
		// rendered offscreen.
		final CurvePanel[] curvePanelArray = new CurvePanel[comportementLateralCourbes.length];

		for (int i = 0; i < curvePanelArray.length; i++) {
			curvePanelArray[i] = comportementLateralCourbes[i].getClone();
			// The width is split evenly with integer division: 900 gives three 300 px charts, and
			// 1000 gives three 333 px charts.
			curvePanelArray[i].setChartSize(new Dimension(width / curvePanelArray.length, height));
		}

		updateCurve1Panels(curvePanelArray, selectedRows, selectedDisplayedRows, selectedPermanentRows);

		final BufferedImage[] imageArray = new BufferedImage[curvePanelArray.length];
		for (int i = 0; i < imageArray.length; i++) {
			imageArray[i] = curvePanelArray[i].getOffscreenImage();
		}

		// The three images are placed side by side.
		return new DivisibleImage(imageArray, Orientation.HORIZONTALLY);
	}

	/** Retourne l'image du tableau de curvePanels résultant du comportement axial
	*/
	public DivisibleImage getCurve2Image(int width, int height, int[] selectedRows, int[] selectedDisplayedRows, int[] selectedPermanentRows) {
		final CurvePanel[] curvePanelArray = new CurvePanel[comportementAxialCourbes.length];

		for (int i = 0; i < curvePanelArray.length; i++) {
			curvePanelArray[i] = comportementAxialCourbes[i].getClone();
			curvePanelArray[i].setChartSize(new Dimension(width / curvePanelArray.length, height));
		}

		updateCurve2Panels(curvePanelArray, selectedRows, selectedDisplayedRows, selectedPermanentRows);

		final BufferedImage[] imageArray = new BufferedImage[curvePanelArray.length];
		for (int i = 0; i < imageArray.length; i++) {
			imageArray[i] = curvePanelArray[i].getOffscreenImage();
		}

		return new DivisibleImage(imageArray, Orientation.HORIZONTALLY);
	}

	/** Retourne l'image du tableau de curvePanels des résultats complémentaires
	*/
	public DivisibleImage getCurve3Image(int width, int height, int[] selectedRows, int[] selectedDisplayedRows, int[] selectedPermanentRows) {
		final CurvePanel[] curvePanelArray = new CurvePanel[resultatsComplementairesCourbes.length];

		for (int i = 0; i < curvePanelArray.length; i++) {
			curvePanelArray[i] = resultatsComplementairesCourbes[i].getClone();
			curvePanelArray[i].setChartSize(new Dimension(width / curvePanelArray.length, height));
		}

		updateCurve3Panels(curvePanelArray, selectedRows, selectedDisplayedRows, selectedPermanentRows);

		final BufferedImage[] imageArray = new BufferedImage[curvePanelArray.length];
		for (int i = 0; i < imageArray.length; i++) {
			imageArray[i] = curvePanelArray[i].getOffscreenImage();
		}

		return new DivisibleImage(imageArray, Orientation.HORIZONTALLY);
	}

	/** Retourne l'image des raideurs globales
	*/
	public DivisibleImage getGlobalStiffnessImage(int width, int height, int[] selectedIndexArray) {
		// One white image per requested load index, each showing that load's stiffness matrix.
		final BufferedImage[] imageArray = new BufferedImage[selectedIndexArray.length];

		for (int i = 0; i < imageArray.length; i++) {
			// A premultiplied ABGR buffer, filled white before the matrix is drawn.
			imageArray[i] = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			final Graphics2D g2D = imageArray[i].createGraphics();
			g2D.setColor(Color.WHITE);
			g2D.fillRect(0, 0, imageArray[i].getWidth(), imageArray[i].getHeight());
			g2D.setFont(new Font("Arial", Font.PLAIN, 11));

			drawGlobalStiffnessMatrix(g2D, skfDecoder, selectedIndexArray[i]);
			g2D.dispose();
		}

		return new DivisibleImage(imageArray, Orientation.HORIZONTALLY);
	}

	/** Retourne le GroupiePlusLateralBehaviorPrintShot associé à l'instance
	*/
	public GroupiePlusLateralBehaviorPrintShot getCurve1PrintShot() {
		// 996 / 3 = 332 px per chart, at 596 px high. The displayed charts are cloned as they
		// stand, so the shot matches the screen.
		final int CURVE_PANEL_WIDTH = 996 / comportementLateralCourbes.length;
		final int CURVE_PANEL_HEIGHT = 596;

		final BufferedImage[] curvePanelListImageArray = new BufferedImage[comportementLateralCourbes.length];
		for (int i = 0; i < curvePanelListImageArray.length; i++) {
			final CurvePanel curvePanel = comportementLateralCourbes[i].getClone();
			curvePanel.setChartSize(new Dimension(CURVE_PANEL_WIDTH, CURVE_PANEL_HEIGHT));
			curvePanelListImageArray[i] = curvePanel.getOffscreenImage();
		}

		// Combo item 0 gives no family, meaning all piles; item i gives family i-1.
		final Family selectedFamily = family1ComboBox.getSelectedIndex() == 0 ? null : variant.getFamily(family1ComboBox.getSelectedIndex() - 1);

		// The shot also receives the selected rows and the list of piles for the chosen family.
		return new GroupiePlusLateralBehaviorPrintShot(new DivisibleImage(curvePanelListImageArray, Orientation.HORIZONTALLY), variant,
				loadChoice1Table.getSelectedRows(), pileChoice1Table.getSelectedRows(), getAvailablePiles(selectedFamily, variant), selectedFamily);
	}

	/** Retourne le GroupiePlusAxialBehaviorPrintShot associé à l'instance
	*/
	public GroupiePlusAxialBehaviorPrintShot getCurve2PrintShot() {
		final int CURVE_PANEL_WIDTH = 996 / comportementAxialCourbes.length;
		final int CURVE_PANEL_HEIGHT = 596;

		final BufferedImage[] curvePanelListImageArray = new BufferedImage[comportementAxialCourbes.length];
		for (int i = 0; i < curvePanelListImageArray.length; i++) {
			final CurvePanel curvePanel = comportementAxialCourbes[i].getClone();
			curvePanel.setChartSize(new Dimension(CURVE_PANEL_WIDTH, CURVE_PANEL_HEIGHT));
			curvePanelListImageArray[i] = curvePanel.getOffscreenImage();
		}

		final Family selectedFamily = family2ComboBox.getSelectedIndex() == 0 ? null : variant.getFamily(family2ComboBox.getSelectedIndex() - 1);

		return new GroupiePlusAxialBehaviorPrintShot(new DivisibleImage(curvePanelListImageArray, Orientation.HORIZONTALLY), variant,
				loadChoice2Table.getSelectedRows(), pileChoice2Table.getSelectedRows(), getAvailablePiles(selectedFamily, variant), selectedFamily);
	}

	/** Retourne le GroupiePlusAdditionalResultsPrintShot associé à l'instance
	*/
	public GroupiePlusAdditionalResultsPrintShot getCurve3PrintShot() {
		final int CURVE_PANEL_WIDTH = 996 / resultatsComplementairesCourbes.length;
		final int CURVE_PANEL_HEIGHT = 596;

		final BufferedImage[] curvePanelListImageArray = new BufferedImage[resultatsComplementairesCourbes.length];
		for (int i = 0; i < curvePanelListImageArray.length; i++) {
			final CurvePanel curvePanel = resultatsComplementairesCourbes[i].getClone();
			curvePanel.setChartSize(new Dimension(CURVE_PANEL_WIDTH, CURVE_PANEL_HEIGHT));
			curvePanelListImageArray[i] = curvePanel.getOffscreenImage();
		}

		final Family selectedFamily = family3ComboBox.getSelectedIndex() == 0 ? null : variant.getFamily(family3ComboBox.getSelectedIndex() - 1);

		return new GroupiePlusAdditionalResultsPrintShot(new DivisibleImage(curvePanelListImageArray, Orientation.HORIZONTALLY), variant,
				loadChoice3Table.getSelectedRows(), pileChoice3Table.getSelectedRows(), getAvailablePiles(selectedFamily, variant), selectedFamily);
	}

	/** Retourne le GroupiePlusGlobalStiffnessPrintShot associé à l'instance
	*/
	public GroupiePlusGlobalStiffnessPrintShot getGlobalStiffnessPrintShot() {
		// Always renders load index 0 through getResultImages.
		return new GroupiePlusGlobalStiffnessPrintShot(
				new DivisibleImage(Orientation.HORIZONTALLY, getResultImages(ResultType.GROUPIE_RAIDEURS_GLOBALES)[0]),
				variant, new int[] { 0 });
	}

	/**
	 * Returns the pile indices of a family, or every index from 0 to pileCount-1 when family is
	 * null. A pile belongs to the family when its getNewFamily is that very object.
	 */
	public static int[] getAvailablePiles(Family family, GroupieVariant variant) {
		if (family == null) {
			final int[] piles = new int[variant.getPileCount()];
			for (int i = 0; i < piles.length; ++i) {
				piles[i] = i;
			}
			return piles;
		}

		// Collects the matching indices first, then sizes the result array to fit.
		List2 pileList = (List2) new SmartList();
		for (int i = 0; i < variant.getPileCount(); i++) {
			// Identity test: only the same Family instance counts.
			if (variant.getPile(i).getNewFamily() == family) {
				pileList.add(Integer.valueOf(i));
			}
		}

		final int[] piles = new int[pileList.size()];
		for (int i = 0; i < piles.length; i++) {
			piles[i] = (Integer)pileList.get(i);
		}

		return piles;
	}

	@Override
	public BufferedImage[] getResultImages(ResultType resultType) {
		// Stiffness result: the matrix of load 0 drawn on a 996x596 white canvas.
		if (resultType == ResultType.GROUPIE_RAIDEURS_GLOBALES) {
			final BufferedImage image = new BufferedImage(996, 596, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			final Graphics2D g2D = image.createGraphics();
			g2D.setColor(Color.WHITE);
			g2D.fillRect(0, 0, image.getWidth(), image.getHeight());
			g2D.setFont(new Font("Arial", Font.PLAIN, 11));
			drawGlobalStiffnessMatrix(g2D, skfDecoder, 0);
			g2D.dispose();

			return new BufferedImage[] { image };
		}

		final CurvePanel[] curvePanelArray;
		// Each curve type maps to its live chart array. The panels are cloned before resizing, so
		// the screen is left alone.
		if (resultType == ResultType.GROUPIE_COURBES_1) {
			curvePanelArray = comportementLateralCourbes;
		} else if (resultType == ResultType.GROUPIE_COURBES_2) {
			curvePanelArray = comportementAxialCourbes;
		} else if (resultType == ResultType.GROUPIE_COURBES_3) {
			curvePanelArray = resultatsComplementairesCourbes;
		} else {
			// Any other result type is rejected.
			throw new IllegalArgumentException("Bad ResultType argument.");
		}

		final BufferedImage[] imageArray = new BufferedImage[curvePanelArray.length];
		for (int i = 0; i < curvePanelArray.length; i++) {
			final CurvePanel curvePanel = curvePanelArray[i].getClone();
			curvePanel.setChartSize(new Dimension(996 / curvePanelArray.length, 596));
			final BufferedImage image = new BufferedImage(curvePanel.getWidth(), curvePanel.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
			final Graphics2D g2D = image.createGraphics();
			g2D.setColor(Color.WHITE);
			g2D.fillRect(0, 0, image.getWidth(), image.getHeight());
			// Paints the clone onto a white image sized from the clone's width and height.
			curvePanel.paint(g2D);
			g2D.dispose();

			imageArray[i] = image;
		}

		return imageArray;
	}

	/** Retourne le tableau associé à resultType de l'instance
	*/
	@Override
	public DirectTableModel getResultTableModel(Object resultType) {
		// Only the two numeric tables are exposed; any other type throws.
		if (resultType == ResultType.GROUPIE_PLUS_TABLEAU_1) {
			return (GroupiePlusSockLoadAndMoveResultTableModel)table1.getModel();
		} else if (resultType == ResultType.GROUPIE_PLUS_TABLEAU_2) {
			return (GroupiePlusPileHeadStressResultTableModel)table2.getModel();
		} else {
			throw new IllegalArgumentException("<PanelResultatsGroupiePlus> " + resultType + " is not a PanelResultats.TypeResultat object.");
		}
	}

	/**
	 * Scans the datasets now shown by the lateral charts and writes their min/max labels. It
	 * relies on the slot order that updateCurve1Panels produces.
	 */
	public void updateMinMax1() {
		double min;
		double max;
		XYDataset dataset;

		// Start sentinels: if a group has no points, its labels show 1e100 as the min and -1e100
		// as the max.
		min = 1e100;
		max = -1e100;
		// Reads the displayed displacement chart, so the labels reflect the last update of the
		// live charts.
		dataset = comportementLateralCourbes[0].getChart().getXYPlot().getDataset();

		// 0 4, 8
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			// Series 0, 4, 8 and so on are the u1 slots of successive pairs. X values are the
			// plotted quantities, since depth is on Y.
			if (i % 4 == 0) {
				for (int j = 0; j < dataset.getItemCount(i); j++) {
					double v = dataset.getXValue(i, j);
					if (v < min) {
						min = v;
					}
					if (v > max) {
						max = v;
					}
				}
			}
		}
		try {
			// Displacements use the scientific formatter; if formatting throws, '#' is shown.
			u1MinLabel.setText("min u1 : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min));
		} catch (ParseException e) {
			u1MinLabel.setText("min u1 : #");
		}
		try {
			u1MaxLabel.setText("max u1 : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max));
		} catch (ParseException e) {
			u1MaxLabel.setText("max u1 : #");
		}

		// 1 5 9
		min = 1e100;
		max = -1e100;
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			// Offset 1 in each group of four is u2.
			if (i % 4 == 1) {
				for (int j = 0; j < dataset.getItemCount(i); j++) {
					double v = dataset.getXValue(i, j);
					if (v < min) {
						min = v;
					}
					if (v > max) {
						max = v;
					}
				}
			}
		}
		try {
			u2MinLabel.setText("min u2 : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min));
		} catch (ParseException e) {
			u2MinLabel.setText("min u2 : #");
		}
		try {
			u2MaxLabel.setText("max u2 : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max));
		} catch (ParseException e) {
			u2MaxLabel.setText("max u2 : #");
		}

		min = 1e100;
		max = -1e100;
		dataset = comportementLateralCourbes[1].getChart().getXYPlot().getDataset();

		// 0 2 4
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			// Even series are M1 and odd series are M2, matching the two slots per pair.
			if (i % 2 == 0) {
				for (int j = 0; j < dataset.getItemCount(i); j++) {
					double v = dataset.getXValue(i, j);
					if (v < min) {
						min = v;
					}
					if (v > max) {
						max = v;
					}
				}
			}
		}
		try {
			// Forces use the two-decimal formatter.
			m1MinLabel.setText("min M1 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
		} catch (ParseException e) {
			m1MinLabel.setText("min M1 : #");
		}
		try {
			m1MaxLabel.setText("max M1 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
		} catch (ParseException e) {
			m1MaxLabel.setText("max M1 : #");
		}

		// 1 3 5
		min = 1e100;
		max = -1e100;
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			if (i % 2 == 1) {
				for (int j = 0; j < dataset.getItemCount(i); j++) {
					double v = dataset.getXValue(i, j);
					if (v < min) {
						min = v;
					}
					if (v > max) {
						max = v;
					}
				}
			}
		}
		try {
			m2MinLabel.setText("min M2 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
		} catch (ParseException e) {
			m2MinLabel.setText("min M2 : #");
		}
		try {
			m2MaxLabel.setText("max M2 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
		} catch (ParseException e) {
			m2MaxLabel.setText("max M2 : #");
		}

		min = 1e100;
		max = -1e100;
		// The shear chart uses the same even/odd split for T1 and T2.
		dataset = comportementLateralCourbes[2].getChart().getXYPlot().getDataset();

		// 0 2 4
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			if (i % 2 == 0) {
				for (int j = 0; j < dataset.getItemCount(i); j++) {
					double v = dataset.getXValue(i, j);
					if (v < min) {
						min = v;
					}
					if (v > max) {
						max = v;
					}
				}
			}
		}
		try {
			t1MinLabel.setText("min T1 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
		} catch (ParseException e) {
			t1MinLabel.setText("min T1 : #");
		}
		try {
			t1MaxLabel.setText("max T1 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
		} catch (ParseException e) {
			t1MaxLabel.setText("max T1 : #");
		}

		// 1 3 5
		min = 1e100;
		max = -1e100;
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			if (i % 2 == 1) {
				for (int j = 0; j < dataset.getItemCount(i); j++) {
					double v = dataset.getXValue(i, j);
					if (v < min) {
						min = v;
					}
					if (v > max) {
						max = v;
					}
				}
			}
		}
		try {
			t2MinLabel.setText("min T2 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
		} catch (ParseException e) {
			t2MinLabel.setText("min T2 : #");
		}
		try {
			t2MaxLabel.setText("max T2 : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
		} catch (ParseException e) {
			t2MaxLabel.setText("max T2 : #");
		}
	}

	/**
	 * Axial version, relying on the slot order of updateCurve2Panels.
	 */
	public void updateMinMax2() {
		double min;
		double max;
		XYDataset dataset;

		min = 1e100;
		max = -1e100;
		dataset = comportementAxialCourbes[0].getChart().getXYPlot().getDataset();
		// 0 2 4
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			// Even series are uz; ys is left out of the bounds.
			if (i % 2 == 0) {
				for (int j = 0; j < dataset.getItemCount(i); j++) {
					double x = dataset.getXValue(i, j);
					if (x < min) {
						min = x;
					}
					if (x > max) {
						max = x;
					}
				}
			}
		}
		try {
			u3MinLabel.setText("min uz : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(min));
		} catch (ParseException e) {
			u3MinLabel.setText("min uz : #");
		}
		try {
			u3MaxLabel.setText("max uz : " + GUIFactory.SCIENTIFIC_FORMATTER_000E00.valueToString(max));
		} catch (ParseException e) {
			u3MaxLabel.setText("max uz : #");
		}

		min = 1e100;
		max = -1e100;
		dataset = comportementAxialCourbes[1].getChart().getXYPlot().getDataset();
		// 0 3 6
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			// Only the first series of each group of three (rz) is scanned; qs and the third
			// series are left out.
			if (i % 3 == 0) {
				for (int j = 0; j < dataset.getItemCount(i); j++) {
					double x = dataset.getXValue(i, j);
					if (x < min) {
						min = x;
					}
					if (x > max) {
						max = x;
					}
				}
			}
		}
		try {
			rzMinLabel.setText((variant.isAdvancedMode() ? "min Fmob : " : "min fmob : ") + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
		} catch (ParseException e) {
			rzMinLabel.setText(variant.isAdvancedMode() ? "min Fmob : #" : "min fmob : #");
		}
		try {
			rzMaxLabel.setText((variant.isAdvancedMode() ? "max Fmob : " : "max fmob : ") + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
		} catch (ParseException e) {
			rzMaxLabel.setText(variant.isAdvancedMode() ? "max Fmob : #" : "max fmob : #");
		}

		min = 1e100;
		max = -1e100;
		dataset = comportementAxialCourbes[2].getChart().getXYPlot().getDataset();
		// all series
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			// Nz has one series per pair, so every series is scanned.
			for (int j = 0; j < dataset.getItemCount(i); j++) {
				double x = dataset.getXValue(i, j);
				if (x < min) {
					min = x;
				}
				if (x > max) {
					max = x;
				}
			}
		}
		try {
			nzMinLabel.setText("min Nz : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
		} catch (ParseException e) {
			nzMinLabel.setText("min Nz : #");
		}
		try {
			nzMaxLabel.setText("max Nz : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
		} catch (ParseException e) {
			nzMaxLabel.setText("max Nz : #");
		}
	}

	/**
	 * Version for the additional-results page; each chart's bounds cover all of its series.
	 */
	public void updateMinMax3() {
		double min;
		double max;
		XYDataset dataset;

		min = 1e100;
		max = -1e100;
		dataset = resultatsComplementairesCourbes[0].getChart().getXYPlot().getDataset();
		// all series
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			for (int j = 0; j < dataset.getItemCount(i); j++) {
				double x = dataset.getXValue(i, j);
				if (x < min) {
					min = x;
				}
				if (x > max) {
					max = x;
				}
			}
		}
		try {
			trMinLabel.setText("min Tcomb : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
		} catch (ParseException e) {
			trMinLabel.setText("min Tcomb : #");
		}
		try {
			trMaxLabel.setText("max Tcomb : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
		} catch (ParseException e) {
			trMaxLabel.setText("max Tcomb : #");
		}

		min = 1e100;
		max = -1e100;
		dataset = resultatsComplementairesCourbes[1].getChart().getXYPlot().getDataset();
		// all series
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			for (int j = 0; j < dataset.getItemCount(i); j++) {
				double x = dataset.getXValue(i, j);
				if (x < min) {
					min = x;
				}
				if (x > max) {
					max = x;
				}
			}
		}
		try {
			mrMinLabel.setText("min Mcomb : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
		} catch (ParseException e) {
			mrMinLabel.setText("min Mcomb : #");
		}
		try {
			mrMaxLabel.setText("max Mcomb : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
		} catch (ParseException e) {
			mrMaxLabel.setText("max Mcomb : #");
		}

		min = 1e100;
		max = -1e100;
		dataset = resultatsComplementairesCourbes[2].getChart().getXYPlot().getDataset();

		// all series
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			// The ratio bounds mix x, y and z together.
			for (int j = 0; j < dataset.getItemCount(i); j++) {
				double x = dataset.getXValue(i, j);
				if (x < min) {
					min = x;
				}
				if (x > max) {
					max = x;
				}
			}
		}
		try {
			ratioxratioyratiozMinLabel.setText("min : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(min));
		} catch (ParseException e) {
			ratioxratioyratiozMinLabel.setText("min : #");
		}
		try {
			ratioxratioyratiozMaxLabel.setText("max : " + GUIFactory.DECIMAL_FORMATTER_00.valueToString(max));
		} catch (ParseException e) {
			ratioxratioyratiozMaxLabel.setText("max : #");
		}
	}

	/**
	 * Switches cards according to which button was pressed. The return buttons also ask the main
	 * frame to update its graphics.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == _jbRetourAccueilFromChargementDeplacementSemelle || source == _jbRetourAccueilFromEffortsTetePieux || source == _jbRetourAccueilFromComportementLateralGraphiques
				|| source == _jbRetourAccueilFromComportementAxialGraphiques
				|| source == _jbRetourAccueilFromResultatsComplementairesGraphiques) {
			((CardLayout) getLayout()).show(this, "ACCUEIL");
			MainFrame.getMainFrame().updateGraphics();
		} else if (source == _jbChargementDeplacementSemelle) {
			((CardLayout) getLayout()).show(this, "CHARGEMENT_DEPLACEMENT_SEMELLE");
		} else if (source == _jbEffortsTetePieux) {
			((CardLayout) getLayout()).show(this, "EFFORTS_TETE_PIEUX");
		} else if (source == _jbComportementLateralGraphiques) {
			((CardLayout) getLayout()).show(this, "COMPORTEMENT_LATERAL");
		} else if (source == _jbComportementAxialGraphiques) {
			((CardLayout) getLayout()).show(this, "COMPORTEMENT_AXIAL");
		} else if (source == _jbResultatsComplementairesGraphiques) {
			((CardLayout) getLayout()).show(this, "RESULTATS_COMPLEMENTAIRES");
		} else if (source == _jbRetourDonnees) {
			// Which side panel gets replaced depends on where this panel sits in the main frame;
			// the same value 20 is passed in both cases.
			if (MainFrame.getMainFrame().isADroite(this)) {
				MainFrame.getMainFrame().changePanelDroit(20);
			} else {
				MainFrame.getMainFrame().changePanelGauche(20);
			}
		}
	}

	/**
	 * Goes through the return button, so its listener in actionPerformed does the switch.
	 */
	@Override
	public void returnToDataInput() {
		_jbRetourDonnees.doClick();
	}

	/**
	 * Builds the family filter: item 0 means all families, and item i is "[i] " plus a label with
	 * the family's name and its pile count.
	 */
	public static JComboBox getFamilyComboBox(GroupieVariant variant) {
		String few[] = new String[variant.getFamilyCount() + 1];
		few[0] = Resource.getLabel("toutes_familles");
		for (int i = 1; i < few.length; i++) {
			Family family = variant.getFamily(i - 1);
			// count the piles belonging to this family
			int pileCount = 0;
			// Each family's pile count comes from a full scan of the group's piles, matched by
			// reference.
			Pile[] piles = variant.getPilesGroup().getPiles();
			for (Pile pile : piles) {
				if (pile.getNewFamily() == family) {
					pileCount++;
				}
			}
			// The placeholders %f and %p in the label are filled with the family's user name and
			// the count.
			few[i] = "[" + i + "] " + Resource.getLabel("famille_x_pieux", new String[]{"%f", family.getUserName(), "%p", "" + pileCount});
		}

		return new JComboBox<>(few);
	}

	/**
	 * Draws the 6x6 global stiffness matrix and the six-value vector of one load onto g, with
	 * headers, row labels and a color legend. It is used by the dialog, the stiffness images and
	 * the print shot. The rendering hints set here remain on g after the call.
	 */
	public static void drawGlobalStiffnessMatrix(Graphics2D g, SKFDecoder skfDecoder, int index) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

		// Result for the given load index, read once.
		SKFDecoder.LoadResult result = skfDecoder.getLoadResult(index);

		// s and w hold the text and pixel width of each matrix cell; s1 and w1 do the same for the
		// vector. w2 ends up holding each column's widest cell and w3 the widest vector cell.
		String[][] s = new String[6][6];
		String[] s1 = new String[6];
		int[][] w = new int[6][6];
		int[] w1 = new int[6];
		int[] w2 = {0, 0, 0, 0, 0, 0};
		int w3 = 0;

		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				s[i][j] = "";
				try {
					// Cells use the dialog's signed scientific formatter; if it fails, '#' is
					// shown.
					s[i][j] += GlobalStiffnessDialog.SPECIAL_FORMATTER.valueToString(result.getMatrix()[i][j]);
				}
				catch (ParseException ex) {
					s[i][j] += "#";
				}
				// Widths are measured with g's current font, which is also the font the cells are
				// drawn in, because the title font is restored before drawing.
				w[i][j] = (int)Math.ceil(Tools.getStringWidth(s[i][j], g.getFont(), g.getFontRenderContext()));
			}

			s1[i] = "";
			try {
				s1[i] += GlobalStiffnessDialog.SPECIAL_FORMATTER.valueToString(result.getVector()[i]);
			}
			catch (ParseException ex) {
				s1[i] += "#";
			}
			w1[i] = (int)Math.ceil(Tools.getStringWidth(s1[i], g.getFont(), g.getFontRenderContext()));
		}

		// Each column is as wide as its widest cell, so all boxes in a column share one width.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++)
				if (w[i][j] > w2[j])
					w2[j] = w[i][j];

			if (w1[i] > w3)
				w3 = w1[i];
		}

		// Layout origin: header baseline at y=60, with cell rows every 25 px below it.
		int x = 30;
		int y = 60;

		// The title is drawn in bold 15 pt at y=30, then the original font is restored.
		Font font = g.getFont();
		g.setFont(g.getFont().deriveFont(Font.BOLD, 15.0f));
		g.setColor(Color.BLACK);
		g.drawString(Resource.getLabel("titre_matrice_raideurs_globales"), x, 30);
		g.setFont(font);

		// Each header sits half a column width into its column. Columns advance by their width
		// plus a 7 px gap, so after the six headers xTmp lands just past the last column.
		int xTmp = x;
		g.drawString("uX", xTmp + w2[0] / 2, y);
		xTmp += w2[0] + 7;
		g.drawString("rY", xTmp + w2[1] / 2, y);
		xTmp += w2[1] + 7;
		g.drawString("uY", xTmp + w2[2] / 2, y);
		xTmp += w2[2] + 7;
		g.drawString("rX", xTmp + w2[3] / 2, y);
		xTmp += w2[3] + 7;
		g.drawString("uZ", xTmp + w2[4] / 2, y);
		xTmp += w2[4] + 7;
		g.drawString("rZ", xTmp + w2[5] / 2, y);
		xTmp += w2[5] + 7;

		// Row labels at x=10, one per 25 px row, in the same order as the columns.
		g.drawString("uX", 10, y + 25);
		g.drawString("rY", 10, y + 50);
		g.drawString("uY", 10, y + 75);
		g.drawString("rX", 10, y + 100);
		g.drawString("uZ", 10, y + 125);
		g.drawString("rZ", 10, y + 150);
		// Vector labels sit 25 px to the right of the matrix.
		g.drawString("T\u2092X", xTmp + 25, y + 25);
		g.drawString("M\u2092Y", xTmp + 25, y + 50);
		g.drawString("T\u2092Y", xTmp + 25, y + 75);
		g.drawString("M\u2092X", xTmp + 25, y + 100);
		g.drawString("T\u2092Z", xTmp + 25, y + 125);
		g.drawString("M\u2092Z", xTmp + 25, y + 150);

		// Each row holds six matrix cells, then the vector cell 50 px after the matrix.
		for (int i = 0; i < 6; i++) {
			xTmp = x;

			for (int j = 0; j < 6; j++) {
				// Each box is its column width plus 5 px wide and 23 px high; the text baseline is
				// 15 px below the box top.
				RoundRectangle2D.Double rect = new RoundRectangle2D.Double(xTmp, y + 10 + i * 25, w2[j] + 5, 23, 5, 5);

				// Color by 1-based parity. Both even (rY, rX, rZ against each other) gives
				// COLOR_1; both odd (uX, uY, uZ) gives COLOR_2; mixed gives COLOR_3. For example,
				// row uX with column rY is mixed.
				if ((i + 1) % 2 == 0 && (j + 1) % 2 == 0)
					g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_1);
				else if ((i + 1) % 2 == 1 && (j + 1) % 2 == 1)
					g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_2);
				else
					g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_3);

				g.fill(rect);
				g.setColor(Color.GRAY);
				g.draw(rect);
				g.setColor(Color.BLACK);
				// Text is right-aligned: with an 80 px column and a 60 px cell, it starts 25 px
				// into the box.
				g.drawString(s[i][j], xTmp + 5 + (w2[j] - w[i][j]), y + i * 25 + 25);
				xTmp += w2[j] + 7;
			}

			xTmp += 50;

			RoundRectangle2D.Double rect1 = new RoundRectangle2D.Double(xTmp, y + 10 + i * 25, w3 + 5, 23, 5, 5);

			// Even 1-based rows (MₒY, MₒX, MₒZ) use VECTOR_COLOR_1; odd rows use VECTOR_COLOR_2.
			if ((i + 1) % 2 == 0)
				g.setColor(GlobalStiffnessDialog.VECTOR_COLOR_1);
			else
				g.setColor(GlobalStiffnessDialog.VECTOR_COLOR_2);

			g.fill(rect1);
			g.setColor(Color.GRAY);
			g.draw(rect1);
			g.setColor(Color.BLACK);
			g.drawString(s1[i], xTmp + 5 + (w3 - w1[i]), y + i * 25 + 25);
		}

		// Legend: three matrix swatches stacked at x+5 below the rows and two vector swatches at
		// x+405, each with its label 30 px to the right.
		RoundRectangle2D.Double rect2 = new RoundRectangle2D.Double(x + 5, y + 180, 20, 20, 5, 5);
		g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_2);
		g.fill(rect2);
		g.setColor(Color.GRAY);
		g.draw(rect2);
		g.setColor(Color.BLACK);
		g.drawString(Resource.getLabel("legende_matrice_2"), x + 35, y + 195);

		rect2 = new RoundRectangle2D.Double(x + 5, y + 210, 20, 20, 5, 5);
		g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_1);
		g.fill(rect2);
		g.setColor(Color.GRAY);
		g.draw(rect2);
		g.setColor(Color.BLACK);
		g.drawString(Resource.getLabel("legende_matrice_1"), x + 35, y + 225);

		rect2 = new RoundRectangle2D.Double(x + 5, y + 240, 20, 20, 5, 5);
		g.setColor(GlobalStiffnessDialog.MATRIX_COLOR_3);
		g.fill(rect2);
		g.setColor(Color.GRAY);
		g.draw(rect2);
		g.setColor(Color.BLACK);
		g.drawString(Resource.getLabel("legende_matrice_3"), x + 35, y + 255);

		rect2 = new RoundRectangle2D.Double(x + 405, y + 180, 20, 20, 5, 5);
		g.setColor(GlobalStiffnessDialog.VECTOR_COLOR_2);
		g.fill(rect2);
		g.setColor(Color.GRAY);
		g.draw(rect2);
		g.setColor(Color.BLACK);
		g.drawString(Resource.getLabel("legende_vecteur_2"), x + 435, y + 195);

		rect2 = new RoundRectangle2D.Double(x + 405, y + 210, 20, 20, 5, 5);
		g.setColor(GlobalStiffnessDialog.VECTOR_COLOR_1);
		g.fill(rect2);
		g.setColor(Color.GRAY);
		g.draw(rect2);
		g.setColor(Color.BLACK);
		g.drawString(Resource.getLabel("legende_vecteur_1"), x + 435, y + 225);
	}

	/**
	 * Dialog for choosing the export scope. The caller reads isValidated and getExcelExportType
	 * right after construction, so it relies on setVisible(true) returning only once the dialog is
	 * closed.
	 */
	private static class ExcelExportDialog extends LoggedDialog {

		/**
		 * The constants are listed in the order of the dialog's radio buttons, 0 to 3; component
		 * indexes below depend on this order.
		 */
		private enum ExcelExportType {

			/**
			 * Count shown: selected loads times selected piles.
			 */
			SELECTION {
				@Override
				protected String toString(XTable table, XTable table1, GroupieVariant variant) {
					return Resource.getLabel("exporter_selection", new String[] { "%c", "" + table.getSelectedRowCount() * table1.getSelectedRowCount() });
				}
			},
			/**
			 * Count shown: every load row times the selected piles.
			 */
			ALL_LOADS {
				@Override
				protected String toString(XTable table, XTable table1, GroupieVariant variant) {
					return Resource.getLabel("exporter_tous_cas_chargement", new String[] { "%c", "" + table.getRowCount() * table1.getSelectedRowCount() });
				}
			},
			/**
			 * Count shown: selected loads times every pile of the variant.
			 */
			ALL_PILES {
				@Override
				protected String toString(XTable table, XTable table1, GroupieVariant variant) {
					return Resource.getLabel("exporter_tous_pieux", new String[] { "%c", "" + table.getSelectedRowCount() * variant.getPileCount() });
				}
			},
			/**
			 * Count shown: every load row times every pile.
			 */
			ALL {
				@Override
				protected String toString(XTable table, XTable table1, GroupieVariant variant) {
					return Resource.getLabel("tout_exporter", new String[] { "%c", "" + table.getRowCount() * variant.getPileCount() });
				}
			};

			/**
			 * Builds the radio label from the current table counts.
			 */
			protected abstract String toString(XTable table, XTable table1, GroupieVariant variant);

		}

		/**
		 * Set only by OK; Cancel or closing the window leaves it false.
		 */
		private boolean validated;
		/**
		 * Holds whichever radio was clicked last, including the programmatic click below; stays
		 * null if no option is allowed.
		 */
		private ExcelExportType excelExportType;

		// CONSTRUCTORS ////////////////////////////////////////////////////////

		private ExcelExportDialog(XTable table, XTable table1, GroupieVariant variant) {
			super(MainFrame.getMainFrame(), Resource.getLabel("question"), true);
			validated = false;

			JPanel mainPanel = new JPanel(new BorderLayout());
			setContentPane(mainPanel);

			JPanel southPanel = new JPanel();
			mainPanel.add(southPanel, "South");

			JButton okButton = new JButton(Resource.getLabel("ok"));
			okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
			// OK marks validated before disposing, so the caller sees true once the dialog closes.
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					validated = true;
					dispose();
				}
			});
			southPanel.add(okButton);

			JButton cancelButton = new JButton(Resource.getLabel("annuler"));
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
			southPanel.add(cancelButton);

			// One row per scope, in enum order.
			JPanel centerPanel = new JPanel(new GridLayout(ExcelExportType.values().length, 1));

			ButtonGroup buttonGroup = new ButtonGroup();

			JRadioButton radioButton;

			for (ExcelExportType type : ExcelExportType.values()) {
				radioButton = new JRadioButton(type.toString(table, table1, variant));
				// Each radio carries its enum constant as argument 0.
				radioButton.addActionListener(new ActionListenerWithArguments(new Object[] { type }) {
					@Override
					public void actionPerformed(ActionEvent e) {
						excelExportType = (ExcelExportType)getArgument(0);
					}
				});
				buttonGroup.add(radioButton);
				centerPanel.add(radioButton);
			}

			// rowCount and rowCount1 are the selected and total loads; columnCount and
			// columnCount1 are the selected and total piles.
			int rowCount = table.getSelectedRowCount();
			int rowCount1 = table.getRowCount();
			int columnCount = table1.getSelectedRowCount();
			int columnCount1 = variant.getPileCount();

			// A scope is enabled only when both counts are positive, their product is at most
			// 1000, there are at most 50 loads and at most 100 piles. For example, 20 loads x 60
			// piles (1200) disables it, and so do 10 loads x 101 piles.
			centerPanel.getComponent(0).setEnabled(rowCount > 0 && columnCount > 0 && rowCount * columnCount <= 1000 && rowCount <= 50 && columnCount <= 100);
			centerPanel.getComponent(1).setEnabled(rowCount1 > 0 && columnCount > 0 && rowCount1 * columnCount <= 1000 && rowCount1 <= 50 && columnCount <= 100);
			centerPanel.getComponent(2).setEnabled(rowCount > 0 && columnCount1 > 0 && rowCount * columnCount1 <= 1000 && rowCount <= 50 && columnCount1 <= 100);
			centerPanel.getComponent(3).setEnabled(rowCount1 > 0 && columnCount1 > 0 && rowCount1 * columnCount1 <= 1000 && rowCount1 <= 50 && columnCount1 <= 100);

			// The first enabled scope is clicked, which sets excelExportType. If none is allowed,
			// OK is disabled.
			if (centerPanel.getComponent(0).isEnabled())
				((JRadioButton)centerPanel.getComponent(0)).doClick();
			else if (centerPanel.getComponent(1).isEnabled())
				((JRadioButton)centerPanel.getComponent(1)).doClick();
			else if (centerPanel.getComponent(2).isEnabled())
				((JRadioButton)centerPanel.getComponent(2)).doClick();
			else if (centerPanel.getComponent(3).isEnabled())
				((JRadioButton)centerPanel.getComponent(3)).doClick();
			else
				okButton.setEnabled(false);

			centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			mainPanel.add(centerPanel, "Center");

			setSize(520, 200);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			setResizable(false);
			setLocationRelativeTo(MainFrame.getMainFrame());
			// Shown last, once every field and button is ready.
			setVisible(true);
		}

		// GETTERS /////////////////////////////////////////////////////////////

		private boolean isValidated() {
			// True only after OK.
			return validated;
		}

		/**
		 * The scope last chosen; read after the dialog closes.
		 */
		private ExcelExportType getExcelExportType() {
			return excelExportType;
		}

	}

	/**
	 * List renderer that shows an ExternalLoad as its 1-based number followed by its six
	 * components.
	 */
	public static class ExternalLoadRenderer extends DefaultListCellRenderer {

		private final GroupieVariant variant;

		public ExternalLoadRenderer(GroupieVariant variant) {
			this.variant = variant;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The superclass sets the colors and selection look; only the text is replaced.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			setText(getText((ExternalLoad)value, variant));
			return this;
		}

		/**
		 * Builds the text: the load's position in the variant's external loads plus one, then Tx,
		 * My, Ty, Mx, Tz and Mz with kN or kN.m. A value that fails to format becomes '#'.
		 */
		private static String getText(ExternalLoad load, GroupieVariant variant) {
			String s = Resource.getLabel("cas_charge") + " " + (Tools.indexOf(variant.getExternalLoads(), load) + 1) + " : ";

			s += Tools.convertToPretty(Resource.getLabel("tx_symbole")) + "=";

			try {
				s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getTx());
			}
			catch (ParseException ex) {
				s += "#";
			}

			s += " kN, " + Tools.convertToPretty(Resource.getLabel("my_symbole")) + "=";

			try {
				s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getMy());
			}
			catch (ParseException ex) {
				s += "#";
			}

			s += " kN.m, " + Tools.convertToPretty(Resource.getLabel("ty_symbole")) + "=";

			try {
				s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getTy());
			}
			catch (ParseException ex) {
				s += "#";
			}

			s += " kN, " + Tools.convertToPretty(Resource.getLabel("mx_symbole")) + "=";

			try {
				s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getMx());
			}
			catch (ParseException ex) {
				s += "#";
			}

			s += " kN.m, " + Tools.convertToPretty(Resource.getLabel("tz_symbole")) + "=";

			try {
				s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getTz());
			}
			catch (ParseException ex) {
				s += "#";
			}

			s += " kN, " + Tools.convertToPretty(Resource.getLabel("mz_symbole")) + "=";

			try {
				s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getMz());
			}
			catch (ParseException ex) {
				s += "#";
			}

			s += " kN.m";

			return s;
		}

	}

	/**
	 * Dialog showing the stiffness matrix of a chosen load, with exports for that load or for all
	 * loads.
	 */
	private static class GlobalStiffnessDialog extends LoggedDialog {
		private final GP01Decoder gp01Decoder;
		private final SKFDecoder skfDecoder;
		private final GroupieVariant variant;
		private final GUIFactory.PJComboBox<ExternalLoad> externalLoadComboBox;
		private final JComponent paintComponent;
		/**
		 * Box colors, also used by drawGlobalStiffnessMatrix and its legend.
		 */
		private static final Color MATRIX_COLOR_1 = new Color(203, 231, 255);
		private static final Color MATRIX_COLOR_2 = new Color(255, 208, 208);
		private static final Color MATRIX_COLOR_3 = new Color(213, 196, 255);
		private static final Color VECTOR_COLOR_1 = new Color(255, 255, 169);
		private static final Color VECTOR_COLOR_2 = new Color(208, 255, 181);
		/**
		 * French symbols give a comma as the decimal separator.
		 */
		private static final DecimalFormatSymbols DEFAULT_SYMBOLS = new DecimalFormatSymbols(Locale.FRENCH);
		/**
		 * Always signed, three decimals, two-digit exponent: with these symbols the pattern
		 * renders 1500 as +1,500E03.
		 */
		private static final Formatter SPECIAL_FORMATTER = new GUIFactory.SmartNumberFormatter(new DecimalFormat("+0.000E00;-0.000E00", DEFAULT_SYMBOLS));

		/**
		 * Fills the dialog, then shows it.
		 */
		private GlobalStiffnessDialog(GP01Decoder gp01Decoder, SKFDecoder skfDecoder, GroupieVariant variant) {
			super(MainFrame.getMainFrame(), Resource.getLabel("raideurs_globales"), true);
			this.gp01Decoder = gp01Decoder;
			this.skfDecoder = skfDecoder;
			this.variant = variant;

			JPanel panel = new JPanel(new BorderLayout());
			setContentPane(panel);

			// The combo gets exactly as many external loads as GP01 has load results;
			// Arrays.copyOf cuts longer arrays and pads with null when the count is larger.
			externalLoadComboBox = GUIFactory.createComboBox(
				Arrays.copyOf(variant.getExternalLoads(), gp01Decoder.getLoadResultCount()));
			externalLoadComboBox.setRenderer(new ExternalLoadRenderer(variant));
			// The index is set before the listener is attached, and paintComponent is assigned
			// further down, so no item event reaches the listener before that field exists.
			externalLoadComboBox.setSelectedIndex(0);
			// On a new load the drawing is simply repainted; paintComponent reads the index
			// itself.
			externalLoadComboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent event) {
					if (event.getStateChange() == ItemEvent.DESELECTED) {
						return;
					}
					paintComponent.repaint();
				}
			});

			JPanel panel1 = new JPanel(new GridLayout(1, 1));
			panel1.setBorder(BorderFactory.createEmptyBorder(10, 50, 10, 50));
			panel1.add(externalLoadComboBox);
			panel.add(panel1, BorderLayout.NORTH);

			// Redraws the matrix for the combo's current index on every paint.
			paintComponent = new JComponent() {
				@Override
				protected void paintComponent(Graphics graphics) {
					super.paintComponent(graphics);
					drawGlobalStiffnessMatrix((Graphics2D)graphics, GlobalStiffnessDialog.this.skfDecoder,
							GlobalStiffnessDialog.this.externalLoadComboBox.getSelectedIndex());
				}
			};
			panel.add(paintComponent, BorderLayout.CENTER);

			JPanel panel2 = new JPanel();
			panel2.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 70));
			JButton button = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie");
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					GUIFactory.createImageDialog(GlobalStiffnessDialog.this, "titre_aide_groupie", false,
							Images.AIDE_GROUPIE_4.getIcon(1f).getImage());
				}
			});
			panel2.add(button);
			panel.add(panel2, BorderLayout.EAST);

			JPanel panel3 = new JPanel();
			panel.add(panel3, BorderLayout.SOUTH);

			panel3.add(new JLabel(Resource.getLabel("exporter_ces_raideurs_pour")+" :"));

			JButton button1 = new JButton(Resource.getLabel("cas_charge_courant"));
			// Exports the matrix and the vector of the load currently chosen.
			button1.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					int selectedIndex = externalLoadComboBox.getSelectedIndex();
					// Name and description of that single load; the description reuses
					// ExternalLoadRenderer.getText.
					String[] names = { Resource.getLabel("cas_charge_numero2")+(selectedIndex+1) };
					String[] descriptions = { ExternalLoadRenderer.getText(variant.getExternalLoad(selectedIndex), variant) };
					DirectTableModel[] tableModels = {
						new GlobalStiffnessTableModel1(skfDecoder, selectedIndex),
						new GlobalStiffnessTableModel2(skfDecoder, selectedIndex)
					};
					DirectTableModel[][] tableModelGroups = { tableModels };
					new TableExportWizard("raideurs_globales", false, names, descriptions, tableModelGroups);
				}
			});
			panel3.add(button1);

			JButton button2 = new JButton(Resource.getLabel("tous_les_cas_charge"));
			// One group per load result, each holding a matrix table and a vector table.
			button2.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					String[] names = new String[gp01Decoder.getLoadResultCount()];
					for (int i = 0; i < names.length; i++) {
						names[i] = Resource.getLabel("cas_charge_numero2")+(i+1);
					}
					String[] descriptions = new String[names.length];
					for (int i = 0; i < descriptions.length; i++) {
						descriptions[i] = ExternalLoadRenderer.getText(variant.getExternalLoad(i), variant);
					}
					DirectTableModel[][] tableModelGroups = new DirectTableModel[names.length][];
					for (int i = 0; i < tableModelGroups.length; i++) {
						tableModelGroups[i] = new DirectTableModel[] {
							new GlobalStiffnessTableModel1(skfDecoder, i),
							new GlobalStiffnessTableModel2(skfDecoder, i)
						};
					}
					new TableExportWizard("raideurs_globales", false, names, descriptions, tableModelGroups);
				}
			});
			panel3.add(button2);

			panel3.add(Box.createHorizontalStrut(50));

			JButton closeButton = new JButton(Resource.getLabel("fermer"));
			closeButton.setFont(closeButton.getFont().deriveFont(Font.BOLD));
			closeButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					dispose();
				}
			});
			panel3.add(closeButton);

			setSize(750, 450);
			setLocationRelativeTo(MainFrame.getMainFrame());
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			setResizable(false);
			setVisible(true);
		}

		/**
		 * The vector as a 6x2 table: a label column, then the value. The decoder is read again on
		 * every cell access.
		 */
		private static class GlobalStiffnessTableModel2 extends ReadOnlyDirectTableModel {
			private final SKFDecoder decoder;
			private final int loadIndex;
			private static final String[] HEADERS = { " ", " " };
			private static final String[] TOOLTIPS = { " ", " " };

			private GlobalStiffnessTableModel2(SKFDecoder decoder, int loadIndex) {
				this.decoder = decoder;
				this.loadIndex = loadIndex;
			}

			@Override
			public String[] getTooltips() {
				return TOOLTIPS;
			}

			@Override
			public Formatter getFormatterFor(String header) {
				return SPECIAL_FORMATTER;
			}

			@Override
			public String getStringForRow(int row) {
				return "";
			}

			@Override
			public int getRowCount() {
				// Always six rows, one per component.
				return 6;
			}

			@Override
			public int getColumnCount() {
				return HEADERS.length;
			}

			@Override
			public String getColumnName(int columnIndex) {
				return HEADERS[columnIndex];
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				if (columnIndex == 0) {
					return String.class;
				}
				return Double.class;
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				if (columnIndex == 0) {
					if (rowIndex == 0) {
						return "TₒX";
					} else if (rowIndex == 1) {
						return "MₒY";
					} else if (rowIndex == 2) {
						return "TₒY";
					} else if (rowIndex == 3) {
						return "MₒX";
					} else if (rowIndex == 4) {
						return "TₒZ";
					}
					return "MₒZ";
				}
				// Column 1 returns vector entry rowIndex.
				return decoder.getLoadResult(loadIndex).getVector()[rowIndex];
			}
		}

		/**
		 * The matrix as 6 rows by 7 columns: a row label, then the six matrix entries.
		 */
		private static class GlobalStiffnessTableModel1 extends ReadOnlyDirectTableModel {
			private final SKFDecoder decoder;
			private final int loadIndex;
			private static final String[] HEADERS = { " ", "uX", "rY", "uY", "rX", "uZ", "rZ" };
			private static final String[] TOOLTIPS = { " ", "uX", "rY", "uY", "rX", "uZ", "rZ" };

			private GlobalStiffnessTableModel1(SKFDecoder decoder, int loadIndex) {
				this.decoder = decoder;
				this.loadIndex = loadIndex;
			}

			@Override
			public String[] getTooltips() {
				return TOOLTIPS;
			}

			@Override
			public Formatter getFormatterFor(String header) {
				return SPECIAL_FORMATTER;
			}

			@Override
			public String getStringForRow(int row) {
				return "";
			}

			@Override
			public int getRowCount() {
				return 6;
			}

			@Override
			public int getColumnCount() {
				return HEADERS.length;
			}

			@Override
			public String getColumnName(int columnIndex) {
				return HEADERS[columnIndex];
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				if (columnIndex == 0) {
					return String.class;
				}
				return Double.class;
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				if (columnIndex == 0) {
					if (rowIndex == 0) {
						return "uX";
					} else if (rowIndex == 1) {
						return "rY";
					} else if (rowIndex == 2) {
						return "uY";
					} else if (rowIndex == 3) {
						return "rX";
					} else if (rowIndex == 4) {
						return "uZ";
					}
					return "rZ";
				}
				// Column c maps to matrix column c-1, because column 0 holds the label.
				return decoder.getLoadResult(loadIndex).getMatrix()[rowIndex][columnIndex-1];
			}
		}
	}

	/**
	 * Per-depth table for one pile and one load, built from EXP rows: z, Tcomb, Mcomb and the
	 * three ratios.
	 */
	private class ExcelTableModel3 extends ReadOnlyDirectTableModel {
		private final EXPDecoder.CotationResult[] cotationResults;
		private final String[] headers, tooltips;

		private ExcelTableModel3(int pileIndex, EXPDecoder.CotationResult[] cotationResults) {
			this.cotationResults = cotationResults;
			// The first header carries the 1-based pile number, so the tables of different piles
			// stay distinct.
			headers = new String[] {
				Resource.getLabel("pieu")+' '+(pileIndex+1)+" - z", "Tcomb", "Mcomb", "ratiox", "ratioy", "ratioz"
			};
			tooltips = new String[] {
				Resource.getLabel("profondeur_repere_local_pieu")+' '+(pileIndex+1),
				Resource.getLabel("effort_tranchant_combine"),
				Resource.getLabel("moment_flechissant_combine"),
				Resource.getLabel("ratio_x"),
				Resource.getLabel("ratio_y"),
				Resource.getLabel("ratio_z")
			};
		}

		@Override
		public String[] getTooltips() {
			return tooltips;
		}

		@Override
		public Formatter getFormatterFor(String header) {
			// The formatter is picked by header text; all six columns use two decimals, and an
			// unknown header gives null.
			if (header.equals(headers[0])) {
				return GUIFactory.DECIMAL_FORMATTER_00;
			} else if (header.equals(headers[1])) {
				return GUIFactory.DECIMAL_FORMATTER_00;
			} else if (header.equals(headers[2])) {
				return GUIFactory.DECIMAL_FORMATTER_00;
			} else if (header.equals(headers[3])) {
				return GUIFactory.DECIMAL_FORMATTER_00;
			} else if (header.equals(headers[4])) {
				return GUIFactory.DECIMAL_FORMATTER_00;
			} else if (header.equals(headers[5])) {
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			return null;
		}

		@Override
		public String getStringForRow(int row) {
			return "";
		}

		@Override
		public int getRowCount() {
			// One row per depth point of the pair.
			return cotationResults.length;
		}

		@Override
		public int getColumnCount() {
			return headers.length;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return headers[columnIndex];
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Every column is declared Double, including depth.
			return Double.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return cotationResults[rowIndex].getX();
			} else if (columnIndex == 1) {
				return cotationResults[rowIndex].getTr();
			} else if (columnIndex == 2) {
				return cotationResults[rowIndex].getMr();
			} else if (columnIndex == 3) {
				return cotationResults[rowIndex].getRatiox();
			} else if (columnIndex == 4) {
				return cotationResults[rowIndex].getRatioy();
			} else if (columnIndex == 5) {
				return cotationResults[rowIndex].getRatioz();
			}
			return null;
		}
	}

	/**
	 * Axial per-depth table: z and the settlements from GP03, friction and Nz from GP04, matched
	 * row by row.
	 */
	private class ExcelTableModel2 extends ReadOnlyDirectTableModel {
		private final GP03Decoder.CotationResult[] cotationResults03;
		private final GP04Decoder.CotationResult[] cotationResults04;
		private final String[] headers, tooltips;

		private ExcelTableModel2(int pileIndex,
				GP03Decoder.CotationResult[] cotationResults03,
				GP04Decoder.CotationResult[] cotationResults04) {
			this.cotationResults03 = cotationResults03;
			this.cotationResults04 = cotationResults04;
			// The friction header names follow advanced mode, as in the charts.
			headers = new String[] {
				Resource.getLabel("pieu")+' '+(pileIndex+1)+" - z", "uz", "ys",
				variant.isAdvancedMode()?"Fmob":"fmob", variant.isAdvancedMode()?"Qs":"qs", "Nz"
			};
			tooltips = new String[] {
				Resource.getLabel("profondeur_repere_local_pieu")+' '+(pileIndex+1),
				Resource.getLabel("tassement_axial_pieu"),
				Resource.getLabel("tassement_sol_z"),
				Resource.getLabel("frottement_lateral_mobilise"),
				Resource.getLabel("frottement_lateral_limite"),
				Resource.getLabel("effort_axial")
			};
		}

		@Override
		public String[] getTooltips() {
			return tooltips;
		}

		@Override
		public Formatter getFormatterFor(String header) {
			if (header.equals(headers[0])) {
				return GUIFactory.DECIMAL_FORMATTER_00;
			} else if (header.equals(headers[1])) {
				// The settlement columns use scientific format; the others use two decimals.
				return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
			} else if (header.equals(headers[2])) {
				return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
			} else if (header.equals(headers[3])) {
				return GUIFactory.DECIMAL_FORMATTER_00;
			} else if (header.equals(headers[4])) {
				return GUIFactory.DECIMAL_FORMATTER_00;
			} else if (header.equals(headers[5])) {
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			return null;
		}

		@Override
		public String getStringForRow(int row) {
			return "";
		}

		@Override
		public int getRowCount() {
			return cotationResults03.length;
		}

		@Override
		public int getColumnCount() {
			return headers.length;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return headers[columnIndex];
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return Double.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return cotationResults03[rowIndex].getX();
			} else if (columnIndex == 1) {
				return cotationResults03[rowIndex].getU3();
			} else if (columnIndex == 2) {
				return cotationResults03[rowIndex].getGz3();
			} else if (columnIndex == 3) {
				// Columns 3 to 5 read the GP04 row at the same index as the GP03 row.
				return cotationResults04[rowIndex].getRz();
			} else if (columnIndex == 4) {
				return cotationResults04[rowIndex].getQsl();
			} else if (columnIndex == 5) {
				return cotationResults04[rowIndex].getNz();
			}
			return null;
		}
	}

	/**
	 * Lateral per-depth table: z, u1, u2, gz1 and gz2 from GP03, then M1, M2, T1 and T2 from GP04.
	 */
	private class ExcelTableModel1 extends ReadOnlyDirectTableModel {
		private final GP03Decoder.CotationResult[] cotationResults03;
		private final GP04Decoder.CotationResult[] cotationResults04;
		private final String[] headers, tooltips;

		private ExcelTableModel1(int pileIndex,
				GP03Decoder.CotationResult[] cotationResults03,
				GP04Decoder.CotationResult[] cotationResults04) {
			this.cotationResults03 = cotationResults03;
			this.cotationResults04 = cotationResults04;
			// The pile number goes into the depth header, as in the other two models.
			headers = new String[] {
				Resource.getLabel("pieu")+' '+(pileIndex+1)+" - z", "u1", "u2", "gz1", "gz2", "M1", "M2", "T1", "T2"
			};
			tooltips = new String[] {
				Resource.getLabel("profondeur_repere_local_pieu")+' '+(pileIndex+1),
				Resource.getLabel("fleche_pieu_x"),
				Resource.getLabel("fleche_pieu_y"),
				Resource.getLabel("deformee_sol_x"),
				Resource.getLabel("deformee_sol_y"),
				Resource.getLabel("moment_flechissant_x"),
				Resource.getLabel("moment_flechissant_y"),
				Resource.getLabel("effort_tranchant_x"),
				Resource.getLabel("effort_tranchant_y")
			};
		}

		@Override
		public String[] getTooltips() {
			return tooltips;
		}

		@Override
		public Formatter getFormatterFor(String header) {
			// The displacement columns 1 to 4 use scientific format; the force columns use two
			// decimals.
			if (header.equals(headers[0])) {
				return GUIFactory.DECIMAL_FORMATTER_00;
			} else if (header.equals(headers[1])) {
				return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
			} else if (header.equals(headers[2])) {
				return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
			} else if (header.equals(headers[3])) {
				return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
			} else if (header.equals(headers[4])) {
				return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
			} else if (header.equals(headers[5])) {
				return GUIFactory.DECIMAL_FORMATTER_00;
			} else if (header.equals(headers[6])) {
				return GUIFactory.DECIMAL_FORMATTER_00;
			} else if (header.equals(headers[7])) {
				return GUIFactory.DECIMAL_FORMATTER_00;
			} else if (header.equals(headers[8])) {
				return GUIFactory.DECIMAL_FORMATTER_00;
			}
			return null;
		}

		@Override
		public String getStringForRow(int row) {
			return "";
		}

		@Override
		public int getRowCount() {
			return cotationResults03.length;
		}

		@Override
		public int getColumnCount() {
			return headers.length;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return headers[columnIndex];
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return Double.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Columns 0 to 4 come from the GP03 row and columns 5 to 8 from the GP04 row at the
			// same index.
			if (columnIndex == 0) {
				return cotationResults03[rowIndex].getX();
			} else if (columnIndex == 1) {
				return cotationResults03[rowIndex].getU1();
			} else if (columnIndex == 2) {
				return cotationResults03[rowIndex].getU2();
			} else if (columnIndex == 3) {
				return cotationResults03[rowIndex].getGz1();
			} else if (columnIndex == 4) {
				return cotationResults03[rowIndex].getGz2();
			} else if (columnIndex == 5) {
				return cotationResults04[rowIndex].getM1();
			} else if (columnIndex == 6) {
				return cotationResults04[rowIndex].getM2();
			} else if (columnIndex == 7) {
				return cotationResults04[rowIndex].getT1();
			} else if (columnIndex == 8) {
				return cotationResults04[rowIndex].getT2();
			}
			return null;
		}
	}
}
