package evrilio.foxta.gui.print.page;

import java.awt.Graphics2D;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.block.TitleBlock;

/**
 * A {@code CurvePage} represents a page whose content mainly consists of one or more graphs.
 * @see DataPage
 */
public class CurvePage extends AbstractPage implements ModifiablePage {

    /**
     * Each graph block is repositioned and rescaled in the constructor, so the list passed in is
     * shared, not copied.
     */
    private final List2<PictureBlock> _imgs; // Les graphes (Blocs images)
    private final String _titre;
    private final List2<Block> _blocs; // Les autres blocs (titre)

    /**
     * Creates a new CurvePage.
     *
     * @param titre The title of the page.
     * @param imgs The images containing the graphs to be displayed on this page.
     * @param format The page format (1 image, 2x images, 3x images, 4x images per page)
     */
    public CurvePage(String titre, List2<PictureBlock> imgs, Format format) {
        // Defaults the title size to 28 points.
        this(titre, imgs, format, 28);
    }

    /**
     * Creates a new CurvePage.
     *
     * @param titre The title of the page.
     * @param imgs The images containing the graphs to be displayed on this page.
     * @param format The page format (1 image, 2x images, 3x images, 4x images per page)
     * @param titleSize The title size (in points)
     */
    public CurvePage(String titre, List2<PictureBlock> imgs, Format format, int titleSize) {
        super();
        // A null title falls back to the "courbes" label; a non-null title is used as a resource
        // key if one is defined, otherwise as literal text.
        if (titre != null) {
            if (Resource.isDefined(titre)) {
                _titre = Resource.getLabel(titre);
            } else {
                _titre = titre;
            }
        } else {
            _titre = Resource.getLabel("courbes");
        }
        _imgs = imgs;
        // Stays 1x1 for any format not handled below, so images are scaled to a single unit.
        int largeurImage = 1;
        int hauteurImage = 1;
        if (format == Format.UNE_IMAGE) {
            // The 30 and 130 margins leave room for the side offsets and the title band above the
            // graphs.
            largeurImage = AbstractPage.PRINTABLE_WIDTH_LANDSCAPE - 30;
            hauteurImage = AbstractPage.PRINTABLE_HEIGHT_LANDSCAPE - 130;
        } else if (format == Format.DEUX_EN_LONG) {
            // The printable width is split evenly, so two graphs sit side by side at full height.
            largeurImage = (AbstractPage.PRINTABLE_WIDTH_LANDSCAPE  - 30) / 2;
            hauteurImage = AbstractPage.PRINTABLE_HEIGHT_LANDSCAPE - 130;
        } else if (format == Format.TROIS_EN_LONG) {
            largeurImage = (AbstractPage.PRINTABLE_WIDTH_LANDSCAPE  - 30) / 3;
            hauteurImage = AbstractPage.PRINTABLE_HEIGHT_LANDSCAPE - 130;
        } else if (format == Format.QUATRE_EN_LONG) {
            largeurImage = (AbstractPage.PRINTABLE_WIDTH_LANDSCAPE  - 30) / 4;
            hauteurImage = AbstractPage.PRINTABLE_HEIGHT_LANDSCAPE - 130;
        }
        // Graphs are laid left to right from x = 45; each next x is the previous x plus the scaled
        // width actually reported by the block.
        int posx = 45;
        // Images beyond what the format expects are still placed in the same row and may run past
        // the page edge.
        for (int i = 0; i < _imgs.size(); i++) {
            _imgs.get(i).setScale(largeurImage, hauteurImage);
            _imgs.get(i).setX(posx);
            // Y = 85 puts the graphs below the title placed at y = 40.
            _imgs.get(i).setY(85);
            posx += _imgs.get(i).getWidth();
        }
        _blocs = new SmartList<>();
        TitleBlock titleBlock = new TitleBlock(_titre, false, titleSize);
        titleBlock.setX(40);
        titleBlock.setY(40);
        _blocs.add(titleBlock);
    }

    /** {@inheritDoc} */
    @Override
    public Block getBlocUnder(int x, int y) {
        // Title and added blocks are tested before graphs, so a text block overlapping a graph
        // wins the hit test.
        for (int i = 0; i < _blocs.size(); i++) {
            if (_blocs.get(i).contains(x,  y)) {
                return _blocs.get(i);
            }
        }
        for (int i = 0; i < _imgs.size(); i++) {
            if (_imgs.get(i).contains(x,  y)) {
                return _imgs.get(i);
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected void draw(Graphics2D g) {
        // Draw images
        for (int i = 0; i < _imgs.size(); i++) {
            // Images are drawn first so that text blocks paint over them.
            _imgs.get(i).dessineBloc(g);
        }
        // Draw texts
        for (int i = 0; i < _blocs.size(); i++) {
            _blocs.get(i).dessineBloc(g);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void addBloc(Block bloc) {
        _blocs.add(bloc);
    }

    /** {@inheritDoc} */
    @Override
    public void removeBloc(Block bloc) {
        _blocs.remove(bloc);
    }

    /** {@inheritDoc} */
    @Override
    public int getOrientation() {
        // Always 0, the same orientation value used by the landscape layout in DataPage.
        return 0;
    }

}
