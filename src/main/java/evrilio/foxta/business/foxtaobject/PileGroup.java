package evrilio.foxta.business.foxtaobject;

import evrilio.foxta.business.SelectableContainer;

/**
 * The ordered piles of a group, with one selected pile at most.
 */
public interface PileGroup extends FoxtaObject, Group<Pile>, SelectableContainer {

	public void addPile(Pile pile);

	/**
	 * Returns the pile taken out, so the caller can keep or reinsert it.
	 */
	public Pile removePile(int index);

	public void removePiles();

	public Pile getPile(int index);

	public int getIndexOf(Pile pile);

	public int getPileCount();

	public Pile[] getPiles();
}
