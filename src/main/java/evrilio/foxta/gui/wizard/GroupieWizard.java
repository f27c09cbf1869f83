package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evrilio.common.Common;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.LoggedDialog;
import evrilio.common.MessagedThrowable;
import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.common.result.ResultContainer;
import evrilio.foxta.business.Family;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefResultManager;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieResultManager;
import evrilio.foxta.file.B03Decoder;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.file.INFDecoder;
import evrilio.foxta.file.PGRDecoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.NullTabPreviewPainter;

/**
 * An importation wizard for the Groupie module.
 */
public class GroupieWizard extends ImportFromFileWizard {
	
	/**
	 * The tabbed pane
	 */
	private final JTabbedPane modulesTabbedPane;
	
	/**
	 * The Taspie info panel
	 */
	private final TaspiePanel taspiePanel;
	
	/**
	 * The Piecoef info panel
	 */
	private final PiecoefPanel piecoefPanel;

	/**
	 * The destination pile rows...
	 */
	private int[] destinationRows;
	
	/**
	 * Creates a new Groupie Wizard. The result of the wizard holds either a {@link B03Decoder} instance, or a
	 * {@link PGRDecoder} instance with its axis destination, depending on the selected tab, followed by the
	 * destination pile rows.
	 */
	public GroupieWizard(int destinationRow) {
		super(Resource.getLabel("titre_assistant_groupie"));
		// Starts with the single row given by the caller; the destination chooser may later
		// replace it with several rows.
		destinationRows = new int[] { destinationRow };
		
		// tab panel:
		modulesTabbedPane = new JTabbedPane();
		modulesTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
		modulesTabbedPane.addChangeListener(new TabbedPaneChangeListener(this));
		addWizardContent(modulesTabbedPane);
		taspiePanel = new TaspiePanel();
		modulesTabbedPane.addTab(Resource.getLabel("importer_depuis_taspie"), taspiePanel);
		piecoefPanel = new PiecoefPanel();
		modulesTabbedPane.addTab(Resource.getLabel("importer_depuis_piecoef"), piecoefPanel);
		
		// button to change destination...
		final JButton changeDestinationButton = new JButton(Resource.getLabel("changer_destination"));
		changeDestinationButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The chooser is modal and shows itself from its own constructor, so this call
				// blocks until it is closed.
				new SelectionChooser();
			}
		});
		buttonPanel.add(Box.createHorizontalStrut(50));
		buttonPanel.add(changeDestinationButton);
		
		// initial update and visible:
		updateWizardFromCurrentResultContainer(getCurrentResultContainer());
		// Must stay last: every field used by the listeners and by getWizardResult has to be
		// assigned before the wizard becomes visible.
		setVisible(true);
	}

	@Override
	public WizardResult getWizardResult() {
		WizardResult wr = new WizardResult();
		// Only the panel of the selected tab contributes, so the result holds decoders from one
		// module at most; if that panel is not valid, only the destination rows are put.
		if (modulesTabbedPane.getSelectedIndex() == 0 && taspiePanel.isValidForImport()) {
			taspiePanel.fillWizardResult(wr);
		}
		if (modulesTabbedPane.getSelectedIndex() == 1 && piecoefPanel.isValidForImport()) {
			piecoefPanel.fillWizardResult(wr);
		}
		// The destination rows always come last, after the decoder entries, matching the order
		// documented on the constructor.
		wr.put(destinationRows);
		return wr;
	}
	
	@Override
	protected void updateWizardFromCurrentResultContainer(ResultContainer rc) {
		taspiePanel.updateList(rc);
		piecoefPanel.updateList(rc);
		repaint();
	}
	
	/**
	 * The popup to choose destination
	 */
	private class SelectionChooser extends LoggedDialog {
		
		/**
		 * The pile list
		 */
		private final JList list;
		
		/**
		 * OK button
		 */
		private final JButton okButton;
		
		/**
		 * Cancel button
		 */
		private final JButton cancelButton;
		
		/**
		 * Creates the selection chooser
		 */
		private SelectionChooser() {
			// Modal, so destinationRows is read or replaced only while the wizard waits on this
			// dialog.
			super(GroupieWizard.this, Resource.getLabel("choisissez_destination"), true);
			JPanel cp = new JPanel(new BorderLayout());
			setContentPane(cp);
			
			// One entry per pile of the current variant, labelled by its one-based position, e.g.
			// index 0 shows as pile 1.
			String[] labels = new String[Groupie.getModule().getCurrentVariant().getPileCount()];
			for (int i = 0; i < labels.length; i++) {
				Pile pile = Groupie.getModule().getCurrentVariant().getPile(i);
				labels[i] = Resource.getLabel("pieu") + " " + (i + 1) + " ";
				if (pile.getFamily() == Family.WITHOUT_FAMILY) {
					labels[i] += "(" + Resource.getLabel("sans_famille") + ")";
				} else {
					labels[i] += "(" + Resource.getLabel("famille") + " " + pile.getFamily().name() + ")";
				}
			}
			list = new JList(labels);
			list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// Preselects the current destinations so reopening the chooser shows the last accepted
			// choice.
			list.setSelectedIndices(destinationRows);
			list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {
					// Keeps at least one destination selected before OK is allowed; okButton is
					// assigned later in this constructor but before any user event can reach this
					// listener.
					okButton.setEnabled(list.getSelectedIndices().length != 0);
				}
			});
			cp.add(new JScrollPane(list), BorderLayout.CENTER);
			JPanel buttonPanel = new JPanel();
			cp.add(buttonPanel, BorderLayout.SOUTH);
			
			okButton = new JButton(Resource.getLabel("ok_bouton"));
			okButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					// Replaces the destination rows only on OK; cancel and closing the window keep
					// the previous rows.
					destinationRows = list.getSelectedIndices();
					dispose();
				}
			});
			buttonPanel.add(okButton);
			cancelButton = new JButton(Resource.getLabel("annuler"));
			cancelButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent ae) {
					dispose();
				}
			});
			buttonPanel.add(cancelButton);
			setSize(250, 300);
			setResizable(false);
			setLocationRelativeTo(GroupieWizard.this);
			// Shown from the constructor; being modal, it returns only after dispose.
			setVisible(true);
		}
	}
	
	/**
	 * Decoder of piecoef files
	 */
	public class PGRINFDecoder extends Decoder implements ComboDecoder<PGRDecoder, INFDecoder> {
		
		/**
		 * The PGR file decoder
		 */
		private final PGRDecoder decodeurPGR;
		
		/**
		 * The INF file decoder
		 */
		private final INFDecoder decodeurINF;
		
		/**
		 * Creates a new Decoder for piecoef files
		 * 
		 * @param fichierPGR
		 *            the file to decode
		 * @throws IOException
		 *             thrown if decoding fails...
		 */
		public PGRINFDecoder(final String fichierPGR, final boolean forImport) throws IOException {
			// Both files are opened eagerly; if the INF file cannot be opened the whole decoder
			// fails, so a PGR file without its INF companion is never offered for import.
			decodeurPGR = new PGRDecoder(getCurrentResultContainer().getFileInputStream(fichierPGR));
			// the INF file shares the PGR file's name, with its own extension
			decodeurINF = new INFDecoder(getCurrentResultContainer().getFileInputStream(
				fichierPGR.substring(0, fichierPGR.length() - PiecoefResultManager.PGR.getExtension().length())
					+ PiecoefResultManager.INF.getExtension()));
		}
		
		/**
		 * Returns the decoded PGR file
		 * 
		 * @return the PGR file decoder.
		 */
		public PGRDecoder getPrimaryDecoder() {
			return decodeurPGR;
		}
		
		/**
		 * Returns the decoded INF file
		 * 
		 * @return the INF file decoder.
		 */
		public INFDecoder getSecondaryDecoder() {
			return decodeurINF;
		}
	}
	
	/**
	 * An enumeration of destination mode on axis 0xz and 0yz
	 * <p>
	 * All the axis (0xz + 0yz) can be comupted, or only one.
	 * </p>
	 * 
	 */
	public enum PiecoefAxisDestination {
		
		/**
		 * Compute both the 0xz and 0yz axis
		 */
		TO_BOTH,
		
		/**
		 * Compute only the 0xz axis
		 */
		TO_0XZ,
		
		/**
		 * Computer only the 0yz axis
		 */
		TO_0YZ;
	}
	
	/**
	 * An info panel for <code>Piecoef</code> library module.
	 */
	protected class PiecoefPanel extends ModulePanel<Piecoef, PGRINFDecoder> {
		
		/**
		 * The piecoef's calculation date
		 */
		private final JTextField piecoefCalculationDateTextField;
		
		/**
		 * The piecoef's R1
		 */
		private final JTextField piecoefR1TextField;
		
		/**
		 * The piecoef's R2
		 */
		private final JTextField piecoefR2TextField;
		
		/**
		 * The piecoef's R3
		 */
		private final JTextField piecoefR3TextField;
		
		/**
		 * The piecoef's T0
		 */
		private final JTextField piecoefT0TextField;
		
		/**
		 * The piecoef's M0
		 */
		private final JTextField piecoefM0TextField;
		
		/**
		 * The Piecoef 0xz axis radio button
		 */
		private final JRadioButton piecoefXZAxisRadioButton;
		
		/**
		 * The Piecoef axis 0yz 
		 */
		private final JRadioButton piecoefYZAxisRadioButton;
		
		/**
		 * The piecoef axis 0xz + 0yz
		 */
		private final JRadioButton piecoefBothAxisRadioButton;
		
		/**
		 * Creates a Piecoef info panel.
		 */
		@SuppressWarnings("boxing")
		protected PiecoefPanel() {
			// Piecoef files are found by the module bigram and the PGR extension; the INF file is
			// located from the PGR name when decoding.
			super(GroupieWizard.this, Piecoef.getModule(),
				new StandardFileAnalyzer(Piecoef.getModule().getModuleBigram(), PiecoefResultManager.PGR.getExtension()));

			// Creates the date field
			final JLabel today = new JLabel(Resource.getLabel("date_calcul"));
			getDataPanel().add(today, createPanelConstraints(true, 1));
			piecoefCalculationDateTextField = new JTextField("", 40);
			piecoefCalculationDateTextField.setHorizontalAlignment(SwingConstants.LEFT);
			piecoefCalculationDateTextField.setEnabled(false);
			getDataPanel().add(piecoefCalculationDateTextField, createPanelConstraints(false, 1));
			
			// Creates the R1 field
			final JLabel piecoefR1 = new JLabel(Resource.getLabel("ro1_symbole2"));
			getDataPanel().add(piecoefR1, createPanelConstraints(true, 2));
			piecoefR1TextField = new JTextField("", 40);
			piecoefR1TextField.setHorizontalAlignment(SwingConstants.LEFT);
			piecoefR1TextField.setEnabled(false);
			getDataPanel().add(piecoefR1TextField, createPanelConstraints(false, 2));
			
			// Creates the R2 field
			final JLabel piecoefR2 = new JLabel(Resource.getLabel("ro2_symbole2"));
			getDataPanel().add(piecoefR2, createPanelConstraints(true, 3));
			piecoefR2TextField = new JTextField("", 40);
			piecoefR2TextField.setHorizontalAlignment(SwingConstants.LEFT);
			piecoefR2TextField.setEnabled(false);
			getDataPanel().add(piecoefR2TextField, createPanelConstraints(false, 3));
			
			// Creates the R3 field
			final JLabel piecoefR3 = new JLabel(Resource.getLabel("ro3_symbole2"));
			getDataPanel().add(piecoefR3, createPanelConstraints(true, 4));
			piecoefR3TextField = new JTextField("", 40);
			piecoefR3TextField.setHorizontalAlignment(SwingConstants.LEFT);
			piecoefR3TextField.setEnabled(false);
			getDataPanel().add(piecoefR3TextField, createPanelConstraints(false, 4));
			
			// Creates the T0 field
			final JLabel piecoefT0 = new JLabel(Resource.getLabel("t0_symbole2"));
			getDataPanel().add(piecoefT0, createPanelConstraints(true, 5));
			piecoefT0TextField = new JTextField("", 40);
			piecoefT0TextField.setHorizontalAlignment(SwingConstants.LEFT);
			piecoefT0TextField.setEnabled(false);
			getDataPanel().add(piecoefT0TextField, createPanelConstraints(false, 5));
			
			// Creates the M0 field
			final JLabel piecoefM0 = new JLabel(Resource.getLabel("m0_symbole2"));
			getDataPanel().add(piecoefM0, createPanelConstraints(true, 6));
			piecoefM0TextField = new JTextField("", 40);
			piecoefM0TextField.setHorizontalAlignment(SwingConstants.LEFT);
			piecoefM0TextField.setEnabled(false);
			getDataPanel().add(piecoefM0TextField, createPanelConstraints(false, 6));
			
			// Creates the XZ axis radio button
			piecoefXZAxisRadioButton = new JRadioButton(Resource.getLabel("importer_xz"));
			getDataPanel().add(piecoefXZAxisRadioButton, new SmartConstraints(0, 7, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
			
			// Creates the YZ axis radio button
			piecoefYZAxisRadioButton = new JRadioButton(Resource.getLabel("importer_yz"));
			getDataPanel().add(piecoefYZAxisRadioButton, new SmartConstraints(0, 8, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
			
			// Creates the XZ+YZ axis radio button
			piecoefBothAxisRadioButton = new JRadioButton(Resource.getLabel("importer_les_deux"));
			getDataPanel().add(piecoefBothAxisRadioButton, new SmartConstraints(0, 9, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));

			// Spacers fixing the column widths
			getDataPanel().add(Box.createHorizontalStrut(90), new SmartConstraints(0, 10).setInsets(5).setFill(GridBagConstraints.BOTH));
			getDataPanel().add(Box.createHorizontalStrut(210), new SmartConstraints(1, 10, 2, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
			
			// Adds the radio buttons to a button group
			ListenableButtonGroup group = new ListenableButtonGroup();
			group.add(piecoefXZAxisRadioButton);
			group.add(piecoefYZAxisRadioButton);
			group.add(piecoefBothAxisRadioButton);
			// TO_BOTH is the default, and getAxisDestination also falls back on it first.
			piecoefBothAxisRadioButton.setSelected(true);
		}
		
		@Override
		protected boolean isValidForImport() {
			return !isSelectionEmpty() && !GroupieWizard.this.isCancelled();
		}
		
		@Override
		protected void fillWizardResult(WizardResult result) {
			// Decodes the file again for import rather than reusing the decoder shown in the
			// panel; isValidForImport is checked beforehand by getWizardResult.
			PGRINFDecoder decoder = getDecoderFromFileName(getSelectedResultFile().getFileName(), true);
			// Only the PGR decoder goes into the result, followed by the axis destination; the INF
			// decoder serves only to show the calculation date.
			result.put(decoder.getPrimaryDecoder());
			result.put(getAxisDestination());
		}
		
		@Override
		protected void updateComponents(PGRINFDecoder decoder) {
			if (decoder == null) {
				piecoefCalculationDateTextField.setText("");
				piecoefR1TextField.setText("");
				piecoefR2TextField.setText("");
				piecoefR3TextField.setText("");
				piecoefT0TextField.setText("");
				piecoefM0TextField.setText("");
				setOkButtonEnabled(false);
			} else {
				// A missing calculation date in the INF file is shown as an "unavailable" label
				// instead of an empty field.
				if (decoder.getSecondaryDecoder().getCalculationDate() != null) {
					piecoefCalculationDateTextField.setText(Decoder.getPrettyDateFormat(decoder.getSecondaryDecoder()
						.getCalculationDate()));
				} else {
					piecoefCalculationDateTextField.setText(Resource.getLabel("date_non_disponible"));
				}
				piecoefR1TextField.setText("" + decoder.getPrimaryDecoder().getR1());
				piecoefR2TextField.setText("" + decoder.getPrimaryDecoder().getR2());
				piecoefR3TextField.setText("" + decoder.getPrimaryDecoder().getR3());
				piecoefT0TextField.setText("" + decoder.getPrimaryDecoder().getT0());
				piecoefM0TextField.setText("" + decoder.getPrimaryDecoder().getM0());
				setOkButtonEnabled(true);
			}
		}
		
		@Override
		protected PGRINFDecoder getDecoderFromFileName(String fileName, boolean forImport) {
			try {
				return new PGRINFDecoder(fileName, forImport);
			} catch (IOException ioe) {
				// A read failure yields null, which the panel shows as empty fields with OK
				// disabled.
				return null;
			}
		}
		
		/**
		 * Returns the destination axis depending on the chosen  radio button
		 * 
		 * @return The destination axis depending on the chosen  radio button
		 */
		private PiecoefAxisDestination getAxisDestination() {
			if (piecoefBothAxisRadioButton.isSelected()) {
				return PiecoefAxisDestination.TO_BOTH;
			} else if (piecoefXZAxisRadioButton.isSelected()) {
				return PiecoefAxisDestination.TO_0XZ;
			} else {
				// Reached only when neither other button is selected; the button group keeps
				// exactly one selected.
				return PiecoefAxisDestination.TO_0YZ;
			}
		}
	}
	
	/**
	 * Taspie result file analyzer, that finds RES02 files
	 */
	private static class B03FileAnalyzer implements FileAnalyzer {
		
		@Override
		public boolean acceptFileName(String iFileName) {
			return iFileName.startsWith(Taspie.getModule().getModuleBigram())
				&& iFileName.endsWith(TaspieResultManager.RES02.getExtension());
		}
		
		@Override
		public int getVariantNumber(String iFileName) {
			try { // assumes the name follows the "bigram[.number].extension" pattern
				// The variant sits between the first and last dot, e.g. "XX.3.ext" gives 3; a name
				// with a single dot yields an empty substring, and with no dot lastIndexOf is -1,
				// so both fall to the catch and return -1.
				return Integer.parseInt(iFileName.substring(iFileName.indexOf(".") + 1, iFileName.lastIndexOf(".")));
			} catch (Exception e) {
				// name does not contain a variant
				return -1;
			}
		}
		
	}
	
	/**
	 * An info panel for <code>Taspie</code> library module.
	 */
	protected class TaspiePanel extends ModulePanel<Taspie, B03Decoder> {
		
		/**
		 * The taspie's calculation title
		 */
		private final JTextField taspieCalculationTitleTextField;
		
		/**
		 * The taspie's calculation date
		 */
		private final JTextField taspieCalculationDateTextField;
		
		/**
		 * The taspie's Mu
		 */
		private final JTextField taspieMuTextField;
		
		/**
		 * The taspie's Tz0
		 */
		private final JTextField taspieTz0TextField;
		
		/**
		 * Creates a Taspie panel.
		 */
		@SuppressWarnings("boxing")
		protected TaspiePanel() {
			// Uses the RES02-specific analyzer rather than the standard one, so Taspie files are
			// matched by bigram prefix and RES02 suffix.
			super(GroupieWizard.this, Taspie.getModule(), new B03FileAnalyzer());
			
			// Creates the calculation title field
			final JLabel calculationTitle = new JLabel(Resource.getLabel("titre_calcul"));
			getDataPanel().add(calculationTitle, createPanelConstraints(true, 0));
			taspieCalculationTitleTextField = new JTextField("", 40);
			taspieCalculationTitleTextField.setHorizontalAlignment(SwingConstants.LEFT);
			taspieCalculationTitleTextField.setEnabled(false);
			getDataPanel().add(taspieCalculationTitleTextField, createPanelConstraints(false, 0));
			
			// Creates the calculation date field
			final JLabel today = new JLabel(Resource.getLabel("date_calcul"));
			getDataPanel().add(today, createPanelConstraints(true, 1));
			taspieCalculationDateTextField = new JTextField("", 40);
			taspieCalculationDateTextField.setHorizontalAlignment(SwingConstants.LEFT);
			taspieCalculationDateTextField.setEnabled(false);
			getDataPanel().add(taspieCalculationDateTextField, createPanelConstraints(false, 1));
			
			// Creates the Mu field
			final JLabel taspieMu = new JLabel(Resource.getLabel("mu_symbole2"));
			getDataPanel().add(taspieMu, createPanelConstraints(true, 2));
			taspieMuTextField = new JTextField("", 40);
			taspieMuTextField.setHorizontalAlignment(SwingConstants.LEFT);
			taspieMuTextField.setEnabled(false);
			getDataPanel().add(taspieMuTextField, createPanelConstraints(false, 2));
			
			// Creates the Tz0 field
			final JLabel taspieTz0 = new JLabel(Resource.getLabel("tz0_groupie_symbole"));
			getDataPanel().add(taspieTz0, createPanelConstraints(true, 3));
			taspieTz0TextField = new JTextField("", 40);
			taspieTz0TextField.setHorizontalAlignment(SwingConstants.LEFT);
			taspieTz0TextField.setEnabled(false);
			getDataPanel().add(taspieTz0TextField, createPanelConstraints(false, 3));
			getDataPanel().add(Box.createHorizontalStrut(90), new SmartConstraints(0, 4).setInsets(5).setFill(
				GridBagConstraints.BOTH));
			getDataPanel().add(Box.createHorizontalStrut(210),
				new SmartConstraints(1, 4, 2, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
		}
		
		@Override
		protected boolean isValidForImport() {
			return !isSelectionEmpty() && !GroupieWizard.this.isCancelled();
		}
		
		@Override
		protected void fillWizardResult(WizardResult result) {
			// Decodes the selected file anew for import, as in the Piecoef panel.
			B03Decoder decoder = getDecoderFromFileName(getSelectedResultFile().getFileName(), true);
			result.put(decoder);
		}
		
		@Override
		protected void updateComponents(B03Decoder decoder) {
			if (decoder == null) {
				taspieCalculationTitleTextField.setText("");
				taspieCalculationDateTextField.setText("");
				taspieMuTextField.setText("");
				taspieTz0TextField.setText("");
				setOkButtonEnabled(false);
			} else {
				taspieCalculationTitleTextField.setText(decoder.getCalculationTitle());
				// Moves the caret to the start so a long title shows its beginning in the narrow
				// field.
				taspieCalculationTitleTextField.setCaretPosition(0);
				taspieCalculationDateTextField.setText(Decoder.getPrettyDateFormat(decoder.getCalculationDate()));
				taspieMuTextField.setText("" + decoder.getMu());
				taspieTz0TextField.setText("" + decoder.getTz0());
				setOkButtonEnabled(true);
			}
		}

		@Override
		protected B03Decoder getDecoderFromFileName(String fileName, boolean forImport) {
			try {
				return new B03Decoder(getCurrentResultContainer().getFileInputStream(fileName));
			} catch (IOException ioe) {
				// Unlike the Piecoef panel, a read failure here is logged before falling back to
				// null.
				Common.getLogger().error(new MessagedThrowable("Error when reading the B03 file", ioe), MainFrame.getMainFrame());
				return null;
			}
		}
	}
}
