package evrilio.foxta.business.foxtaobject;

/**
 * The point loads along a pile.
 */
public interface LocalLoadGroup extends LoadGroup<LocalLoad> {
}
