/*
 * Holds soil distributed loads together with the producible sets they point to by serial number.
 * Removing a load also drops its set once no other load in the group carries that serial; clearing
 * all loads clears every set. In the Tasseldo module, paint order is set by sorting loads on the
 * coordinate matching the view; in the Tasplaq module a randomized thumbnail is drawn. Export
 * writes the base content plus each set as a "producibleSet" child, and the importer reads those
 * back before the "charge" children, which go straight into the load list.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.DefaultProducibleSet;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.XmlImporterProvider;

public class StandardSoilDistributedLoadGroup extends AbstractLoadGroup<SoilDistributedLoad> implements SoilDistributedLoadGroup, XMLExportable<StandardSoilDistributedLoadGroup,StandardSoilDistributedLoadGroup.StandardSoilDistributedLoadGroupImporter> {
	/**
	 * Sets shared by loads; a load refers to one through its serial, and serial 0 means none.
	 */
	private final List2<ProducibleSet> producibleSets;
	
	public StandardSoilDistributedLoadGroup(String name) {
		super(name);
		this.producibleSets=new SmartList<ProducibleSet>();
	}
	
	/**
	 * Used by the importer to install sets it has already read.
	 */
	private StandardSoilDistributedLoadGroup(String name,List2<ProducibleSet> producibleSets) {
		super(name);
		this.producibleSets=producibleSets;
	}
	
	/*
	 * AbstractLoadGroup
	 */

	@Override
	protected boolean arrangeListForPaint(List2<SoilDistributedLoad> list,PaintInfo pi) {
		// Loads are only reordered inside the Tasseldo module and for the three global real views.
		if(pi.getCurrentModule()==Tasseldo.getModule()) {

			if(pi.getViewType()==ViewType.GLOBAL_TOP_REAL_VIEW)  {
				Collections.sort(list, new Comparator<SoilDistributedLoad>() {
					public int compare(SoilDistributedLoad charge1, SoilDistributedLoad charge2) {
						// The difference is scaled by 1000 and truncated to int, so coordinates
						// closer than 0.001 compare as equal (0.0004*1000=0.4 gives 0) and keep
						// their relative order.
						return (int)((charge1.getCoordinates().getZ()-charge2.getCoordinates().getZ())*1000);							
					}			
				});
				return true;
			} else if(pi.getViewType()==ViewType.GLOBAL_X_FRONT_REAL_VIEW)  {
				Collections.sort(list, new Comparator<SoilDistributedLoad>() {
					public int compare(SoilDistributedLoad charge1, SoilDistributedLoad charge2) {
						return (int)((charge1.getCoordinates().getX()-charge2.getCoordinates().getX())*1000);							
					}			
				});
				return true;
			} else if(pi.getViewType()==ViewType.GLOBAL_Y_FRONT_REAL_VIEW)  {
				Collections.sort(list, new Comparator<SoilDistributedLoad>() {
					public int compare(SoilDistributedLoad charge1, SoilDistributedLoad charge2) {
						// Operands are swapped here, so this view sorts by decreasing Y while the
						// others sort ascending.
						return (int)((charge2.getCoordinates().getY()-charge1.getCoordinates().getY())*1000);							
					}			
				});
				return true;
			}
			
		}	
		// Every path returns true, sorted or not.
		return true;
	}
	
	
	/*
	 * LoadGroup
	 */
	
	public SoilDistributedLoad[] getLoads() {
		return _charges.toArray(new SoilDistributedLoad[_charges.size()]);
	}

	public void addLoadAtIndex(SoilDistributedLoad charge,int index) {
		// Marked modified before the list changes.
		setAsModified(this);
		
		_charges.add(index,charge);
	}
	
	public SoilDistributedLoad removeLoad(int index) {
		setAsModified(this);
		
		// Suppression éventuelle de la groupe
		
		if(index>=0 && index<_charges.size()) {
			if(_charges.get(index).getProducibleSetSerial()!=0) {
				boolean stillAssociated=false;
				
				long serial=_charges.get(index).getProducibleSetSerial();
				// Scans every other load for the same serial; one match keeps the set.
				for(int i=0;i<_charges.size();i++) {
					if(i!=index && (_charges.get(i).getProducibleSetSerial()==serial)) {
						stillAssociated=true;
						break;
					}
				}
				
				if(stillAssociated==false) {
					producibleSets.remove(this.getProducibleSet(serial));
				}
			}
		}
		
		// The load is removed even when its index skipped the pruning above.
		return _charges.remove(index);
	}
	
	public void removeLoad(SoilDistributedLoad charge) {
		setAsModified(this);
		
		// Suppression éventuelle de la groupe
		
		if(_charges.contains(charge) && (charge.getProducibleSetSerial()!=0)) {
			boolean stillAssociated=false;
			
			long serial=charge.getProducibleSetSerial();
			for(int i=0;i<_charges.size();i++) {
				// Skips the removed load by identity, not equals.
				if(_charges.get(i)==charge) {
					continue;
				}
				
				if(_charges.get(i).getProducibleSetSerial()==serial) {
					stillAssociated=true;
					break;
				}
			}
			
			if(stillAssociated==false) {
				producibleSets.remove(this.getProducibleSet(serial));
			}
		}	

		
		_charges.remove(charge);	
	}
	
	public void removeLoads() {
		setAsModified(this);
		// Sets only exist through loads here, so they are cleared together.
		producibleSets.clear();
		_charges.clear();
		
	}
	
	/*
	 * 
	 * OpenObject
	 * 	 
	 */

	public Image getThumbnail(final PaintInfo pi) {
		// No thumbnail outside the Tasplaq module.
		if(pi.getCurrentModule()!=Tasplaq.getModule()) {
			return null;
		}
		
		return new FoxtaObject.Thumbnail() {
			protected void drawThumbnail(Graphics2D g2,PaintInfo pi) {
				Color c1=Color.RED.darker();
				Color c2=c1.darker().darker();
				// A new unseeded Random on each draw, so the thumbnail size changes every time it
				// is rendered.
				Random r=new Random();
				
				if(pi.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode().isUsableInTasplaq3D()==true) {
					// Half sizes fall in [4,14), so the rectangle centered on (16,16) spans at
					// most from 2 to 30.
					double demiLargeur=4+r.nextDouble()*10.0;
					double demiHauteur=4+r.nextDouble()*10.0;					
					
					Rectangle2D.Double rect=new Rectangle2D.Double(16.0-demiLargeur,16.0-demiHauteur,2.0*demiLargeur,2.0*demiHauteur);
					g2.setColor(c1);
					g2.fill(rect);                   
					g2.setColor(c2);
					g2.draw(rect);
				} else {
					if(pi.getViewType().isFrontView()==true)  {
						// The offset d is in [-10,10), so the top bar sits between y=1 and y=21.
						double d=20.0*r.nextDouble()-10.0;
						
						// One polyline that goes down the left shaft to y=30, draws an arrowhead
						// at x=4 and x=12, comes back up, crosses the top bar, then does the same
						// on the right shaft at x=24.
						Point2D[] points=new Point2D[14];
						points[0]=new Point2D.Double(8,11+d);
						points[1]=new Point2D.Double(8,30);
						points[2]=new Point2D.Double(4,26);
						points[3]=new Point2D.Double(8,30);
						points[4]=new Point2D.Double(12,26);
						points[5]=new Point2D.Double(8,30);
						points[6]=new Point2D.Double(8,11+d);
						points[7]=new Point2D.Double(24,11+d);
						points[8]=new Point2D.Double(24,30);
						points[9]=new Point2D.Double(20,26);						
						points[10]=new Point2D.Double(24,30);
						points[11]=new Point2D.Double(28,26);
						points[12]=new Point2D.Double(24,30);
						points[13]=new Point2D.Double(24,11+d);
						
						g2.setColor(c1);
						g2.setStroke(new BasicStroke(2.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
						for(int i=1;i<points.length;i++) {
							g2.draw(new Line2D.Double(points[i-1],points[i])); 
						}                  
						
						// The thin darker pass over the wide pass gives each stroke an edged look.
						g2.setColor(c2);
						g2.setStroke(new BasicStroke(1.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
						for(int i=1;i<points.length;i++) {
							g2.draw(new Line2D.Double(points[i-1],points[i])); 
						}                  
						g2.setColor(c1);
						// The line at y=31 runs under both arrow tips.
						g2.draw(new Line2D.Double(6,31,26,31));
						
					} else {
						double demiLargeur=4+r.nextDouble()*10.0;
						double demiHauteur=4+r.nextDouble()*10.0;					
						
						Rectangle2D.Double rect=new Rectangle2D.Double(16.0-demiLargeur,16.0-demiHauteur,2.0*demiLargeur,2.0*demiHauteur);
						g2.setColor(c1);
						g2.fill(rect);                   
						g2.setColor(c2);
						g2.draw(rect);
					}
				}
			}
		}.render(pi);
	}


	/*
	 * SoilDistributedLoadGroup
	 */
	
	public ProducibleSet getProducibleSet(long serial) {
		// Linear search; returns the first set with the serial, or null.
		for(ProducibleSet producibleSet : producibleSets) {
			if(producibleSet.getSerial()==serial) {
				return producibleSet;
			}
		}
		return null;
	}
	
	public ProducibleSet getProducibleSet(int index) {
		// An out-of-range index gives null rather than an exception.
		if(index>=0 && index<producibleSets.size()) {
			return producibleSets.get(index);
		} else {
			return null;
		}
	}
	
	public int getIndexOfProducibleSet(ProducibleSet producibleSet) {
		return producibleSets.indexOf(producibleSet);
	}
	
	public SoilDistributedLoad[] getProducibleEntitiesAssociatedWith(long producibleSetSerial) {
		// Collects in list order the loads whose serial matches; none gives an empty array.
		List2<SoilDistributedLoad> charges=new SmartList<SoilDistributedLoad>();
		for(SoilDistributedLoad charge : _charges) {
			if(charge.getProducibleSetSerial()==producibleSetSerial) {
				charges.add(charge);
			}
		}
		return charges.toArray(new SoilDistributedLoad[charges.size()]);
	}

	public int getProducibleSetCount() {
		return producibleSets.size();
	}
	
	public void addProducibleSet(ProducibleSet producibleSet) {
		setAsModified(this);
		producibleSets.add(producibleSet);
	}

	public void removeProducibleSet(ProducibleSet producibleSet) {
		setAsModified(this);
		producibleSets.remove(producibleSet);
	}
	
	public void replaceProducibleSetBy(ProducibleSet oldProducibleSet,ProducibleSet newProducibleSet) {
		setAsModified(this);
		// The index is read before removal so the new set takes the old one's place.
		int indexOldProducibleSet=producibleSets.indexOf(oldProducibleSet);
		producibleSets.remove(oldProducibleSet);
		if(indexOldProducibleSet>-1) {
			producibleSets.add(indexOldProducibleSet,newProducibleSet);
		} else {
			// When the old set is absent, the new one is appended.
			producibleSets.add(newProducibleSet);
		}
	}
	
	/*
	 * XMLExportable
	 */

	public SmartElement exportToXML(String name) {
		// Sets are written after the base content as "producibleSet" children; the importer reads
		// them first.
		SmartElement element=exportToXMLImpl(name,true);		
		for(ProducibleSet producibleSet : producibleSets) {
			element.addContent2(producibleSet,"producibleSet");
		}
		return element;
	}
	
	public static class StandardSoilDistributedLoadGroupImporter implements XMLImporter<StandardSoilDistributedLoadGroup> {
		public StandardSoilDistributedLoadGroup importFromXML(SmartElement element,ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			List2<ProducibleSet> producibleSets=new SmartList<ProducibleSet>();
			for(SmartElement child: element.getChildren2("producibleSet")) {
				String type;
				// A child without a type attribute is read as a DefaultProducibleSet.
				if(child.attributeExists2("type")) {
					type=child.getAttributeValue2("type");
				} else {
					type=DefaultProducibleSet.class.getSimpleName();
				}
				
				ProducibleSet producibleSet=XmlImporterProvider.getImporter(type,ProducibleSet.class).importFromXML(child,referenceContainer);							

				// A set the importer could not build is skipped with a warning; the others are
				// kept.
				if(producibleSet!=null) {
					producibleSets.add(producibleSet);
				} else {
					Common.getLogger().warn("Unknown type of producible set found ("+type+")");
				}
			}
			
			// The group name comes from the "nom" attribute.
			StandardSoilDistributedLoadGroup group=new StandardSoilDistributedLoadGroup(element.getAttributeValue2("nom"),producibleSets);

			// Maps the legacy "ChargeHorizontale" type to StandardSoilDistributedLoad for old
			// files.
			AutomaticXMLImporter automaticImporter=AutomaticXMLImporter.instance(SoilDistributedLoad.class).addHistoricalAssociation("ChargeHorizontale",StandardSoilDistributedLoad.class);
			
			for(SmartElement child: element.getChildren2("charge")) {
				String type;
				if(child.attributeExists2("type")) {
					type=child.getAttributeValue2("type");
				} else {
					type=StandardSoilDistributedLoad.class.getSimpleName();
				}
				
				SoilDistributedLoad charge=null;
				
				// Only the legacy type goes through the automatic importer; others use the
				// registered importer for their type name.
				if(type.equals("ChargeHorizontale")) { // Pour les plus vieux tassédos
					charge=(SoilDistributedLoad)automaticImporter.importFromXML(type,child,referenceContainer);
				} else {
					charge=(SoilDistributedLoad)XmlImporterProvider.getImporter(type,SoilDistributedLoad.class).importFromXML(child,referenceContainer);
				}

				if(charge!=null) {
					// Loads are added to the list directly, so import does not mark the group as
					// modified.
					group._charges.add(charge);
				} else {
					Common.getLogger().warn("Unknown type of soil distributed load found ("+type+")");
				}
			}
			
			return group;
		}
	}
	
}
