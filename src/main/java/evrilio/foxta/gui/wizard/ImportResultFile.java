package evrilio.foxta.gui.wizard;

import java.io.IOException;
import java.io.InputStream;

import evrilio.foxta.business.module.Module;

/**
 * <p>Représente un fichier de résultats.</p>
 */
public class ImportResultFile implements Comparable<ImportResultFile> {

    private final ModulePanel modulePanel;
    
    /**
     * <p>La wizard d'importation des données qui a permis de créer ce fichier
     * de résultats.</p>
     */
    private final ImportFromFileWizard importFromFileWizard;
    
    /**
     * <p>Le nom de ce fichier.</p>
     */
    private final String fileName;
    
    /**
     * <p>Le numéro de variante lié à ce fichier de résultats.</p>
     */
    private final int variantNumber;
    
    private final Module module;
    private final FileAnalyzer fileAnalyzer;
    
    /**
     * <p>Créé un nouveau <code>ImportResultFile</code> associé au nom du
     * fichier spécifié.</p>
     *
     * @param importFromFileWizard la wizard d'importation des données qui a
     *        permis de créer ce fichier de résultats.
     * @param fileName le nom du fichier.
     * @param module le module décrit par le fichier de résultats.
     * @param fileAnalyzer l'analyseur de fichiers.
     * @param modulePanel le panneau du module.
     */
    public ImportResultFile(
            ImportFromFileWizard importFromFileWizard, String fileName, Module module,
            FileAnalyzer fileAnalyzer, ModulePanel modulePanel
    ) {
        this.importFromFileWizard = importFromFileWizard;
        this.fileName = fileName;
        this.modulePanel = modulePanel;
        // The variant number is derived once from the file name, so sorting and display do not
        // depend on the analyzer afterwards.
        this.variantNumber = fileAnalyzer.getVariantNumber(fileName);
        this.module = module;
        this.fileAnalyzer = fileAnalyzer;
    }
    
    /**
     * <p>Retourne le nom de ce fichier.</p>
     *
     * @return le nom de ce fichier.
     */
    public String getFileName() {
        return fileName;
    }
    
    /**
     * <p>Retourne le numéro de la variante de ce fichier de résultats.</p>
     *
     * @return le numéro de la variante de ce fichier de résultats.
     */
    public int getVariantNumber() {
        return variantNumber;
    }
    
    /**
     * <p>Retourne le flux d'entrée de ce fichier ; fermer ce flux est à la
     * responsabilité de l'appelant.</p>
     *
     * @return le flux d'entrée de ce fichier.
     * @throws IOException si une erreur d'entrée/sortie se produit.
     */
    public InputStream getInputStream() throws IOException {
        // The stream comes from whichever container the wizard holds when this method is called,
        // not from the one used when this file was created.
        return importFromFileWizard.getCurrentResultContainer().getFileInputStream(fileName);
    }

    @Override
    public int compareTo(ImportResultFile rhs) {
        // Sorting orders result files by variant number only. Two files of the same variant
        // compare as equal.
        return Integer.compare(variantNumber, rhs.variantNumber);
    }

    @Override
    public String toString() {
        return module.getVariantedThing() + " \"" + getVariantIdentifier() + "\"";
    }
    
    /**
     * Falls back to the raw variant number when no variant of the module has that serial. If
     * several variants match, the last one found wins.
     */
    public String getVariantIdentifier() {
        String identifier = variantNumber + "";
        for (int i = 0; i < module.getVariantCount(); i++) {
            if (module.getVariantAt(i).getSerial() == variantNumber) {
                identifier = module.getVariantAt(i).getIdentifier();
            }
        }
        return identifier;
    }
    
    public ModulePanel getModulePanel () {
        return modulePanel;
    }
    
}
