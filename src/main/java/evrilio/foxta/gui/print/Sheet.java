package evrilio.foxta.gui.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

import evrilio.common.Sequence;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.ModifiableTextBlock;
import evrilio.foxta.gui.print.block.TextBlockModificationWizard;
import evrilio.foxta.gui.print.page.ModifiablePage;
import evrilio.foxta.gui.print.page.Page;

/**
 * JPanel qui sert à afficher le rendu d'une [page] d'un [document].<br>
 * Ce JPanel s'occupe aussi de gérer les interactions souris.
 */
public class Sheet extends JPanel
{
	private final PrintWizard printWizard;
	/** Transformation d'échelle appliquée au dessin de la page. */
	private final AffineTransform _at;
	private boolean _transform;
	
	private Block _blocCourant;
	private int _sourisClicDansBlocX;
	private int _sourisClicDansBlocY;
	/** Fraction of page unit not yet applied to the dragged block. */
	private double _resteDeplacementX;
	private double _resteDeplacementY;
	
	public Sheet(PrintWizard printWizard)
	{
		this.printWizard = printWizard;
		_at = new AffineTransform();
		_at.scale(printWizard.getScale(), printWizard.getScale());
		_transform = true;
		
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				_sourisClicDansBlocX = e.getX();
				_sourisClicDansBlocY = e.getY();
				_resteDeplacementX = 0;
				_resteDeplacementY = 0;
				// Selects the block under the press point so a following drag moves it; a press on
				// empty space clears the selection.
				getBlockUnder(_sourisClicDansBlocX, _sourisClicDansBlocY);
			}
		});
		addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseDragged(MouseEvent e)
			{
				if (_blocCourant != null)
				{
					// The mouse delta is in screen pixels, so dividing by the scale converts it to
					// page units before moving the block; the anchor is then reset so the next
					// drag event adds only the new delta, and the unapplied fraction is carried over.
					double deplacementX = (e.getX() - _sourisClicDansBlocX) / printWizard.getScale() + _resteDeplacementX;
					double deplacementY = (e.getY() - _sourisClicDansBlocY) / printWizard.getScale() + _resteDeplacementY;
					_blocCourant.setX(_blocCourant.getX() + (int) deplacementX);
					_blocCourant.setY(_blocCourant.getY() + (int) deplacementY);
					_resteDeplacementX = deplacementX - (int) deplacementX;
					_resteDeplacementY = deplacementY - (int) deplacementY;
					_sourisClicDansBlocX = e.getX();
					_sourisClicDansBlocY = e.getY();
					repaint();
				}
			}
		});
	}
	public void getBlockUnder(int absoluteX, int absoluteY)
	{
		// The previous block is unselected first so that at most one block shows the selection
		// highlight.
		if (_blocCourant != null)
			_blocCourant.setSelected(false);
		Sequence<Page> listePages = printWizard.getPages();
		if (listePages.isEmpty())
			return;
		// Screen coordinates are divided by the scale to get page coordinates, e.g. a click at 300
		// with scale 1.5 tests page x 200.
		_blocCourant = listePages.get(printWizard.getCurrentPageIndex()).getBlocUnder((int) (absoluteX / printWizard.getScale()), (int) (absoluteY / printWizard.getScale()));
		if (_blocCourant != null)
		{
			_blocCourant.setSelected(true);
			// The comment button is shown only for a user-editable text block.
			printWizard.getModifyCommentButton().setVisible(_blocCourant instanceof ModifiableTextBlock);
		}
		else
			printWizard.getModifyCommentButton().setVisible(false);
		repaint();
	}
	/** @see JPanel#paintComponent(Graphics) */
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		drawSheet((Graphics2D) g);
	}
	/** ActionListener du bouton 'Ajouter Commentaire'. */
	public void addComment()
	{
		Sequence<Page> listePages = printWizard.getPages();
		if (listePages.get(printWizard.getCurrentPageIndex()) instanceof ModifiablePage)
		{
			// soit : 1 document 'normal'
			
			// on montre la mini fenêtre d'ajout/modif de texte
			ModifiableTextBlock logoText = new ModifiableTextBlock("");
			new TextBlockModificationWizard(logoText);
			// The block is added only if the user typed non-blank text, so an empty or cancelled
			// entry adds nothing.
			if (!logoText.getText().trim().isEmpty())
				((ModifiablePage) listePages.get(printWizard.getCurrentPageIndex())).addBloc(logoText);
		}
	}
	/** ActionListener du bouton 'Supprimer Commentaire'. */
	public void removeComment(ModifiableTextBlock blocCourant)
	{
		((ModifiablePage) printWizard.getPages().get(printWizard.getCurrentPageIndex())).removeBloc(blocCourant);
	}
	
	public void setUseTransform(boolean transform)
	{
		_transform = transform;
	}
	/** Dessine la page courante. */
	private void drawSheet(Graphics2D g2)
	{
		// The scale is applied before the early return, so it is in effect for everything drawn
		// after this point.
		if (_transform)
			g2.transform(_at);
		
		if (printWizard.getTotalPageCount() == 0)
			return;
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		
		// The page receives its index and the total count, e.g. for page numbering.
		printWizard.getPages().get(printWizard.getCurrentPageIndex()).drawContent(g2, printWizard.getCurrentPageIndex(), printWizard.getTotalPageCount(), true);
	}
	public void setScale(double factor)
	{
		// Resets before scaling so that factors replace each other instead of accumulating.
		this._at.setToIdentity();
		this._at.scale(factor, factor);
	}
	/** Getter. */
	public Block getCurrentBlock()
	{
		return _blocCourant;
	}
	/** Setter. */
	public void setCurrentBlock(Block bloc)
	{
		this._blocCourant = bloc;
	}
}
