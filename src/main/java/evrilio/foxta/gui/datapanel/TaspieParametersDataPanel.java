/*
 * Edits the general parameters of a Taspie variant and supplies the graphical panel with a front
 * view of the pile and soil. The widgets are a calculation title, a print type that is shown only
 * when the variant uses the old engine, three grouped toggle buttons for the pile mode, and a
 * reference-level spinner. Each listener writes its value straight into the variant and then
 * notifies the input panel; updateDataPanel copies variant state back into the widgets. Pile mode
 * and inclination are coupled: whenever the mode is not a single pile, the inclination is forced
 * to zero at construction, on refresh and on a button click. The view's bounds widen with pile
 * inclination, and its visibility list adds the settlement curve only for a single pile with
 * imposed settlement.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TaspieGraphicsPrintShot;

/**
 * Acts as its own ActionListener for the three pile-mode toggle buttons and tells them apart by
 * event source.
 */
public class TaspieParametersDataPanel extends AbstractDataPanel<TaspieVariant> implements ActionListener
{
  private final JTextField jtfTitre;
  private final GUIFactory.PJComboBox<String> jcbTypeImpression;
  private final JSpinner jsCoteRef;
  private final JToggleButton jtbPieuIsole;
  private final javax.swing.JLabel jlPieuIsole;
  private final JToggleButton jtbPieuEtMaille;
  private final JToggleButton jtbPieuEtMailleFinie;
  private final javax.swing.JLabel jlPieuEtMaille;
  private final javax.swing.JLabel jlPieuEtMailleFinie;
  /**
   * Kept as a field, like jlTypeImpression, so updateDataPanel can show or hide the print-type row
   * and relayout this box.
   */
  private final javax.swing.JPanel jpGeneral;
  private final javax.swing.JLabel jlTypeImpression;

  public TaspieParametersDataPanel(TaspieVariant var)
  {
    super(Resource.getLabel("panel_data_parametres"), var);

    GridBagConstraints cts = new GridBagConstraints();
    // One constraints object is reused for every cell; GridBagLayout copies the constraints when a
    // component is added, so changing it between adds leaves earlier cells unchanged.
    cts.insets = new Insets(2,5,2,5);

    jpGeneral = new javax.swing.JPanel(new GridBagLayout());
    jpGeneral.setBorder(
      javax.swing.BorderFactory.createTitledBorder(
	MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("titre_parametres_generaux")
      )
    );
    javax.swing.JLabel jlTitre = new javax.swing.JLabel(Resource.getLabel("titre_calcul"));
    jtfTitre = new JTextField(variant.getCalculationTitle(), 30);
    jlTypeImpression = new javax.swing.JLabel(Resource.getLabel("type_impression"));
    jlTypeImpression.setToolTipText(Resource.getLabel("tip_infos_impression"));
    jlTypeImpression.setVisible(variant.shouldUseOldEngine());
    jcbTypeImpression = GUIFactory.createComboBox(
      new String[]{
	Resource.getLabel("impression_reduite"),
	Resource.getLabel("impression_detaillee"),
        Resource.getLabel("impression_limitee")
      }
    );
    // The print code is used directly as the combo index, so the array order above fixes the
    // mapping: code 1 selects the second entry.
    jcbTypeImpression.setSelectedIndex(variant.getCodeImpression());
    jcbTypeImpression.setToolTipText(Resource.getLabel("tip_infos_impression"));
    jcbTypeImpression.setVisible(variant.shouldUseOldEngine());
    jpGeneral.add(
      jlTitre, 
      GUIFactory.buildConstraints(cts, 0,0,1,1)
    );
    jpGeneral.add(
      jtfTitre, 
      GUIFactory.buildConstraints(cts, 1,0,2,1)
    );
    jpGeneral.add(
      jlTypeImpression, 
      GUIFactory.buildConstraints(cts, 0,1,1,1)
    );
    jpGeneral.add(
      jcbTypeImpression, 
      GUIFactory.buildConstraints(cts, 1,1,2,1)
    );

    GridBagConstraints cts2 = new GridBagConstraints();
    cts2.insets = new Insets(5,20,0,20);
    javax.swing.JPanel jpModeCalcul = new javax.swing.JPanel(new GridBagLayout());
    jpModeCalcul.setBorder(
      javax.swing.BorderFactory.createTitledBorder(
	MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("mode_calcul")
      )
    );
    Dimension butSize = new Dimension(170, 150);
    // The button group keeps at most one toggle selected; the three setSelected calls below select
    // the one matching the current pile mode.
    ButtonGroup jbgTypePieu = new ButtonGroup();
    jtbPieuIsole = GUIFactory.createToggleButton(null, jbgTypePieu, null, "tip_pieu_isole", Images.PIEU_ISOLE.getIcon(0.8f), butSize);
    jtbPieuIsole.setSelected(variant.getPileMode() == PileMode.SINGLE_PILE);
    jtbPieuEtMaille = GUIFactory.createToggleButton(null, jbgTypePieu, null, "tip_pieu_maille", Images.PIEU_ET_MAILLE.getIcon(0.8f), butSize);
    jtbPieuEtMaille.setSelected(variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK);
    jtbPieuEtMailleFinie = GUIFactory.createToggleButton(null, jbgTypePieu, null, "tip_pieu_maille_finie", Images.PIEU_ET_MAILLE_FINIE.getIcon(0.8f), butSize);
    jtbPieuEtMailleFinie.setSelected(variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK);
    // seul un pieu isole peut etre incline
    if (variant.getPileMode() != PileMode.SINGLE_PILE) {
      // Building the panel therefore changes the variant itself: any stored inclination on a
      // network-mode pile is zeroed before anything is shown.
      variant.getPile().setInclinaison(0.);
    }
    jlPieuIsole = new javax.swing.JLabel(Resource.getLabel("detail_calcul_pieu_isole"));
    jlPieuEtMaille = new javax.swing.JLabel(Resource.getLabel("detail_calcul_pieu_maille"));
    jlPieuEtMailleFinie = new javax.swing.JLabel(Resource.getLabel("detail_calcul_pieu_maille_finie"));
    jpModeCalcul.add(
      jtbPieuIsole, 
      GUIFactory.buildConstraints(cts2, 0,0,2,2)
    );
    jpModeCalcul.add(
      jtbPieuEtMaille, 
      GUIFactory.buildConstraints(cts2, 2,0,2,2)
    );
    jpModeCalcul.add(
      jtbPieuEtMailleFinie, 
      GUIFactory.buildConstraints(cts2, 4,0,2,2)
    );
    jpModeCalcul.add(
      jlPieuIsole, 
      GUIFactory.buildConstraints(cts2, 0,2,2,1)
    );
    jpModeCalcul.add(
      jlPieuEtMaille, 
      GUIFactory.buildConstraints(cts2, 2,2,2,1)
    );
    jpModeCalcul.add(
      jlPieuEtMailleFinie, 
      GUIFactory.buildConstraints(cts2, 4,2,2,1)
    );

    GridBagConstraints cCadreTravail = new GridBagConstraints();
    cCadreTravail.insets = new Insets(2,5,2,5);
    javax.swing.JPanel jpCadreTravail = new javax.swing.JPanel(new GridBagLayout());
    jpCadreTravail.setBorder(
      javax.swing.BorderFactory.createTitledBorder(
	MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("cadre_travail")
      )
    );
    javax.swing.JLabel jlCoteRef = new javax.swing.JLabel(Resource.getLabel("cote_reference_pieu"));
    jsCoteRef = GUIFactory.createSpinnerNum(this.variant.getTerrain().getReferenceCotation(), -1000000., 9000., .5, 100, GUIFactory.DECIMAL_FORMATTER_00);
    jpCadreTravail.add(jlCoteRef, GUIFactory.buildConstraints(cCadreTravail, 0, 0, 2, 1));
    jpCadreTravail.add(jsCoteRef, GUIFactory.buildConstraints(cCadreTravail, 3, 0, 1, 1));

    // With the JPanel default FlowLayout, the three titled boxes sit side by side and wrap when
    // the panel is too narrow.
    javax.swing.JPanel jpCentral = new javax.swing.JPanel();
    jpCentral.add(jpGeneral);
    jpCentral.add(jpModeCalcul);
    jpCentral.add(jpCadreTravail);
    jpCentral.setMinimumSize(new Dimension(100,100));
    addCentralPanel(jpCentral);

    jtfTitre.addKeyListener(
      new java.awt.event.KeyAdapter() {
        @Override
        public void keyReleased(java.awt.event.KeyEvent e) {
	  // Copying on every key release keeps the variant title in step while typing; the input panel
	  // refresh receives this panel, and the frame title is redrawn afterwards.
	  variant.setCalculationTitle(jtfTitre.getText());
	  MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(TaspieParametersDataPanel.this);
	  MainFrame.getMainFrame().updateTitle();
        }
      }
    );
    jcbTypeImpression.addItemListener(
      new ItemListener() {
	@Override
	public void itemStateChanged(ItemEvent ie) {
	  // This runs for both the deselection and the selection event of a change, and also when
	  // updateDataPanel sets the index; each time it stores the current index and notifies.
	  variant.setCodeImpression(jcbTypeImpression.getSelectedIndex());
	  notifyInputPanel();
	}
      }
    );

    jtbPieuIsole.addActionListener(this);
    jtbPieuEtMaille.addActionListener(this);
    jtbPieuEtMailleFinie.addActionListener(this);

    jsCoteRef.addChangeListener(
      new javax.swing.event.ChangeListener() {
        @Override
	public void stateChanged(javax.swing.event.ChangeEvent evt) {
	  // The cast assumes the spinner model yields Double values; the value becomes the terrain
	  // reference level.
	  variant.getTerrain().setReferenceCotation(((Double) jsCoteRef.getValue()).doubleValue());
	  notifyInputPanel();
	}
      }
    );
  }

    /**
     * Nothing in this panel is selectable in the graphics, so there is nothing to clear.
     */
    @Override
    public void clearSelections() {
        // Pas de graphisme sensitif, rien a faire
    }

    @Override
    public Sequence<ViewType> getViewTypes() {
    // The only view offered, and the same one returned as the default below.
    return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
  }

  @Override
  public ViewType getDefaultViewType() {
	return ViewType.GLOBAL_FRONT_REAL_VIEW;
  }
  
  @Override
  public CoordinateSystemInfo getCoordinateSystemInfo(ViewType vt, VisibilityProvider visibilityProvider)
  {
    // Both sides start with a fixed horizontal margin; only the side the pile leans toward is
    // widened below.
    double minXPixel = 6.67;
    double maxXPixel = 6.67;

    double[] cotList = this.variant.getTerrain().getCotationList();
    // An empty cotation array makes cotList[0] throw ArrayIndexOutOfBoundsException, which is
    // caught here, so both margins keep their default value.
    try {
        // Inclination is in degrees; at or beyond ±90 no widening is applied. The widening is the
        // soil height times tan(|angle|): levels 0 to -10 at 30° give 10 × 0.577 ≈ 5.77, so
        // maxXPixel becomes 12.44.
        if (variant.getPile().getInclinaison() > -90 && variant.getPile().getInclinaison() < 90) {
            if (variant.getPile().getInclinaison() < 0) {
                minXPixel = minXPixel + ((cotList[0] - cotList[cotList.length - 1]) * Math.tan(-variant.getPile().getInclinaison() * Math.PI / 180));
            } else {
                maxXPixel = maxXPixel + ((cotList[0] - cotList[cotList.length - 1]) * Math.tan(variant.getPile().getInclinaison() * Math.PI / 180));
            }
        }
    } catch (IndexOutOfBoundsException e) {
        // sans effet
    }

    // The x range runs from 8.67 - minXPixel - 2 to 8.67 + maxXPixel + 10.67; for the example
    // above that is 0 to 31.78, and a vertical pile gives 0 to 26.01. The other two arguments are
    // the level of the last soil layer (the reference level when the terrain is empty) and the
    // reference level.
    GraphicalBounds gb=new DefaultGraphicalBounds(
        8.67-minXPixel-2, 8.67+maxXPixel+10.67,
        this.variant.getTerrain().isEmpty()?this.variant.getTerrain().getReferenceCotation():this.variant.getTerrain().getCotationAt(this.variant.getTerrain().getSoilLayerCount()-1),
        this.variant.getTerrain().getReferenceCotation()
    );

    // When the settlement curve is both shown and active, the bounds are united with a fixed strip
    // from 8.67 to 15.33 over the same depth range, so the curve fits in the view.
    if (visibilityProvider.isFoxtaObjectVisible(this.variant.getSettlementCurve()) && this.variant.isTassementImposeActive()){
      GraphicalBounds gb2 = new DefaultGraphicalBounds(
          8.67,
          15.33,
          this.variant.getTerrain().getCotationAt(this.variant.getTerrain().getSoilLayerCount()-1),
          this.variant.getTerrain().getReferenceCotation()
      );
      gb.setAsUnionWith(gb2);
    }
  
    return CoordinateSystemInfoBuilder.instance()
        .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
        .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
        .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
        .setHorizontalLabel("X")
        .setVerticalLabel("Z")
        .setGraphicalBounds(gb)
        .build();
  }

  @Override
  public LocalTransformSpecification getLocalTransformSpecification(ViewType vt) {
    return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
  }
  
  
  @Override
  public void updateDataPanel() 
  {
    try {
      // setText throws IllegalStateException when called while the document is still notifying its
      // listeners; that refresh is then dropped and the field keeps its current text.
      jtfTitre.setText(variant.getCalculationTitle());
    } catch (IllegalStateException e) {
      // sans effet
    }
    jsCoteRef.setValue(variant.getTerrain().getReferenceCotation());
    jtbPieuIsole.setSelected(variant.getPileMode() == PileMode.SINGLE_PILE);
    jtbPieuEtMaille.setSelected(variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK);
    jtbPieuEtMailleFinie.setSelected(variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK);
    // seul un pieu isole peut etre incline
    if (variant.getPileMode() != PileMode.SINGLE_PILE) {
      // Refreshing repeats the constructor's coupling, so a refresh can also zero the pile
      // inclination.
      variant.getPile().setInclinaison(0.);
    }
    jcbTypeImpression.setSelectedIndex(variant.getCodeImpression());
    this.jlTypeImpression.setVisible(variant.shouldUseOldEngine());
    this.jcbTypeImpression.setVisible(variant.shouldUseOldEngine());
    // Needed because showing or hiding the print-type row changes the box layout.
    this.jpGeneral.revalidate();
  }


  @Override
  public boolean isCorrectlyFilled()
  {
    // A whitespace-only title such as "  " counts as not filled, as does a null title.
    return((variant.getCalculationTitle()!=null) && !variant.getCalculationTitle().trim().isEmpty());
  }

  @Override
  public String getErrorTooltip() {
	  return(Resource.getLabel("tip_taspie_onglet_parametres"));
  }

  /**
   * At most one branch matches a given source; the two network modes also zero the inclination
   * before the graphics refresh.
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == jtbPieuIsole) {
      variant.setPileMode(PileMode.SINGLE_PILE);
      MainFrame.getMainFrame().getGraphicalPanel().updateAll();
    }
    if (e.getSource() == jtbPieuEtMaille) {
      variant.setPileMode(PileMode.PILE_ON_INFINITE_NETWORK);
      variant.getPile().setInclinaison(0.); //pile verticale dans un maillage, pas d'inclinaison
      MainFrame.getMainFrame().getGraphicalPanel().updateAll();
    }
    if (e.getSource() == jtbPieuEtMailleFinie) {
      variant.setPileMode(PileMode.PILE_ON_FINITE_NETWORK);
      variant.getPile().setInclinaison(0.); //pile verticale dans un maillage, pas d'inclinaison
      MainFrame.getMainFrame().getGraphicalPanel().updateAll();
    }
    // Notification and the input-panel refresh run for every event source, after any mode change.
    notifyInputPanel();
    MainFrame.getMainFrame().getInputPanel().updateAll();
    
    // l'onglet 4 est desactive pour un pieu dans un maillage infini
    if (e.getSource() == jtbPieuEtMaille || e.getSource() == jtbPieuIsole || e.getSource() == jtbPieuEtMailleFinie) {
      MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().setEnabledAt(4, variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK);
    }
  }

  @Override
  public GraphicsPrintShot<TaspieVariant> getGraphicsPrintShot()
  {
    // Visibilities and the view type come from the graphical panel's current state, not from this
    // panel's own defaults.
    return new TaspieGraphicsPrintShot(
     variant,
     this,
     MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
     MainFrame.getMainFrame().getGraphicalPanel().getViewType() 
    );
  }

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType vt) {
		// Terrain and pile start visible and the subdivisioning starts hidden; the cast assumes
		// the raw SmartList is a List2.
		List2<FoxtaObjectVisibility> l = (List2<FoxtaObjectVisibility>) new SmartList();
		l.add(new DefaultFoxtaObjectVisibility(this.variant.getTerrain(), true));
		l.add(new DefaultFoxtaObjectVisibility(this.variant.getPile(), true));		
		l.add(new DefaultFoxtaObjectVisibility(this.variant.getPile().getSubdivisioning(), false));
		// The settlement curve is listed only for a single pile with imposed settlement, and it
		// starts hidden; the bounds above widen only once it is made visible.
		if (variant.getPileMode() == PileMode.SINGLE_PILE && variant.isTassementImposeActive()) {
			l.add(new DefaultFoxtaObjectVisibility(this.variant.getSettlementCurve(),false));
		}
		return l;
	}

  @Override
  public MouseHoverInfo getMouseHoverInfo(Point p, Point2D p2d, ViewType vt) {
    // A null result means hovering over this view shows no information.
    return null;
  }

  @Override
  public JPanel getConfigurationPanel(ViewType vt) {
    // A null result means this view has no configuration panel.
    return null;
  }

 
}
