package evrilio.foxta.business.foxtaobject;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.common.xml.XMLExportablePrototype;

/**
 * A shallow foundation: its shape, the sizes of each shape and its base level.
 */
public interface Foundation extends FoxtaObject, XMLExportablePrototype {

	/**
	 * The type decides which of the size getters below describes the shape.
	 */
	public FoundationType getFoundationType();

	public void setFoundationType(FoundationType foundationType);

	/**
	 * @return the length of a rectangular foundation
	 */
	public double getLength();

	public void setLength(double length);

	/**
	 * @return the width of a rectangular or strip foundation
	 */
	public double getWidth();

	public void setWidth(double width);

	/**
	 * @return the side of a square foundation
	 */
	public double getSquareLength();

	public void setSquareLength(double squareLength);

	/**
	 * @return the diameter of a circular foundation
	 */
	public double getDiameter();

	public void setDiameter(double diameter);

	public double getBaseCotation();

	public void setBaseCotation(double baseCotation);

	/**
	 * Shapes of a foundation, in the order of the shape combo box: rectangular, square, strip
	 * (FLAKED, given by its width alone) and circular.
	 */
	public static enum FoundationType implements XMLExportableEnum<FoundationType> {
		/**
		 * Keep this order, because it must follow the shape combo box. The keys only pick the
		 * labels shown.
		 */
		RECTANGULAR("fondation_rectangulaire"),
		SQUARE("fondation_carree"),
		FLAKED("fondation_filante"),
		CIRCULAR("fondation_circulaire");

		private final String labelKey;

		private FoundationType(String labelKey) {
			this.labelKey = labelKey;
		}

		/**
		 * @return true for the shapes whose loads carry a moment along the length (rectangular
		 * and square), which adds load columns
		 */
		public boolean canHaveMl() {
			return this == RECTANGULAR || this == SQUARE;
		}

		@Override
		public String toString() {
			// The label is looked up through Resource on every call and not kept, so toString
			// depends on the Resource labels.
			return Resource.getLabel(labelKey);
		}
	}
}
