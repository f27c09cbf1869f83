/*
 * Models a load spread linearly along a pile from depth z1 to z2, with intensity charge1 at z1 and
 * charge2 at z2, and paints it as a row of arrows in 2D views. Each setter marks the object as
 * modified only when the value really changes. paint reads the current variant of whichever of the
 * two modules is active to get the terrain, the owning group and a horizontal offset, then tilts
 * the drawing by the pile's inclination. The importer rebuilds a load from the attributes that
 * exportToXML writes, plus the pile reference.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.paintinfo.PaintInfo;

public class StandardDistributedLoad extends AbstractLoad
		implements
			DistributedLoad,
			XMLExportable<StandardDistributedLoad, StandardDistributedLoad.StandardDistributedLoadImporter> {

	private double z1;

	private double z2;

	private double charge1;

	private double charge2;

	private final Pile pile;

	/**
	 * The other constructors leave both charges at zero, and paint draws nothing for a load whose
	 * two charges are zero.
	 */
	public StandardDistributedLoad(String nom, double z1, double z2, double charge1, double charge2) {
		this(nom, z1, z2, DEFAULT_PILE);
		this.charge1 = charge1;
		this.charge2 = charge2;
	}

	public StandardDistributedLoad(String nom, double z1, double z2) {
		this(nom, z1, z2, DEFAULT_PILE);
	}

	public StandardDistributedLoad(String nom, double z1, double z2, Pile pile) {
		super(nom);
		this.z1 = z1;
		this.z2 = z2;
		this.pile = pile;
	}

	public double getCharge1() {
		return charge1;
	}

	public void setCharge1(double charge1) {
		if (this.charge1 != charge1) {
			setAsModified(this);
		}
		this.charge1 = charge1;
	}

	public double getCharge2() {
		return charge2;
	}

	public void setCharge2(double charge2) {
		if (this.charge2 != charge2) {
			setAsModified(this);
		}
		this.charge2 = charge2;
	}

	public double getZ1() {
		return z1;
	}

	public void setZ1(double z1) {
		if (this.z1 != z1) {
			setAsModified(this);
		}
		this.z1 = z1;
	}

	public double getZ2() {
		return z2;
	}

	public void setZ2(double z2) {
		if (this.z2 != z2) {
			setAsModified(this);
		}
		this.z2 = z2;
	}

	public void paint(Graphics2D g, O3DReference ref, PaintInfo paintInfo) {

		if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
			return;
		}

		if (paintInfo.getViewType().is2D()) {

			try {
				boolean visible = false;
				Terrain terrain = null;
				DistributedLoadGroup group = null;
				double distanceX = 0;
				if (paintInfo.getCurrentModule() instanceof Piecoef) {
					visible = Piecoef.getModule().getCurrentVariant().isChargesRepartiesActivated();
					terrain = Piecoef.getModule().getCurrentVariant().getTerrain();
					group = Piecoef.getModule().getCurrentVariant().getChargesRepartiesGroupe();
					// The soil layer is picked by this load's index in its group, so load 0 uses
					// layer 0; half the hole diameter times the 15 pixel scale gives the offset.
					distanceX = terrain.getSoilLayerAt(group.getIndexOf(this)).getHoleDiameter() / 2.0 * 15.0;
				}
				else if (paintInfo.getCurrentModule() instanceof Semiprof) {
					visible = Semiprof.getModule().getCurrentVariant().isDistributedLoadEnabled();
					terrain = Semiprof.getModule().getCurrentVariant().getTerrain();
					group = Semiprof.getModule().getCurrentVariant().getDistributedLoadGroup();
					distanceX = 36;
				}

				if ((charge1 != 0) || (charge2 != 0)) {
					if (visible && (terrain != null) && (group != null)) {
						Point2D origine = new Point2D.Double(130, -terrain.getReferenceCotation() * 15.0);
						double angle = pile.getInclinaison();
						// Rotates about the pile head point by the inclination in degrees; the
						// rotation is undone after drawing so that later objects on the same
						// Graphics2D are not tilted.
						g.rotate(-angle / 180 * Math.PI, origine.getX(), origine.getY());


						// Arrow count grows with the loaded length: with no tilt, z1=0 and z2=10
						// it is max(6, 2) = 6, and with no tilt it is at least 2, so length - 1
						// below never divides by zero. Above 100 nothing is drawn, otherwise it is
						// capped at 10.
						int nb_maxi = (int) (Math.max(Math.abs((z1 - z2) * 0.6), 2) / Math.cos((angle / 180 * Math.PI)));
						if (nb_maxi <= 100) {
							if (nb_maxi > 10) {
								nb_maxi = 10;
							}
							double[] z_fleches = new double[nb_maxi];
							for (int i = 0; i < z_fleches.length; i++) {
								z_fleches[i] = (z2 - z1) * i / (z_fleches.length - 1) + z1;
								// Converts depth to screen y at 15 pixels per unit, measured from
								// the reference cotation and stretched by 1/cos of the
								// inclination; with reference 0, no tilt and z=2 the result is
								// -30.
								z_fleches[i] =
										-(z_fleches[i] - terrain.getReferenceCotation()) * 15.0
												/ Math.cos((angle / 180 * Math.PI)) - terrain.getReferenceCotation() * 15.0;
							}

							z_fleches[0] = z_fleches[0] + 4.5;
							z_fleches[z_fleches.length - 1] = z_fleches[z_fleches.length - 1] - 4.5;

							List2<Point2D> points = new SmartList<Point2D>();

							double maximalAmplitudeToPaint = group.getMaximalAmplitudeToPaint();
							double[] d = new double[z_fleches.length];
							for (int k = 0; k < z_fleches.length; k++) {
								double x = (double) k / (z_fleches.length - 1);
								// Interpolates linearly between the charges, relative to the
								// group's maximal amplitude: charge1=10, charge2=20, maximum 20
								// and three arrows give d = 0.5, 0.75, 1.0, or 36, 54 and 72
								// pixels of arrow.
								d[k] = x * charge2 / maximalAmplitudeToPaint + (1 - x) * charge1
										/ maximalAmplitudeToPaint;
							}
							// type is 1 when both ends are non-negative, -1 when both are
							// non-positive and 0 when the sign changes along the load; it only
							// decides which side a zero value is drawn on.
							int type = 0;
							if (d[0] >= 0 && d[d.length - 1] >= 0) {
								type = 1;
							}
							else if (d[0] <= 0 && d[d.length - 1] <= 0) {
								type = -1;
							}

							for (int i = 0; i < z_fleches.length; i++) {
								// Positive values get an arrow pointing right into x = 128 -
								// distanceX. The seven points go tail, head, barb, head, barb,
								// head, tail, so one polyline draws every arrow and the segments
								// between successive tails outline the load diagram.
								if ((d[i] > 0) || ((d[i] == 0) && (type == 1))) {
									double x2 = 124 - distanceX - d[i] * 72;
									points.add(new Point2D.Double(x2, z_fleches[i]));
									points.add(new Point2D.Double(128 - distanceX, z_fleches[i]));
									points.add(new Point2D.Double(128 - 3 - distanceX, z_fleches[i] + 5));
									points.add(new Point2D.Double(128 - distanceX, z_fleches[i]));
									points.add(new Point2D.Double(128 - 3 - distanceX, z_fleches[i] - 5));
									points.add(new Point2D.Double(128 - distanceX, z_fleches[i]));
									points.add(new Point2D.Double(x2, z_fleches[i]));
								}
								else if ((d[i] < 0) || ((d[i] == 0) && (type == -1))) {
									// Negative values mirror the arrow on the right, pointing
									// left; d is negative here, so x2 lies to the right of the
									// head.
									double x2 = 132 + 4 + distanceX - d[i] * 72;
									points.add(new Point2D.Double(x2, z_fleches[i]));
									points.add(new Point2D.Double(128 + 4 + distanceX, z_fleches[i]));
									points.add(new Point2D.Double(128 + 3 + distanceX, z_fleches[i] + 5));
									points.add(new Point2D.Double(128 + 4 + distanceX, z_fleches[i]));
									points.add(new Point2D.Double(128 + 3 + distanceX, z_fleches[i] - 5));
									points.add(new Point2D.Double(128 + 4 + distanceX, z_fleches[i]));
									points.add(new Point2D.Double(x2, z_fleches[i]));
								}
								else {
									// A zero value at a sign change becomes one point on the axis
									// at x=130, so the outline crosses the axis there.
									points.add(new Point2D.Double(130, z_fleches[i]));
								}
							}


							// The wide dark pass goes first and the thin orange pass over it,
							// which gives each line a dark border.
							g.setColor(Color.ORANGE.darker().darker());
							g.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
							for (int i = 1; i < points.size(); i++) {
								g.draw(new Line2D.Double(points.get(i - 1), points.get(i)));
							}

							g.setColor(Color.ORANGE);
							g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
							for (int i = 1; i < points.size(); i++) {
								g.draw(new Line2D.Double(points.get(i - 1), points.get(i)));
							}
						}
						g.rotate(angle / 180 * Math.PI, origine.getX(), origine.getY());
					}
				}
			}
			catch (Exception e) {
				// Any failure while looking up the module, terrain or layer ends painting with
				// nothing more drawn.
				return;
			}

		}
	}

	@Override
	public double getAmplitudeToPaint() {
		// Takes the larger absolute end value: charge1=-5 and charge2=3 give 5.
		return Math.max(Math.abs(getCharge1()), Math.abs(getCharge2()));
	}

	public LabelModel getNameProvider(PaintInfo paintInfo) {
		return new SimpleNameProvider();
	}

	@Override
	public Image getThumbnail(PaintInfo paintInfo) {
		return null;
	}

	@Override
	public SmartElement exportToXML(String namespace) {
		// The base element carries the common fields, and the four numbers are added as attributes
		// for the importer to read back.
		SmartElement xml = exportToXMLImpl(namespace, true);
		xml.setAttribute2("charge1", Double.valueOf(charge1));
		xml.setAttribute2("charge2", Double.valueOf(charge2));
		xml.setAttribute2("z1", Double.valueOf(z1));
		xml.setAttribute2("z2", Double.valueOf(z2));

		return xml;
	}

	public static class StandardDistributedLoadImporter implements XMLImporter<StandardDistributedLoad> {

		public StandardDistributedLoad importFromXML(SmartElement xml, ReferenceContainer _refs)
			throws ReferenceNotFoundException, Exception {
			// The pile is resolved from the reference container under the key pieu, so it must be
			// registered before this load is read.
			StandardDistributedLoad cr = new StandardDistributedLoad(
					xml.getAttributeValue2("nom"),
					((Double) xml.getAttributeValue2(XMLExportablePrototype.DOUBLE, "z1")).doubleValue(),
					((Double) xml.getAttributeValue2(XMLExportablePrototype.DOUBLE, "z2")).doubleValue(),
					(Pile) _refs.getReference("pieu", Pile.class));
			// The charges are written straight into the fields, bypassing the setters, so
			// importing does not mark the load modified.
			cr.charge1 = ((Double) xml.getAttributeValue2(XMLExportablePrototype.DOUBLE, "charge1")).doubleValue();
			cr.charge2 = ((Double) xml.getAttributeValue2(XMLExportablePrototype.DOUBLE, "charge2")).doubleValue();
			return cr;
		}

	}

}
