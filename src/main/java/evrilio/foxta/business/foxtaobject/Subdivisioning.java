package evrilio.foxta.business.foxtaobject;

/**
 * The marks of the subdivisions of a pile along its length.
 */
public interface Subdivisioning extends FoxtaObject {
}
