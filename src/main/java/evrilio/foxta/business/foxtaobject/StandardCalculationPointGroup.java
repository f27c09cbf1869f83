/*
 * Holds an ordered list of calculation points and a list of producible sets that the points refer
 * to by serial, with selection, lookup, editing, painting and XML export and import over both.
 * Every access to the point list in these methods except iterator and
 * getProducibleEntitiesAssociatedWith holds the SynchronizedList's lock object; the producible-set
 * list is touched under that lock only while points are being removed. Every method that changes
 * either list, except addCalculationPointWithoutNotify, calls setAsModified before the change;
 * setSelectedIndex never calls it. Removing a point also removes its producible set once no other
 * point uses that serial. The importer loads producible sets before points and skips entries of
 * unknown type with a warning.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Graphics2D;
import java.awt.Image;
import java.util.Iterator;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.SynchronizedList;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.DefaultProducibleSet;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;
import evrilio.foxta.gui.XmlImporterProvider;

public class StandardCalculationPointGroup extends AbstractFoxtaObject implements CalculationPointGroup, XMLExportable<StandardCalculationPointGroup,StandardCalculationPointGroup.StandardCalculationPointGroupImporter>
{
	/**
	 * List order gives the indexes used for selection and for the number shown in each point's
	 * name.
	 */
	private final SynchronizedList<CalculationPoint> calculationPoints;

	/**
	 * -1 means no selection; the value may go past the current size, and getSelectedIndex clamps
	 * it.
	 */
	private int selected;
	
	/**
	 * Sets are matched to points by serial through getProducibleSet(long).
	 */
	private final List2<ProducibleSet> producibleSets;

	/**
	 * Title of the calculation point group.
	 */
	private static final String CALCULATION_POINTS_GROUPE = Resource.getLabel("groupe_points_calcul"); 

	/**
	 * Used by the importer to adopt lists it has already built; selection starts cleared.
	 */
	private StandardCalculationPointGroup(SynchronizedList<CalculationPoint> calculationPoints, List2<ProducibleSet> producibleSets)
	{
		super(CALCULATION_POINTS_GROUPE);
		this.calculationPoints = calculationPoints;
		this.producibleSets = producibleSets;
		this.selected = -1;
	}

	public StandardCalculationPointGroup()
	{
		super(CALCULATION_POINTS_GROUPE);
		this.calculationPoints = new SynchronizedList<CalculationPoint>();
		this.producibleSets = (List2<ProducibleSet>) new SmartList<ProducibleSet>();
		this.selected = -1;
	}

	@Override
	public int getSelectedIndex()
	{
		synchronized(calculationPoints.getLockObject())
		{
			// Checked under the lock so that the size used for clamping matches the list at that
			// moment.
			if(selected == -1 || calculationPoints.isEmpty())
			{
				return(-1);
			}
			// Clamps a stale selection, e.g. selected 5 with 3 points returns 2.
			return(Math.min(selected, calculationPoints.size()-1));
		}
	}
	
	@Override
	public void setSelectedIndex(int index)
	{
		// Stored as given, with no range check and no modified flag.
		this.selected = index;
	}
	
	@Override
	public int getIndexOf(CalculationPoint point)
	{
		synchronized(calculationPoints.getLockObject())
		{
			return(calculationPoints.indexOf(point));
		}
	}
	@Override
	public CalculationPoint getCalculationPoint(int index)
	{
		synchronized(calculationPoints.getLockObject())
		{
			return(calculationPoints.get(index));
		}
	}

	@Override
	public void addCalculationPoint(CalculationPoint point)
	{
		// The modified flag is raised before the lock is taken.
		setAsModified(this);
		synchronized(calculationPoints.getLockObject())
		{
			calculationPoints.add(point);
		}
	}

	@Override
	public void addCalculationPointWithoutNotify(CalculationPoint point)
	{
		// Same as addCalculationPoint without raising the modified flag.
		synchronized(calculationPoints.getLockObject())
		{
			calculationPoints.add(point);
		}
	}
	
	@Override
	public void addCalculationPointAtIndex(CalculationPoint point, int position)
	{
		setAsModified(this);
		synchronized(calculationPoints.getLockObject())
		{
			calculationPoints.add(position, point);
		}
	}

	@Override
	public CalculationPoint removeCalculationPoint(int index)
	{
		setAsModified(this);

		synchronized(calculationPoints.getLockObject())
		{
			// The range check guards only the producible-set cleanup; the removal below runs for
			// any index.
			if(index >= 0 && index < calculationPoints.size())
			{
				// Serial 0 means the point has no producible set, so there is nothing to clean up.
				if(calculationPoints.get(index).getProducibleSetSerial() != 0)
				{
					boolean isProducibleSetShared = false;
					long producibleSetSerial = calculationPoints.get(index).getProducibleSetSerial();
					// Looks for any other point with the same serial, e.g. serials [7,7,3]:
					// removing index 2 drops set 3, while removing index 0 keeps set 7 because
					// index 1 still uses it.
					for(int i=0;i<calculationPoints.size();i++)
					{
						if(i != index)
						{
							if(calculationPoints.get(i).getProducibleSetSerial() == producibleSetSerial)
							{
								isProducibleSetShared = true;
								break;
							}
						}
					}
					if(!isProducibleSetShared)
					{
						// Remove producible set referenced by this calculation point and no more used by any calculation point
						producibleSets.remove(getProducibleSet(producibleSetSerial));
					}
				}
			}
			return(calculationPoints.remove(index));
		}
	}

	@Override
	public void removeCalculationPoints()
	{
		setAsModified(this);
		synchronized(calculationPoints.getLockObject())
		{
			// Sets are cleared along with the points, so no set is left without a point that
			// refers to it.
			producibleSets.clear();
			calculationPoints.clear();
		}
	}

	@Override
	public int getCalculationPointCount()
	{
		synchronized(calculationPoints.getLockObject())
		{
			return(calculationPoints.size());
		}
	}

	@Override
	public boolean contains(CalculationPoint point)
	{
		synchronized(calculationPoints.getLockObject())
		{
			return(calculationPoints.contains(point));
		}
	}

	/**
	 * Overload for arbitrary objects: a failed cast returns false, otherwise the point version
	 * decides.
	 */
	public boolean contains(Object object)
	{
		try
		{
			return(contains((CalculationPoint)object));
		}
		catch(ClassCastException e)
		{
			return(false);
		}
	}

	@Override
	public Iterator<CalculationPoint> iterator()
	{
		return(calculationPoints.iterator());
	}

	@Override
	public void paint(Graphics2D g, O3DReference reference, PaintInfo paintInfo)
	{
		// Read once so the selected point put in paint info and the reordering below use the same
		// clamped index.
		int selected = getSelectedIndex();

		// If selected index exists, put selected calculation point in paint info
		try
		{
			// The point list can shrink between getSelectedIndex and get; the caught exception
			// then leaves the paint info unchanged.
			if(selected > -1)
				synchronized(calculationPoints.getLockObject())
				{
					paintInfo = PaintInfoBuilder.builder(paintInfo)
						.setSelectedCalculationPoint(calculationPoints.get(selected))
						.build();
				}
		}
		catch(IndexOutOfBoundsException ioobe)
		{
			// Not a problem
		}

		// Get calculation points array
		CalculationPoint[] cpArray;
		synchronized(calculationPoints.getLockObject())
		{
			// Takes a copy under the lock so the points are painted without holding it.
			cpArray = calculationPoints.toArray(new CalculationPoint[calculationPoints.size()]);
		}

		// If a calculation point is selected, put it at the end of array
		if(selected > -1)
		{
			// Swaps the selected point with the last one so it is painted last, on top, e.g. 4
			// points with 1 selected paint in order 0, 3, 2, 1.
			CalculationPoint temp = cpArray[cpArray.length-1];
			cpArray[cpArray.length-1] = cpArray[selected];
			cpArray[selected] = temp;
		}

		// Paint calculation points
		for(CalculationPoint cp : cpArray)
			cp.paint(g, reference, paintInfo);
	}

	@Override
	public LabelModel getNameProvider(PaintInfo info)
	{
		// The group's label is just its name, with no index added.
		return new AbstractFoxtaObject.SimpleNameProvider();
	}

	@Override
	public Image getThumbnail(PaintInfo info)
	{
		return null;
	}
	
	@Override
	public ProducibleSet getProducibleSet(long serial)
	{
		// Linear search where the first set with a matching serial wins; null when none matches.
		for(ProducibleSet set : producibleSets)
		{
			if(set.getSerial() == serial)
				return set;
		}
		return null;
	}
	
	@Override
	public ProducibleSet getProducibleSet(int index)
	{
		// An out-of-range index returns null instead of throwing.
		if(index >= 0 && index < producibleSets.size())
			return producibleSets.get(index);
		return null;
	}
	
	@Override
	public int getIndexOfProducibleSet(ProducibleSet set)
	{
		return(producibleSets.indexOf(set));
	}

	@Override
	public CalculationPoint[] getProducibleEntitiesAssociatedWith(long producibleSetSerial)
	{
		// Collects, in list order, the points whose serial equals the argument.
		List2<CalculationPoint> result = (List2<CalculationPoint>) new SmartList<CalculationPoint>();
		for(CalculationPoint cp : calculationPoints)
		{
			if(cp.getProducibleSetSerial() == producibleSetSerial)
			{
				result.add(cp);
			}
		}
		return result.toArray(new CalculationPoint[result.size()]);
	}
	
	@Override
	public int getProducibleSetCount()
	{
		return(producibleSets.size());
	}
	
	@Override
	public void addProducibleSet(ProducibleSet set)
	{
		setAsModified(this);
		producibleSets.add(set);
	}
	
	@Override
	public void removeProducibleSet(ProducibleSet set)
	{
		setAsModified(this);
		producibleSets.remove(set);
	}
	
	@Override
	public void replaceProducibleSetBy(ProducibleSet producibleSet, ProducibleSet newProducibleSet)
	{
		setAsModified(this);
		// The index is taken before removal so the replacement keeps the old position, e.g.
		// [A,B,C] with B replaced by D gives [A,D,C]; if the old set is absent, the new one is
		// appended.
		int index = producibleSets.indexOf(producibleSet);
		producibleSets.remove(producibleSet);
		if(index > -1)
			producibleSets.add(index, newProducibleSet);
		else
			producibleSets.add(newProducibleSet);
	}
	
	@Override
	public SmartElement exportToXML(String rootName)
	{
		SmartElement xml = exportToXMLImpl(rootName, true);
		// Points are copied under the lock and written in list order, followed by the producible
		// sets.
		CalculationPoint[] cpArray;
		synchronized(calculationPoints.getLockObject())
		{
			cpArray = calculationPoints.toArray(new CalculationPoint[calculationPoints.size()]);
		}
		for(CalculationPoint cp : cpArray)
			xml.addContent2(cp, "calculationPoint");
		for(ProducibleSet set : producibleSets)
			xml.addContent2(set, "producibleSet");
		return xml;
	}

	public static class StandardCalculationPointGroupImporter implements XMLImporter<StandardCalculationPointGroup>
	{
		@Override
		public StandardCalculationPointGroup importFromXML(SmartElement xml, ReferenceContainer references) throws ReferenceNotFoundException, Exception
		{
			List2<ProducibleSet> producibleSets = (List2<ProducibleSet>) new SmartList<ProducibleSet>();
			// Sets are read before points; each child's type attribute selects the importer,
			// defaulting to DefaultProducibleSet.
			for(SmartElement content : xml.getChildren2("producibleSet"))
			{
				String type;
				if(content.attributeExists2("type"))
					type = content.getAttributeValue2("type");
				else
					type = DefaultProducibleSet.class.getSimpleName();
				XMLImporter<ProducibleSet> importer = XmlImporterProvider.getImporter(type, ProducibleSet.class);
				ProducibleSet producibleSet = importer.importFromXML(content, references);
				// A null result means the type was not recognised; that entry is logged and
				// dropped, so the group loads with fewer sets.
				if(producibleSet != null)
				{
					producibleSets.add(producibleSet);
				}
				else
				{
					Common.getLogger().warn("Unknown type of producible set found (" + type + ")");
				}
			}
			SynchronizedList<CalculationPoint> calculationPoints = new SynchronizedList<CalculationPoint>();
			for(SmartElement content : xml.getChildren2("calculationPoint"))
			{
				String type;
				if(content.attributeExists2("type"))
					type = content.getAttributeValue2("type");
				else
					type = StandardCalculationPoint.class.getSimpleName();
				XMLImporter<CalculationPoint> importer = XmlImporterProvider.getImporter(type, CalculationPoint.class);
				CalculationPoint calculationPoint = importer.importFromXML(content, references);
				if(calculationPoint != null)
				{
					calculationPoints.add(calculationPoint);
				}
				else
				{
					Common.getLogger().warn("Unknown type of calculation point found (" + type + ")");
				}
			}
			// The private constructor adopts both lists and starts with no selection.
			return (new StandardCalculationPointGroup(calculationPoints, producibleSets));
		}
	}
}
