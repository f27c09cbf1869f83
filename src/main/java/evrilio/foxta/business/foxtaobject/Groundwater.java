package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.property.DoubleProperty;

/**
 * The groundwater table: its level and the volumic weight of water.
 */
public interface Groundwater extends FoxtaObject, XMLExportablePrototype {

	/**
	 * The level of the water table. The volumic weight is a separate property.
	 */
	public DoubleProperty cotationProperty();

	public DoubleProperty volumicWeightProperty();
}
