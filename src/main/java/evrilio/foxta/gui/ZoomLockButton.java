package evrilio.foxta.gui;

import javax.swing.JToggleButton;

import evrilio.common.Resource;
import evrilio.foxta.gui.images.Images;

/**
 * Bouton qui permet de verrouiller le niveau de zoom des différentes vues (sauf
 * si elles ont un niveau de zoom forcé, comme les vues globales). Lorsque le
 * verrou est activé, les autres vues prennent le même niveau de zoom.
 * 
 */
public class ZoomLockButton extends JToggleButton {

	/** Constructeur. Règle le bouton. */
	public ZoomLockButton() {
		super(Images.ZOOM_UNLOCKED.getIcon(0.5f));
		setToolTipText(Resource.getLabel("tip_zoom_unlocked"));
	}

	/**
	 * Call after the selection changes so the icon and tooltip show the lock state; toggling alone
	 * leaves the unlocked look in place.
	 */
	public void updateButton() {
		boolean b = isSelected();
		setIcon(b ? Images.ZOOM_LOCKED.getIcon(0.5f)
				: Images.ZOOM_UNLOCKED.getIcon(0.5f));
		setToolTipText(b ? Resource.getLabel("tip_zoom_locked") : Resource
				.getLabel("tip_zoom_unlocked"));
	}

}
