package evrilio.foxta.gui.datapanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;

import evrilio.common.Resource;
import evrilio.common.Tools;

/**
 * Renderer de {@code Color} pour les curseurs token.
 * <p>
 * Il s'agit en fait d'un JLabel particulier, qui colore de sa couleur le fond
 * de son contour. Le renderer affiche de plus une info-bulle donnant la couleur
 * au format RGB et son équivalent textuel (simpliste mais quand même
 * intéressant.)
 *
 */
public class ColorRenderer extends FoxtaRenderer {

    /** bordure lorsque la ligne est sélectionnée. */
    private Border selectedBorder = null;

    /** Utility variable to know which color is to be paint. */
    private Color lastColorToRender;

    /** Gradient is set to true, so the color is a gradiented one. */
    private final boolean gradiented;

    /**
     * Nouvelle instance du renderer de {@code Color} pour le curseur token. Cette
     * couleur n'est pas "gradientée".
     *
     */
    public ColorRenderer() {
        this(false);
    }

    /**
     * Nouvelle instance du renderer de {@code Color} pour le curseur token
     * gradienté ou non.
     * <p/>
     * Cette couleur est "gradientée" si le paramètre {@code gradiented} vaut
     * {@code true}
     *
     * @param gradiented la gradiance...
     */
    public ColorRenderer(boolean gradiented) {
        super();
        this.gradiented = gradiented;
        // Opaque so the background color is painted; without it a non-gradient cell would show
        // nothing.
        setOpaque(true);
    }

    /** Paints gradiated rectangle. */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (gradiented) {
            Graphics2D g2 = (Graphics2D) g;
            // Gradient from a version of the color shifted by 0.45 at the top left to the pure
            // color at the bottom right, drawn inside a 1-pixel margin.
            g2.setPaint(new GradientPaint(new Point(1, 1), Tools
                    .darkenOrLightenColor(lastColorToRender, 0.45f), new Point(
                    getWidth() - 2, getHeight() - 2), lastColorToRender));
            g2.fillRect(1, 1, getWidth() - 2, getHeight() - 2);
        }
    }

    /**
     * Minimum methods to override implementation of TableCellRederer.
     *
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public synchronized Component getTableCellRendererComponent(JTable table,
                                                                Object color,
                                                                boolean isSelected,
                                                                boolean hasFocus,
                                                                int row,
                                                                int column) {

        // Set color.
        lastColorToRender = (Color) color;

        // Check for gradiante.
        if (!gradiented) {
            setBackground(lastColorToRender);
        }

        // Any cell that is not both focused and selected gets a stripe colored by row, cycling
        // through _tabColors; a focused, selected cell also gets the stripe when no border was set
        // before.
        if (selectedBorder == null || !hasFocus || !isSelected) {
            selectedBorder = BorderFactory.createMatteBorder(1, 2, 1, 2,
                    _tabColors[row % _tabColors.length]);
        } else if (hasFocus && isSelected) {
            // A focused and selected cell gets a black outline once a border already exists.
            selectedBorder = BorderFactory
                    .createLineBorder(java.awt.Color.BLACK);
        } else {
            selectedBorder = null;
        }
        setBorder(selectedBorder);
        try {
            float[] hsb = Color.RGBtoHSB(lastColorToRender.getRed(),
                    lastColorToRender.getGreen(), lastColorToRender.getBlue(),
                    null);
            // Hue scaled from 0..1 to degrees, so the ranges below read as 60-degree sectors
            // centred on each primary.
            hsb[0] *= 360f;

            String colorName;
            // Dark colors are black whatever their hue; low saturation gives white above 0.85
            // brightness, else grey; pure red (255,0,0) has hue 0 and falls in red.
            if (hsb[2] < 0.35f) {
                colorName = Resource.getLabel("noir");
            } else if (hsb[1] < .15f) {
                if (hsb[2] > 0.85f) {
                    colorName = Resource.getLabel("blanc");
                } else {
                    colorName = Resource.getLabel("gris");
                }
            } else if (hsb[0] < 30f || hsb[0] >= 330f) {
                colorName = Resource.getLabel("rouge");
            } else if (hsb[0] >= 30f && hsb[0] < 90f) {
                colorName = Resource.getLabel("jaune");
            } else if (hsb[0] >= 90f && hsb[0] < 150f) {
                colorName = Resource.getLabel("vert");
            } else if (hsb[0] >= 150f && hsb[0] < 210f) {
                colorName = Resource.getLabel("cyan");
            } else if (hsb[0] >= 210f && hsb[0] < 270f) {
                colorName = Resource.getLabel("bleu");
            } else {
                colorName = Resource.getLabel("magenta");
            }

            setToolTipText("Valeur RGB : " + lastColorToRender.getRed() + ", "
                    + lastColorToRender.getGreen() + ", "
                    + lastColorToRender.getBlue() + " ("
                    + Resource.getLabel("dominante") + " : " + colorName + ")");
        } catch (NullPointerException e) {
            setToolTipText(null);
        }

        return this;
    }

}
