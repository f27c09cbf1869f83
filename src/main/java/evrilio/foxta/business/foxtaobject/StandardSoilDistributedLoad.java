/*
 * Models a rectangular distributed soil load: a position, size and orientation held by
 * AbstractLoad, plus a signed charge value. The class draws the load on a Graphics2D and writes it
 * to and reads it back from XML. paint draws only in 2D views, and the current module (Tasplaq or
 * Tasseldo), the view type and, for Tasplaq top views, the plate mode decide what it draws: a
 * rectangle with optional mirrored copies, a ring, a vertical strip, a polygon, or rows of arrows.
 * Both setters flag the object as modified only when the value really changes. The nested importer
 * accepts older XML layouts in which charge and orientation are child elements rather than
 * attributes.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import evrilio.common.Common;
import evrilio.common.DoublePolygon;
import evrilio.common.GradientManager;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * Implementation standard de {@link SoilDistributedLoad}.
 *
 */
public class StandardSoilDistributedLoad extends AbstractLoad
    implements SoilDistributedLoad,
               XMLExportable<StandardSoilDistributedLoad, StandardSoilDistributedLoad.StandardSoilDistributedLoadImporter>{
  /**
   * Couleur pour le rendu graphique de la charge.
   */
  private static final Color COULEUR_CHARGE = Color.RED.darker();

  /**
   * Signed load amplitude. In top views a zero charge leaves the shape unfilled. In Tasseldo front
   * views the sign puts the arrows above the baseline (positive) or below it (negative), and zero
   * draws no arrows.
   */
  private double charge;

  /**
   * @see SoilDistributedLoad#getProducibleSetSerial()
   */
  private long producibleSetSerial;
  
  /**
   * Construit une instance de {@link StandardSoilDistributedLoad}.
   *
   * @param name
   *          Nom.
   * @param coord
   *          Coordonnées.
   * @param length
   *          Longueur.
   * @param width
   *          Largeur.
   * @param orientation
   *          Orientation en degrés.
   * @param charge
   *          Charge.
   */
  public StandardSoilDistributedLoad(String name, Point3D coord,
      double length, double width, double orientation, double charge) {
    super(name, coord, length, width, orientation);
    this.charge = charge;
  }

  public double getCharge() {
    return charge;
  }

  /**
   * Uses a plain != test, so setting the same value raises no modification, while NaN always
   * counts as a change because NaN != NaN.
   */
  public void setCharge(double charge) {
    if(this.charge!=charge) {
      setAsModified(this);
    }
    this.charge = charge;
  }

  /**
   * Draws only in 2D views and only for the Tasplaq and Tasseldo modules; any other view or module
   * leaves g untouched.
   */
  public void paint(Graphics2D g, O3DReference ref, PaintInfo paintInfo) {
    if(!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this))
      return ;

    // A load is shown as selected only if it is the selected load and the no-selection flag is
    // off.
    final boolean isSelected = (paintInfo.getSelectedLoad() == this) &&
      !paintInfo.isNoSelection();

    // rendu graphique défini selon la vue
    if (paintInfo.getViewType().is2D()) {
      // In Tasplaq, nothing is drawn while the current variant has external loads disabled.
      if(paintInfo.getCurrentModule()==Tasplaq.getModule()) {
        if(!paintInfo.getCurrentVariant(TasplaqVariant.class).isExternalLoadsEnabled())
          return;

        if(paintInfo.getViewType().isTopView()) {
          Plate.PlateMode plateMode = paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode();
          // Scale of 15 drawing units per model unit, used by every branch below (also named
          // coef); screen Y is flipped, so model Y and Z are negated.
          double coeff = 15.0;
          final AdaptiveStroke normalStroke = new AdaptiveStroke(1.2f, paintInfo);
          final AdaptiveStroke selectedStroke = new AdaptiveStroke(2.4f, paintInfo);
          // The plate mode chooses the shape: a null mode or a Tasplaq mode gives a rectangle, a
          // Tasdisq mode a ring, a Tasplan mode a strip. The tests run in that order, so a mode
          // usable in several modules takes the first match, and a mode matching none draws
          // nothing.
          if (plateMode == null || plateMode.isUsableInTasplaq()) {
            g.setStroke(normalStroke);

            g.translate(coeff * _coord.getX(), (-coeff) * _coord.getY());
            if (_orientation != 0) {
              g.rotate(-_orientation * Math.PI / 180);
            }
            // A zero length falls back to 200 drawing units and a zero width to 100, so an
            // undimensioned load stays visible; for example a length of 4 gives dx = 60.
            double dx = (_longueur == 0) ? 200.0 : _longueur * coeff;
            double dy = (_largeur == 0) ? 100.0 : _largeur * coeff;
            // Remplissage.
            if (charge != 0.0) {
              g.setColor(COULEUR_CHARGE);
              // The rectangle runs from (0, -dy) to (dx, 0), so the load point is its lower-left
              // corner and the shape grows along +X and toward screen-up.
              g.fill(new Rectangle2D.Double(0, -dy, dx, dy));
            }
            // Bord.
            g.setColor(isSelected ? Color.GREEN : COULEUR_CHARGE.darker().darker());
            if (isSelected) {
              g.setStroke(selectedStroke);
            }
            g.draw(new Rectangle2D.Double(0, -dy, dx, dy));
            g.setStroke(normalStroke);
            dx = dx / coeff;
            dy = dy / coeff;
            if (_orientation != 0) {
              g.rotate(_orientation * Math.PI / 180);
            }
            g.translate(-coeff * _coord.getX(), coeff * _coord.getY());

            // A null mode draws no mirrored copies. The mirrored copy goes through scale(-1, 1), so
            // the translate keeps the same sign as the first pass while the image lands on the
            // other side of the Y axis.
            if (plateMode != null && plateMode.hasAtLeastYSymmetry()) {
              // Each mirror pass wraps the same translate/rotate/draw/undo sequence between two
              // identical scale calls, which cancel, so the next pass starts from the original
              // transform.
              g.scale(-1, 1);
              g.translate(coeff * _coord.getX(), -coeff * _coord.getY());
              if (_orientation != 0) {
                g.rotate(-_orientation * Math.PI / 180);
              }
              dx = (_longueur == 0) ? 200.0 : _longueur * coeff;
              dy = (_largeur == 0) ? 100.0 : _largeur * coeff;
              // Remplissage.
              if (charge != 0.0) {
                // Mirrored copies are filled at alpha 128 (half opacity) and bordered with the
                // undarkened load colour, which sets them apart from the real load drawn above.
                g.setColor(new Color(COULEUR_CHARGE.getRed(), COULEUR_CHARGE.getGreen(), COULEUR_CHARGE.getBlue(), 128));
                g.fill(new Rectangle2D.Double(0, -dy, dx, dy));
              }
              // Bord.
              g.setColor(isSelected ? Color.GREEN : COULEUR_CHARGE);
              if (isSelected) {
                g.setStroke(selectedStroke);
              }
              g.draw(new Rectangle2D.Double(0, -dy, dx, dy));
              g.setStroke(normalStroke);
              if (_orientation != 0) {
                g.rotate(_orientation * Math.PI / 180);
              }
              g.translate(-coeff * _coord.getX(), coeff * _coord.getY());
              g.scale(-1, 1);
            }
            if (plateMode != null && plateMode.hasAtLeastXSymmetry()) {
              // scale(1, -1) flips the Y axis, mirroring the rectangle across the X axis, just as
              // scale(-1, 1) mirrors it across the Y axis.
              g.scale(1, -1);
              g.translate(coeff * _coord.getX(), -coeff * _coord.getY());
              if (_orientation != 0) {
                g.rotate(-_orientation * Math.PI / 180);
              }
              dx = (_longueur == 0) ? 200.0 : _longueur * coeff;
              dy = (_largeur == 0) ? 100.0 : _largeur * coeff;
              // Remplissage.
              if (charge != 0.0) {
                g.setColor(new Color(COULEUR_CHARGE.getRed(), COULEUR_CHARGE.getGreen(), COULEUR_CHARGE.getBlue(), 128));
                g.fill(new Rectangle2D.Double(0, -dy, dx, dy));
              }
              // Bord.
              g.setColor(isSelected ? Color.GREEN : COULEUR_CHARGE);
              if (isSelected) {
                g.setStroke(selectedStroke);
              }
              g.draw(new Rectangle2D.Double(0, -dy, dx, dy));
              g.setStroke(normalStroke);
              if (_orientation != 0) {
                g.rotate(_orientation * Math.PI / 180);
              }
              g.translate(-coeff * _coord.getX(), coeff * _coord.getY());
              g.scale(1, -1);
            }
            // Dans tous les cas, l'image construite à gauche est prise en compte
            // pour la symétrie gauche/droite. L'image construite en haut est prise
            // en compte pour la symétrie haut/bas. Il n'y en a pas d'autres. Il
            // faut composer toutes les symétries ensemble pour avoir le chargement
            // en bas et à droite.
            if (plateMode == Plate.PlateMode.TASPLAQ_WITH_BOTH_SYMMETRY) {
              // scale(-1, -1) applies both flips at once and places the copy in the opposite
              // quadrant; it runs only for TASPLAQ_WITH_BOTH_SYMMETRY.
              g.scale(-1, -1);
              g.translate(coeff * _coord.getX(), -coeff * _coord.getY());
              if (_orientation != 0) {
                g.rotate(-_orientation * Math.PI / 180);
              }
              dx = (_longueur == 0) ? 200.0 : _longueur * coeff;
              dy = (_largeur == 0) ? 100.0 : _largeur * coeff;
              // Remplissage.
              if (charge != 0.0) {
                g.setColor(new Color(COULEUR_CHARGE.getRed(), COULEUR_CHARGE.getGreen(), COULEUR_CHARGE.getBlue(), 128));
                g.fill(new Rectangle2D.Double(0, -dy, dx, dy));
              }
              // Bord.
              g.setColor(isSelected ? Color.GREEN : COULEUR_CHARGE);
              if (isSelected) {
                g.setStroke(selectedStroke);
              }
              g.draw(new Rectangle2D.Double(0, -dy, dx, dy));
              g.setStroke(normalStroke);
              if (_orientation != 0) {
                g.rotate(_orientation * Math.PI / 180);
              }
              g.translate(-coeff * _coord.getX(), coeff * _coord.getY());
              g.scale(-1, -1);
            }
          } else if (plateMode != null && plateMode.isUsableInTasdisq()) {
            g.setStroke(normalStroke);
            // Ring thickness d follows the same zero-length fallback of 200 drawing units.
            double d = (_longueur == 0) ? 200.0 : _longueur * coeff;
            g.setColor(COULEUR_CHARGE);
            // For x >= 0 the ring spans radii x*15 to x*15 + d; for negative x it spans |x|*15 - d
            // to |x|*15. Example with length 1 (d = 15): x = 2 gives radii 30..45, and x = -2
            // gives 15..30.
            double rInt = _coord.getX() <0 ? -_coord.getX() * coeff - d : _coord.getX() * coeff;
            // Outer disc minus inner disc, both centred on the current origin rather than on the
            // load point, gives the annulus that is filled and outlined.
            Area a = new Area(new Ellipse2D.Double(- rInt - d, - rInt - d, 2*(rInt + d), 2*(rInt + d)));
            a.subtract(new Area(new Ellipse2D.Double(- rInt, - rInt, 2*rInt, 2*rInt)));

            // remplissage si necessaire
            if (charge != 0.0) {
              g.fill(a);
            }
            // bord
            g.setColor(isSelected ? Color.GREEN : COULEUR_CHARGE.darker().darker());
            if (isSelected) {
              g.setStroke(selectedStroke);
            }
            g.draw(a);
            g.setStroke(normalStroke);
          } else if (plateMode != null && plateMode.isUsableInTasplan()) {
            g.setStroke(normalStroke);
            // Tasplan strip: it starts at x*15 and extends d to the right, with no translation or
            // rotation of g.
            double d = (_longueur == 0) ? 200.0 : _longueur * coeff;
            g.setColor(COULEUR_CHARGE);
            double absCenter = _coord.getX() * coeff;
            // remplissage
            if (charge != 0.0) {
              g.setColor(COULEUR_CHARGE);
              // A height of 300.02 covers y = -200.01 to 100.01, the same span as the two solid
              // border lines below.
              g.fill(new Rectangle2D.Double(absCenter, -200.01, d, 300.02));
            }
            // bord
            g.setColor(isSelected ? Color.GREEN : COULEUR_CHARGE.darker().darker());
            if (isSelected) {
              g.setStroke(selectedStroke);
            }
            g.draw(new Line2D.Double(absCenter, -200.01, absCenter, 100.01));
            g.draw(new Line2D.Double(absCenter + d, -200.01, absCenter + d, 100.01));
            g.setStroke(normalStroke);
            // remplissage du reste de la charge
            // remplissage
            if (charge != 0.0) {
              g.setPaint(new GradientPaint(0f, -200f, COULEUR_CHARGE, 0f, -300f,
                  new Color(COULEUR_CHARGE.getRed(), COULEUR_CHARGE.getGreen(), COULEUR_CHARGE.getBlue(), 0)));
              g.fill(new Rectangle2D.Double(absCenter, -300.0, d, 100.0));
            }
            // bord
            g.setPaint(new GradientPaint(0f, -200f, isSelected ? Color.GREEN : COULEUR_CHARGE.darker().darker(), 0f,
                -300f, new Color((isSelected ? Color.GREEN : COULEUR_CHARGE.darker().darker())
                .getRed(), (isSelected ? Color.GREEN : COULEUR_CHARGE.darker().darker()).getGreen(), (isSelected ? Color.GREEN
                : COULEUR_CHARGE.darker().darker()).getBlue(), 0)));
            if (isSelected) {
              g.setStroke(selectedStroke);
            }
            g.draw(new Line2D.Double(absCenter, -200.0, absCenter, -300.0));
            g.draw(new Line2D.Double(absCenter + d, -200.0, absCenter + d, -300.0));
            g.setStroke(normalStroke);
            // remplissage
            if (charge != 0.0) {
              g.setPaint(new GradientPaint(0f, 100f, COULEUR_CHARGE, 0f, 200f,
                  new Color(COULEUR_CHARGE.getRed(), COULEUR_CHARGE.getGreen(), COULEUR_CHARGE.getBlue(), 0)));
              g.fill(new Rectangle2D.Double(absCenter, 100.0, d, 100.0));
            }
            // bord
            g.setPaint(new GradientPaint(0f, 100f, isSelected ? Color.GREEN : COULEUR_CHARGE.darker().darker(), 0f,
                200f, new Color((isSelected ? Color.GREEN : COULEUR_CHARGE.darker().darker())
                .getRed(), (isSelected ? Color.GREEN : COULEUR_CHARGE.darker().darker()).getGreen(), (isSelected ? Color.GREEN
                : COULEUR_CHARGE.darker().darker()).getBlue(), 0)));
            if (isSelected) {
              g.setStroke(selectedStroke);
            }
            g.draw(new Line2D.Double(absCenter, 100.0, absCenter, 200.0));
            g.draw(new Line2D.Double(absCenter + d, 100.0, absCenter + d, 200.0));
            g.setStroke(normalStroke);
          }
        } else if(paintInfo.getViewType().isFrontView() && paintInfo.getViewType().isReal()) {
          // Front real views other than the global Y-front and global front views lay the load
          // along model Y over its width; those two views use model X over its length.
          if (paintInfo.getViewType() != ViewType.GLOBAL_Y_FRONT_REAL_VIEW
              && paintInfo.getViewType() != ViewType.GLOBAL_FRONT_REAL_VIEW) {
            // Vertical positions are divided by the XY ratio from paintInfo, while horizontal
            // positions use the plain scale.
            double xyRatio = paintInfo.getXYRatio();
  
            g.setStroke(new AdaptiveStroke(2.4f, paintInfo));
            double coef = 15.0;
  
            g.setColor(isSelected ? Color.GREEN : COULEUR_CHARGE);
            // The baseline at the load's Z height is drawn first, so it stays visible even if the
            // arrow code below fails.
            g.draw(new Line2D.Double(coef * _coord.getY(), -coef * _coord.getZ() / xyRatio,
                coef * (_coord.getY() + _largeur), -coef * _coord.getZ() / xyRatio));
            try {
              double[] xAbs;
              // Arrow count is |width*1.2| truncated to int, with at least 2; width 10 gives 12
              // arrows and width 1 gives 2. The arrows are spaced evenly from Y to Y + width.
              xAbs = new double[(int) Math.max(Math.abs(_largeur * 1.2), 2)];
              for (int i = 0; i < xAbs.length; i++) {
                xAbs[i] = (double) _largeur * i / (xAbs.length - 1) + _coord.getY();
              }
              // Moves each end arrow 0.1 model units inward from its edge.
              xAbs[0] += .1;
              xAbs[xAbs.length - 1] -= .1;
              List2 polypoint = new SmartList();
              double maxChar = paintInfo.getCurrentVariant(TasplaqVariant.class).getExternalLoadsGroup().getMaximalAmplitudeToPaint();
              for (int i = 0; i < xAbs.length; i++) {
                // Shaft length is 4 + 50*charge/maxChar; a charge equal to the variant's maximum
                // gives 54, and a zero charge gives 4.
                double w = 4 + 50 * charge / maxChar; // world units
                // Each arrow adds seven points (top, tip, right barb, tip, left barb, tip, top).
                // Drawing consecutive pairs across the whole list therefore also joins each
                // arrow's top to the next one's top, forming the bar along the arrow tops. Tips
                // sit 1.5 above the baseline, and barbs 3 across and 3 higher.
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef / xyRatio - w - 1.5)); // arrow high
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef / xyRatio - 1.5)); // arrow 1 start
                polypoint.add(new Point2D.Double(xAbs[i] * coef + 3.0, -_coord.getZ() * coef / xyRatio - 3.0 - 1.5)); // arrow 1 end
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef / xyRatio - 1.5)); // arrow 2 start
                polypoint.add(new Point2D.Double(xAbs[i] * coef - 3.0, -_coord.getZ() * coef / xyRatio - 3.0 - 1.5)); // arrow 2 end
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef / xyRatio - 1.5));
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef / xyRatio - w - 1.5)); // arrow high
              }
              // paint
              g.setColor(Color.BLACK);
              g.setStroke(new BasicStroke(1.f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
              for(int i= 1; i< polypoint.size(); i++) {
                g.draw(new Line2D.Double((Point2D)polypoint.get(i-1), (Point2D)polypoint.get(i)));
              }
              g.setColor(isSelected ? Color.GREEN : COULEUR_CHARGE);
              g.setStroke(new BasicStroke(.5f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
              for(int i= 1; i< polypoint.size(); i++) {
                g.draw(new Line2D.Double((Point2D)polypoint.get(i-1), (Point2D)polypoint.get(i)));
              }
            } catch (Exception ex) {} // rendering errors are ignored
          } else {
            double xyRatio = paintInfo.getXYRatio();
  
            g.setStroke(new AdaptiveStroke(2.4f, paintInfo));
            double coef = 15.0;
  
            g.setColor(isSelected ? Color.GREEN : COULEUR_CHARGE);
            g.draw(new Line2D.Double(coef * _coord.getX(), -coef * _coord.getZ() / xyRatio,
                coef * (_coord.getX() + _longueur), -coef * _coord.getZ() / xyRatio));
            try {
              double[] xAbs;
              // Same arrow layout as above, but along model X over the load's length.
              xAbs = new double[(int) Math.max(Math.abs(_longueur * 1.2), 2)];
              for (int i = 0; i < xAbs.length; i++) {
                xAbs[i] = (double) _longueur * i / (xAbs.length - 1) + _coord.getX();
              }
              xAbs[0] += .1;
              xAbs[xAbs.length - 1] -= .1;
              List2 polypoint = new SmartList();
              double maxChar = paintInfo.getCurrentVariant(TasplaqVariant.class).getExternalLoadsGroup().getMaximalAmplitudeToPaint();
              for (int i = 0; i < xAbs.length; i++) {
                double w = 4 + 50 * charge / maxChar; // world units
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef / xyRatio - w - 1.5)); // arrow high
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef / xyRatio - 1.5)); // arrow 1 start
                polypoint.add(new Point2D.Double(xAbs[i] * coef + 3.0, -_coord.getZ() * coef / xyRatio - 3.0 - 1.5)); // arrow 1 end
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef / xyRatio - 1.5)); // arrow 2 start
                polypoint.add(new Point2D.Double(xAbs[i] * coef - 3.0, -_coord.getZ() * coef / xyRatio - 3.0 - 1.5)); // arrow 2 end
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef / xyRatio - 1.5));
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef / xyRatio - w - 1.5)); // arrow high
              }
              // paint
              g.setColor(Color.BLACK);
              g.setStroke(new BasicStroke(1.f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
              for(int i= 1; i< polypoint.size(); i++) {
                g.draw(new Line2D.Double((Point2D)polypoint.get(i-1), (Point2D)polypoint.get(i)));
              }
              g.setColor(isSelected ? Color.GREEN : COULEUR_CHARGE);
              g.setStroke(new BasicStroke(.5f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
              for(int i= 1; i< polypoint.size(); i++) {
                g.draw(new Line2D.Double((Point2D)polypoint.get(i-1), (Point2D)polypoint.get(i)));
              }
            } catch (Exception ex) {} // rendering errors are ignored
          }
        }
      } else if(paintInfo.getCurrentModule()==Tasseldo.getModule()) {
        if(paintInfo.getViewType()==ViewType.GLOBAL_TOP_REAL_VIEW) {
          final AdaptiveStroke normalStroke = new AdaptiveStroke(1.2f, paintInfo);
          final AdaptiveStroke selectedStroke = new AdaptiveStroke(2.4f, paintInfo);
          double coef = 15.0;
          // The top view uses the first four corner points, scaled by 15 with Y negated, as one
          // polygon; it is filled only when the charge is non-zero.
          Point2D[] pts = getCorners();
          DoublePolygon dp = new DoublePolygon(new Point2D[] {
            new Point2D.Double(pts[0].getX()*coef,-pts[0].getY()*coef),
            new Point2D.Double(pts[1].getX()*coef,-pts[1].getY()*coef),
            new Point2D.Double(pts[2].getX()*coef,-pts[2].getY()*coef),
            new Point2D.Double(pts[3].getX()*coef,-pts[3].getY()*coef),
          });
          // Remplissage.
          if(charge!=0.0) {
            // The fill uses the load colour.
            g.setColor(COULEUR_CHARGE);
            g.fill(dp);
          }
          // Bord.
          g.setColor(isSelected?Color.GREEN:COULEUR_CHARGE.darker().darker());
          g.setStroke(isSelected?selectedStroke:normalStroke);
          g.draw(dp);
          g.setStroke(normalStroke);
        } else if(paintInfo.getViewType()==ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
          // Here the ratio is the zoom factor, not the XY ratio used in Tasplaq, and Z positions
          // are not divided by it.
          double xyRatio = paintInfo.getZoomFactor();
  
          g.setStroke(new AdaptiveStroke(2.4f, paintInfo));
          double coef = 15.0;
  
          g.setColor(isSelected ? Color.GREEN : COULEUR_CHARGE);
  
            Point2D[] panelPoint = getCorners();
            // Integer MAX/MIN values serve as starting sentinels, so the loop yields the smallest
            // and largest corner Y, and the baseline spans that extent.
            double minY = Integer.MAX_VALUE;
            double maxY = Integer.MIN_VALUE;
            for (Point2D aPanelPoint : panelPoint) {
              if (aPanelPoint.getY() < minY) {
                minY = aPanelPoint.getY();
              }
              if (aPanelPoint.getY() > maxY) {
                maxY = aPanelPoint.getY();
              }
            }
          
          g.draw(new Line2D.Double(coef * minY, -coef * _coord.getZ() , coef*maxY, -coef * _coord.getZ() ));
          try {
            double[] xAbs;
            // Arrow count is |span/2*zoom|, clamped to 2..16 and then truncated: a span of 10
            // gives 5 arrows at zoom 1 and 16 (capped from 20) at zoom 4.
            xAbs = new double[(int) Math.min(Math.max(Math.abs((maxY-minY)/2.0*xyRatio), 2), 16.0)];
            for (int i = 0; i < xAbs.length; i++) {
              xAbs[i] = (maxY-minY) * i / (xAbs.length - 1) + minY;
            }
            // Each end arrow moves inward by span/400/zoom; for a span of 10 at zoom 1 that is
            // 0.025 model units.
            double dim = Math.abs(xAbs[xAbs.length-1]-xAbs[0]);
            xAbs[0] += dim/400.0/xyRatio;
            xAbs[xAbs.length - 1] -= dim/400.0/xyRatio;
            
            List2 polypoint = new SmartList();
            double maxChar = paintInfo.getCurrentVariant(TasseldoVariant.class).getMaximalLoadAmplitude();
            for (int i = 0; i < xAbs.length; i++) {
              // This local copy shadows the field and holds the same value.
              double charge = this.charge;
              // Shaft length is 65*charge/maxChar/zoom: a charge equal to the maximum gives 65 at
              // zoom 1 and 32.5 at zoom 2. A negative charge gives a negative w.
              double w = 65*charge/maxChar/xyRatio; // world units
              // A positive charge places the arrows above the baseline, with tips 5/zoom above it.
              // A negative charge mirrors them below, with tips 5/zoom under the baseline and
              // barbs further down, so they point back up at it. A zero charge adds no points, and
              // only the baseline shows.
              if (charge >0) {
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef -w -5.0/xyRatio)); // arrow high
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef -5.0/xyRatio)); // arrow 1 start
                polypoint.add(new Point2D.Double(xAbs[i] * coef + 8.0/xyRatio, -_coord.getZ() * coef - 5.0/xyRatio - 5.0/xyRatio)); // arrow 1 end
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef - 5.0/xyRatio)); // arrow 2 start
                polypoint.add(new Point2D.Double(xAbs[i] * coef - 8.0/xyRatio, -_coord.getZ() * coef - 5.0/xyRatio - 5.0/xyRatio)); // arrow 2 end
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef - 5.0/xyRatio));
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef - w -5.0/xyRatio)); // arrow high
              } else if (charge <0) {
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef -w + 5.0/xyRatio)); // arrow high
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef + 5.0/xyRatio)); // arrow 1 start
                polypoint.add(new Point2D.Double(xAbs[i] * coef + 8.0/xyRatio, -_coord.getZ() * coef + 5.0/xyRatio + 5.0/xyRatio)); // arrow 1 end
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef + 5.0/xyRatio)); // arrow 2 start
                polypoint.add(new Point2D.Double(xAbs[i] * coef - 8.0/xyRatio, -_coord.getZ() * coef + 5.0/xyRatio + 5.0/xyRatio)); // arrow 2 end
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef + 5.0/xyRatio));
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef - w + 5.0/xyRatio)); // arrow high
              }
            }
            // paint
            g.setColor(Color.BLACK);
            // reverse is always false here, so both strokes use round caps and joins.
            boolean reverse = false;
            g.setStroke(new AdaptiveStroke(4.f, reverse? BasicStroke.CAP_SQUARE : BasicStroke.CAP_ROUND, reverse? BasicStroke.JOIN_MITER : BasicStroke.JOIN_ROUND, paintInfo));
            for(int i= 1; i< polypoint.size(); i++) {
              g.draw(new Line2D.Double((Point2D)polypoint.get(i-1), (Point2D)polypoint.get(i)));
            }
            // The colour depends on |charge|/|maxChar|: the positive gradient runs from white to
            // the load colour, the negative one from white to blue. Green overrides both when the
            // load is selected.
            g.setColor(isSelected ? Color.GREEN : (charge>0)? positiveGradientManager.getColorForValue(Math.abs(charge)/Math.abs(maxChar)) : negativeGradientManager.getColorForValue(Math.abs(charge)/Math.abs(maxChar)));
            g.setStroke(new AdaptiveStroke(2.f, reverse? BasicStroke.CAP_SQUARE : BasicStroke.CAP_ROUND, reverse? BasicStroke.JOIN_MITER : BasicStroke.JOIN_ROUND, paintInfo));
            for(int i= 1; i< polypoint.size(); i++) {
              g.draw(new Line2D.Double((Point2D)polypoint.get(i-1), (Point2D)polypoint.get(i)));
            }
          } catch (Exception ex) {} // rendering errors are ignored
        } else if(paintInfo.getViewType()==ViewType.GLOBAL_Y_FRONT_REAL_VIEW) {
          boolean reverse = false;
          double xyRatio = paintInfo.getZoomFactor();
          g.setStroke(new AdaptiveStroke(2.4f, paintInfo));
          double coef = 15.0;
  
          g.setColor(isSelected ? Color.GREEN : COULEUR_CHARGE);
  
            // Same as the X-front view, but using the corners' X extent for the baseline and arrow
            // spacing.
            Point2D[] panelPoint = getCorners();
            double minX = Integer.MAX_VALUE;
            double maxX = Integer.MIN_VALUE;
            for (Point2D aPanelPoint : panelPoint) {
              if (aPanelPoint.getX() < minX) {
                minX = aPanelPoint.getX();
              }
              if (aPanelPoint.getX() > maxX) {
                maxX = aPanelPoint.getX();
              }
            }
          
          g.draw(new Line2D.Double(coef * minX, -coef * _coord.getZ() , coef*maxX, -coef * _coord.getZ() ));
          try {
            double[] xAbs;
            xAbs = new double[(int) Math.min(Math.max(Math.abs((maxX-minX)/2.0*xyRatio), 2), 16.0)];
            for (int i = 0; i < xAbs.length; i++) {
              xAbs[i] = (maxX-minX) * i / (xAbs.length - 1) + minX;
            }
            double dim = Math.abs(xAbs[xAbs.length-1]-xAbs[0]);
            xAbs[0] += dim/400.0/xyRatio;
            xAbs[xAbs.length - 1] -= dim/400.0/xyRatio;
            
            List2 polypoint = new SmartList();
            double maxChar = paintInfo.getCurrentVariant(TasseldoVariant.class).getMaximalLoadAmplitude();
            for (int i = 0; i < xAbs.length; i++) {
              double charge = this.charge;
              double w = 65*charge/maxChar/xyRatio; // world units
              if (charge >0) {
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef -w -5.0/xyRatio)); // arrow high
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef -5.0/xyRatio)); // arrow 1 start
                polypoint.add(new Point2D.Double(xAbs[i] * coef + 8.0/xyRatio, -_coord.getZ() * coef - 5.0/xyRatio - 5.0/xyRatio)); // arrow 1 end
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef - 5.0/xyRatio)); // arrow 2 start
                polypoint.add(new Point2D.Double(xAbs[i] * coef - 8.0/xyRatio, -_coord.getZ() * coef - 5.0/xyRatio - 5.0/xyRatio)); // arrow 2 end
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef - 5.0/xyRatio));
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef - w -5.0/xyRatio)); // arrow high
              } else if (charge <0) {
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef -w + 5.0/xyRatio)); // arrow high
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef + 5.0/xyRatio)); // arrow 1 start
                polypoint.add(new Point2D.Double(xAbs[i] * coef + 8.0/xyRatio, -_coord.getZ() * coef + 5.0/xyRatio + 5.0/xyRatio)); // arrow 1 end
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef + 5.0/xyRatio)); // arrow 2 start
                polypoint.add(new Point2D.Double(xAbs[i] * coef - 8.0/xyRatio, -_coord.getZ() * coef + 5.0/xyRatio + 5.0/xyRatio)); // arrow 2 end
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef + 5.0/xyRatio));
                polypoint.add(new Point2D.Double(xAbs[i] * coef, -_coord.getZ() * coef - w + 5.0/xyRatio)); // arrow high
              }
            }
            // paint
            g.setColor(Color.BLACK);
            g.setStroke(new AdaptiveStroke(4.f, reverse? BasicStroke.CAP_SQUARE : BasicStroke.CAP_ROUND, reverse? BasicStroke.JOIN_MITER : BasicStroke.JOIN_ROUND, paintInfo));
            for(int i= 1; i< polypoint.size(); i++) {
              g.draw(new Line2D.Double((Point2D)polypoint.get(i-1), (Point2D)polypoint.get(i)));
            }
            g.setColor(isSelected ? Color.GREEN : (charge>0)? positiveGradientManager.getColorForValue(Math.abs(charge)/Math.abs(maxChar)) : negativeGradientManager.getColorForValue(Math.abs(charge)/Math.abs(maxChar)));
            g.setStroke(new AdaptiveStroke(2.f, reverse? BasicStroke.CAP_SQUARE : BasicStroke.CAP_ROUND, reverse? BasicStroke.JOIN_MITER : BasicStroke.JOIN_ROUND, paintInfo));
            for(int i= 1; i< polypoint.size(); i++) {
              g.draw(new Line2D.Double((Point2D)polypoint.get(i-1), (Point2D)polypoint.get(i)));
            }
          } catch (Exception ex) {} // rendering errors are ignored
        }
      }
    }
  }

  /**
   * The amplitude used for painting is the raw charge.
   */
  public double getAmplitudeToPaint() {
    return getCharge();
  }

  public LabelModel getNameProvider(PaintInfo paintInfo) {
    // getText reads the name each time it is called, so the label follows later renames.
    return new AbstractNameProvider(paintInfo) {
      @Override
      public String getText() {
        return StandardSoilDistributedLoad.this.getName();
      }
    };
  }

  /**
   * This load type provides no thumbnail.
   */
  public Image getThumbnail(PaintInfo paintInfo) {
    return null;
  }

  public long getProducibleSetSerial() {
    return producibleSetSerial;
  }

  /**
   * Flags a modification only when the serial really changes, the same rule as setCharge.
   */
  public void setProducibleSetSerial(long producibleSetSerial) {
    if(this.producibleSetSerial!=producibleSetSerial) {
      setAsModified(this);
    }
    this.producibleSetSerial = producibleSetSerial;
  }
  // === XMLExportable ===
  
  private static final GradientManager positiveGradientManager = new GradientManager(Color.WHITE,COULEUR_CHARGE);
  /**
   * White-to-blue gradient for negative charges. The white-to-load-colour gradient above depends
   * on COULEUR_CHARGE, which is declared earlier, so it is already set when this static
   * initializer runs.
   */
  private static final GradientManager negativeGradientManager = new GradientManager(Color.WHITE,Color.BLUE);
  
  /**
   * Writes the common load data through exportToXMLImpl and then adds charge and
   * producibleSetSerial as attributes; the importer below reads them back.
   */
  public SmartElement exportToXML(String type) {
    SmartElement res = exportToXMLImpl(type, true);
    res.setAttribute2("charge", charge);
    res.setAttribute2("producibleSetSerial", producibleSetSerial);
    return res;
  }
  // === Statics ===
  public static class StandardSoilDistributedLoadImporter implements XMLImporter<StandardSoilDistributedLoad> {
    /**
     * Rebuilds a load from XML. A point whose importer returns null yields a null result, which
     * the caller must handle.
     */
    public StandardSoilDistributedLoad importFromXML(SmartElement element, ReferenceContainer referenceContainer)
        throws ReferenceNotFoundException, Exception {
      double charge;
      // Accepts charge either as an attribute or, in the child-element layout, as the "val"
      // attribute of a "charge" child.
      if(element.attributeExists2("charge"))
        charge = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "charge");
      else {
        charge = element.getChild2("charge").getAttributeValue2(XMLExportablePrototype.DOUBLE, "val");
      }
      // recherche de l'importer 3D
      String type2;
      // Without a type attribute on coord, the point is read as a DefaultPoint3D. Otherwise the
      // type name chooses the Point3D importer through XmlImporterProvider.
      if(!element.getChild2("coord").attributeExists2("type")) {
        type2 = DefaultPoint3D.class.getSimpleName();
      } else {
        type2 = element.getChild2("coord").getAttributeValue2("type");
      }
      XMLImporter<Point3D> importer2 = XmlImporterProvider.getImporter(type2, Point3D.class);
      Point3D coord = importer2.importFromXML(element.getChild2("coord"), referenceContainer);
      // An unknown point type is logged as a warning and the whole load is skipped by returning
      // null.
      if(coord==null) {
        Common.getLogger().warn("Unknown type of point 3D found ("+type2+")");
        return null;
      }
      StandardSoilDistributedLoad res;
      // Orientation comes from an attribute when there is no "orientation" child, and otherwise
      // from that child's "val" attribute.
      if(!element.childExists2("orientation")) {
        res = new StandardSoilDistributedLoad(
            element.getAttributeValue2("nom"),coord,
            element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"longueur"),
            element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"largeur"),
            element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"orientation"),
            charge
        );
      }
      else {
        res = new StandardSoilDistributedLoad(
            element.getAttributeValue2("nom"),coord,
            element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"longueur"),
            element.getAttributeValue2(XMLExportablePrototype.DOUBLE,"largeur"),
            element.getChild2("orientation").getAttributeValue2(XMLExportablePrototype.DOUBLE,"val"),
            charge
        );
      }
      // The serial defaults to 0 when the attribute is missing. It is assigned directly to the
      // field, so importing does not go through setProducibleSetSerial and raises no modification.
      res.producibleSetSerial = element.getAttributeValue2(XMLExportablePrototype.LONG, "producibleSetSerial", 0l);
      return res;
    }
  }
}
