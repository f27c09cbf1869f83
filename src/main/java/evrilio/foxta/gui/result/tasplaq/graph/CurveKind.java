package evrilio.foxta.gui.result.tasplaq.graph;

/**
 * Kinds of curve that CurveBuilder builds.
 */
public enum CurveKind
{
	/** Curve given by its fragments. */
	ARBITRARY,
	/** Curve y = f(x) sampled over a range of x. */
	Y_FUNCTION_OF_X,
	/** Parametric curve x = f(t), y = g(t) sampled over a range of t. */
	X_AND_Y_FUNCTION_OF_T
}
