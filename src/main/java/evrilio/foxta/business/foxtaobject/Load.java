package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportablePrototype;

/**
 * A load applied to a pile, a plate or the soil.
 */
public interface Load extends FoxtaObject, XMLExportablePrototype {

	/**
	 * The pile of the pile loads created without one: a pile in an empty terrain.
	 */
	public static final Pile DEFAULT_PILE = new StandardPile(new StandardTerrain());

	/**
	 * @return the value whose size sets the drawn length of the load, compared within its group
	 */
	public double getAmplitudeToPaint();
}
