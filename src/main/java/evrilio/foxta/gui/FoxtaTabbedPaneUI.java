/*
 * Customizes the Substance tabbed pane so tabs are painted flat, with a band of five lines that
 * lighten downward beneath the tab row. paintTabBackground chooses tab, border and mark color
 * schemes for the tab's current and previous states, swaps them while a rollover fade is fading
 * in, and substitutes orange and yellow for modified tabs. It then draws a background image and,
 * when the tab has a close button, a close-button image. Background images come from
 * getFinalTabBackgroundImage2, which looks them up in a static cache shared by all instances and
 * renders missing ones through getTabBackground2. paintText picks a foreground color from the
 * tab's state before drawing the title.
 */
package evrilio.foxta.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.EnumSet;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.View;

import org.jvnet.lafwidget.animation.FadeKind;
import org.jvnet.lafwidget.animation.FadeState;
import org.jvnet.lafwidget.animation.FadeTracker;
import org.jvnet.lafwidget.layout.TransitionLayout;
import org.jvnet.substance.SubstanceTabbedPaneUI;
import org.jvnet.substance.api.ColorSchemeAssociationKind;
import org.jvnet.substance.api.ComponentState;
import org.jvnet.substance.api.SubstanceColorScheme;
import org.jvnet.substance.api.SubstanceConstants.Side;
import org.jvnet.substance.api.SubstanceSkin;
import org.jvnet.substance.colorscheme.TintColorScheme;
import org.jvnet.substance.painter.border.SubstanceBorderPainter;
import org.jvnet.substance.painter.gradient.SubstanceGradientPainter;
import org.jvnet.substance.shaper.SubstanceButtonShaper;
import org.jvnet.substance.utils.HashMapKey;
import org.jvnet.substance.utils.LazyResettableHashMap;
import org.jvnet.substance.utils.ModifiedFadeStep;
import org.jvnet.substance.utils.SubstanceColorSchemeUtilities;
import org.jvnet.substance.utils.SubstanceColorUtilities;
import org.jvnet.substance.utils.SubstanceCoreUtilities;
import org.jvnet.substance.utils.SubstanceImageCreator;
import org.jvnet.substance.utils.SubstanceOutlineUtilities;
import org.jvnet.substance.utils.SubstanceSizeUtils;
import org.jvnet.substance.utils.SubstanceTextUtilities;

@SuppressWarnings("FieldCanBeLocal")
public class FoxtaTabbedPaneUI extends SubstanceTabbedPaneUI {
    /**
     * Static, so every instance shares it; it holds finished tab background images under the hash
     * key built in getFinalTabBackgroundImage2, so identical tabs reuse one image.
     */
    private static final LazyResettableHashMap<BufferedImage> BACKGROUND_MAP = new LazyResettableHashMap<>(FoxtaTabbedPaneUI.class.getSimpleName() + ".background");

    /**
     * Each RGB channel rises from color 1 to color 5, so the band of lines gets lighter as it goes
     * down.
     */
    private static final Color SPECIAL_LINE_COLOR_1 = new Color(210, 234, 194);
    private static final Color SPECIAL_LINE_COLOR_2 = new Color(216, 236, 205);
    private static final Color SPECIAL_LINE_COLOR_3 = new Color(222, 238, 216);
    private static final Color SPECIAL_LINE_COLOR_4 = new Color(228, 240, 228);
    private static final Color SPECIAL_LINE_COLOR_5 = new Color(234, 242, 239);
    /**
     * Nothing is painted, not even the superclass edge, unless a tab is selected, because
     * getBoundsAt needs a valid index and no selection is -1. Line rows come from the selected
     * tab's height, not its y: a tab 24 pixels tall puts lines at y=27 through y=32. Color 1 is
     * used twice, first for a segment spanning the selected tab minus one pixel at each end, then
     * for a full-width row; every other row runs from x=1 to the pane width minus 2.
     */
    @Override protected void paintContentBorderTopEdge(
            Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h) {
        if (selectedIndex > -1) {
            super.paintContentBorderTopEdge(g, tabPlacement, selectedIndex, x, y, w, h);
            final Rectangle selectedTabBounds = tabPane.getBoundsAt(selectedIndex);
            g.setColor(SPECIAL_LINE_COLOR_1);
            g.drawLine(selectedTabBounds.x + 1,
                    selectedTabBounds.height + 3, selectedTabBounds.x + selectedTabBounds.width - 2, selectedTabBounds.height + 3);
            g.drawLine(1, selectedTabBounds.height + 4, tabPane.getWidth() - 2, selectedTabBounds.height + 4);
            g.setColor(SPECIAL_LINE_COLOR_2);
            g.drawLine(1, selectedTabBounds.height + 5, tabPane.getWidth() - 2, selectedTabBounds.height + 5);
            g.setColor(SPECIAL_LINE_COLOR_3);
            g.drawLine(1, selectedTabBounds.height + 6, tabPane.getWidth() - 2, selectedTabBounds.height + 6);
            g.setColor(SPECIAL_LINE_COLOR_4);
            g.drawLine(1, selectedTabBounds.height + 7, tabPane.getWidth() - 2, selectedTabBounds.height + 7);
            g.setColor(SPECIAL_LINE_COLOR_5);
            g.drawLine(1, selectedTabBounds.height + 8, tabPane.getWidth() - 2, selectedTabBounds.height + 8);
        }
    }

    /**
     * When the tab has a text view, the view paints the title on its own and all of the color
     * logic below is skipped. Otherwise the foreground color is refined step by step: state-based,
     * gray when disabled, blended toward the background when not enabled, and taken from the tab's
     * component when selected.
     */
    @Override @SuppressWarnings("deprecation")
    protected void paintText(Graphics graphics, int tabPlacement, Font font, FontMetrics metrics, int tabIndex, String title, Rectangle textRect, boolean isSelected) {
        graphics.setFont(font);
        final View v = getTextViewForTab(tabIndex);
        if (v != null) {
            v.paint(graphics, textRect);
        } else {
            final int mnemIndex = tabPane.getDisplayedMnemonicIndexAt(tabIndex);

            final ComponentState tabState = getTabState(tabIndex);
            // The previous tab state serves as the decoration-area background state. When there is
            // none, the current state stands in, so the color lookup always gets two non-null
            // states.
            ComponentState decorationAreaBackgroundState = getPrevTabState(tabIndex);
            if (decorationAreaBackgroundState == null) {
                decorationAreaBackgroundState = tabState;
            }
            Color fgColor = SubstanceColorUtilities.getForegroundColor(tabPane, tabIndex, tabState, decorationAreaBackgroundState);
            // Gray is only a starting value here; the next step can still blend it toward the
            // pane's background fill.
            if (!tabPane.isEnabledAt(tabIndex)) {
                fgColor = Color.GRAY;
            }

            // A copy of the graphics is used so that clip and hint changes stay out of the
            // caller's graphics; it is disposed at the end.
            final Graphics2D g = (Graphics2D) graphics.create();
            // When the state is not enabled, the color is moved toward the pane's background fill
            // by the alpha the scheme utilities give for this tab's component and state.
            if (!tabState.isKindActive(FadeKind.ENABLE)) {
                fgColor = SubstanceColorUtilities.getInterpolatedColor(fgColor,
                        SubstanceColorUtilities.getBackgroundFillColor(tabPane),
                        SubstanceColorSchemeUtilities.getAlpha(tabPane.getComponentAt(tabIndex), tabState));
            }

            // For selected tabs this replaces every earlier result, including the disabled gray. A
            // null component leaves the color unchanged.
            if (tabState.isKindActive(FadeKind.SELECTION)) {
                final Component comp = tabPane.getComponentAt(tabIndex);
                if (comp != null) fgColor = SubstanceColorUtilities.getForegroundColor(comp, tabState,
                        decorationAreaBackgroundState);
            }
            // Clips to the tab's own rectangle, so text running past the tab's bounds is not
            // drawn.
            g.clip(this.getTabRectangle(tabIndex));

            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

            SubstanceTextUtilities.paintText(g, tabPane, textRect, title, mnemIndex, g.getFont(), fgColor, null);

            g.dispose();
        }
    }

    /**
     * Paints the tab background and its close button, both clipped to the tab area and faded
     * together by one final alpha. The "other" schemes are looked up for the previous tab state
     * and act as the second scheme in each blend.
     */
    @Override
    protected void paintTabBackground(Graphics graphics, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected) {
        final Graphics2D g2d = (Graphics2D) graphics.create();
        // This first composite applies while the schemes are chosen; it is replaced before any
        // drawing with one that also carries finalAlpha.
        g2d.setComposite(TransitionLayout.getAlphaComposite(this.tabPane, graphics));

        ComponentState decorationAreaBackgroundState = getPrevTabState(tabIndex);
        final ComponentState tabState = getTabState(tabIndex);
        if (decorationAreaBackgroundState == null) decorationAreaBackgroundState = tabState;

        SubstanceColorScheme scheme = SubstanceColorSchemeUtilities.getColorScheme(this.tabPane,
                tabIndex, ColorSchemeAssociationKind.TAB, tabState);
        SubstanceColorScheme otherScheme = SubstanceColorSchemeUtilities.getColorScheme(this.tabPane,
                tabIndex, ColorSchemeAssociationKind.TAB, decorationAreaBackgroundState);
        SubstanceColorScheme borderScheme = SubstanceColorSchemeUtilities.getColorScheme(this.tabPane,
                tabIndex, ColorSchemeAssociationKind.TAB_BORDER, tabState);
        SubstanceColorScheme otherBorderScheme = SubstanceColorSchemeUtilities.getColorScheme(this.tabPane,
                tabIndex, ColorSchemeAssociationKind.TAB_BORDER, decorationAreaBackgroundState);
        SubstanceColorScheme markScheme = SubstanceColorSchemeUtilities.getColorScheme(this.tabPane, tabIndex,
                ColorSchemeAssociationKind.MARK, tabState);
        SubstanceColorScheme otherMarkScheme = SubstanceColorSchemeUtilities.getColorScheme(this.tabPane, tabIndex,
                ColorSchemeAssociationKind.MARK, decorationAreaBackgroundState);

        g2d.clip(new Rectangle(x, y, w, h));

        // Flag cases: a hovered enabled tab gets drawByAlpha true and an overlay of 0.5; a
        // selected tab gets drawByAlpha true and an overlay of 0; any other tab gets false and 0,
        // which later halves the image alpha.
        final float overlayAlpha = 0.5f;
        boolean forceOverlay = (getRolloverTab() == tabIndex);
        boolean isEnabled = tabPane.isEnabledAt(tabIndex);
        boolean drawByAlpha = isSelected || (forceOverlay && isEnabled);
        float overlay = (forceOverlay && isEnabled) ? overlayAlpha : 0.0f;

        final Component associatedComponent = this.tabPane.getComponentAt(tabIndex);
        boolean tabModified = SubstanceCoreUtilities.isTabModified(associatedComponent);
        boolean toAnimateCloseIconOfModifiedTab = SubstanceCoreUtilities.toAnimateCloseIconOfModifiedTab(this.tabPane,
                tabIndex);

        // A modified enabled tab whose close icon is not animated gets an orange background over
        // yellow, blended by the modified-marker fade. When the icon is animated, this swap
        // happens later and only for the close button.
        if (tabModified && isEnabled && !toAnimateCloseIconOfModifiedTab) {
            otherScheme = SubstanceColorSchemeUtilities.YELLOW;
            scheme = SubstanceColorSchemeUtilities.ORANGE;
            overlay = FadeTracker.getInstance().getFade(this.tabPane, tabIndex,
                    ModifiedFadeStep.MARKED_MODIFIED_FADE_KIND);
            drawByAlpha = true;
        }

        FadeTracker ft = FadeTracker.getInstance();
        // For unmodified tabs, an active rollover fade replaces the overlay with its fade position
        // and forces drawing by alpha. While the fade runs inward, all three scheme pairs swap, so
        // the current-state and previous-state schemes trade roles.
        if (!tabModified) {
            FadeState rolloverFadeState = ft
                    .getFadeState(this.tabPane, tabIndex, FadeKind.ROLLOVER);
            if (rolloverFadeState != null) {
                drawByAlpha = true;
                overlay = rolloverFadeState.getFadePosition();
                if (rolloverFadeState.isFadingIn()) {
                    SubstanceColorScheme temp = scheme;
                    scheme = otherScheme;
                    otherScheme = temp;

                    temp = borderScheme;
                    borderScheme = otherBorderScheme;
                    otherBorderScheme = temp;

                    temp = markScheme;
                    markScheme = otherMarkScheme;
                    otherMarkScheme = temp;
                }
            }
        }

        // Side.BOTTOM only reaches the cache key and the recursive call; it does not change how
        // the image is drawn.
        BufferedImage mainTabImage = getFinalTabBackgroundImage2(this.tabPane, tabIndex, w, h, isSelected, overlay,
                tabPlacement, Side.BOTTOM, scheme, otherScheme, borderScheme, otherBorderScheme);
        // Alpha is 1 when there is an image and 0 when there is none. It is halved when
        // drawByAlpha is false and then scaled by the state alpha, so a plain unselected,
        // unhovered tab with a state alpha of 1 draws at 0.5.
        float finalAlpha = (mainTabImage == null) ? 0.0f : 1.0f;
        if ((mainTabImage != null) && !drawByAlpha) {
            finalAlpha *= overlayAlpha;
        }
        ComponentState tabState2 = this.getTabState(tabIndex);
        finalAlpha *= SubstanceColorSchemeUtilities.getAlpha(this.tabPane.getComponentAt(tabIndex), tabState2);
        g2d.setComposite(TransitionLayout.getAlphaComposite(this.tabPane,
                finalAlpha, graphics));
        g2d.drawImage(mainTabImage, x, y, null);

        // Disabled tabs never show the close button. Its fade is 1 for a selected or hovered tab,
        // but for an unselected tab with a tracked rollover the fade position replaces that value.
        // At 0 nothing is drawn.
        if (SubstanceCoreUtilities.hasCloseButton(this.tabPane, tabIndex)) {
            if (isEnabled) {
                float closeButtonFade = (isSelected || forceOverlay) ? 1.0f : 0.0f;
                if (!isSelected && ft.isTracked(this.tabPane, tabIndex, FadeKind.ROLLOVER)) {
                    closeButtonFade = ft.getFade(this.tabPane, tabIndex, FadeKind.ROLLOVER);
                }
                if (closeButtonFade > 0.0) {
                    g2d.setComposite(TransitionLayout.getAlphaComposite(this.tabPane,
                            finalAlpha * closeButtonFade, graphics));
                    final Rectangle closeButtonRect = this.getCloseButtonRectangleForDraw(tabIndex, x, y, w, h);
                    int state = 0;
                    // State 1 (hover look) needs the mouse over this tab and inside the close
                    // button's event rectangle. When toRotateTabsOnPlacement is true for the
                    // placement, the tab bounds' width and height are swapped before that
                    // rectangle is computed.
                    if (forceOverlay && substanceMouseLocation != null) {
                        Rectangle tabRect = this.getTabBounds(tabIndex, new Rectangle());
                        if (toRotateTabsOnPlacement(tabPlacement)) {
                            tabRect = new Rectangle(tabRect.x, tabRect.y, tabRect.height, tabRect.width);
                        }
                        final Rectangle eventCloseButtonRect = this.getCloseButtonRectangleForEvents(tabIndex, tabRect.x,
                                tabRect.y, tabRect.width, tabRect.height);
                        boolean isInside = eventCloseButtonRect.contains(substanceMouseLocation);
                        if (isInside) {
                            state = 1;
                        }
                    }
                    // Here the orange and yellow schemes and the modified fade affect only the
                    // close button, because for these tabs the background skipped the swap above.
                    if (tabModified && isEnabled && toAnimateCloseIconOfModifiedTab) {
                        otherScheme = SubstanceColorSchemeUtilities.YELLOW;
                        scheme = SubstanceColorSchemeUtilities.ORANGE;
                        overlay = FadeTracker.getInstance().getFade(this.tabPane, tabIndex,
                                ModifiedFadeStep.MARKED_MODIFIED_FADE_KIND);
                    }
                    // The close-button image is rebuilt on every paint and never goes through the
                    // background cache.
                    g2d.drawImage(getCloseButtonImage2(this.tabPane, closeButtonRect.width, closeButtonRect.height, overlay,
                            state == 1, scheme, otherScheme, markScheme, otherMarkScheme), closeButtonRect.x, closeButtonRect.y, null);
                }
            }
        }// if has close button
        g2d.dispose();
    }

    /**
     * Cache key fields are size, selection, overlay, placement, painter and shaper names, side,
     * the four scheme names and a background color (the tab component's, or the pane's when the
     * component is null). A change in any of them leads to a fresh render. TOP, LEFT and RIGHT are
     * all rendered as TOP.
     */
    private static BufferedImage getFinalTabBackgroundImage2(
            JTabbedPane tabbedPane, int tabIndex, int width, int height, boolean isSelected, float overlayAlpha,
            int tabPlacement, Side side, SubstanceColorScheme mainColorScheme,
            SubstanceColorScheme overlayMainColorScheme, SubstanceColorScheme borderColorScheme,
            SubstanceColorScheme overlayBorderColorScheme) {
        SubstanceGradientPainter backgroundPainter = SubstanceCoreUtilities.getGradientPainter(tabbedPane);
        SubstanceBorderPainter borderPainter = SubstanceCoreUtilities.getBorderPainter(tabbedPane);
        SubstanceButtonShaper inSelectedShaper = SubstanceCoreUtilities.getButtonShaper(tabbedPane);
        Component tabComponent = tabbedPane.getComponentAt(tabIndex);
        Color altTabBackground = (tabComponent != null) ? tabComponent.getBackground() : tabbedPane.getBackground();

        HashMapKey imageKey = SubstanceCoreUtilities.getHashKey(width, height, isSelected, overlayAlpha, tabPlacement, backgroundPainter.getDisplayName(),
                borderPainter.getDisplayName(), inSelectedShaper.getDisplayName(), (tabPlacement == 3),
                side.name(), mainColorScheme.getDisplayName(),
                overlayMainColorScheme.getDisplayName(), borderColorScheme.getDisplayName(),
                overlayBorderColorScheme.getDisplayName(), altTabBackground);
        SubstanceSkin skin = SubstanceCoreUtilities.getSkin(tabbedPane);

        if (BACKGROUND_MAP.get(imageKey) == null) {
            BufferedImage finalBackgroundImage = null;

            // Only the four placement constants are handled. For any other value,
            // finalBackgroundImage stays null, and that null is what gets stored and returned.
            switch (tabPlacement) {
                case SwingConstants.TOP:
                case SwingConstants.LEFT:
                case SwingConstants.RIGHT:
                    finalBackgroundImage = getTabBackground2(tabbedPane, width, height, isSelected, overlayAlpha, SwingConstants.TOP,
                            mainColorScheme, overlayMainColorScheme, borderColorScheme, overlayBorderColorScheme, false);
                    if (isSelected) {
                        int finalImgWidth = finalBackgroundImage.getWidth();
                        int finalImgHeight = finalBackgroundImage.getHeight();

                        final BufferedImage altImage = SubstanceCoreUtilities
                                .getBlankImage(finalImgWidth, finalImgHeight);
                        final Graphics2D g2 = altImage.createGraphics();
                        g2.setColor(altTabBackground);
                        if (skin.getWatermark() != null)
                            skin.getWatermark().drawWatermarkImage(g2, tabbedPane, 0, 0, finalImgWidth, finalImgHeight);
                        g2.drawImage(getTabBackground2(tabbedPane, width, height, isSelected, overlayAlpha, tabPlacement,
                                mainColorScheme, overlayMainColorScheme, borderColorScheme,
                                overlayBorderColorScheme, true), 0, 0, null);
                    }
                    break;

                // BOTTOM recurses with TOP, so the TOP image is cached under its own key, and then
                // returns a rotated copy. That copy is never put into the cache, so it is rotated
                // again on each call.
                case SwingConstants.BOTTOM:
                    BufferedImage rotated = getFinalTabBackgroundImage2(tabbedPane, tabIndex, width, height, isSelected, overlayAlpha,
                            SwingConstants.TOP, side, mainColorScheme, overlayMainColorScheme, borderColorScheme,
                            overlayBorderColorScheme);
                    return SubstanceImageCreator.getRotated(rotated, 2);
            }
            // A key is filled only on a miss, so each distinct combination is rendered once until
            // the map is reset.
            BACKGROUND_MAP.put(imageKey, finalBackgroundImage);
        }

        return BACKGROUND_MAP.get(imageKey);
    }

    /**
     * The outline is taller than the image by 2 plus twice the border stroke width (rounded up),
     * and its bottom side is straight. As a result, the bottom of the contour and its border fall
     * outside the image, and the tab looks open toward the content. With a stroke width of 1,
     * thickness is 2, heightAdjust is 4 and borderDelta is 0.
     */
    private static BufferedImage getTabBackground2(
            JTabbedPane tabbedPane, int width, int height, boolean isSelected, float overlayAlpha,
            int tabPlacement, SubstanceColorScheme mainColorScheme, SubstanceColorScheme extraColorScheme,
            SubstanceColorScheme borderColorScheme,
            SubstanceColorScheme extraBorderColorScheme, boolean altShaper) {
        SubstanceGradientPainter backgroundPainter = SubstanceCoreUtilities.getGradientPainter(tabbedPane);
        SubstanceBorderPainter borderPainter = SubstanceCoreUtilities.getBorderPainter(tabbedPane);
        SubstanceButtonShaper inSelectedShaper = SubstanceCoreUtilities.getButtonShaper(tabbedPane);

        int thickness = (int) Math.ceil(2.0 * SubstanceSizeUtils.getBorderStrokeWidth(
                SubstanceSizeUtils.getComponentFontSize(tabbedPane)));
        int borderDelta = (int) Math.floor(SubstanceSizeUtils.getBorderStrokeWidth(
                SubstanceSizeUtils.getComponentFontSize(tabbedPane)) / 2);

        int heightAdjust = 2;

        heightAdjust += thickness;

        EnumSet<Side> straightSides = EnumSet.of(Side.BOTTOM);

        int innerInset = 2;
        GeneralPath contour = SubstanceOutlineUtilities.getBaseOutline(width,
                height + heightAdjust, innerInset, straightSides, borderDelta);

        BufferedImage result = SubstanceCoreUtilities.getBlankImage(width, height);
        final Graphics2D g2d = (Graphics2D) result.getGraphics();

        // With altShaper true the fill is skipped and only the border is painted. The fill uses
        // both schemes tinted by 0.7, and the last argument is true only when the two schemes are
        // different objects.
        if (!altShaper)
            backgroundPainter.paintContourBackground(g2d, tabbedPane, width,
                    height + heightAdjust, contour, false,
                    new TintColorScheme(mainColorScheme, 0.7), new TintColorScheme(extraColorScheme, 0.7),
                    overlayAlpha, true, (mainColorScheme != extraColorScheme));

        GeneralPath clippedOutline = null;
        // The inner contour is built only for border painters that request it. It is inset by one
        // more stroke width and shifted by that stroke plus borderDelta.
        int innerDelta = (int) SubstanceSizeUtils.getBorderStrokeWidth(
                SubstanceSizeUtils.getComponentFontSize(tabbedPane));
        if (borderPainter.isPaintingInnerContour()) {
            clippedOutline = SubstanceOutlineUtilities.getBaseOutline(width,
                    height + heightAdjust, innerInset - innerDelta,
                    straightSides, innerDelta + borderDelta);
        }
        borderPainter.paintBorder(g2d, tabbedPane, width, height + heightAdjust,
                contour, clippedOutline, borderColorScheme, extraBorderColorScheme, overlayAlpha,
                (borderColorScheme != extraBorderColorScheme));
        g2d.dispose();

        return result;
    }

    /**
     * The close button is filled and bordered only while the mouse is over it. Its cross blends
     * from the mark scheme into the other one as the cycle position rises to 1.
     */
    private static BufferedImage getCloseButtonImage2(
            JTabbedPane tabbedPane, int width, int height, float cyclePos, boolean toDisplayAsActive,
            SubstanceColorScheme fillScheme, SubstanceColorScheme otherFillScheme,
            SubstanceColorScheme markScheme, SubstanceColorScheme otherMarkScheme) {
        BufferedImage result = SubstanceCoreUtilities.getBlankImage(width, height);
        final Graphics2D g2d = (Graphics2D) result.getGraphics();
        if (toDisplayAsActive) {
            GeneralPath contour = SubstanceOutlineUtilities.getBaseOutline(width, height, 1.0f, null);
            SubstanceCoreUtilities.getGradientPainter(tabbedPane).paintContourBackground(g2d, tabbedPane, width, height,
                    contour, false, fillScheme, otherFillScheme, cyclePos, true, (fillScheme != otherFillScheme));
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            SubstanceCoreUtilities.getBorderPainter(tabbedPane).paintBorder(g2d, tabbedPane, width, height,
                    contour, null, markScheme, otherMarkScheme, cyclePos, (markScheme != otherMarkScheme));
        }
        // The cross is inset by the border stroke width, rounded down to an even count.
        int delta = (int) Math.floor(SubstanceSizeUtils.getBorderStrokeWidth(
                SubstanceSizeUtils.getComponentFontSize(tabbedPane)));
        if (delta % 2 != 0) delta--;
        // When both mark schemes are the same object, the cycle is forced to 0, so only the second
        // pass paints, and it paints fully opaque.
        if (markScheme == otherMarkScheme) cyclePos = 0.0f;
        // Two passes: the cross in the other scheme is painted opaque whenever cyclePos is above
        // 0, then the cross in the mark scheme is drawn over it at 1 - cyclePos. At 0.25, the mark
        // cross shows at 75% over the other one. Both crosses are width - delta wide and offset by
        // delta/2: a stroke of 2 gives a 10-pixel cross at offset 1 in a 12-pixel image.
        if (cyclePos > 0.0f)
            SubstanceImageCreator.getCloseIcon(width - delta, otherMarkScheme, otherMarkScheme)
                    .paintIcon(tabbedPane, g2d, delta / 2, delta / 2);
        if (cyclePos < 1.0f) {
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f - cyclePos));
            SubstanceImageCreator.getCloseIcon(width - delta, markScheme, markScheme)
                    .paintIcon(tabbedPane, g2d, delta / 2, delta / 2);
        }
        g2d.dispose();
        return result;
    }

    /**
     * Swing's UI manager calls this to install the delegate. The creation-thread check runs first,
     * and each call returns a new instance whose only shared state is the static cache.
     */
    public static ComponentUI createUI(JComponent c) {
        SubstanceCoreUtilities.testComponentCreationThreadingViolation(c);
        return new FoxtaTabbedPaneUI();
    }
}
