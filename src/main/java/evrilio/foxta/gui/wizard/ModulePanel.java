package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.SmartListCellRenderer;
import evrilio.common.result.ResultContainer;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.file.Decoder;

/**
 * Contient le contenu qui s'affiche dans chaque onglet de l'assistant. Hérite
 * de JPanel. Si resultFileQualifier est renseigné, il est utilisé pour afficher
 * le texte identifiant chaque fichier de résultat de la liste. Le contenu du
 * JPanel est le suivant :
 * <ul>
 * <li>ResultFileList : liste des fichiers analysables par cet onglet,</li>
 * <li>{@link #dataPanel}.</li>
 * </ul>
 *
 *@param <M> doit hériter de {@link Module}
 *@param <D> doit hériter de {@link Decoder}
 */
public abstract class ModulePanel<M extends Module, D extends Decoder> extends JPanel {
    /**
     * Assistant parent
     */
    private final ImportFromFileWizard parentWizard;
    /**
     * Module lié à cet onglet
     */
    private final M module;
    /**
     * Analyseur de fichier lié à cet onglet
     */
    private final FileAnalyzer fileAnalyzer;
    /**
     * Qualificateur de fichier lié à cet onglet
     */
    private final ResultFileQualifier resultFileQualifier;
    /**
     * Panneau des données
     */
    private final JPanel dataPanel;
    /**
     * Holds ImportResultFile values. The list is raw, so getSelectedResultFile casts them.
     */
    private final JList resultFileList;
    private final JScrollPane resultFileListScrollPane;
    /**
     * Largeur de la zone de texte pour les paramètres des modules
     */
    public static final int MODULES_TEXT_FIELD_WIDTH = 40;

    /**
     * Constructeur.
     *
     * @param parentWizard    assistant parent
     * @param module          module lié
     * @param fileAnalyzer    analyseur de fichier lié
     */
    public ModulePanel(ImportFromFileWizard parentWizard, M module, FileAnalyzer fileAnalyzer) {
        this(parentWizard, module, fileAnalyzer, null);
    }

    /**
     * Constructeur.
     *
     * @param parentWizard         assistant parent
     * @param module               module lié
     * @param fileAnalyzer         analyseur de fichier lié
     * @param resultFileQualifier  si non null, le qualificateur lié
     */
    public ModulePanel(ImportFromFileWizard parentWizard, M module, FileAnalyzer fileAnalyzer, ResultFileQualifier resultFileQualifier) {
        super(new BorderLayout());

        this.parentWizard = parentWizard;
        this.module = module;
        this.fileAnalyzer = fileAnalyzer;
        this.resultFileQualifier = resultFileQualifier;

        dataPanel = new JPanel(new GridBagLayout());
        add(dataPanel, BorderLayout.CENTER);

        resultFileList = new JList();
        // Single selection means at most one result file drives the data panel at a time.
        resultFileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        resultFileList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events fired while a selection is still being adjusted are ignored,
                // so the decoder is built once per final selection.
                if (!e.getValueIsAdjusting()) {
                    if (getSelectedResultFile() != null) {
                        // ask is false here, so a plain selection change decodes without the
                        // interactive option. A null decoder clears the panel and keeps OK
                        // disabled.
                        D d = getDecoderFromFileName(getSelectedResultFile().getFileName(), false);
                        updateComponents(d);
                        // OK is enabled only when the file decodes and the subclass reports valid
                        // import data.
                        parentWizard.setOkButtonEnabled(d != null && isValidForImport());
                    } else {
                        updateComponents(null);
                        parentWizard.setOkButtonEnabled(false);
                    }

                    // The subclass rebuilds dataPanel's contents, so the panel must be validated
                    // and repainted explicitly.
                    dataPanel.validate();
                    dataPanel.repaint();
                }
            }
        });
        // A fixed cell width of 250 sets the width of the west-side list regardless of how
        // long the file labels are.
        resultFileList.setFixedCellWidth(250);
        if (resultFileQualifier != null) {
            /*
             * Le qualificateur fournit le texte affiché pour chaque fichier de la liste.
             */
            resultFileList.setCellRenderer(new SmartListCellRenderer<ImportResultFile>(resultFileList.getCellRenderer()) {
                @Override
                protected void getListCellComponent(JList list, JLabel label, ImportResultFile value, int index, boolean isSelected, boolean cellHasFocus) {
                    // Only the label text is replaced. Selection and focus colors still come from
                    // the wrapped default renderer.
                    label.setText(ModulePanel.this.resultFileQualifier.getQualifyingString(value));
                }
            });
        }
        resultFileListScrollPane = new JScrollPane(resultFileList);
        add(resultFileListScrollPane, BorderLayout.WEST);
    }

    /**
     * Accesseur.
     *
     * @return fichier analysable sélectionné par l'utilisateur
     */
    public ImportResultFile getSelectedResultFile() {
        return (ImportResultFile) resultFileList.getSelectedValue();
    }

    /**
     * @return true si aucun fichier analysable n'est sélectionné par l'utilisateur
     */
    public boolean isSelectionEmpty() {
        return resultFileList.isSelectionEmpty();
    }

    /**
     * Fonction à implémenter dans la classe fille.
     *
     * @return vrai si cet onglet contient des données valides pour l'import,
     *            faux sinon
     */
    protected abstract boolean isValidForImport();

    /**
     * Accesseur.
     *
     * @return le panneau des données
     */
    public JPanel getDataPanel() {
        return dataPanel;
    }

    /**
     * Accesseur.
     *
     * @return l'analyseur de fichier lié
     */
    public FileAnalyzer getFileAnalyzer() {
        return fileAnalyzer;
    }

    /**
     * Met à jour la liste des fichiers analysables.
     *
     * @param resultContainer  si non null, ce sont ses fichiers de résultats
     *                         qui sont parcourus pour savoir s'ils sont
     *                         analysables pour le module lié à cet onglet
     */
    public void updateList(ResultContainer resultContainer) {
        // The data panel is cleared before the list is rebuilt, so no data from the previous
        // selection survives.
        updateComponents(null);
        List2<ImportResultFile> l = new SmartList<ImportResultFile>();
        // A null container gives an empty list. Only names accepted by the file analyzer are kept.
        if (resultContainer != null) {
            for (String fn : resultContainer.getAllFileNames()) {
                if (fileAnalyzer.acceptFileName(fn)) {
                    l.add(constructResultFileFromFile(fn));
                }
            }
        }

        // trie
        Collections.sort(l);

        // actualisation de l'affichage
        resultFileList.setSelectedIndex(-1);
        resultFileList.setListData(l.toArray());
        resultFileListScrollPane.revalidate();
        repaint();
    }

    /**
     * Remplit le résultat de l'assistant, à implémenter dans la classe fille.
     *
     * @param wir  le descripteur de résultats à remplir
     */
    protected abstract void fillWizardResult(WizardResult wir);

    /**
     * Construit le descripteur du fichier de résultat spécifié.
     *
     * @param fileName  le chemin vers le fichier
     *
     * @return le descripteur de fichier construit
     */
    public ImportResultFile constructResultFileFromFile(String fileName) {
        return new ImportResultFile(parentWizard, fileName, module, getFileAnalyzer(), this);
    }

    /**
     * @return le module lié à cet onglet
     */
    public M getModule() {
        return module;
    }

    /**
     * Retourne le décodeur associé au fichier spécifié.
     *
     * @param fileName  le chemin vers le fichier
     * @param ask       option transmise par l'appelant
     *
     * @return le décodeur du fichier, ou null
     */
    protected abstract D getDecoderFromFileName(String fileName, boolean ask);

    /**
     * Actualise le panneau des données en fonction du décodeur spécifié.
     *
     * @param d  si non null, ses données sont affichées dans le panneau des données
     */
    protected abstract void updateComponents(D d);
}
