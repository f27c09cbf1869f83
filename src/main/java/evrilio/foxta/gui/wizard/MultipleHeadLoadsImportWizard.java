/*
 * A Swing import wizard lets the user pick a Groupie ".chg" result file from the current result
 * container, previews its T/M load pairs and calculation date, and returns the decoded file
 * together with a replace-or-add choice. The constructor builds a single module panel, fills it
 * from the current container and then makes the dialog visible. The panel's file analyzer pulls a
 * variant number, a family name and an axis out of each file name, and the qualifier turns those
 * into the label shown for the file. getWizardResult fills the result only when a file is selected
 * and the wizard was not cancelled, so an empty result means there is nothing to import.
 */
package evrilio.foxta.gui.wizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import evrilio.common.ListenableButtonGroup;
import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.common.result.ResultContainer;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.file.CHGDecoder;
import evrilio.foxta.file.Decoder;

public class MultipleHeadLoadsImportWizard extends ImportFromFileWizard {
    /**
     * Put into the wizard result from the radio button state, telling the caller whether the
     * file's loads replace or are added to the existing ones.
     */
    public enum MultipleHeadLoadsImportAction { REPLACE, ADD }

    private final MultipleHeadLoadsPanel multipleHeadLoadsPanel;
    private final String familyName;

    public MultipleHeadLoadsImportWizard(String familyName) {
        super(Resource.getLabel("titre_assistant_cas_charges_multiples"));
        this.familyName = familyName;

        multipleHeadLoadsPanel = new MultipleHeadLoadsPanel();
        addWizardContent(multipleHeadLoadsPanel);

        // The panel must already exist, because this call delegates to it; doing it before
        // setVisible means the list is populated when the dialog first appears.
        updateWizardFromCurrentResultContainer(getCurrentResultContainer());

        setVisible(true);
    }

    @Override
    public WizardResult getWizardResult() {
        WizardResult wizardResult = new WizardResult();
        // With no selection or after cancelling, the caller receives an empty WizardResult rather
        // than null.
        if (multipleHeadLoadsPanel.isValidForImport()) {
            multipleHeadLoadsPanel.fillWizardResult(wizardResult);
        }
        return wizardResult;
    }

    @Override
    protected void updateWizardFromCurrentResultContainer(ResultContainer resultContainer) {
        multipleHeadLoadsPanel.updateList(resultContainer);
        repaint();
    }

    protected class MultipleHeadLoadsPanel extends ModulePanel<Groupie, CHGDecoder> {
        private final JTextField groupieCalculationDateTextField;
        private final JScrollPane headLoadsListScrollPane;
        private final JList headLoadsList;
        private final JRadioButton replaceRadioButton;
        private final JRadioButton addRadioButton;

        protected MultipleHeadLoadsPanel() {
            // The analyzer and qualifier defined below decide which container files this panel
            // lists and how each one is labelled.
            super(MultipleHeadLoadsImportWizard.this, Groupie.getModule(), new GroupieFileAnalyzer(), new GroupieResultFileQualifier());

            JLabel dateLabel = new JLabel(Resource.getLabel("date_calcul"));
            getDataPanel().add(dateLabel, ImportFromFileWizard.createPanelConstraints(true, 0));
            groupieCalculationDateTextField = new JTextField("", 40);
            groupieCalculationDateTextField.setHorizontalAlignment(JTextField.LEFT);
            // The date field and the load list are display-only; updateComponents is what fills or
            // clears them.
            groupieCalculationDateTextField.setEnabled(false);
            getDataPanel().add(groupieCalculationDateTextField, ImportFromFileWizard.createPanelConstraints(false, 0));

            JLabel loadsLabel = new JLabel(Resource.getLabel("valeurs_t_m"));
            getDataPanel().add(loadsLabel, new SmartConstraints(0, 1, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
            headLoadsList = new JList();
            headLoadsList.setEnabled(false);
            headLoadsListScrollPane = new JScrollPane(headLoadsList);
            // The vertical weight of 12.0 lets the load list take most of any extra dialog height.
            getDataPanel().add(headLoadsListScrollPane, new SmartConstraints(0, 2, 3, 1).setWeight(1.0, 12.0).setInsets(5).setFill(GridBagConstraints.BOTH));

            replaceRadioButton = new JRadioButton(Resource.getLabel("remplacer_deformee"));
            getDataPanel().add(replaceRadioButton, new SmartConstraints(0, 3, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
            addRadioButton = new JRadioButton(Resource.getLabel("ajouter_deformee"));
            getDataPanel().add(addRadioButton, new SmartConstraints(0, 4, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
            // Struts in row 5 hold the columns at a minimum width even when the preview is empty.
            getDataPanel().add(Box.createHorizontalStrut(90), new SmartConstraints(0, 5).setInsets(5).setFill(GridBagConstraints.BOTH));
            getDataPanel().add(Box.createHorizontalStrut(210), new SmartConstraints(1, 5, 2, 1).setInsets(5).setFill(GridBagConstraints.BOTH));

            // Grouping makes the two choices exclusive; ADD is preselected, so ADD is returned
            // unless the user picks replace.
            ListenableButtonGroup buttonGroup = new ListenableButtonGroup(new ActionListener[0]);
            buttonGroup.add(replaceRadioButton);
            buttonGroup.add(addRadioButton);
            addRadioButton.setSelected(true);
        }

        @Override
        protected boolean isValidForImport() {
            return !isSelectionEmpty() && !MultipleHeadLoadsImportWizard.this.isCancelled();
        }

        @Override
        protected void fillWizardResult(WizardResult wizardResult) {
            // The decoder is rebuilt from the selected file name, so the file is read again here;
            // if that read fails, null is what gets put.
            wizardResult.put(getDecoderFromFileName(getSelectedResultFile().getFileName(), true));
            wizardResult.put(getMultipleHeadLoadsImportAction());
        }

        @Override
        protected void updateComponents(CHGDecoder decoder) {
            // A null decoder, which getDecoderFromFileName returns on IOException, clears the
            // preview and disables OK so nothing unreadable can be confirmed.
            if (decoder == null) {
                headLoadsList.setListData(new Object[0]);
                headLoadsListScrollPane.revalidate();
                groupieCalculationDateTextField.setText("");
                MultipleHeadLoadsImportWizard.this.setOkButtonEnabled(false);
            }
            else {
                // Each row shows load i as "T / M"; for example T 3.5 and M 12 give "3.5 / 12".
                String[] data = new String[decoder.getLoadsCount()];
                for (int i=0; i<data.length; i++) {
                    data[i] = decoder.getT(i)+" / "+decoder.getM(i);
                }
                headLoadsList.setListData(data);
                headLoadsListScrollPane.revalidate();
                groupieCalculationDateTextField.setText(Decoder.getPrettyDateFormat(decoder.getCalculationDate()));
                MultipleHeadLoadsImportWizard.this.setOkButtonEnabled(true);
            }
        }

        @Override
        protected CHGDecoder getDecoderFromFileName(String resultFileName, boolean fullDecode) {
            try {
                // Opens the named file from the current container on each call; any IOException,
                // from opening or from the decoder constructor, yields null.
                return new CHGDecoder(MultipleHeadLoadsImportWizard.this.getCurrentResultContainer().getFileInputStream(resultFileName));
            }
            catch (IOException ioe) {
                return null;
            }
        }

        /**
         * Any state other than replace being selected maps to ADD.
         */
        private MultipleHeadLoadsImportAction getMultipleHeadLoadsImportAction() {
            if (replaceRadioButton.isSelected()) {
                return MultipleHeadLoadsImportAction.REPLACE;
            }
            else {
                return MultipleHeadLoadsImportAction.ADD;
            }
        }
    }

    private static class GroupieResultFileQualifier implements ResultFileQualifier {
        @Override
        public String getQualifyingString(ImportResultFile importResultFile) {
            GroupieFileAnalyzer fileAnalyzer = (GroupieFileAnalyzer) importResultFile.getModulePanel().getFileAnalyzer();
            // Builds "<varianted thing> <variant> (<famille label> <FAMILY> <axis label>)"; an
            // axis of "x" or "y" picks the matching resource label, and anything else, including
            // the "-" returned for an unparsable name, shows "?".
            return importResultFile.getModulePanel().getModule().getVariantedThing()+" "+importResultFile.getVariantNumber()+" ("
                   +Resource.getLabel("famille")+" "+fileAnalyzer.getFamilyName(importResultFile.getFileName())+" "
                   +(fileAnalyzer.getAxis(importResultFile.getFileName()).equals("x") ? Resource.getLabel("selon_ox") : (fileAnalyzer.getAxis(importResultFile.getFileName()).equals("y") ? Resource.getLabel("selon_oy") : "?"))+")";
        }
    }

    private static class GroupieFileAnalyzer implements FileAnalyzer {
        @Override
        public boolean acceptFileName(String fileName) {
            // Both checks are case-sensitive, so a name ending in ".CHG" is not listed.
            return fileName.startsWith(Groupie.getModule().getModuleBigram()) && fileName.endsWith(".chg");
        }

        @Override
        public int getVariantNumber(String fileName) {
            try {
                // The variant is the text between the first dot and the next underscore: for
                // "ab.3_fam_x.chg", dot 2 and underscore 4 give substring(3,4) = "3". A missing
                // underscore makes substring throw, and non-digits make parseInt throw, so both
                // return -1.
                int dotIndex = fileName.indexOf(".");
                return Integer.parseInt(fileName.substring(dotIndex+1, fileName.indexOf("_", dotIndex+1)));
            }
            catch (Exception e) {
                return -1;
            }
        }

        public String getFamilyName(String fileName) {
            try {
                // The family is the text between the first and last underscore, upper-cased:
                // "ab.3_fam_x.chg" gives substring(5,8) = "fam", returned as "FAM". With fewer
                // than two underscores the bounds are invalid, substring throws, and "-" is
                // returned.
                return fileName.substring(fileName.indexOf("_")+1, fileName.lastIndexOf("_")).toUpperCase();
            }
            catch (Exception e) {
                return "-";
            }
        }

        public String getAxis(String fileName) {
            try {
                int lastDotIndex = fileName.lastIndexOf(".");
                // The axis is the single character just before the last dot: for "ab.3_fam_x.chg"
                // that is "x". With no dot, or a dot at index 0, the start index is negative, so
                // "-" is returned.
                return fileName.substring(lastDotIndex-1, lastDotIndex);
            }
            catch (Exception e) {
                return "-";
            }
        }
    }
}
