/*
 * Modal dialog that shows a pile calculation variant's formula text beside a table of its
 * coefficients. The variant's calculation framework and whether the pile is in compression or
 * traction select the formula label, and the framework alone selects which coefficient table model
 * is used. The constructor builds the dialog, sizes it and shows it, so creating one is enough to
 * display it.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableCellRenderer;

import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.tablemodel.FondprofCoefTableModel1;
import evrilio.foxta.gui.tablemodel.FondprofCoefTableModel2;

public class FondprofDetailDialog extends LoggedDialog {

    public FondprofDetailDialog(final FondprofVariant variant) {
        super(MainFrame.getMainFrame(), Resource.getLabel("details"), true);

        final JPanel contentPane = new JPanel(new BorderLayout());
        setContentPane(contentPane);

        final JLabel formulaJLabel;

        // The EC7_NEW framework uses its own formula labels; any other framework falls back to the
        // plain EC7 labels.
        if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
            formulaJLabel = new JLabel(variant.getPile().isEnCompression() ? Resource.getLabel("formules_ec7_new_compression")
                    : Resource.getLabel("formules_ec7_new_traction"));

        } else {
            formulaJLabel = new JLabel(variant.getPile().isEnCompression() ? Resource.getLabel("formules_ec7_compression")
                    : Resource.getLabel("formules_ec7_traction"));
        }

        // Tableau des coefficients
        final ReadOnlyDirectTableModel coefTableModel = variant.getCadreCalcul() == CadreCalcul.EC7_NEW
                ? new FondprofCoefTableModel2(variant) : new FondprofCoefTableModel1(variant);
        // Double cells are formatted by the renderer, which looks up each column's formatter by
        // name in this same model. String cells get a plain default renderer.
        final XTable coefTableJXTable = new XTable(coefTableModel);
        final ColumnedFormattedRenderer formattedRenderer = new ColumnedFormattedRenderer(coefTableModel);
        formattedRenderer.setAlignement(0);
        coefTableJXTable.setDefaultRenderer(Double.class, formattedRenderer);
        coefTableJXTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer());

        final JPanel formulaAndCoefPanel = new JPanel(new BorderLayout(20, 0));
        formulaAndCoefPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        formulaAndCoefPanel.add(formulaJLabel, BorderLayout.WEST);
        formulaAndCoefPanel.add(new JScrollPane(coefTableJXTable), BorderLayout.CENTER);
        contentPane.add(formulaAndCoefPanel, BorderLayout.CENTER);

        final JPanel buttonsPanel = new JPanel();
        final JButton closeButton = new JButton(Resource.getLabel("fermer"));
        // The close button and the window close box both dispose the dialog.
        closeButton.addActionListener(press -> dispose());
        buttonsPanel.add(closeButton);
        contentPane.add(buttonsPanel, BorderLayout.SOUTH);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(600, 350);
        setResizable(false);

        setLocationRelativeTo(MainFrame.getMainFrame());
        // Because the dialog is modal, this call returns only after the dialog is closed.
        setVisible(true);
    }
}
