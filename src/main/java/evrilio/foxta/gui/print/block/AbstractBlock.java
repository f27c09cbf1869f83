package evrilio.foxta.gui.print.block;

import evrilio.common.Resource;
import evrilio.common.Tools;

/**
 * Représente une classe abstraite de bloc pour un document PDF.<br>
 * Cette classe factorise les propriétés de nomination, position et sélection d'un bloc.
 */
public abstract class AbstractBlock implements Block
{
	protected String		name;
	/** Position horizontale du bloc relativement à son parent. */
	protected int			_x;
	/** Position verticale du bloc relativement à son parent. */
	protected int			_y;
	/** Si le bloc est actuellement sélectionné. */
	protected boolean		_selected;
	/** Constructeur.
	 * @param nom
	 * <ul>
	 * <li>Si nom est un id Resource, get(nom) est affiché</li>
	 * <li>Si nom n'est pas un id Resource, nom est affiché tel quel</li>
	 * </ul>
	 */
	protected AbstractBlock(String nom)
	{
		// A name that is a defined resource id is replaced by its label; any other name is shown
		// as given.
		if (Resource.isDefined(nom))
			this.name = Tools.convertToPretty(Resource.getLabel(nom));
		else
			this.name = Tools.convertToPretty(nom);
		_x = 0;
		_y = 0;
		_selected = false;
	}
	/** Setter pour la position horizontale. @see Block#setX(int)*/
	@Override
	public void setX(int x)
	{
		_x = x;
	}
	/** Setter pour la position verticale. @see Block#setY(int)*/
	@Override
	public void setY(int y)
	{
		_y = y;
	}
	/** Si le bloc est actuellement sélectionné. @see Block#isSelected()*/
	@Override
	public boolean isSelected()
	{
		return _selected;
	}
	/** Sélectionner le bloc. @see Block#setSelected(boolean)*/
	@Override
	public void setSelected(boolean selected)
	{
		this._selected = selected;
	}
	/** @see Block#contains(int, int) */
	@Override
	public boolean contains(int x, int y)
	{
		// Edges are inclusive, so a point on the right or bottom border is inside the block.
		return (x >= _x && x <= _x + getWidth() && y >= _y && y <= _y + getHeight());
	}
	@Override
	public String getNom()
	{
		return name;
	}
	@Override
	public int getX()
	{
		return _x;
	}
	@Override
	public int getY()
	{
		return _y;
	}
}
