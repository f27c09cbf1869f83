/*
 * Startup dialog that lets the user create a project, open an existing one or have the last
 * project opened automatically. Three radio buttons in a group each rebuild a single-selection
 * list of Actionnable rows through updateDialog. The OK button, or a double-click without Ctrl,
 * runs the action of the selected row. SpecialAction rows delegate to an ActionType constant and
 * FileAction rows open one of the recent files; every successful action disposes the dialog and
 * sets option 12 on the main frame.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.LoggedDialog;
import evrilio.common.LoggedFrame;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.SmartListCellRenderer;

/**
 * Boîte de dialogue utilisée lorsque FOXTA est lancé sans fichier correspondant à passer en argument.
 */

public class ProjectLoader extends LoggedDialog {

    private final JRadioButton jrbCreer;
    private final JRadioButton jrbOuvrir;
    private final JRadioButton jrbOuvrirAuto;
    private final JList jlFichiers;
    private final JButton jbOk;
    private final JButton jbAnnuler;
    /**
     * Its length picks the radio button selected at startup, and each element becomes one
     * FileAction row while "open existing" is selected.
     */
    private final File[] recentlyOpenedFiles;

    /**
     * Construit la boîte de dialogue à afficher au démarrage de FOXTA, si aucun fichier correspondant n'a été passé en
     * paramètre.
     *
     * @param parent               fenêtre parente
     * @param recentlyOpenedFiles  fichiers récemment ouverts par Foxta
     */
    ProjectLoader(final LoggedFrame parent, final File[] recentlyOpenedFiles) {
        super(parent, Resource.getLabel("ouvrir_creer_projet"), true);
        // Assigned before any updateDialog call, because that method iterates this array.
        this.recentlyOpenedFiles = recentlyOpenedFiles;

        setLayout(new BorderLayout());

        // The list must exist before the radio buttons are clicked and updateDialog runs, since
        // updateDialog fills and selects it.
        jlFichiers = new JList();
        jlFichiers.setMinimumSize(new Dimension(400, 100));
        jlFichiers.setBorder(BorderFactory.createLoweredBevelBorder());
        jlFichiers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jlFichiers.setVisibleRowCount(-1);
        // Labels longer than 70 characters keep their first and last 35 characters around "...",
        // with the full text as tooltip. A 100-character path becomes 35 + 3 + 35 = 73 characters;
        // other labels get a null tooltip so that a reused label does not keep a stale one.
        jlFichiers.setCellRenderer(new SmartListCellRenderer<Actionnable>(jlFichiers.getCellRenderer()) {
            protected void getListCellComponent(final JList jlList2, final JLabel jLabel, final Actionnable value,
                                                final int index, final boolean isSelected, final boolean cellHasFocus) {
                final String stringToCompress = jLabel.getText();
                if (stringToCompress != null) {
                    final int length = stringToCompress.length();
                    if (length > 70) {
                        try {
                            jLabel.setText(stringToCompress.substring(0, 35) +
                                    "..." + stringToCompress.substring(length - 35, length));
                            jLabel.setToolTipText(stringToCompress);
                        } catch (Exception e) {
                            jLabel.setToolTipText(null);
                        }
                    } else {
                        jLabel.setToolTipText(null);
                    }
                } else {
                    jLabel.setToolTipText(null);
                }
            }
        });
        final JScrollPane jspFichiers = new JScrollPane(jlFichiers);
        jspFichiers.setPreferredSize(new Dimension(450, 150));
        jspFichiers.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jspFichiers.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        final JPanel jspFichiers2 = new JPanel();
        jspFichiers2.add(jspFichiers);
        jlFichiers.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent event) {
                // updateDialog always selects row 0, so the selection is empty only after the user
                // clears it, such as by Ctrl-clicking the selected row; a single click then
                // selects the first row again.
                if (event.getClickCount() == 1 && jlFichiers.getSelectedIndex() == -1) {
                    jlFichiers.setSelectedIndex(0);
                }
                // Double-click with Ctrl held is ignored; otherwise it behaves like the OK button
                // on the selected row.
                if (event.getClickCount() == 2 && (event.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) == 0) {
                    ((Actionnable) jlFichiers.getSelectedValue()).action();
                }
            }
        });

        jrbCreer = new JRadioButton(Resource.getLabel("nouveau_projet"));
        jrbOuvrir = new JRadioButton(Resource.getLabel("projet_existant"));
        jrbOuvrirAuto = new JRadioButton(Resource.getLabel("dernier_projet_ouvert"));
        // The group keeps the three options mutually exclusive, and its listener rebuilds the list
        // on every selection change.
        final ListenableButtonGroup buttonGroup = new ListenableButtonGroup();
        buttonGroup.add(jrbCreer);
        buttonGroup.add(jrbOuvrir);
        buttonGroup.add(jrbOuvrirAuto);
        buttonGroup.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                updateDialog();
            }
        });
        // With no recent files the dialog starts on "new project", otherwise on "open existing" so
        // that the recent files are listed at once.
        if (recentlyOpenedFiles.length == 0) {
            jrbCreer.doClick();
        } else {
            jrbOuvrir.doClick();
        }
        final JPanel jpOptions = new JPanel(new BorderLayout());
        jpOptions.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("border_title_ouvrir")));
        jpOptions.add(jrbCreer, BorderLayout.NORTH);
        jpOptions.add(jrbOuvrir, BorderLayout.CENTER);
        jpOptions.add(jrbOuvrirAuto, BorderLayout.SOUTH);

        final Dimension jbDimension = new Dimension(70, 20);
        jbOk = GUIFactory.createButton("btn_ok", null, null, jbDimension);
        jbAnnuler = GUIFactory.createButton("btn_annuler", null, null, jbDimension);
        final JPanel jpBoutons = new JPanel();
        jpBoutons.add(jbOk);
        jpBoutons.add(jbAnnuler);
        // OK runs whatever row is selected, which is row 0 unless the user chose another.
        jbOk.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                ((Actionnable) jlFichiers.getSelectedValue()).action();
            }
        });
        jbAnnuler.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                // Cancel only disposes the dialog, so no ActionType runs and option 12 is left
                // unchanged.
                dispose();
            }
        });

        add(jpOptions, BorderLayout.NORTH);
        add(jspFichiers2, BorderLayout.CENTER);
        add(jpBoutons, BorderLayout.SOUTH);

        // Rebuilds the list to match the selected option before pack computes the dialog size.
        updateDialog();
        // pack comes before setLocationRelativeTo so the dialog is centred on the parent using its
        // final size; setVisible comes last so the dialog is shown fully built.
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setVisible(true);
    }

    /**
     * Met à jour le contenu de la boîte de dialogue en fonction de l'action sélectionnée.
     */
    private void updateDialog() {
        // Builds one SpecialAction for the selected option, followed, only for "open existing", by
        // one FileAction per recent file in array order. With two recent files the list has three
        // rows, row 0 being the "open a file" action.
        final List2<Actionnable> list = (List2<Actionnable>) new SmartList<Actionnable>();
        if (jrbCreer.isSelected()) {
            list.add(new SpecialAction(ActionType.NEW_FILE));
        } else if (jrbOuvrir.isSelected()) {
            list.add(new SpecialAction(ActionType.OPEN_EXISTING_FILE));
            for (final File file : recentlyOpenedFiles) {
                list.add(new FileAction(file));
            }
        } else if (jrbOuvrirAuto.isSelected()) {
            list.add(new SpecialAction(ActionType.AUTOMATICALLY_OPEN_FILE));
        }
        jlFichiers.setListData(list.toArray());
        // Selecting row 0 gives OK and double-click a non-null row right after each rebuild.
        jlFichiers.setSelectedIndex(0);
    }

    /**
     * Types d'action spéciales proposées dans la liste.
     */
    private enum ActionType {

        /**
         * Each constant supplies both the action run from the list and the label shown for its
         * row.
         */
        NEW_FILE {
            public void action(final ProjectLoader projectLoader) {
                // The new project is created before the dialog is disposed; option 12 is set false
                // afterwards, as for every manual choice.
                MainFrame.getMainFrame().nouveau();
                projectLoader.dispose();
                MainFrame.getMainFrame().setOption(12, false);
            }

            public String toString() {
                return Resource.getLabel("liste_nouveau_fichier");
            }
        },
        OPEN_EXISTING_FILE {
            public void action(final ProjectLoader projectLoader) {
                // The file chooser is shown while the dialog still exists; the dialog is disposed
                // whatever the outcome of the choice.
                MainFrame.getMainFrame().choisirFichierOuvrir();
                projectLoader.dispose();
                MainFrame.getMainFrame().setOption(12, false);
            }

            public String toString() {
                return Resource.getLabel("liste_ouvrir_fichier");
            }
        },
        AUTOMATICALLY_OPEN_FILE {
            public void action(final ProjectLoader projectLoader) {
                // Disposes the dialog and sets option 12 to true, opening no file itself.
                projectLoader.dispose();
                MainFrame.getMainFrame().setOption(12, true);
            }

            public String toString() {
                return Resource.getLabel("liste_ouvrir_automatiquement_fichier");
            }
        };

        /**
         * Abstract so that every constant must define its own behaviour and label.
         */
        public abstract void action(final ProjectLoader projectLoader);

        public abstract String toString();
    }

    /**
     * Common type of all list rows; each row's toString supplies the text the renderer shows.
     */
    private interface Actionnable {
        void action();
    }

    /**
     * Binds an ActionType to the enclosing dialog, which the enum constants cannot reach
     * themselves, and shows the constant's label.
     */
    private class SpecialAction implements Actionnable {

        private final ActionType actionType;

        private SpecialAction(final ActionType actionType) {
            this.actionType = actionType;
        }

        public void action() {
            actionType.action(ProjectLoader.this);
        }

        public String toString() {
            return actionType.toString();
        }
    }

    private class FileAction implements Actionnable {

        private final File file;

        private FileAction(final File file) {
            this.file = file;
        }

        public void action() {
            // Existence is checked when the row is activated; a missing file leaves the dialog
            // open and only shows an error message.
            if (file.exists()) {
                // The dialog is disposed and option 12 set false before the file is opened.
                ProjectLoader.this.dispose();
                MainFrame.getMainFrame().setOption(12, false);
                MainFrame.getMainFrame().ouvrir(file);
            } else {
                JOptionPane.showMessageDialog(ProjectLoader.this, Resource.getLabel("fichier_existe_pas"),
                        Resource.getLabel("fichier_inexistant"), JOptionPane.ERROR_MESSAGE);
            }
        }

        public String toString() {
            // Checked at every call, so a file that has disappeared is drawn struck through, using
            // the HTML that Swing labels render.
            if (file.exists()) {
                return file.toString();
            } else {
                return "<html>" + "<strike>" + file.toString() + "</strike>" + "</html>";
            }
        }
    }
}
