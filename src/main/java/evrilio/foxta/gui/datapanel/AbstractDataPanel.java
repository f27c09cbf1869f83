package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;

/**
 * Abstract class that centralizes most of common data panel features.
 *
 */
public abstract class AbstractDataPanel<V extends Variant<V>> extends JPanel implements DataPanel<V> {

    /** Label "Titre". */
    protected final JLabel jlTitre;
    /** Panel name. */
    protected String title;
    /** Variante associée au panneau de données. */
    protected final V variant;

    /**
     * Constructor.
     *
     * @param title   the panel name (see {@link #getTitle()})
     * @param variant the variant edited by the panel
     */
    protected AbstractDataPanel(String title, V variant) {
        super();
        this.variant = variant;
        this.title = title;
        // -------------------- Construction du panel -------------------- //
        // Label "Titre"
        jlTitre = new JLabel(title);
        // Fixed 20-point font for the title whatever the look and feel sets.
        jlTitre.setFont(new Font("Tahoma", Font.PLAIN, 20));
        jlTitre.setHorizontalAlignment(SwingConstants.CENTER);
        jlTitre.setHorizontalTextPosition(SwingConstants.CENTER);
        jlTitre.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        // -------------------- Construction du panel -------------------- //
        setLayout(new BorderLayout());
        // Panel supérieur
        JPanel panelTop = new JPanel(new BorderLayout());
        panelTop.add(jlTitre, BorderLayout.CENTER);
        // The title sits in the north area; addCentralPanel fills the center area.
        add(panelTop, BorderLayout.NORTH);
    }

    @Override
    public V getVariant() {
        return variant;
    }

    @Override
    public void notifyInputPanel() {
        // Order matters: the input panel icons, then the frame and its title, then the redraw, so
        // the graph reflects the edited variant.
        MainFrame.getMainFrame().getInputPanel().updateIconsAndTooltips();
        MainFrame.getMainFrame().updateMainFrame();
        MainFrame.getMainFrame().updateTitle();
        // refresh the graphical panel
        MainFrame.getMainFrame().getGraphicalPanel().updateAll();
    }

    /**
     * Sets panel name.
     *
     * @param title new panel name
     */
    protected void setTitle(String title) {
        // The field and the label are kept in step; assigning title directly leaves the displayed
        // label stale.
        this.title = title;
        jlTitre.setText(this.title);
    }

    @Override
    public String getTitle() {
        return this.title;
    }


    /**
     * Add panel to template panel in a box layout vertical center section.
     *
     * @param panel central panel
     */
    protected void addCentralPanel(JPanel panel) {
        // The given panel's own layout is replaced by a vertical box.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        add(panel, BorderLayout.CENTER);
    }
}
