package evrilio.foxta.business.module.tasplaq;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;

/**
 * This class is created in order to handle meshing options.
 *
 */
public class MeshOptions
implements XMLExportable<MeshOptions, MeshOptions.MeshOptionsImporter> {
	
	/**
	 * The {@code Modifiable} object which is notified whenever one of
	 * these options is changed.
	 */
	private final Modifiable parentModifiable;

	/**
	 * Square mesh creator algorithm flag. It is defaulted to {@code false}.
	 */
	private boolean squareMesh;
	
	/**
	 * Minimal angle used for meshing.
	 */
	private double minimalAngle;
	
	/**
	 * This value indicates whether to fill the plate with rectangular
	 * elements whenever possible.
	 */	
	private boolean rectangularMeshWhenPossible;
	
	/**
	 * Indicates whether smoothing be used for obtaining the final mesh.
	 */
	private boolean smoothing;
	
	/**
	 * Indicates which meshing method is being appointed to the current option
	 * set. The default meshing method is {@code Classic}.
	 */
	private MeshMode meshMode;
	
	public MeshOptions(final Modifiable modifiable) {
		this.parentModifiable = modifiable;
		this.squareMesh = false;
		this.minimalAngle = 20.000000;
		this.rectangularMeshWhenPossible = true;
		this.smoothing = false;
		meshMode = MeshMode.CLASSIC;
	}
	
	public MeshMode getMeshMode() {
		// The points mode is replaced with the classic one.
		if (meshMode == MeshMode.POINTS) meshMode = MeshMode.CLASSIC;
		return meshMode;
	}

	public void setMeshMode(final MeshMode meshMode) {
		// Unlike the other setters, this one does not notify the parent modifiable.
		this.meshMode = meshMode;
	}

	public boolean isSquareMesh() {
		return squareMesh;
	}
	
	public void setSquareMesh(final boolean squareMesh) {
		this.squareMesh = squareMesh;
		// Each setter reports the change to the parent, so it must be non-null.
		parentModifiable.setAsModified(parentModifiable);
	}
	
	public double getMinimalAngle() {
		return minimalAngle;
	}
	
	public void setMinimalAngle(final double minimalAngle) {
		this.minimalAngle = minimalAngle;
		parentModifiable.setAsModified(parentModifiable);
	}
	
	public boolean isRectangularMeshWhenPossible() {
		return rectangularMeshWhenPossible;
	}
	
	public void setRectangularMeshWhenPossible
	(final boolean rectangularMeshWhenPossible) {
		this.rectangularMeshWhenPossible = rectangularMeshWhenPossible;
		parentModifiable.setAsModified(parentModifiable);
	}
	
	public boolean isSmoothing() {
		return smoothing;
	}
	
	public void setSmoothing(final boolean smoothing) {
		this.smoothing = smoothing;
		parentModifiable.setAsModified(parentModifiable);
	}
	
	@Override
	public SmartElement exportToXML(final String nodeName) {
		final SmartElement element = new DefaultSmartElement(nodeName);
		element.setAttribute2("squareMesh", Boolean.valueOf(squareMesh));
		element.setAttribute2("minimalAngle", Double.valueOf(minimalAngle));
		element.setAttribute2("rectangularMeshWhenPossible",
			Boolean.valueOf(rectangularMeshWhenPossible));
		element.setAttribute2("smoothing", Boolean.valueOf(smoothing));
		// The mode is written as stored, so a POINTS value still held in the field is exported as
		// is.
		element.setAttribute2("meshMode", meshMode);
		return element;
	}

	public static class MeshOptionsImporter
	implements XMLImporter<MeshOptions> {

		@Override
		public MeshOptions importFromXML(
			final SmartElement element,
			final ReferenceContainer context
		) throws ReferenceNotFoundException, Exception {
			final MeshOptions meshOptions
				= new MeshOptions((Modifiable) context.getReference("parentModifiable"));
			// A null element yields the constructor defaults.
			if (element != null) {
				// The current attribute name wins; the older "isSquareMesh" is read only as its
				// fallback.
				meshOptions.squareMesh = (Boolean) element.getAttributeValue2(
					XMLExportablePrototype.BOOLEAN, "squareMesh",
					/* fallback to the former attribute name */
					element.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
						"isSquareMesh", Boolean.valueOf(false)));
				meshOptions.minimalAngle = (Double) element.getAttributeValue2(
					XMLExportablePrototype.DOUBLE, "minimalAngle", Double.valueOf(20.000000));
				meshOptions.rectangularMeshWhenPossible
					= (Boolean) element.getAttributeValue2(XMLExportablePrototype.BOOLEAN,
						"rectangularMeshWhenPossible", Boolean.valueOf(true));
				meshOptions.smoothing = (Boolean) element.getAttributeValue2(
					XMLExportablePrototype.BOOLEAN, "smoothing", Boolean.valueOf(false));
				meshOptions.meshMode
					= (MeshMode) element.getAttributeValue2(
						MeshMode.class, "meshMode", MeshMode.CLASSIC);
			} return meshOptions;
		}

	}
	
}
