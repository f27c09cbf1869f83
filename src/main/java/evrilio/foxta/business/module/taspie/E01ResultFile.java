/*
 * Builds the name of a variant's E01 results exchange file. In the temp directory or container,
 * the stem is the module bigram plus "." plus the variant serial. Elsewhere it is the project
 * name, the bigram in brackets and the variant's index. In both cases the last two characters of
 * the stem are removed before ".E01" is appended.
 */
package evrilio.foxta.business.module.taspie;

import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.StorageLocation;
import evrilio.foxta.gui.MainFrame;

/**
 * E01 results file
 */
public class E01ResultFile implements ExchangeFile<TaspieVariant> {

    public String getName(StorageLocation location, TaspieVariant variant) {
        if (location == StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER) {
            String moduleName = variant.getEnclosingModule().getModuleBigram() + "." + variant.getSerial();
            return moduleName.substring(0, moduleName.length() - 2) + ".E01";
        } else {
            String moduleVariantName = MainFrame.getMainFrame().getProject().getName() + "["
                    + variant.getEnclosingModule().getModuleBigram() + "]-"
                    + variant.getEnclosingModule().getVariantIndex(variant);
            return moduleVariantName.substring(0, moduleVariantName.length() - 2) + ".E01";
        }
    }

    /**
     * The file is not required to exist, and the cleanup flag does not protect it from deletion.
     */
    public boolean isAlwaysPresent() {
        return false;
    }

    public boolean isNotToBeDeleted() {
        return false;
    }

    public String getExtension() {
        return ".E01";
    }
}
