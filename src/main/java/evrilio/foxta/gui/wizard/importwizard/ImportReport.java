/*
 * Collects the messages produced during an import so the wizard can ask whether any were raised
 * and read them back as an array.
 */
package evrilio.foxta.gui.wizard.importwizard;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class ImportReport
{
    private final List2<ImportMessage> importMessages = new SmartList<ImportMessage>();

    public void addImportMessage(ImportMessage importMessage)
    {
        importMessages.add(importMessage);
    }

    public boolean hasImportMessages()
    {
        return !importMessages.isEmpty();
    }

    public ImportMessage[] getImportMessages()
    {
        return importMessages.toArray(new ImportMessage[importMessages.size()]);
    }
}
