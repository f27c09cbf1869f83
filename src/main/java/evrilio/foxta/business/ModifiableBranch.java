package evrilio.foxta.business;

/**
 * A modifiable that hangs under a parent modifiable and has parts of its own that report to it.
 */
public interface ModifiableBranch<M extends ModifiableBranch<M>> extends Modifiable, ModifiableLeaf<M>
{
}
