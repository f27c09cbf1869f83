package evrilio.foxta.business;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.foxtaobject.Pile;

/**
 * A named family of piles (A to Z).
 */
public interface Family
{
	/**
	 * Names of the families, in the order they are created.
	 */
	String[] NAMES = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * The families created so far, in name order.
	 */
	List2<Family> FAMILIES = new SmartList<>();

	/**
	 * The family of the piles that belong to none.
	 */
	Family WITHOUT_FAMILY = new StandardFamily(null);

	void addPile(Pile pile);

	void removePile(Pile pile);

	String name();

	/**
	 * The number of the family as text (1 for A).
	 */
	String getCode();

	/**
	 * Drops the piles that now belong to another family.
	 */
	void updatePiles();

	/**
	 * The piles held now. A pile moved to another family is still returned until updatePiles drops
	 * it.
	 */
	Pile[] getPiles();
}
