package evrilio.foxta.business.foxtaobject;

/**
 * The distributed loads along a pile.
 */
public interface DistributedLoadGroup extends LoadGroup<DistributedLoad> {
}
