package evrilio.foxta.gui.print.page;

import java.awt.Graphics2D;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.TitleBlock;

/**
 * A {@code DataPage} represents any page whose content consists of any textual data.
 * @see CurvePage
 */
public class DataPage extends AbstractPage implements ModifiablePage {

    private final List2<Block> _blocs;

    /**
     * Creates a new DataPage.
     *
     * @param blocs The list of blocks to be drawn on this page.
     */
    public DataPage(List2<Block> blocs) {
        this(blocs, true, Resource.getLabel("donnees"));
    }

    /**
     * Creates a new DataPage.
     *
     * @param blocks The data blocks to be drawn on this page.
     */
    public DataPage(Block[] blocks) {
        this(new SmartList<Block>(blocks), false, Resource.getLabel("donnees"));
    }

    public DataPage(List2<Block> blocs, String titre, boolean mainTitleExists) {
        this(blocs, mainTitleExists, titre);
    }

    private DataPage(List2<Block> blocs, boolean mainTitleExists, String titre) {
        super();
        // Copies the given list, so adding the title or later blocks does not change the caller's
        // list.
        _blocs = new SmartList<>(blocs);
        if (mainTitleExists) {
            // Titre
            _blocs.add(0, new TitleBlock(titre, false, 30));
        }

        // Blocks that no longer fit vertically go to a second column
        int posy = 5;
        boolean second_pass = false;
        for (Block tb : _blocs) {
            // The column height limit is 963 for orientation 1 and 650 otherwise; this class
            // always returns 0, so 650 applies.
            if ((posy + tb.getHeight()) > (getOrientation() == 1
                                          ? 963
                                          : 650)) {
                second_pass = true;
                // The second column starts 35 lower when a main title exists, keeping it level
                // with the first block under the title.
                posy = 5 + (mainTitleExists ? 35 : 0);
            }
            // Second column x is 380 for orientation 1 and 560 otherwise; the first column sits at
            // x = 40.
            tb.setX(second_pass ? getOrientation() == 1 ? 380 : 560
                                : 40);
            tb.setY(35 + posy);
            // Blocks are stacked with a 5-unit gap; for example a 20-high block at posy 5 moves
            // posy to 30.
            posy += 5 + tb.getHeight();
        }
    }

    /** {@inheritDoc} */
    @Override
    public Block getBlocUnder(int x, int y) {
        for (int i = 0; i < _blocs.size(); i++) {
            if (_blocs.get(i).contains(x,  y)) {
                return _blocs.get(i);
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected void draw(Graphics2D g) {
        // Draw texts
        for (Block block : _blocs) {
            block.dessineBloc(g);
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
        return 0;
    }

}
