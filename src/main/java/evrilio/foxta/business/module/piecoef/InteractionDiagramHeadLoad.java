package evrilio.foxta.business.module.piecoef;

/**
 * Head load computed while exploring a Piecoef interaction diagram: a point of the plane of the
 * two explored parameters, given by its coordinates and its distance to the origin.
 */
public interface InteractionDiagramHeadLoad {
	/**
	 * @return the value of the first explored parameter
	 */
	public double getX();

	/**
	 * @return the value of the second explored parameter
	 */
	public double getY();

	/**
	 * @return the distance of the load to the origin of the diagram
	 */
	public double getRadius();
}
