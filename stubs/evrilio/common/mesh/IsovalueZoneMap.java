package evrilio.common.mesh;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import evrilio.common.ColorManager;

/**
 * Stand-in for the maker's mesh library: gathers the subzones into one zone per colour band.
 */
public class IsovalueZoneMap
{
	private final Map<ColorManager.ValuedColor, IsovalueZone> zones = new LinkedHashMap<>();

	/** Adds a subzone to the zone of its colour. */
	public synchronized void add(IsovalueSubzone subzone)
	{
		zones.computeIfAbsent(subzone.valuedColor, IsovalueZone::new).add(subzone);
	}

	/** The zones, one per colour band met. */
	public synchronized Collection<IsovalueZone> getIsovalueZones()
	{
		return new ArrayList<>(zones.values());
	}
}
