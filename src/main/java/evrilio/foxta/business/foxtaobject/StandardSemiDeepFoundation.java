/*
 * Draws a foundation block for a terrain and supports its XML export and import. The block spans
 * the terrain's reference level down to its bottom level and is filled with a horizontal gray
 * gradient. The only state is the terrain, given at construction. On import the terrain is looked
 * up again by reference.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public class StandardSemiDeepFoundation extends AbstractFoxtaObject implements SemiDeepFoundation, XMLExportable<StandardSemiDeepFoundation, StandardSemiDeepFoundation.StandardSemiDeepFoundationImporter> {
	/**
	 * Supplies both levels used by paint; the importer resolves it as the "terrain" reference.
	 */
	private final Terrain terrain;
	
	private static final String FOUNDATION=Resource.getLabel("fondation");
	
	public StandardSemiDeepFoundation(Terrain terrain) {
		super(FOUNDATION);
		this.terrain=terrain;
	}
	
	public void paint(Graphics2D g,O3DReference ref,PaintInfo pi)
	{
		// Nothing is drawn when the visibility provider hides this object.
		if(pi.getVisibilityProvider().isFoxtaObjectVisible(this)==false)
			return;
		
		double scale=15.0;
		
		// Fixed width 5*15=75 centered on x=130 (from 92.5). The y is negated so higher levels sit
		// higher on screen; for reference 2 and bottom -1 the block starts at y=-30 with height
		// (2-(-1))*15=45.
		Rectangle2D.Double blocFondation = new Rectangle2D.Double(130-scale*2.5,-terrain.getReferenceCotation()*scale,scale*5.0,(terrain.getReferenceCotation()-terrain.getBottomCotation())*scale);
		
		Color c1=Color.GRAY.brighter();
		Color c2=Color.GRAY.darker();
		// The gradient runs horizontally from the left edge to the center x=130; being acyclic,
		// the right half stays the darker gray.
		GradientPaint gp = new GradientPaint((float)(130-scale*2.5),(float)(-terrain.getReferenceCotation()*scale),c1,(float)(130),(float)(-terrain.getReferenceCotation()*scale),c2);
		g.setPaint(gp);
		g.fill(blocFondation);
		
		// The outline is drawn after the fill so it stays on top of the gradient.
		g.setStroke(new AdaptiveStroke(2,pi));
        g.setPaint(Color.DARK_GRAY);
        g.draw(blocFondation);
		
	}
	
	public LabelModel getNameProvider(PaintInfo pi) {
		return new SimpleNameProvider();
	}

	public Image getThumbnail(PaintInfo pi) {
		return null;
	}

	public SmartElement exportToXML(String name) {
		return exportToXMLImpl(name,true);
	}
	
	public static class StandardSemiDeepFoundationImporter implements XMLImporter<StandardSemiDeepFoundation> {
		public StandardSemiDeepFoundation importFromXML(SmartElement element,ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			// No attribute of the element is read; the object is rebuilt from the resolved terrain
			// alone.
			return new StandardSemiDeepFoundation((Terrain)referenceContainer.getReference("terrain",Terrain.class));
		}
	}
	
}
