package evrilio.foxta.gui.result.tasplaq.graph;

/**
 * Line styles of curves.
 */
public enum CurveStyle
{
	/** Continuous line. */
	SOLID,
	/** Dotted line. */
	DOTTED,
	/** Dashed line. */
	DASHED,
	/** Dash, dot, dot line. */
	DASHDOTDOTTED,
	/** Line not stroked, its markers and shading still drawn. */
	INVISIBLE,
	/** No line at all. */
	NONE
}
