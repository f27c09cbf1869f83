/*
 * Presents the series sequence passed to the constructor as a dataset. The count, the zero-based
 * lookup and the stream all read that one sequence, in its order.
 */
package evrilio.foxta.gui.result;

import java.util.stream.Stream;

import evrilio.common.Sequence;

public class DefaultDataset implements Dataset {

    private final Sequence<Series> seriesList;

    public DefaultDataset( final Sequence<Series> seriesList ) {
        this.seriesList = seriesList;
    }

    public int getSeriesCount() {
        return seriesList.size();
    }

    public Series getSeries( final int i ) {
        return seriesList.get( i );
    }

    public Stream<Series> seriesStream() {
        return seriesList.stream();
    }

}
