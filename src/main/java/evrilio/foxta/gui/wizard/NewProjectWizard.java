/*
 * Builds a two-step dialog that gathers what a new project needs and then creates it. The first
 * card asks for a file path (chosen through the main frame's save dialog), a title, a job number
 * and comments. The second card lets the user toggle module buttons or pick one of four exclusive
 * application buttons, and each click updates the shared list of chosen integer codes through
 * toggleModules. The Next button's own text records which card is shown: it reads the
 * "btn_suivant" label on the first card and "creer" on the second, and both its listener and
 * checkRemplissage branch on that text. On create, the codes become an int array passed to a
 * StandardProject, which getProjet then returns.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.event.ChangeListenerWithArguments;
import evrilio.common.result.UnavailableResultContainerException;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.NullTabPreviewPainter;
import evrilio.foxta.gui.images.Images;

/*************************************
 * Assistant de création nouveau projet permettant de choisir le fichier le titre, le numéro affaire et de sélectionner les modules qui doivent être
 * opérationnels et la technologie.
 */
public class NewProjectWizard extends Wizard {
	/**
	 * Card names under which the two pages are registered in jpCard's CardLayout; the navigation
	 * buttons show a page by these same strings.
	 */
	private static final String PARAMETRES_GENERAUX = "parametres_generaux";
	private static final String CHOIX_MODULES = "choix_modules";

	private final JPanel jpCard;
	private final JTextField jtfFichier;
	private final JButton jbFichier;
	private final JTextField jtfTitre;
	private final JTextField jtfAffaire;
	private final JTextArea jtaCommentaires;

	private final JButton jbSuivant;
	private final JButton jbPrecedent;

	private final JToggleButton jtbTaspie;
	private final JToggleButton jtbPiecoef;
	private final JToggleButton jtbTasplaq;
	private final JToggleButton jtbSemiprof;
	private final JToggleButton jtbTasseldo;

	private final JToggleButton jtbFondsup;
	private final JToggleButton jtbFondprof;
	private final JToggleButton jtbGroupie;

	/**
	 * Same order as the module grid; the tab listener walks this array when the first tab is
	 * selected to rebuild modulesChoisis.
	 */
	private final JToggleButton[] tabBtnsModules;

	private final JToggleButton jtbFondationsSuperficielles;
	private final JToggleButton jtbFondationsMixtes;
	private final JToggleButton jtbInclusionsRigides;
	private final JToggleButton jtbCalculsPieux;
	/**
	 * The application buttons share one ButtonGroup, so at most one is selected, and each
	 * selection replaces the whole chosen list with a single code.
	 */
	private final JToggleButton[] tabBtnsAppli;

	private final JLabel notesLabel;
	/**
	 * Codes of the chosen modules in click order, with an initial capacity of 10; checkRemplissage
	 * requires it to be non-empty before creation is allowed.
	 */
	private final List2<Integer> modulesChoisis = new SmartList<Integer>(10);

	/**
	 * Stays null until the create step succeeds, so a caller sees null if the dialog was closed
	 * any other way.
	 */
	private Project _projet;
	private JCheckBox useDatabaseCheckBox;

	/**
	 * Assistant création d'un projet
	 */
	public NewProjectWizard() {
		super(Resource.getLabel("assistant_nouveau_projet"));

		jpCard = new JPanel(new CardLayout());

		JPanel jpParametresGeneraux = new JPanel(new BorderLayout());
		JPanel jpParametres = new JPanel(new BorderLayout());
		JPanel jpChemin = new JPanel(new GridBagLayout());
		jpChemin.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("fichier")));
		JPanel jpInfos = new JPanel(new GridBagLayout());
		jpInfos.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("projet")));

		GridBagConstraints gbc = new GridBagConstraints();
		// Only a 3-pixel top inset, so rows get vertical spacing and no horizontal gap; this one
		// object is passed to every buildConstraints call below.
		gbc.insets = new Insets(3, 0, 0, 0);

		int droite = GridBagConstraints.EAST;
		int gauche = GridBagConstraints.WEST;

		JLabel nouveauProjet = new JLabel(Resource.getLabel("nouveau_projet"));
		nouveauProjet.setFont(new Font("Tahoma", Font.PLAIN, 24));
		nouveauProjet.setHorizontalAlignment(SwingConstants.RIGHT);

		// One listener shared by the three text fields, so any caret update re-evaluates whether
		// Next may be enabled.
		CaretListener cl = new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				checkRemplissage();
			}
		};

		JLabel lFichier = new JLabel(Resource.getLabel("chemin_du_fichier") + " (*) :");
		jtfFichier = new JTextField(40);
		// Read-only: the path can only come from the chooser button, so its text is whatever
		// sauverSous returned.
		jtfFichier.setEditable(false);
		jtfFichier.addCaretListener(cl);
		jbFichier = GUIFactory.createButton("btn_suspension", null, "tip_choix_fichier", null);
		jbFichier.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser result replaces the field text directly, and checkRemplissage then
				// decides Next from the new path.
				jtfFichier.setText(MainFrame.getMainFrame().sauverSous());
				checkRemplissage();
			}
		});

		JLabel lTitre = new JLabel(Resource.getLabel("titre_du_projet") + " (*) :");
		lTitre.setHorizontalAlignment(SwingConstants.LEFT);
		jtfTitre = new JTextField(40);
		jtfTitre.addCaretListener(cl);
		JLabel lAffaire = new JLabel(Resource.getLabel("numero_d_affaire") + " (*) :");
		lAffaire.setHorizontalAlignment(SwingConstants.LEFT);
		jtfAffaire = new JTextField(40);
		jtfAffaire.addCaretListener(cl);
		JLabel lCommentaires = new JLabel(Resource.getLabel("commentaires") + " :");
		lCommentaires.setHorizontalAlignment(SwingConstants.LEFT);
		jtaCommentaires = new JTextArea(4, 40);
		jtaCommentaires.setLineWrap(true);
		jtaCommentaires.setWrapStyleWord(true);
		JScrollPane jspCommentaires = GUIFactory.createWheelFastScrollPane(jtaCommentaires);
		jspCommentaires.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jspCommentaires.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Grid columns: labels span columns 0 to 4 anchored west, inputs span 5 to 9 anchored
		// east, and the chooser button sits in column 10.
		jpChemin.add(lFichier, GUIFactory.buildConstraints(gbc, 0, 0, 5, 1, gauche));
		jpChemin.add(jtfFichier, GUIFactory.buildConstraints(gbc, 5, 0, 5, 1, droite));
		jpChemin.add(jbFichier, GUIFactory.buildConstraints(gbc, 10, 0, 1, 1, droite));

		jpInfos.add(lTitre, GUIFactory.buildConstraints(gbc, 0, 0, 5, 1, gauche));
		jpInfos.add(jtfTitre, GUIFactory.buildConstraints(gbc, 5, 0, 5, 1, droite));
		jpInfos.add(lAffaire, GUIFactory.buildConstraints(gbc, 0, 1, 5, 1, gauche));
		jpInfos.add(jtfAffaire, GUIFactory.buildConstraints(gbc, 5, 1, 5, 1, droite));
		jpInfos.add(lCommentaires, GUIFactory.buildConstraints(gbc, 0, 2, 5, 1, gauche));
		// The comments scroll pane spans grid rows 2 to 4, giving the four-line text area more
		// height than the single-line fields.
		jpInfos.add(jspCommentaires, GUIFactory.buildConstraints(gbc, 5, 2, 5, 3, droite));

		jpParametres.add(jpChemin, BorderLayout.NORTH);
		jpParametres.add(jpInfos, BorderLayout.CENTER);

		jpParametresGeneraux.add(nouveauProjet, BorderLayout.NORTH);
		jpParametresGeneraux.add(jpParametres, BorderLayout.CENTER);

		JPanel jpChoixModules = new JPanel(new BorderLayout());

		JLabel choixModules = new JLabel(Resource.getLabel("choix_des_modules"));
		choixModules.setFont(new Font("Tahoma", Font.PLAIN, 24));
		choixModules.setHorizontalAlignment(SwingConstants.RIGHT);

		JPanel jpBoutonsModules = new JPanel(new GridLayout(2, 4, 20, 20));
		JPanel jpBoutonsAppli = new JPanel(new GridLayout(1, 4, 20, 20));

		JTabbedPane jtpModules = new JTabbedPane();
		jtpModules.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
		jtpModules.addTab(Resource.getLabel("tab_modules"), jpBoutonsModules);
		Dimension size = new Dimension(400, 200);
		jpBoutonsModules.setPreferredSize(size);
		jpBoutonsAppli.setPreferredSize(size);

		jtbTaspie = GUIFactory.createUnderToggleButton(jpBoutonsModules, Images.TASPIE.getIcon(64), null, "TASPIE+", "tip_taspie");
		jtbPiecoef = GUIFactory.createUnderToggleButton(jpBoutonsModules, Images.PIECOEF.getIcon(64), null, "PIECOEF+", "tip_taspie");
		jtbTasplaq = GUIFactory.createUnderToggleButton(jpBoutonsModules, Images.TASPLAQ.getIcon(64), null, "TASPLAQ", "tip_tasplaq");
		jtbSemiprof = GUIFactory.createUnderToggleButton(jpBoutonsModules, Images.SEMIPROF.getIcon(64), null, "SEMIPROF", "tip_semiprof");
		jtbTasseldo = GUIFactory.createUnderToggleButton(jpBoutonsModules, Images.TASSELDO.getIcon(64), null, "TASSELDO", "tip_tasseldo");
		jtbFondsup = GUIFactory.createUnderToggleButton(jpBoutonsModules, Images.FONDSUP.getIcon(64), null, "FONDSUP", "tip_fondsup");
		jtbFondprof = GUIFactory.createUnderToggleButton(jpBoutonsModules, Images.FONDPROF.getIcon(64), null, "FONDPROF", "tip_fondprof");
		jtbGroupie = GUIFactory.createUnderToggleButton(jpBoutonsModules, Images.GROUPIE.getIcon(64), null, "GROUPIE+", "tip_groupie");
		// toggleModules maps these buttons to codes as follows: TASPIE+ 1, PIECOEF+ 4, TASPLAQ 2,
		// SEMIPROF 8, TASSELDO 0, FONDSUP 5, FONDPROF 6, GROUPIE+ 7.
		tabBtnsModules = new JToggleButton[] { jtbTaspie, jtbPiecoef, jtbTasplaq, jtbSemiprof, jtbTasseldo, jtbFondsup, jtbFondprof, jtbGroupie };

		// The group keeps the application choices exclusive; toggleModules maps these four buttons
		// to codes 12, 11, 10 and 9, in this order.
		ButtonGroup bgAppli = new ButtonGroup();
		jtbFondationsSuperficielles = GUIFactory.createToggleButton(jpBoutonsAppli, bgAppli, "\u00AF", "fondations_superficielles", null);
		jtbFondationsMixtes = GUIFactory.createToggleButton(jpBoutonsAppli, bgAppli, "T", "fondations_mixtes", null);
		jtbInclusionsRigides = GUIFactory.createToggleButton(jpBoutonsAppli, bgAppli, "II", "inclusions_rigides", null);
		jtbCalculsPieux = GUIFactory.createToggleButton(jpBoutonsAppli, bgAppli, "||", "calculs_de_pieux", null);
		tabBtnsAppli = new JToggleButton[] { jtbFondationsSuperficielles, jtbFondationsMixtes, jtbInclusionsRigides, jtbCalculsPieux };

		jpChoixModules.add(choixModules, BorderLayout.NORTH);
		jpChoixModules.add(jtpModules, BorderLayout.CENTER);

		JPanel southPanel = new JPanel(null);
		southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.LINE_AXIS));

		jbSuivant = GUIFactory.createButton("btn_suivant");
		jbPrecedent = GUIFactory.createButton("btn_precedent");

		notesLabel = new JLabel(Resource.getLabel("ces_champs_sont_obligatoires"));

		useDatabaseCheckBox = new JCheckBox(Resource.getLabel("utilise_base_donnees"));
		useDatabaseCheckBox.setToolTipText(Resource.getLabel("tip_utilise_base_donnees"));

		southPanel.add(notesLabel);
		southPanel.add(Box.createHorizontalStrut(20));
		southPanel.add(useDatabaseCheckBox);
		southPanel.add(Box.createHorizontalStrut(20));
		southPanel.add(jbPrecedent);
		southPanel.add(Box.createHorizontalStrut(20));
		southPanel.add(jbSuivant);

		// Switching tab discards the list and rebuilds it from the buttons still selected on the
		// new tab: index 0 reads the module buttons, any other index reads the application
		// buttons. Example: with TASPIE+ and GROUPIE+ checked, returning to tab 0 yields [1, 7].
		jtpModules.addChangeListener(new ChangeListenerWithArguments(new Object[] { jtpModules }) {
			public void stateChanged(ChangeEvent e) {
				int indexTab = ((JTabbedPane) getArgument(0)).getSelectedIndex();
				modulesChoisis.clear();
				JToggleButton[] tabBtns = indexTab == 0 ? tabBtnsModules : tabBtnsAppli;
				for (int i = 0; i < tabBtns.length; i++) {
					JToggleButton jtb = tabBtns[i];
					if (jtb.isSelected())
						toggleModules(jtb);
				}
			}
		});

		// Shared by all twelve toggle buttons. It first updates modulesChoisis from the clicked
		// button's new state, then refreshes the note label from the count of checked module
		// buttons only, so application buttons never change that count.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toggleModules((JToggleButton) e.getSource());

				int cpt = 0;
				for (JToggleButton jtb : tabBtnsModules)
					if (jtb.isSelected())
						cpt++;

				if (cpt == 0)
					notesLabel.setText(Resource.getLabel("veuillez_selectionner_modules"));
				else
					notesLabel.setText(cpt + " " + Resource.getLabel("modules_selectionnes"));

				checkRemplissage();
			}
		};
		jtbTaspie.addActionListener(al);
		jtbPiecoef.addActionListener(al);
		jtbTasplaq.addActionListener(al);
		jtbSemiprof.addActionListener(al);
		jtbTasseldo.addActionListener(al);
		jtbFondsup.addActionListener(al);
		jtbFondprof.addActionListener(al);
		jtbGroupie.addActionListener(al);
		jtbFondationsSuperficielles.addActionListener(al);
		jtbFondationsMixtes.addActionListener(al);
		jtbInclusionsRigides.addActionListener(al);
		jtbCalculsPieux.addActionListener(al);

		// Two-mode button: the text comparison tells whether the first card is showing.
		jbSuivant.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Moving to the second card disables Next until checkRemplissage confirms both the
				// fields and at least one chosen code, and it shows the same module-count message
				// as the toggle listener.
				if (jbSuivant.getText().equals(Resource.getLabel("btn_suivant"))) {
					jbSuivant.setEnabled(false);
					jbPrecedent.setEnabled(true);
					int cpt = 0;
					for (JToggleButton jtb : tabBtnsModules) {
						if (jtb.isSelected()) {
							cpt++;
						}
					}
					if (cpt == 0) {
						notesLabel.setText(Resource.getLabel("veuillez_selectionner_modules"));
					} else {
						notesLabel.setText(cpt + " " + Resource.getLabel("modules_selectionnes"));
					}
					((CardLayout) jpCard.getLayout()).show(jpCard, CHOIX_MODULES);
					jbSuivant.setText(Resource.getLabel("creer"));
					checkRemplissage();
				} else {
					// Copies the chosen codes, in list order, into the int array the project
					// constructor takes; a single code gives a one-element array, e.g. [12] for
					// the first application button.
					int[] nom;
					if (modulesChoisis.size() == 1) {
						nom = new int[] { modulesChoisis.getFirst() };
					} else {
						nom = new int[modulesChoisis.size()];
						for (int i = 0; i < modulesChoisis.size(); i++) {
							nom[i] = modulesChoisis.get(i);
						}
					}
					try {
						// The creation date passed along is today, formatted as two-digit day,
						// two-digit month and four-digit year separated by slashes.
						_projet = new StandardProject(new File(jtfFichier.getText()), jtfTitre.getText(), jtfAffaire.getText(), jtaCommentaires.getText(),
								new SimpleDateFormat("dd/MM/yyyy").format(new Date()), nom, new LocalDatabase());

						// ferme et supprime le fichier du conteneur de résultats s'il existe
						if (_projet.resultContainerExists()) {
							try {
								// The path is read before close so the file can still be located
								// and deleted once the container is closed; an IOException here
								// leaves creation going on.
								String filePath = _projet.getResultContainer().getAbsoluteStorePath();
								_projet.getResultContainer().close();
								new File(filePath).delete();
							} catch (IOException e) {
							}
						}
						// The checkbox is read only here, at creation time, and stored on the
						// project.
						_projet.setUseDatabaseAtCreation(useDatabaseCheckBox.isSelected());
						// Disposal is reached only on success; after it, getProjet returns the new
						// project.
						dispose();
					} catch (UnavailableResultContainerException e) {
						// On failure the dialog stays open on the second card, so the user can go
						// back and choose another file. With lock info, the userName and
						// systemName attributes replace the %u and %s placeholders in the
						// fichier_ouvert_par label; without it, a generic already-open message is
						// shown.
						if (e.getLockInfo() != null)
							JOptionPane
									.showMessageDialog(
											NewProjectWizard.this,
											Resource.getLabel("fichier_ouvert_par", new String[] { "%u", e.getLockInfo().getAttributeValue2("userName"),
													"%s", e.getLockInfo().getAttributeValue2("systemName") })
													+ " : " + jtfFichier.getText(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
						else
							JOptionPane.showMessageDialog(NewProjectWizard.this,
									Resource.getLabel("fichier_deja_ouvert") + " : " + jtfFichier.getText() + "\n\n" + event.toString(),
									Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});

		// Returns to the first card and restores the Next label, which puts the two-mode button
		// back in its first mode. modulesChoisis is kept, so the earlier choices are still there
		// on returning.
		jbPrecedent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jbPrecedent.setEnabled(false);
				jbSuivant.setEnabled(true);
				jbSuivant.setText(Resource.getLabel("btn_suivant"));
				notesLabel.setText(Resource.getLabel("ces_champs_sont_obligatoires"));
				((CardLayout) jpCard.getLayout()).show(jpCard, PARAMETRES_GENERAUX);
				checkRemplissage();
			}
		});

		// The first card added is the one CardLayout shows initially.
		jpCard.add(jpParametresGeneraux, PARAMETRES_GENERAUX);
		jpCard.add(jpChoixModules, CHOIX_MODULES);

		// Both navigation buttons start disabled: Previous has nowhere to go, and Next waits for
		// the required fields.
		jbPrecedent.setEnabled(false);
		jbSuivant.setEnabled(false);

		// Stacks the cards above the button bar, then sizes the dialog, places it relative to its
		// parent and shows it as the last construction step.
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
		getContentPane().add(jpCard);
		getContentPane().add(Box.createVerticalStrut(2));
		getContentPane().add(southPanel);
		pack();
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		setVisible(true);
	}

	/***
	 * Ajoute ou supprime le bouton dans la liste des boutons sélectionnés suivant si le bouton est coché ou pas
	 * 
	 * @param jtb
	 *            le bouton cliqué
	 * @param code
	 *            le code identifiant du module
	 */
	private void ajoutSupprimeSuivantBouton(JToggleButton jtb, int code) {
		// A checked button appends its code; an unchecked one removes the first occurrence of its
		// code, found by linear search.
		if (jtb.isSelected())
			modulesChoisis.add(new Integer(code));
		else {
			int i = 0;
			while (i < modulesChoisis.size() && modulesChoisis.get(i).intValue() != code)
				i++;
			// Example: with list [1, 4] and PIECOEF+ unchecked, the search stops at i = 1 and the
			// list becomes [1]. If the code is absent, i equals the size, a message is printed and
			// nothing is removed.
			if (i < modulesChoisis.size())
				modulesChoisis.remove(i);
			else
				System.out.println("Code non trouvé dans la liste des modules choisis : aucun code de module ne sera enlevé de cette liste");
		}
	}

	/**
	 * Ajoute ou supprime du tableau le module dont le bouton a été coché/décoché
	 * 
	 * @param jtb
	 *            le bouton cliqué
	 */
	private void toggleModules(JToggleButton jtb) {
		// Identity comparison against each field picks the code; a button not listed here changes
		// nothing.
		if (jtb == jtbTaspie)
			ajoutSupprimeSuivantBouton(jtbTaspie, 1);
		else if (jtb == jtbPiecoef)
			ajoutSupprimeSuivantBouton(jtbPiecoef, 4);
		else if (jtb == jtbTasplaq)
			ajoutSupprimeSuivantBouton(jtbTasplaq, 2);
		else if (jtb == jtbSemiprof)
			ajoutSupprimeSuivantBouton(jtbSemiprof, 8);
		else if (jtb == jtbTasseldo)
			ajoutSupprimeSuivantBouton(jtbTasseldo, 0);
		else if (jtb == jtbFondsup)
			ajoutSupprimeSuivantBouton(jtbFondsup, 5);
		else if (jtb == jtbFondprof)
			ajoutSupprimeSuivantBouton(jtbFondprof, 6);
		else if (jtb == jtbGroupie)
			ajoutSupprimeSuivantBouton(jtbGroupie, 7);
		else if (jtb == jtbFondationsSuperficielles) {
			// Application buttons are exclusive, so the list is cleared and holds exactly one
			// code, which discards any module codes.
			modulesChoisis.clear();
			modulesChoisis.add(12);
		} else if (jtb == jtbFondationsMixtes) {
			modulesChoisis.clear();
			modulesChoisis.add(11);
		} else if (jtb == jtbInclusionsRigides) {
			modulesChoisis.clear();
			modulesChoisis.add(10);
		} else if (jtb == jtbCalculsPieux) {
			modulesChoisis.clear();
			modulesChoisis.add(9);
		}
	}

	/***
	 * Teste si tous les champs obligatoires ont été rempli
	 */
	private void checkRemplissage() {
		// Because of the trimming, fields that hold only spaces count as empty.
		boolean param = !jtfFichier.getText().trim().isEmpty() && !jtfTitre.getText().trim().isEmpty() && !jtfAffaire.getText().trim().isEmpty();
		boolean cmod = !modulesChoisis.isEmpty();
		// On the first card only the text fields matter; on the second, at least one chosen code
		// is also required.
		if (jbSuivant.getText().equals(Resource.getLabel("btn_suivant")))
			jbSuivant.setEnabled(param);
		else
			jbSuivant.setEnabled(param && cmod);
	}

	/***
	 * Permet de récupérer le projet qui a été créé par cet assistant
	 * 
	 * @return le projet créé
	 */
	public Project getProjet() {
		// Null unless the create step completed without an UnavailableResultContainerException.
		return _projet;
	}
}
