/*
 * Builds the results view of a Tasplaq variant as a card layout: a home page, then cards for
 * inputs, synthesis, tables, a split view holding isovalues and cuts, and a 3D plate view, with
 * one back button per card returning home. The curve panel and the isovalue panel share one color
 * range provider. Two curve listeners redraw the selected cut in red, once over the isovalue map
 * and once over the main frame's graphical panel. Moving the cut keeps the isovalue quantity
 * matched to the curve quantity. The 3D view is built each time it is opened and discarded on
 * return, so 3D lookups, printing and export depend on whether it is currently present. The panel
 * can also build a deshomogenization table from two result decoders and render the isovalue map
 * off screen at a fixed size.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.apache.commons.math3.util.FastMath;
import org.jfree.data.Range;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Timer;
import evrilio.common.task.Container;
import evrilio.common.task.DefaultWhiteboard;
import evrilio.foxta.business.TemporaryObject;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES01Decoder;
import evrilio.foxta.file.RES03Decoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.Tasplaq3DPrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.isovalue.TasplaqColorRangeProvider;
import evrilio.foxta.gui.resultpanel.isovalue.TasplaqIsovaluePanel;
import evrilio.foxta.gui.wizard.DeshomogenizationWizard;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * 
 * Panneau affichant les résultats d'un module Tasplaq.
 * 
 * 
 */
public class TasplaqResultPanel extends AbstractTasplaqResultPanel implements ResultPanelWithIsovalue
{
  /**
   * One provider instance is passed to both the curve panel and the isovalue panel, so the two
   * views compute their color ranges from the same object.
   */
  private final TasplaqColorRangeProvider colorRangeProvider;
  private final TasplaqCurveResultPanel jpCoupes;
  /**
   * Read by the first curve listener each time it runs, so curve events must only arrive after the
   * constructor has assigned this field; it is assigned after the listeners are registered.
   */
  private final TasplaqIsovalueResultPanel jpIsovalues;
  /**
   * Holds the isovalue panel on the left and the curve panel on the right; one card serves both
   * the isovalue mode and the cut mode, and actionPerformed changes the divider and the curve
   * panel's visibility to switch between them.
   */
  private final JSplitPane jspSplitIsoCurve;

  /**
   * Card names given to the CardLayout; actionPerformed shows a card by passing one of these exact
   * strings.
   */
  private static final String ACCUEIL = "ACCUEIL";
  private static final String TABLES = "EXPORTER";
  private static final String ISOVALUES = "ISOVALUES";
  private static final String GRAPH3D = "GRAPH3D";
  private static final String SYNTHESIS = "SYNTHESIS";
  private static final String INPUTS = "INPUTS";

  /**
   * Each back button is registered with this panel as its action listener, and actionPerformed
   * matches the event source against all six to return to the home card.
   */
  private final JButton jbRetourAccueilFromTableaux, jbRetourAccueilFromCoupes,
      jbRetourAccueilFromIsovalues, jbRetourAccueilFrom3d,
      jbRetourAccueilFromSynthesis, jbRetourAccueilFromInputs;

  /**
   * Chooses the quantity drawn by the 3D view; its selection is also passed to the 3D print shot.
   */
  private final GUIFactory.PJComboBox<PhysicalQuantity> _jcbGrandeur3D;

  /**
   * Keeps the 3D toolbar at NORTH permanently, and holds a Tasplaq3DPanel at CENTER only between
   * opening the 3D card and pressing its back button.
   */
  private final JPanel jpPanelPlaque3D;

  /**
   * Kept so the 3D panel, which is built later on each visit, can be given the same decoders as
   * the other cards.
   */
  private final DecoderSet decoderSet;

  /**
   * Constructeur de la classe.
   * 
   * @param variante
   *          La variante Tasplaq.
   * @param decoder
   *          L'ensemble des décodeurs de résultats.
   */
  public TasplaqResultPanel(TasplaqVariant variante, DecoderSet decoder)
  {
    // The superclass constructor has to run first because it sets up variant and the home page
    // buttons that the rest of this constructor and actionPerformed rely on.
    super(variante);
    
    this.decoderSet = decoder;

    JPanel jpPageAccueil = createPanelAccueil();

    jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil",
        Images.RETOUR.getIcon(0.2f), null, null);
    jbRetourAccueilFromTableaux.addActionListener(this);
    TasplaqTableResultsPanel jpTables = new TasplaqTableResultsPanel(
        jbRetourAccueilFromTableaux, decoder);

    jbRetourAccueilFromSynthesis = GUIFactory.createButton("retour_accueil",
        Images.RETOUR.getIcon(0.2f), null, null);
    jbRetourAccueilFromSynthesis.addActionListener(this);
    TasplaqSynthesisResultsPanel jpSynthesis = new TasplaqSynthesisResultsPanel(
        jbRetourAccueilFromSynthesis, decoder);

    jbRetourAccueilFromInputs = GUIFactory.createButton("retour_accueil",
        Images.RETOUR.getIcon(0.2f), null, null);
    jbRetourAccueilFromInputs.addActionListener(this);

    TasplaqInputSynthesisPanel jpInputs = new TasplaqInputSynthesisPanel(
        jbRetourAccueilFromInputs, variante);

    // Built before the curve and isovalue panels because both constructors take it.
    colorRangeProvider = new TasplaqColorRangeProvider(variante, decoder);

    jbRetourAccueilFromCoupes = GUIFactory.createButton("retour_accueil",
        Images.RETOUR.getIcon(0.2f), null, null);
    jbRetourAccueilFromCoupes.addActionListener(this);
    jpCoupes = new TasplaqCurveResultPanel(jbRetourAccueilFromCoupes,
        variante, decoder, colorRangeProvider);
    // Keeps the isovalue map in step with the cut. It selects the same quantity as the curve
    // panel, except that DISTORTION_ANGULAIRE shows FLECHE on the map. It then replaces any
    // previous overlay with the current cut line and repaints.
    jpCoupes.addTasplaqCurveEventListener(new TasplaqCurveEventListener()
    {
      public void refresh(TasplaqCurveState tasplaqCurveState)
      {
        if (jpCoupes.getSelectedPhysicalQuantity() == PhysicalQuantity.DISTORTION_ANGULAIRE)
          jpIsovalues.selectPhysicalQuantity(PhysicalQuantity.FLECHE);
        else
          jpIsovalues.selectPhysicalQuantity(jpCoupes
              .getSelectedPhysicalQuantity());
        // Clearing first leaves a single cut overlay; without it every move of the cut would add
        // another red line.
        jpIsovalues.getIsovaluePanel().clearTemporaryObjects();
        jpIsovalues.getIsovaluePanel().addTemporaryObject(
            getIsovalueTemporaryObjectFromCurveState(tasplaqCurveState));
        jpIsovalues.getIsovaluePanel().repaint();
      }
    });
    // Draws the same cut over the main frame's graphical panel. The previous overlay is cleared
    // first so only the current cut remains, and actionPerformed clears it again when any back
    // button returns home.
    jpCoupes.addTasplaqCurveEventListener(new TasplaqCurveEventListener()
    {
      public void refresh(TasplaqCurveState tasplaqCurveState)
      {
        MainFrame
            .getMainFrame()
            .getGraphicalPanel()
            .clearTemporaryObjects();
        MainFrame
            .getMainFrame()
            .getGraphicalPanel()
            .addTemporaryObject(
                getMainFrameTemporaryObjectFromCurveState(tasplaqCurveState));
        MainFrame.getMainFrame().getGraphicalPanel().repaint();
      }
    });

    jbRetourAccueilFromIsovalues = GUIFactory.createButton("retour_accueil",
        Images.RETOUR.getIcon(0.2f), null, null);
    jbRetourAccueilFromIsovalues.addActionListener(this);
    jpIsovalues = new TasplaqIsovalueResultPanel(jbRetourAccueilFromIsovalues,
        variante, colorRangeProvider, decoder);

    jbRetourAccueilFrom3d = GUIFactory.createButton("retour_accueil",
        Images.RETOUR.getIcon(0.2f), null, null);
    jbRetourAccueilFrom3d.addActionListener(this);

    // Lists eight quantities; DISTORTION_ANGULAIRE is not among them.
    _jcbGrandeur3D = GUIFactory.createComboBox(new PhysicalQuantity[] {
        PhysicalQuantity.FLECHE, PhysicalQuantity.MOMENT_X,
        PhysicalQuantity.MOMENT_Y, PhysicalQuantity.MOMENT_XY,
        PhysicalQuantity.TASSEMENT, PhysicalQuantity.REACTION,
        PhysicalQuantity.COEFFICIENT_REACTION,
        PhysicalQuantity.REACTION_APPUIS_SURFACIQUES });

    Dimension jcbSize = new Dimension(200, 20);
    _jcbGrandeur3D.setPreferredSize(jcbSize);

    JPanel jpGrandeurs = new JPanel();
    jpGrandeurs.add(new JLabel(Resource.getLabel("grandeur")));
    jpGrandeurs.add(_jcbGrandeur3D);

    final JButton jbPrint3DShot = new JButton(Images.PRINT_SHOT.getIcon(0.31f));
    jbPrint3DShot.setToolTipText(Resource.getLabel("tip_print_shot"));
    jbPrint3DShot.addActionListener(new ActionListener()
    {
      /**
       * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
       */
      public void actionPerformed(ActionEvent e)
      {
        // Adds a 3D print shot; when no 3D panel is present, get3DPrintShot returns a 1x1
        // placeholder image with PhysicalQuantity.NONE.
        MainFrame.getMainFrame().getPrintShotManager().add(get3DPrintShot());
      }
    });

    final JButton jbExport3D = GUIFactory.createButton(Images.VERS_IMAGE
        .getIcon(24), "tip_btn_exporter_graphique");
    jbExport3D.addActionListener(new ActionListener()
    {
      /**
       * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
       */
      public void actionPerformed(ActionEvent e)
      {
        // Passes the 3D panel's offscreen image to the export wizard, so this needs a 3D panel to
        // be present in jpPanelPlaque3D.
        new TableExportWizard("export_graphique", false, new JComponent[] {
            new ImageLure(get3DPanel().getOffscreenImage()) });
      }
    });
    jpGrandeurs.add(jbExport3D); // Ajout du bouton pour exporter le
    // graphique 3D

    JPanel jpHautPlaque = new JPanel(new BorderLayout());
    jpHautPlaque.add(jbPrint3DShot, BorderLayout.WEST);
    jpHautPlaque.add(jpGrandeurs, BorderLayout.CENTER);
    jpHautPlaque.add(jbRetourAccueilFrom3d, BorderLayout.EAST);

    jpPanelPlaque3D = new JPanel(new BorderLayout());

    jpPanelPlaque3D.add(jpHautPlaque, BorderLayout.NORTH);

    jspSplitIsoCurve = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jpIsovalues,
        jpCoupes);

    // The split pane is added under ISOVALUES and serves both the isovalue-only mode and the cut
    // mode.
    jspSplitIsoCurve.setDoubleBuffered(true);

    // The order of the add calls below sets CardLayout's internal order, but cards are only ever
    // shown by name here.
    setLayout(new CardLayout());
    add(jpPageAccueil, ACCUEIL);
    add(jpInputs, INPUTS);
    add(jpSynthesis, SYNTHESIS);
    add(jpTables, TABLES);
    add(jspSplitIsoCurve, ISOVALUES);
    add(jpPanelPlaque3D, GRAPH3D);

    ((CardLayout) getLayout()).show(this, "_" + ACCUEIL);
    repaint();

    // Each selection pushes the new quantity into the current 3D panel and rebuilds its scene; it
    // looks the panel up each time because that panel is replaced on every visit to the 3D card.
    _jcbGrandeur3D.addItemListener(new ItemListener()
    {
      synchronized public void itemStateChanged(ItemEvent e)
      {
        Tasplaq3DPanel panel = get3DPanel();
        panel.setPhysicalQuantity((PhysicalQuantity) _jcbGrandeur3D
            .getSelectedItem2());
        panel.updateScene();
      }
    });
  } // constructeur

  /**
   * Builds the main frame overlay for a cut. Plate coordinates are multiplied by 15.0 and y is
   * negated. The plate extent comes from mesh1 when it exists, otherwise from mesh2. Any exception
   * during painting is swallowed, so a failed overlay draws nothing.
   */
  private TemporaryObject getMainFrameTemporaryObjectFromCurveState(
      final TasplaqCurveState tasplaqCurveState)
  {
    return new TemporaryObject()
    {
      public void paint(
          Graphics2D graphics,
          PaintInfo paintInfo)
      {
        try
        {
          graphics.setColor(Color.RED);
          graphics
              .setStroke(new BasicStroke(2.0f / (float) paintInfo.getZoomFactor()));
          Range xRange;
          Range yRange;
          if (((TasplaqVariant) variant).mesh1 != null)
          {
            xRange = ((TasplaqVariant) variant).mesh1.getXRange();
            yRange = ((TasplaqVariant) variant).mesh1.getYRange();
            if (tasplaqCurveState.isHorizontalCrossSectionSelected())
            {
              double y = tasplaqCurveState.getCurveYValue();
              // Extends the horizontal cut by a tenth of the plate width on each side. For an x
              // range of 0 to 10, offset is 1 and the line runs from -15 to 165 at canvas y =
              // -y*15.
              double offset = (xRange.getUpperBound() - xRange.getLowerBound()) / 10.;
              graphics.draw(new Line2D.Double(
                  (xRange.getLowerBound() - offset) * 15.0, -y * 15.0,
                  (xRange.getUpperBound() + offset) * 15.0, -y * 15.0));
            }
            else if (tasplaqCurveState.isVerticalCrossSectionSelected())
            {
              double x = tasplaqCurveState.getCurveXValue();
              // Same idea for a vertical cut, extended by a tenth of the y extent above and below
              // the plate.
              double offset = (yRange.getUpperBound() - yRange.getLowerBound()) / 10.;
              graphics.draw(new Line2D.Double(x * 15.0,
                  -(yRange.getLowerBound() - offset) * 15.0, x * 15.0,
                  -(yRange.getUpperBound() + offset) * 15.0));
            }
            else
            {
              double x0 = tasplaqCurveState.getCurveXValue();
              double y0 = tasplaqCurveState.getCurveYValue();
              // The orientation is held in degrees, and the trigonometric calls need radians. It is
              // negated because y is negated on the canvas.
              double theta = -tasplaqCurveState.getCurveOrientationValue()
                  * Math.PI
                  / 180.0;
              // Half-length of the oblique line, equal to the larger plate extent times 15.0. From
              // any centre inside the plate, the line therefore reaches past every edge.
              double w = FastMath.max(FastMath.abs(xRange.getUpperBound()
                  - xRange.getLowerBound()), FastMath.abs(yRange.getUpperBound()
                  - yRange.getLowerBound())) * 15.0;
              double x0Miss = x0 * 15.0;
              double y0Miss = -y0 * 15.0;
              // The two ends lie at the centre plus and minus w along direction theta. At an
              // orientation of 0 the line is horizontal, running from x0Miss - w to x0Miss + w.
              double x1Miss = -FastMath.cos(theta) * w + x0Miss;
              double y1Miss = -FastMath.sin(theta) * w + y0Miss;
              double x2Miss = FastMath.cos(theta) * w + x0Miss;
              double y2Miss = FastMath.sin(theta) * w + y0Miss;
              Shape shape = new Line2D.Double(x1Miss, y1Miss, x2Miss, y2Miss);
              graphics.draw(shape);
              // Marks the cut's centre with a dot of radius 4/zoom, which is 8 units across before
              // zoom, centred on the scaled point.
              graphics.fill(new Ellipse2D.Double(x0 * 15.0 - 4.0 / paintInfo.getZoomFactor(),
                  -y0 * 15.0 - 4.0 / paintInfo.getZoomFactor(), 8.0 / paintInfo.getZoomFactor(),
                  8.0 / paintInfo.getZoomFactor()));
            }
          }
          else
          {
            // This branch is the same drawing with mesh2's extent; it is reached whenever mesh1 is
            // null.
            xRange = ((TasplaqVariant) variant).mesh2.getXRange();
            yRange = ((TasplaqVariant) variant).mesh2.getYRange();
            if (tasplaqCurveState.isHorizontalCrossSectionSelected())
            {
              double y = tasplaqCurveState.getCurveYValue();
              double offset = (xRange.getUpperBound() - xRange.getLowerBound()) / 10.;
              graphics.draw(new Line2D.Double(
                  (xRange.getLowerBound() - offset) * 15.0, -y * 15.0,
                  (xRange.getUpperBound() + offset) * 15.0, -y * 15.0));
            }
            else if (tasplaqCurveState.isVerticalCrossSectionSelected())
            {
              double x = tasplaqCurveState.getCurveXValue();
              double offset = (yRange.getUpperBound() - yRange.getLowerBound()) / 10.;
              graphics.draw(new Line2D.Double(x * 15.0,
                  -(yRange.getLowerBound() - offset) * 15.0, x * 15.0,
                  -(yRange.getUpperBound() + offset) * 15.0));
            }
            else
            {
              double x0 = tasplaqCurveState.getCurveXValue();
              double y0 = tasplaqCurveState.getCurveYValue();
              double theta = -tasplaqCurveState.getCurveOrientationValue()
                  * Math.PI
                  / 180.0;
              double w = FastMath.max(FastMath.abs(xRange.getUpperBound()
                  - xRange.getLowerBound()), FastMath.abs(yRange.getUpperBound()
                  - yRange.getLowerBound())) * 15.0;
              double x0Miss = x0 * 15.0;
              double y0Miss = -y0 * 15.0;
              double x1Miss = -FastMath.cos(theta) * w + x0Miss;
              double y1Miss = -FastMath.sin(theta) * w + y0Miss;
              double x2Miss = FastMath.cos(theta) * w + x0Miss;
              double y2Miss = FastMath.sin(theta) * w + y0Miss;
              Shape shape = new Line2D.Double(x1Miss, y1Miss, x2Miss, y2Miss);
              graphics.draw(shape);
              graphics.fill(new Ellipse2D.Double(x0 * 15.0 - 4.0 / paintInfo.getZoomFactor(),
                  -y0 * 15.0 - 4.0 / paintInfo.getZoomFactor(), 8.0 / paintInfo.getZoomFactor(),
                  8.0 / paintInfo.getZoomFactor()));
            }
          }
        }
        // Les erreurs de dessin sont ignorées
        catch (Exception e)
        {
        }
      }
    };
  }

  /**
   * Builds the isovalue map overlay for a cut. Plate coordinates are fitted into the panel by a
   * uniform scale, with margins on the left and right (the right one 160 wide) and at the top and
   * bottom. The overlay then draws the same three kinds of cut as the main frame version. Drawing
   * exceptions are swallowed.
   */
  private TemporaryObject getIsovalueTemporaryObjectFromCurveState(
      final TasplaqCurveState tasplaqCurveState)
  {
    return new TemporaryObject()
    {
      public void paint(
          Graphics2D graphics,
          PaintInfo paintInfo)
      {
        try
        {
          // Calcul de l'affinité et de l'isométrie
          Range xRange;
          Range yRange;
          if (((TasplaqVariant) variant).mesh1 != null)
          {
            xRange = ((TasplaqVariant) variant).mesh1.getXRange();
            yRange = ((TasplaqVariant) variant).mesh1.getYRange();
            // The plate's bounding box in plate units; its width and height are the divisors of
            // the two fit ratios.
            Rectangle2D.Double affineRectangle = new Rectangle2D.Double(
                xRange.getLowerBound(), yRange.getLowerBound(),
                xRange.getLength(), yRange.getLength());
            double horizontalMargin = 20.;
            double horizontalMarginColor = 160.;
            double verticalMargin = 20.;
            double verticalMarginAxis = 10.;

            double affineFactor;
            double offsetX;
            double offsetY;

            // Space available per plate unit in each direction. For a 1000x600 panel and a 10x5
            // plate, xRatio is (1000-20-160)/10 = 82 and yRatio is (600-20-10)/5 = 114.
            double xRatio = (paintInfo.getPaintPanelDimensions().getWidth()
                - horizontalMargin - horizontalMarginColor)
                / affineRectangle.getWidth();
            double yRatio = (paintInfo.getPaintPanelDimensions().getHeight()
                - verticalMargin - verticalMarginAxis)
                / affineRectangle.getHeight();
            // The smaller ratio wins so the whole plate fits. In the example, width limits the
            // scale to 82, offsetX is 20, and offsetY is 590 - (570-410)/2 = 510, which centres
            // the plate vertically.
            if (xRatio < yRatio)
            {
              affineFactor = xRatio;
              offsetX = horizontalMargin;
              offsetY = paintInfo.getPaintPanelDimensions().getHeight()
                  - verticalMarginAxis
                  - (paintInfo.getPaintPanelDimensions().getHeight()
                      - verticalMargin - verticalMarginAxis - affineRectangle.getHeight()
                      * affineFactor)
                  / 2.;
            }
            else
            {
              // When height limits the scale, the plate sits on the bottom margin and the leftover
              // width is split evenly, starting after the left margin.
              affineFactor = yRatio;
              offsetX = (paintInfo.getPaintPanelDimensions().getWidth()
                  - horizontalMargin - horizontalMarginColor - affineRectangle.getWidth()
                  * affineFactor)
                  / 2.0
                  + horizontalMargin;
              offsetY = paintInfo.getPaintPanelDimensions().getHeight()
                  - verticalMarginAxis;
            }
            // Maps a plate x to a panel x; with the example numbers, x = 0 gives 20 and x = 10
            // gives 840.
            java.util.function.DoubleUnaryOperator xAffine = new java.util.function.DoubleUnaryOperator() {
              @Override
              public double applyAsDouble(double x) {
                return (x - affineRectangle.getMinX()) * affineFactor + offsetX;
              }
            };
            // Maps a plate y to a panel y and flips it so y grows upward; in the example, y = 0
            // gives 510 and y = 5 gives 100.
            java.util.function.DoubleUnaryOperator yAffine = new java.util.function.DoubleUnaryOperator() {
              @Override
              public double applyAsDouble(double y) {
                return -(y - affineRectangle.getMinY()) * affineFactor + offsetY;
              }
            };
            graphics.setColor(Color.RED);
            graphics.setStroke(new BasicStroke(2.0f / (float) paintInfo.getZoomFactor()));
            if (tasplaqCurveState.isHorizontalCrossSectionSelected())
            {
              double y = tasplaqCurveState.getCurveYValue();
              double offset = (xRange.getUpperBound() - xRange.getLowerBound()) / 10.;

              // The horizontal cut is extended by a tenth of the x extent on each side, as in the
              // main frame overlay, and then passed through the two mappings.
              graphics.draw(new Line2D.Double(xAffine.applyAsDouble(xRange.getLowerBound()
                  - offset), yAffine.applyAsDouble(y), xAffine.applyAsDouble(xRange.getUpperBound()
                  + offset), yAffine.applyAsDouble(y)));
            }
            else if (tasplaqCurveState.isVerticalCrossSectionSelected())
            {
              double x = tasplaqCurveState.getCurveXValue();
              double offset = (yRange.getUpperBound() - yRange.getLowerBound()) / 10.;

              graphics.draw(new Line2D.Double(xAffine.applyAsDouble(x), yAffine.applyAsDouble(yRange.getLowerBound()
                  - offset), xAffine.applyAsDouble(x), yAffine.applyAsDouble(yRange.getUpperBound()
                  + offset)));
            }
            else
            {
              // Here the centre is mapped to panel coordinates first, and the rest of the oblique
              // line is computed in pixels.
              double x0 = xAffine.applyAsDouble(tasplaqCurveState.getCurveXValue());
              double y0 = yAffine.applyAsDouble(tasplaqCurveState.getCurveYValue());
              double theta = -tasplaqCurveState.getCurveOrientationValue()
                  * Math.PI
                  / 180.0;
              // Half-length equal to the larger panel dimension, so from a centre inside the panel
              // both ends fall outside it.
              double w = FastMath.max(paintInfo.getPaintPanelDimensions().getWidth(),
                  paintInfo.getPaintPanelDimensions().getHeight());
              double x1 = -FastMath.cos(theta) * w + x0;
              double y1 = -FastMath.sin(theta) * w + y0;
              double x2 = FastMath.cos(theta) * w + x0;
              double y2 = FastMath.sin(theta) * w + y0;
              Shape shape = new Line2D.Double(x1, y1, x2, y2);
              graphics.draw(shape);
              graphics.fill(new Ellipse2D.Double(x0
                  - 4.0 / paintInfo.getZoomFactor(), y0 - 4.0 / paintInfo.getZoomFactor(),
                  8.0 / paintInfo.getZoomFactor(), 8.0 / paintInfo.getZoomFactor()));
            }
          }
          else
          {
            // The same fitting and drawing using mesh2's extent, taken whenever mesh1 is null.
            xRange = ((TasplaqVariant) variant).mesh2.getXRange();
            yRange = ((TasplaqVariant) variant).mesh2.getYRange();

            Rectangle2D.Double affineRectangle = new Rectangle2D.Double(
                xRange.getLowerBound(), yRange.getLowerBound(),
                xRange.getLength(), yRange.getLength());
            double horizontalMargin = 20.;
            double horizontalMarginColor = 160.;
            double verticalMargin = 20.;
            double verticalMarginAxis = 10.;

            double affineFactor;
            double offsetX;
            double offsetY;

            double xRatio = (paintInfo.getPaintPanelDimensions().getWidth()
                - horizontalMargin - horizontalMarginColor)
                / affineRectangle.getWidth();
            double yRatio = (paintInfo.getPaintPanelDimensions().getHeight()
                - verticalMargin - verticalMarginAxis)
                / affineRectangle.getHeight();
            if (xRatio < yRatio)
            {
              affineFactor = xRatio;
              offsetX = horizontalMargin;
              offsetY = paintInfo.getPaintPanelDimensions().getHeight()
                  - verticalMarginAxis
                  - (paintInfo.getPaintPanelDimensions().getHeight()
                      - verticalMargin - verticalMarginAxis - affineRectangle.getHeight()
                      * affineFactor)
                  / 2.;
            }
            else
            {
              affineFactor = yRatio;
              offsetX = (paintInfo.getPaintPanelDimensions().getWidth()
                  - horizontalMargin - horizontalMarginColor - affineRectangle.getWidth()
                  * affineFactor)
                  / 2.0
                  + horizontalMargin;
              offsetY = paintInfo.getPaintPanelDimensions().getHeight()
                  - verticalMarginAxis;
            }
            java.util.function.DoubleUnaryOperator xAffine = new java.util.function.DoubleUnaryOperator() {
              @Override
              public double applyAsDouble(double x) {
                return (x - affineRectangle.getMinX()) * affineFactor + offsetX;
              }
            };
            java.util.function.DoubleUnaryOperator yAffine = new java.util.function.DoubleUnaryOperator() {
              @Override
              public double applyAsDouble(double y) {
                return -(y - affineRectangle.getMinY()) * affineFactor + offsetY;
              }
            };
            graphics.setColor(Color.RED);
            graphics.setStroke(new BasicStroke(2.0f / (float) paintInfo.getZoomFactor()));
            if (tasplaqCurveState.isHorizontalCrossSectionSelected())
            {
              double y = tasplaqCurveState.getCurveYValue();
              double offset = (xRange.getUpperBound() - xRange.getLowerBound()) / 10.;

              graphics.draw(new Line2D.Double(xAffine.applyAsDouble(xRange.getLowerBound()
                  - offset), yAffine.applyAsDouble(y), xAffine.applyAsDouble(xRange.getUpperBound()
                  + offset), yAffine.applyAsDouble(y)));
            }
            else if (tasplaqCurveState.isVerticalCrossSectionSelected())
            {
              double x = tasplaqCurveState.getCurveXValue();
              double offset = (yRange.getUpperBound() - yRange.getLowerBound()) / 10.;

              graphics.draw(new Line2D.Double(xAffine.applyAsDouble(x), yAffine.applyAsDouble(yRange.getLowerBound()
                  - offset), xAffine.applyAsDouble(x), yAffine.applyAsDouble(yRange.getUpperBound()
                  + offset)));
            }
            else
            {
              double x0 = xAffine.applyAsDouble(tasplaqCurveState.getCurveXValue());
              double y0 = yAffine.applyAsDouble(tasplaqCurveState.getCurveYValue());
              double theta = -tasplaqCurveState.getCurveOrientationValue()
                  * Math.PI
                  / 180.0;
              double w = FastMath.max(paintInfo.getPaintPanelDimensions().getWidth(),
                  paintInfo.getPaintPanelDimensions().getHeight());
              double x1 = -FastMath.cos(theta) * w + x0;
              double y1 = -FastMath.sin(theta) * w + y0;
              double x2 = FastMath.cos(theta) * w + x0;
              double y2 = FastMath.sin(theta) * w + y0;
              Shape shape = new Line2D.Double(x1, y1, x2, y2);
              graphics.draw(shape);
              graphics.fill(new Ellipse2D.Double(x0
                  - 4.0 / paintInfo.getZoomFactor(), y0 - 4.0 / paintInfo.getZoomFactor(),
                  8.0 / paintInfo.getZoomFactor(), 8.0 / paintInfo.getZoomFactor()));
            }
          }
        }
        // Les erreurs de dessin sont ignorées
        catch (Exception e)
        {
        }
      }
    };
  }

  public TasplaqIsovalueResultPanel getIsovalueResultPanel()
  {
    return jpIsovalues;
  }

  public TasplaqIsovaluePanel getIsovaluePanel()
  {
    // Exposes the inner map that the curve listener draws on and that getResultImages clones.
    return jpIsovalues.getIsovaluePanel();
  }

  /**
   * Scans the 3D holder's children for the 3D view. Returns null when the 3D card has not been
   * opened since the last return home, because that return removes the view.
   */
  private Tasplaq3DPanel get3DPanel()
  {
    for (Component component : jpPanelPlaque3D.getComponents())
    {
      if (component instanceof Tasplaq3DPanel)
      {
        return (Tasplaq3DPanel) component;
      }
    }
    return null;
  }

  /**
   * Renders results off screen at a fixed size of 996x596. Any type other than the two handled
   * below throws IllegalArgumentException.
   */
  public BufferedImage[] getResultImages(ResultType type)
  {
    if (type == ResultType.TASPLAQ_COURBES)
    {
      // TODO : Implements TASPLAQ_COURBES result image generation
      BufferedImage[] images = new BufferedImage[1];
      images[0] = new BufferedImage(996, 596, BufferedImage.TYPE_4BYTE_ABGR_PRE);
      
      // On dessine un fond monochrome, à défaut de croquis des courbes de l'interface graphique...
      
      Graphics2D g2d = images[0].createGraphics();
      g2d.setColor(Color.WHITE);
      g2d.fillRect(0, 0, images[0].getWidth(), images[0].getHeight());
      g2d.dispose();
      return images;
    }
    
    else if (type == ResultType.TASPLAQ_ISOVALUES)
    {
      // Uses a clone sized to the image rather than the on-screen panel, so the export has a fixed
      // size whatever the window size.
      TasplaqIsovaluePanel panel = jpIsovalues.getIsovaluePanel().getClone(996, 596);      
      
      // Création d'une image en mémoire via le panel cloné 
      BufferedImage[] images = new BufferedImage[1];
      images[0] = new BufferedImage(996, 596, BufferedImage.TYPE_4BYTE_ABGR_PRE);      
      
      // On force le fond en blanc
      Graphics2D g2d = images[0].createGraphics();
      // The image type has an alpha channel, so the white fill gives opaque pixels where the panel
      // paints nothing.
      g2d.setColor(Color.WHITE);
      g2d.fillRect(0, 0, images[0].getWidth(), images[0].getHeight());
      
      // On dessine le panel directement sur le BufferedImage
      panel.paint(g2d);
      g2d.dispose();     

      return images;
    }
    throw new IllegalArgumentException("Bad ResultType argument.");
  }
  
  /**
   * Routes every button of this result view. The back buttons clear the main frame overlays and
   * show the home card, and the 3D back button also disposes of the 3D view. The home page buttons
   * switch cards, open the 3D view or the deshomogenization wizard, or return to data input.
   */
  public void actionPerformed(ActionEvent ae)
  {

    Object source = ae.getSource();

    if (source == jbRetourAccueilFrom3d
        || source == jbRetourAccueilFromCoupes
        || source == jbRetourAccueilFromTableaux
        || source == jbRetourAccueilFromSynthesis
        || source == jbRetourAccueilFromInputs
        || source == jbRetourAccueilFromIsovalues)
    {
      // Clearing here removes the cut line that the second curve listener left on the main frame
      // before the graphics are refreshed.
      MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
      ((CardLayout) getLayout()).show(this, ACCUEIL);
      MainFrame.getMainFrame().updateGraphics();
      if (source == jbRetourAccueilFrom3d)
      {
        Tasplaq3DPanel panel = get3DPanel();
        // The 3D view is removed and cleaned on each return, so the next opening builds a new one
        // and get3DPanel never sees two.
        jpPanelPlaque3D.remove(panel);
        panel.clean();
      }
    }
    else if (source == _jbTables)
    {
      ((CardLayout) getLayout()).show(this, TABLES);
    }
    else if (source == _jbSynthesisResults)
    {
      ((CardLayout) getLayout()).show(this, SYNTHESIS);
    }
    else if (source == _jbInputs)
    {
      ((CardLayout) getLayout()).show(this, INPUTS);
    }

    else if (source == _jbCoupes)
    {
      // Cut mode: the isovalue quantity selector is hidden because the first curve listener drives
      // the isovalue quantity from the curve panel.
      jpIsovalues.setPhysicalQuantitySelectorVisible(false);
      jspSplitIsoCurve.setOneTouchExpandable(true);
      jspSplitIsoCurve.setResizeWeight(.5);
      jspSplitIsoCurve.setDividerSize(14);
      // Places the divider at half the current width; together with a resize weight of .5, extra
      // space is shared equally between the two panels.
      jspSplitIsoCurve.setDividerLocation(jspSplitIsoCurve.getWidth() / 2);

      jpCoupes.setVisible(true);

      // Times the card switch under the label "show".
      Timer.start();
      ((CardLayout) getLayout()).show(this, ISOVALUES);
      Timer.stop("show");

      // Fires the listeners right away so both overlays and the isovalue quantity match the
      // current cut without waiting for a user change.
      jpCoupes.fireEventListeners(); // Notification des écouteurs de coupe
    }

    else if (source == _jbIsovalues)
    {
      // Isovalue-only mode restores the quantity selector and removes the cut overlay.
      jpIsovalues.setPhysicalQuantitySelectorVisible(true);
      jpIsovalues.getIsovaluePanel().clearTemporaryObjects();
      jspSplitIsoCurve.setOneTouchExpandable(false);
      jspSplitIsoCurve.setResizeWeight(0.);
      // With the divider at zero size and the curve panel hidden, the isovalue panel takes the
      // whole card.
      jspSplitIsoCurve.setDividerSize(0);

      jpCoupes.setVisible(false);

      Timer.start();
      ((CardLayout) getLayout()).show(this, ISOVALUES);
      Timer.stop("show");
    }

    else if (source == _jbGraphiques3D)
    {
      // Shows a progress message before the 3D build, and the build is deferred with invokeLater
      // so this click handler returns first.
      MainFrame.getMainFrame().setGlassInfo(
          Resource.getLabel("creation_graphique_3d") + "...",
          Integer.MIN_VALUE);
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          try
          {
            // A new 3D view is built on every opening, with the current decoders and a whiteboard
            // whose container is null.
            jpPanelPlaque3D.add(new Tasplaq3DPanel(variant, decoderSet, new DefaultWhiteboard((Container) null)),
                BorderLayout.CENTER);
            jpPanelPlaque3D.revalidate();
            ((CardLayout) getLayout()).show(TasplaqResultPanel.this, GRAPH3D);
            // Clears the progress message once the 3D card is shown; if the build throws, the
            // error is logged through the main frame.
            MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
          }
          catch (Throwable t)
          {
            Common.getLogger().error(t, MainFrame.getMainFrame());
          }
        }
      });
    }

    else if (source == _jbDeshomogeneisation)
    {
      // Rows for the deshomogenization wizard, one seven-value array per element result of the
      // RES03 decoder.
      List2 list = (List2) new SmartList();

      RES03Decoder decoder = decoderSet.getDecoder(RES03Decoder.class);
      RES01Decoder decoderRes01 = decoderSet.getDecoder(RES01Decoder.class);
      
      Sequence mesh1Elements = null;
      Sequence mesh2Elements = null;

      // Only one mesh is used. When mesh1 exists its triangles are taken and mesh2 is not
      // consulted; otherwise mesh2's rectangles are taken.
      if (((TasplaqVariant) variant).mesh1 != null)
        mesh1Elements = ((TasplaqVariant) variant).mesh1.getTriangles();
      else if (((TasplaqVariant) variant).mesh2 != null)
        mesh2Elements = ((TasplaqVariant) variant).mesh2.getRectangles();

      if (mesh1Elements != null || mesh2Elements != null)
      {
        for (int i = 0; i < decoder.getElementResultCount(); i++)
        {

          // Row layout: X, Y, Mx, My, element thickness, inertia product, Poisson coefficient.
          Double[] dAr = new Double[7]; // Pour l'assistant de déshomogénéisation

          dAr[0] = decoder.getElementResult(i).getX();// X
          dAr[1] = decoder.getElementResult(i).getY();// Y
          dAr[2] = decoder.getElementResult(i).getMx();// Mx
          dAr[3] = decoder.getElementResult(i).getMy();// My

          // Element numbers from the decoder are one-based while the sequences are indexed from
          // zero, so element 1 reads index 0.
          int
              iMeshIndex =
                  decoder.getElementResult(i).getElementNumber()
                      - 1;
          if (mesh1Elements != null)
            dAr[4] = ((Triangle) mesh1Elements.get(iMeshIndex)).getThickness();
          else if (mesh2Elements != null)
            dAr[4] = ((Rectangle) mesh2Elements.get(iMeshIndex)).getThickness();

          // The RES01 values are read by the same zero-based element index, not by the loop
          // counter i.
          dAr[5] = decoderRes01.getElementResult(iMeshIndex).getInertiaProduct();
          dAr[6] = decoderRes01.getElementResult(iMeshIndex).getPoissonCoefficient();
          list.add(dAr);
        } // for nb resultats
      }
      // The wizard opens only when at least one row was built; with no mesh, or no element
      // results, nothing happens.
      if (list.size() > 0)
        new DeshomogenizationWizard((List2) list);
    } // si deshomogeneisation

    // Retour aux données
    else if (source == _jbRetourDonnees)
    {
      // The isovalue scheduler is stopped before this view is replaced. The replacement goes to
      // the right or the left side depending on where the main frame holds this panel.
      jpIsovalues.stopIsovalueScheduler();
      if (MainFrame.getMainFrame().isADroite(this))
        MainFrame.getMainFrame().changePanelDroit(20);
      else
        MainFrame.getMainFrame().changePanelGauche(20);
    }
  } // actionPerformed

  public Point2D[] getCurvePoints(PhysicalQuantity phyQuant, double oneSideValue,
      double baseConstant, double edgeLen)
  {
    List2 data = (List2) new SmartList();

    Collections.sort(data, new Comparator<Point2D>()
    {
      public int compare(
          Point2D arg1,
          Point2D arg2)
      {
        // Orders points by increasing x. Casting the signum rather than the raw difference keeps
        // small gaps: a difference of 0.3 gives 1, whereas (int) 0.3 would give 0 and make the
        // points compare as equal.
        return (int) FastMath.signum(arg1.getX() - arg2.getX());
      }
    });
    return (Point2D[]) data.toArray(new Point2D[data.size()]);
  }

  public Tasplaq3DPrintShot get3DPrintShot()
  {
    Tasplaq3DPanel tasplaq3DPanel = get3DPanel();

    // Without a 3D view, a 1x1 transparent image is used with PhysicalQuantity.NONE, so callers
    // always receive a print shot.
    if (tasplaq3DPanel != null)
    {
      return new Tasplaq3DPrintShot(new DivisibleImage(
          tasplaq3DPanel.getOffscreenImage()), variant,
          (PhysicalQuantity) _jcbGrandeur3D.getSelectedItem2());
    }
    return new Tasplaq3DPrintShot(new DivisibleImage(
        new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE)), variant,
        PhysicalQuantity.NONE);
  }

  @Override
  public void returnToDataInput()
  {
    // Simulates a click, so the same steps as a real click run through the listeners registered on
    // that button, including stopping the isovalue scheduler in actionPerformed.
    _jbRetourDonnees.doClick();
  }

  public TasplaqCurveResultPanel getCurvePanel()
  {
    // Gives access to the cut panel whose listeners drive the overlays built in this class.
    return jpCoupes;
  }

}
