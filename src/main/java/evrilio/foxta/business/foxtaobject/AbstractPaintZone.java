/*
 * Holds a list of zone values with a selected index, and offers a static routine that merges
 * overlapping x-intervals into pieces that do not overlap. The constructor keeps the list it is
 * given by reference, so changes made through that list show up in size, getZone and getZones. The
 * static routine needs no instance. It walks the input in order and inserts each zone into a
 * working list, trimming, splitting or dropping the zones already there that it overlaps, so later
 * zones win over earlier ones.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.LabelModel;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.paintinfo.PaintInfo;

public abstract class AbstractPaintZone extends AbstractFoxtaObject implements PaintZone {
	
	protected final List2<ZoneValue> _zones;
	
	/**
	 * -1 means no selection; any other value is stored exactly as setSelectedIndex passed it and
	 * is only adjusted when read.
	 */
	private int _selected;

	protected static final int ALPHA_INTENSITY = 70;

	/***
	 * @param FoxtaObjecttName
	 *            must not be <code>null</code>
	 * @param list
	 *            of zones.
	 */
	protected AbstractPaintZone(final String FoxtaObjecttName, final List2<ZoneValue> list) {
		super(FoxtaObjecttName);
		// A null list is rejected here because every accessor below reads _zones directly.
		if (list == null) throw new IllegalArgumentException(
				Resource.getLabel("arguments_foireux") + " !");
		_zones = list;
		_selected = -1;
	}

	public int getSelectedIndex() {
		if (_selected == -1 || _zones.isEmpty()) return -1;
		else return Math.min(_selected, _zones.size() - 1);
	}

	public void setSelectedIndex(final int i) {
		_selected = i;
	}

	public ZoneValue getZone(final int i) {
		return _zones.get(i);
	}

	public ZoneValue[] getZones() {
		return _zones.toArray(new ZoneValue[_zones.size()]);
	}

	public int size() {
		return _zones.size();
	}

	public boolean isEmpty() {
		return _zones.isEmpty();
	}

	public LabelModel getNameProvider(final PaintInfo pi) {
		// Returns a new provider on each call; pi is not used.
		return new AbstractFoxtaObject.SimpleNameProvider();
	}

	/**
	 * Compiles zone to create a set of minimals zones that do not overlap.
	 * 
	 * @param zones
	 * @return an array of compiled zone values.
	 */
	public static ZoneValue[] getCompiledZoneValuesFor2D(
			final ZoneValue[] zones) {
		// Empty input yields one default zone spanning x from 0 to 1 rather than an empty array.
		if (zones.length == 0) return new ZoneValue[] { new DefaultZoneValue(
				0, 1, 0, 1) };
		// The working list is seeded with the first zone unchanged; the index scans below treat it
		// as ordered by x.
		final List2<ZoneValue> l = new SmartList<>();
		l.add(zones[0]);
		for (int i = 1; i < zones.length; ++ i) {
			final ZoneValue zone = zones[i];
			int leftP;
			// Scans back from the end for the last zone starting left of the new one; after the
			// increment leftP is the slot just past it, or 0 if none starts earlier.
			for (leftP = l.size() - 1; leftP >= 0; --leftP) {
				final ZoneValue value = (l.get(leftP));
				if (zone.getMinX() > value.getMinX()) break;
			}
			++ leftP;
			int rightP;
			// Scans from the start for the first zone ending right of the new one; after the
			// decrement rightP is just before it, so leftP..rightP covers the zones the new one
			// fully contains.
			lastest: for (rightP = 0; rightP < l.size(); ++rightP) {
				final ZoneValue value = (l.get(rightP));
				if (zone.getMaxX() < value.getMaxX()) break lastest;
			}
			-- rightP;

			if (leftP <= rightP) {
				// zones fully covered by the new zone are dropped
				for (int j = rightP; j >= leftP; --j)
					l.remove(j);
				// After removing the covered run this leaves rightP at leftP - 1, so both
				// neighbour checks below look at the zones on either side of the insertion slot.
				rightP -= rightP - leftP + 1;
			}

			boolean zoneIsStartingBeforeLeftZone = leftP > 0
					&& (l.get(leftP - 1)).getMaxX() > zone.getMinX();
			boolean zoneIsEndingAfterRightZone = rightP < l.size() - 1
					&& (l.get(rightP + 1)).getMinX() < zone.getMaxX();

			// Example: l = [A(0,10)], new zone (3,5). leftP becomes 1 and rightP becomes -1, so
			// nothing is removed. Both flags hold and leftP - 1 == rightP + 1 == 0, so A becomes
			// (0,3), the new zone, and then (5,10).
			if (zoneIsStartingBeforeLeftZone
					&& zoneIsEndingAfterRightZone
					&& leftP - 1 == rightP + 1)
			{
				// the new zone lies inside a single zone: split it in two around the new one
				ZoneValue leftV = l.get(leftP - 1);
				DefaultZoneValue defaultZoneValue = new DefaultZoneValue(
						leftV.getMinX(), zone.getMinX(), 0, 1);

				// copyValuesFrom carries the original zone's values onto each new piece cut from
				// it.
				defaultZoneValue.copyValuesFrom(leftV);
				l.set(leftP - 1, defaultZoneValue);
				l.add(leftP, zone); // middle;
				DefaultZoneValue rightV = new DefaultZoneValue(zone.getMaxX(),
						leftV.getMaxX(), 0, 1);
				rightV.copyValuesFrom(leftV);
				l.add(leftP + 1, rightV);
			} else {
				// Partial overlaps: the left neighbour is cut to end at the new zone's start, the
				// right one to begin at its end, and the new zone then goes into the slot between
				// them.
				if (zoneIsStartingBeforeLeftZone) {
					final ZoneValue z = (l.get(leftP - 1));
					final DefaultZoneValue defaultZoneValue = new DefaultZoneValue(
							z.getMinX(), zone.getMinX(), 0, 1);
					defaultZoneValue.copyValuesFrom(z);
					l.set(leftP - 1, defaultZoneValue);
				}

				if (zoneIsEndingAfterRightZone) {
					final ZoneValue z = (l.get(rightP + 1));
					final DefaultZoneValue defaultZoneValue = new DefaultZoneValue(
							zone.getMaxX(), z.getMaxX(), 0, 1);
					defaultZoneValue.copyValuesFrom(z);
					l.set(rightP + 1, defaultZoneValue);
				}

				l.add(leftP, zone);
			}

		}
		return (ZoneValue[]) l.toArray(new ZoneValue[l.size()]);
	}
}
