/*
 * Keeps an ordered list of piles plus a selection index, and paints the group by passing each pile
 * a PaintInfo that marks the selected pile. The stored index is not adjusted when piles are added
 * or removed. Instead, getSelectedIndex clamps it to the current list size each time it is read.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Graphics2D;
import java.awt.Image;
import java.util.Iterator;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.LabelModel;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;

/**
 * Implementation of {@link PileGroup}
 */
public class StandardPileGroup
	extends AbstractFoxtaObject
	implements PileGroup {

	/**
	 * This is either a new SmartList or the list passed to the second constructor, which is stored
	 * as the same reference.
	 */
	private final List2<Pile> piles;

	/**
	 * A value of -1 means no pile is selected; setSelectedIndex stores any value without a range
	 * check.
	 */
	private int selected;

	private static final String PIEUX_GROUPE = Resource.getLabel("pieux");

	public StandardPileGroup() {
		super(PIEUX_GROUPE);
		piles = new SmartList<Pile>();
		selected = -1;
	}
	
	public StandardPileGroup(List2<Pile> piles) {
		super(PIEUX_GROUPE);
		this.piles = piles;
		selected = -1;
	}

	@Override
	public int getSelectedIndex() {
		if (selected == -1 || piles.isEmpty()) {
			return -1;
		} else {
			// Example: a selection of 5 with 3 piles returns 2. A negative value other than -1,
			// such as -2, is returned as is, and paint then treats it as no selection.
			return Math.min(selected, piles.size() - 1);
		}
	}

	@Override
	public void setSelectedIndex(int selected) {
		this.selected = selected;

	}

	@Override
	public void addPile(Pile pile) {
		piles.add(pile);
	}

	@Override
	public Pile removePile(int index) {
		return piles.remove(index);
	}

	@Override
	public void removePiles() {
		piles.clear();
	}

	@Override
	public Pile getPile(int index) {
		return piles.get(index);
	}

	@Override
	public int getIndexOf(Pile pile) {
		return piles.indexOf(pile);
	}

	@Override
	public int getPileCount() {
		return piles.size();
	}

	@Override
	public Pile[] getPiles() {
		return (Pile[]) piles.toArray(new Pile[piles.size()]);
	}

	@Override
	public boolean contains(Pile pile) {
		return piles.contains(pile);
	}

	@Override
	public Iterator<Pile> iterator() {
		return piles.iterator();
	}

	@Override
	public void paint(Graphics2D g, O3DReference o3dRef, PaintInfo paintInfo) {
        int si = getSelectedIndex();
        //mark the selected pile, if any, in the paint info
        if (si > -1) {
        	// The local paintInfo is replaced by the built one, so every pile in the loop receives
        	// the version that carries the selected pile.
        	paintInfo = PaintInfoBuilder
                .builder(paintInfo)
                .setSelectedPile(piles.get(si))
                .build();
        }
        // All piles are painted in list order and share the same o3dRef.
        for (Pile pile : piles) {
        	pile.paint(g, o3dRef, paintInfo);
        }
	}

	@Override
	public LabelModel getNameProvider(PaintInfo paramPaintInfo) {
		return new SimpleNameProvider();
	}

	@Override
	public Image getThumbnail(PaintInfo paramPaintInfo) {
		return null;
	}

}
