package evrilio.foxta.business.interactiondiagram;

import org.jfree.data.xy.XYDataset;

import evrilio.common.Sequence;
import evrilio.common.task.Whiteboard;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.module.Variant;

/**
 * Manages the interaction diagram of a variant: the two active parameters that span the plane, the
 * criteria that bounds the domain, and the job that runs calculations until the contour of that
 * domain is found.
 *
 * @param <M> the manager's own type
 * @param <V> the variant type
 */
public interface InteractionDiagramManager<M extends InteractionDiagramManager<M, V>, V extends Variant<V>> extends XMLExportablePrototype
{
	/**
	 * @return true when the diagram can be computed for the variant as set up
	 */
	boolean isValid();

	/**
	 * Whether the diagram is to be computed; isValid says instead whether it can be.
	 */
	boolean isEnabled();

	void setEnabled(boolean enabled);

	/**
	 * @return the signatures of the active parameters, the X parameter first
	 */
	Sequence<ParameterSignature<V>> getActiveParameters();

	/**
	 * The signature picks one of the two parameters returned by getActiveParameters.
	 */
	String getActiveParameterName(ParameterSignature<V> signature);

	/**
	 * @return the value given to the active parameter for the current calculation
	 */
	double getActiveParameterCurrentValue(ParameterSignature<V> signature);

	/**
	 * The builder gives the formatter for the values of that parameter.
	 */
	ParameterBuilder<V> getActiveParameterBuilder(ParameterSignature<V> signature);

	/**
	 * @return the text of the defined criteria with its source
	 */
	String getCompleteCriteriaString();

	/**
	 * Sets the parameters for the next calculation of the job.
	 *
	 * @return false when there is no calculation to run
	 */
	boolean maybeStartNewIteration(Whiteboard whiteboard);

	/**
	 * Reads the results of the calculation just run and moves the job on.
	 */
	void processResults(Whiteboard whiteboard);

	/**
	 * Resets the job and the contour.
	 */
	void clear();

	/**
	 * @return the series that draw the contour
	 */
	XYDataset getGraphicalDataset();

	/**
	 * @return the builders of the parameters that the variant offers
	 */
	Sequence<ParameterBuilder<V>> getAvailableParameterBuilders();

	/**
	 * @return the builders of the criteria sources that the variant offers
	 */
	Sequence<CriteriaSourceBuilder<V>> getAvailableCriteriaSourceBuilders();
}
