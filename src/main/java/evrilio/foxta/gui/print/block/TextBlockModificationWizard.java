/*
 * Shows a dialog that edits the text of a ModifiableTextBlock. It has one text field, filled with
 * the current text and fully selected, and OK, cancel and delete buttons. Enter and OK write the
 * field's text back through setText. Escape and cancel close the dialog without changing anything.
 * Delete writes an empty string. Each of these paths ends with dispose. The constructor builds the
 * layout and ends by making the dialog visible, so creating the object is enough to show it.
 */
package evrilio.foxta.gui.print.block;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.gui.print.PrintWizard;
import evrilio.foxta.gui.wizard.Wizard;

public class TextBlockModificationWizard extends Wizard{
    private final JTextField textField;
    private final ModifiableTextBlock blocTexteModifiable;

    public TextBlockModificationWizard(ModifiableTextBlock blocTexteModifiable) {
        super(PrintWizard.getPrintWizard(), Resource.getLabel("assistant_modification_bloc_texte"), true);
        this.blocTexteModifiable = blocTexteModifiable;
        textField = new JTextField(this.blocTexteModifiable.getText());
        // Selecting all the text means the first keystroke replaces the existing text instead of
        // appending to it.
        textField.selectAll();
        // Keys are handled on release. Enter commits exactly as the OK button does, and Escape
        // discards exactly as cancel does.
        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // The outer instance's field is named explicitly to reach the block from
                    // inside the anonymous listener.
                    TextBlockModificationWizard.this.blocTexteModifiable.setText(textField.getText());
                    dispose();
                }
            }
        });
        final JPanel saisieTextePanel = new JPanel(new GridLayout(1,1));
        saisieTextePanel.add(textField);
        saisieTextePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        final JButton okButton = GUIFactory.createButton("valider_btn");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                TextBlockModificationWizard.this.blocTexteModifiable.setText(textField.getText());
                dispose();
            }
        });
        final JButton cancelButton = GUIFactory.createButton("annuler_bouton");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                dispose();
            }
        });
        final JButton deleteButton = GUIFactory.createButton("supprimer_bouton");
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Delete stores an empty string rather than closing without a change. What an
                // empty text means is decided by ModifiableTextBlock.setText.
                TextBlockModificationWizard.this.blocTexteModifiable.setText("");
                dispose();
            }
        });

        final JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(deleteButton);
        // The button row is fixed at 35 pixels high. Together with the 500 by 110 window size set
        // below, this leaves the rest for the padded text field.
        buttonPanel.setPreferredSize(new Dimension(500, 35));

        final JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(saisieTextePanel, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        setContentPane(contentPanel);
        setResizable(false);
        setSize(new Dimension(500, 110));
        // Closing the window from its frame disposes it, which has the same effect as cancel: the
        // text is left unchanged.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(PrintWizard.getPrintWizard());
        setVisible(true);
    }
}
