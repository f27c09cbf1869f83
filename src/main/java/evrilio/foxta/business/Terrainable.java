package evrilio.foxta.business;

import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.foxtaobject.Terrain;

/**
 * Cette interface represente les objets FoXta pouvant avoir un terrain.
 * 
 */
public interface Terrainable
{
	
	/**
	 * Renvoie une implementation de l'interface "Terrain".
	 * 
	 * @return une implementation de l'interface "Terrain"
	 * @see "Terrain"
	 */
	public Terrain getTerrain();
	
	/**
	 * Renvoie le DirectTableModel du terrain.
	 * 
	 * @return le DirectTableModel du terrain
	 */
	public DirectTableModel getTerrainTableModel();

}
