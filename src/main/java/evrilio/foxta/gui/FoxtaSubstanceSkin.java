/*
 * Defines a Substance look-and-feel skin that builds three color schemes (active, enabled and
 * disabled) from stock schemes and reuses them across decoration areas. The constructor registers
 * one bundle with a light metallic background for areas with no decoration and another with a
 * desaturated steel-blue background for general areas. It then marks title panes, headers, footers
 * and toolbars as decoration areas that use the enabled scheme, and picks square-cornered buttons
 * with flat, glass and classic painters.
 */
package evrilio.foxta.gui;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.AbstractButton;

import org.jvnet.substance.api.SubstanceColorScheme;
import org.jvnet.substance.api.SubstanceColorSchemeBundle;
import org.jvnet.substance.api.SubstanceSkin;
import org.jvnet.substance.colorscheme.AquaColorScheme;
import org.jvnet.substance.colorscheme.LightGrayColorScheme;
import org.jvnet.substance.colorscheme.MetallicColorScheme;
import org.jvnet.substance.colorscheme.SteelBlueColorScheme;
import org.jvnet.substance.painter.border.GlassBorderPainter;
import org.jvnet.substance.painter.decoration.DecorationAreaType;
import org.jvnet.substance.painter.decoration.FlatDecorationPainter;
import org.jvnet.substance.painter.gradient.FlatGradientPainter;
import org.jvnet.substance.painter.highlight.ClassicHighlightPainter;
import org.jvnet.substance.shaper.StandardButtonShaper;

public class FoxtaSubstanceSkin extends SubstanceSkin {
    public static final String NAME = "FoXta Substance";

    public FoxtaSubstanceSkin() {
        final SubstanceColorScheme activeScheme = new AquaColorScheme().hueShift(-0.2735).saturate(0.3).named("FoXta");
        // The anonymous subclass replaces only the dark color with a fixed RGB value; the hue
        // shift and the name are then applied on top of this subclass.
        final SubstanceColorScheme enabledScheme = new MetallicColorScheme() {
            @Override
            public Color getDarkColor() {
                return new Color(173, 220, 220);
            }
        }.hueShift(0.8).named("FoXta Enabled");
        final SubstanceColorScheme disabledScheme = new LightGrayColorScheme().tone(0.5).named("FoXta Disabled");
        // Both area types get bundles with the same active, enabled and disabled schemes, so they
        // differ only in their background scheme.
        this.registerDecorationAreaSchemeBundle(new SubstanceColorSchemeBundle(activeScheme,
                        enabledScheme, disabledScheme),
                new MetallicColorScheme().tint(0.95).named("FoXta Background 1"),
                DecorationAreaType.NONE);
        this.registerDecorationAreaSchemeBundle(new SubstanceColorSchemeBundle(activeScheme,
                        enabledScheme, disabledScheme),
                new SteelBlueColorScheme().saturate(-0.3).tint(1.0).named("FoXta Background 2"),
                DecorationAreaType.GENERAL);
        this.registerAsDecorationArea(enabledScheme,
                DecorationAreaType.PRIMARY_TITLE_PANE, DecorationAreaType.SECONDARY_TITLE_PANE,
                DecorationAreaType.HEADER, DecorationAreaType.FOOTER, DecorationAreaType.TOOLBAR);

        // The corner radius is 0 whatever the button or insets, which gives every button square
        // corners.
        buttonShaper = new StandardButtonShaper() {
            @Override
            public float getCornerRadius(AbstractButton abstractButton, Insets insets) {
                return 0;
            }
        };
        this.gradientPainter = new FlatGradientPainter();
        this.borderPainter = new GlassBorderPainter();
        this.decorationPainter = new FlatDecorationPainter();
        this.highlightPainter = new ClassicHighlightPainter();
    }

    /**
     * Reports the fixed NAME constant as the skin's display name.
     */
    @Override
    public String getDisplayName() {
        return NAME;
    }
}
