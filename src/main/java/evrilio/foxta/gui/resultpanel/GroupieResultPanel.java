/*
 * Builds a result viewer for a pile-group variant as three CardLayout cards: a home card with two
 * large buttons, a raw-results card with a text report read from the result file, and a table card
 * with per-pile results from the SCI decoder. The navigation buttons register this panel as their
 * listener. actionPerformed then picks a card, or leaves for data input, by comparing the event
 * source with each button field. The raw text is read once, in the constructor. If reading throws
 * an IOException, an error dialog is shown and the text stays empty. getResultTableModel exposes
 * the table's model only for the GROUPIE_TABLEAU type.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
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
import evrilio.common.Resource;
import evrilio.common.event.CaretListenerWithArguments;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.groupie.GroupieResultManager;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.GroupieSCIDecoder;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.GroupiePileResultTableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

public class GroupieResultPanel extends AbstractResultPanel<GroupieVariant> {

	/**
	 * Card keys: each must match between its add call and the show calls in actionPerformed.
	 */
	private final static String _ACCUEIL = "ACCUEIL";
	private final static String _BRUTS = "BRUTS";
	private final static String _TABLE = "TABLE";

	private final JButton _jbResultatsBruts;
	private final JButton _jbTable;
	private final JButton _jbRetourAccueilFromBruts;
	private final JButton _jbRetourAccueilFromTable;

	/**
	 * Kept as a field so actionPerformed can recognise it by identity and returnToDataInput can
	 * click it.
	 */
	private final JButton _jbRetourDonnees;

	private JPanel _jpPanelsResultats;
	private JButton _jbImpression;
	private XTable _table;
	/**
	 * A field, so the copy listeners and the caret listener below can reach the text area.
	 */
	private final TextArea jta;


	public GroupieResultPanel(GroupieVariant variante, DecoderSet decoders) {

		super(variante);

		JLabel jlTitre = new JLabel(Resource.getLabel("affichage_resultats"));
		jlTitre.setFont(new Font("Tahoma", Font.PLAIN, 28));
		jlTitre.setPreferredSize(new Dimension(200, 40));
		jlTitre.setMaximumSize(new Dimension(200, 40));

		JLabel jlInfoCalcul = new JLabel(variante.getEnclosingModule().getVariantedThing() + " \""
				+ variante.getIdentifier() + "\" - " + Resource.getLabel("calcule") + " : " + getResultsTimeAgoString()
				+ " (" + getResultsDateString() + ")");
		jlInfoCalcul.setFont(new Font("Tahoma", Font.BOLD, 12));

		_jbRetourDonnees = GUIFactory.createButton("retour_donnees", Images.RETOUR.getIcon(0.2f), null, null);

		_jbRetourDonnees.setPreferredSize(new Dimension(150, 22));
		_jbRetourDonnees.setMaximumSize(new Dimension(150, 22));
		// Handled in actionPerformed, which matches this button by reference.
		_jbRetourDonnees.addActionListener(this);

		JPanel jpRetour = new JPanel();
		jpRetour.add(_jbRetourDonnees);

		JPanel jpTitre = new JPanel(new BorderLayout());
		jpTitre.add(jpRetour, BorderLayout.EAST);
		jpTitre.add(jlInfoCalcul, BorderLayout.CENTER);
		jpTitre.add(jlTitre, BorderLayout.WEST);
		jpTitre.setMaximumSize(new Dimension(2000, 40));
		jpTitre.setPreferredSize(new Dimension(2000, 40));


		_jbResultatsBruts = GUIFactory.createButton("label_resultats_bruts_groupie", Images.BRUTS.getIcon(1), "detail_label_resultats_bruts_groupie", new Dimension(200, 150));
		_jbResultatsBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbResultatsBruts.setHorizontalTextPosition(SwingConstants.CENTER);

		_jbTable = GUIFactory.createButton("label_table", Images.TABLEAU.getIcon(1), "detail_label_table", new Dimension(200, 150));
		_jbTable.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbTable.setHorizontalTextPosition(SwingConstants.CENTER);

		JPanel jpResultats = new JPanel();
		jpResultats.setBorder(
				BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats_numeriques")));
		jpResultats.add(_jbResultatsBruts);
		jpResultats.add(_jbTable);
		_jbResultatsBruts.addActionListener(this);
		_jbTable.addActionListener(this);

		JPanel jpAccueil = new JPanel();
		jpAccueil.setLayout(new BoxLayout(jpAccueil, BoxLayout.PAGE_AXIS));
		jpAccueil.add(jpTitre);
		jpAccueil.add(jpResultats);

		JPanel jpBruts = new JPanel(new BorderLayout());

		// Starts empty, so a failed read below leaves the text area blank rather than null.
		String chaine = "";

		try {
			// The CLI result stream from the variant's result manager is turned into text, using
			// the main frame's language and the variant.
			chaine = (new AsciiLecteurBrut(variante.getResultManager().getResultFileInputStream(GroupieResultManager.CLI),
					MainFrame.getMainFrame().getManager().getLangue(), variante)).getChaine();
		} catch (IOException ex) {
			// The dialog is parented on this panel while it is still being constructed; the
			// constructor then carries on with the empty text.
			JOptionPane.showMessageDialog(this, Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n"
					+ ex.toString(), Resource.getLabel("erreur_lors_acces_fichier"), JOptionPane.ERROR_MESSAGE);

		}

		jta = new TextArea();
		jta.setEditable(false);
		// Word wrapping keeps long report lines inside the width, breaking at word boundaries.
		jta.setLineWrap(true);
		jta.setWrapStyleWord(true);
		jta.setText(chaine);
		jta.setBackground(GUIConstants.VERT_PALE);

		JPanel jpBrutsTop = new JPanel(new BorderLayout());
		_jbRetourAccueilFromBruts = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
		_jbRetourAccueilFromBruts.addActionListener(this);
		jpBrutsTop.add(_jbRetourAccueilFromBruts, BorderLayout.EAST);

		JButton jbcopie = GUIFactory.createButton("copier");
		jbcopie.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Copies the whole text through the area's own method, then gives focus back to
				// the text area, which the button click took away.
				jta.copyTextWithoutAlterCursor();
				jta.requestFocusInWindow();
			}

		});

		final JButton jbcopieSel = GUIFactory.createButton("copier_juste_selection");
		jbcopieSel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jta.copy();
				jta.requestFocusInWindow();
			}

		});

		// The copy-selection button is passed as argument 0 and enabled only while getSelectedText
		// returns non-null, that is, while some text is selected.
		jta.addCaretListener(new CaretListenerWithArguments(new Object[] { jbcopieSel }) {

			@Override
			public void caretUpdate(CaretEvent e) {
				((JButton) getArgument(0)).setEnabled(jta.getSelectedText() != null);
			}

		});
		// Starts disabled because nothing is selected yet and no caret event has fired to set it.
		jbcopieSel.setEnabled(false);

		JPanel boutons = new JPanel();
		boutons.add(jbcopie);
		boutons.add(jbcopieSel);

		jpBrutsTop.add(boutons, BorderLayout.WEST);

		jpBruts.add(GUIFactory.createWheelFastScrollPane(jta, 20, 30), BorderLayout.CENTER);
		jpBruts.add(jpBrutsTop, BorderLayout.NORTH);

		// Panel Table, la table des résultats des pieux
		JPanel jpTable = new JPanel(new BorderLayout());
		// The table model is fed by the decoder fetched by class from the DecoderSet passed to the
		// constructor.
		GroupiePileResultTableModel model = new GroupiePileResultTableModel(
				decoders.getDecoder(GroupieSCIDecoder.class));
		_table = new XTable(model);
		// Integer columns are centred; Double columns are formatted per column by a renderer that
		// reads the same model.
		_table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		_table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));


		JButton jbexport = GUIFactory.createButton("exporter");
		jbexport.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Opens an export wizard on the pile table under the key "resultats_groupie"; the
				// instance is not kept.
				@SuppressWarnings("unused")
				TableExportWizard wiz = new TableExportWizard("resultats_groupie", false, new JComponent[] { _table });

			}

		});

		_jbRetourAccueilFromTable = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2f), null, null);
		_jbRetourAccueilFromTable.addActionListener(this);

		JButton jbaide = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie");
		jbaide.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie", false,
						Images.AIDE_GROUPIE_5.getIcon(1.0f).getImage());

			}
		});

		// Leading glue pushes help, export and return to the right edge, each separated by a
		// 5-pixel strut.
		JPanel jpFromTable = new JPanel();
		jpFromTable.setLayout(new BoxLayout(jpFromTable, BoxLayout.LINE_AXIS));
		jpFromTable.add(Box.createHorizontalGlue());
		jpFromTable.add(jbaide);
		jpFromTable.add(Box.createHorizontalStrut(5));
		jpFromTable.add(jbexport);
		jpFromTable.add(Box.createHorizontalStrut(5));
		jpFromTable.add(_jbRetourAccueilFromTable, BorderLayout.EAST);
		jpFromTable.add(Box.createHorizontalStrut(5));

		// With the horizontal scrollbar set to never, the table is sized to the viewport width,
		// and only vertical scrolling is offered.
		jpTable.add(new JScrollPane(_table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
		jpTable.add(jpFromTable, BorderLayout.NORTH);


		// CardLayout is set before the named adds so the three keys register as cards; the home
		// card is then shown explicitly.
		setLayout(new CardLayout());
		add(jpAccueil, _ACCUEIL);
		add(jpBruts, _BRUTS);
		add(jpTable, _TABLE);

		((CardLayout) getLayout()).show(this, _ACCUEIL);
	}

	public BufferedImage[] getResultImages(ResultType type) {
		return null;
	}

	/**
	 * Returns the pile table's model for GROUPIE_TABLEAU. Any other value, including null, throws
	 * IllegalArgumentException with the value in its message.
	 */
	public DirectTableModel getResultTableModel(Object type) {
		if (type == ResultType.GROUPIE_TABLEAU) {
			return (GroupiePileResultTableModel) _table.getModel();
		}
		throw new IllegalArgumentException(
				"<PanelResultatsGroupie> " + type + " is not a PanelResultats.TypeResultat object.");
	}

	/**
	 * The event source is compared by reference. Both return buttons show the home card and
	 * refresh the main frame's graphics. The raw-results and table buttons show their cards. The
	 * data button switches whichever side of the main frame holds this panel.
	 */
	public void actionPerformed(ActionEvent e) {
		Object s = e.getSource();
		if (s == _jbRetourAccueilFromBruts || s == _jbRetourAccueilFromTable) {
			((CardLayout) this.getLayout()).show(this, _ACCUEIL);
			MainFrame.getMainFrame().updateGraphics();

		} else if (s == _jbResultatsBruts) {

			((CardLayout) this.getLayout()).show(this, _BRUTS);

		} else if (s == _jbTable) {

			((CardLayout) this.getLayout()).show(this, _TABLE);

		} else if (s == _jbImpression) {

			@SuppressWarnings("unused")
			TableExportWizard wizard = new TableExportWizard("export_courbes", false,
					new JComponent[] { _jpPanelsResultats });
		} else if (s == _jbRetourDonnees) {

			if (MainFrame.getMainFrame().isADroite(this)) {
				MainFrame.getMainFrame().changePanelDroit(20);
			} else {
				MainFrame.getMainFrame().changePanelGauche(20);
			}

		}
	}

	/**
	 * doClick routes through actionPerformed, so the same side check as a user click decides which
	 * panel changes.
	 */
	public void returnToDataInput() {
		_jbRetourDonnees.doClick();
	}


}
