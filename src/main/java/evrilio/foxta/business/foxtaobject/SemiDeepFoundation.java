package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportablePrototype;

/**
 * A semi-deep foundation spanning the terrain from its reference level down to its bottom level.
 */
public interface SemiDeepFoundation extends FoxtaObject, XMLExportablePrototype {
}
