/*
 * A modal dialog edits the rows of an XTable's DirectTableModel through a JList that shows one
 * entry per row, with buttons to add, insert, duplicate, delete, move, sort and import rows. Each
 * editing handler first switches model events off with setEventNeutralized(true). It then
 * rearranges rows with getRow/setRow, switches events back on, and calls updateUI, which rebuilds
 * the list model and notifies the DataPanel. The insert, duplicate, move and sort handlers apply
 * the same row shifts and swaps to every SynchronizedTableModelWorker whose flag is true, so the
 * workers' parallel per-row data follows the rows. The list selection listener copies one "active"
 * row into the table selection and recomputes which buttons are enabled. All of the dialog is
 * built in the last constructor, which ends by showing it.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evrilio.common.DuplicateMap;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.common.model.DirectModel;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DirectTableModel.Sorter;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;

/**
 * The dialog passes true to its superclass along with the owner and title, and the last
 * constructor ends with setVisible(true), so building an instance also displays it.
 */
public class AdvancedTableEditor extends LoggedDialog {

    /**
     * Revalidated and told to refresh its input panel after every change, through updateUI.
     */
    private final DataPanel<?> dataPanel;
    
    /**
     * One entry per table row, read live from tableModel. updateList replaces its model, which
     * clears the selection, so handlers reselect rows after calling updateUI.
     */
    private final JList list;
    
    /**
     * Kept so it can be revalidated after the list model is swapped in updateList.
     */
    private final JScrollPane listScrollPane;
    
    /**
     * The selection in this table mirrors a single active list row, and it is cleared when the
     * dialog closes.
     */
    private final XTable table;
    
    /**
     * Taken once from table.getDirectTableModel(). Every edit, row count and row text in this
     * dialog goes through it.
     */
    private final DirectTableModel tableModel;
    
    /**
     * The buttons from here to importButton are fields because the selection listener enables and
     * disables them after each selection change.
     */
    private final JButton insertBeforeButton;
    
    private final JButton insertAfterButton;
    
    private final JButton duplicateButton;
    
    private final JButton deleteButton;
    
    private final JButton deleteAllButton;
    
    private final JButton moveUpButton;
    
    private final JButton moveDownButton;
    
    private final JButton sortButton;
    
    private final JButton importButton;
    
    /**
     * Shows "selected/total" followed by a label, for example "2/5" with two of five rows
     * selected.
     */
    private final JLabel statusLabel;
    
    /**
     * Never null. It is an empty array when the model offers no sorters, which keeps the sort
     * button disabled.
     */
    private final Sorter<?>[] sorters;
    
    // Key = SynchronizedTableModelWorker, value = true si présélectionné
    private final DuplicateMap<SynchronizedTableModelWorker<?>, Boolean> synchronizedTableModelWorkers;
    
    /**
     * May be null, in which case the import button opens a plain ClipboardInputWizard on this
     * dialog.
     */
    private final ClipboardInputWizardGenerator clipboardInputWizardGenerator;
    
    /**
     * The explanation shown at the top of the synchronization chooser dialog.
     */
    private String synchronizationText;
    
    /**
     * Uses the default explanation label and no custom import wizard.
     */
    public AdvancedTableEditor(Frame owner, final XTable table, DataPanel<?> dataPanel, SynchronizedTableModelWorker<?> ... synchronizedTableModelWorkers) {
        this(owner, table, dataPanel, null, Resource.getLabel("explications_synchronisation"), synchronizedTableModelWorkers);
    }
    
    /**
     * Uses the given explanation text and no custom import wizard.
     */
    public AdvancedTableEditor(Frame owner, final XTable table, DataPanel<?> dataPanel, String synchronizationText, SynchronizedTableModelWorker<?> ... synchronizedTableModelWorkers) {
        this(owner, table, dataPanel, null, synchronizationText, synchronizedTableModelWorkers);
    }
    
    /**
     * Uses the custom import wizard generator and the default explanation label.
     */
    public AdvancedTableEditor(Frame owner, final XTable table, DataPanel<?> dataPanel, ClipboardInputWizardGenerator clipboardInputWizardGenerator, SynchronizedTableModelWorker<?> ... synchronizedTableModelWorkers) {
        this(owner, table, dataPanel, clipboardInputWizardGenerator, Resource.getLabel("explications_synchronisation"), synchronizedTableModelWorkers);
    }
    
    /**
     * Builds every component, wires all handlers, copies the table's selected row into the list
     * and shows the dialog. The varargs workers all start enabled.
     */
    public AdvancedTableEditor(Frame owner, final XTable table, DataPanel<?> dataPanel, ClipboardInputWizardGenerator clipboardInputWizardGenerator, String synchronizationText, SynchronizedTableModelWorker<?> ... synchronizedTableModelWorkers) {
        super(owner, Resource.getLabel("assistant_modification"), true);
        this.dataPanel = dataPanel;
        this.table = table;
        this.clipboardInputWizardGenerator = clipboardInputWizardGenerator;
        this.synchronizationText = synchronizationText;
        this.synchronizedTableModelWorkers = new DuplicateMap<SynchronizedTableModelWorker<?>, Boolean>();
        for(SynchronizedTableModelWorker<?> synchronizedTableModelWorker : synchronizedTableModelWorkers) {
            // Each worker is stored with true, so row moves are applied to it until the user
            // unticks it in the chooser.
            this.synchronizedTableModelWorkers.put(synchronizedTableModelWorker, true);
        }
        tableModel = table.getDirectTableModel();
        Sorter<?>[] availableSorters = tableModel.getAvailableSorters();
        // Normalising null to an empty array lets the sort code loop over sorters and test
        // sorters.length without null checks.
        if (availableSorters == null) {
            this.sorters = new Sorter<?>[0];
        } else {
            this.sorters = availableSorters;
        }
        // The bridge reads tableModel on every call, so the list shows the current rows without
        // copying them.
        list = new JList(new ListModelBridge());
        // Multiple interval selection lets duplicate, delete and the move buttons act on several
        // separate rows at once.
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Acting only on the final event avoids re-selecting table rows and re-enabling
                // buttons on every step of a mouse drag.
                if (e.getValueIsAdjusting()) {
                    //On ne fait une action que lorsque la sélection est définitivement changée (pas lors du drag)
                    return;
                }
                // The value -1 means no row has been chosen yet. It also stays -1 when the
                // selection is empty, which leads to the table selection being cleared below.
                int leadSelectionIndex = -1; //-1 signifie qu'il faudra déterminer l'index considéré comme le plus "actif"
                Point p;
                // Any exception while reading the mouse position is treated the same as having no
                // mouse position.
                try {
                    p = list.getMousePosition();
                } catch(Exception ex) {
                    p = null;
                }
                if (p == null) {
                    //On passe dans cette situation par exemple lors d'un changement de sélection par clavier (flèche haut ou bas)
                    //puisque l'index privilégié est l'anchor (s'il est dans la sélection courante)
                } else {
                    //La sélection a pu être faite à la souris par un simple clic sur la ligne : la plus active est alors la cliquée;
                    //ou bien par des ctrl+clics, qui ajoutent à une sélection existante, ou enlèvent de
                    //la sélection considérée comme pivot de la prochaine sélection multiple; la plus active est alors
                    //la dernière lead selection index
                    int mouseLocationIndex = list.locationToIndex(p);
                    // A click on the anchor while it is still selected, or on the lead while it is
                    // selected, makes the clicked row the active one. Otherwise the fallback below
                    // picks the row.
                    if (mouseLocationIndex == list.getAnchorSelectionIndex() && list.isSelectedIndex(mouseLocationIndex)) {
                        //Cas d'un ctrl+clic sur une ligne déjà dans la sélection pour la faire sortir
                        leadSelectionIndex = mouseLocationIndex;
                    } else if (mouseLocationIndex == list.getLeadSelectionIndex() && list.isSelectedIndex(mouseLocationIndex)) {
                        //Cas d'un ctrl+clic sur une ligne pas dans la sélection pour la faire entrer
                        leadSelectionIndex = mouseLocationIndex;
                    }
                }
                // Fallback order: the anchor if it is selected, otherwise the smallest selected
                // index. getMinSelectionIndex returns -1 when nothing is selected.
                if (leadSelectionIndex == -1) {
                    if (list.isSelectedIndex(list.getAnchorSelectionIndex())) {
                        leadSelectionIndex = list.getAnchorSelectionIndex();
                    } else {
                        leadSelectionIndex = list.getMinSelectionIndex();
                    }
                }
                //On sélectionne ou dé-sélectionne la ligne correspondante dans le tableau
                if (leadSelectionIndex == -1) {
                    AdvancedTableEditor.this.table.clearSelection();
                } else {
                    // Only one row is selected in the table, even when several list rows are
                    // selected. The table scrolls so that row is in view.
                    AdvancedTableEditor.this.table.setRowSelectionInterval(leadSelectionIndex, leadSelectionIndex);
                    AdvancedTableEditor.this.table.scrollRowToVisible(leadSelectionIndex);
                }
                int[] selectedIndices = list.getSelectedIndices();
                boolean oneOrMoreRowsSelected = selectedIndices.length > 0;
                // Insert, duplicate and delete need at least one selected row and are disabled for
                // a PassiveDirectTableModel.
                insertBeforeButton.setEnabled(oneOrMoreRowsSelected && !(AdvancedTableEditor.this.tableModel instanceof PassiveDirectTableModel));
                insertAfterButton.setEnabled(oneOrMoreRowsSelected && !(AdvancedTableEditor.this.tableModel instanceof PassiveDirectTableModel));
                duplicateButton.setEnabled(oneOrMoreRowsSelected && !(AdvancedTableEditor.this.tableModel instanceof PassiveDirectTableModel));
                deleteButton.setEnabled(oneOrMoreRowsSelected && !(AdvancedTableEditor.this.tableModel instanceof PassiveDirectTableModel));
                // Delete-all depends only on the row count and the model type, not on the
                // selection.
                deleteAllButton.setEnabled(AdvancedTableEditor.this.tableModel.getRowCount() > 0 && !(AdvancedTableEditor.this.tableModel instanceof PassiveDirectTableModel));
                // Sorting needs at least two rows and at least one sorter.
                sortButton.setEnabled(AdvancedTableEditor.this.tableModel.getRowCount() > 1 && AdvancedTableEditor.this.sorters.length > 0);
                if (oneOrMoreRowsSelected) {
                    // Move-up is enabled when some selected index has an unselected index anywhere
                    // above it. For example, {0,1} gives false because nothing is free above
                    // either row, while {0,2} gives true because index 1 is free above 2.
                    boolean moveUpEnabled = false;
                    for(int selectedIndex : selectedIndices) {
                        for(int index = selectedIndex - 1; index >= 0; index--) {
                            if (!Tools.contains(selectedIndices, index)) {
                                moveUpEnabled = true;
                                break;
                            }
                        }
                        if (moveUpEnabled) {
                            break;
                        }
                    }
                    moveUpButton.setEnabled(moveUpEnabled);
                    boolean moveDownEnabled = false;
                    // This is the mirror check for move-down, scanning downward from the selected
                    // indices, highest first, up to the list size. For example, with 5 rows, {3,4}
                    // disables the button and {2,4} enables it.
                    for(int selectedIndex : Tools.reverseArray(selectedIndices)) {
                        for(int index = selectedIndex + 1; index < AdvancedTableEditor.this.list.getModel().getSize(); index++) {
                            if (!Tools.contains(selectedIndices, index)) {
                                moveDownEnabled = true;
                                break;
                            }
                        }
                        if (moveDownEnabled) {
                            break;
                        }
                    }
                    moveDownButton.setEnabled(moveDownEnabled);
                } else {
                    moveUpButton.setEnabled(false);
                    moveDownButton.setEnabled(false);
                }
                // Refreshes the "selected/total" text after every settled selection change.
                updateStatusLabel();
            }
        });
        
        JPanel contentPane = new JPanel(new BorderLayout());
        setContentPane(contentPane);
        
        listScrollPane = new JScrollPane(list);
        contentPane.add(listScrollPane, BorderLayout.CENTER);
        // Scrolls the list to the row that was already selected in the table.
        list.ensureIndexIsVisible(table.getSelectedRow());
        
        JPanel buttonsPanel = new JPanel(new BorderLayout());
        contentPane.add(buttonsPanel, BorderLayout.EAST);
        
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Ten rows, one for each button added below, from add down to import.
        JPanel buttonsTopPanel = new JPanel(new GridLayout(10, 1, 5, 5));
        buttonsPanel.add(buttonsTopPanel, BorderLayout.NORTH);
        
        JButton addButton = new JButton(Resource.getLabel("ajouter"));
        addButton.setToolTipText(Resource.getLabel("tip_ajouter"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Events are off while the default row is appended. updateUI then refreshes the
                // list and the panel once.
                AdvancedTableEditor.this.tableModel.setEventNeutralized(true);
                AdvancedTableEditor.this.tableModel.addDefaultRow();
                AdvancedTableEditor.this.tableModel.setEventNeutralized(false);
                updateUI();
                // Rebuilding the model cleared the selection, so the new last row is selected
                // here. Selecting it runs the selection listener, which updates the buttons.
                AdvancedTableEditor.this.list.setSelectedIndex(AdvancedTableEditor.this.list.getModel().getSize() - 1); //Sélection de la nouvelle ligne
                AdvancedTableEditor.this.list.ensureIndexIsVisible(AdvancedTableEditor.this.list.getModel().getSize() - 1);
            }
        });
        // A PassiveDirectTableModel cannot gain rows from this dialog.
        addButton.setEnabled(!(tableModel instanceof PassiveDirectTableModel));
        buttonsTopPanel.add(addButton);
        
        insertBeforeButton = new JButton(Resource.getLabel("inserer_avant"));
        insertBeforeButton.setToolTipText(Resource.getLabel("tip_inserer_avant"));
        insertBeforeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AdvancedTableEditor.this.tableModel.setEventNeutralized(true);
                // The new row goes before the first selected row. It is appended at the end, every
                // row from insertAt down is shifted one place, and the new row is then written at
                // insertAt. For example, with A,B,C and insertAt=1: A,B,C,D becomes A,B,B,C, then
                // A,D,B,C.
                int insertAt = AdvancedTableEditor.this.list.getSelectionModel().getMinSelectionIndex();
                AdvancedTableEditor.this.tableModel.addDefaultRow();
                Object[] lastRow = AdvancedTableEditor.this.tableModel.getLastRow();
                for(int i = AdvancedTableEditor.this.tableModel.getRowCount() - 2; i >= insertAt; i--) {
                    AdvancedTableEditor.this.tableModel.setRow(i + 1, AdvancedTableEditor.this.tableModel.getRow(i));
                }
                AdvancedTableEditor.this.tableModel.setRow(insertAt, lastRow);
                AdvancedTableEditor.this.tableModel.setEventNeutralized(false);
                // The raw type lets getRow/setRow pass plain Object values. Only workers flagged
                // true are shifted.
                for(SynchronizedTableModelWorker synchronizedTableModelWorker : AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList()) {
                    if (!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                        continue;
                    }
                    // The worker is asked for its value at the new last index, so it must answer
                    // for that index once the table has grown.
                    Object row = synchronizedTableModelWorker.getRow(AdvancedTableEditor.this.tableModel.getRowCount() - 1);
                    for(int i = AdvancedTableEditor.this.tableModel.getRowCount() - 2; i >= insertAt; i--) {
                        synchronizedTableModelWorker.setRow(i + 1, synchronizedTableModelWorker.getRow(i));
                    }
                    synchronizedTableModelWorker.setRow(insertAt, row);
                }
                // The inserted row is reselected after updateUI, because replacing the list model
                // cleared the selection.
                updateUI();
                AdvancedTableEditor.this.list.setSelectedIndex(insertAt);
                AdvancedTableEditor.this.list.ensureIndexIsVisible(insertAt);
            }
        });
        insertBeforeButton.setEnabled(false);
        buttonsTopPanel.add(insertBeforeButton);
        
        insertAfterButton = new JButton(Resource.getLabel("inserer_apres"));
        insertAfterButton.setToolTipText(Resource.getLabel("tip_inserer_apres"));
        insertAfterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AdvancedTableEditor.this.tableModel.setEventNeutralized(true);
                // The new row goes after the last selected row, using the same append-then-shift
                // method. For example, with A,B,C and insertAt=1: the result is A,B,D,C.
                int insertAt = AdvancedTableEditor.this.list.getSelectionModel().getMaxSelectionIndex();
                AdvancedTableEditor.this.tableModel.addDefaultRow();
                Object[] lastRow = AdvancedTableEditor.this.tableModel.getLastRow();
                for(int i = AdvancedTableEditor.this.tableModel.getRowCount() - 2; i >= insertAt + 1; i--) {
                    AdvancedTableEditor.this.tableModel.setRow(i + 1, AdvancedTableEditor.this.tableModel.getRow(i));
                }
                AdvancedTableEditor.this.tableModel.setRow(insertAt + 1, lastRow);
                AdvancedTableEditor.this.tableModel.setEventNeutralized(false);
                for(SynchronizedTableModelWorker synchronizedTableModelWorker : AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList()) {
                    if (!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                        continue;
                    }
                    // This is the same worker rotation as insert-before, shifted one place lower.
                    Object row = synchronizedTableModelWorker.getRow(AdvancedTableEditor.this.tableModel.getRowCount() - 1);
                    for(int i = AdvancedTableEditor.this.tableModel.getRowCount() - 2; i >= insertAt + 1; i--) {
                        synchronizedTableModelWorker.setRow(i + 1, synchronizedTableModelWorker.getRow(i));
                    }
                    synchronizedTableModelWorker.setRow(insertAt + 1, row);
                }
                updateUI();
                AdvancedTableEditor.this.list.setSelectedIndex(insertAt + 1);
                AdvancedTableEditor.this.list.ensureIndexIsVisible(insertAt + 1);
            }
        });
        insertAfterButton.setEnabled(false);
        buttonsTopPanel.add(insertAfterButton);
        
        duplicateButton = new JButton(Resource.getLabel("dupliquer"));
        duplicateButton.setToolTipText(Resource.getLabel("tip_dupliquer"));
        duplicateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AdvancedTableEditor.this.tableModel.setEventNeutralized(true);
                // Selected rows are handled from last to first. Each pass appends a row and shifts
                // everything from the selected row to the end down one place, so the selected row
                // appears twice in a row. The default row's contents are overwritten by the shift.
                int[] selectedIndices = AdvancedTableEditor.this.list.getSelectedIndices();
                for(int i = selectedIndices.length - 1; i >= 0; i--) {
                    AdvancedTableEditor.this.tableModel.addDefaultRow();
                    for(int j = AdvancedTableEditor.this.tableModel.getRowCount() - 2; j >= selectedIndices[i]; j--) {
                        AdvancedTableEditor.this.tableModel.setRow(j + 1, AdvancedTableEditor.this.tableModel.getRow(j));
                        // Workers are shifted inside the same inner loop, so each worker index
                        // moves together with its table row.
                        for(SynchronizedTableModelWorker synchronizedTableModelWorker : AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList()) {
                            if (!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                continue;
                            }
                            synchronizedTableModelWorker.setRow(j + 1, synchronizedTableModelWorker.getRow(j));
                        }
                    }
                    // The current index and all later indices move down by one. The selection ends
                    // on the lower copy of each pair. For example, with A,B,C and {0,2}: the first
                    // pass gives A,B,C,C and {0,3}, and the second gives A,A,B,C,C and {1,4}.
                    for(int j = i; j < selectedIndices.length; j++) {
                        selectedIndices[j]++;
                    }
                }
                AdvancedTableEditor.this.tableModel.setEventNeutralized(false);
                updateUI();
                AdvancedTableEditor.this.list.setSelectedIndices(selectedIndices);
                // Needs at least one selected index. The button is enabled only when rows are
                // selected.
                AdvancedTableEditor.this.list.ensureIndexIsVisible(selectedIndices[selectedIndices.length - 1]);
            }
        });
        duplicateButton.setEnabled(false);
        buttonsTopPanel.add(duplicateButton);
        
        deleteButton = new JButton(Resource.getLabel("supprimer"));
        deleteButton.setToolTipText(Resource.getLabel("tip_supprimer"));
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AdvancedTableEditor.this.tableModel.setEventNeutralized(true);
                int[] selectedIndices = AdvancedTableEditor.this.list.getSelectedIndices();
                // Removing from the highest index down keeps the lower indices valid. For example,
                // {1,3} removes row 3 and then row 1.
                for(int i = selectedIndices.length - 1; i >= 0; i--) {
                    AdvancedTableEditor.this.tableModel.removeRow(selectedIndices[i]);
                }
                AdvancedTableEditor.this.tableModel.setEventNeutralized(false);
                updateUI();
                // The selection is cleared because the old indices no longer point to the same
                // rows.
                AdvancedTableEditor.this.list.clearSelection();
            }
        });
        deleteButton.setEnabled(false);
        buttonsTopPanel.add(deleteButton);
        
        deleteAllButton = new JButton(Resource.getLabel("supprimer_tout"));
        deleteAllButton.setToolTipText(Resource.getLabel("tip_supprimer_tout"));
        deleteAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AdvancedTableEditor.this.tableModel.setEventNeutralized(true);
                AdvancedTableEditor.this.tableModel.removeAllRows();
                AdvancedTableEditor.this.tableModel.setEventNeutralized(false);
                updateUI();
                AdvancedTableEditor.this.list.clearSelection();
                // The button is disabled, then enabled again only if the model still reports rows
                // after removeAllRows.
                AdvancedTableEditor.this.deleteAllButton.setEnabled(false);
                if (AdvancedTableEditor.this.tableModel.getRowCount() > 0) {
                    AdvancedTableEditor.this.deleteAllButton.setEnabled(true);
                }
            }
        });
        deleteAllButton.setEnabled(tableModel.getRowCount() > 0 && !(tableModel instanceof PassiveDirectTableModel));
        buttonsTopPanel.add(deleteAllButton);
        
        moveUpButton = new JButton(Resource.getLabel("monter"));
        moveUpButton.setToolTipText(Resource.getLabel("tip_monter"));
        moveUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AdvancedTableEditor.this.tableModel.setEventNeutralized(true);
                // The upward scan keeps overwriting, so it ends on the smallest unselected index.
                // That index stays at size-1 when every row is selected.
                int[] selectedIndices = AdvancedTableEditor.this.list.getSelectedIndices();
                int firstUnselectedIndex = AdvancedTableEditor.this.list.getModel().getSize() - 1;
                //Les index dans la liste commencent par ceux à faire monter
                for(int i = firstUnselectedIndex; i >= 0; i--) {
                    if (!AdvancedTableEditor.this.list.isSelectedIndex(i)) {
                        firstUnselectedIndex = i;
                    }
                }
                // Selected rows at or below the first free slot are swapped one place up, in
                // ascending order, so a block of adjacent rows climbs together. For example, with
                // 5 rows and {2,3} (free slot 0): swapping rows 1 and 2, then 2 and 3, gives
                // {1,2}. With {0,2} (free slot 1), row 0 stays in place and the result is {0,1}.
                for(int i = 0; i < selectedIndices.length; i++) {
                    if (selectedIndices[i] >= firstUnselectedIndex) {
                        Object[] rowAbove = AdvancedTableEditor.this.tableModel.getRow(selectedIndices[i] - 1);
                        List2<SynchronizedTableModelWorker<?>> synchWorkers = AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList();
                        // Each enabled worker's value above the row is saved before the overwrite,
                        // so the swap can be completed for that worker too. Disabled workers keep
                        // a null slot that is never read.
                        Object[] synchronizedWorkersSavedValues = new Object[synchWorkers.size()];
                        for(int j = 0; j < synchWorkers.size(); j++) {
                            SynchronizedTableModelWorker synchronizedTableModelWorker = synchWorkers.get(j);
                            if (AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                synchronizedWorkersSavedValues[j] = synchronizedTableModelWorker.getRow(selectedIndices[i] - 1);
                            }
                        }
                        AdvancedTableEditor.this.tableModel.setRow(selectedIndices[i] - 1, AdvancedTableEditor.this.tableModel.getRow(selectedIndices[i]));
                        for(int j = 0; j < synchWorkers.size(); j++) {
                            SynchronizedTableModelWorker synchronizedTableModelWorker = synchWorkers.get(j);
                            if (AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                synchronizedTableModelWorker.setRow(selectedIndices[i] - 1, synchronizedTableModelWorker.getRow(selectedIndices[i]));
                            }
                        }
                        AdvancedTableEditor.this.tableModel.setRow(selectedIndices[i], rowAbove);
                        for(int j = 0; j < synchWorkers.size(); j++) {
                            SynchronizedTableModelWorker synchronizedTableModelWorker = synchWorkers.get(j);
                            if (AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                synchronizedTableModelWorker.setRow(selectedIndices[i], synchronizedWorkersSavedValues[j]);
                            }
                        }
                        // The selection index follows its row, so the moved rows stay selected
                        // after updateUI.
                        selectedIndices[i]--;
                    }
                }
                AdvancedTableEditor.this.tableModel.setEventNeutralized(false);
                updateUI();
                //S'il y a des lignes qui n'ont pas pu monter, ces éléments se mettent à des sélections consécutives
                AdvancedTableEditor.this.list.setSelectedIndices(selectedIndices);
                AdvancedTableEditor.this.list.ensureIndexIsVisible(selectedIndices[0]);
            }
        });
        moveUpButton.setEnabled(false);
        buttonsTopPanel.add(moveUpButton);
        
        moveDownButton = new JButton(Resource.getLabel("descendre"));
        moveDownButton.setToolTipText(Resource.getLabel("tip_descendre"));
        moveDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AdvancedTableEditor.this.tableModel.setEventNeutralized(true);
                int[] selectedIndices = AdvancedTableEditor.this.list.getSelectedIndices();
                // The downward scan keeps overwriting, so it ends on the largest unselected index.
                int firstUnselectedIndex = 0;
                //Les index dans la liste commencent par ceux à faire descendre
                for(int i = firstUnselectedIndex; i < AdvancedTableEditor.this.list.getModel().getSize(); i++) {
                    if (!AdvancedTableEditor.this.list.isSelectedIndex(i)) {
                        firstUnselectedIndex = i;
                    }
                }
                // Selected rows at or above the last free slot are swapped one place down, highest
                // first. For example, with 5 rows and {2,4} (free slot 3), row 4 stays in place
                // and row 2 swaps with row 3, giving {3,4}.
                for(int i = selectedIndices.length - 1; i >= 0; i--) {
                    if (selectedIndices[i] <= firstUnselectedIndex) {
                        // Despite its name, rowAbove holds the row just below the selected one in
                        // this handler.
                        Object[] rowAbove = AdvancedTableEditor.this.tableModel.getRow(selectedIndices[i] + 1);
                        List2<SynchronizedTableModelWorker<?>> synchWorkers = AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList();
                        Object[] synchronizedWorkersSavedValues = new Object[synchWorkers.size()];
                        for(int j = 0; j < synchWorkers.size(); j++) {
                            SynchronizedTableModelWorker synchronizedTableModelWorker = synchWorkers.get(j);
                            if (AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                synchronizedWorkersSavedValues[j] = synchronizedTableModelWorker.getRow(selectedIndices[i] + 1);
                            }
                        }
                        AdvancedTableEditor.this.tableModel.setRow(selectedIndices[i] + 1, AdvancedTableEditor.this.tableModel.getRow(selectedIndices[i]));
                        for(int j = 0; j < synchWorkers.size(); j++) {
                            SynchronizedTableModelWorker synchronizedTableModelWorker = synchWorkers.get(j);
                            if (AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                synchronizedTableModelWorker.setRow(selectedIndices[i] + 1, synchronizedTableModelWorker.getRow(selectedIndices[i]));
                            }
                        }
                        AdvancedTableEditor.this.tableModel.setRow(selectedIndices[i], rowAbove);
                        for(int j = 0; j < synchWorkers.size(); j++) {
                            SynchronizedTableModelWorker synchronizedTableModelWorker = synchWorkers.get(j);
                            if (AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                synchronizedTableModelWorker.setRow(selectedIndices[i], synchronizedWorkersSavedValues[j]);
                            }
                        }
                        selectedIndices[i]++;
                    }
                }
                AdvancedTableEditor.this.tableModel.setEventNeutralized(false);
                updateUI();
                AdvancedTableEditor.this.list.setSelectedIndices(selectedIndices);
                // Scrolls to the lowest selected row, which is the leading edge of the downward
                // move.
                AdvancedTableEditor.this.list.ensureIndexIsVisible(selectedIndices[selectedIndices.length - 1]);
            }
        });
        moveDownButton.setEnabled(false);
        buttonsTopPanel.add(moveDownButton);
        
        sortButton = new JButton(Resource.getLabel("trier") + "...");
        sortButton.setToolTipText(Resource.getLabel("tip_trier"));
        sortButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A fresh popup is built on each click, with one menu item per sorter.
                JPopupMenu popupMenu = new JPopupMenu();
                for(Sorter<?> sorter : AdvancedTableEditor.this.sorters) {
                    JMenuItem menuItem = new JMenuItem(sorter.getName());
                    menuItem.addActionListener(new SorterListener(sorter));
                    popupMenu.add(menuItem);
                }
                // The popup opens directly under the sort button.
                popupMenu.show(AdvancedTableEditor.this.sortButton, 0, AdvancedTableEditor.this.sortButton.getHeight());
            }
            // One listener per menu item, each holding the sorter it applies.
            class SorterListener implements ActionListener {

                private final Sorter<?> sorter;
                
                SorterListener(Sorter<?> sorter) {
                    this.sorter = sorter;
                }
                
                public void actionPerformed(ActionEvent e) {
                    AdvancedTableEditor.this.tableModel.setEventNeutralized(true);
                    // The raw Comparator compares the cell values of the sorter's column,
                    // getColumnToSort, across rows.
                    Comparator comparator = sorter.getComparator();
                    //On effectue un tri par sélection en tournant de la fin jusqu'au début (on pose le maximum à la fin,
                    //puis l'avant-dernier, etc; de cette façon on n'a pas à mettre à jour les éléments qui ont été
                    //listés précédemment, on suit l'ordre simplement en reculant)
                    for(int maximumIndex = AdvancedTableEditor.this.tableModel.getRowCount(); maximumIndex > 1; maximumIndex--) {
                        // Despite its name, this index tracks the largest value seen. The strict
                        // ">" keeps the first of several equal values.
                        int absoluteMinimumIndex = 0;
                        for(int minimumIndex = 1; minimumIndex < maximumIndex; minimumIndex++) {
                            if (comparator.compare(AdvancedTableEditor.this.tableModel.getValueAt(minimumIndex, sorter.getColumnToSort()), AdvancedTableEditor.this.tableModel.getValueAt(absoluteMinimumIndex, sorter.getColumnToSort())) > 0) {
                                absoluteMinimumIndex = minimumIndex;
                            }
                        }
                        // No swap is done when the largest value is already in the last open slot.
                        if (absoluteMinimumIndex != maximumIndex - 1) {
                            Object[] rowAbove = AdvancedTableEditor.this.tableModel.getRow(maximumIndex - 1);
                            // Enabled workers are swapped together with the table rows, so their
                            // data stays attached to the sorted rows.
                            List2<SynchronizedTableModelWorker<?>> synchWorkers = AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList();
                            Object[] synchronizedWorkerSavedValues = new Object[synchWorkers.size()];
                            for(int j = 0; j < synchWorkers.size(); j++) {
                                SynchronizedTableModelWorker synchronizedTableModelWorker = synchWorkers.get(j);
                                if (AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                    synchronizedWorkerSavedValues[j] = synchronizedTableModelWorker.getRow(maximumIndex - 1);
                                }
                            }
                            AdvancedTableEditor.this.tableModel.setRow(maximumIndex - 1, AdvancedTableEditor.this.tableModel.getRow(absoluteMinimumIndex));
                            for(int j = 0; j < synchWorkers.size(); j++) {
                                SynchronizedTableModelWorker synchronizedTableModelWorker = synchWorkers.get(j);
                                if (AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                    synchronizedTableModelWorker.setRow(maximumIndex - 1, synchronizedTableModelWorker.getRow(absoluteMinimumIndex));
                                }
                            }
                            AdvancedTableEditor.this.tableModel.setRow(absoluteMinimumIndex, rowAbove);
                            for(int j = 0; j < synchWorkers.size(); j++) {
                                SynchronizedTableModelWorker synchronizedTableModelWorker = synchWorkers.get(j);
                                if (AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                    synchronizedTableModelWorker.setRow(absoluteMinimumIndex, synchronizedWorkerSavedValues[j]);
                                }
                            }
                        }
                    }
                    AdvancedTableEditor.this.tableModel.setEventNeutralized(false);
                    updateUI();
                    // The selection is cleared because sorting may have moved every row.
                    AdvancedTableEditor.this.list.clearSelection();
                }
            }
        });
        //Il est inutile de trier un tableau vide ou avec une seule ligne
        sortButton.setEnabled(tableModel.getRowCount() > 1 && sorters.length > 0);
        // The sort button takes the ninth grid cell.
        buttonsTopPanel.add(sortButton);
        
        importButton = new JButton(Resource.getLabel("importer") + "...");
        importButton.setToolTipText(Resource.getLabel("tip_importer"));
        importButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no generator, a default ClipboardInputWizard is opened on this dialog.
                // Otherwise the caller's generator builds the wizard, with this dialog as its
                // parent.
                if (AdvancedTableEditor.this.clipboardInputWizardGenerator == null) {
                    new ClipboardInputWizard(AdvancedTableEditor.this);
                } else {
                    AdvancedTableEditor.this.clipboardInputWizardGenerator.generateClipboardInputWizard(AdvancedTableEditor.this);
                }
            }
        });
        //Il n'est pas pertinent d'importer dans un tableau en lecture seule
        importButton.setEnabled(!(tableModel instanceof ReadOnlyDirectTableModel));
        // The import button takes the last of the ten cells.
        buttonsTopPanel.add(importButton);
        
        // Two rows when workers were given (synchronize and close), otherwise one row for close
        // alone. The count comes from the constructor arguments.
        JPanel buttonsBottomPanel = new JPanel(new GridLayout(synchronizedTableModelWorkers.length > 0 ? 2 : 1, 1, 5, 5));
        buttonsPanel.add(buttonsBottomPanel, BorderLayout.SOUTH);
        if (synchronizedTableModelWorkers.length > 0) { 
            JButton synchronizeButton = new JButton(Resource.getLabel("synchroniser") + "...");
            synchronizeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Opens the chooser, where ticking or unticking a worker changes its flag at
                    // once for later operations.
                    new SynchronizedTableModelChooser();
                }
            });
            buttonsBottomPanel.add(synchronizeButton);
        }
        
        JButton closeButton = new JButton(Resource.getLabel("fermer"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Closing clears the table selection that this dialog drove before disposing the
                // dialog.
                AdvancedTableEditor.this.table.clearSelection();
                AdvancedTableEditor.this.dispose();
            }
        });
        buttonsBottomPanel.add(closeButton);
        
        JPanel bottomPanel = new JPanel(new GridLayout(1, 1));
        contentPane.add(bottomPanel, BorderLayout.SOUTH);
        
        statusLabel = new JLabel();
        bottomPanel.add(statusLabel);
        // The list starts on the table's selected row. Any resulting selection change runs the
        // listener, which sets the button states.
        list.setSelectedIndex(table.getSelectedRow());
        // The label is filled here directly as well, so it has text even when setting the
        // selection fires no change event.
        statusLabel.setText(list.getSelectedIndices().length + "/" + list.getModel().getSize() + " " + Resource.getLabel("lignes_selectionnees"));
        
        // The default close action is replaced by the listener below, so the window's close box
        // also clears the table selection before disposing.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                AdvancedTableEditor.this.table.clearSelection();
                AdvancedTableEditor.this.dispose();
            }
        });
        setSize(500, 500);
        // Centres the dialog on its owner frame before showing it.
        setLocationRelativeTo(owner);
        setVisible(true);
    }
    
    /**
     * Called only after events have been switched back on. It refreshes the list first, then the
     * data panel and its input panel.
     */
    private void updateUI() {
        updateList();
        dataPanel.revalidate();
        dataPanel.notifyInputPanel();
    }
    
    /**
     * The total comes live from the model through the list's bridge, so it is already current
     * after an edit.
     */
    private void updateStatusLabel() {
        statusLabel.setText(list.getSelectedIndices().length + "/" + list.getModel().getSize() + " " + Resource.getLabel("lignes_selectionnees"));
        repaint();
    }
    
    /**
     * Gives code that holds this dialog access to the table being edited.
     */
    public XTable getTable() {
        return table;
    }
    
    /**
     * A new bridge is installed because the list learns of row changes only through a model
     * replacement. Replacing the model clears the selection, so callers must reselect rows
     * afterwards.
     */
    public void updateList() {
        updateStatusLabel();
        list.setModel(new ListModelBridge());
        listScrollPane.revalidate();
        table.revalidate();
    }
    
    /**
     * Lets a caller supply its own import wizard in place of the default one. It receives this
     * dialog as the parent.
     */
    public interface ClipboardInputWizardGenerator {
        ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor parent);
    }
    
    /**
     * Holds parallel per-row data addressed by table row index. getRow and setRow are used to
     * shift and swap values alongside the table rows, and getDescription labels the worker's
     * checkbox in the chooser.
     */
    public interface SynchronizedTableModelWorker<T> {
        T getRow(int row);
        void setRow(int row, T value);
        String getDescription();
    }
    
    /**
     * A live list view of tableModel. Listeners are kept in the event listener list inherited from
     * DirectModel, and the size is the model's current row count.
     */
    private class ListModelBridge extends DirectModel implements ListModel {

        public int getSize() {
            return tableModel.getRowCount();
        }

        /**
         * Row numbers shown are 1-based, so index 0 is shown as 1. The model's row text is
         * appended in small type only when it is non-null and non-empty.
         */
        public Object getElementAt(int index) {
            String unparsedString = tableModel.getStringForRow(index);
            if (unparsedString == null || unparsedString.isEmpty()) {
                return "<html><b>" + Resource.getLabel("ligne2") + " " + (index + 1) + "</b></html>";
            } else {
                return "<html><b>" + Resource.getLabel("ligne2") + " " + (index + 1) + "</b> : <small>" + tableModel.getStringForRow(index) + "</small></html>";
            }
        }

        public void addListDataListener(ListDataListener l) {
            eventListenerList.add(ListDataListener.class, l);
        }

        public void removeListDataListener(ListDataListener l) {
            eventListenerList.remove(ListDataListener.class, l);
        }
        
    }
    
    /**
     * A modal chooser with one checkbox per worker, each initialised from the worker's current
     * flag.
     */
    private class SynchronizedTableModelChooser extends LoggedDialog {
        
        private SynchronizedTableModelChooser() {
            super(AdvancedTableEditor.this, Resource.getLabel("choix_synchronisation"), true);
            JPanel p = new JPanel(new BorderLayout());
            setContentPane(p);
            JLabel explicationsLabel = new JLabel(AdvancedTableEditor.this.synchronizationText);
            explicationsLabel.setHorizontalAlignment(JLabel.CENTER);
            // A fixed preferred size keeps the explanation text inside a set area at the top.
            explicationsLabel.setPreferredSize(new Dimension(440, 130));
            explicationsLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            JPanel topPanel = new JPanel();
            topPanel.add(explicationsLabel);
            p.add(topPanel, BorderLayout.NORTH);
            // Six grid rows for the checkboxes.
            JPanel centerPanel = new JPanel(new GridLayout(6, 1));
            p.add(centerPanel, BorderLayout.CENTER);
            centerPanel.setBorder(MainFrame.STANDARD_LINE_BORDER);
            for(SynchronizedTableModelWorker<?> synchronizedTableModelWorker : AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList()) {
                JCheckBox box = new JCheckBox(synchronizedTableModelWorker.getDescription());
                box.setSelected(AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker));
                // The listener carries the checkbox and the worker as arguments, so each checkbox
                // updates its own worker.
                box.addActionListener(new ActionListenerWithArguments(new Object[] {box, synchronizedTableModelWorker}) {
                    public void actionPerformed(ActionEvent e) {
                        JCheckBox box = (JCheckBox) getArgument(0);
                        SynchronizedTableModelWorker<?> synchronizedTableModelWorker = (SynchronizedTableModelWorker<?>) getArgument(1);
                        // removeAll before put leaves the DuplicateMap with a single entry for
                        // this worker, holding the new flag.
                        AdvancedTableEditor.this.synchronizedTableModelWorkers.removeAll(synchronizedTableModelWorker);
                        AdvancedTableEditor.this.synchronizedTableModelWorkers.put(synchronizedTableModelWorker, box.isSelected());
                    }
                });
                centerPanel.add(box);
            }
            JButton closeButton = new JButton(Resource.getLabel("fermer"));
            closeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    SynchronizedTableModelChooser.this.dispose();
                }
            });
            JPanel bottomPanel = new JPanel();
            bottomPanel.add(closeButton);
            p.add(bottomPanel, BorderLayout.SOUTH);
            setSize(450, 350);
            setResizable(false);
            // Unlike the main dialog, the chooser simply disposes on close, because it has no
            // table state to reset.
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            setLocationRelativeTo(AdvancedTableEditor.this);
            setVisible(true);
        }
    }
}
