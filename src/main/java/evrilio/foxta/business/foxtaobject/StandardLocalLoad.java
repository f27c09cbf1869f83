/*
 * Holds the coteBase of a point load on a Pile plus four point values (effortLateralPonctuel,
 * momentFlechissantPonctuel and two raideurRappel values), and each setter marks the object
 * modified only when the value changes. Painting in 2D views reads the current Piecoef variant for
 * the group's maximal amplitude, this load's index and the soil layers around it. It then draws a
 * straight arrow for the lateral effort and a curved arrow for the moment, both rotated with the
 * pile's inclination. The five values are exported as XML attributes, and the nested importer
 * reads them back, resolving the pile through the "pieu" reference.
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
import evrilio.foxta.business.paintinfo.PaintInfo;

public class StandardLocalLoad extends AbstractLoad implements LocalLoad, XMLExportable<StandardLocalLoad, StandardLocalLoad.StandardLocalLoadImporter>
{
	private double coteBase;
	private double effortLateralPonctuel = 0;
	private double momentFlechissantPonctuel = 0;
	private double raideurRappelPonctuelleTranslation = 0;
	private double raideurRappelPonctuelleRotation = 0;

	/**
	 * Fixed at construction; paint reads its terrain reference cotation and inclination to place
	 * the arrows, and the two-argument constructor uses DEFAULT_PILE.
	 */
	private final Pile pile;

	public StandardLocalLoad(String name, double coteBase)
	{
		this(name,coteBase,DEFAULT_PILE);
	}
	public StandardLocalLoad(String name,
								 final double coteBase, final Pile pile)
	{
		super(name);
		this.coteBase = coteBase;
		this.pile = pile;
	}

	public double getCoteBase()
	{
		return coteBase;
	}
	public void setCoteBase(double coteBase)
	{
		// setAsModified fires only on an actual change; since NaN never equals itself, storing NaN
		// always counts as a change, and the other setters behave the same way.
		if(this.coteBase!=coteBase)
			setAsModified(this);
		this.coteBase = coteBase;
	}

	public double getEffortLateralPonctuel()
	{
		return effortLateralPonctuel;
	}

	public void setEffortLateralPonctuel(double l)
	{
		if(effortLateralPonctuel!=l)
			setAsModified(this);
		effortLateralPonctuel = l;
	}

	public double getMomentFlechissantPonctuel()
	{
		return momentFlechissantPonctuel;
	}

	public void setMomentFlechissantPonctuel(double m)
	{
		if(momentFlechissantPonctuel!=m)
			setAsModified(this);
		momentFlechissantPonctuel = m;
	}

	public double getRaideurRappelPonctuelleRotation()
	{
		return raideurRappelPonctuelleRotation;
	}

	public void setRaideurRappelPonctuelleRotation(double r)
	{
		if(raideurRappelPonctuelleRotation!=r)
			setAsModified(this);

		raideurRappelPonctuelleRotation = r;
	}

	public double getRaideurRappelPonctuelleTranslation()
	{
		return raideurRappelPonctuelleTranslation;
	}

	public void setRaideurRappelPonctuelleTranslation(double r)
	{
		if(raideurRappelPonctuelleTranslation!=r)
			setAsModified(this);
		raideurRappelPonctuelleTranslation = r;
	}

    public void paint(Graphics2D g, O3DReference reference2D, PaintInfo flags)
    // (2d) Specific paint for Piecoef
    {
		// If not visible
		if(!flags.getVisibilityProvider().isFoxtaObjectVisible(this))
			return;

		if(!flags.getViewType().is2D())
			return;

		// Vertical drawing position of coteBase at 15 pixels per unit, with the depth below the
		// reference cotation stretched by 1/cos of the inclination (degrees converted to radians).
		// Example: reference 1, coteBase -2 and inclination 0 give -(-3)*15 - 15 = 30; at 60
		// degrees the first term doubles and the result is 75.
		double ordonneeZero = - (coteBase - pile.getTerrain().getReferenceCotation())
				* 15/Math.cos(pile.getInclinaison()/180*Math.PI) - pile.getTerrain().getReferenceCotation()*15;

		List2<Point2D> p = new SmartList<Point2D>();

		// fleche
		double ouverture = Piecoef.getModule().getCurrentVariant().getChargesPonctuellesGroupe().getMaximalAmplitudeToPaint();

		// les fleches doivent pointer sur le pieu
		Point2D pivotForArrow = new Point2D.Double(130,- pile.getTerrain().getReferenceCotation()*15);

		// do not paint the arrows under the pile if the hole diameter is large
		double holeDiameter = 0;
		// The index of this load in the current variant's group selects the soil layers above
		// (index-1) and below (index) it. Half of a layer's hole diameter, scaled by 15, pulls the
		// arrow tip left, away from the pile axis; a 0.6 hole gives 4.5 pixels, moving the tip
		// from x=128 to 123.5.
		int cptCharge = Piecoef.getModule().getCurrentVariant().getChargesPonctuellesGroupe().getIndexOf(this);
		try
		{
			// The first load has no layer above and uses 0; any exception during the lookup leaves
			// holeDiameter as it was.
			holeDiameter = cptCharge==0?0:
				Piecoef.getModule().getCurrentVariant().getTerrain().getSoilLayerAt(cptCharge-1)
						.getHoleDiameter()/2*15;
		}
		catch (Exception ignored) { }
		try
		{
			// The last load has no layer below; otherwise the larger of the two half-diameters is
			// kept.
			holeDiameter = Math.max(holeDiameter,cptCharge==Piecoef.getModule().getCurrentVariant()
					.getChargesPonctuellesGroupe().getLoadCount()-1?0:Piecoef.getModule()
					.getCurrentVariant().getTerrain().getSoilLayerAt(cptCharge)
							.getHoleDiameter()/2*15);
		}
		catch (Exception ignored) { }
		// Rotates by minus the pile inclination around (130, -referenceCotation*15), the point the
		// arrows aim at, so the arrows follow an inclined pile; the opposite rotation at the end
		// of the method restores g for later painting.
		g.rotate(- pile.getInclinaison()/180*Math.PI,pivotForArrow.getX(),pivotForArrow.getY());

		// The lateral arrow is skipped only when Piecoef is current, the variant forces
		// translation or has multiple head loads, and coteBase equals the terrain reference
		// cotation.
		if((flags.getCurrentModule()!= Piecoef.getModule() || !(Piecoef.getModule().getCurrentVariant().isTranslationForced() || Piecoef.getModule().getCurrentVariant().isMultipleHeadLoads())
				|| coteBase!=Piecoef.getModule().getCurrentVariant().getTerrain().getReferenceCotation()))
		{
			// A zero ouverture or zero effort draws nothing, and the zero test keeps
			// effort/ouverture*72 from dividing by zero. An effort equal to ouverture gives a
			// 72-pixel shaft; effort 50 over ouverture 100 gives 36 pixels.
			if(ouverture != 0 && getEffortLateralPonctuel() > 0)
			{
				// fleche de droite
				p.add(new Point2D.Double(128-holeDiameter - getEffortLateralPonctuel()/ouverture*72,ordonneeZero));
				p.add(new Point2D.Double(128-holeDiameter,ordonneeZero));
				p.add(new Point2D.Double(120-holeDiameter,ordonneeZero-1.5));
				p.add(new Point2D.Double(128-holeDiameter,ordonneeZero));
				p.add(new Point2D.Double(120-holeDiameter,ordonneeZero+1.5));
				// The points trace the shaft, the upper barb, back to the tip, then the lower
				// barb. Each segment is stroked twice, 2-pixel black then 1-pixel red on top,
				// giving a red arrow with a dark outline.
				g.setColor(Color.BLACK);
				g.setStroke(new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
				for (int i=1 ; i<p.size() ; i++)
					g.draw(new Line2D.Double(p.get(i-1),p.get(i)));
				g.setColor(Color.RED);
				g.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
				for (int i=1 ; i<p.size() ; i++)
					g.draw(new Line2D.Double(p.get(i-1),p.get(i)));
			}
			else if(ouverture != 0 && getEffortLateralPonctuel() < 0)
			{
				// fleche de gauche
				p.add(new Point2D.Double(128 - holeDiameter,ordonneeZero));
				// Negative effort: the shaft starts at x=128-holeDiameter and runs left by
				// |effort|/ouverture*72, and the barbs reach 8 pixels back to the right, so the
				// head sits on the far left end.
				p.add(new Point2D.Double(128-holeDiameter + getEffortLateralPonctuel()/ouverture*72,ordonneeZero));
				p.add(new Point2D.Double(136-holeDiameter + getEffortLateralPonctuel()/ouverture*72,ordonneeZero-1.5));
				p.add(new Point2D.Double(128-holeDiameter + getEffortLateralPonctuel()/ouverture*72,ordonneeZero));
				p.add(new Point2D.Double(136-holeDiameter + getEffortLateralPonctuel()/ouverture*72,ordonneeZero+1.5));
				g.setColor(Color.BLACK);
				g.setStroke(new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
				for (int i=1 ; i<p.size() ; i++)
					g.draw(new Line2D.Double(p.get(i-1),p.get(i)));
				g.setColor(Color.RED);
				g.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
				for (int i=1 ; i<p.size() ; i++)
					g.draw(new Line2D.Double(p.get(i-1),p.get(i)));
			}
		}

		// Same test as for the lateral arrow but with rotation forced; when it holds, the empty
		// branch leaves the moment undrawn.
		if(!(flags.getCurrentModule()!= Piecoef.getModule() || !(Piecoef.getModule().getCurrentVariant().isRotationForced() || Piecoef.getModule().getCurrentVariant().isMultipleHeadLoads())
				|| coteBase!=Piecoef.getModule().getCurrentVariant().getTerrain().getReferenceCotation()))
		{
		}
		else if(getMomentFlechissantPonctuel() > 0)
		{
			// A fresh list is needed because p may still hold the lateral arrow points.
			p = new SmartList<Point2D>();
			double rayon = 7;
			// Since the angle used is alpha/2, the arc runs from 7π/8 down to π/8 on a radius-7
			// circle centred at (130, ordonneeZero+2), tracing over the top from left to right.
			for(double alpha=Math.PI*7/4;alpha>=Math.PI/4;alpha-=Math.PI/16)
				p.add(new Point2D.Double(130+rayon*Math.cos(alpha/2),ordonneeZero - rayon*Math.sin(alpha/2)+2));
			// The head sits at the π/8 end: from it one barb runs 3 pixels left and another 3
			// pixels up, with the path returning to the end between them.
			p.add(new Point2D.Double(130+rayon*Math.cos(Math.PI/8),ordonneeZero - rayon*Math.sin(Math.PI/8)+2));
			p.add(new Point2D.Double(127+rayon*Math.cos(Math.PI/8),ordonneeZero - rayon*Math.sin(Math.PI/8)+2));
			p.add(new Point2D.Double(130+rayon*Math.cos(Math.PI/8),ordonneeZero - rayon*Math.sin(Math.PI/8)+2));
			p.add(new Point2D.Double(130+rayon*Math.cos(Math.PI/8),ordonneeZero - 3 - rayon*Math.sin(Math.PI/8)+2));
			g.setColor(Color.BLACK);
			g.setStroke(new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
			for (int i=1 ; i<p.size() ; i++)
				g.draw(new Line2D.Double(p.get(i-1),p.get(i)));
			g.setColor(Color.RED);
			g.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
			for (int i=1 ; i<p.size() ; i++)
				g.draw(new Line2D.Double(p.get(i-1),p.get(i)));
		}
		else if(getMomentFlechissantPonctuel() < 0)
		{
			p = new SmartList<Point2D>();
			double rayon = 7;
			// A negative moment traces the same arc the other way, from π/8 to 7π/8, so the head
			// built below sits on the left end, with barbs 3 pixels right and 3 pixels up.
			for(double alpha=Math.PI/4;alpha<=Math.PI*7/4;alpha+=Math.PI/16)
				p.add(new Point2D.Double(130+rayon*Math.cos(alpha/2),ordonneeZero - rayon*Math.sin(alpha/2)+2));
			p.add(new Point2D.Double(130+rayon*Math.cos(Math.PI*7/8),ordonneeZero - rayon*Math.sin(Math.PI*7/8)+2));
			p.add(new Point2D.Double(133+rayon*Math.cos(Math.PI*7/8),ordonneeZero - rayon*Math.sin(Math.PI*7/8)+2));
			p.add(new Point2D.Double(130+rayon*Math.cos(Math.PI*7/8),ordonneeZero - rayon*Math.sin(Math.PI*7/8)+2));
			p.add(new Point2D.Double(130+rayon*Math.cos(Math.PI*7/8),ordonneeZero - 3 - rayon*Math.sin(Math.PI*7/8)+2));
			g.setColor(Color.BLACK);
			g.setStroke(new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
			for (int i=1 ; i<p.size() ; i++)
				g.draw(new Line2D.Double(p.get(i-1),p.get(i)));
			g.setColor(Color.RED);
			g.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
			for (int i=1 ; i<p.size() ; i++)
				g.draw(new Line2D.Double(p.get(i-1),p.get(i)));
		}
		g.rotate(pile.getInclinaison()/180*Math.PI,pivotForArrow.getX(),pivotForArrow.getY());
    }

    public double getAmplitudeToPaint()
    {
		// Returns the signed lateral effort, so a left-pointing load gives a negative amplitude.
		return getEffortLateralPonctuel();
    }

	public LabelModel getNameProvider(PaintInfo paintInfo)
	{
		return new SimpleNameProvider();
	}

    public Image getThumbnail(PaintInfo flags)
    {
		// Individual loads provide no thumbnail.
		return null;
    }

	// XMLExportable implementation

	public SmartElement exportToXML(String name)
	{
		// The base attributes come from exportToXMLImpl. The pile is not written among these
		// attributes; the importer resolves it through the "pieu" reference.
		SmartElement res = exportToXMLImpl(name,true);

		res.setAttribute2("coteBase",Double.valueOf(coteBase));
		res.setAttribute2("effortLateralPonctuel",Double.valueOf(effortLateralPonctuel));
		res.setAttribute2("momentFlechissantPonctuel",Double.valueOf(momentFlechissantPonctuel));
		res.setAttribute2("raideurRappelPonctuelleRotation",Double.valueOf(raideurRappelPonctuelleRotation));
		res.setAttribute2("raideurRappelPonctuelleTranslation",Double.valueOf(raideurRappelPonctuelleTranslation));

		return res;
	}

	public static class StandardLocalLoadImporter implements XMLImporter<StandardLocalLoad>
	{
		public StandardLocalLoad importFromXML(SmartElement xml, ReferenceContainer references) throws ReferenceNotFoundException,Exception
		{
			StandardLocalLoad load = new StandardLocalLoad(xml.getAttributeValue2("nom"),
				((Double)xml.getAttributeValue2(XMLExportablePrototype.DOUBLE,"coteBase")).doubleValue(),
				(Pile)references.getReference("pieu",Pile.class));

			// Fields are assigned directly rather than through the setters, so importing never
			// calls setAsModified.
			load.effortLateralPonctuel = (Double)xml.getAttributeValue2(XMLExportablePrototype.DOUBLE,"effortLateralPonctuel");
			load.momentFlechissantPonctuel = (Double)xml.getAttributeValue2(XMLExportablePrototype.DOUBLE,"momentFlechissantPonctuel");
			load.raideurRappelPonctuelleRotation = (Double)xml.getAttributeValue2(XMLExportablePrototype.DOUBLE,"raideurRappelPonctuelleRotation");
			load.raideurRappelPonctuelleTranslation = (Double)xml.getAttributeValue2(XMLExportablePrototype.DOUBLE,"raideurRappelPonctuelleTranslation");

			return load;
		}
	}

}
