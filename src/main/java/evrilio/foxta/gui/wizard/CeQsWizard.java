/*
 * Lets the user edit three grouping values stored on a FondprofVariant, and shows the Cd and Ce Qs
 * coefficients computed from them and the variant's pile size. Each spinner change writes straight
 * into the variant and then calls updateResults, which refreshes both labels and the cd and ceqs
 * fields. These edits therefore stay in the variant even when the dialog is cancelled. Validating
 * copies the rounded ceqs into the spinner passed as caller, but only when all three values are
 * non-zero.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJLabel;
import evrilio.common.Resource;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.datapanel.VerticalStackPanel;

/**
 * Assistant saisie du Ce Qs
 */
public class CeQsWizard extends Wizard
{
    private final JButton sendButton;
    private final JSpinner fileCountSpinner;
    private final JSpinner pilePerFileCountSpinner;
    private final JSpinner entraxeSpinner;
    private final JLabel cdLabel;
    private final JLabel ceqsLabel;
    private final FondprofVariant variant;
    private double cd;
    /**
     * Last computed results. They are recomputed only when all three inputs are non-zero, and
     * otherwise keep their previous value.
     */
    private double ceqs;


    public CeQsWizard(final JSpinner caller, final FondprofVariant variant)
    {
        super(Resource.getLabel("assistant_ce_qs"), true);

        this.variant = variant;

        final JPanel panel = new VerticalStackPanel();
        // lignes

        // Nombre de files
        fileCountSpinner = GUIFactory.createSpinnerNum(variant.getCeQs_n(), 0, 1000, 1, 100, GUIFactory.INTEGER_FORMATTER);
        final PJLabel fileCountLabel = GUIFactory.createLabel("nombre_file", "nombre_file", null, new Dimension(150, 30));
        panel.add(GUIFactory.createPanel(fileCountLabel, fileCountSpinner));

        // Nombre de pieux par file
        pilePerFileCountSpinner = GUIFactory.createSpinnerNum(variant.getCeQs_m(), 0, 1000, 1, 100, GUIFactory.INTEGER_FORMATTER);
        final PJLabel pilePerFIleCountLabel = GUIFactory.createLabel("nombre_pieux_par_file", "nombre_pieux_par_file", null, new Dimension(150,
                30));
        panel.add(GUIFactory.createPanel(pilePerFIleCountLabel, pilePerFileCountSpinner));

        // Ecartement pieux
        entraxeSpinner = GUIFactory.createSpinnerNum(variant.getCeQs_e(), 0, 1000, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        final PJLabel entraxeLabel = GUIFactory.createLabel("entraxe_pieux_m", "entraxe_pieux_m", null, new Dimension(150, 30));
        panel.add(GUIFactory.createPanel(entraxeLabel, entraxeSpinner));

        // Cd et Ce Qs
        cdLabel = new JLabel();
        ceqsLabel = new JLabel();
        panel.add(Box.createVerticalStrut(20));
        panel.add(GUIFactory.createPanel(Box.createHorizontalStrut(100), cdLabel, Box.createHorizontalStrut(20), ceqsLabel));
        panel.add(Box.createVerticalStrut(20));

        // Called once before the listeners are attached, so the labels show results for the
        // variant's stored values as soon as the window opens.
        updateResults();

        fileCountSpinner.addChangeListener(event -> {
            variant.setCeQs_n((Double) fileCountSpinner.getValue());
            updateResults();
        });

        pilePerFileCountSpinner.addChangeListener(event -> {
            variant.setCeQs_m((Double) pilePerFileCountSpinner.getValue());
            updateResults();
        });

        entraxeSpinner.addChangeListener(event -> {
            variant.setCeQs_e((Double) entraxeSpinner.getValue());
            updateResults();
        });


        // Boutons
        sendButton = new JButton(Resource.getLabel("valider"));
        sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));
        final JButton cancelButton = new JButton(Resource.getLabel("annuler"));

        sendButton.addActionListener(event -> {
            // Writes the rounded Ce Qs back into the spinner that opened the wizard; this happens
            // only on validation, and only when a result is shown.
            if (variant.getCeQs_n() != 0 && variant.getCeQs_m() != 0 && variant.getCeQs_e() != 0)
            {
                caller.setValue(ceqs); // retour de la valeur
            }
            dispose();
        });

        cancelButton.addActionListener(event -> dispose());

        panel.add(GUIFactory.createPanel(Box.createRigidArea(new Dimension(110, 24)), Box.createRigidArea(new Dimension(110, 24)), sendButton,
                cancelButton));

        this.setContentPane(panel);
        this.setPreferredSize(new Dimension(400, 230));
        this.pack();
        this.setResizable(false);
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setLocationRelativeTo(this.getParent());
        this.setVisible(true);
    }


    private void updateResults()
    {
        // A zero count or spacing shows dashes instead, since 1.0 / m or 1.0 / n would divide by
        // zero. In that case cd and ceqs keep their earlier values, which is why the validate
        // handler tests the same condition.
        if (variant.getCeQs_n() == 0 || variant.getCeQs_m() == 0 || variant.getCeQs_e() == 0)
        {
            cdLabel.setText("<html>" + "C<sub>d</sub> = " + "-" + "</html>");
            ceqsLabel.setText("<html>" + "Ce<sub>qs</sub> = " + "-" + "</html>");
        }
        else
        {
            double d;
            // d is an equivalent diameter: a non-circular pile uses the diameter of a circle with
            // the same perimeter, so a perimeter of 2 m gives 2 / π ≈ 0.637 m.
            if (variant.getPile().isCircular())
            {
                d = variant.getPileDiameter();
            }
            else
            {
                d = variant.getPilePerimeter() / Math.PI;
            }
            // Example: e = 1 m and d = 0.5 m give cd = 1 - 0.25 × 3 = 0.25. With m = 3 and n = 2
            // the bracket is 2 - 1/3 - 1/2 ≈ 1.167, so ceqs ≈ 0.708. A spacing of exactly three
            // diameters gives cd = 0 and ceqs = 1.
            cd = 1 - 0.25 * (1 + (variant.getCeQs_e() / d));
            ceqs = 1 - cd * (2 - (1.0 / variant.getCeQs_m()) - (1.0 / variant.getCeQs_n()));

            // A spacing above three diameters makes cd negative and pushes ceqs above 1, so ceqs
            // is capped at 1.
            if (ceqs > 1)
            {
                ceqs = 1;
            }
            // Rounded to three decimals here so the value written back to the caller matches the
            // label; cd keeps full precision and is rounded only for display.
            ceqs = Math.round(ceqs * 1000.0) / 1000.0;

            cdLabel.setText("<html>" + "C<sub>d</sub> = " + (Math.round(cd * 1000.0) / 1000.0) + "</html>");
            ceqsLabel.setText("<html>" + "Ce<sub>qs</sub> = " + ceqs + "</html>");
        }
    }
}
