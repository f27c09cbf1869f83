/*
 * Lets the user pick a Tasplaq result file from the current result container and previews it
 * before import. Choosing a file builds a combined decoder that opens the TSO file and its sibling
 * INF file. updateComponents reads the reference cotation, layers, loads and calculation points
 * from the TSO side and the calculation date from the INF side, and it enables OK only when a
 * decoder exists. On confirmation, getWizardResult puts the selected result file into a
 * WizardResult unless nothing is selected or the wizard was cancelled. The variant decides which
 * soil table model supplies column names and formatters for the layer list.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.io.IOException;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.common.Tools;
import evrilio.common.result.ResultContainer;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqResultManager;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.AlternativeTSODecoder;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.file.INFDecoder;
import evrilio.foxta.gui.tablemodel.TasseldoSoilTableModel;

public class TasseldoWizard extends ImportFromFileWizard {

    private final TasseldoVariant variant;
    private final TasplaqPanel tasplaqPanel;

    /**
     * Pairs the decoder for a TSO file with the decoder for the INF file of the same base name,
     * both read from the current result container.
     */
    public class AlternativeTSOINFDecoder extends Decoder
        implements ComboDecoder<AlternativeTSODecoder, INFDecoder> {

        private final AlternativeTSODecoder alternativeTSODecoder;
        private final INFDecoder infDecoder;

        public AlternativeTSOINFDecoder(String fileName, boolean fileExists) throws IOException {
            alternativeTSODecoder =
                new AlternativeTSODecoder(TasseldoWizard.this.getCurrentResultContainer().getFileInputStream(fileName));
            // The INF name is derived by cutting off as many trailing characters as the TSO
            // extension has and appending the INF extension, so fileName must end with the TSO
            // extension; a name shorter than that extension throws
            // StringIndexOutOfBoundsException.
            infDecoder = new INFDecoder(TasseldoWizard.this.getCurrentResultContainer().getFileInputStream(fileName
                    .substring(0, fileName.length() - TasplaqResultManager.TSO.getExtension().length())
                    + TasplaqResultManager.INF.getExtension()));
        }

        @Override
        public AlternativeTSODecoder getPrimaryDecoder() {
            return alternativeTSODecoder;
        }

        @Override
        public INFDecoder getSecondaryDecoder() {
            return infDecoder;
        }
    }


    public TasseldoWizard(TasseldoVariant variant) {
        super(Resource.getLabel("titre_assistant_tasseldo"));
        // variant and tasplaqPanel are assigned before updateWizardFromCurrentResultContainer
        // runs, since that path dereferences the panel and the panel's updateComponents reads
        // variant.
        this.variant = variant;
        tasplaqPanel = new TasplaqPanel();
        addWizardContent(tasplaqPanel);
        updateWizardFromCurrentResultContainer(getCurrentResultContainer());
        setVisible(true);
    }


    @Override
    public WizardResult getWizardResult() {
        WizardResult result = new WizardResult();
        // When no file is selected or the wizard was cancelled, the result stays empty, so a
        // caller's get returns null.
        if (tasplaqPanel.isValidForImport()) {
            tasplaqPanel.fillWizardResult(result);
        }
        return result;
    }

    @Override
    protected void updateWizardFromCurrentResultContainer(ResultContainer resultContainer) {
        tasplaqPanel.updateList(resultContainer);
        repaint();
    }


    protected class TasplaqPanel
        extends ModulePanel<Tasplaq, AlternativeTSOINFDecoder> {

        private final JTextField calculationDateTextField;
        private final JTextArea projectInformationsTextArea;
        private final JScrollPane projectInformationsScrollPane;

        protected TasplaqPanel() {
            super(TasseldoWizard.this, Tasplaq.getModule(), new StandardFileAnalyzer(
                Tasplaq.getModule().getModuleBigram(), TasplaqResultManager.TSO.getExtension()));
            JLabel label = new JLabel(Resource.getLabel("date_calcul"));
            getDataPanel().add(label, createPanelConstraints(true, 0));
            calculationDateTextField = new JTextField("", 40);
            calculationDateTextField.setHorizontalAlignment(JTextField.LEFT);
            // The field is disabled because it only displays the calculation date read from the
            // INF file.
            calculationDateTextField.setEnabled(false);
            getDataPanel().add(calculationDateTextField, createPanelConstraints(false, 0));
            JLabel projectInformationsLabel = new JLabel(Resource.getLabel("informations_projet_tasplaq"));
            projectInformationsTextArea = new JTextArea();
            projectInformationsTextArea.setEditable(false);
            projectInformationsTextArea.setFocusable(false);
            projectInformationsScrollPane = new JScrollPane(projectInformationsTextArea);
            // The minimum size keeps the summary area at least 320 by 350 pixels inside the data
            // panel's layout.
            projectInformationsScrollPane.setMinimumSize(new Dimension(320, 350));

            getDataPanel()
                .add(projectInformationsLabel,
                    new SmartConstraints(0, 1, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
            getDataPanel()
                .add(projectInformationsScrollPane,
                    new SmartConstraints(0, 2, 3, 4).setInsets(5).setFill(GridBagConstraints.BOTH));
            getDataPanel().add(Box.createHorizontalStrut(90),
                new SmartConstraints(0, 3).setInsets(5)
                    .setFill(GridBagConstraints.BOTH));
            getDataPanel().add(Box.createHorizontalStrut(210),
                new SmartConstraints(1, 3, 2, 1).setInsets(5)
                    .setFill(GridBagConstraints.BOTH));
        }

        @Override
        protected boolean isValidForImport() {
            // Requires both a selection and a wizard that was not cancelled; getWizardResult fills
            // the result only when this holds.
            return !isSelectionEmpty() && !TasseldoWizard.this.isCancelled();
        }

        @Override
        protected void fillWizardResult(WizardResult result) {
            result.put(getSelectedResultFile());
        }

        @Override
        protected void updateComponents(AlternativeTSOINFDecoder de) {
            // A null decoder, which getDecoderFromFileName returns when opening either file fails,
            // clears the preview and disables the OK button.
            if (de == null) {
                projectInformationsTextArea.setText("");
                calculationDateTextField.setText("");
                TasseldoWizard.this.setOkButtonEnabled(false);
            } else {
                String infoText = Resource.getLabel("type_calcul") + " : \n";
                // Each formatted value has its own try block, so a ParseException replaces only
                // that value with # and the rest of the summary is still built.
                try {
                    infoText +=
                        Resource.getLabel("cote_de_reference") + " : "
                            + GUIFactory.DECIMAL_FORMATTER_00.valueToString(de.getPrimaryDecoder()
                                .getReferenceCotation())
                            + "\n";
                } catch (ParseException e) {
                    infoText += Resource.getLabel("cote_de_reference") + " : #\n";
                }
                infoText += Resource.getLabel("nb_couches_sol") + " : " + de.getPrimaryDecoder().getSoilLayersCount()
                    + "\n";

                // A fresh model for the variant supplies the column 3 and 4 headers and their
                // formatters, so the preview labels and formats base cotation and Young modulus
                // the same way the soil table does.
                TasseldoSoilTableModel tasseldoSoilTableModel = new TasseldoSoilTableModel(variant);
                String summaryColumnName = tasseldoSoilTableModel.getColumnName(3);
                String youngModulusColumnName = tasseldoSoilTableModel.getColumnName(4);
                // Adds one indented line per soil layer, e.g. two layers give two lines of the
                // form "    - header=value header=value".
                for (int i = 0; i < de.getPrimaryDecoder().getSoilLayersCount(); i++) {
                    try {
                        infoText +=
                            "    - " + Tools.convertToPretty(summaryColumnName) + "="
                                + tasseldoSoilTableModel.getFormatterFor(summaryColumnName).valueToString(
                                    de.getPrimaryDecoder().getSoilLayer(i).getBaseCotation())
                                + " " + Tools.convertToPretty(youngModulusColumnName) + "="
                                + tasseldoSoilTableModel.getFormatterFor(youngModulusColumnName).valueToString(
                                    de.getPrimaryDecoder().getSoilLayer(i).getYoungModulus())
                                + "\n";
                    } catch (ParseException e) {
                        infoText += "    - " + Tools.convertToPretty(summaryColumnName) + "=# "
                            + Tools.convertToPretty(youngModulusColumnName) + "=#\n";
                    }
                }
                infoText += Resource.getLabel("nb_charges") + " : " + de.getPrimaryDecoder().getLoadsCount() + "\n";
                infoText += Resource.getLabel("nb_points_calcul") + " : "
                    + de.getPrimaryDecoder().getCalculationPointsCount() + "\n";
                projectInformationsTextArea.setText(infoText);
                // The calculation date comes from the INF decoder, while every other value in the
                // preview comes from the TSO decoder.
                calculationDateTextField.setText(Decoder.getPrettyDateFormat(de.getSecondaryDecoder()
                    .getCalculationDate()));
                TasseldoWizard.this.setOkButtonEnabled(true);
            }
            // Revalidation lets the layout recompute sizes after the text changes.
            projectInformationsScrollPane.revalidate();
            getDataPanel().revalidate();
        }

        @Override
        protected AlternativeTSOINFDecoder getDecoderFromFileName(String fileName, boolean fileExists) {
            // An IOException from opening either file becomes null, the case updateComponents
            // treats as having no decoder.
            try {
                return new AlternativeTSOINFDecoder(fileName, fileExists);
            } catch (IOException e) {
                return null;
            }
        }

    }

}
