/*
 * Shows a list of homogenized result rows in a left table, takes a layer thickness, Poisson ratio,
 * Young's modulus and interface type from the user, and on Apply computes one dishomogenized row
 * per input row for the right table. The constructor builds the whole dialog and makes it visible.
 * calcule does the arithmetic, with f, g1 and g2 giving the lower-layer modulus in the bonded
 * case. Moving the left table's vertical bar moves the right one. The export buttons open a
 * TableExportWizard in the project file's directory, and the right export button stays disabled
 * until an Apply produces rows.
 */
package evrilio.foxta.gui.wizard;

import static java.lang.Math.sqrt;
import static evrilio.common.GUIFactory.DECIMAL_FORMATTER_00;
import static evrilio.common.GUIFactory.createButton;
import static evrilio.common.GUIFactory.createComboBox;
import static evrilio.common.GUIFactory.createLabel;
import static evrilio.common.GUIFactory.createSpinnerNum;
import static evrilio.foxta.gui.MainFrame.STANDARD_LINE_BORDER;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSpinner.NumberEditor;
import javax.swing.ScrollPaneConstants;

import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.TasplaqDishomogenizedDataTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqHomogenizedDataTableModel;

/**
 * Dialog that is also the ActionListener for its Apply, both export and Close buttons, telling
 * them apart in actionPerformed by event source.
 */
public class DeshomogenizationWizard extends Wizard implements ActionListener
{
   private final JScrollPane _jspWest;

   private final JScrollPane _jspEast;

   private final XTable _jtAvant;

   private final XTable _jtApres;

   private final JScrollBar _jsbAvant;

   private final JScrollBar _jsbApres;

   private final JSpinner _jsEpaisseur;
   private final JSpinner _jsPoisson;
   private final JSpinner _jsYoung;

   private final PJComboBox<String> _jcbInterface;

   private final JButton _jbAppliquer;
   private final JButton _jbExportExcelAvant;
   private final JButton _jbExportExcelApres;
   private final JButton _jbFermer;

   /**
    * Input rows; both the left table model and calcule read this list, so row i on the left lines
    * up with row i of the computed list.
    */
   private final List2<Double[]> _listeResultats;

   /**
    * Null until the first Apply; each Apply replaces it with a new list of the same size as
    * _listeResultats.
    */
   private List2<Double[]> _listeDeshomo;

   public DeshomogenizationWizard(List2<Double[]> listeResultats)
   {
      super(Resource.getLabel("titre_assistant_deshomogeneisation"));
      getContentPane().setLayout(new BorderLayout());

      // Every row must hold at least seven values, since calcule reads indices 0 to 6.
      _listeResultats = new SmartList<Double[]>(listeResultats);

      // Thickness e of the top layer; calcule subtracts it from each row's h, so it must use the
      // same length unit as column 4.
      _jsEpaisseur = createSpinnerNum(0.5, 0.01, 50.0, 0.1, 60, DECIMAL_FORMATTER_00);

      _jsPoisson = createSpinnerNum(0.35, 0.01, 1.0, 0.1, 60, DECIMAL_FORMATTER_00);
      // Young's modulus of the top layer, E in calcule.
      _jsYoung = createSpinnerNum(50000.0, 0.1, 1E20, 1000.0, 60, DECIMAL_FORMATTER_00);
      // The modulus spans a very wide range, so its editor shows scientific notation: the default
      // 50000 appears as 5.0E4.
      NumberFormat f = ((NumberEditor) _jsYoung.getEditor()).getFormat();
      ((DecimalFormat) f).applyPattern("0.0E0");

      _jcbInterface = createComboBox(new String[] { Resource.getLabel("colle"), Resource.getLabel("glissant") });
      // calcule treats index 0 as the bonded interface and any other index as sliding, so the
      // dialog opens in the sliding case.
      _jcbInterface.setSelectedIndex(1);

      _jbAppliquer = createButton(Images.SUIVANT.getIcon(25f / 100f), "appliquer_parametres_deshomogeneiser");
      _jbAppliquer.addActionListener(this);

      // LEFT PANE
      JPanel exportExcelPanel = new JPanel();

      // Bouton Export Excel
      _jbExportExcelAvant = createButton(null, Images.VERS_EXCEL.getIcon(24), "tip_btn_vers_excel",
            GUIConstants.DIM_30_30);
      _jbExportExcelAvant.addActionListener(this);
      exportExcelPanel.add(_jbExportExcelAvant);

      // Table d'affichage des résultats
      TasplaqHomogenizedDataTableModel dtm = new TasplaqHomogenizedDataTableModel(_listeResultats);
      _jtAvant = new XTable(dtm);
      _jtAvant.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(dtm));
      _jspWest = new JScrollPane(_jtAvant);
      _jsbAvant = _jspWest.getVerticalScrollBar();
      // Copies the left bar's value onto the right bar so both tables scroll together; _jsbApres
      // is only read when an event fires.
      _jsbAvant.addAdjustmentListener(new AdjustmentListener()
      {
         @Override
         public void adjustmentValueChanged(AdjustmentEvent evt)
         {
            _jsbApres.setValue(evt.getValue());
         }
      });
      _jspWest.setWheelScrollingEnabled(true);
      _jspWest.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      _jspWest.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

      JPanel jpWest = new JPanel();
      jpWest.setLayout(new BoxLayout(jpWest, BoxLayout.PAGE_AXIS));
      jpWest.add(_jspWest);
      jpWest.add(exportExcelPanel);

      jpWest.setBorder(BorderFactory.createTitledBorder(STANDARD_LINE_BORDER,
            Resource.getLabel("table_homogeneisee")));


      // CENTER PANE
      JPanel centerPane = new JPanel(new BorderLayout());
      JPanel jpValiderDeshomo = new JPanel();

      JPanel jpParamsEntree = new JPanel(new GridLayout(4, 2, 0, 5));
      JPanel jpValiderDeshomo0 = new JPanel(new BorderLayout(50, 0));
      jpValiderDeshomo0.setBorder(BorderFactory.createTitledBorder(STANDARD_LINE_BORDER,
            Resource.getLabel("donnees_couche_forme")));
      jpValiderDeshomo0.setPreferredSize(new Dimension(250, 120));
      jpParamsEntree.add(createLabel("epaisseur_symbole2", "tip_epaisseur_symbole_3"));
      jpParamsEntree.add(_jsEpaisseur);
      jpParamsEntree.add(createLabel("coeff_poisson_symbole2", "tip_coeff_poisson_equivalent_symbole"));
      jpParamsEntree.add(_jsPoisson);

      jpParamsEntree.add(createLabel("module_young_symbole", "module_young"));
      jpParamsEntree.add(_jsYoung);

      jpParamsEntree.add(createLabel("interface", "interface_tooltip"));
      jpParamsEntree.add(_jcbInterface);
      jpValiderDeshomo0.add(jpParamsEntree, BorderLayout.CENTER);
      jpValiderDeshomo0.add(_jbAppliquer, BorderLayout.EAST);

      jpValiderDeshomo.add(jpValiderDeshomo0);

      centerPane.add(jpValiderDeshomo, BorderLayout.CENTER);


      // RIGHT PANE
      JPanel exportExcelPanelApres = new JPanel();

      // Bouton Export Excel
      _jbExportExcelApres = createButton(null, Images.VERS_EXCEL.getIcon(24), "tip_btn_vers_excel",
            GUIConstants.DIM_30_30);
      _jbExportExcelApres.addActionListener(this);
      exportExcelPanelApres.add(_jbExportExcelApres);

      // Enabled by actionPerformed once calcule has filled a non-empty list; nothing disables it
      // again.
      _jbExportExcelApres.setEnabled(false);

      // Table d'affichage des résultats
      TasplaqDishomogenizedDataTableModel dtm2 = new TasplaqDishomogenizedDataTableModel();
      _jtApres = new XTable(dtm2);
      _jtApres.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(dtm2));
      _jspEast = new JScrollPane(_jtApres);
      _jsbApres = _jspEast.getVerticalScrollBar();
      // The right pane shows no scroll bars, so its vertical bar is moved only through the
      // listener on the left bar.
      _jspEast.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      _jspEast.setWheelScrollingEnabled(true);
      _jspEast.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
      _jspEast.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

      JPanel jpEast = new JPanel();
      jpEast.setLayout(new BoxLayout(jpEast, BoxLayout.PAGE_AXIS));
      jpEast.add(_jspEast);
      jpEast.add(exportExcelPanelApres);

      jpEast.setBorder(BorderFactory.createTitledBorder(STANDARD_LINE_BORDER,
            Resource.getLabel("table_deshomogeneisee")));
      jpEast.setToolTipText(Resource.getLabel("table_deshomogeneisee_text"));

      _jbFermer = createButton("btn_fermer");
      _jbFermer.addActionListener(this);
      _jbFermer.setMinimumSize(new Dimension(150, 30));
      _jbFermer.setPreferredSize(new Dimension(150, 30));
      _jbFermer.setMaximumSize(new Dimension(150, 30));

      JPanel jpSouthAll = new JPanel(new BorderLayout());
      jpSouthAll.add(_jbFermer, BorderLayout.EAST);


      // PANNEAU TOTAL
      JPanel jpPrincipalTotal = new JPanel();
      jpPrincipalTotal.setLayout(new BoxLayout(jpPrincipalTotal, BoxLayout.LINE_AXIS));
      jpPrincipalTotal.add(jpWest);
      jpPrincipalTotal.add(jpEast);

      JPanel jpTotal = new JPanel();
      jpTotal.setLayout(new BoxLayout(jpTotal, BoxLayout.PAGE_AXIS));
      jpTotal.add(centerPane);
      jpTotal.add(jpPrincipalTotal);
      jpTotal.add(jpSouthAll);

      jpTotal.setPreferredSize(new Dimension(900, 500));

      getContentPane().add(jpTotal, BorderLayout.CENTER);

      pack();
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setLocationRelativeTo(getParent());
      setResizable(true);
      setVisible(true);
   }

   /**
    * For each input row reads Nx, Ny, h, B and D from columns 2 to 6 and splits the plate into a
    * lower layer of thickness H = h - e and the top layer. The bonded case gets the lower modulus
    * Es from f and places H1 at the modulus-weighted centroid of both layers. The sliding case
    * puts H1 at H/2 and takes the top layer's own stiffness D0 out of B. Sliding example: e=0.5,
    * E=50000, h=1.5, B=1000, D=0.3, nu=0.35 gives D0=520.83, k1=479.17, H=1, Es=5750 and
    * U=(300-182.29)/479.17=0.2457.
    */
   private void calcule()
   {
      boolean interfaceIsCollee = _jcbInterface.getSelectedIndex() == 0;
      double e = ((Double) _jsEpaisseur.getValue()).doubleValue();
      double E = ((Double) _jsYoung.getValue()).doubleValue();
      double nu = ((Double) _jsPoisson.getValue()).doubleValue();

      // A fresh list on each call, so results from an earlier Apply with other parameters are
      // dropped.
      _listeDeshomo = new SmartList<Double[]>(_listeResultats.size());

      for (int i = 0; i < _listeResultats.size(); i++)
      {
         double Nx = _listeResultats.get(i)[2];
         double Ny = _listeResultats.get(i)[3];
         double h = _listeResultats.get(i)[4];
         double B = _listeResultats.get(i)[5];
         double D = _listeResultats.get(i)[6];

         // If e is larger than h, H is negative and every H power and division below uses that
         // negative value.
         double H = h - e;

         double k1, Es, U, H1;
         if (interfaceIsCollee)
         {
            Es = f(e, E, H, B);
            // First moment over total stiffness: the lower layer contributes Es*H at height H/2
            // and the top layer E*e at height H+e/2; doubling clears the halves.
            H1 = (Es * H * H + E * e * e + 2 * E * e * H) / 2 / (Es * H + E * e);
            U = (D * B - nu * (E * ((h - H1) * (h - H1) * (h - H1) - (H - H1) * (H - H1) * (H - H1)) / 3))
                  / (Es * (H1 * H1 * H1 - (H1 - H) * (H1 - H) * (H1 - H)) / 3);
         }
         else
         {
            H1 = H / 2;
            double D0 = E * e * e * e / 12;
            // In the sliding case the top layer's bending stiffness is removed from the total B,
            // and the rest is given to the lower layer.
            k1 = B - D0;
            Es = 12 * k1 / (H * H * H);
            U = (D * B - nu * D0) / k1;
         }

         // Double arithmetic never throws here: B of zero, or U of plus or minus one below, yields
         // infinite or NaN values in the row.
         double Epsix = (Nx - D * Ny) / B;
         double Epsiy = (Ny - D * Nx) / B;

         double phix = (Epsix + U * Epsiy) * Es * H * H * H / (12 * (1 - U * U));
         double phiy = (Epsiy + U * Epsix) * Es * H * H * H / (12 * (1 - U * U));
         // Qx and Qy are zero whenever H1 equals H/2, which always holds in the sliding branch.
         double Qx = (Epsix + U * Epsiy) * (H1 - H / 2) * Es * H / (1 - U * U);
         double Qy = (Epsiy + U * Epsix) * (H1 - H / 2) * Es * H / (1 - U * U);

       // Output row: the first two input columns unchanged, then phix, phiy, Qx, Qy and the lower
       // thickness H.
       _listeDeshomo.add(new Double[] { _listeResultats.get(i)[0],
               _listeResultats.get(i)[1], phix, phiy, Qx, Qy, H });

      }
      ((TasplaqDishomogenizedDataTableModel) _jtApres.getDirectTableModel()).setValues(_listeDeshomo);
      // Runs after the new list has gone to the right table's model; actionPerformed also
      // revalidates and repaints after this returns.
      _jtApres.revalidate();
   }

   /**
    * Lower-layer modulus for the bonded case: the sum of a polynomial part and a square-root part,
    * divided by H cubed; H of zero gives an infinite or NaN result.
    */
   private double f(double e, double E, double H, double B)
   {
      return (g1(e, E, H, B) + g2(e, E, H, B)) / (H * H * H);
   }

   /**
    * Polynomial part of the bonded-case modulus, built from e, E, H and B.
    */
   private double g1(double e, double E, double H, double B)
   {
      return -2 * e * e * e * E - 3 * E * e * e * H - 2 * E * e * H * H + 6 * B;
   }

   /**
    * Square-root part; a negative radicand makes sqrt return NaN, which then passes through Es
    * into every output value of that row.
    */
   private double g2(double e, double E, double H, double B)
   {
      return 2 * sqrt((E) * (E) * (e) * (e) * (e) * (e) * (e) * (e) + 3 * (e) * (e) * (e) * (e) * (e) * (E) * (E)
            * (H) + 4 * (e) * (e) * (e) * (e) * (E) * (E) * (H) * (H) - 6 * (e) * (e) * (e) * (E) * B + 3 * (E) * (E)
            * (e) * (e) * (e) * (H) * (H) * (H) - 9 * (E) * (e) * (e) * (H) * B + (E) * (E) * (e) * (e) * (H) * (H)
            * (H) * (H) - 3 * (E) * (e) * (H) * (H) * B + 9 * B * B);
   }

   /**
    * Close disposes the dialog, Apply recomputes, and any other source is taken as an export
    * button, which first needs the project's directory.
    */
   @Override
   public void actionPerformed(ActionEvent evt)
   {
      if (evt.getSource() == _jbFermer)
      {
         dispose();
      }
      else if (evt.getSource() == _jbAppliquer)
      {
         calcule();
         _jtApres.revalidate();
         _jtApres.repaint();
         // The null check also covers the case where calcule did not complete.
         if (_listeDeshomo != null && !_listeDeshomo.isEmpty())
         {
            _jbExportExcelApres.setEnabled(true);
         }
      }
      else
      {
         // Keeps the directory of the project file, trailing separator included: a path such as
         // /a/b/p.x becomes /a/b/, and the label text is then appended as the file name.
         String fileName = MainFrame.getMainFrame().getProject().getFile().getAbsolutePath();
         fileName = fileName.substring(0, fileName.lastIndexOf(File.separator) + 1);

         if (evt.getSource() == _jbExportExcelAvant)
         {
            // Exports the left table's current contents.
            new TableExportWizard(fileName + Resource.getLabel("liste_resultats_avant_deshomogeneisation"), false,
                  new JComponent[] { _jtAvant });
         }
         else if (evt.getSource() == _jbExportExcelApres)
         {
            // Exports the right table, which holds the last computed list.
            new TableExportWizard(fileName + Resource.getLabel("liste_resultats_apres_deshomogeneisation"), false,
                  new JComponent[] { _jtApres });
         }
      }
   }

   /**
    * Mirrors scrolling in both directions: an event from the left bar moves the right bar, and any
    * other source moves the left bar.
    */
   public void adjustmentValueChanged(AdjustmentEvent evt)
   {
      if (evt.getSource() == _jsbAvant)
      {
         _jsbApres.setValue(evt.getValue());
      }
      else
      {
         _jsbAvant.setValue(evt.getValue());
      }

   }
}
