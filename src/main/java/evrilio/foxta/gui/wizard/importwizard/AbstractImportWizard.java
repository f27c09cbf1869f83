package evrilio.foxta.gui.wizard.importwizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJLabel;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.foxta.gui.MainFrame;

/**
 * Dialog that imports whitespace-separated text data, one object per line, each column being
 * mapped onto a field through a {@link FieldWorker}.
 */
public abstract class AbstractImportWizard<N> extends LoggedDialog {

	/** The object worker. */
	private final ImportWorker<N>								importWorker;

	/** The import button allow action. */
	private final JButton										importButton;

	/** The cancel button. */
	private final JButton										cancelButton;

	private final JTable										table;

	private final JPanel										tablePanel;

	private final PJComboBox<FieldWorker<N>>[]					comboBoxes;

	private final PJComboBox<String>							firstLineComboBox;

	private final PJComboBox<String>							lastLineComboBox;

	private final JCheckBox										deleteBeforeImportCheckBox;

	private final PJLabel										creationCountLabel;

	// special noImportFieldWorker
	private final FieldWorker<N>								noImportFieldWorker	= new FieldWorker<N>() {
																					public String getName() {
																						return Resource.getLabel("pas_import");
																					}

																					public String formatValue(
																						String inputValue) {
																						return inputValue;
																					}

																					public N setValueOnObject(String object,
																						N nObject,
																						ImportReport importReport) {
																						// nothing happens
																						// here
																						return nObject;
																					}
																				};

	/**
	 * Builds and shows the modal import dialog.
	 */
	protected AbstractImportWizard(ImportWorker<N> importWorker, String importData, String dialogTitle) {
		super(MainFrame.getMainFrame(), dialogTitle, /* modal => */true);

		this.importWorker = importWorker;

		// prepare the table
		tablePanel = new JPanel(new BorderLayout());
		// need to know if the content is valid
		JTable aJTable;
		try {
			final ContentTableModel contentTableModel = new ContentTableModel(importData);
			aJTable = new JTable(contentTableModel);
			aJTable.setDefaultRenderer(String.class, new ContentRenderer());
			aJTable.addMouseListener(new MouseAdapter() {
				/** {@inheritDoc} */
				@Override
				public void mousePressed(MouseEvent e) {
					// unselect any row if user click on empty part as whatever is done, it won't be
					// repercuted
					if (table.rowAtPoint(e.getPoint()) < 0) {
						table.clearSelection();
					}
				}
			});
			aJTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			aJTable.getTableHeader().setResizingAllowed(false);
			aJTable.getTableHeader().setReorderingAllowed(false);
			final JScrollPane scrollPane = new JScrollPane(aJTable);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			tablePanel.add(scrollPane, BorderLayout.CENTER);
			tablePanel.setBorder(BorderFactory.createTitledBorder(Resource
					.getLabel("contenu_presse_papiers")));
		} catch (IllegalArgumentException e) {
			tablePanel.setBorder(BorderFactory.createTitledBorder(Resource
					.getLabel("pas_donnees_a_importer")));
			aJTable = null;
		}
		this.table = aJTable;

		if (table != null) {
			// prepare the ComboBoxes for the table
			// one combo box for each column of the table
			comboBoxes = new PJComboBox[table.getModel().getColumnCount()];
			final JPanel comboBoxesPanel = new JPanel(new GridLayout(1, comboBoxes.length));

			// init the ComboBoxes
			final Sequence fieldWorkers = importWorker.getFieldWorkers();
			for (int index = 0; index < comboBoxes.length; index++) {
				// the "no import" worker first, then all the given workers
				FieldWorker<N>[] fw = new FieldWorker[fieldWorkers.size() + 1];
				fw[0] = noImportFieldWorker;
				for (Iterator<?> iterator = fieldWorkers.iterator(); iterator.hasNext();) {
					@SuppressWarnings("unchecked")
					FieldWorker<N> fieldWorker = (FieldWorker<N>) iterator.next();
					// Position in the combo follows the worker's index in the sequence, shifted by
					// one so slot 0 stays the "no import" entry. This assumes indexOf finds each
					// worker at a distinct position.
					fw[fieldWorkers.indexOf(fieldWorker) + 1] = fieldWorker;
				}
				comboBoxes[index] = GUIFactory.createComboBox(fw);
				// select the next item to the one selected in the previous column, if possible
				if (index == 0) {
					// select the first comboBox if possible
					if (comboBoxes[index].getItemCount() == 1) {
						// only "NO" choice is available, select it
						comboBoxes[index].setSelectedIndex(0);
					} else {
						// select first choice
						comboBoxes[index].setSelectedIndex(1);
					}
				} else {
					// Columns get consecutive workers: with workers A, B, C the combos start as A,
					// B, C, then back to the "no import" entry. Once a column lands on the "no
					// import" entry, every later column keeps it.
					int previousIndex = comboBoxes[index - 1].getSelectedIndex();
					if (previousIndex == comboBoxes[index].getItemCount() - 1) {
						// previous selected the last item, back to top
						comboBoxes[index].setSelectedIndex(0);
					} else if (previousIndex == 0) {
						// previous is NO, keep it
						comboBoxes[index].setSelectedIndex(0);
					} else {
						// select next one
						comboBoxes[index].setSelectedIndex(previousIndex + 1);
					}
				}
				// listen event to enable or not the import button
				comboBoxes[index].addItemListener(new ItemListener() {
					/** {@inheritDoc} */
					public void itemStateChanged(ItemEvent e) {
						// The table is repainted so that greyed cells and formatted values follow
						// the new selection.
						table.repaint();
						boolean oneAllowed = false;
						for (// on each combo box
						PJComboBox<FieldWorker<N>> currentComboBox : comboBoxes) {
							// Index 0 is the "no import" worker, so import is allowed only when at
							// least one column maps to a real field.
							if (currentComboBox.getSelectedIndex() > 0) {
								oneAllowed = true;
								break;
							}
						}
						importButton.setEnabled(oneAllowed);
					}
				});
				// set the cell renderer to be the human readable status field name
				comboBoxes[index].setRenderer(new ListCellRenderer<FieldWorker<N>>() {
					/** The default renderer. */
					private final DefaultListCellRenderer	defaultRenderer	= new DefaultListCellRenderer();

					/** {@inheritDoc} */
					public Component getListCellRendererComponent(JList<? extends FieldWorker<N>> list,
							FieldWorker<N> worker, int index, boolean isSelected, boolean cellHasFocus) {
						final JLabel retour = (JLabel) defaultRenderer.getListCellRendererComponent(list,
								worker, index, isSelected, cellHasFocus);
						retour.setText(worker.getName());
						return retour;
					}
				});
				// add the comboBoxe to the panel
				comboBoxesPanel.add(comboBoxes[index]);
			}
			tablePanel.add(comboBoxesPanel, BorderLayout.SOUTH);
		} else {
			// no comboboxes, just empty because might crashes if inited to null
			comboBoxes = new PJComboBox[0];
		}

		final JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(tablePanel, BorderLayout.CENTER);

		final JPanel buttonsPanel = new JPanel(new BorderLayout());
		final JPanel optionsPanel = new JPanel(new GridLayout(3, 1));
		optionsPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("options")));
		optionsPanel.setPreferredSize(new Dimension(1000, 110));
		final JPanel dockPanel = new JPanel();
		buttonsPanel.add(dockPanel, BorderLayout.SOUTH);
		buttonsPanel.add(optionsPanel, BorderLayout.CENTER);

		importButton = new JButton(Resource.getLabel("importer"));
		// This repeats the listener's rule once, for the starting selection set before the
		// listener existed.
		boolean oneAllowed = false;
		if (table != null) {
			for (// on each combo box
			PJComboBox<FieldWorker<N>> currentComboBox : comboBoxes) {
				if (currentComboBox.getSelectedIndex() > 0) {
					oneAllowed = true;
					break;
				}
			}
		}
		importButton.setEnabled(oneAllowed);
		importButton.addActionListener(new ActionListener() {
			/** {@inheritDoc} */
			public void actionPerformed(ActionEvent e) {
				// default : no message in report
				ImportReport report = new ImportReport();

				// yes so clear and remove every existing element
				if (deleteBeforeImportCheckBox.isSelected()) {
					importWorker.removeObjects(report);
				}

				// in each selected item of the table
				final ContentTableModel contentTableModel = (ContentTableModel) table.getModel();
				// Rows come from the line combos, whose indexes match table rows one to one. The
				// listeners below keep first no greater than last.
				for (// on each selected row
				int selectedRow = firstLineComboBox.getSelectedIndex(); selectedRow <= lastLineComboBox
						.getSelectedIndex(); selectedRow++) {
					// create an object of the needed type
					N n = importWorker.createObject(report);
					// read the value from each selected cell from the selected row
					for (// on each column
					int currentColumn = 0; currentColumn < comboBoxes.length; currentColumn++) {
						// read the value
						final String value = (String) contentTableModel.getValueAt(selectedRow,
								currentColumn);
						// parse and store it onto the object
						n = comboBoxes[currentColumn].getSelectedItem2().setValueOnObject(value, n,
								report);
					}
					// add the transformed object
					importWorker.addObject(n, report);
				}
				// commit the changes
				importWorker.finalizeImport(report);

				// check if messages
				if (report.hasImportMessages()) {
					final StringBuilder builder = new StringBuilder(Resource
							.getLabel("importation_ok_mais_attention")
							+ "\r\n\r\n");
					final ImportMessage[] importMessages = report.getImportMessages();
					for (int i = 0; i < importMessages.length; i++) {
						// At most twelve messages are listed, followed by a note that the rest are
						// hidden, so the dialog stays a readable size.
						if (i == 12) {
							builder.append(Resource.getLabel("autres_messages_non_affiches")
									+ "\r\n\r\n");
							break;
						}
						builder.append(importMessages[i].getMessage() + "\r\n\r\n");
					}
					JOptionPane.showMessageDialog(AbstractImportWizard.this, builder.toString());
				}

				// exit and comes back to the table
				dispose();
			}
		});

		// prepare the cancel button
		cancelButton = new JButton(Resource.getLabel("annuler"));
		cancelButton.addActionListener(new ActionListener() {
			/** {@inheritDoc} */
			public void actionPerformed(ActionEvent e) {
				// does nothing but leaves
				dispose();
			}
		});

		// add all
		dockPanel.add(importButton);
		dockPanel.add(Box.createHorizontalStrut(20));
		dockPanel.add(cancelButton);

		final JPanel descriptionPanel = new JPanel();
		descriptionPanel.add(new JLabel(Resource.getLabel("cases_noires_seront_importees")));
		deleteBeforeImportCheckBox = new JCheckBox(Resource
				.getLabel("supprimer_elements_existants_avant_importation"));
		// Deleting before import is only offered when there is something to delete.
		deleteBeforeImportCheckBox.setEnabled(importWorker.objectsExist());
		descriptionPanel.add(Box.createHorizontalStrut(20));
		descriptionPanel.add(deleteBeforeImportCheckBox);

		optionsPanel.add(descriptionPanel);

		// initialize the both combo box that concern lines
		if (table != null) {
			firstLineComboBox = GUIFactory.createComboBox(createInSelectionRows(table.getRowCount()));
			firstLineComboBox.addItemListener(new ItemListener() {
				/** {@inheritDoc} */
				public void itemStateChanged(ItemEvent e) {
					// The two line combos push each other so that first never exceeds last. Each
					// change also refreshes the table and the count label.
					if (firstLineComboBox.getSelectedIndex() > lastLineComboBox.getSelectedIndex()) {
						lastLineComboBox.setSelectedIndex(firstLineComboBox.getSelectedIndex());
					}
					table.repaint();
					creationCountLabel.repaint();
				}
			});
			lastLineComboBox = GUIFactory.createComboBox(createInSelectionRows(table.getRowCount()));
			// By default the whole content is selected, from the first line to the last.
			lastLineComboBox.setSelectedIndex(table.getRowCount() - 1);
			lastLineComboBox.addItemListener(new ItemListener() {
				/** {@inheritDoc} */
				public void itemStateChanged(ItemEvent e) {
					if (lastLineComboBox.getSelectedIndex() < firstLineComboBox.getSelectedIndex()) {
						firstLineComboBox.setSelectedIndex(lastLineComboBox.getSelectedIndex());
					}
					table.repaint();
					creationCountLabel.repaint();
				}
			});
		} else {
			// create disabled combo boxes to avoid crash
			firstLineComboBox = GUIFactory.createComboBox(new String[] { " " });
			firstLineComboBox.setEnabled(false);
			lastLineComboBox = GUIFactory.createComboBox(new String[] { " " });
			lastLineComboBox.setEnabled(false);
		}

		// create the first to last line panel
		final JPanel inLinePanel = new JPanel();
		inLinePanel.add(new JLabel(Resource.getLabel("premiere_ligne_a_importer")));
		inLinePanel.add(firstLineComboBox);
		inLinePanel.add(Box.createHorizontalStrut(50));
		inLinePanel.add(new JLabel(Resource.getLabel("derniere_ligne_a_importer")));
		inLinePanel.add(lastLineComboBox);

		optionsPanel.add(inLinePanel);

		// add the count of creations
		final JPanel creationCountPanel = new JPanel();
		creationCountLabel = new PJLabel(new ReadOnlyLabelModel() {
			public String getText() {
				if (table == null) {
					return Resource.getLabel("nombre_elements_a_creer") + " : 0";
				} else {
					return Resource.getLabel("nombre_elements_a_creer")
							+ " : "
							+ (lastLineComboBox.getSelectedIndex() - firstLineComboBox.getSelectedIndex() + 1);
				}
			}
		});
		creationCountLabel.setPreferredSize(new Dimension(250, 20));
		creationCountPanel.add(creationCountLabel);
		optionsPanel.add(creationCountPanel);

		// add all to main panel
		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
		setContentPane(mainPanel);

		// Width is 90 px per column, at least 590 and at most the screen width. For example, 10
		// columns gives 900, and 4 columns gives 590.
		setSize(
			table != null ? Math.min(Math.max((int) (90 * table.getColumnCount()), 590), Toolkit
					.getDefaultToolkit().getScreenSize().width) : 590, 450);
		setLocationRelativeTo(MainFrame.getMainFrame());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The dialog is modal, so this call blocks until the dialog is disposed.
		setVisible(true);
	}

	private class ContentTableModel extends ReadOnlyDirectTableModel {
		/** The content data. First index is row, second index is column */
		private final String[][]	content;

		/**
		 * Splits the given text into non-blank lines and whitespace-separated columns.
		 * 
		 * @param tabbedValues
		 *            the text to import
		 * @throws IllegalArgumentException
		 *             if there is no non-blank line
		 */
		private ContentTableModel(String tabbedValues) {
			super();
			final List2<String[]> tmpContent = new SmartList<String[]>();
			int preferredSize = 0;
			// split lines and columns
			final String[] ligneStrings = tabbedValues.split("\n");
			for (String ligneString : ligneStrings) {
				if (!ligneString.trim().isEmpty()) {
					// Splitting on single whitespace characters keeps empty cells where two
					// separators touch. For example, "a  b" gives "a", "", "b", and trimming first
					// drops leading and trailing empties.
					final String[] collones = ligneString.trim().split("\\s");
					if (collones.length > preferredSize) {
						preferredSize = collones.length;
					}
					tmpContent.add(collones);
				}
			}
			// check if there is anything to import
			if (tmpContent.isEmpty()) {
				throw new IllegalArgumentException("invalid content");
			} else {
				// alloc as needed
				content = new String[tmpContent.size()][];
				for (int index = 0; index < content.length; index++) {
					final String[] colonnes = tmpContent.get(index);
					// Short rows are padded with empty strings up to the widest row, so every row
					// has the same length and getValueAt never reads past a row's end.
					final String[] newColonnes = new String[preferredSize];
					// fill the table with read values except on null
					for (int currentColonne = 0; currentColonne < colonnes.length; currentColonne++) {
						if (colonnes[currentColonne] == null
								|| colonnes[currentColonne].isEmpty()) {
							newColonnes[currentColonne] = "";
						} else {
							newColonnes[currentColonne] = colonnes[currentColonne];
						}
					}
					// fill the rest with empty strings
					for (int currentColonne = colonnes.length; currentColonne < newColonnes.length; currentColonne++) {
						newColonnes[currentColonne] = "";
					}
					content[index] = newColonnes;
				}
			}
		}

		/** {@inheritDoc} */
		public Formatter getFormatterFor(String columnName) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		}

		/** {@inheritDoc} */
		public String getStringForRow(int row) {
			return "";
		}

		/** {@inheritDoc} */
		public String[] getTooltips() {
			String[] tooltips = new String[getColumnCount()];
			for (int index = 0; index < tooltips.length; index++) {
				tooltips[index] = null;
			}
			return tooltips;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public int getColumnCount() {
			// Every row was padded to the widest line, so row 0's width is the column count. A row
			// count of zero cannot happen after a successful construction.
			return getRowCount() == 0 ? 0 : content[0].length;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return Resource.getLabel("colonne") + " " + (columnIndex + 1);
		}

		@Override
		public int getRowCount() {
			return content.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			try {
				// Cells are shown through the worker selected for their column, so changing a
				// combo changes the display and the value handed to setValueOnObject on import.
				// During construction comboBoxes is still empty, and the catch falls back to the
				// raw text.
				return comboBoxes[columnIndex].getSelectedItem2().formatValue(
					content[rowIndex][columnIndex]);
			} catch (final Exception e) {
				// no usable worker for this column, use the raw value
				try {
					return content[rowIndex][columnIndex];
				} catch (final ArrayIndexOutOfBoundsException exc) {
					// do not return null as it may crash
					return "";
				}
			}
		}
	}

	/**
	 * A rendering component for the content JTable. It will display grey text if the cell will
	 * not be imported.
	 */
	private class ContentRenderer extends DefaultTableCellRenderer {
		/** {@inheritDoc} */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			final JLabel refRenderer = (JLabel) super.getTableCellRendererComponent(table,
				value,
				isSelected,
				hasFocus,
				row,
				column);
			// Black marks a cell that will be imported: it sits inside the chosen line range and
			// its column has a worker other than "no import".
			if ((row >= firstLineComboBox.getSelectedIndex() // if in area
					&& row <= lastLineComboBox.getSelectedIndex())
					&& (comboBoxes == null || // and if there is an import selected
					comboBoxes[column] == null || comboBoxes[column].getSelectedIndex() != 0)) {
				refRenderer.setForeground(Color.BLACK);
			} else {
				refRenderer.setForeground(Color.GRAY);
			}

			// return the component already formatted
			return refRenderer;
		}
	}

	private static String[] createInSelectionRows(int numberOfElements) {
		final String[] rows = new String[numberOfElements];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = Resource.getLabel("ligne2") + " " + (i + 1);
		}
		return rows;
	}

}
