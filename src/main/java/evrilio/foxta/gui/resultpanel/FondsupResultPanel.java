/*
 * Builds a result viewer for a foundation variant as a stack of CardLayout cards: a home card with
 * a title strip and four large buttons, and table cards that each show result tables. Each home
 * button flips the layout to its named card. Table cards built with a return button flip back to
 * the home card. createTableResultPanel wraps a table model in a titled, scrolled table with an
 * export button, an optional return button and an optional component on the left of its header.
 * The seismic card is added only under the EC7 framework, which is also required to enable its
 * button.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.FondsupResultTableModelSupplier;
import evrilio.foxta.gui.wizard.TableExportWizard;

public class FondsupResultPanel extends AbstractResultPanel<FondsupVariant> {

	/**
	 * Each name is the key a card is added under and later shown by; an add and its show calls
	 * must use the same string, since CardLayout.show with an unknown name does nothing.
	 */
	private final static String _ACCUEIL = "ACCUEIL";

	/**
	 * _TABLEAUX01 names the synthesis card, which stacks three tables; _TABLEAUX02 names the soil
	 * profile card.
	 */
	private final static String _TABLEAUX01 = "TABLEAUX01";
	private final static String _TABLEAUX02 = "TABLEAUX02";

	/**
	 * _TABLEAUX05 names the equivalent stiffness card; _TABLEAUX06 names the seismic bearing card,
	 * which exists only under EC7.
	 */
	private final static String _TABLEAUX05 = "TABLEAUX05";
	private final static String _TABLEAUX06 = "TABLEAUX06";

	/**
	 * Kept as a field so returnToDataInput can fire its listener through doClick.
	 */
	private final JButton _jbRetourDonnees;

	public FondsupResultPanel(FondsupVariant variante, DecoderSet decoders) {

		super(variante);

		JLabel jlTitre = new JLabel(Resource.getLabel("affichage_resultats"));
		jlTitre.setFont(new Font("Tahoma", Font.PLAIN, 28));
		jlTitre.setPreferredSize(new Dimension(200, 40));
		jlTitre.setMaximumSize(new Dimension(200, 40));

		// The info line joins the enclosing module's varianted thing, the quoted variant
		// identifier, and the computation time, both relative and absolute, taken from the base
		// class.
		JLabel jlInfoCalcul = new JLabel(variante.getEnclosingModule().getVariantedThing() + " \""
				+ variante.getIdentifier() + "\" - " + Resource.getLabel("calcule") + " : " + getResultsTimeAgoString()
				+ " (" + getResultsDateString() + ")");
		jlInfoCalcul.setFont(new Font("Tahoma", Font.BOLD, 12));

		_jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f), null, null);
		_jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
		_jbRetourDonnees.setMaximumSize(new Dimension(150, 22));

		// The main frame is asked which side this panel sits on, and only that side's panel is
		// switched; 20 is passed through unchanged.
		_jbRetourDonnees.addActionListener(e -> {

			if (MainFrame.getMainFrame().isADroite(this)) {
				MainFrame.getMainFrame().changePanelDroit(20);
			} else {
				MainFrame.getMainFrame().changePanelGauche(20);
			}

		});

		JPanel jpRetour = new JPanel();
		jpRetour.add(_jbRetourDonnees);

		JPanel jpTitre = new JPanel(new BorderLayout());
		jpTitre.add(jpRetour, BorderLayout.EAST);
		jpTitre.add(jlInfoCalcul, BorderLayout.CENTER);
		jpTitre.add(jlTitre, BorderLayout.WEST);
		// A 2000-wide, 40-high maximum lets the strip stretch sideways while keeping it from
		// growing in height inside the home card's vertical BoxLayout.
		jpTitre.setMaximumSize(new Dimension(2000, 40));
		jpTitre.setPreferredSize(new Dimension(2000, 40));

		// panel des boutons de résultats

		JPanel jpResultats = new JPanel();
		jpResultats.setBorder(
				BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats_numeriques")));

		// boutons

		JButton jbProfil = GUIFactory.createButton("profil_terrain_sous_fondation", Images.TABLEAU.getIcon(1), "profil_terrain_sous_fondation", new Dimension(200, 150));
		jbProfil.setVerticalTextPosition(SwingConstants.BOTTOM);
		jbProfil.setHorizontalTextPosition(SwingConstants.CENTER);
		jpResultats.add(jbProfil);
		jbProfil.addActionListener(ev -> ((CardLayout) FondsupResultPanel.this.getLayout()).show(FondsupResultPanel.this, _TABLEAUX02));
		// Disabled when dimensioning data come from shearing properties. The profile card is still
		// added, so it only becomes unreachable from the home card.
		jbProfil.setEnabled(variante.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES);

		JButton jbSynthese = GUIFactory.createButton("synthese_resultats", Images.TABLEAU.getIcon(1), "synthese_resultats", new Dimension(200, 150));
		jbSynthese.setVerticalTextPosition(SwingConstants.BOTTOM);
		jbSynthese.setHorizontalTextPosition(SwingConstants.CENTER);
		jpResultats.add(jbSynthese);
		jbSynthese.addActionListener(ev -> ((CardLayout) FondsupResultPanel.this.getLayout()).show(FondsupResultPanel.this, _TABLEAUX01));

		JButton jbRaideurs = GUIFactory.createButton("raideurs_equivalentes", Images.TABLEAU.getIcon(1), "raideurs_equivalentes_fondation", new Dimension(200, 150));
		jbRaideurs.setVerticalTextPosition(SwingConstants.BOTTOM);
		jbRaideurs.setHorizontalTextPosition(SwingConstants.CENTER);
		jpResultats.add(jbRaideurs);
		jbRaideurs.addActionListener(ev -> ((CardLayout) FondsupResultPanel.this.getLayout()).show(FondsupResultPanel.this, _TABLEAUX05));

		JButton jbSeisme = GUIFactory.createButton("portance_sismique", Images.TABLEAU.getIcon(1), "verification_additionelle_portance_sismique",
				new Dimension(200, 150));
		jbSeisme.setVerticalTextPosition(SwingConstants.BOTTOM);
		jbSeisme.setHorizontalTextPosition(SwingConstants.CENTER);
		jpResultats.add(jbSeisme);
		jbSeisme.addActionListener(ev -> ((CardLayout) FondsupResultPanel.this.getLayout()).show(FondsupResultPanel.this, _TABLEAUX06));
		// Enabled only when the framework is EC7 and getEC85Check is true. Because the card itself
		// is added whenever the framework is EC7, an enabled button always has a card to show.
		jbSeisme
		.setEnabled(variante.getRegulatoryFramework() == RegulatoryFramework.EC7 && variante.getEC85Check());

		JPanel jpAccueil = new JPanel();
		jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
		jpAccueil.add(jpTitre);
		jpAccueil.add(jpResultats);

		JPanel jpTableaux = new JPanel();
		jpTableaux.setLayout(new BoxLayout(jpTableaux, BoxLayout.PAGE_AXIS));
		// The synthesis card stacks three tables built from models res01, res03 and res04. Only
		// the first gets a return button, so the card shows one return control, at its top.
		DirectTableModel model = FondsupResultTableModelSupplier.getRes01TableModel(variante);
		jpTableaux.add(
				this.createTableResultPanel(Resource.getLabel("synthese_resultats"), model, true, null));
		model = FondsupResultTableModelSupplier.getRes03TableModel(variante);

		jpTableaux.add(this.createTableResultPanel(Resource.getLabel("parametre_intermediare_calcul_portance"), model, false, null));
		model = FondsupResultTableModelSupplier.getRes04TableModel(variante);
		jpTableaux.add(this.createTableResultPanel(Resource.getLabel("parametre_intermediare_calcul_tassement"), model, false, null));

		// Both help buttons open an image dialog titled with the prettified label. Their holder
		// panels jpbR and jpbS become the left component of the stiffness and seismic card
		// headers.
		JButton infobut = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		infobut.addActionListener(ev -> GUIFactory.createImageDialog(MainFrame.getMainFrame(),
				Tools.convertToPretty(Resource.getLabel("raideurs_equivalentes_fondation")), false, Images.AIDE_FONDSUP_RESULTATS_RAIDEURS.getIcon(1.0f).getImage())
				);
		JPanel jpbR = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jpbR.add(infobut);

		JButton infobutS = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		infobutS.addActionListener(ev ->
		GUIFactory.createImageDialog(MainFrame.getMainFrame(), Tools.convertToPretty(Resource.getLabel("verification_additionelle_portance_sismique")), false,
				Images.AIDE_FONDSUP_RESULTATS_SEISME.getIcon(1.0f).getImage()));
		JPanel jpbS = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jpbS.add(infobutS);

		// CardLayout must be installed before the named adds below, because add(component, name)
		// hands the name to the current layout manager; the default panel layout ignores it, so
		// the cards would not be registered.
		setLayout(new CardLayout());

		add(jpAccueil, _ACCUEIL);
		add(jpTableaux, _TABLEAUX01);

		JPanel tabResPropre = this.createTableResultPanel(Resource.getLabel("profil_terrain_sous_fondation"),
				FondsupResultTableModelSupplier.getRes02TableModel(variante), true, null);
		add(tabResPropre, _TABLEAUX02);

		tabResPropre = this.createTableResultPanel(Resource.getLabel("raideurs_equivalentes_fondation"),
				FondsupResultTableModelSupplier.getRes05TableModel(variante), true, jpbR);
		add(tabResPropre, _TABLEAUX05);

		// Under any other framework no seismic card exists, matching the disabled seismic button.
		if (variante.getRegulatoryFramework() == RegulatoryFramework.EC7) {
			tabResPropre = this.createTableResultPanel(Resource.getLabel("verification_additionelle_portance_sismique"),
					FondsupResultTableModelSupplier.getRes06TableModel(variante), true, jpbS);
			add(tabResPropre, _TABLEAUX06);
		}

		((CardLayout) getLayout()).show(this, _ACCUEIL);

	}

	/**
	 * Returns a vertical box holding a header of at most 40 pixels, a 5-pixel gap, and the titled,
	 * scrolled table, followed by glue that absorbs spare height. The header's button row is
	 * right-aligned by leading glue, and c, when non-null, sits at the header's west edge.
	 */
	private JPanel createTableResultPanel(String titre, DirectTableModel tableModel, boolean affichageBoutonRetour,
			Component c) {

		XTable table = new XTable(tableModel);
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));

		JPanel jpTableauResultats = new JPanel(new BorderLayout());

		JScrollPane jsp = GUIFactory.createWheelFastScrollPane(table, 20, 30);

		JPanel jp = new JPanel(new BorderLayout());
		jp.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, titre));
		jp.add(jsp, BorderLayout.CENTER);
		jpTableauResultats.add(jp, BorderLayout.CENTER);

		// boutons

		JPanel jpBoutons = new JPanel();
		jpBoutons.setLayout(new BoxLayout(jpBoutons, BoxLayout.LINE_AXIS));
		jpBoutons.add(Box.createHorizontalGlue());

		JButton jbexport = GUIFactory.createButton("exporter");
		// A new export wizard is opened on this single table under the key "resultats_fondsup";
		// the wizard object is not kept.
		jbexport.addActionListener(
				e -> new TableExportWizard("resultats_fondsup", false, new JComponent[] { table }));

		jpBoutons.add(jbexport);
		jpBoutons.add(Box.createHorizontalStrut(5));

		// When requested, the return button shows the home card and then asks the main frame to
		// refresh its graphics.
		if (affichageBoutonRetour) {

			JButton jbretour = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);

			jbretour.addActionListener(e -> {
				((CardLayout) FondsupResultPanel.this.getLayout()).show(FondsupResultPanel.this, _ACCUEIL);
				MainFrame.getMainFrame().updateGraphics();
			});

			// In this BoxLayout row, add order sets position: export, then return, each followed
			// by a 5-pixel strut.
			jpBoutons.add(jbretour, BorderLayout.EAST);
			jpBoutons.add(Box.createHorizontalStrut(5));
		}

		JPanel jpEntete = new JPanel(new BorderLayout());
		jpEntete.add(jpBoutons, BorderLayout.CENTER);

		if (c != null) {
			jpEntete.add(c, BorderLayout.WEST);
		}
		jpEntete.setMaximumSize(new Dimension(10000, 40));

		JPanel jpContener = new JPanel();
		jpContener.setLayout(new BoxLayout(jpContener, BoxLayout.PAGE_AXIS));
		jpContener.add(jpEntete);
		jpContener.add(Box.createVerticalStrut(5));
		jpContener.add(jpTableauResultats);
		jpContener.add(Box.createVerticalGlue());

		return jpContener;
	}

	public void actionPerformed(ActionEvent e) {
	}

	public BufferedImage[] getResultImages(ResultType type) {
		return null;
	}

	/**
	 * doClick runs the same listener as a user click, so the left/right side check applies here
	 * too.
	 */
	public void returnToDataInput() {
		_jbRetourDonnees.doClick();
	}
}
