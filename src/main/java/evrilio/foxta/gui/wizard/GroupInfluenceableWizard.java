/*
 * Shows a dialog for editing the group effect coefficients of a set of objects in a table, with a
 * checkbox that turns the study's group influence on or off. The checkbox writes its flag into the
 * variant as soon as it is clicked, and enables or disables the table and its button panel to
 * match. A reset button sets all eight coefficients of every object back to 1.0 after
 * confirmation. There is no apply step: the close button only disposes the dialog.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evrilio.common.Resource;
import evrilio.foxta.business.GroupInfluenceable;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.SmartCellEditor;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.GroupInfluenceableTableModel;

/**
 * Assistant d'edition des coefficients d'effet de groupe pour le calcul d'un groupe de pieux
 */
public class GroupInfluenceableWizard extends Wizard {

    /**
     * Study holding the group influence flag.
     */
    private final GroupieVariant variant;
    /**
     * Objects shown as table rows and reset by the reset button.
     */
    private final GroupInfluenceable[] groupInfluenceables;
    private final JCheckBox enabledCheckBox;
    private final JPanel mainPanel;
    private final XTable table;
    private final ARMIEButtonsPanel buttons;

    /**
     * Constructeur
     *
     * @param variant             etude en cours
     * @param groupInfluenceables parametres a editer via l'assistant
     */
    public GroupInfluenceableWizard(GroupieVariant variant, GroupInfluenceable[] groupInfluenceables) {
        // Delegates with -1, which selects the first row.
        this(variant, groupInfluenceables, -1);
    }

    /**
     * Constructeur
     *
     * @param variant             etude en cours
     * @param groupInfluenceables parametres a editer via l'assistant
     * @param row                 ligne a selectionner dans le tableau. Valeur negative : premiere ligne selectionnee
     */
    public GroupInfluenceableWizard(GroupieVariant variant, GroupInfluenceable[] groupInfluenceables, int row) {
        super(Resource.getLabel("assistant_effet_groupe"));

        this.variant = variant;
        this.groupInfluenceables = groupInfluenceables;

        mainPanel = new JPanel(new BorderLayout());
        setContentPane(mainPanel);

        // Starts from the study's current flag; the table and the buttons below take their initial
        // enabled state from it.
        enabledCheckBox = new JCheckBox(Resource.getLabel("influence_groupe_activee"), variant.isGroupInfluenceEnabled());
        enabledCheckBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        enabledCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The flag is written at once, so it stays changed even if the dialog is closed
                // right afterwards.
                GroupInfluenceableWizard.this.variant.setGroupInfluenceEnabled(enabledCheckBox.isSelected());
                // table and buttons are assigned later in the constructor; this listener can only
                // run once the dialog is shown, after both are set.
                table.setEnabled(enabledCheckBox.isSelected());
                buttons.setEnabled(enabledCheckBox.isSelected());
            }
        });
        mainPanel.add(enabledCheckBox, BorderLayout.NORTH);

        GroupInfluenceableTableModel model = new GroupInfluenceableTableModel(groupInfluenceables);

        table = new XTable(model);
        table.setEnabled(enabledCheckBox.isSelected());
        // A negative row selects row 0, a row inside the array selects that row, and a row equal
        // to or beyond the array length leaves nothing selected.
        if (row > -1) {
            if (row < groupInfluenceables.length) {
                table.getSelectionModel().setSelectionInterval(row, row);
            }
        } else {
            table.getSelectionModel().setSelectionInterval(0, 0);
        }

        table.setDefaultRenderer(String.class, new FoxtaRenderer(JLabel.LEFT));
        // Double cells use a renderer that is given the model and are edited with SmartCellEditor;
        // String cells are left-aligned.
        table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
        table.setDefaultEditor(Double.class, new SmartCellEditor());

        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel tableButtonsPanel = new JPanel(new BorderLayout());
        buttons = new ARMIEButtonsPanel(0, false, true, false, false);
        buttons.setEnabled(enabledCheckBox.isSelected());
        buttons.setTable(table, Resource.getLabel("table2"));
        // The modify-table action opens AdvancedTableEditor on this table, with the main frame as
        // owner.
        buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                new AdvancedTableEditor(MainFrame.getMainFrame(), table, null);
            }
        });
        tableButtonsPanel.add(buttons, BorderLayout.EAST);
        tablePanel.add(tableButtonsPanel, BorderLayout.SOUTH);
        mainPanel.add(tablePanel, BorderLayout.CENTER);

        JPanel footerPanel = new JPanel();
        mainPanel.add(footerPanel, BorderLayout.SOUTH);

        JButton resetButton = new JButton(Resource.getLabel("reinitialiser_valeurs"));
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Any answer but Yes leaves the values untouched.
                if (JOptionPane.showConfirmDialog(GroupInfluenceableWizard.this, Resource.getLabel("reinitialiser_sur"), Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    return;
                }
                // Sets each object's eight coefficients to 1.0. The repaint and revalidate
                // afterwards make the table show the new values.
                for (GroupInfluenceable influenceable : GroupInfluenceableWizard.this.groupInfluenceables) {
                    influenceable.setEffgpe1(1.0);
                    influenceable.setEffgpe2(1.0);
                    influenceable.setEffgpe3(1.0);
                    influenceable.setEffgpe4(1.0);
                    influenceable.setEffgpe5(1.0);
                    influenceable.setEffgpe6(1.0);
                    influenceable.setEffgpe7(1.0);
                    influenceable.setEffgpe8(1.0);
                }
                table.repaint();
                table.revalidate();
            }
        });
        footerPanel.add(resetButton);

        JButton closeButton = new JButton(Resource.getLabel("fermer"));
        closeButton.setFont(closeButton.getFont().deriveFont(Font.BOLD));
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                dispose();
            }
        });
        footerPanel.add(closeButton);

        setSize(700, 480);
        setLocationRelativeTo(MainFrame.getMainFrame());
        setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setVisible(true);
    }
}
