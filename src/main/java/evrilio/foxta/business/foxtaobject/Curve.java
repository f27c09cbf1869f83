package evrilio.foxta.business.foxtaobject;

/**
 * A curve drawn as a polyline in a 2D view.
 */
public interface Curve extends FoxtaObject {
}
