package evrilio.common.mesh;

/**
 * Stand-in for the maker's mesh library: receives the progress messages of a mesh operation.
 */
public interface MessageReceiver
{
	/** Receives a message telling where the operation stands. */
	void postMessage(String location);
}
