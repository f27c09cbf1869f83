/*
 * Shows a modal dialog for choosing a file to open or save. It has a column of navigation buttons,
 * a filtered and sorted listing of the current directory, a path bar that can switch to an
 * editable field, and a name field with a file-type combo box. Each navigation action sets
 * currentDirectory and then calls updateAllWithNewDirectory, which rebuilds the path bar and the
 * list. Selecting in the list fills the name field and notifies the preview accessory and the
 * listeners, while typing a name selects the matching entry. validateChoice turns the selection or
 * the typed name into a file: it follows .lnk shortcuts, enters directories, or stores the result
 * and closes. The constructor ends by showing the modal dialog, so callers read getSelectedFile
 * after it returns and get null when the dialog was cancelled.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import net.jimmc.jshortcut.JShellLink;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.SecureFileSystemView;
import evrilio.common.SmartList;
import evrilio.common.Timer;
import evrilio.foxta.gui.images.Images;

public class FileChooser extends LoggedDialog{

	/**
	 * Implementations must also be JComponent subclasses. The constructor places them to the right
	 * of the list and calls updateFromFile with the settled selection, or with null when nothing
	 * is selected.
	 */
	public interface PreviewAccessory {
		public void updateFromFile(File file, FileChooser fileChooser);
	}
	/**
	 * Receives the same file, or null, that the preview accessory receives on each settled
	 * selection change.
	 */
	public interface FileSelectionListener extends EventListener {
		public void fileSelected(File file);
	}

	public static enum FileChooserType {
		OPEN_DIALOG, SAVE_DIALOG
	}

	private final PreviewAccessory previewAccessory;
	/**
	 * Holds either pathLabel or pathTextField in its CENTER slot; the manual-entry methods swap
	 * the two.
	 */
	private final JPanel topPanel;
	private final JLabel pathLabel;
	private final JTextField pathTextField;
	private final JButton refreshButton;
	private final JList<File> fileList;
	private final JScrollPane fileListScrollPane;
	/**
	 * Directory whose contents are listed. Every navigation path assigns it and then calls
	 * updateAllWithNewDirectory, which returns early with a warning when it is null.
	 */
	private File currentDirectory;
	/**
	 * Assigned only by validateChoice just before dispose, so it stays null when the dialog is
	 * cancelled or closed.
	 */
	private File validatedFile;
	private final JButton goToParentButton;
	private final JTextField nameTextField;
	private final GUIFactory.PJComboBox<FoxtaFileFilter> fileFilterComboBox;
	private final FoxtaFileFilter[] allFileFilters;
	private final FileSystemView fileSystemView;
	/**
	 * Keystrokes of the current type-ahead burst, in order; they are joined into the prefix
	 * searched in the list.
	 */
	private final List2<TypeEvent> typeEvents;
	private final FileSelectionListener[] fileSelectionListeners;

	/**
	 * Puts directories before files and then orders by name, ignoring case. For example, folders
	 * "docs" and "Apps" and files "b.txt" and "a.TXT" sort as Apps, docs, a.TXT, b.txt.
	 */
	private static final Comparator<File> FILE_NAME_COMPARATOR = new Comparator<File>() {
		@Override
		public int compare(File file1, File file2) {
			if (file1.isDirectory() && !file2.isDirectory()) {
				return -1;
			}
			if (!file1.isDirectory() && file2.isDirectory()) {
				return 1;
			}
			return file1.getName().compareToIgnoreCase(file2.getName());
		}
	};


	public FileChooser(final Frame parentFrame, String title, final FileChooserType fileDialogType, File currentDirectory, FoxtaFileFilter[] fileFilters, FoxtaFileFilter selectedFileFilter, FileSelectionListener... fileSelectionListeners) {
		this(parentFrame, title, fileDialogType, currentDirectory, fileFilters, selectedFileFilter, null, fileSelectionListeners);
	}

	/**
	 * A Frame parent is wrapped in a new LoggedDialog so that the Dialog-based constructor does
	 * all the work; that wrapper is also what the window is centred on.
	 */
	public FileChooser(final Frame parentFrame, String title, final FileChooserType fileDialogType, File currentDirectory, FoxtaFileFilter[] fileFilters, FoxtaFileFilter selectedFileFilter, PreviewAccessory previewAccessory, FileSelectionListener... fileSelectionListeners) {
		this(new LoggedDialog(parentFrame), title, fileDialogType, currentDirectory, fileFilters, selectedFileFilter, previewAccessory, fileSelectionListeners);
	}

	public FileChooser(final Dialog parentDialog, String title, final FileChooserType fileDialogType, File currentDirectory, FoxtaFileFilter[] fileFilters, FoxtaFileFilter selectedFileFilter, final FileSelectionListener... fileSelectionListeners) {
		this(parentDialog, title, fileDialogType, currentDirectory, fileFilters, selectedFileFilter, null, fileSelectionListeners);
	}

	/**
	 * Builds the whole window and ends with setVisible(true). Because the dialog is modal (the
	 * third super argument), that call does not return until the dialog is disposed. Throws
	 * IllegalArgumentException when the preview accessory is not a JComponent.
	 */
	public FileChooser(final Dialog parentDialog, String title, final FileChooserType fileDialogType, File currentDirectory, FoxtaFileFilter[] fileFilters, FoxtaFileFilter selectedFileFilter, PreviewAccessory previewAccessory, final FileSelectionListener... fileSelectionListeners) {
		super(parentDialog, title, true);

		this.fileSelectionListeners = fileSelectionListeners;

		allFileFilters = fileFilters;

		validatedFile = null;
		fileSystemView = SecureFileSystemView.getFileSystemView();

		// A null start falls back to the user's home directory, and a path that is not a directory
		// is treated as a preselected file whose parent is listed. The parameter itself still
		// holds that file, and later steps use it to prefill the name, feed the preview and select
		// the entry.
		if (currentDirectory == null) {
			currentDirectory = new File(System.getProperty("user.home"));
			this.currentDirectory = currentDirectory;
		} else if (currentDirectory.isDirectory()) {
			this.currentDirectory = currentDirectory;
		} else {
			this.currentDirectory = currentDirectory.getParentFile();
		}

		fileFilterComboBox = GUIFactory.createComboBox(fileFilters);
		// The selection is set before the item listener is added, so it causes no reload during
		// construction; each later filter change relists the current directory.
		fileFilterComboBox.setSelectedItem2(selectedFileFilter);
		fileFilterComboBox.setRenderer(new FileFilterCellRenderer());
		fileFilterComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateAllWithNewDirectory();
			}
		});

		typeEvents = new SmartList<>();



		//init the main panel
		JPanel mainPanel = new JPanel(new BorderLayout());
		setContentPane(mainPanel);

		{// north = top panel
			topPanel = new JPanel(new BorderLayout());
			mainPanel.add(topPanel, BorderLayout.NORTH);

			JLabel label = new JLabel("    " + Resource.getLabel("repertoire_actuel") + " : ");
			topPanel.add(label, BorderLayout.WEST);

			{
				pathLabel = new JLabel("");
				pathLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
				pathLabel.setMinimumSize(new Dimension(200, 26));
				pathLabel.setPreferredSize(new Dimension(2000, 26));
				pathLabel.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(2, 2, 2, 10), 
						BorderFactory.createLineBorder(Color.LIGHT_GRAY)));
			}
			{
				pathTextField = new JTextField("");
				pathTextField.setMinimumSize(new Dimension(200, 26));
				pathTextField.setPreferredSize(new Dimension(2000, 26));
				pathTextField.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createEmptyBorder(2, 22, 2, 10), 
						BorderFactory.createLineBorder(Color.LIGHT_GRAY)));
			}
			topPanel.add(pathLabel, BorderLayout.CENTER);

			// Clicking the path label swaps in the editable path field. When that field loses
			// focus, the label is swapped back and the typed path is applied.
			pathLabel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					manualDirectoryEntering();
				}
			});
			pathTextField.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					manualDirectoryEntered();
				}
			});

			refreshButton = new JButton(Images.REVERT_ICON.getImage());
			refreshButton.addActionListener(e -> updateAllWithNewDirectory());
			topPanel.add(refreshButton, BorderLayout.EAST);
		}

		{// south = bottom panel
			JPanel bottomPanel = new JPanel(new BorderLayout());
			mainPanel.add(bottomPanel, BorderLayout.SOUTH);

			{//center
				JPanel panel = new JPanel(new BorderLayout());
				bottomPanel.add(panel, BorderLayout.CENTER);

				JLabel label = new JLabel("    " + Resource.getLabel("fichiers_de_type") + " : ");
				panel.add(label, BorderLayout.WEST);

				panel.add(createPanel(fileFilterComboBox), BorderLayout.CENTER);
			}
			{//east
				JPanel panel = new JPanel();
				bottomPanel.add(panel, BorderLayout.EAST);

				JButton okButton = new JButton(Resource.getLabel(fileDialogType == FileChooserType.OPEN_DIALOG ? "ouvrir" : "enregistrer"));
				okButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						validateChoice();
					}
				});
				panel.add(okButton);
				JButton cancelButton = new JButton(Resource.getLabel("annuler"));
				cancelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						dispose();
					}
				});
				panel.add(cancelButton);
			}
			{//north
				JPanel panel = new JPanel(new BorderLayout());
				bottomPanel.add(panel, BorderLayout.NORTH);
				panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));

				JLabel label = new JLabel("    " + Resource.getLabel("nom_du_fichier") + " : ");
				panel.add(label, BorderLayout.WEST);

				// Filled from the constructor parameter, so a preselected file's name appears
				// here; it is empty for a directory or a null start.
				nameTextField = new JTextField(currentDirectory.isFile() ? currentDirectory.getName() : "");
				nameTextField.selectAll();

				// One listener answers both caret moves and focus gain, keeping the list selection
				// in step with the typed name.
				MixedListener mixedListener = new MixedListener();
				nameTextField.addCaretListener(mixedListener);
				nameTextField.addFocusListener(mixedListener);

				nameTextField.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						validateChoice();
					}
				});

				panel.add(nameTextField, BorderLayout.CENTER);
			}
		}

		{// center = main panel
			JPanel centerPanel = new JPanel(new BorderLayout());
			mainPanel.add(centerPanel, BorderLayout.CENTER);

			//init preview accessory 
			{
				if (previewAccessory == null || previewAccessory instanceof JComponent) {
					this.previewAccessory = previewAccessory;

					if (previewAccessory != null) {
						centerPanel.add((JComponent) previewAccessory, BorderLayout.EAST);
						// The listeners get this first notification only inside this branch, that
						// is, only when an accessory is given.
						previewAccessory.updateFromFile(currentDirectory.isFile() ? currentDirectory : null, FileChooser.this);

						for (FileSelectionListener fileSelectionListener : fileSelectionListeners) {
							fileSelectionListener.fileSelected(currentDirectory.isFile() ? currentDirectory : null);
						}
					}
				} else {
					throw new IllegalArgumentException("Preview accessory must be a JComponent instance.");
				}
			}

			//init file list
			{
				// Starts empty; the first updateAllWithNewDirectory call near the end of the
				// constructor fills it.
				fileList = new JList<>(new File[0]);
				fileList.setCellRenderer(new FileCellRenderer());

				fileList.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						// Only double clicks validate; a single click just changes the selection,
						// which the selection listener handles.
						if (e.getClickCount()!=2) {
							return;
						}

						validateChoice();
					}
				});
				fileList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent event) {
						// Skips events fired while the selection is still changing, so each final
						// selection is handled once.
						if (event.getValueIsAdjusting()) {
							return;
						}
						// Preview and listener failures are swallowed so that a faulty accessory
						// cannot stop the name field from following the selection.
						if (fileList.isSelectionEmpty()){
							try {
								nameTextField.setText("");
								if (previewAccessory != null) {
									previewAccessory.updateFromFile(null, FileChooser.this);
								}

								for (FileSelectionListener fileSelectionListener : fileSelectionListeners) {
									fileSelectionListener.fileSelected(null);
								}
							} catch (Exception e) {
							}
						}else{
							try {
								nameTextField.setText(fileList.getSelectedValue().getName());
								if (previewAccessory != null) {
									previewAccessory.updateFromFile(fileList.getSelectedValue(), FileChooser.this);
								}

								for (FileSelectionListener fileSelectionListener : fileSelectionListeners) {
									fileSelectionListener.fileSelected(fileList.getSelectedValue());
								}
							} catch (Exception e) {
							}
						}

					}
				});


				fileListScrollPane = new JScrollPane(fileList);
				centerPanel.add(fileListScrollPane, BorderLayout.CENTER);
			}

			// path text field: enter moves the focus to the list, escape restores the shown path
			{
				// Moving focus to the list also fires the field's focusLost, which swaps the label
				// back and applies the typed path.
				pathTextField.addActionListener(event -> fileList.requestFocusInWindow());

				// With WHEN_IN_FOCUSED_WINDOW the binding works whenever the field is in the
				// window, not only when it holds focus.
				final InputMap  inputMap  = pathTextField.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
				final ActionMap actionMap = pathTextField.getActionMap();

				inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), CANCEL_ACTION);
				actionMap.put(CANCEL_ACTION, new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent e) {
						pathTextField.setText(pathLabel.getText());
						pathTextField.selectAll();
					}
				});
			}


			{//west
				// The panel is created first because BoxLayout needs a reference to the panel it
				// lays out.
				JPanel panel = new JPanel(null);
				panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
				centerPanel.add(panel, BorderLayout.WEST);

				{
					goToParentButton = new JButton(Resource.getLabel("dossier_parent"), Images.RETURN_ICON.getImage());
					goToParentButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							// Uses the parent as the file system view reports it, which need not
							// be a plain directory; updateAllWithNewDirectory disables this button
							// at a root.
							FileChooser.this.currentDirectory = fileSystemView.getParentDirectory(FileChooser.this.currentDirectory);
							updateAllWithNewDirectory();
						}
					});
					goToParentButton.setVerticalTextPosition(SwingConstants.BOTTOM);
					goToParentButton.setHorizontalTextPosition(SwingConstants.CENTER);

					goToParentButton.setMinimumSize(new Dimension(120, 50));
					goToParentButton.setPreferredSize(new Dimension(120, 50));
					goToParentButton.setMaximumSize(new Dimension(120, 50));
					panel.add(createPanel(goToParentButton));
				}
				{
					JButton createFolderButton = new JButton(Resource.getLabel("creer_repertoire"), Images.CREATE_FOLDER_ICON.getImage());
					createFolderButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// The folder dialog is modal, so its constructor returns only after it
							// closes, and isValidated can be read right away.
							CreateFolderDialog createFolderDialog = new CreateFolderDialog(FileChooser.this);
							if (createFolderDialog.isValidated()) {
								File previousDirectory = FileChooser.this.currentDirectory;
								FileChooser.this.currentDirectory = new File(FileChooser.this.currentDirectory.getAbsolutePath() + File.separator + createFolderDialog.getFolderName());
								// mkdirs returns false when creation fails and also when the
								// folder already exists; both cases restore the previous directory
								// and show the same message.
								if (FileChooser.this.currentDirectory.mkdirs()) {
									updateAllWithNewDirectory();
								} else {
									FileChooser.this.currentDirectory = previousDirectory;
									JOptionPane.showMessageDialog(FileChooser.this, Resource.getLabel("nouveau_repertoire_impossible_creer"));
								}
							}
						}
					});
					createFolderButton.setVerticalTextPosition(SwingConstants.BOTTOM);
					createFolderButton.setHorizontalTextPosition(SwingConstants.CENTER);

					createFolderButton.setMinimumSize(new Dimension(120, 50));
					createFolderButton.setPreferredSize(new Dimension(120, 50));
					createFolderButton.setMaximumSize(new Dimension(120, 50));
					panel.add(createPanel(createFolderButton));
				}


				{
					// Uses the location two levels above C:\ as the file system view reports it,
					// with its label and icon taken from the view. updateAllWithNewDirectory also
					// checks for this location when it builds the path text.
					File rootDir = fileSystemView.getParentDirectory(fileSystemView.getParentDirectory(new File("C:\\")));
					JButton button = new JButton(fileSystemView.getSystemDisplayName(rootDir), fileSystemView.getSystemIcon(rootDir));
					button.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							FileChooser.this.currentDirectory = fileSystemView.getParentDirectory(fileSystemView.getParentDirectory(new File("C:\\")));
							updateAllWithNewDirectory();
						}
					});
					button.setVerticalTextPosition(SwingConstants.BOTTOM);
					button.setHorizontalTextPosition(SwingConstants.CENTER);

					button.setMinimumSize(new Dimension(120, 50));
					button.setPreferredSize(new Dimension(120, 50));
					button.setMaximumSize(new Dimension(120, 50));
					panel.add(createPanel(button));
				}
				{
					File defaultDir = fileSystemView.getDefaultDirectory();
					JButton button = new JButton(Resource.getLabel("mes_documents"), fileSystemView.getSystemIcon(defaultDir));
					button.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							FileChooser.this.currentDirectory = fileSystemView.getDefaultDirectory();
							updateAllWithNewDirectory();

						}
					});
					button.setVerticalTextPosition(SwingConstants.BOTTOM);
					button.setHorizontalTextPosition(SwingConstants.CENTER);

					button.setMinimumSize(new Dimension(120, 50));
					button.setPreferredSize(new Dimension(120, 50));
					button.setMaximumSize(new Dimension(120, 50));
					panel.add(createPanel(button));
				}
				{
					// Uses the location one level above C:\ as reported by the view;
					// updateAllWithNewDirectory also checks for it when building the path.
					File driveDir = fileSystemView.getParentDirectory(new File("C:\\"));
					JButton button = new JButton(fileSystemView.getSystemDisplayName(driveDir), fileSystemView.getSystemIcon(driveDir));
					button.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							FileChooser.this.currentDirectory = fileSystemView.getParentDirectory(new File("C:\\"));
							updateAllWithNewDirectory();

						}
					});
					button.setVerticalTextPosition(SwingConstants.BOTTOM);
					button.setHorizontalTextPosition(SwingConstants.CENTER);

					button.setMinimumSize(new Dimension(120, 50));
					button.setPreferredSize(new Dimension(120, 50));
					button.setMaximumSize(new Dimension(120, 50));
					panel.add(createPanel(button));
				}
			}
		}

		// The list must be filled before the preselected file can be selected. Selecting it fires
		// the selection listener, which fills the name field and updates the preview.
		updateAllWithNewDirectory();
		if (currentDirectory.isFile()) {
			fileList.setSelectedValue(currentDirectory, true);
		}

		{
			// Runs outside the constructor because setVisible blocks there. It polls every 50 ms
			// until the dialog shows, waits another 200 ms, and then gives the list the focus.
			new Thread("nameFieldFocusRequester") {
				@Override
				public void run() {
					try {
						while (!isVisible()) {
							sleep(50);
						}
						sleep(200);

						fileList.requestFocusInWindow();
					} catch (Exception e) {
					}
				}
			}.start();
		}



		{
			// A KeyEventDispatcher sees keys before the focused component, which gives the dialog
			// window-wide shortcuts and type-ahead in the list.
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
				@Override
				public boolean dispatchKeyEvent(KeyEvent e) { 
					// Once the dialog is hidden, the dispatcher removes itself on the next key
					// event, so it does not outlive the dialog.
					if (!isVisible()) {
						KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
						return false;
					}
					if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow()!=FileChooser.this) {
						return false;
					}

					// Only release events are handled, so each key acts once rather than on press,
					// type and release.
					if (e.getID() != KeyEvent.KEY_RELEASED) {
						return false;
					} 

					// The path field keeps all its own keys, including its Enter and Escape
					// handling.
					if (pathTextField.isFocusOwner()) {
						return false;
					}

					// Key codes 27, 10, 116 and 115 close the dialog, validate, refresh and open
					// the path field. They are tested before the name-field check, so they also
					// work while a name is being typed.
					if (e.getKeyCode()==27) {
						dispose();
						return true;
					}
					if (e.getKeyCode()==10) {
						validateChoice();
						return true;
					}
					if (e.getKeyCode()==116) {
						updateAllWithNewDirectory();
						return true;
					}
					if (e.getKeyCode()==115) {
						manualDirectoryEntering();
						return true;
					}
					// From here on, keys typed into the name field go to the field itself.
					if (nameTextField.isFocusOwner()) {
						return false;
					}

					// Code 8 opens the parent directory and then falls through to the character
					// check; its character is outside the accepted set, so the method returns
					// false.
					if (e.getKeyCode()==8) {
						if (goToParentButton.isEnabled()) {
							goToParentButton.doClick();
						}
					}

					{
						char keyChar = e.getKeyChar();
						// Letters, digits and a few punctuation marks drive type-ahead selection
						// in the list.
						if ((keyChar>='a' && keyChar<='z') ||
								(keyChar>='A' && keyChar<='Z') ||
								(keyChar>='0' && keyChar<='9') ||
								keyChar=='-' ||
								keyChar=='+' ||
								keyChar=='_' ||
								keyChar=='.' ||
								keyChar==',') {

							TypeEvent typeEvent = new TypeEvent(e.getKeyChar());

							// A key more than 1000 ms after the previous one starts a new prefix.
							// Typing r then e within a second searches "re", but a pause before e
							// searches "e" alone.
							if (!typeEvents.isEmpty() && typeEvent.getTime() - 1000 > typeEvents.getLast().getTime()) {
								typeEvents.clear();
							}

							typeEvents.add(typeEvent);

							String completeName = "";
							for (TypeEvent myTypeEvent : typeEvents) {
								completeName += myTypeEvent.getKeyChar();
							}

							boolean found = false;

							// Selects the first entry in list order (directories first, then by
							// name) whose name starts with the prefix, ignoring case.
							for (int i=0;i<fileList.getModel().getSize();i++) {
								if (fileList.getModel().getElementAt(i).getName().toLowerCase().startsWith(completeName.toLowerCase())) {
									fileList.setSelectedIndex(i);
									nameTextField.setText(fileList.getSelectedValue().getName());
									found = true;
									break;
								}
							}

							// With no match, the selection and the name are both cleared, so
							// validateChoice sees nothing to act on.
							if (!found) {
								fileList.clearSelection();
								nameTextField.setText("");
							}

							fileList.requestFocus();
							return true;
						}
					}
					return false;
				} 
			});
		}


		// setVisible comes last; on this modal dialog it blocks until dispose, so all setup must
		// be done before it.
		setResizable(true);
		setSize(1000, 500);
		setLocationRelativeTo(parentDialog);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setVisible(true);
	}



	// static methods and classes

	private static class TypeEvent {
		/**
		 * Time stamp taken when the key event is recorded, which the 1000 ms gap test compares.
		 */
		private final long time = System.currentTimeMillis();
		private final char keyChar;
		private TypeEvent(char keyChar) {
			this.keyChar = keyChar;
		}
		public long getTime() {
			return time;
		}
		public char getKeyChar() {
			return keyChar;
		}
	}

	/**
	 * Shows each filter by its description rather than by its toString.
	 */
	private class FileFilterCellRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			FileFilter fileFilter = (FileFilter) value;
			comp.setText(fileFilter.getDescription());
			return comp;
		}    
	}

	private class FileCellRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			File file = (File) value;

			// Errors from the icon lookup are ignored, so the cell is still drawn with its text.
			try {
				comp.setIcon(fileSystemView.getSystemIcon(file));
			} catch (Throwable t) {
			}
			
			// Regular files other than .lnk shortcuts show the modification time, in the default
			// locale's date-time format, and the size from File.length in bytes. Directories and
			// shortcuts show only their display name.
			if (file.isFile() && !file.getName().toLowerCase().endsWith(".lnk")) {
				comp.setText("<html><b>" + fileSystemView.getSystemDisplayName(file) + "</b>" +
						"&nbsp;&nbsp;&nbsp;&nbsp;" +
						"<font color=#777777>(" + Resource.getLabel("modifie_le") + " : " + SimpleDateFormat.getDateTimeInstance().format(new Date(file.lastModified())) +
						"&nbsp;&nbsp;&nbsp;&nbsp;" + Resource.getLabel("taille") + " : " + file.length() + " " + Resource.getLabel("octet_s") + ")</font></html>");
			} else {
				comp.setText("" + fileSystemView.getSystemDisplayName(file));
			}
			return comp;
		}    
	}

	private class MixedListener extends FocusAdapter implements CaretListener{
		@Override
		public void caretUpdate(CaretEvent e) {
			action();
		}
		@Override
		public void focusGained(FocusEvent arg0) {
			action();
		}
		/**
		 * Finds the first entry whose name equals the trimmed text exactly, with case counting,
		 * and selects it; if none matches, the selection is cleared.
		 */
		private void action(){
			boolean found=false;

			for(int i=0;i<fileList.getModel().getSize();i++){
				if(fileList.getModel().getElementAt(i).getName().equals(nameTextField.getText().trim())){
					found=true;
					fileList.setSelectedIndex(i);
					// Tries to bring up to two neighbours on each side into view, ignoring errors
					// for indexes outside the list. The final call makes sure the match itself is
					// visible.
					try {
						fileList.ensureIndexIsVisible(i-1);
						fileList.ensureIndexIsVisible(i-2);
					} catch (Exception e) {
					}
					try {
						fileList.ensureIndexIsVisible(i+1);
						fileList.ensureIndexIsVisible(i+2);
					} catch (Exception e) {
					}
					fileList.ensureIndexIsVisible(i);
					break;
				}
			}
			if(!found){
				fileList.clearSelection();
			}
		}
	}

	private static class CreateFolderDialog extends LoggedDialog{

		private boolean validated = false;
		private final JButton okButton;
		private final JTextField folderNameTextField;

		/**
		 * Shared by every folder dialog in the JVM and used as the starting text, so the last name
		 * typed is offered again.
		 */
		private static String lastEnteredName = "";

		private CreateFolderDialog(FileChooser parent) {
			super(parent, Resource.getLabel("creer_repertoire"), true);

			//init the main panel
			JPanel mainPanel = new JPanel(new BorderLayout());
			setContentPane(mainPanel);

			{//south = bottom panel
				JPanel bottomPanel = new JPanel();
				mainPanel.add(bottomPanel, BorderLayout.SOUTH);

				okButton = new JButton(Resource.getLabel("ok"));
				// Set from the remembered name because the caret listener has not fired yet for
				// the initial text.
				okButton.setEnabled(isFolderNameAccepted(lastEnteredName));
				okButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The name is remembered on OK and on Cancel, but not when the window is
						// closed by other means.
						validated=true;
						lastEnteredName = folderNameTextField.getText();
						dispose();
					}
				});
				okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
				bottomPanel.add(okButton);
				JButton cancelButton = new JButton(Resource.getLabel("annuler"));
				cancelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						lastEnteredName = folderNameTextField.getText();
						dispose();
					}
				});
				bottomPanel.add(cancelButton);
			}

			{//center
				JPanel centerPanel = new JPanel();
				mainPanel.add(centerPanel, BorderLayout.CENTER);

				centerPanel.add(new JLabel(Resource.getLabel("nom") + " :"));

				folderNameTextField = new JTextField(lastEnteredName);
				folderNameTextField.addCaretListener(new CaretListener() {
					@Override
					public void caretUpdate(CaretEvent arg0) {
						okButton.setEnabled(isFolderNameAccepted(folderNameTextField.getText()));
					}
				});
				folderNameTextField.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Enter acts only when the current name is accepted.
						if(okButton.isEnabled()){
							okButton.doClick();
						}						
					}
				});
				folderNameTextField.setPreferredSize(new Dimension(200, 25));
				centerPanel.add(folderNameTextField);
			}

			setSize(300, 100);
			setResizable(false);
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			setLocationRelativeTo(parent);
			setVisible(true);
		}

		private boolean isValidated() {
			return validated;
		}
		private String getFolderName() {
			return folderNameTextField.getText();
		}

		/**
		 * An empty name is refused, and so is any name with a refused character; for example "a/b"
		 * fails on '/'.
		 */
		private static boolean isFolderNameAccepted(String folderName){
			if (folderName.isEmpty()) {
				return false;
			}
			for(int i=0;i<folderName.length();i++){
				if(!isCharAccepted(folderName.charAt(i))){
					return false;
				}
			}
			return true;
		}
		/**
		 * Refuses characters below 32 and each of the listed punctuation characters.
		 */
		private static boolean isCharAccepted(char c){
			if (c<32)  {return false;}
			if (c=='\"') {return false;}
			if (c=='*') {return false;}
			if (c=='/') {return false;}
			if (c==':') {return false;}
			if (c=='<') {return false;}
			if (c=='>') {return false;}
			if (c=='?') {return false;}
			if (c=='\\') {return false;}
			if (c=='|') {return false;}
			return true;
		}
	}

	/**
	 * Null until a choice is validated; read it after the constructor returns.
	 */
	public File getSelectedFile() {
		return validatedFile;
	}

	public FoxtaFileFilter[] getAllFileFilters() {
		return allFileFilters;
	}

	public FileSystemView getFileSystemView() {
		return fileSystemView;
	}

	// private methods

	private void manualDirectoryEntering() {
		topPanel.remove(pathLabel);
		topPanel.add(pathTextField, BorderLayout.CENTER);

		topPanel.revalidate();
		topPanel.repaint();

		pathTextField.selectAll();
		pathTextField.requestFocusInWindow();
	}
	/**
	 * Swaps the label back and applies the text. Only a path that exists is taken; any other text
	 * is reset to the shown path.
	 */
	private void manualDirectoryEntered() {
		topPanel.remove(pathTextField);
		topPanel.add(pathLabel, BorderLayout.CENTER);

		topPanel.revalidate();
		topPanel.repaint();

		// find out the directory corresponding to the text
		File newDirectory;
		newDirectory = new File(pathTextField.getText());

		// change the directory only if it was found
		if (newDirectory.exists()) {
			currentDirectory = newDirectory;
			updateAllWithNewDirectory();
		} else {
			pathTextField.setText(pathLabel.getText());
		}
	}

	/**
	 * Resolves the chosen file in stages: the list selection or typed name, then shortcut
	 * resolution, then directory navigation or acceptance.
	 */
	private void validateChoice(){
		if (currentDirectory == null) {
			Common.getLogger().warn("currentDirectory is null in validateChoice()");
			return;
		}
		File selectedFile;
		// With nothing selected, the typed name is used; a blank name does nothing.
		if (fileList.isSelectionEmpty()) {
			if (nameTextField.getText().trim().isEmpty()) {
				return;
			}
			String selectedFileName = nameTextField.getText().trim();
			// if typed file does not have the correct extension we add it
			String extension = ((FoxtaFileFilter) fileFilterComboBox.getSelectedItem2()).getExtension();
			if (extension==null) {
				// try to find from registered file extensions
				for (int i=0;i<fileFilterComboBox.getItemCount();i++) {
					String registeredExtension = fileFilterComboBox.getItemAt(i).getExtension();
					if (registeredExtension!=null && selectedFileName.toLowerCase().endsWith(registeredExtension.toLowerCase())) {
						extension = registeredExtension;
						break;
					}
				}
				if (extension==null) {
					// try to find from all file extensions
					for (int i=0;i<fileFilterComboBox.getItemCount();i++) {
						String registeredExtension = fileFilterComboBox.getItemAt(i).getExtension();
						if (registeredExtension!=null) {
							extension = registeredExtension;
							break;
						}
					}
				}
			}
			if (extension!=null && !selectedFileName.toLowerCase().endsWith(extension.toLowerCase())) {
				selectedFileName += extension;
			}
			selectedFile = new File(currentDirectory.getAbsolutePath() + File.separator + selectedFileName);
		} else {
			selectedFile = fileList.getSelectedValue();
		}
		
		// A shortcut is replaced by its target, and one that cannot be resolved leaves the dialog
		// open.
		if (selectedFile.isFile() && selectedFile.getPath().toLowerCase().endsWith(".lnk")) {
			File linkedFile = getLinkedFile(selectedFile);
			if (linkedFile==null) {
				return;
			}
			Common.getLogger().debug("\"" + selectedFile.getName() + "\" redirects to \"" + linkedFile.getName() + "\"");
			selectedFile = linkedFile;
		}

		// A directory is entered instead of returned, so double-clicking or confirming a folder
		// browses into it.
		if (selectedFile.isDirectory()) {
			currentDirectory = selectedFile;
			updateAllWithNewDirectory();
			return;
		}

		// Existing files and names that do not exist yet are both accepted, which lets a save
		// dialog return a new file. An existing entry that is neither file nor directory leaves
		// the dialog open.
		if (selectedFile.isFile() || !selectedFile.exists()) {
			validatedFile = selectedFile;
			dispose();
		}
	}

	/**
	 * Rebuilds everything that depends on currentDirectory: the path label and field, the parent
	 * button state, the selection and name, and the filtered, sorted listing.
	 */
	private void updateAllWithNewDirectory() {
		Timer.start();
		
		if (currentDirectory == null) {
			Common.getLogger().warn("currentDirectory is null in updateAllWithNewDirectory()");
			return;
		}
		// update the current directory path

		String path = "";

		// @formatter:off
		File parent = fileSystemView.getParentDirectory(currentDirectory);
		// The parent path is prefixed only when the view reports a parent that is neither of the
		// two locations above C:\. For C:\Users\me this gives "C:\Users\" followed by the display
		// name of me; a separator is added when the parent lacks one.
		if ( 
				parent!=null &&
				!parent.equals(fileSystemView.getParentDirectory(fileSystemView.getParentDirectory(new File("C:\\")))) &&
				!parent.equals(fileSystemView.getParentDirectory(                                    new File("C:\\")))
				) {
			path = currentDirectory.getParent();
			if (path == null) {
				path = "";
			} else if (!path.endsWith(File.separator)) {
				path += File.separator;
			}
		}
		// @formatter:on
		pathLabel.setText(path + fileSystemView.getSystemDisplayName(currentDirectory));
		pathLabel.setIcon(fileSystemView.getSystemIcon(currentDirectory));
		pathTextField.setText(path + fileSystemView.getSystemDisplayName(currentDirectory));

		// enabled parent directory button ?
		goToParentButton.setEnabled(!fileSystemView.isRoot(currentDirectory));

		// Clearing the selection fires the selection listener, which also resets the preview and
		// notifies the listeners with null.
		fileList.clearSelection();
		nameTextField.setText("");

		// update all files
		File[] files = fileSystemView.getFiles(currentDirectory, false);
		List2<File> shownFiles = new SmartList<>();
		for (File file : files) {
			if (((FoxtaFileFilter) fileFilterComboBox.getSelectedItem2()).accept(file)) {
				shownFiles.add(file);
			}
		}
		Collections.sort(shownFiles, FILE_NAME_COMPARATOR);

		fileList.setListData(shownFiles.toArray(new File[shownFiles.size()]));
		Timer.stop("updateAllWithNewDirectory");
	}
	
	/**
	 * Loads the shortcut through JShellLink, giving it the folder and the name without its last
	 * extension, and returns its target path. Any failure returns null, including a name without a
	 * dot, where lastIndexOf gives -1 and substring throws.
	 */
	public static File getLinkedFile(File file) {
		try {
			JShellLink linkInfo = new JShellLink(file.getParent(), file.getName().substring(0, file.getName().lastIndexOf(".")));
			linkInfo.load();
			return new File(linkInfo.getPath());
		} catch (Throwable t) {
		}
		return null;
	}

	/**
	 * A 1x1 GridLayout stretches the component to fill the panel, inside a 5-pixel empty border.
	 */
	private static JPanel createPanel(JComponent comp) {
		JPanel newPanel = new JPanel(new GridLayout(1, 1)); 
		newPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		newPanel.add(comp);
		return newPanel;
	}


	/**
	 * Key that links the path field's Escape binding in its InputMap to the restoring action in
	 * its ActionMap.
	 */
	private static final String CANCEL_ACTION = "cancel-action";
}
