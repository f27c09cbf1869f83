package evrilio.foxta.gui.print.block;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

import evrilio.foxta.gui.AbsoluteFontShape;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.GUIConstants;

/** Représente un bloc de texte simple modifiable par l'utilisateur, par exemple un commentaire ajouté librement à un document. */
public class ModifiableTextBlock extends AbstractBlock
{
	/**
	 * Text width in pixels, measured lazily at the first draw because it needs a Graphics2D; -1
	 * means not measured yet.
	 */
	private int _nbPixelsNom = -1;
	/** Constructeur.
	 * @param nom
	 * <ul>
	 * <li>Si nom est un id Resource, get(nom) est affiché</li>
	 * <li>Si nom n'est pas un id Resource, nom est affiché tel quel</li>
	 * </ul>
	 */
	public ModifiableTextBlock(String nom)
	{
		super(nom);
		_x = 400;
		_y = 300;
	}
	/** @see Block#dessineBloc(Graphics2D) */
	@Override
	public synchronized void dessineBloc(Graphics2D g2)
	{
		if (_selected)
		{
			g2.setColor(GUIConstants.VERT_FOXTA);
			g2.fillRect(_x, _y, getWidth(), getHeight() + 7);
			g2.setColor(Color.BLACK);
		}
		//Affichage du nom.
		Font fontCourant = g2.getFont();
		g2.setFont(new Font("Arial", Font.PLAIN, 14));
		AbsoluteFontShape shape = new AbsoluteFontShape(name, _x, _y + 14, AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED, g2);
		// Until the first draw, getWidth returns -1, so hit-testing with contains cannot match
		// before the block has been painted once.
		if (_nbPixelsNom == -1)
			_nbPixelsNom = (int) Math.ceil(shape.getDimensions().getWidth()) + 5;
		g2.fill(shape);
		g2.setFont(fontCourant);
	}
	/** Getter. */
	public String getText()
	{
		return this.name;
	}
	/** Setter. */
	void setText(String nom)
	{
		this.name = nom;
		// Changing the text invalidates the cached width so it is measured again at the next draw.
		_nbPixelsNom = -1;
	}
	/** @see Block#getHeight() */
	@Override
	public int getHeight()
	{
		return 12;
	}
	/** @see Block#getWidth() */
	@Override
	public int getWidth()
	{
		return _nbPixelsNom;
	}
}
