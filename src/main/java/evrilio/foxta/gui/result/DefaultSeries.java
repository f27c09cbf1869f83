/*
 * Holds one named chart series in final fields: its fragments plus the color and stroke used to
 * draw them.
 */
package evrilio.foxta.gui.result;

import java.awt.Color;
import java.awt.Stroke;
import java.util.stream.Stream;

import evrilio.common.Sequence;

public class DefaultSeries implements Series {

    private final String name;

    /**
     * The order of this sequence is the order that both getFragment and the fragment stream use.
     */
    private final Sequence<SeriesFragment> seriesFragments;

    private final Color color;

    private final Stroke stroke;

    public DefaultSeries( final String name, final Sequence<SeriesFragment> seriesFragments, final Color color, final Stroke stroke ) {
        this.name = name;
        this.seriesFragments = seriesFragments;
        this.color = color;
        this.stroke = stroke;
    }

    public String getName() {
        return name;
    }

    public int getFragmentCount() {
        return seriesFragments.size();
    }

    public Stream<SeriesFragment> getFragmentStream() {
        return seriesFragments.stream();
    }

    /**
     * The zero-based index goes straight to the sequence, so the sequence's get decides what
     * happens when it is out of range.
     */
    public SeriesFragment getFragment( final int i ) {
        return seriesFragments.get( i );
    }

    public Color getColor() {
        return color;
    }

    public Stroke getStroke() {
        return stroke;
    }
}
