package evrilio.foxta.gui.datapanel;

import ch.randelshofer.quaqua.colorchooser.ColorWheelChooser;

import contrib.ch.randelshofer.quaqua.colorchooser.CrayonsChooser;
import contrib.ch.randelshofer.quaqua.colorchooser.SwatchesChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.table.TableCellEditor;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;

/**
 * Editeur (au sens d'édition) de couleur pour les curseurs tokens.
 *
 */
public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    /** la couleur actuelle (à ne pas oublier lorsqu'on configure une classe) */
    private Color currentColor;

    /** le bouton qui lance la sélection de la couleur à proprement parler */
    private final JButton button;

    /** action command of the button. */
    protected static final String EDIT = "edit";

    /** index of the last edited row. */
    private int lastEditedRow = -1; // Par précaution

    /** contains last edition dialog. */
    private JDialog lastDialog;

    /** contains last color chooser. */
    private JColorChooser lastColorChooser;

    /**
     * Nouvelle instance de l'éditeur de {@code Color} pour le curseur token.
     * <p>
     * Il s'agit en fait d'un JButton particulier, qui détermine la couleur du
     * curseur par appui sur le bouton, via une boîte de dialogue. L'éditeur
     * doit aussi redonner la couleur du token.
     *
     */
    public ColorEditor() {
        // The button is the editor itself; the color is chosen in a modal dialog opened on click.
        button = new JButton();
        button.setActionCommand(EDIT);
        button.addActionListener(this);
        button.setBorderPainted(false);

    }

    /**
     * Run the edition.
     *
     * @param event the event
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        if (event.getActionCommand().equals(EDIT)) {
            // Make the renderer reappear.
            button.setBackground(currentColor);
            // Set up the dialog that the button brings up.
            lastColorChooser = new JColorChooser(currentColor);
            lastColorChooser
                    .setChooserPanels(new AbstractColorChooserPanel[]{
                            new ColorWheelChooser(), new CrayonsChooser(),
                            new SwatchesChooser()});

            // The dialog is modal, so setVisible blocks until OK or Cancel, which both end the
            // edit.
            lastDialog = JColorChooser.createDialog(MainFrame.getMainFrame(),
                    Resource.getLabel("choisissez_couleur"), true, lastColorChooser,
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent event) {
                            lastDialog.dispose();
                            // Only OK keeps the new color; Cancel stops editing with the color
                            // received from the table.
                            currentColor = lastColorChooser.getColor();
                            fireEditingStopped();
                        }
                    }, new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent event) {
                            lastDialog.dispose();
                            fireEditingStopped();
                        }
                    });

            // Fixed size so the three chooser panels fit.
            lastDialog.setSize(576, 612);
            lastDialog.setLocationRelativeTo(MainFrame.getMainFrame());
            lastDialog.setVisible(true);
        } else {
            // FIXME : Pourquoi cette portion de code ? Il n'y a aucun ActionListener ailleurs sur ce bouton...
            Common.getLogger().debug("La nouvelle couleur est " + currentColor.toString());
        }

    }

    @Override
    public Object getCellEditorValue() {
        // Returns the table's original value when the dialog was cancelled.
        return currentColor;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int lastEditedRow,
                                                 int column) {
        currentColor = (Color) value;
        // The parameter named lastEditedRow is the table row being edited, kept for
        // getLastEditedRow; it stays -1 until a first edit.
        this.lastEditedRow = lastEditedRow;
        return button;
    }

    public int getLastEditedRow() {
        return lastEditedRow;
    }
}
