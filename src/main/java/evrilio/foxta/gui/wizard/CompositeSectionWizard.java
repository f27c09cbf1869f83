package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.TasplaqPlateDataPanel;

/**
 * Cette classe représente une fenêtre de "l'assistant" section mixte. Elle laisse à
 * l'ingénieur le soin de saisir les données de deux couches maximum et de transférer le résultat
 * de ses calculs dans la ligne de l'interface graphique affiliée.
 */
public class CompositeSectionWizard extends Wizard {

   private final static String _COLLE = Resource.getLabel("colle");
   private final static String _GLISSANT = Resource.getLabel("glissant");

   private final JSpinner _jsInfEpaisseur;
   private final JSpinner _jsInfYoung;
   private final JSpinner _jsInfPoisson;
   private final JSpinner _jsSupEpaisseur;
   private final JSpinner _jsSupYoung;
   private final JSpinner _jsSupPoisson;

   private final GUIFactory.PJComboBox<String> _jcbInterface;
   private final JLabel _jlAxeNeutre;
   private final JTextField _jtfAxeNeutre;
   private final JTextField _jtfProduitInertieEquivalent;
   private final JTextField _jtfModuleEquivalent;
   private final JTextField _jtfEpaisseurEquivalente;
   private final JTextField _jtfPoissonEquivalent;

   private GUIFactory.PJComboBox<String> _jcbTransfertVers;
   private final JButton _jbAppliquer;
   private final JButton _jbFermer;

   private final TasplaqPlateDataPanel _panel;

   /**
    * Constructeur de la classe.
    *
    * @param panel le panneau de une ou plusieurs lignes d'assistants.
    * @param nbLignes le nombre de ligne pour l'assistant.
    */
   public CompositeSectionWizard(TasplaqPlateDataPanel panel, int nbLignes) {
      // définition de la fenètre.
      super(Resource.getLabel("titre_assistant_calcul_section_mixte"));
      getContentPane().setLayout(new BorderLayout());
      _panel = panel;

      // définition
      GridBagConstraints c = new GridBagConstraints();
      c.insets = new Insets(3, 5, 3, 5);
      int line = 0;
      int anchor2 = GridBagConstraints.WEST;
      int anchor3 = GridBagConstraints.CENTER;

      // ================================
      // panneau des donnees a homogeneiser.
      JPanel jpHomogeneiser = new JPanel(new GridLayout(2, 1));
      final int spinnerWidth = 70;
      final int youngSpinnerWidth = 90;

      // ================================
      // panneau des donnees a homogeneiser.
      JPanel jpDonnees = new JPanel(new GridBagLayout());
      jpDonnees.setBorder(
            BorderFactory.createTitledBorder(
                  MainFrame.STANDARD_LINE_BORDER,
                  Resource.getLabel("donnees_couches_homogeneiser")));

      // Les labels de la première ligne
      JLabel jlEpaisseur = new JLabel(Resource.getLabel("epaisseur"));
      JLabel jlYoung = new JLabel(Resource.getLabel("module_young_kpa_tooltip"));
      JLabel jlPoisson = new JLabel(Resource.getLabel("coefficient_poisson"));

      // Les widget de saisie de la couche supérieure
      JLabel jlSuperieure = new JLabel(Resource.getLabel("couche_superieure"));
      // Thicknesses range from 0 to 100 in steps of 0.5, moduli from 0 to 1e9 in steps of 1000,
      // and Poisson ratios from 0 to 1 in steps of 0.1. All start at 0, so the first computation
      // is the 0/0 case.
      _jsSupEpaisseur = GUIFactory.createSpinnerNum(0, 0e0, 100e0, 5e-1, spinnerWidth, GUIFactory.DECIMAL_FORMATTER_00);
      _jsSupYoung = GUIFactory.createSpinnerNum(0, 0e0, 1000.0e6, 1000e0, youngSpinnerWidth, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
      _jsSupPoisson = GUIFactory.createSpinnerNum(0, 0e0, 1e0, 1e-1, spinnerWidth, GUIFactory.DECIMAL_FORMATTER_00);

      // Les widget de saisie de la couche inférieure.
      JLabel jlInferieure = new JLabel(Resource.getLabel("couche_inferieure"));
      _jsInfEpaisseur = GUIFactory.createSpinnerNum(0, 0e0, 100e0, 5e-1, spinnerWidth, GUIFactory.DECIMAL_FORMATTER_00);
      _jsInfYoung = GUIFactory.createSpinnerNum(0, 0e0, 1000.0e6, 1000e0, youngSpinnerWidth, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
      _jsInfPoisson = GUIFactory.createSpinnerNum(0, 0e0, 1e0, 1e-1, spinnerWidth, GUIFactory.DECIMAL_FORMATTER_00);

      // définition des composants du panneau des données.
      jpDonnees.add(jlEpaisseur, GUIFactory.buildConstraints(c, 1, line, 1, 1, anchor3));
      jpDonnees.add(jlYoung, GUIFactory.buildConstraints(c, 2, line, 1, 1, anchor3));
      jpDonnees.add(jlPoisson, GUIFactory.buildConstraints(c, 3, line, 1, 1, anchor3));

      line++;
      jpDonnees.add(jlSuperieure, GUIFactory.buildConstraints(c, 0, line, 1, 1, anchor3));
      jpDonnees.add(_jsSupEpaisseur, GUIFactory.buildConstraints(c, 1, line, 1, 1, anchor3));
      jpDonnees.add(_jsSupYoung, GUIFactory.buildConstraints(c, 2, line, 1, 1, anchor3));
      jpDonnees.add(_jsSupPoisson, GUIFactory.buildConstraints(c, 3, line, 1, 1, anchor3));

      line++;
      jpDonnees.add(jlInferieure, GUIFactory.buildConstraints(c, 0, line, 1, 1, anchor3));
      jpDonnees.add(_jsInfEpaisseur, GUIFactory.buildConstraints(c, 1, line, 1, 1, anchor3));
      jpDonnees.add(_jsInfYoung, GUIFactory.buildConstraints(c, 2, line, 1, 1, anchor3));
      jpDonnees.add(_jsInfPoisson, GUIFactory.buildConstraints(c, 3, line, 1, 1, anchor3));

      // ================================
      // panneau de l'interface entre les couches
      line = 0;
      JPanel jpInterface = new JPanel(new GridBagLayout());
      jpInterface.setBorder(
            BorderFactory.createTitledBorder(
                  MainFrame.STANDARD_LINE_BORDER,
                  Resource.getLabel("interface_entre_couches")));

      // définition des composants de la comboBox de l'interface entre couches
      _jcbInterface = GUIFactory.createComboBox(new String[]{_COLLE, _GLISSANT});
      _jcbInterface.setPreferredSize(new Dimension(90, 20));
      _jcbInterface.addItemListener(new ItemListener() {

         public void itemStateChanged(ItemEvent e) {
            // Only the bonded mode computes an axis position, so the field is hidden in the
            // sliding mode.
            boolean visible = ((String) _jcbInterface.getSelectedItem2()).equals(_COLLE);

            _jlAxeNeutre.setVisible(visible);
            _jtfAxeNeutre.setVisible(visible);

            // mise à jour des paramètres homogénéisés
            updateHomogenizedParameters();
            updateApplyButton();
         }
      });
      jpInterface.add(_jcbInterface, GUIFactory.buildConstraints(c, 0, line, 1, 1, anchor3));


      // ajout des deux panneaux
      jpHomogeneiser.add(jpDonnees);
      jpHomogeneiser.add(jpInterface);

      // ================================
      // panneau de l'homogénéisation
      line = 0;
      JPanel jpHomogenisation = new JPanel(new GridBagLayout());
      jpHomogenisation.setBorder(
            BorderFactory.createTitledBorder(
                  MainFrame.STANDARD_LINE_BORDER,
                  Resource.getLabel("parametres_homogeneises")));

      // définition des composants du panneau des paramètres homogénéisés.
      _jlAxeNeutre = new JLabel(Resource.getLabel("axe_neutre"));
      String temp;
      try {
         // If the formatter refuses the value, the field falls back to the text "0".
         temp = GUIFactory.DECIMAL_FORMATTER_00.valueToString(0e0);
      } catch (ParseException e) {
         temp = "0";
      }
      _jtfAxeNeutre = new JTextField(temp, 9);
      _jtfAxeNeutre.setHorizontalAlignment(JTextField.CENTER);
      _jtfAxeNeutre.setEditable(false);

      JLabel jlProduitInertieEquivalent = new JLabel(Resource.getLabel("produit_inertie_equivalent"));
      try {
         temp = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(0e0);
      } catch (ParseException e) {
         temp = "0";
      }
      _jtfProduitInertieEquivalent = new JTextField(temp, 9);
      _jtfProduitInertieEquivalent.setHorizontalAlignment(JTextField.CENTER);
      _jtfProduitInertieEquivalent.setEditable(false);

      JLabel jlModuleEquivalent = new JLabel(Resource.getLabel("module_equivalent"));
      try {
         temp = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(0e0);
      } catch (ParseException e) {
         temp = "0";
      }
      _jtfModuleEquivalent = new JTextField(temp, 9);
      _jtfModuleEquivalent.setHorizontalAlignment(JTextField.CENTER);
      _jtfModuleEquivalent.setEditable(false);

      JLabel jlEpaisseurEquivalente = new JLabel(Resource.getLabel("epaisseur_equivalente"));
      try {
         temp = GUIFactory.DECIMAL_FORMATTER_00.valueToString(0e0);
      } catch (ParseException e) {
         temp = "0";
      }
      _jtfEpaisseurEquivalente = new JTextField(temp, 9);
      _jtfEpaisseurEquivalente.setHorizontalAlignment(JTextField.CENTER);
      _jtfEpaisseurEquivalente.setEditable(false);

      JLabel jlPoissonEquivalent = new JLabel(Resource.getLabel("coeff_poisson_equivalent"));
      try {
         temp = GUIFactory.DECIMAL_FORMATTER_00.valueToString(0e0);
      } catch (ParseException e) {
         temp = "0";
      }
      _jtfPoissonEquivalent = new JTextField(temp, 9);
      _jtfPoissonEquivalent.setHorizontalAlignment(JTextField.CENTER);
      _jtfPoissonEquivalent.setEditable(false);

      // ajout des composants au panneau
      jpHomogenisation.add(_jlAxeNeutre, GUIFactory.buildConstraints(c, 0, line, 2, 1, anchor2));
      jpHomogenisation.add(_jtfAxeNeutre, GUIFactory.buildConstraints(c, 2, line, 1, 1, anchor3));
      line++;
      jpHomogenisation.add(jlProduitInertieEquivalent, GUIFactory.buildConstraints(c, 0, line, 2, 1, anchor2));
      jpHomogenisation.add(_jtfProduitInertieEquivalent, GUIFactory.buildConstraints(c, 2, line, 1, 1, anchor3));
      line++;
      jpHomogenisation.add(jlModuleEquivalent, GUIFactory.buildConstraints(c, 0, line, 2, 1, anchor2));
      jpHomogenisation.add(_jtfModuleEquivalent, GUIFactory.buildConstraints(c, 2, line, 1, 1, anchor3));
      line++;
      jpHomogenisation.add(jlEpaisseurEquivalente, GUIFactory.buildConstraints(c, 0, line, 2, 1, anchor2));
      jpHomogenisation.add(_jtfEpaisseurEquivalente, GUIFactory.buildConstraints(c, 2, line, 1, 1, anchor3));
      line++;
      jpHomogenisation.add(jlPoissonEquivalent, GUIFactory.buildConstraints(c, 0, line, 2, 1, anchor2));
      jpHomogenisation.add(_jtfPoissonEquivalent, GUIFactory.buildConstraints(c, 2, line, 1, 1, anchor3));

      // ================================
      // panneau des actions
      JPanel jpActions = new JPanel(new GridLayout(2, 1));

      // ================================
      // panneau pour transfert de données
      line = 0;
      JPanel jpTransferer = new JPanel(new GridBagLayout());

      // définition des composants du panneau de transfert.
      JLabel jlTransfertVers = new JLabel(Resource.getLabel("transferer_valeurs_vers"));
      // The initial list is built from the row count given by the caller. It is rebuilt after each
      // new row is created.
      _jcbTransfertVers = GUIFactory.createComboBox(getLignesComboTransfert(nbLignes));
      _jcbTransfertVers.addItemListener(new ItemListener() {

         public void itemStateChanged(ItemEvent e) {
            updateApplyButton();
         }
      });
      _jbAppliquer = GUIFactory.createButton("appliquer");
      _jbAppliquer.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            double valModule;
            double valEpaisseur;
            double valPoisson;
            try {
               // The values sent are read back from the displayed text, so they carry the rounding
               // of the formatters. A text that fails to parse becomes NaN.
               valModule = ((Double) GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(_jtfModuleEquivalent.getText())).doubleValue();
            } catch (ParseException ex) {
               valModule = Double.NaN;
            }
            try {
               valEpaisseur = ((Double) GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(_jtfEpaisseurEquivalente.getText())).doubleValue();
            } catch (ParseException ex) {
               valEpaisseur = Double.NaN;
            }
            try {
               valPoisson = ((Double) GUIFactory.DECIMAL_FORMATTER_00.stringToValue(_jtfPoissonEquivalent.getText())).doubleValue();
            } catch (ParseException ex) {
               valPoisson = Double.NaN;
            }

            // The last entry always stands for a new row, whatever the current row count is.
            if (_jcbTransfertVers.getSelectedIndex() == (_jcbTransfertVers.getItemCount() - 1)) {
               // crée une nouvelle ligne
               int idNouvelleLigne = _panel.createNewRowFromAssistant(CompositeSectionWizard.this, valModule, valPoisson, valEpaisseur);
               // met à jour la liste.
               ((DefaultComboBoxModel) _jcbTransfertVers.getModel()).removeAllElements();
               String[] lignes = getLignesComboTransfert(idNouvelleLigne);
               for (int lgi = 0; lgi < lignes.length; lgi++) {
                  ((DefaultComboBoxModel) _jcbTransfertVers.getModel()).addElement(lignes[lgi]);
               }
            } else {
               // modifie la ligne sélectionnée
               _panel.modifyRowFromAssistant(CompositeSectionWizard.this, _jcbTransfertVers.getSelectedIndex() - 1, valModule, valPoisson, valEpaisseur);
            }
         }
      });
      // The button starts disabled. It is only enabled by updateApplyButton, once a target is
      // chosen and the results are finite.
      _jbAppliquer.setEnabled(false);


      // définition des composants du panneau
      jpTransferer.add(jlTransfertVers, GUIFactory.buildConstraints(c, 0, line, 2, 1, anchor2));
      jpTransferer.add(_jcbTransfertVers, GUIFactory.buildConstraints(c, 2, line, 1, 1, anchor3));
      jpTransferer.add(_jbAppliquer, GUIFactory.buildConstraints(c, 3, line, 1, 1, anchor3));

      // ================================
      // panneau pour fermer la fenètre.
      JPanel jpFermer = new JPanel(new BorderLayout());

      // définition du bouton de fermeture.
      _jbFermer = GUIFactory.createButton(
            "menu_fermer",
            null,
            null,
            GUIConstants.DIM_67_20);
      _jbFermer.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            dispose();
         }
      });

      // définition des composants du panneau
      jpFermer.add(_jbFermer, BorderLayout.EAST);

      // définition du panneau des actions.
      jpActions.add(jpTransferer);
      jpActions.add(jpFermer);

      // ajout des trois panneaux à la fenetre.
      line = 0;
      getContentPane().add(jpHomogeneiser, BorderLayout.NORTH);
      getContentPane().add(jpHomogenisation, BorderLayout.CENTER);
      getContentPane().add(jpActions, BorderLayout.SOUTH);

      // affichage de la fenetre.
      pack();
      this.setResizable(false);
      // Closing the window and the close button both dispose the dialog. Nothing is transferred
      // unless the apply button was used.
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      setLocationRelativeTo(getParent());

      // enregistre les listener des composant dont l'état influe sur le résultat.
      ChangeListener myListener = new ChangeListener() {

         public void stateChanged(ChangeEvent e) {
            updateHomogenizedParameters();
            updateApplyButton();
         }
      };
      _jsSupEpaisseur.addChangeListener(myListener);
      _jsSupYoung.addChangeListener(myListener);
      _jsSupPoisson.addChangeListener(myListener);
      _jsInfEpaisseur.addChangeListener(myListener);
      _jsInfYoung.addChangeListener(myListener);
      _jsInfPoisson.addChangeListener(myListener);

      // met à jour les indicateurs de résultat.
      updateHomogenizedParameters();
      // force l'état correct du bouton appliquer
      updateApplyButton();
      // affiche l'assistant.
      setVisible(true);
   }

   /**
    * Cette méthode permet de générer la liste des noms des lignes de l'interface graphique
    * pour identifier celle à modifier par l'assistant de section mixte.
    * @param nbLignes le nombre de ligne en cours dans l'interface graphique au moment ou
    * l'assistant est appelé
    * @return un tableau contenant les noms des lignes de l'interface graphique.
    */
   private String[] getLignesComboTransfert(int nbLignes) {
      // The list holds nbLignes + 2 entries. Index 0 means no target, 1..nbLignes are the existing
      // rows and the last one means "new row". For nbLignes = 3 it holds 5 entries, and "ligne 3"
      // is at index 3.
      final String[] lignes = new String[nbLignes + 2];
      lignes[0] = Resource.getLabel("nulle_part");
      for (int i = 1; i < nbLignes + 1; i++) {
         lignes[i] = Resource.getLabel("ligne2") + " " + i;
      }
      lignes[nbLignes + 1] = Resource.getLabel("dans_nouvelle_ligne");
      return lignes;
   }

   /**
    * Cette méthode effectue le calcul les caractéristiques de la section homogénéisée à partir
    * de la nature de l'interface entre couches et des caractéristiques des deux couches
    * constitutives.
    */
   private void updateHomogenizedParameters() {
      // définition des variables
      double yh = 0e0; // -- position de l'axe neutre affichée
      double iy = 0e0; // -- produit d'inertie de l'homogénéisée
      double ef = 0e0; // -- épaisseur de la plaque homogénéisée
      double eq = 0e0;
      double ka = 0e0;
      double ky = 0e0; // -- module de Young équivalent
      double kp = 0e0; // -- coefficient de Poisson équivalent

      // variables pour les calcul intermédiaires.
      double e1 = (Double) _jsInfEpaisseur.getValue();
      double y1 = (Double) _jsInfYoung.getValue();
      double p1 = (Double) _jsInfPoisson.getValue();
      double e2 = (Double) _jsSupEpaisseur.getValue();
      double y2 = (Double) _jsSupYoung.getValue();
      double p2 = (Double) _jsSupPoisson.getValue();
      double iSup;
      double iInf;

      // calcul des composantes homogénéisées
      ef = e1 + e2;
      // décalage de l'axe neutre par rapport à l'interface entre couches
      double yn = (y2 * e2 * e2 - y1 * e1 * e1) / (2 * (y2 * e2 + y1 * e1));

      if (((String) _jcbInterface.getSelectedItem2()).equals(_COLLE)) {
         // couches collées : inerties calculées par rapport à l'axe neutre commun.
         yh = e2 - yn;
         // Each layer is integrated from the common neutral axis to its outer face, giving E *
         // (a^3 + b^3) / 3. With e2 = 2, yn = 0.5 and y2 = 1 this is (0.125 + 3.375) / 3 = 1.1667.
         iSup = y2 * (yn * yn * yn + (e2 - yn) * (e2 - yn) * (e2 - yn)) / 3e0;
         // The lower layer spans from the interface (-yn) down to e1 + yn below the neutral axis.
         // With e1 = 1, yn = 0.5 and y1 = 1 this is (-0.125 + 3.375) / 3 = 1.0833.
         iInf = y1 * (-yn * yn * yn + (e1 + yn) * (e1 + yn) * (e1 + yn)) / 3e0;
      } else {
         // couches glissantes : chaque couche fléchit autour de son propre axe.
         iSup = y2 * e2 * e2 * e2 / 12e0;
         iInf = y1 * e1 * e1 * e1 / 12e0;
      }

      // calcul du produit d'inertie et du module de Young équivalent
      iy = iSup + iInf;
      // This is the modulus of a single plate of thickness ef with the same bending stiffness,
      // since E * ef^3 / 12 = iy. In the sliding case with e1 = 0 it gives back y2. If ef is 0 the
      // result is not finite, and the apply button stays disabled.
      ky = 12e0 * iy / (ef * ef * ef);

      // le coefficient de poisson est une moyenne des deux couches pondérée par
      // la rigidité de flexion de chaque couche.
      kp = (p1 * iInf + p2 * iSup) / (iInf + iSup);

      // mise à jour des indicateurs
      String temp;
      try {
         temp = GUIFactory.DECIMAL_FORMATTER_00.valueToString(yh);
      } catch (ParseException e) {
         temp = "0";
      }
      _jtfAxeNeutre.setText(temp);

      try {
         temp = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(iy);
      } catch (ParseException e) {
         temp = "0";
      }
      _jtfProduitInertieEquivalent.setText(temp);

      try {
         temp = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(ky);
      } catch (ParseException e) {
         temp = "0";
      }
      _jtfModuleEquivalent.setText(temp);

      try {
         temp = GUIFactory.DECIMAL_FORMATTER_00.valueToString(ef);
      } catch (ParseException e) {
         temp = "0";
      }
      _jtfEpaisseurEquivalente.setText(temp);

      try {
         temp = GUIFactory.DECIMAL_FORMATTER_00.valueToString(kp);
      } catch (ParseException e) {
         temp = "0";
      }
      _jtfPoissonEquivalent.setText(temp);
   }

   /**
    * Cette méthode active ou désactive le bouton appliquer selon que les données
    * sont complètes et qu'une ligne à modifier est désignée.
    */
   private void updateApplyButton() {
      // première vérification, sur les valeurs des résultats
      double valModule;
      double valEpaisseur;
      double valPoisson;
      // These checks parse the result fields rather than the spinners. This is why
      // updateHomogenizedParameters must always run before this method.
      try {
         valModule = ((Double) GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(_jtfModuleEquivalent.getText())).doubleValue();
      } catch (ParseException ex) {
         valModule = Double.NaN;
      }
      try {
         valEpaisseur = ((Double) GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(_jtfEpaisseurEquivalente.getText())).doubleValue();
      } catch (ParseException ex) {
         valEpaisseur = Double.NaN;
      }
      try {
         valPoisson = ((Double) GUIFactory.DECIMAL_FORMATTER_00.stringToValue(_jtfPoissonEquivalent.getText())).doubleValue();
      } catch (ParseException ex) {
         valPoisson = Double.NaN;
      }
      // The button needs finite results, a target other than index 0, and a strictly positive
      // equivalent thickness. A thickness of 0 leads to a division by zero in
      // updateHomogenizedParameters.
      boolean enabled =
            // doit être un nombre valide
            (!Double.isNaN(valModule))
            && (!Double.isInfinite(valModule))
            //doit être un nombre valide
            && (!Double.isNaN(valEpaisseur))
            && (!Double.isInfinite(valEpaisseur))
            //doit être un nombre valide
            && (!Double.isNaN(valPoisson))
            && (!Double.isInfinite(valPoisson))
            // une ligne de destination doit être désignée
            && (_jcbTransfertVers.getSelectedIndex() != 0)
            // une épaisseur saisie
            && (valEpaisseur > 0);

      // résultat
      _jbAppliquer.setEnabled(enabled);
   }
}
