/*
 * Shows the computed results of one variant as four cards swapped by a CardLayout: a home card
 * with navigation buttons, a raw text report read from the result file, tables filled from the SCI
 * decoder, and a chart with one curve per load combination. The constructor builds every card up
 * front. The table columns, their names and the chart series all take their count from the same
 * EC7 test, so they stay aligned with the decoder's Qu indices. actionPerformed switches cards by
 * comparing the event source with the stored buttons, returnToDataInput reuses that path, and
 * getResultImages renders a resized copy of the chart for export.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.event.CaretListenerWithArguments;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.FondprofResultManager;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.FondprofSCIDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.FondprofResult1TableModel;
import evrilio.foxta.gui.tablemodel.FondprofResult2TableModel;
import evrilio.foxta.gui.tablemodel.FondprofResult3TableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

public class FondprofResultPanel extends AbstractResultPanel<FondprofVariant> {

	/**
	 * Card names used both when the cards are added and when actionPerformed shows one, so each
	 * constant must stay distinct from the other three.
	 */
	private static final String _ACCUEIL = "ACCUEIL";

	private static final String _BRUTS = "BRUTS";

	private static final String _COURBES = "COURBES";

	private static final String _TABLEAUX = "TABLEAUX";

	/**
	 * Home-card buttons that open the raw text, table and chart cards; actionPerformed tells them
	 * apart by reference identity, so they are kept as fields.
	 */
	private final JButton _jbResultatsBruts;

	private final JButton _jbTableauxBruts;

	private final JButton _jbCoupes;

	private final JButton _jbRetourDonnees;

	/**
	 * One return button per sub-card; all three lead to the same branch in actionPerformed and
	 * show the home card.
	 */
	private final JButton _jbRetourAccueilFromBruts;

	private final JButton _jbRetourAccueilFromCoupes;

	private final JButton _jbRetourAccueilFromTableaux;

	private final CurvePanel _jpCourbe;

	private final XTable _table;

	/**
	 * Kept as a field because the copy buttons and the caret listener, built later in the
	 * constructor, act on it.
	 */
	private final TextArea jta;

	/**
	 * Palettes indexed by series count minus one: row k holds k+1 colours running from blue to
	 * red, so curves fan out over the same range whatever their number. The rows cover one to ten
	 * series.
	 */
	private static final Color[][] COLORS = {{Color.BLUE},
			{Color.BLUE, Color.RED},
			{Color.BLUE, Color.GREEN, Color.RED},
			{Color.BLUE, Color.GREEN, new Color(255, 225, 0), Color.RED},
			{Color.BLUE, new Color(0, 139, 209), Color.GREEN, new Color(255, 225, 0), Color.RED},
			{Color.BLUE, new Color(0, 139, 209), Color.GREEN, new Color(255, 225, 0), Color.RED,
					Color.RED.darker()},
			{Color.BLUE, new Color(0, 139, 209), Color.GREEN, new Color(255, 225, 0), new Color(255, 136, 0),
					Color.RED, Color.RED.darker()},
			{Color.BLUE, new Color(0, 139, 209), new Color(0, 199, 136), Color.GREEN, new Color(255, 225, 0),
					new Color(255, 136, 0), Color.RED, Color.RED.darker()},
			{Color.BLUE, new Color(0, 139, 209), new Color(0, 199, 136), Color.GREEN, new Color(196, 255, 0),
					new Color(255, 225, 0), new Color(255, 136, 0), Color.RED, Color.RED.darker()},
			{Color.BLUE, new Color(0, 139, 209), new Color(0, 199, 136), Color.GREEN, new Color(196, 255, 0),
					new Color(255, 225, 0), new Color(255, 136, 0), Color.RED, Color.RED.darker(),
					Color.MAGENTA.darker()},};

	/**
	 * Builds every card before the panel is shown, so the result file and the decoder are read
	 * once here and never again.
	 */
	public FondprofResultPanel(FondprofVariant variant, DecoderSet files2) {
		super(variant);

		JLabel jlTitre = new JLabel(Resource.getLabel("affichage_resultats"));
		jlTitre.setFont(new Font("Tahoma", Font.PLAIN, 28));
		jlTitre.setPreferredSize(new Dimension(200, 40));
		jlTitre.setMaximumSize(new Dimension(200, 40));

		// Header text joins the module's varianted thing, the quoted variant identifier, and the
		// time since the calculation with its date.
		JLabel jlResultatsAGauche = new JLabel(variant.getEnclosingModule().getVariantedThing() + " \""
				+ variant.getIdentifier() + "\"" + " - " + Resource.getLabel("calcule") + " : "
				+ getResultsTimeAgoString() + " (" + getResultsDateString() + ")");
		jlResultatsAGauche.setFont(new Font("Tahoma", Font.BOLD, 12));

		_jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2F),
				null, null);
		_jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
		_jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
		_jbRetourDonnees.addActionListener(this);

		JPanel jpRetour = new JPanel();
		jpRetour.add(_jbRetourDonnees);

		JPanel jpNord = new JPanel(new BorderLayout());
		jpNord.add(jpRetour, BorderLayout.EAST);
		jpNord.add(jlResultatsAGauche, BorderLayout.CENTER);
		jpNord.add(jlTitre, BorderLayout.WEST);
		jpNord.setMaximumSize(new Dimension(2000, 40));
		jpNord.setPreferredSize(new Dimension(2000, 40));

		_jbResultatsBruts = GUIFactory.createButton("label_resultats_bruts",
				Images.BRUTS.getIcon(1.0F), "detail_label_resultats_bruts",
				new Dimension(200, 150));

		_jbResultatsBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbResultatsBruts.setHorizontalTextPosition(SwingConstants.CENTER);

		_jbTableauxBruts = GUIFactory.createButton("label_tableaux_bruts",
				Images.TABLEAU.getIcon(1.0F), "detail_label_tableaux_bruts",
				new Dimension(200, 150));

		_jbTableauxBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbTableauxBruts.setHorizontalTextPosition(SwingConstants.CENTER);

		JPanel jpBruts = new JPanel();
		jpBruts
				.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats_numeriques")));
		jpBruts.add(_jbResultatsBruts);
		jpBruts.add(_jbTableauxBruts);

		_jbCoupes = GUIFactory.createButton("label_coupes_fondprof", Images.COURBES.getIcon(1.0F),
				"detail_label_coupes_fondprof", new Dimension(200, 150));
		_jbCoupes.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbCoupes.setHorizontalTextPosition(SwingConstants.CENTER);

		JPanel jpCoupes = new JPanel();
		jpCoupes.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("graphes")));
		jpCoupes.add(_jbCoupes);

		_jbResultatsBruts.addActionListener(this);
		_jbTableauxBruts.addActionListener(this);
		_jbCoupes.addActionListener(this);

		JPanel accueilPanel = new JPanel();
		accueilPanel.setLayout(new BoxLayout(accueilPanel, BoxLayout.PAGE_AXIS));

		accueilPanel.add(jpNord);

		accueilPanel.add(jpBruts);

		accueilPanel.add(jpCoupes);

		JPanel brutsPanel = new JPanel(new BorderLayout());

		String texteResultats = "";
		try {
			// Reads the RESU result stream with the main frame's current language. If it fails, an
			// error dialog appears and texteResultats keeps its initial value, so the raw card
			// still opens, only with no report.
			AsciiLecteurBrut zeLecteur = new AsciiLecteurBrut(variant.getResultManager().getResultFileInputStream(FondprofResultManager.RESU),
					MainFrame.getMainFrame().getManager().getLangue(), variant);
			texteResultats = zeLecteur.getChaine();

		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_survenue_lors_acces_fichier_")+ "\n"
							+ e.toString(), Resource.getLabel("erreur_lors_acces_fichier"), JOptionPane.ERROR_MESSAGE);
		}

		jta = new TextArea();
		jta.setEditable(false);
		jta.setLineWrap(true);
		jta.setWrapStyleWord(true);
		jta.setText(texteResultats);
		jta.setBackground(GUIConstants.VERT_PALE);

		JPanel brutsNordPanel = new JPanel(new BorderLayout());
		_jbRetourAccueilFromBruts = GUIFactory.createButton("retour_accueil", Images.RETOUR
				.getIcon(0.2F), null, null);
		_jbRetourAccueilFromBruts.addActionListener(this);
		brutsNordPanel.add(_jbRetourAccueilFromBruts, BorderLayout.EAST);

		JButton btnCopier = GUIFactory.createButton("copier");
		btnCopier.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Copies the whole text while leaving the caret and selection where the user put
				// them, then hands focus back to the text area.
				jta.copyTextWithoutAlterCursor();
				jta.requestFocusInWindow();
			}
		});

		JButton btnCopierSelection = GUIFactory.createButton("copier_juste_selection");
		btnCopierSelection.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jta.copy();
				jta.requestFocusInWindow();
			}
		});

		// on doit pouvoir copier la selection uniquement si on selectionne
		jta.addCaretListener(new CaretListenerWithArguments(btnCopierSelection) {
			// Runs on every caret move, so the selection-copy button is enabled exactly while some
			// text is selected.
			public void caretUpdate(CaretEvent e) {
				((JButton) getArgument(0)).setEnabled(jta.getSelectedText() != null);
			}
		});
		// No caret event fires before the first user action, so the button must start disabled by
		// hand.
		btnCopierSelection.setEnabled(false);

		JPanel jpBoutons = new JPanel();
		jpBoutons.add(btnCopier);
		jpBoutons.add(btnCopierSelection);
		brutsNordPanel.add(jpBoutons, BorderLayout.WEST);

		brutsPanel.add(GUIFactory.createWheelFastScrollPane(jta, 20, 30), BorderLayout.CENTER);
		brutsPanel.add(brutsNordPanel, BorderLayout.NORTH);

		JPanel tableauxPanel = new JPanel(new BorderLayout());

		// Columns come from createDonneesTable and their headers from createNomsCombis; both use
		// the same combination count and order, so the i-th Qu column gets the i-th name.
		List2<double[]> donnees = createDonneesTable(files2.getDecoder(FondprofSCIDecoder.class));

		String[] nomCombis = createNomsCombis();

		FondprofResult3TableModel model = new FondprofResult3TableModel(donnees, nomCombis);
		_table = new XTable(model);

		// The renderer receives the model so it can format each Double column by the model's own
		// rules.
		_table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));

		JScrollPane jspTable = GUIFactory.createWheelFastScrollPane(_table, 20, 30);

		JPanel jpResultats = new JPanel(new BorderLayout());
		jpResultats.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource
				.getLabel("resultats")));
		jpResultats.add(jspTable, BorderLayout.CENTER);

		tableauxPanel.add(jpResultats, BorderLayout.CENTER);

		// The two parameter lines that head the SCI file, above the results by depth.
		final FondprofSCIDecoder sciDecoder = files2.getDecoder(FondprofSCIDecoder.class);
		JPanel jpParametres = new JPanel();
		jpParametres.setLayout(new BoxLayout(jpParametres, BoxLayout.PAGE_AXIS));
		// Each of the two lines becomes its own single-row table, stacked vertically above the
		// depth results.
		jpParametres.add(createParameterTable(new FondprofResult1TableModel(sciDecoder.getPremiereLigne())));
		jpParametres.add(createParameterTable(new FondprofResult2TableModel(sciDecoder.getDeuxiemeLigne())));
		tableauxPanel.add(jpParametres, BorderLayout.NORTH);

		JButton exporter = GUIFactory.createButton("exporter");
		exporter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new wizard is created on each click and exports only the depth-results table,
				// not the two parameter tables.
				new TableExportWizard("resultats_fondprof", false, new JComponent[] {_table});
			}
		});

		_jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR
				.getIcon(0.2F), null, null);
		_jbRetourAccueilFromTableaux.addActionListener(this);

		JPanel jpBoutonsTableaux = new JPanel();
		jpBoutonsTableaux.setLayout(new BoxLayout(jpBoutonsTableaux, BoxLayout.LINE_AXIS));
		jpBoutonsTableaux.add(Box.createHorizontalGlue());
		jpBoutonsTableaux.add(exporter);
		jpBoutonsTableaux.add(Box.createHorizontalStrut(5));
		jpBoutonsTableaux.add(_jbRetourAccueilFromTableaux, BorderLayout.EAST);
		jpBoutonsTableaux.add(Box.createHorizontalStrut(5));

		JPanel panelTableaux = new JPanel();
		panelTableaux.setLayout(new BoxLayout(panelTableaux, BoxLayout.PAGE_AXIS));
		panelTableaux.add(jpBoutonsTableaux);
		panelTableaux.add(Box.createVerticalStrut(5));
		panelTableaux.add(tableauxPanel);
		panelTableaux.add(Box.createVerticalGlue());

		Result2D[] r2ds = createDonneesCourbes(files2.getDecoder(FondprofSCIDecoder.class));

		_jpCourbe = new CurvePanel(Resource.getLabel("comportement_vis_a_vis_combinaisons"), Resource.getLabel("capacite_pieu")
				+ " (kN)", Resource.getLabel("cote2") + " (m)", r2ds, ChartInfoBuilder
				.instance().setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());

		_jpCourbe.setMinMaxVisible(false);
		// Ten strokes are supplied, one for each series of the longest palette row.
		_jpCourbe.setSeriesStrokes(LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE,
				LINE_STROKE, LINE_STROKE, LINE_STROKE, LINE_STROKE);

		// Picks the palette row matching the curve count; with three combinations this reads
		// COLORS[2], giving blue, green and red.
		_jpCourbe.setSeriesPaints(COLORS[r2ds.length - 1]);

		JButton btExporterVersImage = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_courbes");

		btExporterVersImage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Same wizard as for the tables, here exporting the chart panel.
				new TableExportWizard("export_courbes", false, new JComponent[] {_jpCourbe});
			}
		});

		_jbRetourAccueilFromCoupes = GUIFactory.createButton("retour_accueil", Images.RETOUR
				.getIcon(0.2F), null, null);
		_jbRetourAccueilFromCoupes.addActionListener(this);

		JPanel boutonsPanel = new JPanel();
		boutonsPanel.add(btExporterVersImage);

		JPanel coupesCourbePanel = new JPanel(new BorderLayout());
		JPanel pourRetourAccueil = new JPanel(new BorderLayout());

		coupesCourbePanel.add(_jpCourbe, BorderLayout.CENTER);

		JPanel panelNord = new JPanel(new BorderLayout());
		panelNord.add(boutonsPanel, BorderLayout.CENTER);
		panelNord.add(_jbRetourAccueilFromCoupes, BorderLayout.EAST);
		pourRetourAccueil.add(coupesCourbePanel, BorderLayout.CENTER);
		pourRetourAccueil.add(panelNord, BorderLayout.NORTH);

		// Cards are registered under the constants, in the order home, chart, raw text, tables.
		setLayout(new CardLayout());

		add(accueilPanel, _ACCUEIL);
		add(pourRetourAccueil, _COURBES);
		add(brutsPanel, _BRUTS);
		add(panelTableaux, _TABLEAUX);

		((CardLayout) getLayout()).show(this, "_" + _ACCUEIL);
	}

	/**
	 * @return the one-row table of the model, as high as its header and its row
	 */
	private static JScrollPane createParameterTable(DirectTableModel model) {
		// Height is the header plus one row plus 4 pixels of margin; with a 20-pixel header and
		// 16-pixel rows, the preferred height is 40.
		XTable table = new XTable(model);
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(100, table.getTableHeader().getPreferredSize().height + table.getRowHeight() + 4));
		return scrollPane;
	}

	/**
	 * Builds one series per combination. Outside EC7 the count and names come from the variant's
	 * coefficient set; under EC7 they come from the EC7Combination constants in declaration order.
	 * Each series pairs decoder Qu(i) with the shared Z array, so all curves use the same
	 * elevations.
	 */
	private Result2D[] createDonneesCourbes(FondprofSCIDecoder fondprofSCIDecoder) {

		if (!variant.getCadreCalcul().isEC7()) {

			Result2D[] result = new Result2D[variant.getCoefficientSet().getCombinationsCount()];

			double[] cotes = fondprofSCIDecoder.getZ();

			for (int i = 0; i < variant.getCoefficientSet().getCombinationsCount(); i++) {
				result[i] = new DefaultResult2D(variant.getCoefficientSet().getNom(i), fondprofSCIDecoder.getQu(i), cotes, "kPa",
						"m");
			}

			return result;
		} else {
			Result2D[] result = new Result2D[EC7Combination.values().length];

			double[] cotes = fondprofSCIDecoder.getZ();

			for (int i = 0; i < EC7Combination.values().length; i++) {
				result[i] = new DefaultResult2D(EC7Combination.values()[i].toString(), fondprofSCIDecoder.getQu(i), cotes,
						"kPa", "m");
			}

			return result;
		}
	}

	/**
	 * Column order is Z, Qs, Qp, unweighted Qs, unweighted Qp, then one Qu array per combination.
	 * With three combinations the list holds eight arrays, and the table model relies on this
	 * order.
	 */
	private List2<double[]> createDonneesTable(FondprofSCIDecoder fondprofSCIDecoder) {
		List2<double[]> ld = new SmartList<double[]>();

		ld.add(fondprofSCIDecoder.getZ());
		ld.add(fondprofSCIDecoder.getQs());
		ld.add(fondprofSCIDecoder.getQp());
		ld.add(fondprofSCIDecoder.getQSnonPonderee());
		ld.add(fondprofSCIDecoder.getQPnonPonderee());

		if (!variant.getCadreCalcul().isEC7()) {
			for (int i = 0; i < variant.getCoefficientSet().getCombinationsCount(); i++) {
				ld.add(fondprofSCIDecoder.getQu(i));
			}
		} else {
			for (int i = 0; i < EC7Combination.values().length; i++) {
				ld.add(fondprofSCIDecoder.getQu(i));
			}
		}

		return ld;
	}

	/**
	 * Must follow the same branch and index order as createDonneesTable and createDonneesCourbes,
	 * or table headers would label the wrong Qu column.
	 */
	private String[] createNomsCombis() {

		String[] nomCombis;

		if (!variant.getCadreCalcul().isEC7()) {
			nomCombis = new String[variant.getCoefficientSet().getCombinationsCount()];

			for (int i = 0; i < variant.getCoefficientSet().getCombinationsCount(); i++) {
				nomCombis[i] = variant.getCoefficientSet().getNom(i);
			}
		} else {
			nomCombis = new String[EC7Combination.values().length];

			for (int i = 0; i < EC7Combination.values().length; i++) {
				nomCombis[i] = EC7Combination.values()[i].toString();
			}
		}

		return nomCombis;
	}

	@Override
	public BufferedImage[] getResultImages(ResultType type) {
		// Works on a copy so resizing for export leaves the on-screen chart untouched; the
		// requested type is not used and the result is always a single image.
		CurvePanel curvePanel = _jpCourbe.getClone();
		curvePanel.setChartSize(new Dimension(996, 596));

		// Dimensions are read after setChartSize, so the image takes the clone's size after the
		// 996 by 596 chart size is applied.
		BufferedImage bi = new BufferedImage(curvePanel.getWidth(), curvePanel.getHeight(),
				BufferedImage.TYPE_4BYTE_ABGR_PRE);
		Graphics2D g2d = bi.createGraphics();
		// The premultiplied ABGR image starts fully transparent, so a white background is painted
		// before the chart.
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
		curvePanel.paint(g2d);
		g2d.dispose();

		return new BufferedImage[] {bi};
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// Sources are compared by reference to the button fields, so only buttons built in the
		// constructor are recognised.
		Object source = ae.getSource();

		if (source == _jbRetourAccueilFromBruts || source == _jbRetourAccueilFromCoupes
				|| source == _jbRetourAccueilFromTableaux) {

			((CardLayout) getLayout()).show(this, _ACCUEIL);
			// Only the return to the home card asks the main frame to refresh its graphics.
			MainFrame.getMainFrame().updateGraphics();

		} else if (source == _jbResultatsBruts) {
			((CardLayout) getLayout()).show(this, _BRUTS);

		} else if (source == _jbCoupes) {
			((CardLayout) getLayout()).show(this, _COURBES);

		} else if (source == _jbTableauxBruts) {
			((CardLayout) getLayout()).show(this, _TABLEAUX);
		} else if (source == _jbRetourDonnees) {
			// The same request is sent either to the right or to the left pane depending on where
			// the main frame holds this panel, always with the argument 20.
			if (MainFrame.getMainFrame().isADroite(this))
				MainFrame.getMainFrame().changePanelDroit(20);
			else
				MainFrame.getMainFrame().changePanelGauche(20);
		}
	}

	@Override
	public void returnToDataInput() {
		// Simulating the click runs actionPerformed, so callers get the same side-dependent switch
		// as the on-screen button.
		_jbRetourDonnees.doClick();
	}
}
