package evrilio.foxta.gui.datapanel;

import evrilio.common.Resource;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;

/**
 * An entry of the pile category combo box of the Fondprof parameters panel; a null category is
 * the "please choose" entry.
 *
 * @see FondprofPileCategoryRenderer
 */
public class FondprofPileCategoryItem
{
	/**
	 * Null stands for the "please choose" entry; any other value is a category offered by the
	 * combo box.
	 */
	private final EC7PileCategory pileCategory;

	/** @param pileCategory the pile category of the entry, or null for the "please choose" entry */
	public FondprofPileCategoryItem(final EC7PileCategory pileCategory)
	{
		this.pileCategory = pileCategory;
	}

	/** @return the pile category of the entry, or null */
	public EC7PileCategory getPileCategory()
	{
		return pileCategory;
	}

	/** @return the category number, its abbreviation and its technical implementation */
	@Override
	public String toString()
	{
		// The null entry gets its own label, because the category getters below cannot be called
		// on null.
		if (pileCategory == null)
			return Resource.getLabel("veuillez_choisir_categorie");
		// One line of the combo box: the category, its abbreviation in brackets, then its
		// technical implementation.
		return Resource.getLabel("categorie") + " " + pileCategory.toString() + " [" + pileCategory.getAbbreviation() + "] "
				+ pileCategory.getTechnicalImplementation();
	}
}
