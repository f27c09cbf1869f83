/*
 * Immutable holder that returns the terrain and table model given to its constructor. Neither is
 * copied or checked for null, so callers share both objects with the code that built the holder.
 */
package evrilio.foxta.business;

import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.foxtaobject.Terrain;

/**
 * Default implementation of {@link Terrainable}
 *
 * 
 */
public class DefaultTerrainable implements Terrainable {

	private final Terrain terrain;
	private final DirectTableModel tableModel;

	public DefaultTerrainable(final Terrain terrain, final DirectTableModel tableModel) {
		this.terrain = terrain;
		this.tableModel = tableModel;
	}

	@Override
	public Terrain getTerrain() {
		return this.terrain;
	}

	@Override
	public DirectTableModel getTerrainTableModel() {
		return this.tableModel;
	}

}
