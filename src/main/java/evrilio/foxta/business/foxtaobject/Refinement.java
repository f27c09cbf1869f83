package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportablePrototype;

/**
 * A local refinement of the mesh of a plate.
 */
public interface Refinement extends FoxtaObject, XMLExportablePrototype {
}
