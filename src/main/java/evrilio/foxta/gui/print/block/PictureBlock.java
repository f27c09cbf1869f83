package evrilio.foxta.gui.print.block;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import evrilio.foxta.gui.GUIConstants;

/** Bloc qui représente une image simple. */
public class PictureBlock extends AbstractBlock
{
	private final BufferedImage _image;
	private double _ratio = 1;
	/** Constructeur.
	 * @param nom
	 * <ul>
	 * <li>Si nom est un id Resource, get(nom) est affiché</li>
	 * <li>Si nom n'est pas un id Resource, nom est affiché tel quel</li>
	 * </ul>
	 * @param image image à dessiner.
	 */
	public PictureBlock(String nom, BufferedImage image)
	{
		super(nom);
		_image = image;
	}
	/** Permet de redimensionner l'image. Cette méthode n'est en aucun cas destinée à amplifier une image mais plutôt à la réduire */
	public void setScale(int largeurVoulue, int hauteurVoulue)
	{
		if (_image != null)
		{
			double largeureReelleDuLogo = 1;
			double hauteurReelleDuLogo = 1;
			// Each axis only ever shrinks: a side already within the wanted size keeps factor 1,
			// and the smaller factor wins to keep proportions. E.g. 400x100 into 200x200 gives
			// ratio 0.5.
			if (_image.getHeight() > hauteurVoulue)
				hauteurReelleDuLogo = (double) hauteurVoulue / _image.getHeight();
			if (_image.getWidth() > largeurVoulue)
				largeureReelleDuLogo = (double) largeurVoulue / _image.getWidth();
			if (largeureReelleDuLogo < hauteurReelleDuLogo)
				_ratio = largeureReelleDuLogo;
			else
				_ratio = hauteurReelleDuLogo;
		}
	}
	/** @see Block#dessineBloc(Graphics2D) */
	@Override
	public void dessineBloc(Graphics2D g2)
	{
		if (_selected)
		{
			g2.setColor(GUIConstants.VERT_FOXTA);
			if (_image != null)
				g2.fill(new Rectangle2D.Double(_x - 6 * _ratio, _y - 6 * _ratio, (_image.getWidth() + 12) * _ratio, (_image.getHeight() + 12) * _ratio));
			g2.setColor(Color.BLACK);
		}
		if (_image != null)
		{
			g2.fill(new Rectangle2D.Double(_x - 2 * _ratio, _y - 2 * _ratio, (_image.getWidth() + 4) * _ratio, (_image.getHeight() + 4) * _ratio));
			// Translate then scale, so the image is drawn at _x,_y at its scaled size.
			AffineTransform at = AffineTransform.getTranslateInstance(_x, _y);
			at.concatenate(AffineTransform.getScaleInstance(_ratio, _ratio));
			g2.drawImage(_image, at, null);
		}
		else
		{
			g2.draw(new Rectangle2D.Double(_x, _y, getWidth(), getHeight()));
			g2.draw(new Line2D.Double(_x, _y, _x + getWidth(), _y + getHeight()));
			g2.draw(new Line2D.Double(_x + getWidth(), _y, _x, _y + getHeight()));
		}
	}
	/** @see Block#getHeight() */
	@Override
	public int getHeight()
	{
		if (_image != null)
			return (int) (_image.getHeight() * _ratio + 4);
		// Without an image, a 300x300 placeholder crossed box is used.
		return 300;
	}
	/** @see Block#getWidth() */
	@Override
	public int getWidth()
	{
		if (_image != null)
			return (int) (_image.getWidth() * _ratio + 4);
		return 300;
	}
	/** Getter. */
	public BufferedImage getImage()
	{
		return _image;
	}
	/** Getter. */
	public double getRatio()
	{
		return _ratio;
	}
}
