/*
 * A dialog that turns a two-layer section into one equivalent layer. The user sets the thickness,
 * Young's modulus and Poisson ratio of an upper and a lower layer and picks a bonded or sliding
 * interface. Read-only fields then show the neutral axis, the equivalent inertia product, the
 * modulus, the thickness and the Poisson ratio. Every spinner edit and every interface change
 * calls updateHomogenizedParameters, which reads all six spinners and rewrites all five result
 * fields. Close and Generate set _validated and dispose the dialog, so getWizardResult returns
 * null unless Generate was pressed. getDataBank and restoreFromDataBank save and reload only the
 * inputs, under fixed keys.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.gui.MainFrame;

public class Tasplaq3DCompositeSectionWizard extends Wizard{

  /** Types de liaisons entre couches */
  private static final String _COLLE = Resource.getLabel("colle");
  /**
   * These two labels are both the combo items and the values the code compares the selection
   * against, so the bonded test in the listener and in the calculation depends on the combo
   * holding exactly these strings.
   */
  private static final String _GLISSANT = Resource.getLabel("glissant");

  //////////// les composantes de la boite de dialogue //////////////////
  // caracteristiques generales des couches (inf/sup)
  private final JSpinner _jsInfEpaisseur;
  /**
   * Lower-layer spinners map to data bank keys h2, E2 and v2 and to inertie2 in the calculation;
   * upper-layer spinners map to h1, E1, v1 and inertie1.
   */
  private final JSpinner _jsInfYoung;
  private final JSpinner _jsInfPoisson;
  private final JSpinner _jsSupEpaisseur;
  private final JSpinner _jsSupYoung;
  private final JSpinner _jsSupPoisson;
  // type d'interface
  private final GUIFactory.PJComboBox<String> _jcbInterface;
  // resultats
  private final JLabel _jlAxeNeutre;
  /**
   * Shown only while the interface is bonded, since only that branch sets a neutral axis position.
   */
  private final JTextField _jtfAxeNeutre;
  private final JTextField _jtfProduitInertieEquivalent;
  private final JTextField _jtfModuleEquivalent;
  private final JTextField _jtfEpaisseurEquivalente;
  private final JTextField _jtfPoissonEquivalent;

  /** Indique si la boite a ete validee ou fermee */
  private boolean _validated;
  /** Choix du type de transfert */
  private GUIFactory.PJComboBox<String> _jcbTransfertVers;

  // panel de boutons
  private final JButton _jbFermer;
  /**
   * Both buttons end the dialog; they differ only in the _validated flag they leave behind for
   * getWizardResult.
   */
  private final JButton _jbValider;


  /**
   * Builds three stacked areas: inputs and interface choice at the top, results in the center and
   * buttons at the bottom. Listeners are attached only after layout, and a final explicit update
   * fills the result fields from the starting spinner values.
   */
  public Tasplaq3DCompositeSectionWizard(){
    super(Resource.getLabel("titre_assistant_calcul_section_mixte"));

    // construction
    getContentPane().setLayout(new BorderLayout());
    // debut de la construction des panels
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(3,5,3,5);
    // r is the grid row; it is advanced per row and reset to 0 before each panel is filled,
    // because each panel has its own grid.
    int r = 0; // row
    int al = 17; // alignement label
    int af = 10; // alignement field
    // premier panel
    JPanel jpPrinc = new JPanel(new GridLayout(2,1));
    // largeurs des spinners
    final int L = 70;
    // The modulus spinners get the wider size because they show scientific notation.
    final int LL = 90;
    // panel des donnees des couches
    JPanel jpDonneesCouches = new JPanel(new GridBagLayout());
    jpDonneesCouches.setBorder(BorderFactory.createTitledBorder(
      MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("donnees_couches_homogeneiser")));
    // premiere ligne des donnees
    JLabel jlEpaisseur = new JLabel(Resource.getLabel("epaisseur"));
    JLabel jlModule = new JLabel(Resource.getLabel("module_young_kpa_tooltip"));
    JLabel jlPoisson = new JLabel(Resource.getLabel("coefficient_poisson"));
    // part en panel
    jpDonneesCouches.add(jlEpaisseur, GUIFactory.buildConstraints(gbc,1,r,1,1,af));
    jpDonneesCouches.add(jlModule, GUIFactory.buildConstraints(gbc,2,r,1,1,af));
    jpDonneesCouches.add(jlPoisson, GUIFactory.buildConstraints(gbc,3,r,1,1,af));
    // couche superieure
    r++;
    // Row 1 is the upper layer and row 2 the lower; column 0 holds the layer name, which is why
    // the header labels start at column 1.
    JLabel jlSup = new JLabel(Resource.getLabel("couche_superieure"));
    _jsSupEpaisseur = GUIFactory.createSpinnerNum(0.0,0.0,100.0,0.5,L,
      GUIFactory.DECIMAL_FORMATTER_00);
    _jsSupYoung = GUIFactory.createSpinnerNum(0.0,0.0,1.e9,1000.0,LL,
      GUIFactory.SCIENTIFIC_FORMATTER_00E00);
    _jsSupPoisson = GUIFactory.createSpinnerNum(0.0,0.0,1.0,0.1,L,
      GUIFactory.DECIMAL_FORMATTER_00);
    // part en panel
    jpDonneesCouches.add(jlSup, GUIFactory.buildConstraints(gbc,0,r,1,1,af));
    jpDonneesCouches.add(_jsSupEpaisseur, GUIFactory.buildConstraints(gbc,1,r,1,1,af));
    jpDonneesCouches.add(_jsSupYoung, GUIFactory.buildConstraints(gbc,2,r,1,1,af));
    jpDonneesCouches.add(_jsSupPoisson, GUIFactory.buildConstraints(gbc,3,r,1,1,af));
    // couche inferieure
    r++;
    JLabel jlInf = new JLabel(Resource.getLabel("couche_inferieure"));
    _jsInfEpaisseur = GUIFactory.createSpinnerNum(0.0,0.0,100.0,0.5,L,
      GUIFactory.DECIMAL_FORMATTER_00);
    _jsInfYoung = GUIFactory.createSpinnerNum(0.0,0.0,1.e9,1000.0,LL,
      GUIFactory.SCIENTIFIC_FORMATTER_00E00);
    _jsInfPoisson = GUIFactory.createSpinnerNum(0.0,0.0,1.0,0.1,L,
      GUIFactory.DECIMAL_FORMATTER_00);
    // part en panel
    jpDonneesCouches.add(jlInf, GUIFactory.buildConstraints(gbc,0,r,1,1,af));
    jpDonneesCouches.add(_jsInfEpaisseur, GUIFactory.buildConstraints(gbc,1,r,1,1,af));
    jpDonneesCouches.add(_jsInfYoung, GUIFactory.buildConstraints(gbc,2,r,1,1,af));
    jpDonneesCouches.add(_jsInfPoisson, GUIFactory.buildConstraints(gbc,3,r,1,1,af));
    // ajout au premier panel
    r=0;
    // panel du type d'interface
    JPanel jpInterface = new JPanel(new GridBagLayout());
    jpInterface.setBorder(BorderFactory.createTitledBorder(
      MainFrame.STANDARD_LINE_BORDER, // bord
      Resource.getLabel("interface_entre_couches"))); // titre
    // Item order fixes the stored interface index: 0 is bonded and 1 is sliding, as written by
    // getDataBank and read back by restoreFromDataBank.
    _jcbInterface = GUIFactory.createComboBox(
      new String[]{_COLLE,_GLISSANT});
    _jcbInterface.setPreferredSize(new Dimension(90, 20));
    // The listener uses result fields that are assigned later in this constructor; that works
    // because it only runs on a selection change, after construction ends.
    _jcbInterface.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e) {
        // Switching to sliding hides the neutral-axis row, because that branch leaves the axis at
        // 0.0; the call below then recomputes everything for the new interface.
        _jlAxeNeutre.setVisible((_jcbInterface.getSelectedItem2()).equals(_COLLE));
        _jtfAxeNeutre.setVisible((_jcbInterface.getSelectedItem2()).equals(_COLLE));
        updateHomogenizedParameters();
      }
    });
    jpInterface.add(_jcbInterface,GUIFactory.buildConstraints(gbc,0,r,1,1,af));


    // ajout au panel principal
    jpPrinc.add(jpDonneesCouches);
    // A 2x1 GridLayout gives the layer-data panel and the interface panel equal height.
    jpPrinc.add(jpInterface);
    // deuxieme panel
    r=0;
    JPanel jpResultats = new JPanel(new GridBagLayout());
    jpResultats.setBorder(BorderFactory.createTitledBorder(
      MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_homogeneises")));
    // les resultats
    // axe neutre
    _jlAxeNeutre = new JLabel(Resource.getLabel("axe_neutre"));
    String axeNeutre;
    try {
      // The field starts with zero in its display format; if the formatter throws ParseException
      // the text falls back to "0". The same pattern repeats for each result field.
      axeNeutre = GUIFactory.DECIMAL_FORMATTER_00.valueToString(0.0);
    } catch (ParseException ex) {
      axeNeutre = "0";
    }
    _jtfAxeNeutre = new JTextField(axeNeutre, 9);
    _jtfAxeNeutre.setHorizontalAlignment(SwingConstants.CENTER);
    // The field is read-only so the user cannot type here; getWizardResult later parses this
    // displayed text back into a number.
    _jtfAxeNeutre.setEditable(false);
    // produit d'inertie
    JLabel jlProduitInertieEquivalent = new JLabel(Resource.getLabel("produit_inertie_equivalent"));
    String piequiv;
    try {
      piequiv = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(0.0);
    } catch (ParseException ex) {
      piequiv = "0";
    }
    _jtfProduitInertieEquivalent = new JTextField(piequiv, 9);
    _jtfProduitInertieEquivalent.setHorizontalAlignment(SwingConstants.CENTER);
    _jtfProduitInertieEquivalent.setEditable(false);
    // module equivalent
    JLabel jlModuleEquivalent = new JLabel(Resource.getLabel("module_equivalent"));
    String modequiv;
    try {
      modequiv = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(0.0);
    } catch (ParseException ex) {
      modequiv = "0";
    }
    _jtfModuleEquivalent = new JTextField(modequiv, 9);
    _jtfModuleEquivalent.setHorizontalAlignment(SwingConstants.CENTER);
    _jtfModuleEquivalent.setEditable(false);
    // epaisseur equivalente
    JLabel jlEpaisseurEquivalente = new JLabel(Resource.getLabel("epaisseur_equivalente"));
    String epequiv;
    try {
      epequiv = GUIFactory.DECIMAL_FORMATTER_00.valueToString(0.0);
    } catch (ParseException ex) {
      epequiv = "0";
    }
    _jtfEpaisseurEquivalente = new JTextField(epequiv, 9);
    _jtfEpaisseurEquivalente.setHorizontalAlignment(SwingConstants.CENTER);
    _jtfEpaisseurEquivalente.setEditable(false);
    // coefficient de Poisson equivalent
    JLabel jlCoeffPoissonEquivalent = new JLabel(Resource.getLabel("coeff_poisson_equivalent"));
    String coefpoequiv;
    try {
      coefpoequiv = GUIFactory.DECIMAL_FORMATTER_00.valueToString(0.0);
    } catch (ParseException ex) {
      coefpoequiv = "0";
    }
    _jtfPoissonEquivalent = new JTextField(coefpoequiv, 9);
    _jtfPoissonEquivalent.setHorizontalAlignment(SwingConstants.CENTER);
    _jtfPoissonEquivalent.setEditable(false);
    // on part en panel
    jpResultats.add(_jlAxeNeutre, GUIFactory.buildConstraints(gbc,0,r,2,1,al));
    jpResultats.add(_jtfAxeNeutre, GUIFactory.buildConstraints(gbc,2,r,1,1,af));
    r++;
    jpResultats.add(jlProduitInertieEquivalent, GUIFactory.buildConstraints(gbc,0,r,2,1,al));
    jpResultats.add(_jtfProduitInertieEquivalent, GUIFactory.buildConstraints(gbc,2,r,1,1,af));
    r++;
    jpResultats.add(jlModuleEquivalent, GUIFactory.buildConstraints(gbc,0,r,2,1,al));
    jpResultats.add(_jtfModuleEquivalent, GUIFactory.buildConstraints(gbc,2,r,1,1,af));
    r++;
    jpResultats.add(jlEpaisseurEquivalente, GUIFactory.buildConstraints(gbc,0,r,2,1,al));
    jpResultats.add(_jtfEpaisseurEquivalente, GUIFactory.buildConstraints(gbc,2,r,1,1,af));
    r++;
    jpResultats.add(jlCoeffPoissonEquivalent, GUIFactory.buildConstraints(gbc,0,r,2,1,al));
    jpResultats.add(_jtfPoissonEquivalent, GUIFactory.buildConstraints(gbc,2,r,1,1,af));

    // boutons
    _jbFermer = GUIFactory.createButton("fermer");
    _jbFermer.addActionListener(event -> {
      // The window close button also disposes without touching the flag; because _validated starts
      // false, both paths yield a null result.
      _validated = false;
      dispose();
    });
    _jbValider = GUIFactory.createButton("generer");
    _jbValider.addActionListener(event -> {
      // validation des modifications
      _validated = true;
      dispose();
    });
    // The fixed-width rigid area comes first in the left-aligned flow, so it pushes both buttons
    // to the right.
    JPanel jpBtn = createRowPanel(
        Box.createRigidArea(new Dimension(110, 24)),
        _jbFermer, _jbValider);

    // panel principal
    getContentPane().add(jpPrinc, BorderLayout.NORTH);
    getContentPane().add(jpResultats, BorderLayout.CENTER);
    getContentPane().add(jpBtn, BorderLayout.SOUTH);

    // pack sizes the dialog from its contents before resizing is disabled and the dialog is
    // positioned.
    pack();
    setResizable(false);
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    setLocationRelativeTo(getParent());

    // One listener is shared by all six spinners, so an edit to any layer value recomputes every
    // result.
    ChangeListener cl = event -> updateHomogenizedParameters();
    _jsSupEpaisseur.addChangeListener(cl);
    _jsSupYoung.addChangeListener(cl);
    _jsSupPoisson.addChangeListener(cl);
    _jsInfEpaisseur.addChangeListener(cl);
    _jsInfYoung.addChangeListener(cl);
    _jsInfPoisson.addChangeListener(cl);
    // Without this call the result fields would keep their initial zero text until the first edit.
    updateHomogenizedParameters();

  }

  /**
   * permet de creer un panel de type Flow Layout
   */
  private JPanel createRowPanel(Component... components){
    // Components are added left-aligned, in argument order.
    JPanel flow = new JPanel(new FlowLayout(FlowLayout.LEFT));
    for (Component component : components) {
      flow.add(component);
    }
    return flow;
  }


  /**
   * Returns null unless Generate was pressed. The values are parsed from the displayed text, not
   * recomputed, so they carry only the precision the formatters show. Argument order is modulus,
   * thickness, Poisson ratio.
   */
  public WizardResult getWizardResult() {
    if (!_validated) return null;
    WizardResult result = new WizardResult(Decoder.smartParseDouble(_jtfModuleEquivalent.getText()),
      Decoder.smartParseDouble(_jtfEpaisseurEquivalente.getText()),
      Decoder.smartParseDouble(_jtfPoissonEquivalent.getText()));
    return result;
  }

  /**
   * Stores only the six inputs and the interface index; the results are not saved, since restoring
   * the inputs makes the listeners recompute them. The casts assume the spinners hold Double
   * values.
   */
  public WizardDataBank getDataBank(){
    WizardDataBank result = new DefaultWizardDataBank();
    double epaisseurCoucheInf = 0.0;
    double youngCoucheInf = 0.0;
    double poissonCoucheInf = 0.0;
    double epaisseurCoucheSup = 0.0;
    double youngCoucheSup = 0.0;
    double poissonCoucheSup = 0.0;
    // couche inferieure
    epaisseurCoucheInf = (Double)_jsInfEpaisseur.getValue();
    youngCoucheInf = (Double)_jsInfYoung.getValue();
    poissonCoucheInf = (Double)_jsInfPoisson.getValue();
    // couche superieure
    epaisseurCoucheSup = (Double)_jsSupEpaisseur.getValue();
    youngCoucheSup = (Double)_jsSupYoung.getValue();
    poissonCoucheSup = (Double)_jsSupPoisson.getValue();
    // ajout des valeurs a la banque
    result.addValue("h2", epaisseurCoucheInf);
    result.addValue("E2", youngCoucheInf);
    result.addValue("v2", poissonCoucheInf);
    result.addValue("h1", epaisseurCoucheSup);
    result.addValue("E1", youngCoucheSup);
    result.addValue("v1", poissonCoucheSup);
    // type d'interface
    result.addValue("interface", _jcbInterface.getSelectedIndex());
    // renvoie la banque de donnees
    return result;
  }


  /**
   * Keys are read in a fixed order. If one is missing, the exception stops the remaining
   * assignments and is swallowed, so earlier values stay set and later fields keep what they had.
   * Each setValue fires the shared change listener, so results are recomputed as values arrive.
   */
  public void restoreFromDataBank(WizardDataBank wdb){
    try {
      // couche inferieure
      _jsInfEpaisseur.setValue(wdb.getDoubleValue("h2"));
      _jsInfYoung.setValue(wdb.getDoubleValue("E2"));
      _jsInfPoisson.setValue(wdb.getDoubleValue("v2"));
      // couche superieure
      _jsSupEpaisseur.setValue(wdb.getDoubleValue("h1"));
      _jsSupYoung.setValue(wdb.getDoubleValue("E1"));
      _jsSupPoisson.setValue(wdb.getDoubleValue("v1"));
      // type d'interface
      _jcbInterface.setSelectedIndex(wdb.getIntegerValue("interface"));
    } catch (ReferenceNotFoundException rnfe) {
    }
  }

  ///// PRIVATE /////

  private void updateHomogenizedParameters(){
    // valeurs homogeneisees
    double ane = 0.0 ;  // position axe neutre
    double pi = 0.0;    // produit d'inertie
    double me = 0.0;    // module equivalent
    double epe = 0.0;   // epaisseur equivalente
    // The neutral axis value stays 0.0 in the sliding case, because only the bonded branch assigns
    // it.
    double cpe = 0.0;   // coefficient de Poisson equivalent

    double epaisseurCoucheInf = 0.0;
    double youngCoucheInf = 0.0;
    double poissonCoucheInf = 0.0;
    double epaisseurCoucheSup = 0.0;
    double youngCoucheSup = 0.0;
    double poissonCoucheSup = 0.0;
    // couche inferieure
    epaisseurCoucheInf = (Double)_jsInfEpaisseur.getValue();
    youngCoucheInf = (Double)_jsInfYoung.getValue();
    poissonCoucheInf = (Double)_jsInfPoisson.getValue();
    // couche superieure
    epaisseurCoucheSup = (Double)_jsSupEpaisseur.getValue();
    youngCoucheSup = (Double)_jsSupYoung.getValue();
    poissonCoucheSup = (Double)_jsSupPoisson.getValue();

    // epe is the plain sum of the two thicknesses. z below is the offset of the E·h-weighted
    // centroid from the interface, positive upward. For example h1=2, E1=1000, h2=1, E2=1000 gives
    // z=(4000−1000)/(2·3000)=0.5.
    epe = epaisseurCoucheInf + epaisseurCoucheSup;
    /* --------------------------------------------------
     * position de l'axe neutre par rapport a l'interface
     * (positive vers la couche superieure)
     * -------------------------------------------------- */
    double z =
        (epaisseurCoucheSup * epaisseurCoucheSup * youngCoucheSup
        - epaisseurCoucheInf * epaisseurCoucheInf * youngCoucheInf)
        /
        (2 * (epaisseurCoucheSup * youngCoucheSup + epaisseurCoucheInf * youngCoucheInf));
    // calcul des moments d'inerties des couches
    double inertie1 = 0.0;
    double inertie2 = 0.0;
    // si c'est joint le calcul est conventionnel
    if ((_jcbInterface.getSelectedItem2()).equals(_COLLE)){
      // In the bonded case each layer's term integrates E·y² across that layer about the common
      // axis, and ane = h1 − z is the axis depth from the top face. With the example: ane=1.5,
      // inertie1=1000·(0.125+3.375)/3≈1166.67, inertie2=1000·(−0.125+3.375)/3≈1083.33, for a total
      // of 2250, which equals 1000·3³/12.
      ane = epaisseurCoucheSup - z;
      inertie1 = youngCoucheSup * (z*z*z + (epaisseurCoucheSup - z)*(epaisseurCoucheSup - z)*(epaisseurCoucheSup - z)) / 3.0 ;
      inertie2 = youngCoucheInf * (-z*z*z + (epaisseurCoucheInf + z)*(epaisseurCoucheInf + z)*(epaisseurCoucheInf + z)) / 3.0 ;
    // sinon on calcule juste avec I/12 ...
    } else {
      // In the sliding case each layer bends about its own mid-plane, so each term is E·h³/12. The
      // same example gives 666.67+83.33=750, a third of the bonded value.
      inertie1 = youngCoucheSup * epaisseurCoucheSup * epaisseurCoucheSup * epaisseurCoucheSup / 12;
      inertie2 = youngCoucheInf * epaisseurCoucheInf * epaisseurCoucheInf * epaisseurCoucheInf / 12;
    }
    // calcul du produit d'inertie equivalent
    pi = inertie1 + inertie2;
    // calcul du module equivalent
    me = 12 * pi / (epe * epe * epe);
    // calcul du coefficient de Poisson equivalent
    cpe = (poissonCoucheInf * inertie2 + poissonCoucheSup * inertie1) / (inertie2 + inertie1);
    // on presente tout ca
    String s;
    // me is set so that one layer of thickness epe has stiffness E·epe³/12 equal to pi; the bonded
    // example gives 12·2250/27=1000 and the sliding one 333.33. cpe is the mean of the two Poisson
    // ratios, weighted by each layer's share of pi. With zero thickness or zero moduli these
    // divisions give NaN or infinity in double arithmetic rather than an exception, and the
    // formatter's output for those values is what gets displayed.
    try {
      s = GUIFactory.DECIMAL_FORMATTER_00.valueToString(ane);
    } catch (ParseException ex) {
      s = "0";
    }
    // s is reused for each field; every try block assigns it before it is read, and falls back to
    // "0" on ParseException.
    _jtfAxeNeutre.setText(s);
    try {
      s = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(pi);
    } catch (ParseException ex) {
      s = "0";
    }
    _jtfProduitInertieEquivalent.setText(s);
    try {
      s = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(me);
    } catch (ParseException ex) {
      s = "0";
    }
    _jtfModuleEquivalent.setText(s);
    try {
      s = GUIFactory.DECIMAL_FORMATTER_00.valueToString(epe);
    } catch (ParseException ex) {
      s = "0";
    }
    _jtfEpaisseurEquivalente.setText(s);
    try {
      s = GUIFactory.DECIMAL_FORMATTER_00.valueToString(cpe);
    } catch (ParseException ex) {
      s = "0";
    }
    _jtfPoissonEquivalent.setText(s);
  }

  /*--------------------------------------------------------------------------------------------
     Classe WizardResult
     Permet de stocker le resultat de l'assistant
    ------------------------------------------------------------------------------------------*/
  public static class WizardResult{
    /**
     * An immutable holder; getWizardResult fills it from the displayed modulus, thickness and
     * Poisson ratio text.
     */
    private double module;
    private double thickness;
    private double poissonRatio;

    /**
     * The parameter order is modulus, thickness, Poisson ratio, the same order getWizardResult
     * passes them.
     */
    public WizardResult(double m, double t, double pr){
      module = m;
      thickness = t;
      poissonRatio = pr;
    }

    public double getModule(){ return module; }
    public double getThickness(){ return thickness; }
    public double getPoissonRatio(){ return poissonRatio; }
  }

}
