package evrilio.foxta.gui.result;

import java.util.stream.Stream;

/**
 * One series of a dataset, made of fragments that are drawn apart (for instance one fragment per
 * element crossed by a cut).
 */
public interface Series
{
	/**
	 * @return the number of fragments
	 */
	int getFragmentCount();

	/**
	 * @param i index of the fragment, from 0
	 * @return the fragment at that index
	 */
	SeriesFragment getFragment(int i);

	/**
	 * @return the fragments in order
	 */
	Stream<SeriesFragment> getFragmentStream();
}
