/*
 * Builds every view of a calculated pile result once, in the constructor, and stacks them as cards
 * on the panel itself, so switching views never rebuilds anything. The synthesis tables and the
 * curves read the decoders of the DecoderSet, while the raw tables come from
 * TaspieResultTableModelSupplier working from the variant. All navigation goes through the
 * CardLayout that the panel holds. Buttons and listeners find it with getLayout() only when
 * clicked, so they can be created before setLayout runs. Leaving the results always ends in
 * actionPerformed, whether a user clicks the return button or returnToDataInput clicks it in code.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.business.result.ResultFactory;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.file.TaspieRes04Decoder;
import evrilio.foxta.file.TaspieRes06Decoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.TaspieResultTableModelSupplier;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Result view of a TASPIE+ variant, a CardLayout of a home card and three cards opened by its
 * buttons: the synthesis tables (RES06), the tables of the result files RES01 to RES04, and the
 * curves along the pile and the loading curve. Each card has its export and return buttons.
 */
public class TaspieResultPanel extends AbstractResultPanel<TaspieVariant>
{
	/**
	 * Names under which the cards are added to the CardLayout. show() looks cards up by these same
	 * strings, so every button and return action uses these constants and not separate literals.
	 */
	private static final String ACCUEIL = "ACCUEIL", SYNTHESE = "SYNTHESE", TABLEAUX = "TABLEAUX", COURBES = "COURBES";

	/**
	 * Kept as a field so that returnToDataInput can click it. That click sends the event through
	 * the same actionPerformed as a user click.
	 */
	private final JButton retourDonneesButton;

	/**
	 * @param variant the calculated variant
	 * @param decoders its decoded result files; the raw tables are read again by
	 *            TaspieResultTableModelSupplier
	 */
	public TaspieResultPanel(final TaspieVariant variant, final DecoderSet decoders)
	{
		super(variant);
		final JLabel titre = new JLabel(Resource.getLabel("affichage_resultats"));
		titre.setFont(new Font("Tahoma", Font.PLAIN, 28));
		titre.setPreferredSize(new Dimension(200, 40));
		// The header text names the variant and tells how long ago, and at what date, its results
		// were computed, using date helpers inherited from the parent panel.
		final JLabel info = new JLabel(variant.getEnclosingModule().getVariantedThing() + " \"" + variant.getIdentifier() + "\" - "
				+ Resource.getLabel("calcule") + " : " + getResultsTimeAgoString() + " (" + getResultsDateString() + ")");
		info.setFont(new Font("Tahoma", Font.BOLD, 12));
		// The panel itself is this button's listener, so actionPerformed serves only this button.
		// The card, export and return buttons each use their own lambdas.
		retourDonneesButton = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f), null, null);
		retourDonneesButton.addActionListener(this);
		final JPanel jpNord = new JPanel(new BorderLayout());
		jpNord.add(titre, BorderLayout.WEST);
		jpNord.add(info, BorderLayout.CENTER);
		jpNord.add(retourDonneesButton, BorderLayout.EAST);
		// Caps the header height at 40 pixels, so the PAGE_AXIS BoxLayout of the home card does
		// not stretch it into the free vertical space.
		jpNord.setMaximumSize(new Dimension(2000, 40));

		final JPanel numPanel = new JPanel();
		numPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats_numeriques")));
		numPanel.add(createCardButton("synthese_resultats", Images.TABLEAU, SYNTHESE));
		numPanel.add(createCardButton("label_tableaux_bruts", Images.TABLEAU, TABLEAUX));
		final JPanel graphPanel = new JPanel();
		graphPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("graphes")));
		graphPanel.add(createCardButton("courbes", Images.COURBES_V, COURBES));
		final JPanel accueil = new JPanel();
		accueil.setLayout(new BoxLayout(accueil, BoxLayout.PAGE_AXIS));
		accueil.add(jpNord);
		accueil.add(numPanel);
		accueil.add(graphPanel);

		// synthesis: the six tables of RES06
		final XTable[] synthese = TaspieResultSynthesis.getExportableTableModels(decoders.getDecoder(TaspieRes06Decoder.class), variant);
		// Zero rows in GridLayout means as many rows as needed over two columns, so six tables
		// give three rows of two, 5 pixels apart.
		final JPanel syntheseTables = new JPanel(new GridLayout(0, 2, 5, 5));
		for (final XTable table : synthese)
		{
			syntheseTables.add(GUIFactory.createWheelFastScrollPane(table, 20, 30));
		}

		// raw tables of RES01 to RES04
		final DirectTableModel[] models = { TaspieResultTableModelSupplier.getRes01TableModel(variant), TaspieResultTableModelSupplier.getRes02TableModel(variant),
				TaspieResultTableModelSupplier.getRes03TableModel(variant), TaspieResultTableModelSupplier.getRes04TableModel(variant) };
		// Label keys of the raw tables, in the same order as models: titles[i] names models[i], so
		// both arrays must keep the same order and length.
		final String[] titles = { "taspie_resultats_elements", "taspie_resultats_le_long_du_pieu", "taspie_resultats_contraintes_sol", "courbe_chargement" };
		final JPanel rawTables = new JPanel();
		rawTables.setLayout(new BoxLayout(rawTables, BoxLayout.PAGE_AXIS));
		final XTable[] tables = new XTable[models.length];
		for (int i = 0; i < models.length; i++)
		{
			tables[i] = new XTable(models[i]);
			// Double cells get a renderer that formats them column by column from the model, in
			// place of the table's default rendering of Double.
			tables[i].setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(models[i]));
			final JPanel jp = new JPanel(new BorderLayout());
			jp.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel(titles[i])));
			jp.add(GUIFactory.createWheelFastScrollPane(tables[i], 20, 30), BorderLayout.CENTER);
			rawTables.add(jp);
		}

		// curves along the pile (RES02, RES03) and loading curve (RES04)
		final TaspieRes02Decoder res02 = decoders.getDecoder(TaspieRes02Decoder.class);
		final TaspieRes03Decoder res03 = decoders.getDecoder(TaspieRes03Decoder.class);
		final TaspieRes04Decoder res04 = decoders.getDecoder(TaspieRes04Decoder.class);
		// One row with as many columns as charts are added: the five charts below sit side by
		// side, each at the full height of the card.
		final JPanel curves = new JPanel(new GridLayout(1, 0));
		curves.add(createCurvePanel("tassements", "tassement_m", ResultFactory.createTassementImposeSol(res02)));
		curves.add(createCurvePanel("frottement_kpa", "frottement_kpa", ResultFactory.createFrottement(res02)));
		curves.add(createCurvePanel("effort_kn", "effort_kn", ResultFactory.createEffort(res02)));
		// The stress chart draws three RES03 series together on one chart, sharing the elevation
		// axis used by the other charts along the pile.
		curves.add(createCurvePanel("contrainte_kpa", "contrainte_kpa", ResultFactory.createSigmaV0(res03), ResultFactory.createSigmaVCalc(res03),
				ResultFactory.createSigmaVMax(res03)));
		// Built directly and not through createCurvePanel, because its vertical axis is settlement
		// and not elevation, and because it passes the extra true argument that createCurvePanel
		// does not.
		final CurvePanel chargement = new CurvePanel(Resource.getLabel("courbe_chargement"), Resource.getLabel("effort_kn"), Resource.getLabel("tassement_m"),
				new Result2D[] { ResultFactory.createCourbeChargementQtot(res04), ResultFactory.createCourbeChargementQp(res04),
						ResultFactory.createCourbeChargementQs(res04) },
				true, ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
		chargement.setMinMaxVisible(false);
		curves.add(chargement);

		// The layout is set only after every card's content exists. The names passed to add() are
		// the ones that show() later looks up.
		setLayout(new CardLayout());
		add(accueil, ACCUEIL);
		add(createCard(syntheseTables, synthese), SYNTHESE);
		add(createCard(rawTables, tables), TABLEAUX);
		// The curves panel is both the content and the only exported component, so the export
		// receives the five charts as one component, while the table cards export each XTable.
		add(createCard(curves, curves), COURBES);
		((CardLayout) getLayout()).show(this, ACCUEIL);
	}

	/** @return a home card button that shows the card */
	private JButton createCardButton(final String key, final Images image, final String card)
	{
		final JButton button = GUIFactory.createButton(key, image.getIcon(1.0f), key, new Dimension(200, 150));
		// Puts the text below the icon, centred, on the 200 by 150 pixel button.
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		// The layout is fetched when the button is clicked, not when the button is created,
		// because the buttons are made before setLayout(new CardLayout()) runs.
		button.addActionListener(event -> ((CardLayout) getLayout()).show(this, card));
		return button;
	}

	/** @return a curve chart of values along the pile, one series for each result */
	private static CurvePanel createCurvePanel(final String nameKey, final String xKey, final Result2D... results)
	{
		// Every chart built here uses elevation as its vertical axis and the value named by xKey
		// as its horizontal axis. All points can be selected, and the min/max display is turned
		// off.
		final CurvePanel panel = new CurvePanel(Resource.getLabel(nameKey), Resource.getLabel(xKey), Resource.getLabel("cote_m"), results,
				ChartInfoBuilder.instance().setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build());
		panel.setMinMaxVisible(false);
		return panel;
	}

	/** @return a card: export and return buttons above the content; the export takes the components */
	private JPanel createCard(final JComponent content, final JComponent... exported)
	{
		final JButton exporter = GUIFactory.createButton("exporter");
		// Each click opens a new wizard over the same components, captured when the card was
		// created.
		exporter.addActionListener(event -> new TableExportWizard("resultats_taspie", false, exported));
		final JButton retour = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
		retour.addActionListener(event -> {
			((CardLayout) getLayout()).show(this, ACCUEIL);
			// Asks the main frame to refresh its display once the home card is shown again.
			MainFrame.getMainFrame().updateGraphics();
		});
		final JPanel buttons = new JPanel();
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.LINE_AXIS));
		buttons.add(Box.createHorizontalGlue());
		buttons.add(exporter);
		buttons.add(Box.createHorizontalStrut(5));
		buttons.add(retour);
		buttons.setMaximumSize(new Dimension(10000, 40));
		final JPanel card = new JPanel(new BorderLayout());
		card.add(buttons, BorderLayout.NORTH);
		card.add(content, BorderLayout.CENTER);
		return card;
	}

	/** The TASPIE+ results give no image to print: the raw results are printed as text. */
	@Override
	public BufferedImage[] getResultImages(final ResultType resultType)
	{
		// Returns null and not an empty array, so callers that print images must handle null.
		return null;
	}

	/** The return button: back to the data on the side of the main frame that holds this panel. */
	@Override
	public void actionPerformed(final ActionEvent event)
	{
		// The panel that gets replaced is on the side of the main frame where this panel sits now.
		// Both branches pass the same value, 20, to the change call.
		if (MainFrame.getMainFrame().isADroite(this))
		{
			MainFrame.getMainFrame().changePanelDroit(20);
		}
		else
		{
			MainFrame.getMainFrame().changePanelGauche(20);
		}
	}

	@Override
	public void returnToDataInput()
	{
		// doClick fires the button's listeners, here actionPerformed, so a return started in code
		// takes the same path as a user click.
		retourDonneesButton.doClick();
	}
}
