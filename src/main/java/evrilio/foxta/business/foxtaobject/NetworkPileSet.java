package evrilio.foxta.business.foxtaobject;

/**
 * All the piles of a network drawn as one 3D object.
 */
public interface NetworkPileSet extends FoxtaObject {
}
