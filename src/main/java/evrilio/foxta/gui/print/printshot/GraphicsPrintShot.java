package evrilio.foxta.gui.print.printshot;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.DateFormat;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.DefaultVisibilityProvider;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;

/**
 * Printshot holding an image of a data panel, drawn with its own object visibilities and view
 * type.
 * 
 * @param <V>
 *            The type of variant in which we are called to store the printshot.
 */
public abstract class GraphicsPrintShot<V extends Variant<V>> extends AbstractPrintShot<V> {
	/**
	 * The image of the printshot. It is redrawn from the data panel with the printshot's own
	 * visibilities and view type.
	 */
	protected DivisibleImage image;

	/**
	 * Determines which tree document objects are to appear and which ones must be hidden.
	 */
	protected Sequence<GraphicsInternalVisibility> visibilities;

	/**
	 * The view type used to draw the image of the printshot.
	 */
	protected ViewType viewType;

	/**
	 * The tab in the tree to override with the image.
	 */
	protected DataPanel<V> dataPanel;

	// ==============================================================================================
	// Constructors
	// ==============================================================================================

	/**
	 * Constructor.
	 * 
	 * @param image
	 *            The image that will be drawn in the document together with the tree.
	 * @param variant
	 *            The variant containing the printshot.
	 * @param dataPanel
	 *            The tab in the tree being overridden by the printshot.
	 * @param visibilities
	 *            The visibilities to apply to the document object list: what is visible/invisible
	 *            among the different tree objects which appear in the data panel.
	 * @param viewType
	 *            The view type to be used for displaying the data panel.
	 */
	public GraphicsPrintShot(final DivisibleImage image, final V variant, final DataPanel<V> dataPanel,
			final Sequence<? extends FoxtaObjectVisibility> visibilities, final ViewType viewType) {
		super(variant);
		this.image = image;
		// A thumbnail is registered right away, so getThumbnail never has to compute one for the
		// first image.
		ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
		this.dataPanel = dataPanel;
		// Visibilities are copied into printshot-bound ones, so toggling them redraws this
		// printshot only and leaves the data panel untouched.
		this.visibilities = convertVisibilities(visibilities);
		this.viewType = viewType;
	}

	// ==============================================================================================
	// Accessors
	// ==============================================================================================

	/**
	 * Returns the base image for the printshot.
	 * 
	 * @return The dataPanel image.
	 */
	public DivisibleImage getImage() {
		return image;
	}

	@Override
	public DivisibleImage getPreviewImage() {
		return getImage();
	}

	/**
	 * Returns the associated dataPanel.
	 * 
	 * @return The dataPanel.
	 */
	public DataPanel<V> getDataPanel() {
		return dataPanel;
	}

	/**
	 * Associates a new dataPanel to the printshot. The method updates the visibilities, the view
	 * type and rebuilds the image accordingly. Nothing happens if the data panel is already the
	 * associated one.
	 * 
	 * @param dataPanel
	 *            The new tree tab in the tree (that will impose its view type).
	 */
	public synchronized void setDataPanel(final DataPanel<V> dataPanel) {
		// Compared by identity; setting the same panel again keeps the current view type and
		// visibilities.
		if (this.dataPanel == dataPanel) {
			return;
		}

		// ViewType is initialized
		this.dataPanel = dataPanel;
		// The new panel's default view type must be set before the visibilities are read, because
		// they are requested for this view type.
		viewType = dataPanel.getDefaultViewType();

		// Visibilities are initialized too
		updateVisibilities();
	}

	/**
	 * Makes the current configuration of tree objects the one applying to the printshot, rebuilding
	 * its image in order not to keep outdated data.
	 */
	public void updateVisibilities() {
		// Tree objects' visibilities and image
		visibilities = convertVisibilities(dataPanel.getFoxtaObjectVisibilities(viewType));
		// The image is redrawn at once so it matches the new visibilities.
		redrawImage();

		// Updates date of modification
		setModified();

	}

	/**
	 * Returns the accurate view type of the data panel.
	 * 
	 * @return The view type.
	 */
	public ViewType getViewType() {
		return viewType;
	}

	/**
	 * Directly modifies the view type of the printshot. Recalculates the image with the new view
	 * type if it has differed.
	 * 
	 * @param viewType
	 *            The <em>exact</em> new view type for this printshot.
	 */
	public void setViewType(final ViewType viewType) {
		// Compared by identity; an unchanged view type neither redraws nor updates the
		// modification date.
		if (this.viewType == viewType) {
			return;
		}

		// Sets the new view type for the image
		this.viewType = viewType;

		// In case of view type is changed, the image should be repainted and changed too
		redrawImage();

		// Update of the date of modification
		setModified();
	}

	// ==============================================================================================
	// Other public methods
	// ==============================================================================================

	@Override
	public long getMemoryAmount() {
		// Estimation: fixed overhead plus four bytes per pixel of the preview image
		return 78L + 16 + 24 + (long) getPreviewImage().getWidth() * getPreviewImage().getHeight() * 4;
	}

	@Override
	public boolean isValid() {
		// The printshot is valid only while its data panel is still a tab of the current variant
		// panel and that tab is enabled.
		final InputPanel.VariantPanel mainVP = MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel();
		boolean found = false;
		boolean enabled = true;

		// Checks for the tab in the tree
		for (int i = 0; i < mainVP.getDataPanelCount(); i++) {
			if (mainVP.getDataPanelAt(i) == dataPanel) {
				found = true;

				if (!mainVP.isEnabledAt(i)) {
					enabled = false;
				}

				break;
			}
		}

		return found && enabled;
	}

	@Override
	public String getTitle() {
		return Resource.getLabel("onglet") + " \"" + getDataPanel().getTitle() + '\"';
	}

	@Override
	public void paint(final Graphics2D graphics, final boolean isCompatible, final ConfigurationDialog dialog) {
		// Image thumbnail is drawn on the right
		graphics.drawImage(isEnabled() ? getThumbnail() : getGrayscaleImage(getThumbnail()), 110, 4, dialog);

		// Date of modification if new
		if (!getCreationDate().equals(getModificationDate())) {
			// The line shows only once setModified has run, since both dates start equal.
			graphics.drawString(Resource.getLabel("modifie_a") + ' '
					+ DateFormat.getTimeInstance().format(getModificationDate()), 10, 20);
		}
	}

	@Override
	public void updatePreviewImage() {
		redrawImage();
	}

	/**
	 * Returns the visibilities of the objects in the printshot.
	 * 
	 * @return The printshot's own visibilities.
	 */
	public Sequence<? extends FoxtaObjectVisibility> getVisibilities() {
		return visibilities;
	}

	// ==============================================================================================
	// Protected methods
	// ==============================================================================================

	/**
	 * Affect the invoking object by repainting its PrintShot image.
	 */
	protected synchronized void redrawImage() {
		// Three-dimensional views are not redrawn
		if (viewType == ViewType._3D_VIEW) {
			// With a 3D view the previous image and its thumbnail are kept as they are.
			return;
		}

		// Redraws the print image
		ThumbnailManager.removeThumbnail(image);
		// The new image has the size and type of the old one but starts blank and undivided.
		image = new DivisibleImage(new BufferedImage(image.getBufferedImage().getWidth(), image.getBufferedImage()
			.getHeight(), image.getBufferedImage().getType()));
		Graphics2D graphics = image.getBufferedImage().createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		graphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

		// AffineTransform is obtained from the data panel
		final AffineTransform tx = MainFrame.getMainFrame().getGraphicalPanel()
			.calculateAffineTransform(image.getBufferedImage().getWidth(), image.getBufferedImage().getHeight(),
				dataPanel.getCoordinateSystemInfo(viewType, new DefaultVisibilityProvider(visibilities)));

		// Visibility of the different document objects
		final List2<FoxtaObject> list = new SmartList<FoxtaObject>();

		// Only visible objects are rendered, each first passed through the subclass hook.
		for (final GraphicsInternalVisibility visibility : visibilities) {
			if (visibility.isVisible()) {
				final FoxtaObject o = visibility.getFoxtaObject();
				configureFoxtaObjectBeforeRendering(o);
				list.add(o);
			}
		}

		// Scene for the new image
		MainFrame
			.getMainFrame()
			.getGraphicalPanel()
			.render2DScene(graphics, image.getBufferedImage().getWidth(), image.getBufferedImage().getHeight(), tx,
				dataPanel, viewType, list, new SmartList<>(0), null, new DefaultVisibilityProvider(visibilities));

		// The dynamic image for the scene has been completely painted
		graphics.dispose();

		// Thumbnail of the new image is registered
		ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
	}

	/**
	 * Hook allowing subclasses to configure an object before it is rendered in the printshot image.
	 * 
	 * @param foxtaObject
	 *            The object to configure before rendering.
	 */
	protected void configureFoxtaObjectBeforeRendering(final FoxtaObject foxtaObject) {
		// Nothing to do by default
	}

	// ==============================================================================================
	// Private methods
	// ==============================================================================================

	/**
	 * Convert a sequence of visibilities as it is given by the data panel to a sequence of new
	 * visibilities bound to the printshot.
	 * 
	 * @param visibilities
	 *            The document object visibilities.
	 * 
	 * @return The graphics printshot visibilities for these objects.
	 */
	private Sequence<GraphicsInternalVisibility> convertVisibilities(
			final Sequence<? extends FoxtaObjectVisibility> visibilities) {
		// Every converted visibility is bound to this printshot, so its setVisible calls
		// redrawImage and setModified here.
		return new SmartList<GraphicsInternalVisibility>(visibilities.stream()
			.map(v -> new GraphicsInternalVisibility(this, v)).toArray(GraphicsInternalVisibility[]::new));
	}
}
