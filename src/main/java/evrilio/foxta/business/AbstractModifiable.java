/*
 * Business objects use this base to mark the open project as changed, to allow result-file removal
 * by default, and to share one static flag. Callers set the flag and query it from anywhere.
 */
package evrilio.foxta.business;

import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;

public abstract class AbstractModifiable implements Modifiable {

	protected AbstractModifiable() {
		
	}

	public void setAsModified(final ModificationSource source) {
		try {
			MainFrame.getMainFrame().getProject().setAsModified(source);
		}
		catch (final NullPointerException e) {
			// No main frame or no project: nothing to mark as modified
		}
	}

	@Override
	public boolean shouldRemoveResultFiles(final Variant<?> variant) {
		return true;
	}
	
	/**
	 * The flag is static, so every instance and caller in the JVM shares one value.
	 */
	private static boolean userCurrentlyTheKing = false;
	
	public static boolean isUserCurrentlyTheKing() {
		return userCurrentlyTheKing;
	}
	
	public static void setUserCurrentlyTheKing(final boolean param) {
		userCurrentlyTheKing = param;
	}

}
