package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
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
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

import org.jfree.data.Range;

import evrilio.common.ColoredTableCellRenderer;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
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
import evrilio.foxta.gui.tablemodel.GroupiePlusLoadChoiceResultTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusPileChoiceResultTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusPileHeadStressResultTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusSockLoadAndMoveResultTableModel;
import evrilio.foxta.gui.tablemodel.GroupieSockLoadTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

public class GroupiePlusResultPanel extends AbstractResultPanel<GroupieVariant> {

	private final JButton _jbRetourDonnees;

	private final JButton _jbChargementDeplacementSemelle;
	private final JButton _jbEffortsTetePieux;
	private final JButton _jbComportementLateralGraphiques;
	private final JButton _jbComportementAxialGraphiques;
	private final JButton _jbResultatsComplementairesGraphiques;

	private final JButton _jbRetourAccueilFromChargementDeplacementSemelle;
	private final JButton _jbRetourAccueilFromEffortsTetePieux;
	private final JButton _jbRetourAccueilFromComportementLateralGraphiques;
	private final JButton _jbRetourAccueilFromComportementAxialGraphiques;
	private final JButton _jbRetourAccueilFromResultatsComplementairesGraphiques;

	private final GP01Decoder gp01Decoder;

	private final GP02Decoder gp02Decoder;

	private final GP03Decoder gp03Decoder;

	private final GP04Decoder gp04Decoder;

	private final EXPDecoder expDecoder;

	private final SKFDecoder skfDecoder;

	private final XTable table1;
	private final XTable table2;

	private final CurvePanel[] comportementLateralCourbes;
	private final CurvePanel[] comportementAxialCourbes;
	private final CurvePanel[] resultatsComplementairesCourbes;

	private final JLabel u1MinLabel;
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

	private final JLabel u3MinLabel;
	private final JLabel u3MaxLabel;
	private final JLabel rzMinLabel;
	private final JLabel rzMaxLabel;
	private final JLabel nzMinLabel;
	private final JLabel nzMaxLabel;

	private final JLabel trMinLabel;
	private final JLabel trMaxLabel;
	private final JLabel mrMinLabel;
	private final JLabel mrMaxLabel;
	private final JLabel ratioxratioyratiozMinLabel;
	private final JLabel ratioxratioyratiozMaxLabel;

	private final Range xRange;
	private final Range u1u2gz1gz2Range;
	private final Range m1m2Range;
	private final Range t1t2Range;
	private final Range u3gz3Range;
	private final Range rzqsloqslRange;
	private final Range nzRange;
	private final Range trRange;
	private final Range mrRange;
	private final Range ratioxratioyratiozRange;

	private final XTable loadChoice1Table;
	private final GroupiePlusPileChoiceResultTableModel pileChoice1TableModel;
	private final XTable pileChoice1Table;
	private final JComboBox family1ComboBox;

	private final XTable loadChoice2Table;
	private final GroupiePlusPileChoiceResultTableModel pileChoice2TableModel;
	private final XTable pileChoice2Table;
	private final JComboBox family2ComboBox;

	private final XTable loadChoice3Table;
	private final GroupiePlusPileChoiceResultTableModel pileChoice3TableModel;
	private final XTable pileChoice3Table;
	private final JComboBox family3ComboBox;

	private final JPanel _jpPanelsResultatsGraphiques1;
	private final JPanel _jpPanelsResultatsGraphiques2;
	private final JPanel _jpPanelsResultatsGraphiques3;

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

	public GroupiePlusResultPanel(GroupieVariant variant, DecoderSet decoderSet) {
		super(variant);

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

		final JLabel titre = new JLabel(Resource.getLabel("affichage_resultats"));
		titre.setFont(new Font("Tahoma", Font.PLAIN, 28));
		titre.setPreferredSize(new Dimension(200, 40));
		titre.setMaximumSize(new Dimension(200, 40));

		JLabel lblCalculAppel = new JLabel(Resource.getLabel("calcule") + " : " + getResultsTimeAgoString() + " (" + getResultsDateString() + ")");
		lblCalculAppel.setFont(new Font("Tahoma", Font.BOLD, 12));

		_jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(.2f), null, null);
		_jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
		_jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
		_jbRetourDonnees.addActionListener(this);

		JPanel jpRetourDonnees = new JPanel();
		jpRetourDonnees.add(_jbRetourDonnees);

		JPanel jpStation = new JPanel(new BorderLayout());
		jpStation.add(jpRetourDonnees, BorderLayout.EAST);
		jpStation.add(lblCalculAppel, BorderLayout.CENTER);
		jpStation.add(titre, BorderLayout.WEST);
		jpStation.setMaximumSize(new Dimension(2000, 40));
		jpStation.setPreferredSize(new Dimension(2000, 40));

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

		JPanel accueilGroupePanel = new JPanel();
		accueilGroupePanel.setLayout(new BoxLayout(accueilGroupePanel, BoxLayout.PAGE_AXIS));
		accueilGroupePanel.add(jpStation);
		accueilGroupePanel.add(jpProprietesSol);
		accueilGroupePanel.add(jpGrapheTetePieux);

		/* résultats chargements et déplacements de la semelle */
		JPanel groupTablePanel1 = new JPanel(new BorderLayout());

		final GroupiePlusSockLoadAndMoveResultTableModel table1Model = new GroupiePlusSockLoadAndMoveResultTableModel(gp01Decoder);
		table1 = new XTable(table1Model);
		table1.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.CENTER));
		table1.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table1Model));

		JButton exporterTable1Btn = GUIFactory.createButton("exporter");
		exporterTable1Btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new TableExportWizard("resultats_groupie+", false, new JComponent[] { table1 });
			}

		});

		_jbRetourAccueilFromChargementDeplacementSemelle = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(.2f), null, null);
		_jbRetourAccueilFromChargementDeplacementSemelle.addActionListener(this);

		JButton aideTable1Btn = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f), "tip_btn_aide_groupie");
		aideTable1Btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false, Images.AIDE_GROUPIE_3.getIcon(1.0F).getImage());
			}
		});

		final JPanel tablePanel1 = new JPanel();
		tablePanel1.setLayout(new BoxLayout(tablePanel1, BoxLayout.LINE_AXIS));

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

		groupTablePanel1.add(new JScrollPane(table1, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
		groupTablePanel1.add(tablePanel1, BorderLayout.NORTH);

		/* résultats efforts en tête de pieux */
		JPanel groupTablePanel2 = new JPanel(new BorderLayout());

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
			final MINMAXDecoder decoder = decoderSet.getDecoder(MINMAXDecoder.class);
			final double[] min = decoder.getMin();
			final double[] max = decoder.getMax();
			/* z */
			xMin = min[0];
			xMax = max[0];
			/* u1 u2 gz1 gz2 */
			u1u2gz1gz2Min = Tools.min(new double[] { min[1], min[2], min[3], min[4] });
			u1u2gz1gz2Max = Tools.max(new double[] { max[1], max[2], max[3], max[4] });
			/* m1m2 */
			m1m2Min = Math.min(min[5], min[6]);
			m1m2Max = Math.max(max[5], max[6]);
			/* t1t2 */
			t1t2Min = Math.min(min[7], min[8]);
			t1t2Max = Math.max(max[7], max[8]);
			/* u3 gz3 */
			u3gz3Min = Math.min(min[9], min[10]);
			u3gz3Max = Math.max(max[9], max[10]);
			/* rz qs qsl */
			rzqsloqslMin = Tools.min(new double[] { min[11], min[12], -max[12] });
			rzqsloqslMax = Tools.max(new double[] { max[11], max[12], -min[12] });
			/* nz */
			nzMin = min[13];
			nzMax = max[13];
			/* trMin trMax mrMin mrMax */
			trMin = min[14];
			trMax = max[14];
			mrMin = min[15];
			mrMax = max[15];
			/* ratio x ratio y ratio z */
			ratioxratioyratiozMin = Tools.min(new double[] { min[16], min[17], min[18] });
			ratioxratioyratiozMax = Tools.max(new double[] { max[16], max[17], max[18] });
		}

		/* valeur de xMin et xMax */
		{
			double usedXMin;
			double usedXMax;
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
			if (usedXMin >= usedXMax) {
				usedXMax += 1.0;
			}
			if (usedXMin >= usedXMax) {
				usedXMin = -1.0E101;
			}
			Range range;
			try {
				range = new Range(usedXMin, usedXMax);
			} catch (IllegalArgumentException e) {
				range = new Range(0.0, 1.0);
			}
			xRange = range;
		}

		/* valeur de (u1u2)Min et (u1u2)Max */
		{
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
			comportementLateralCourbes[0] = new CurvePanel("", Resource.getLabel("fleche_m"), Resource.getLabel("profondeur_m_z"), new Result2D[] { new DefaultResult2D("1", new double[] {}, new double[] {}, "", ""), new DefaultResult2D("2", new double[] {}, new double[] {}, "", ""),
					new DefaultResult2D("3", new double[] {}, new double[] {}, "", ""), new DefaultResult2D("4", new double[] {}, new double[] {}, "", "") }, false, ChartInfoBuilder.instance().setXRange(u1u2gz1gz2Range).setYRange(xRange)
					.setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			comportementLateralCourbes[0].setSeriesPaints(Color.BLUE, Color.RED, Color.BLUE, Color.RED);
			comportementLateralCourbes[0].setSeriesStrokes(LINE_STROKE, LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
			comportementLateralCourbes[0].setMinMaxVisible(false);
			comportementLateralCourbes[0].setYInverted(true);
			comportementLateralCourbes[0].removeKeyLegend();
		}

		/* m1 m2 */
		{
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

		_jpPanelsResultatsGraphiques1 = new JPanel(new GridLayout(1, 3));

		/* u1 u2 gz1 gz2 */
		{
			JPanel jpPanelsResultatsGraphiquesContainer1 = new JPanel(new BorderLayout());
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

		final boolean advencedMode = variant.isAdvancedMode();

		/* table chargement */
		JPanel loadTableGroupPanel1 = new JPanel(new BorderLayout());
		loadChoice1Table = new XTable(new GroupiePlusLoadChoiceResultTableModel(gp01Decoder));
		loadChoice1Table.setDefaultRenderer(String.class, new GroupiePlusResultsColoredTableCellRenderer(comportementLateralCourbes[0], loadChoice1Table, new FoxtaRenderer(SwingConstants.CENTER)));

		loadChoice1Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		loadChoice1Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public synchronized void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				updateCurve1Panels(comportementLateralCourbes, loadChoice1Table.getSelectedRows(), pileChoice1Table.getSelectedRows(), pileChoice1TableModel.getFilteredPiles());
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

		family1ComboBox = getFamilyComboBox(variant);
		final JComboBox comboBox1 = family1ComboBox;
		family1ComboBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				pileChoice1Table.clearSelection();
				pileChoice1TableModel.setFamilyIndex(comboBox1.getSelectedIndex() - 1);
				pileChoice1Table.repaint();
				((JScrollPane) pileChoice1Table.getParent().getParent()).revalidate();
				try {
					pileChoice1Table.setRowSelectionInterval(0, 0);
				} catch (Exception e2) {
				}
			}
		});

		pileTableGroupPanel1.add(pileChoice1TableScrollPane, BorderLayout.CENTER);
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

		JButton printShot1 = new JButton(Images.PRINT_SHOT.getIcon(.31f));
		printShot1.setToolTipText(Resource.getLabel("tip_print_shot"));
		printShot1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				MainFrame.getMainFrame().getPrintShotManager().add(getCurve1PrintShot());
			}
		});

		nordJpGraphsPanel1.add(printShot1, BorderLayout.WEST);

		JButton exporterCourbes1Btn = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");
		exporterCourbes1Btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				new TableExportWizard("export_courbes", false, new JComponent[] { _jpPanelsResultatsGraphiques1 });
			}
		});

		JButton exporterCourbesExcel1Btn = GUIFactory.createButton(Images.VERS_EXCEL.getIcon(24), "tip_btn_exporter_courbes_excel");
		exporterCourbesExcel1Btn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				ExcelExportDialog excelExportDialog = new ExcelExportDialog(loadChoice1Table, pileChoice1Table, GroupiePlusResultPanel.this.variant);
				if (!excelExportDialog.isValidated()) {
					return;
				}
				int selectedLoads[];
				int selectedPiles[];
				if (excelExportDialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.SELECTION) {
					selectedLoads = loadChoice1Table.getSelectedRows();
					int selectedPilesIndex[] = pileChoice1Table.getSelectedRows();
					selectedPiles = new int[selectedPilesIndex.length];
					for (int i = 0; i < selectedPiles.length; i++) {
						selectedPiles[i] = Integer.parseInt((String) pileChoice1Table.getValueAt(selectedPilesIndex[i], 0)) - 1;
					}
				} else if (excelExportDialog.getExcelExportType() == ExcelExportDialog.ExcelExportType.ALL_LOADS) {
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
				GP03Decoder.CotationResult[][] gp03Results = gp03Decoder.getCotationResults(selectedCotations);
				GP04Decoder.CotationResult[][] gp04Results = gp04Decoder.getCotationResults(selectedCotations);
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
			comportementAxialCourbes[1] = new CurvePanel("", Resource.getLabel(variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa"), Resource.getLabel("profondeur_m_z"), new Result2D[] { new DefaultResult2D("1", new double[] {},
					new double[] {}, "", ""), new DefaultResult2D("2", new double[] {}, new double[] {}, "", ""), new DefaultResult2D("3", new double[] {}, new double[] {}, "", "") }, false, ChartInfoBuilder.instance().setXRange(rzqsloqslRange)
					.setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
			comportementAxialCourbes[1].setSeriesPaints(Color.BLUE, Color.RED, Color.RED);
			comportementAxialCourbes[1].setSeriesStrokes(LINE_STROKE, DASHED_STROKE, DASHED_STROKE);
			comportementAxialCourbes[1].setMinMaxVisible(false);
			comportementAxialCourbes[1].setYInverted(true);
			comportementAxialCourbes[1].removeKeyLegend();
		}

		/* nz */
		{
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
		loadChoice2Table = new XTable(new GroupiePlusLoadChoiceResultTableModel(gp01Decoder));
		loadChoice2Table.setDefaultRenderer(String.class, new GroupiePlusResultsColoredTableCellRenderer(comportementAxialCourbes[0], loadChoice2Table, new FoxtaRenderer(SwingConstants.CENTER)));
		loadChoice2Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		loadChoice2Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public synchronized void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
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

		loadChoice3Table = new XTable(new GroupiePlusLoadChoiceResultTableModel(gp01Decoder));

		loadChoice3Table.setDefaultRenderer(String.class, new GroupiePlusResultsColoredTableCellRenderer(resultatsComplementairesCourbes[0], loadChoice3Table, new FoxtaRenderer(SwingConstants.CENTER)));
		loadChoice3Table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		loadChoice3Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public synchronized void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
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

		setLayout(new CardLayout());

		add(accueilGroupePanel, "ACCUEIL");
		add(groupTablePanel1, "CHARGEMENT_DEPLACEMENT_SEMELLE");
		add(groupTablePanel2, "EFFORTS_TETE_PIEUX");
		add(comportementLateralPanel, "COMPORTEMENT_LATERAL");
		add(comportementAxialPanel, "COMPORTEMENT_AXIAL");
		add(resultatsComplemenairePanel, "RESULTATS_COMPLEMENTAIRES");

		try {
			loadChoice1Table.setRowSelectionInterval(0, 0);
			pileChoice1Table.setRowSelectionInterval(0, 0);

			loadChoice2Table.setRowSelectionInterval(0, 0);
			pileChoice2Table.setRowSelectionInterval(0, 0);

			loadChoice3Table.setRowSelectionInterval(0, 0);
			pileChoice3Table.setRowSelectionInterval(0, 0);
		} catch (IndexOutOfBoundsException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		((CardLayout) getLayout()).show(this, "ACCUEIL");
	}

}
