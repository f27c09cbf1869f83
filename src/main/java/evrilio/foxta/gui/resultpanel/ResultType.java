package evrilio.foxta.gui.resultpanel;

/**
 * The results that result panels give as images or tables.
 */
public enum ResultType
{
	/** Table of results of a pile group. */
	GROUPIE_TABLEAU,
	/** Lateral behaviour curves of a pile group. */
	GROUPIE_COURBES_1,
	/** Axial behaviour curves of a pile group. */
	GROUPIE_COURBES_2,
	/** Additional result curves of a pile group. */
	GROUPIE_COURBES_3,
	/** Global stiffness matrix of a pile group. */
	GROUPIE_RAIDEURS_GLOBALES,
	/** Table of the loads and displacements of the footing. */
	GROUPIE_PLUS_TABLEAU_1,
	/** Table of the forces at the pile heads. */
	GROUPIE_PLUS_TABLEAU_2,
	/** Curves along a pile under lateral loads. */
	PIECOEF_STANDARD,
	/** Buckling of a pile under lateral loads. */
	PIECOEF_FLAMBEMENT,
	/** Curves of a shallow foundation. */
	SEMIPROF_STANDARD,
	/** First curves of negative friction. */
	TASNEG_CURVE_1,
	/** Second curves of negative friction. */
	TASNEG_CURVE_2,
	/** Third curves of negative friction. */
	TASNEG_CURVE_3,
	/** Cut curves of a plate. */
	TASPLAQ_COURBES,
	/** Isovalues of a plate. */
	TASPLAQ_ISOVALUES
}
