package evrilio.foxta.gui.datapanel;

import evrilio.common.Resource;
import evrilio.foxta.business.module.fondprof.EC7PileClass;

/**
 * An entry of the pile class combo box of the Fondprof parameters panel; a null class is the
 * "please choose" entry.
 */
public class FondprofPileClassItem
{
	private final EC7PileClass pileClass;

	/** @param pileClass the pile class of the entry, or null for the "please choose" entry */
	public FondprofPileClassItem(final EC7PileClass pileClass)
	{
		this.pileClass = pileClass;
	}

	/** @return the pile class of the entry, or null */
	public EC7PileClass getPileClass()
	{
		return pileClass;
	}

	/**
	 * Combo box text: the "please choose" label for the null entry, otherwise the pile class
	 * label, a colon and the class.
	 */
	@Override
	public String toString()
	{
		if (pileClass == null)
			return Resource.getLabel("veuillez_choisir_classe");
		return Resource.getLabel("ec7_classe_pieu") + " : " + pileClass.toString();
	}
}
