/*
 * Reads a whole text file into one string and passes it, with the worker and a localized title, to
 * the base wizard.
 */
package evrilio.foxta.gui.wizard.importwizard;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import evrilio.common.Resource;

public class TXTImportWizard<N> extends AbstractImportWizard<N>
{
    public TXTImportWizard(ImportWorker<N> worker, File file)
    {
        super(worker, getTXTContent(file), Resource.getLabel("assistant_importation_fichier_txt"));
    }

    private static String getTXTContent(File file)
    {
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String content = "";
            String line;
            while((line = br.readLine()) != null) {
                // Every line gets "\n" whatever its original line ending was, so CRLF becomes LF
                // and a trailing newline is always added.
                content += line + "\n";
            }
            return content;
        } catch (IOException e) {
            // If the file cannot be read, the wizard starts with empty content and no exception is
            // raised.
            return "";
        }

    }
}
