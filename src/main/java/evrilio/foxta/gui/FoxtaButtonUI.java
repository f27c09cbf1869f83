/*
 * Paints Substance-styled buttons, drawing each background from a cached image. paint lays out the
 * text and icon inside the insets, advances a running pulse, asks the nested delegate for the
 * background, then draws the text (HTML view or plain string), the icon and the focus ring. The
 * delegate picks an alpha for flat or disabled buttons, hands scroll and spinner buttons to the
 * pairwise painter, and otherwise draws the image from getFullAlphaBackground. That method blends
 * a previous and a current colour scheme during fades and pulses, and stores each result in a
 * static cache shared by every instance, keyed on the values that change the pixels.
 */
package evrilio.foxta.gui;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.View;

import org.jvnet.lafwidget.animation.FadeKind;
import org.jvnet.lafwidget.animation.FadeState;
import org.jvnet.lafwidget.animation.FadeTracker;
import org.jvnet.lafwidget.layout.TransitionLayout;
import org.jvnet.substance.SubstanceButtonUI;
import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.api.ColorSchemeAssociationKind;
import org.jvnet.substance.api.ComponentState;
import org.jvnet.substance.api.SubstanceColorScheme;
import org.jvnet.substance.api.SubstanceConstants;
import org.jvnet.substance.painter.border.SubstanceBorderPainter;
import org.jvnet.substance.painter.gradient.SubstanceGradientPainter;
import org.jvnet.substance.shaper.RectangularButtonShaper;
import org.jvnet.substance.shaper.StandardButtonShaper;
import org.jvnet.substance.shaper.SubstanceButtonShaper;
import org.jvnet.substance.utils.HashMapKey;
import org.jvnet.substance.utils.LazyResettableHashMap;
import org.jvnet.substance.utils.PairwiseButtonBackgroundDelegate;
import org.jvnet.substance.utils.PulseTracker;
import org.jvnet.substance.utils.Sideable;
import org.jvnet.substance.utils.SubstanceColorSchemeUtilities;
import org.jvnet.substance.utils.SubstanceCoreUtilities;
import org.jvnet.substance.utils.SubstanceFadeUtilities;
import org.jvnet.substance.utils.SubstanceSizeUtils;

public class FoxtaButtonUI extends SubstanceButtonUI
{

	/**
	 * Holds the background painting used by paint; its only state is the static image cache, so
	 * every instance sees the same images.
	 */
	static private class FoxtaButtonBackgroundDelegate
	{
		/**
		 * Images keyed by a HashMapKey of the paint inputs; a cache hit hands the same
		 * BufferedImage object to every caller, and the callers here only draw it.
		 */
		private static LazyResettableHashMap< BufferedImage > regularBackgrounds;

		static
		{
			regularBackgrounds = new LazyResettableHashMap< BufferedImage >( "ButtonBackgroundDelegate" );
		}

		/**
		 * Draws one button's background into g, doing nothing when Substance is not the active
		 * look and feel or the button is marked as never painted.
		 */
		public void updateBackground( Graphics g, AbstractButton button )
		{
			if( !SubstanceLookAndFeel.isCurrentLookAndFeel() )
			{
				return;
			}
			if( SubstanceCoreUtilities.isButtonNeverPainted( button ) )
				return;

			int width = button.getWidth();
			final int height = button.getHeight();

			// Kept at zero, so the image lands at the button's origin.
			final int yTranslateButton = 0;
			if( !( SubstanceCoreUtilities.isScrollButton( button ) || SubstanceCoreUtilities.isSpinnerButton( button ) ) )
			{
				SubstanceGradientPainter gradientPainter = SubstanceCoreUtilities.getGradientPainter( button );
				SubstanceButtonShaper buttonShaper = SubstanceCoreUtilities.getButtonShaper( button );
				SubstanceBorderPainter borderPainter = SubstanceCoreUtilities.getBorderPainter( button );

				BufferedImage fullAlphaBackground = FoxtaButtonBackgroundDelegate.getFullAlphaBackground( button,
						button.getModel(), buttonShaper, gradientPainter, borderPainter, width, height );

				// The state chosen here also decides the alpha below.
				ComponentState state = ComponentState.getState( button );

				boolean isFlat = SubstanceCoreUtilities.hasFlatAppearance( button );

				// check if we need to take care of fade
				boolean shouldFade = isFlat || !state.isKindActive( FadeKind.ENABLE );

				// Opaque by default, which is the case for an enabled, non-flat button. Trace: a
				// flat button at rest (DEFAULT, no rollover tracked) gets 0 and draws nothing;
				// during a tracked rollover fade of 0.4 it is drawn at 40% alpha.
				float fade = 1.0f;

				if( shouldFade )
				{
					if( !isFlat )
					{
						if( !state.isKindActive( FadeKind.ENABLE ) )
						{
							// A disabled non-flat button takes its alpha from the colour scheme
							// settings for that state.
							fade = SubstanceColorSchemeUtilities.getAlpha( button, state );
						}
					}
					else
					{
						if( FadeTracker.getInstance().isTracked( button, FadeKind.ROLLOVER )
								&& !state.isKindActive( FadeKind.SELECTION ) && state.isKindActive( FadeKind.ENABLE ) )
						{
							fade = FadeTracker.getInstance().getFade( button, FadeKind.ROLLOVER );
						}
						else if( state == ComponentState.DEFAULT )
							fade = 0.0f;
						// A disabled unselected flat button gets no background at all.
						if( state == ComponentState.DISABLED_UNSELECTED )
							fade = 0.0f;
					}
				}

				// Skips copying the graphics when nothing would be visible.
				if( fade > 0f )
				{
					// The composite goes on a copy so the caller's Graphics keeps its own; the
					// copy is disposed right after drawing.
					Graphics2D graphics2d = ( Graphics2D ) g.create();
					graphics2d.setComposite( TransitionLayout.getAlphaComposite( button, fade, g ) );
					graphics2d.drawImage( fullAlphaBackground, 0, yTranslateButton, null );
					graphics2d.dispose();
				}
			}
			else
			{
				// scroll and spinner buttons are painted together with their paired button
				SubstanceConstants.Side side = ( ( Sideable ) button ).getSide();
				// The cast needs scroll and spinner buttons to implement Sideable, otherwise it
				// throws ClassCastException; the side tells the pairwise painter which end of the
				// pair this button is.
				PairwiseButtonBackgroundDelegate.updatePairwiseBackground( g, button, width, height, side, false );
			}

		}

		/**
		 * Returns a full-opacity image of width x height for the button's current state, taking it
		 * from the cache when the same key was painted before, else painting the gradient fill and
		 * border into a new image and caching it.
		 */
		public static BufferedImage getFullAlphaBackground( AbstractButton button, ButtonModel model, SubstanceButtonShaper shaper,
				SubstanceGradientPainter gradientPainter, SubstanceBorderPainter borderPainter, int width, int height )
		{
			ComponentState currState = ComponentState.getState( model, button );
			// The previous state feeds both the cache key and the fade blend below.
			ComponentState prevState = SubstanceCoreUtilities.getPrevComponentState( button, null );

			boolean isPulsating = false;
			// The default blend position comes from the state itself; a pulse or a fade replaces
			// it.
			float advance = currState.getCyclePosition();

			// check if this button is pulsating
			if( button instanceof JButton )
			{
				JButton jb = ( JButton ) button;
				if( PulseTracker.isPulsating( jb ) )
				{
					// Pressed buttons keep their state's cycle position instead of pulsing.
					if( ( currState != ComponentState.PRESSED_SELECTED ) && ( currState != ComponentState.PRESSED_UNSELECTED ) )
					{
						isPulsating = true;
						// The cycle count is folded into a triangle wave over 20 steps: 3 gives
						// 0.3, 10 gives 1.0, 13 gives 19-13=6 and so 0.6, 19 gives 0.0.
						float val = ( int ) ( ( PulseTracker.getCycles( jb ) ) % 20 );
						if( val > 10 )
							val = 19 - val;
						advance = val / 10f;
					}
				}
			}

			SubstanceColorScheme colorScheme = SubstanceColorSchemeUtilities.getColorScheme( button, currState );
			// Base and current schemes start equal; they differ only for a modified-window close
			// button or a running fade, and that difference is what turns on blending in the
			// painters.
			SubstanceColorScheme baseColorScheme = colorScheme;
			SubstanceColorScheme borderColorScheme = SubstanceColorSchemeUtilities.getColorScheme( button,
					ColorSchemeAssociationKind.BORDER, currState );
			SubstanceColorScheme baseBorderColorScheme = borderColorScheme;
			boolean isTitleCloseButton = false;

			// check if this is a title close button of a modified window
			if( SubstanceCoreUtilities.isTitleCloseButton( button ) )
			{
				// Walks up the parents to the first internal frame, root pane or desktop icon and
				// reads its "windowModified" client property; only Boolean.TRUE counts, and
				// reaching the top without a match leaves the flag false.
				Component ancestor = button;
				while( ancestor != null )
				{
					if( ancestor instanceof JInternalFrame )
					{
						JInternalFrame iFrame = ( JInternalFrame ) ancestor;
						isTitleCloseButton = Boolean.TRUE.equals( iFrame.getClientProperty( "windowModified" ) );
						break;
					}
					if( ancestor instanceof JRootPane )
					{
						JRootPane parent = ( JRootPane ) ancestor;
						isTitleCloseButton = Boolean.TRUE.equals( parent.getClientProperty( "windowModified" ) );
						break;
					}
					if( ancestor instanceof JInternalFrame.JDesktopIcon )
					{
						JInternalFrame iFrame = ( ( JInternalFrame.JDesktopIcon ) ancestor ).getInternalFrame();
						isTitleCloseButton = Boolean.TRUE.equals( iFrame.getClientProperty( "windowModified" ) );
						break;
					}
					ancestor = ancestor.getParent();
				}
				if( isTitleCloseButton )
				{
					// A close button of a modified window is painted with a yellow-to-orange blend
					// instead of its state colours.
					baseColorScheme = SubstanceColorSchemeUtilities.YELLOW;
					colorScheme = SubstanceColorSchemeUtilities.ORANGE;
				}
			}

			// Fades apply only to enabled buttons that are neither pulsing nor a highlighted close
			// button, so those overrides are not replaced.
			if( !isTitleCloseButton && !isPulsating && model.isEnabled() )
			{
				// Check if we are fading out of the prev scheme and into the
				// current one.
				FadeKind[] knownKinds = new FadeKind[] { FadeKind.ROLLOVER, FadeKind.SELECTION, FadeKind.PRESS };
				FadeState fadeState = SubstanceFadeUtilities.getFadeState( button, knownKinds );
				if( fadeState != null )
				{
					colorScheme = SubstanceColorSchemeUtilities.getColorScheme( button, currState );
					baseColorScheme = SubstanceColorSchemeUtilities.getColorScheme( button, prevState );
					borderColorScheme = SubstanceColorSchemeUtilities.getColorScheme( button,
							ColorSchemeAssociationKind.BORDER, currState );
					baseBorderColorScheme = SubstanceColorSchemeUtilities.getColorScheme( button,
							ColorSchemeAssociationKind.BORDER, prevState );
					// Fading in counts backwards: a fade position of 0.3 while fading in becomes
					// an advance of 0.7.
					advance = fadeState.getFadePosition();
					if( fadeState.isFadingIn() )
						advance = 1.0f - advance;
				}
			}

			Set< SubstanceConstants.Side > set = SubstanceCoreUtilities.getSides( button, "substancelaf.buttonside" );
			// Side names are joined in the set's iteration order, e.g. "LEFT-RIGHT-", only to
			// build the cache key.
			String sides = "";
			for( SubstanceConstants.Side side : set )
				sides += ( side.name() + "-" );

			// Uses StandardButtonShaper's own test, not the nested isRoundButton below.
			boolean isRoundButton = StandardButtonShaper.isRoundButton( button );
			float radius = 0.0f;
			// A corner radius enters the key only for rectangular shapers; other shapers use 0.
			if( shaper instanceof RectangularButtonShaper )
				radius = ( ( RectangularButtonShaper ) shaper ).getCornerRadius( button, null );

			Set< SubstanceConstants.Side > openSides = SubstanceCoreUtilities.getSides( button, "substancelaf.buttonopenSide" );

			boolean contentAreaFilled = button.isContentAreaFilled();
			boolean borderPainted = button.isBorderPainted();

			// Every value that changes the painted pixels has to be in this key; a value used in
			// painting but missing here lets an image painted for other settings come back from
			// the cache.
			HashMapKey key = SubstanceCoreUtilities
					.getHashKey( new Object[] { width, height, prevState.name(), currState.name(), advance,
							colorScheme.getDisplayName(), baseColorScheme.getDisplayName(), borderColorScheme.getDisplayName(),
							baseBorderColorScheme.getDisplayName(), shaper.getDisplayName(), gradientPainter.getDisplayName(),
							borderPainter.getDisplayName(), sides, openSides, button.getClass().getName(), isRoundButton, radius,
							contentAreaFilled, borderPainted, SubstanceSizeUtils.getComponentFontSize( button ) } );

			BufferedImage full = regularBackgrounds.get( key );

			if( full != null )
			{
				return full;
			}

			// extend the painted area beyond the button bounds on its open sides
			final int toExtend = ( int ) Math
					.ceil( 3 * SubstanceSizeUtils.getBorderStrokeWidth( SubstanceSizeUtils.getComponentFontSize( button ) ) );

			// toExtend is three stroke widths rounded up, 3 pixels for a 1.0 stroke; with LEFT and
			// RIGHT open, leftExtend is 3 and widthExtend 6, so the outline is width+6 wide and
			// starts 3 pixels left of the image.
			int leftExtend = ( openSides.contains( SubstanceConstants.Side.LEFT ) ) ? toExtend : 0;
			int widthExtend = leftExtend + ( ( openSides.contains( SubstanceConstants.Side.RIGHT ) ) ? toExtend : 0 );
			int topExtend = ( openSides.contains( SubstanceConstants.Side.TOP ) ) ? toExtend : 0;
			int heightExtend = topExtend + ( ( openSides.contains( SubstanceConstants.Side.BOTTOM ) ) ? toExtend : 0 );

			// Half the stroke width, rounded down, insets the outline so the stroke stays inside
			// the painted area: a 1.0 stroke gives 0, a 2.0 stroke gives 1.
			int borderThickness = ( int ) Math
					.floor( SubstanceSizeUtils.getBorderStrokeWidth( SubstanceSizeUtils.getComponentFontSize( button ) ) / 2.0 );
			Shape contour = shaper.getButtonOutline( button,
					new Insets( borderThickness, borderThickness, borderThickness, borderThickness ), width + widthExtend,
					height + heightExtend, false );

			// The image keeps the button's own size, so whatever is drawn in the extended strips
			// on open sides is clipped away.
			full = SubstanceCoreUtilities.getBlankImage( width, height );
			Graphics2D g2d = ( Graphics2D ) full.getGraphics();
			// Moves the origin so the extended outline starts leftExtend and topExtend pixels
			// before the image edge.
			g2d.translate( -leftExtend, -topExtend );

			// No fill for buttons with contentAreaFilled off; the last argument compares scheme
			// references, so blending is requested only when two different schemes were chosen.
			if( contentAreaFilled )
				gradientPainter.paintContourBackground( g2d, button, width + widthExtend, height + heightExtend, contour,
						false, colorScheme, baseColorScheme, advance, true,
						colorScheme != baseColorScheme );
			if( borderPainted )
			{
				// The inner contour sits one more whole stroke width inside the outer one.
				int thickness = ( int ) SubstanceSizeUtils.getBorderStrokeWidth( SubstanceSizeUtils.getComponentFontSize( button ) );
				Shape contentContour = null;
				if( borderPainter.isPaintingInnerContour() )
				{
					contentContour = shaper.getButtonOutline( button,
							new Insets( borderThickness + thickness, borderThickness + thickness, borderThickness + thickness,
									borderThickness + thickness ),
							width + widthExtend, height + heightExtend, true );
				}
				// The border blends between the previous and current border schemes the same way
				// the fill does.
				borderPainter.paintBorder( g2d, button, width + widthExtend, height + heightExtend, contour, contentContour,
						borderColorScheme, baseBorderColorScheme, advance, borderColorScheme != baseBorderColorScheme );
			}
			// put to cache
			regularBackgrounds.put( key, full );
			return full;
		}

		/**
		 * True only for buttons with text that are neither combo box nor scroll buttons.
		 */
		public static boolean isRoundButton( AbstractButton button )
		{
			if( SubstanceCoreUtilities.isComboBoxButton( button ) )
				return false;
			if( SubstanceCoreUtilities.isScrollButton( button ) )
				return false;
			if( !SubstanceCoreUtilities.hasText( button ) )
				return false;
			return true;
		}

		/**
		 * Hit test against the shaper's outline at the button's full size with no insets; false
		 * when Substance is not active or no shaper is set.
		 */
		public static boolean contains( AbstractButton button, int x, int y )
		{
			if( !SubstanceLookAndFeel.isCurrentLookAndFeel() )
			{
				return false;
			}

			SubstanceButtonShaper shaper = SubstanceCoreUtilities.getButtonShaper( button );
			if( shaper == null )
				return false;
			Shape contour = shaper.getButtonOutline( button, null, button.getWidth(), button.getHeight(), false );

			return contour.contains( x, y );
		}

		/**
		 * Reports how many background images are cached.
		 */
		static String getMemoryUsage()
		{
			StringBuffer buf = new StringBuffer();
			buf.append( "SubstanceBackgroundDelegate: \n" );
			buf.append( "\t" + regularBackgrounds.size() + " regular" );
			return buf.toString();
		}
	}

	/**
	 * Holds no instance fields; all cached images live in the static map.
	 */
	private final FoxtaButtonBackgroundDelegate delegate = new FoxtaButtonBackgroundDelegate();

	/**
	 * Paints one button in the order background, text, icon, focus, so each later layer draws over
	 * the background.
	 */
	@Override
	public void paint( Graphics g, JComponent c )
	{
		if( !SubstanceLookAndFeel.isCurrentLookAndFeel() )
		{
			return;
		}

		AbstractButton button = ( AbstractButton ) c;

		if( button instanceof JButton )
		{
			JButton jb = ( JButton ) button;

			// Advances the pulse before painting so getFullAlphaBackground reads the new cycle
			// count.
			if( PulseTracker.isPulsating( jb ) )
			{
				PulseTracker.update( jb );
			}
		}

		FontMetrics fm = g.getFontMetrics();
		Insets i = c.getInsets();

		Rectangle viewRect = new Rectangle();
		Rectangle textRect = new Rectangle();
		Rectangle iconRect = new Rectangle();

		// The view rectangle is the area inside the insets: an 80x24 button with insets of 2 on
		// each side gives 76x20 at (2,2).
		viewRect.x = i.left;
		viewRect.y = i.top;
		viewRect.width = button.getWidth() - ( i.right + viewRect.x );
		viewRect.height = button.getHeight() - ( i.bottom + viewRect.y );

		textRect.height = 0;
		textRect.width = 0;
		textRect.y = 0;
		textRect.x = 0;

		iconRect.height = 0;
		iconRect.width = 0;
		iconRect.y = 0;
		iconRect.x = 0;

		Font f = c.getFont();

		// Fills iconRect and textRect and returns the text to draw, which may be clipped to fit;
		// the icon-text gap is 0 when there is no text.
		String text = SwingUtilities.layoutCompoundLabel( c, fm, button.getText(), button.getIcon(),
				button.getVerticalAlignment(), button.getHorizontalAlignment(), button.getVerticalTextPosition(),
				button.getHorizontalTextPosition(), viewRect, iconRect, textRect,
				button.getText() == null ? 0 : button.getIconTextGap() );

		// paint the background
		Graphics2D graphics2D = ( Graphics2D ) g.create();

		// Swing stores an HTML View under "html" for buttons whose text is HTML; it is painted in
		// place of the plain string.
		View v = ( View ) c.getClientProperty( "html" );

		graphics2D.setFont( f );

		// Background first, so text and icon are drawn on top of it.
		delegate.updateBackground( graphics2D, button );

		if( v != null )
		{
			v.paint( graphics2D, textRect );
		}
		else
		{
			this.paintButtonText( graphics2D, button, textRect, text );
		}

		if( button.getIcon() != null )
		{
			this.paintIcon( graphics2D, c, iconRect );
		}

		// Focus is also drawn while a focus fade is tracked, so the ring can fade out after focus
		// is lost.
		if( button.isFocusPainted() && ( button.hasFocus() ||
				FadeTracker.getInstance().isTracked( c, FadeKind.FOCUS ) ) )
		{
			this.paintFocus( graphics2D, button, viewRect, textRect, iconRect );
		}

	}

	/**
	 * Returns a new instance per component after Substance's component-creation threading check.
	 */
	public static ComponentUI createUI( JComponent c )
	{
		SubstanceCoreUtilities.testComponentCreationThreadingViolation( c );
		return new FoxtaButtonUI();
	}
}
