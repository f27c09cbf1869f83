/*
 * Shows a dialog where the user picks a soil type and enters Em, then sees the K0 and epsilon0
 * values fixed for that soil type's class. A transfer button writes the non-linear elastic law,
 * Em, K0 and epsilon0 into a chosen row of the given table. State is shared through local holders
 * captured by lambdas: refreshResults recomputes both values on each selection, and the transfer
 * reads the last computed ones. The close button saves Em and the soil type ordinal into the data
 * bank, and the constructor reads them back just before the dialog is shown.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilType;
import evrilio.foxta.gui.datapanel.VerticalStackPanel;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.StringNumber;

public class TasseldoNonLinearBehaviorWizard extends Wizard {

    public TasseldoNonLinearBehaviorWizard(final XTable table, final WizardDataBank dataBank) {
        super(Resource.getLabel("assistant_tasseldo_comportement_non_lineaire"), true);

        /* Initialize all elements and set listeners. */
        final JPanel rightPanel = new VerticalStackPanel();
        final int lineBegin = 200;

        // User Parameters
        final JPanel parametresUtilisateur = new VerticalStackPanel();
        rightPanel.add(parametresUtilisateur);
        parametresUtilisateur.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));

        final GUIFactory.PJComboBox<TasseldoSoilType> typeSolCombobox = GUIFactory
            .createComboBox(TasseldoSoilType._1, TasseldoSoilType._2, TasseldoSoilType._3, TasseldoSoilType._4,
                TasseldoSoilType._5, TasseldoSoilType._6, TasseldoSoilType._7);
        typeSolCombobox.setMaximumSize(new Dimension(1000, 20));
        parametresUtilisateur.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null,
            new Dimension(lineBegin, 30)), typeSolCombobox));

        final GUIFactory.PJSpinner emSpinner = GUIFactory.createSpinnerNum(0., 0., 1.e7, 1., 100,
            GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        parametresUtilisateur.add(createRowPanel(GUIFactory.createLabel("em_kpa", "em_kpa_header_tooltip", null,
            new Dimension(lineBegin, 30)), emSpinner));

        final JPanel resultats = new JPanel();
        // AtomicReference serves as a mutable holder the lambdas below can capture, since the
        // locals they use must be effectively final; the transfer reads whatever refreshResults
        // stored last rather than recomputing.
        final AtomicReference<Double> k0Value = new AtomicReference<>(0.);
        final AtomicReference<Double> epsilon0Value = new AtomicReference<>(0.);
        final JLabel k0 = new JLabel();
        k0.setHorizontalAlignment(SwingConstants.RIGHT);
        k0.setPreferredSize(new Dimension(100, 30));
        final JLabel epsilon0 = new JLabel();
        epsilon0.setHorizontalAlignment(SwingConstants.RIGHT);
        epsilon0.setPreferredSize(new Dimension(100, 30));
        final int ico_size_w = 65;
        final int begin_well = 10;
        resultats.setLayout(new BoxLayout(resultats, BoxLayout.PAGE_AXIS));
        rightPanel.add(resultats);
        resultats.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));
        resultats.add(createRowPanel(Box.createHorizontalStrut(begin_well), GUIFactory.createLabel("k0_header",
            "k0_header_tooltip", null, new Dimension(150, 30)), k0, Box.createHorizontalStrut(ico_size_w)));
        resultats.add(createRowPanel(Box.createHorizontalStrut(begin_well), GUIFactory.createLabel("espilon0_header",
            "espilon0_header_tooltip", null, new Dimension(150, 30)), epsilon0, Box.createHorizontalStrut(ico_size_w)));

        // Recomputes K0 and epsilon0 from the selected soil type and formats them into the labels;
        // if formatting throws, the labels keep their previous text while the holders already
        // contain the new values.
        final Runnable refreshResults = () -> {
            k0Value.set(getK0ForSoilType(typeSolCombobox.getSelectedItem2()));
            epsilon0Value.set(getEpsilon0ForSoilType(typeSolCombobox.getSelectedItem2()));
            try {
                k0.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(k0Value.get()));
                epsilon0.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(epsilon0Value.get()));
            } catch (ParseException ignored) {
            }
        };
        // Runs once so the labels show values for the initially selected soil type before any
        // selection event occurs.
        refreshResults.run();

        final Runnable updateInputsValuesInMemory = () -> {
            dataBank.addValue("emSpinner", ((Double) emSpinner.getValue()).doubleValue());
            // The soil type is stored as its enum ordinal and restored with values()[ordinal], so
            // reordering TasseldoSoilType constants would make a saved value restore a different
            // soil type.
            dataBank.addValue("typeSolCombobox", typeSolCombobox.getSelectedItem2().ordinal());
        };

        final Runnable updateComponentsFromMemory = () -> {
            try {
                // A ReferenceNotFoundException from the bank stops restoration at that point; if
                // the Em lookup throws, the soil type is not restored either, and both controls
                // keep their current values.
                emSpinner.setValue(dataBank.getDoubleValue("emSpinner"));
                typeSolCombobox.setSelectedItem2(TasseldoSoilType.values()[dataBank
                    .getIntegerValue("typeSolCombobox")]);
            } catch (ReferenceNotFoundException ignored) {
            }
        };

        // Listeners
        typeSolCombobox.addItemListener(e -> {
            // A selection change fires a DESELECTED event for the old item and a SELECTED event
            // for the new one; only the latter triggers a refresh, so results are computed once
            // per change.
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }
            refreshResults.run();
        });

        final JButton transferer = new JButton(Resource.getLabel("transferer"));
        transferer.setFont(transferer.getFont().deriveFont(Font.BOLD));
        final JButton fermer = new JButton(Resource.getLabel("fermer"));

        // Entries are built once, in table row order, as the one-based row number, " - " and that
        // row's column 1 value, e.g. row index 1 gives "2 - " plus its name, so the combo index
        // equals the table row index; rows added to the table later do not appear.
        final String[] couchesNames = new String[table.getModel().getRowCount()];

        for (int i = 0; i < table.getModel().getRowCount(); i++) {
            couchesNames[i] = "" + (i + 1) + " - " + table.getModel().getValueAt(i, 1);
        }

        final GUIFactory.PJComboBox<String> transfererVers = GUIFactory.createComboBox(couchesNames);
        transfererVers.setMaximumSize(new Dimension(1000, 20));
        resultats.add(GUIFactory.createPanel(GUIFactory.createLabel("transferer_vers", "transferer_vers", null,
            new Dimension(100, 30)), transfererVers, transferer));
        transferer.addActionListener(e -> {
            int row = transfererVers.getSelectedIndex();
            // -1 means nothing is selected, for example when the table had no rows when the dialog
            // was built.
            if (row == -1) {
                return;
            }
            // Columns 2, 6, 7 and 8 receive the law type, Em, K0 and epsilon0, each number wrapped
            // in a StringNumber; Em and epsilon0 use the scientific formatter, K0 uses
            // DECIMAL_FORMATTER_00.
            table.setValueAt(BehaviorLawType.NON_LINEAR_ELASTICAL, row, 2);
            table.setValueAt(new StringNumber(Tools.formatValue((Double) emSpinner.getValue(),
                GUIFactory.SCIENTIFIC_FORMATTER_00E00)), row, 6);
            table.setValueAt(new StringNumber(Tools.formatValue(k0Value.get(), GUIFactory.DECIMAL_FORMATTER_00)),
                row, 7);
            table.setValueAt(new StringNumber(Tools.formatValue(epsilon0Value.get(),
                GUIFactory.SCIENTIFIC_FORMATTER_00E00)), row, 8);
            table.repaint();
        });
        fermer.addActionListener(e -> {
            // Inputs are saved to the data bank before the dialog is disposed, so a later wizard
            // opened with the same bank restores them.
            updateInputsValuesInMemory.run();
            dispose();
        });

        /*
         * Add all elements to the panel.
         */
        rightPanel.add(GUIFactory.createPanel(Box.createRigidArea(new Dimension(110, 24)),
            Box.createRigidArea(new Dimension(110, 24)), fermer));
        setContentPane(rightPanel);
        setPreferredSize(new Dimension(600, 290));
        pack();
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        // Restoration runs after the listeners are attached and the layout is packed, just before
        // the dialog becomes visible.
        updateComponentsFromMemory.run();
        setVisible(true);
    }

    /**
     * Places the components left to right, in the given order, inside a left-aligned FlowLayout
     * row.
     */
    private JPanel createRowPanel(Component... components) {
        JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component component : components) {
            rowPanel.add(component);
        }
        return rowPanel;
    }

    /**
     * Maps each offered soil type to a soil class from 1 to 3. For example, _3 gives class 2,
     * which getK0Value turns into 4.5 and getEpsilon0Value into 0.008. A type not covered by the
     * switch gives 0.
     */
    private static int getSoilType(TasseldoSoilType tasseldoSoilType) {
        switch (tasseldoSoilType) {
            case _1:
                return 1;
            case _2:
                return 2;
            case _3:
                return 2;
            case _4:
                return 3;
            case _5:
                return 3;
            case _6:
                return 3;
            case _7:
                return 1;
        }
        return 0;
    }

    /**
     * Class 0, or any class outside 1 to 4, yields NaN instead of a coefficient.
     */
    private static double getK0Value(int soilType) {
        switch (soilType) {
            case 1:
                return 6.67;
            case 2:
                return 4.5;
            case 3:
                return 3.2;
            case 4:
                return 1.67;
        }
        return Double.NaN;
    }

    /**
     * Uses the same class numbering as getK0Value, and unmatched classes likewise give NaN.
     */
    private static double getEpsilon0Value(int soilType) {
        switch (soilType) {
            case 1:
                return 0.005;
            case 2:
                return 0.008;
            case 3:
                return 0.014;
            case 4:
                return 0.04;
        }
        return Double.NaN;
    }

    /**
     * Both lookups pass through the same getSoilType mapping, so the K0 and epsilon0 shown
     * together always belong to one soil class.
     */
    private static double getK0ForSoilType(final TasseldoSoilType tasseldoSoilType) {
        return getK0Value(getSoilType(tasseldoSoilType));
    }

    private static double getEpsilon0ForSoilType(final TasseldoSoilType tasseldoSoilType) {
        return getEpsilon0Value(getSoilType(tasseldoSoilType));
    }

}
