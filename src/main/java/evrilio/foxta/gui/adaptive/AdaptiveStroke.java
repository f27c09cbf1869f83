package evrilio.foxta.gui.adaptive;

import java.awt.BasicStroke;

import evrilio.foxta.business.paintinfo.PaintInfo;

/**
 * Permet un épaisseur de trait adaptative : la vue zoome, la taille du trait varie,
 * mais un trait de longueur unité reste dans l'écran tant que le zoom reste suffisamment
 * faible.
 * 
 */
public class AdaptiveStroke extends BasicStroke implements Adaptive {

	/**
	 * Kept so callers can read back the bounds used; the width is computed once, so a later zoom
	 * change is not followed.
	 */
	private final ZoomBound[] zoomBounds;

	/**
	 * Constructeur moins permissif : on défnit les contraintes de zoom obligatoires.
	 * @param info les données de dessin de la vue
	 * @param zoomBounds les contraintes de zoom assorties au trait.
	 */
	public AdaptiveStroke(PaintInfo info, ZoomBound... zoomBounds) {
		this(1f, info, zoomBounds);
	}

	/**
	 * Constructeur moins permissif : on défnit les contraintes de zoom obligatoires.
	 * @param width la largeur du trait (unité de l'écran : longueur 1 / zoom)
	 * @param info les données de dessin de la vue
	 * @param zoomBounds les contraintes de zoom assorties au trait.
	 */
	public AdaptiveStroke(float width, PaintInfo info, ZoomBound... zoomBounds) {
		// Width is divided by the bounded zoom so the line keeps a fixed on-screen thickness;
		// width 1 at zoom 4 gives 0.25. A null info counts as zoom 1.
		super(width / ZoomBound.applyZoomBounds(info == null ? 1f : (float) info.getZoomFactor(), zoomBounds));
		this.zoomBounds = zoomBounds;
	}

	/**
	 * Constructeur moins permissif : on défnit les contraintes de zoom obligatoires.
	 * @param width la largeur du trait (unité de l'écran : longueur 1 / zoom)
	 * @param cap la manière dont sont traitées les extrémités des lignes
	 * @param join la manière dont sont traités les angles
	 * @param info les données de dessin de la vue
	 * @param zoomBounds les contraintes de zoom assorties au trait.
	 */
	public AdaptiveStroke(float width, int cap, int join, PaintInfo info, ZoomBound... zoomBounds) {
		// Same zoom rule as the width-only constructor, with cap and join passed through
		// unchanged.
		super(width / ZoomBound.applyZoomBounds(info == null ? 1f : (float) info.getZoomFactor(), zoomBounds), cap, join);
		this.zoomBounds = zoomBounds;
	}

	/**
	 * Constructeur moins permissif : on défnit les contraintes de zoom obligatoires.
	 * @param width la largeur du trait (unité de l'écran : longueur 1 / zoom)
	 * @param cap la manière dont sont traitées les extrémités des lignes
	 * @param join la manière dont sont traités les angles
	 * @param miterlimit la limite de transformation d'un angle  
	 * @param info les données de dessin de la vue
	 * @param zoomBounds les contraintes de zoom assorties au trait.
	 */
	public AdaptiveStroke(float width, int cap, int join, float miterlimit, PaintInfo info, ZoomBound... zoomBounds) {
		super(width / ZoomBound.applyZoomBounds(info == null ? 1f : (float) info.getZoomFactor(), zoomBounds), cap, join, miterlimit);
		this.zoomBounds = zoomBounds;
	}

	/**
	 * Constructeur moins permissif : on défnit les contraintes de zoom obligatoires.
	 * @param width la largeur du trait (unité de l'écran : longueur 1 / zoom)
	 * @param cap la manière dont sont traitées les extrémités des lignes
	 * @param join la manière dont sont traités les angles
	 * @param miterlimit la limite de transformation d'un angle  
	 * @param dash la séquence de tirets 
	 * @param dash_phase un décalage pour les motifs de tirets
	 * @param info les données de dessin de la vue
	 * @param zoomBounds les contraintes de zoom assorties au trait.
	 */
	public AdaptiveStroke(float width, int cap, int join, float miterlimit, float[] dash, float dash_phase, PaintInfo info, ZoomBound... zoomBounds) {
		// Only the width is divided by the zoom; dash lengths and phase stay in model units and
		// scale with the view.
		super(width / ZoomBound.applyZoomBounds(info == null ? 1f : (float) info.getZoomFactor(), zoomBounds), cap, join, miterlimit, dash, dash_phase);
		this.zoomBounds = zoomBounds;
	}

	@Override
	public ZoomBound[] getZoomBounds() {
		return this.zoomBounds;
	}

}
