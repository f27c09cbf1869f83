/*
 * Picks one font family for the whole Substance look and feel: Arial, or Arial Unicode MS when the
 * default locale's language tag contains "ko" or "KR", with Arial again if the font-name check
 * fails; getFontSet builds every font from that name.
 */
package evrilio.foxta.gui;

import java.awt.Font;
import java.util.Locale;

import javax.swing.UIDefaults;

import org.jvnet.substance.fonts.FontPolicy;
import org.jvnet.substance.fonts.FontSet;
import org.jvnet.substance.fonts.FontSets;

import evrilio.common.Common;

public class FoxtaFontPolicy implements FontPolicy
{
	private final String name;
	
	public FoxtaFontPolicy()
	{
		Common.getLogger().info("Default locale of the system: " + Locale.getDefault().toString());
		String name = "Arial";
		if(Locale.getDefault().toLanguageTag().contains("ko") || Locale.getDefault().toLanguageTag().contains("KR"))
		{
			name = "Arial Unicode MS";
			Common.getLogger().info("The system is korean, so we change the font");
			if(!(new Font(name, 0, 11)).getName().equals(name))
			{
				name = "Arial";
				Common.getLogger().info("The alternative font cannot be found, so we reset the font");
			}
		}
		this.name = name;
	}
	
	public FontSet getFontSet(String lafName, UIDefaults table)
	{
		// All six fonts in the set are the same plain 11-point font.
		return FontSets.createDefaultFontSet(new Font(name, Font.PLAIN, 11), new Font(name, Font.PLAIN, 11), new Font(name, Font.PLAIN, 11), new Font(name, Font.PLAIN, 11), new Font(name, Font.PLAIN, 11), new Font(name, Font.PLAIN, 11));
	}
}
