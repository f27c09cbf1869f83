/*
 * Builds and runs the soil-layer input tab of a deep-foundation variant, with two tables that edit
 * the same terrain of the variant: one for the Fascicule 62 framework and one for the Eurocode 7
 * frameworks. Three card layouts (table, help/wizard buttons, row buttons) always switch together
 * on whether the variant's framework is EC7. Every table edit refreshes the criteria panel at
 * index 2 of the current variant panel and then notifies the input panel. Wizard buttons open at
 * most one wizard at a time through a shared field. The automatic button fills friction, bearing
 * coefficients and combined gamma for each layer and then lists its warnings in a dialog.
 * updateDataPanel brings every control back in line with the variant, and isCorrectlyFilled checks
 * the terrain before the tab counts as complete.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartCardLayout;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.Comment;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalCurve;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalCurve;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.FondprofGraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.FondprofEC7SoilTableModel;
import evrilio.foxta.gui.tablemodel.FondprofSoilTableModel;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;
import evrilio.foxta.gui.wizard.DatabaseViewer;
import evrilio.foxta.gui.wizard.EC7KpcWizard;
import evrilio.foxta.gui.wizard.EC7QslWizard;
import evrilio.foxta.gui.wizard.GammaWizard;
import evrilio.foxta.gui.wizard.KpWizard;
import evrilio.foxta.gui.wizard.QsWizard;
import evrilio.foxta.gui.wizard.Wizard;

public class FondprofSoilDataPanel extends AbstractDataPanel<FondprofVariant> {
	
	/**
	 * Card name shared by all three card layouts. Each layout shows its Fascicule 62 content under
	 * OLD_CARD and its EC7 content under EC7_CARD, so both names must be used the same way in
	 * every layout.
	 */
	private static final String OLD_CARD = "OLD_CARD";
	private static final String EC7_CARD = "EC7_CARD";
	
	/**
	 * Edits the terrain's reference cotation. It is read from the terrain at construction and
	 * again in updateDataPanel, and it is written back through its change listener.
	 */
	private final GUIFactory.PJSpinner referenceCotationSpinner;
	
	private final JPanel tablePanel;
	private final SmartCardLayout tableCardLayout;
	/**
	 * soilTable holds the Fascicule 62 layout and soilTable2 the EC7 layout. Both are built on the
	 * same variant, so a row added in one shows up in the other's terrain.
	 */
	private final DynamicXTable soilTable, soilTable2;
	/**
	 * Combo editors for column 3 of soilTable2. Only the one that matches the variant's
	 * pressio/penetro mode is installed at any time, and the choice is redone whenever columns are
	 * rebuilt or the panel is updated.
	 */
	private final GUIFactory.PJComboBox<EC7PressiometricalSoilType> pressiometricalSoilEditor;
	private final GUIFactory.PJComboBox<EC7PenetrometricalSoilType> penetrometricalSoilEditor;
	private final JPanel helpAndWizardPanel; // panneau contenant les boutons d'aide/assistants à la saisie
	private final SmartCardLayout helpAndWizardCardLayout;
	private final JButton qsWizardButton, kpWizardButton, helpButton1, helpButton2, helpButton3, helpButton4, helpButton5; // fascicule 62
	private final JButton qslWizardButton, kpcMinMaxWizardButton, gammaWizardButton, autoWizardButton; // ec7
	private final JPanel tableButtonPanel;
	private final SmartCardLayout tableButtonCardLayout;
	private final ARMIEButtonsPanel tableButtons, tableButtons2;
	
	private final Object lockObject = new Object(); // objet pour éviter de rouvrir plusieurs assistants à la fois
	/**
	 * Wizard opened most recently from this panel. A visible one is disposed before another opens
	 * and whenever clearSelections runs, so only one stays on screen.
	 */
	private Wizard lastShownWizard;
	
	public FondprofSoilDataPanel(FondprofVariant foxtaVariant) {
		super(Resource.getLabel("panel_data_couches"), foxtaVariant);
		
		// panneau cote de la tête de pieu
		JPanel cotePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// The range is -10000 to 10000 in steps of 1. The starting value is the terrain's current
		// reference cotation.
		referenceCotationSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().getReferenceCotation(), -10000., 10000., 1., 60, GUIFactory.DECIMAL_FORMATTER_00);  
		referenceCotationSpinner.setMinimumSize(new Dimension(110, 20));
		referenceCotationSpinner.setPreferredSize(new Dimension(110, 20));
		// Any focus the spinner gets is passed straight on to the next component, so keyboard
		// traversal never stops on it. Its value still changes through the spinner's own controls.
		referenceCotationSpinner.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent fe) {
				referenceCotationSpinner.transferFocus();
			}
		});
		cotePanel.add(new JLabel(Resource.getLabel("cote_reference_pieu")));
		cotePanel.add(referenceCotationSpinner);
		
		// panneau table des sols (vieille version pour le fascicule 62)
		tableCardLayout = new SmartCardLayout();
		tablePanel = new JPanel(tableCardLayout);
		FondprofSoilTableModel soilTableModel = new FondprofSoilTableModel(variant);
		soilTable = new DynamicXTable(soilTableModel);
		soilTable.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		// The order matters here: a delete event is handed to the criteria panel before its
		// updateDataPanel call, so that update can take the removed rows into account. The cast
		// assumes data panel 2 of the current variant panel is a FondprofCriteriaDataPanel.
		soilTable.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent tme) {
				if (tme.getType() == TableModelEvent.DELETE) // une (ou plusieurs) ligne a été supprimée : on transmet l'événement au panneau des critères
					((FondprofCriteriaDataPanel)MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2)).setLastDeleteEvent(tme);
				((FondprofCriteriaDataPanel)MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2)).updateDataPanel();
				notifyInputPanel();
			}
		});
		JScrollPane soilTableScrollPane = new JScrollPane(soilTable);
		soilTableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		soilTableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		soilTable.setDefaultRenderer(Color.class, new ColorRenderer());
		soilTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(soilTableModel));
		soilTable.setDefaultEditor(Double.class, new SmartCellEditor());
		soilTable.setDefaultEditor(String.class, new SmartCellEditor());
		soilTable.setDefaultEditor(Integer.class, new SmartCellEditor());
		soilTable.setDefaultEditor(Color.class, new ColorEditor());
		soilTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
		soilTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		// The Qs and Kp wizards need four things: pressio mode, a selected row, a terrain not
		// synchronized with the database, and the Fascicule 62 framework. Once the selection
		// becomes empty, clearSelections also clears the other table and closes any visible
		// wizard.
		soilTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent lse) {
				qsWizardButton.setEnabled(variant.isPressio() && !soilTable.getSelectionModel().isSelectionEmpty() && !variant.isDatabaseSynchronized() && variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);
				kpWizardButton.setEnabled(variant.isPressio() && !soilTable.getSelectionModel().isSelectionEmpty() && !variant.isDatabaseSynchronized() && variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);
				if (soilTable.getSelectionModel().isSelectionEmpty())
					clearSelections();
			}
		});
		
		JPanel tablePanelHolder = new JPanel(new BorderLayout());
		tablePanelHolder.add(soilTableScrollPane, BorderLayout.CENTER);
		tablePanel.add(tablePanelHolder, OLD_CARD);
		
		// panneau table des sols (nouvelle version pour l'Eurocode 7)
		FondprofEC7SoilTableModel ec7SoilTableModel = new FondprofEC7SoilTableModel(variant);
		soilTable2 = new DynamicXTable(ec7SoilTableModel);
		// Gives a per-row tooltip on the soil-type column (index 3). It shows the chosen type's
		// text, or the "please choose" label when no type is set yet. It stops at once while the
		// terrain is database-synchronized, so the synchronized tooltip set below stays in place.
		soilTable2.addMouseMotionListener(new MouseAdapter() {
			public void mouseMoved(MouseEvent me) {
				if (variant.isDatabaseSynchronized())
					return;
				int rowIndex = soilTable2.rowAtPoint(me.getPoint());
				// A row index of -1 means the pointer is below the last row. In that case, or
				// outside column 3, the tooltip is cleared.
				if (soilTable2.columnAtPoint(me.getPoint()) == 3 && rowIndex > -1)
					if (variant.isPressio()) {
						EC7PressiometricalSoilType type = variant.getTerrain().getSoilLayerAt(rowIndex).getPressiometricalSoilType();
						if (type == null )
							soilTable2.setToolTipText(Resource.getLabel("veuillez_choisir"));
						else
							soilTable2.setToolTipText(type.toString());
					} else {
						EC7PenetrometricalSoilType type = variant.getTerrain().getSoilLayerAt(rowIndex).getPenetrometricalSoilType();
						if (type == null)
							soilTable2.setToolTipText(Resource.getLabel("veuillez_choisir"));
						else
							soilTable2.setToolTipText(type.toString());
					}
				else
					soilTable2.setToolTipText(null);
			}
		});
		soilTable2.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		// Same propagation as for soilTable: a delete event is passed first, then the criteria
		// panel refreshes, then the input panel is notified.
		soilTable2.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent tme) {
				if (tme.getType() == TableModelEvent.DELETE) // une (ou plusieurs) ligne a été supprimée : on transmet l'événement au panneau des critères
					((FondprofCriteriaDataPanel)MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2)).setLastDeleteEvent(tme);
				((FondprofCriteriaDataPanel)MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2)).updateDataPanel();
				notifyInputPanel();
			}
		});
		// The EC7 wizard buttons are enabled only while a row is selected and the terrain is not
		// database-synchronized. Clicking them reads the selected row, so an empty selection must
		// leave them disabled.
		soilTable2.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent lse) {
				qslWizardButton.setEnabled(!soilTable2.getSelectionModel().isSelectionEmpty() && !variant.isDatabaseSynchronized());
				kpcMinMaxWizardButton.setEnabled(!soilTable2.getSelectionModel().isSelectionEmpty() && !variant.isDatabaseSynchronized());
				gammaWizardButton.setEnabled(!soilTable2.getSelectionModel().isSelectionEmpty() && !variant.isDatabaseSynchronized());
				if (soilTable2.getSelectionModel().isSelectionEmpty())
					clearSelections();
			}
		});
		JScrollPane soilTableScrollPane2 = new JScrollPane(soilTable2);
		soilTableScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		soilTableScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		soilTable2.setDefaultRenderer(Color.class, new ColorRenderer());
		soilTable2.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(ec7SoilTableModel));
		soilTable2.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
		soilTable2.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		// Shared renderer for both soil-type column classes. A null value, meaning no type chosen
		// yet, is drawn as the "please choose" label rather than as an empty cell.
		DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (value == null)
					label.setText(Resource.getLabel("veuillez_choisir"));
				return label;
			}
		};
		soilTable2.setDefaultRenderer(EC7PressiometricalSoilType.class, dtcr);
		soilTable2.setDefaultRenderer(EC7PenetrometricalSoilType.class, dtcr);
		soilTable2.setDefaultEditor(Double.class, new SmartCellEditor());
		soilTable2.setDefaultEditor(String.class, new SmartCellEditor());
		soilTable2.setDefaultEditor(Integer.class, new SmartCellEditor());
		soilTable2.setDefaultEditor(Color.class, new ColorEditor());
		// Slot 0 is left null on purpose, so the combo offers an unselected entry ahead of every
		// enum constant. With seven pressiometric constants the array therefore has eight slots,
		// and types[i] holds values()[i-1].
		EC7PressiometricalSoilType[] types = new EC7PressiometricalSoilType[EC7PressiometricalSoilType.values().length + 1];
		types[0] = null;
		for (int i = 1 ; i < types.length ; i++)
			types[i] = EC7PressiometricalSoilType.values()[i-1];
		pressiometricalSoilEditor = GUIFactory.createComboBox(types);
		// Wraps the combo's own renderer so the null entry reads "please choose" and every entry
		// gets a tooltip with its full text.
		pressiometricalSoilEditor.setRenderer(new SoilTypeRenderer(pressiometricalSoilEditor.getRenderer()));
		EC7PenetrometricalSoilType[] types2 = new EC7PenetrometricalSoilType[EC7PenetrometricalSoilType.values().length + 1];
		types2[0] = null;
		for (int i = 1 ; i < types2.length ; i++)
			types2[i] = EC7PenetrometricalSoilType.values()[i-1];
		penetrometricalSoilEditor = GUIFactory.createComboBox(types2);
		penetrometricalSoilEditor.setRenderer(new SoilTypeRenderer(penetrometricalSoilEditor.getRenderer()));
		DefaultCellEditor cellEditor;
		// The editor is fixed at construction by the current mode. Both the column-update listener
		// and updateDataPanel rebuild it, because the mode can change later.
		if (variant.isPressio())
			cellEditor = new DefaultCellEditor(pressiometricalSoilEditor);
		else
			cellEditor = new DefaultCellEditor(penetrometricalSoilEditor);
		soilTable2.getColumnModel().getColumn(3).setCellEditor(cellEditor);
		// A second listener on the same selection model. Unlike the one above, it also requires
		// pressio mode before enabling the three EC7 wizard buttons.
		soilTable2.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent lse) {
				qslWizardButton.setEnabled(variant.isPressio() && !soilTable2.getSelectionModel().isSelectionEmpty() && !variant.isDatabaseSynchronized());
				kpcMinMaxWizardButton.setEnabled(variant.isPressio() && !soilTable2.getSelectionModel().isSelectionEmpty() && !variant.isDatabaseSynchronized());
				gammaWizardButton.setEnabled(variant.isPressio() && !soilTable2.getSelectionModel().isSelectionEmpty() && !variant.isDatabaseSynchronized());
				if (soilTable2.getSelectionModel().isSelectionEmpty())
					clearSelections();
			}
        });
		// When the dynamic table rebuilds its columns, the column-3 editor and the width settings
		// would be lost. This listener reapplies them each time, using the same values as the
		// block below, which applies them once to the initial columns.
		soilTable2.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener() {
			public void columnsUpdated(DynamicXTable.ColumnsUpdateEvent cue) {
				DefaultCellEditor cellEditor;
				if (variant.isPressio())
					cellEditor = new DefaultCellEditor(pressiometricalSoilEditor);
				else
					cellEditor = new DefaultCellEditor(penetrometricalSoilEditor);
				soilTable2.getColumnModel().getColumn(3).setCellEditor(cellEditor);
				soilTable2.getColumnModel().getColumn(0).setMinWidth(50);
				soilTable2.getColumnModel().getColumn(0).setPreferredWidth(40);
				soilTable2.getColumnModel().getColumn(1).setMinWidth(70);
				soilTable2.getColumnModel().getColumn(2).setPreferredWidth(50);
				soilTable2.getColumnModel().getColumn(2).setMinWidth(50);
				soilTable2.getColumnModel().getColumn(3).setPreferredWidth(140);
				soilTable2.getColumnModel().getColumn(3).setMinWidth(120);
				soilTable2.getColumnModel().getColumn(4).setMinWidth(50);
	    		soilTable2.getColumnModel().getColumn(4).setPreferredWidth(50);
				soilTable2.getColumnModel().getColumn(5).setMinWidth(30);
				soilTable2.getColumnModel().getColumn(6).setMinWidth(30);
				soilTable2.getColumnModel().getColumn(7).setMinWidth(30);
				try {
					soilTable2.getColumnModel().getColumn(8).setMinWidth(30);
				} catch (Exception e) { // la colonne 8 n'existe pas forcément
				}
			}
		});
		// Initial widths: the soil-type column 3 gets the widest preferred size (140, minimum
		// 120). Keep these values in step with the column-update listener above.
		soilTable2.getColumnModel().getColumn(0).setMinWidth(50);
		soilTable2.getColumnModel().getColumn(0).setPreferredWidth(40);
		soilTable2.getColumnModel().getColumn(1).setMinWidth(70);
		soilTable2.getColumnModel().getColumn(2).setPreferredWidth(50);
		soilTable2.getColumnModel().getColumn(2).setMinWidth(50);
		soilTable2.getColumnModel().getColumn(3).setPreferredWidth(140);
		soilTable2.getColumnModel().getColumn(3).setMinWidth(120);
		soilTable2.getColumnModel().getColumn(4).setMinWidth(50);
		soilTable2.getColumnModel().getColumn(4).setPreferredWidth(50);
		soilTable2.getColumnModel().getColumn(5).setMinWidth(30);
		soilTable2.getColumnModel().getColumn(6).setMinWidth(30);
		soilTable2.getColumnModel().getColumn(7).setMinWidth(30);
		try {
			soilTable2.getColumnModel().getColumn(8).setMinWidth(30);
		} catch (Exception e) { // la colonne 8 n'existe pas forcément
		}
		
		JPanel tablePanel2 = new JPanel(new BorderLayout());
		tablePanel2.add(soilTableScrollPane2, BorderLayout.CENTER);
		tablePanel.add(tablePanel2, EC7_CARD);
		
		// panneau des boutons Aide et Assistants
		helpAndWizardCardLayout = new SmartCardLayout();
		helpAndWizardPanel = new JPanel(helpAndWizardCardLayout);
		helpAndWizardPanel.setBorder(null);
		
		// The Fascicule 62 card. Each wizard button sits in its own 1x1 grid panel, so it fills
		// that cell at the fixed 30x30 size.
		JPanel oldWizAndHelpPanel = new JPanel(); // panneau contenant les boutons d'aide/assistants à la saisie version fascicule 62
		// chaque bouton assistant dans son propre panneau
		JPanel subPanel = new JPanel(new GridLayout(1, 1));
		JPanel subPanel2 = new JPanel(new GridLayout(1, 1));
		qsWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_QS.getIcon(.5f), "assistant_qs", GUIConstants.DIM_30_30);
		kpWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_KP.getIcon(.5f), "assistant_kp", GUIConstants.DIM_30_30);
		qsWizardButton.setEnabled(false);
		kpWizardButton.setEnabled(false);
		subPanel.add(qsWizardButton);
		subPanel2.add(kpWizardButton);
		oldWizAndHelpPanel.add(subPanel);
		oldWizAndHelpPanel.add(subPanel2);
		oldWizAndHelpPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		// boutons d'aide
		helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f), "tip_btn_aide_fondprof_classification_sols");
		helpButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// A French interface (language "FR") shows the French image. Any other language
				// shows the English one. helpButton3 below always uses a single image.
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_fondprof_classification_sols", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_CLASSIFICATION_SOLS.getIcon(1f).getImage() : Images.AIDE_CLASSIFICATION_SOLS_EN.getIcon(1f).getImage());
			}
		});
		oldWizAndHelpPanel.add(helpButton1);
		helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f), "tip_btn_aide_fondprof_facteur_portance_kp");
		helpButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_fondprof_facteur_portance_kp", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_FACTEUR_PORTANCE_KP.getIcon(1f).getImage() : Images.AIDE_FACTEUR_PORTANCE_KP_EN.getIcon(1f).getImage());
			}
		});
		oldWizAndHelpPanel.add(helpButton2);
		helpButton3 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f), "tip_btn_aide_fondprof_frottement_qs");
		helpButton3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_fondprof_frottement_qs", false, Images.AIDE_FROTTEMENT_QS.getIcon(1f).getImage());
			}
		});
		oldWizAndHelpPanel.add(helpButton3);
		helpButton4 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f), "tip_btn_aide_fondprof_classification_pieux"); 
		helpButton4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_fondprof_classification_pieux", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_CLASSIFICATION_PIEUX.getIcon(1f).getImage() : Images.AIDE_CLASSIFICATION_PIEUX_EN.getIcon(1f).getImage());
			}
		});
		oldWizAndHelpPanel.add(helpButton4);
		helpButton5 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f), "tip_btn_aide_fondprof_facteur_portance_kc");
	    helpButton5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_fondprof_facteur_portance_kc", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_FACTEUR_PORTANCE_KC.getIcon(1f).getImage() : Images.AIDE_FACTEUR_PORTANCE_KC_EN.getIcon(1f).getImage());
			}
		});
		oldWizAndHelpPanel.add(helpButton5);
		// mise à jour au lancement
		helpButton1.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);
		helpButton2.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && variant.isPressio());
		helpButton3.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && variant.isPressio());
		helpButton4.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && variant.isPressio());
		helpButton5.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && !variant.isPressio());
		helpAndWizardPanel.add(oldWizAndHelpPanel, OLD_CARD);
		// et un autre pour l'eurocode 7
		JPanel newWizPanel = new JPanel();
		newWizPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		qslWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_QS.getIcon(.5f), "assistant_qs", GUIConstants.DIM_30_30);
		kpcMinMaxWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_KP.getIcon(.5f), "assistant_kp", GUIConstants.DIM_30_30);
		gammaWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_GAMMA.getIcon(.25f), "assistant_gamma", GUIConstants.DIM_30_30);
		// The EC7 wizard buttons start disabled and are enabled only by a table selection. The
		// gamma wizard is shown only under EC7_NEW.
		qslWizardButton.setEnabled(false);
		kpcMinMaxWizardButton.setEnabled(false);
		gammaWizardButton.setEnabled(false);
		gammaWizardButton.setVisible(variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
		// The label comes from four keys, picked by EC7_NEW versus the other frameworks and by
		// pressio versus penetro mode. updateDataPanel recomputes it with the same expression.
		autoWizardButton = new JButton(Resource.getLabel(variant.getCadreCalcul() == CadreCalcul.EC7_NEW ? (variant.isPressio() ? "auto_fondprof_2018" : "auto_fondprof_2018_penetro") : (variant.isPressio() ? "auto_fondprof" : "auto_fondprof_penetro")));
		autoWizardButton.setToolTipText(Resource.getLabel(variant.getCadreCalcul() == CadreCalcul.EC7_NEW ? "auto_ec7_2018" : "auto_ec7"));
		newWizPanel.add(qslWizardButton);
		newWizPanel.add(kpcMinMaxWizardButton);
		newWizPanel.add(gammaWizardButton);
		newWizPanel.add(autoWizardButton);
		helpAndWizardPanel.add(newWizPanel, EC7_CARD);
		
		// ********** panneau des boutons ARMIE **********
		tableButtonCardLayout = new SmartCardLayout();
		tableButtonPanel = new JPanel(tableButtonCardLayout);
		tableButtonPanel.setBorder(null);
		
		// The row buttons are disabled while the terrain is database-synchronized, but export is
		// re-enabled afterwards, so the table can still be exported in that state.
		tableButtons = new ARMIEButtonsPanel(0, false, true);
		tableButtons.setTable(soilTable, Resource.getLabel("table_couches"));
		tableButtons.setEnabled(!variant.isDatabaseSynchronized());
		tableButtons.exportButton.setEnabled(true);
		tableButtons.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		tableButtonPanel.add(tableButtons, OLD_CARD);
		
		tableButtons2 = new ARMIEButtonsPanel(0, false, true);
		tableButtons2.setTable(soilTable2, Resource.getLabel("table_couches"));
		tableButtons2.setEnabled(!variant.isDatabaseSynchronized());
		tableButtons2.exportButton.setEnabled(true);
		tableButtons2.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		tableButtonPanel.add(tableButtons2, EC7_CARD);
		
		new EditableCellFocusAction(soilTable2, KeyStroke.getKeyStroke("TAB"), tableButtons2.addButton); // Tab : focus vers le bouton "ajouter une ligne"
		new EditableCellFocusAction(soilTable2, KeyStroke.getKeyStroke("shift TAB"), referenceCotationSpinner); // Shift + Tab : focus vers le champ "Cote..."
		new EditableCellFocusAction(soilTable2, KeyStroke.getKeyStroke("ENTER"));
		new EditableCellFocusAction(soilTable2, KeyStroke.getKeyStroke("shift ENTER"));
		
		// ouverture bases données
		final JButton openDatabaseButton = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
        openDatabaseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The glass message is set first, and the viewer is built in a later event-queue
				// task, so the message can be painted before the slow opening starts. The task
				// clears the message and then opens the viewer. Any Throwable is logged against
				// the main frame, so the event thread does not fail.
				MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", Integer.MIN_VALUE);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
							new DatabaseViewer(variant);
						} catch (Throwable t) {
							Common.getLogger().error(t, MainFrame.getMainFrame());
						}
					}
				});
			}
		});
        JPanel databasePanel = new JPanel();
        databasePanel.add(openDatabaseButton);
		
		JPanel actionPanel = new JPanel(new BorderLayout());
		actionPanel.add(helpAndWizardPanel, BorderLayout.WEST);
		actionPanel.add(databasePanel, BorderLayout.CENTER);
		actionPanel.add(tableButtonPanel, BorderLayout.EAST);
		
		// gestion boutons d'action
		tableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
	        public void actionPerformed(ActionEvent ae) {
	        	// Rows go through the table's direct model. The table-model listener then
	        	// refreshes the criteria panel, and notifyInputPanel runs once more here.
	        	soilTable.getDirectTableModel().addDefaultRow();
	    		notifyInputPanel();
	        }
	    });
		tableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Without a selection, nothing is removed, but the input panel is still notified.
				if(soilTable.getSelectedRow() != -1)
					soilTable.getDirectTableModel().removeRow(soilTable.getSelectedRow());
				notifyInputPanel();
			}
		});
		tableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new AdvancedTableEditor(MainFrame.getMainFrame(), soilTable, FondprofSoilDataPanel.this);
			}
		});
		tableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				soilTable.getDirectTableModel().removeAllRows();
				notifyInputPanel();
			}
		});
		qsWizardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The lock keeps the dispose-then-create pair together, so a visible wizard is
				// always closed before its replacement is stored in lastShownWizard. The numbers 4
				// and 7 passed to the wizards are used exactly as given.
				synchronized (lockObject) {
					if (lastShownWizard != null && lastShownWizard.isVisible())
						lastShownWizard.dispose();
					lastShownWizard = new QsWizard(variant, soilTable, 4);
				}
				notifyInputPanel();
			}
		});
		kpWizardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				synchronized (lockObject) {
					if (lastShownWizard != null && lastShownWizard.isVisible())
						lastShownWizard.dispose();
					lastShownWizard = new KpWizard(variant.getPile().isRefoulant(), soilTable, 7);
				}
				notifyInputPanel();
			}
		});
		qslWizardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The EC7 wizards need a pile category. Without one, an information message is
				// shown and no wizard opens. The layer passed in is the one at soilTable2's
				// selected row, which the enable rules guarantee exists.
				if (variant.getPile().getPileCategory() == null) {
					JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("message_pas_categorie_assistant"), Resource.getLabel("information"), JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				synchronized (lockObject) {
					if (lastShownWizard != null && lastShownWizard.isVisible())
						lastShownWizard.dispose();
					lastShownWizard = new EC7QslWizard(variant, variant.getTerrain().getSoilLayerAt(soilTable2.getSelectedRow()), variant.isPressio());
				}
				notifyInputPanel();
			}
		});
		kpcMinMaxWizardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (variant.getPile().getPileCategory() == null) {
					JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("message_pas_categorie_assistant"), Resource.getLabel("information"), JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				synchronized (lockObject) {
					if (lastShownWizard != null && lastShownWizard.isVisible())
						lastShownWizard.dispose();
					lastShownWizard = new EC7KpcWizard(variant, variant.getTerrain().getSoilLayerAt(soilTable2.getSelectedRow()), variant.isPressio(), null);
				}
				notifyInputPanel();
			}
		});
		gammaWizardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (variant.getPile().getPileCategory() == null) {
					JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("message_pas_categorie_assistant"), Resource.getLabel("information"), JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				synchronized (lockObject) {
					if (lastShownWizard != null && lastShownWizard.isVisible())
						lastShownWizard.dispose();
					lastShownWizard = new GammaWizard(variant, variant.getTerrain().getSoilLayerAt(soilTable2.getSelectedRow()), variant.isPressio());
				}
				notifyInputPanel();
			}
		});
		// A comment tied to the soil layer it was raised for. It inherits message and style from
		// Comment, and the automatic pass collects it per layer.
		class SoilLayerComment extends Comment {
			private final SoilLayer soilLayer; // couche associée à cet avis
			SoilLayerComment(SoilLayer soilLayer, String message, Style style) {
				super(message, style);
				this.soilLayer = soilLayer;
			}
			SoilLayer getSoilLayer() {
				return soilLayer;
			}
		}
		// Orders layers by their index in the variant's terrain. For example, layers at indexes 3
		// and 1 compare as 3 - 1 = 2, so the second one sorts first.
		class SoilLayerComparator implements Comparator<SoilLayer> {
			public int compare(SoilLayer sl1, SoilLayer sl2) {
				return variant.getTerrain().getIndexOf(sl1) - variant.getTerrain().getIndexOf(sl2);
			}
		}
		// Red-style comments sort before every other style. Within the same group, comments sort
		// by message text. For example, a red "b" comes before a normal "a", and a normal "a"
		// comes before a normal "c". Equal comments compare as 0.
		class CommentComparator implements Comparator<Comment> {
			public int compare(Comment c1, Comment c2) {
				if (c1.equals(c2))
					return 0;
				if (c1.getStyle() == GUIConstants.RED_STYLE)
					if (c2.getStyle() == GUIConstants.RED_STYLE) 
						return c1.getMessage().compareTo(c2.getMessage());
					else
						return -1;
				else
					if (c2.getStyle() == GUIConstants.RED_STYLE) 
						return 1;
					else
						return c1.getMessage().compareTo(c2.getMessage());
			}
		}
		autoWizardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// One comment list per layer index, matching the terrain's layer count at the
				// moment of the click. terrainComments holds the warnings that do not belong to
				// any layer.
				List2<SoilLayerComment>[] perLayerComments = new List2[variant.getTerrain().getSoilLayerCount()];
				for (int i = 0 ; i < perLayerComments.length ; i++)
					perLayerComments[i] = new SmartList<SoilLayerComment>();
				List2<Comment> terrainComments = new SmartList<Comment>();

				// Any visible wizard is closed first, because this pass rewrites the values a
				// wizard might be editing.
				if (lastShownWizard != null && lastShownWizard.isVisible()) // déjà ouvert ? on le ferme à la volée
					lastShownWizard.dispose();
				// Without a pile category, no layer is processed. The only output is a red terrain
				// comment asking for the category.
				if (variant.getPile().getPileCategory() == null)
					terrainComments.add(new Comment(Resource.getLabel("veuillez_saisir_categorie"), GUIConstants.RED_STYLE));
				else
					for (int i = 0 ; i < variant.getTerrain().getSoilLayerCount() ; i++) {
						SoilLayer layer = variant.getTerrain().getSoilLayerAt(i);
						// Both soil types are evaluated for every layer, whatever the mode.
						// Lateral friction and comments come only from the type that matches the
						// current mode. Bearing coefficients, however, are written for each type
						// that is set.
						if (layer.getPressiometricalSoilType() != null) {
							double qsMax = variant.getPile().getPileCategory().getQsMax(layer.getPressiometricalSoilType());
							double alphaPs = variant.getPile().getPileCategory().getAlphaPs(layer.getPressiometricalSoilType());
							EC7PressiometricalCurve curve = layer.getPressiometricalSoilType().getCurve();
							double a = curve.getA(), b = curve.getB(), c = curve.getC();
							if (!Double.isNaN(qsMax) && !Double.isNaN(alphaPs)) {
								// qs = min(qsMax/1000, alphaPs·(a·pl/1000 + b)·(1 −
								// e^(−c·pl/1000)))·1000. For example, with pl = 1000, a = 0.1, b =
								// 0.05, c = 2 and alphaPs = 1, the curve gives 0.15·0.8647 ≈
								// 0.1297. That is above qsMax/1000 = 0.09 when qsMax = 90, so qs
								// is capped at 90.
								double qs = Math.min(qsMax/1000d, alphaPs * (a * layer.getLimitPressure()/1000d + b) * (1d - Math.exp(-c * layer.getLimitPressure()/1000d)))*1000d;
								if (variant.isPressio()) {
									layer.setLateralFriction(Tools.truncateValue(qs, GUIFactory.DECIMAL_FORMATTER_00));
									for (Comment comment : variant.getPile().getPileCategory().getQslComments(layer.getPressiometricalSoilType())) {
										SoilLayerComment slc = new SoilLayerComment(layer, comment.getMessage(), comment.getStyle());
										// The contains check keeps a comment message out of the
										// same layer's list twice, even when several sources
										// produce it.
										if (!perLayerComments[i].contains(slc))
											perLayerComments[i].add(slc);
									}
								}
							} else if (variant.isPressio()) {
								layer.setLateralFriction(0d);
								perLayerComments[i].add(new SoilLayerComment(layer, Resource.getLabel("impossible_de_calculer_qsl"), GUIConstants.RED_STYLE));
							}
							// The maximum Kp of the pile class for this soil type is written even
							// in penetro mode. Its comments are kept only in pressio mode.
							layer.setPressiometricalBearingCoefficient(variant.getPile().getPileClass().getKpMax(layer.getPressiometricalSoilType()));
							if (variant.isPressio())
								for (Comment comment : variant.getPile().getPileClass().getKpMaxComments(layer.getPressiometricalSoilType())) {
									SoilLayerComment slc = new SoilLayerComment(layer, comment.getMessage(), comment.getStyle());
									if (!perLayerComments[i].contains(slc))
										perLayerComments[i].add(slc);
								}
						} else if (variant.isPressio())
							perLayerComments[i].add(new SoilLayerComment(layer, Resource.getLabel("veuillez_saisir_type_sol"), GUIConstants.RED_STYLE));
						if (layer.getPenetrometricalSoilType() != null) {
							double qsMax = variant.getPile().getPileCategory().getQsMax(layer.getPenetrometricalSoilType());
							double alphaPs = variant.getPile().getPileCategory().getAlphaPs(layer.getPenetrometricalSoilType());
							EC7PenetrometricalCurve curve = layer.getPenetrometricalSoilType().getCurve();
							double a = curve.getA(), b = curve.getB(), c = curve.getC();
							if (!Double.isNaN(qsMax) && !Double.isNaN(alphaPs)) {
								// The same capped curve as the pressiometric case, using the
								// penetrometric point resistance in place of the limit pressure.
								double qs = Math.min(qsMax/1000d, alphaPs * (a * layer.getPenetrometricalPointResistance()/1000d + b) * (1d - Math.exp(-c * layer.getPenetrometricalPointResistance()/1000d)))*1000d;
								if (!variant.isPressio()) {
									layer.setLateralFriction(Tools.truncateValue(qs, GUIFactory.DECIMAL_FORMATTER_00));
									for (Comment comment : variant.getPile().getPileCategory().getQslComments(layer.getPenetrometricalSoilType())) {
										SoilLayerComment slc = new SoilLayerComment(layer, comment.getMessage(), comment.getStyle());
										if (!perLayerComments[i].contains(slc))
											perLayerComments[i].add(slc);
									}
								}
							} else if (!variant.isPressio()) {
								layer.setLateralFriction(0d);
								perLayerComments[i].add(new SoilLayerComment(layer, Resource.getLabel("impossible_de_calculer_qsl"), GUIConstants.RED_STYLE));
							}
							// The minimum kc comes from the soil type itself. The maximum kc
							// depends on the pile class and the soil type.
							layer.setMinimalBearingCoefficient(layer.getPenetrometricalSoilType().getKcMin());
							layer.setMaximalBearingCoefficient(variant.getPile().getPileClass().getKcMax(layer.getPenetrometricalSoilType()));
							if (!variant.isPressio())
								for (Comment comment : variant.getPile().getPileClass().getKcMaxComments(layer.getPenetrometricalSoilType())) {
									SoilLayerComment slc = new SoilLayerComment(layer, comment.getMessage(), comment.getStyle());
									if (!perLayerComments[i].contains(slc))
										perLayerComments[i].add(slc);
								}
						} else if (!variant.isPressio())
							perLayerComments[i].add(new SoilLayerComment(layer, Resource.getLabel("veuillez_saisir_type_sol"), GUIConstants.RED_STYLE));
						
						// calcul du gamma global (version Eurocode 7 de 2018)
						if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
							// Under EC7_NEW, each layer also gets a combined gamma. It is worked
							// out from the mode, the compression flag, the pile class and
							// category, and both soil types of the layer.
							double gamma = FondprofVariant.getCombinedGamma(variant.isPressio(), variant.getPile().isEnCompression(), variant.getPile().getPileClass(), variant.getPile().getPileCategory(), variant.getTerrain().getSoilLayerAt(i).getPressiometricalSoilType(), variant.getTerrain().getSoilLayerAt(i).getPenetrometricalSoilType());
							variant.getTerrain().getSoilLayerAt(i).setCombinedGamma(gamma);
						}
					}
				// Values are pushed to the input panel and the tables repainted before the summary
				// dialog opens. The modal dialog then shows on top of values that are already up
				// to date.
				notifyInputPanel();
				repaint();

				CommentComparator cc = new CommentComparator(); // commun à tous les tris qui vont suivre
				
				Collections.sort(terrainComments, cc);
				// The dialog opens only if the terrain list or at least one layer list holds a
				// comment.
				boolean comments = !terrainComments.isEmpty();

				for (int i = 0 ; i < perLayerComments.length ; i++) {
					Collections.sort(perLayerComments[i], cc);
					comments |= !perLayerComments[i].isEmpty();
				}

				if (comments) {
					LoggedDialog comBox = new LoggedDialog(MainFrame.getMainFrame(), Resource.getLabel("recapitulatif2"), true);
					JPanel pan = new JPanel(new BorderLayout());
					final DefaultStyledDocument doc = new DefaultStyledDocument(GUIConstants.STYLE_CONTEXT);
					for (Comment comment : terrainComments)
						try {
							// Inserting at the document's current length appends, so these
							// handlers only satisfy the checked exception.
							doc.insertString(doc.getLength(), comment.getMessage() + "\n\n", comment.getStyle());
						} catch (BadLocationException ble) {
						}
					for (int i = 0; i < perLayerComments.length; i++) {
						if (!perLayerComments[i].isEmpty()) {
							// une couche précédente avec les mêmes avis ? on y renvoie
							int index = -1;
							// If an earlier layer's list equals this one, the layer gets a single
							// "see <earlier layer>" line instead of repeating the same comments.
							for (int j = 0 ; j < i ; j++)
								if (perLayerComments[i].equals(perLayerComments[j])) {
									index = j;
									break;
								}
							if (index == -1) {
								try {
									doc.insertString(doc.getLength(), variant.getTerrain().getSoilLayerAt(i).getName() + " :\n\n", GUIConstants.GREEN_STYLE);
								} catch (BadLocationException ble) {
								}
								for (Comment comment : perLayerComments[i])
									try {
										doc.insertString(doc.getLength(), "    - " + comment.getMessage() + "\n\n", comment.getStyle());
									} catch (BadLocationException ble) {
									}
							} else {
								try {
									doc.insertString(doc.getLength(), variant.getTerrain().getSoilLayerAt(i).getName() + " : ", GUIConstants.GREEN_STYLE);
								} catch (BadLocationException ble) {
								}
								try {
									doc.insertString(doc.getLength(), Resource.getLabel("voir2") + " " + variant.getTerrain().getSoilLayerAt(index).getName() + "\n\n", GUIConstants.NORMAL_STYLE);
								} catch (BadLocationException ble) {
								}
							}
						}
					}
					final JTextPane textPane = new JTextPane(doc);
					pan.add(new JScrollPane(textPane), BorderLayout.CENTER);
					JPanel south = new JPanel();
					JButton button = new JButton(Resource.getLabel("fermer"));
					// The dialog is passed as argument 0, so the close button can dispose it.
					button.addActionListener(new ActionListenerWithArguments(new Object[]{comBox}) {
						public void actionPerformed(ActionEvent ae) {
							((LoggedDialog)getArgument(0)).dispose();
						}
					});
					south.add(button);
								
					pan.add(south, BorderLayout.SOUTH);
					comBox.setContentPane(pan);
					// The dialog is modal (see its constructor), so setVisible blocks until the
					// user closes it.
					comBox.setDefaultCloseOperation(LoggedDialog.DISPOSE_ON_CLOSE);
					comBox.setSize(600, 600);
					comBox.setLocationRelativeTo(MainFrame.getMainFrame());
					comBox.setVisible(true);
				}
			}
		});
		tableButtons2.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
	        public void actionPerformed(ActionEvent ae) {
	        	soilTable2.getDirectTableModel().addDefaultRow();
	    		notifyInputPanel();
	        }
	    });
		tableButtons2.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if(soilTable2.getSelectedRow() != -1)
					soilTable2.getDirectTableModel().removeRow(soilTable2.getSelectedRow());
				notifyInputPanel();
			}
		});
		tableButtons2.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The EC7 table editor accepts pasted soil types as numbers through two extra
				// column converters, one for each soil-type enum.
				new AdvancedTableEditor(MainFrame.getMainFrame(), soilTable2, FondprofSoilDataPanel.this, new AdvancedTableEditor.ClipboardInputWizardGenerator() {
					public ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor ate) {
						return new ClipboardInputWizard(ate, new ClipboardInputWizard.AdditionalColumn<EC7PressiometricalSoilType>() {
							public Class<EC7PressiometricalSoilType> getDestinationColumnClass() {
								return EC7PressiometricalSoilType.class;
							}
							public EC7PressiometricalSoilType getValueForInputString(String s, int rowId) {
								// Only "n" or "n.0" after trimming is recognised: 1 to 7 for
								// pressiometric types, 1 to 6 for penetrometric ones. Anything
								// else, such as "2.00" or "8", gives null and leaves the cell
								// unselected.
								String ss = s.trim();
								if (ss.equals("1") || ss.equals("1.0"))
									return EC7PressiometricalSoilType.ARGILE_LIMONS;
								if (ss.equals("2") || ss.equals("2.0"))
									return EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE;
								if (ss.equals("3") || ss.equals("3.0"))
									return EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE;
								if (ss.equals("4") || ss.equals("4.0"))
									return EC7PressiometricalSoilType.SABLES_GRAVES;
								if (ss.equals("5") || ss.equals("5.0"))
									return EC7PressiometricalSoilType.CRAIE;
								if (ss.equals("6") || ss.equals("6.0"))
									return EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX;
								if (ss.equals("7") || ss.equals("7.0"))
									return EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE;
								return null;
							}
						}, new ClipboardInputWizard.AdditionalColumn<EC7PenetrometricalSoilType>() {
							public Class<EC7PenetrometricalSoilType> getDestinationColumnClass() {
								return EC7PenetrometricalSoilType.class;
							}
							public EC7PenetrometricalSoilType getValueForInputString(String s, int rowId) {
								String ss = s.trim();
								if (ss.equals("1") || ss.equals("1.0"))
									return EC7PenetrometricalSoilType.ARGILE_LIMONS;
								if (ss.equals("2") || ss.equals("2.0"))
									return EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES;
								if (ss.equals("3") || ss.equals("3.0"))
									return EC7PenetrometricalSoilType.SABLES_GRAVES;
								if (ss.equals("4") || ss.equals("4.0"))
									return EC7PenetrometricalSoilType.CRAIE;
								if (ss.equals("5") || ss.equals("5.0"))
									return EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX;
								if (ss.equals("6") || ss.equals("6.0"))
									return EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE;
								return null;
							}
						});
					}
				});
			}
		});
		tableButtons2.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				soilTable2.getDirectTableModel().removeAllRows();
				notifyInputPanel();
			}
		});
		
		// table panel global
		JPanel tableMainPanel = new JPanel(new BorderLayout(0, 5));
		// The cotation field sits on top, the active table card in the center, and the
		// help/wizard, database and row-button strip at the bottom.
		tableMainPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_couches_sol")));
		tableMainPanel.add(cotePanel, BorderLayout.NORTH);
		tableMainPanel.add(tablePanel, BorderLayout.CENTER);
		tableMainPanel.add(actionPanel, BorderLayout.SOUTH);
		
		JPanel panelHolder = new JPanel(new BorderLayout());
		panelHolder.add(tableMainPanel, BorderLayout.CENTER);
		addCentralPanel(panelHolder);
		
		// écouteur de la cote de référence
		referenceCotationSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ce) {
				// The spinner's value is cast to Double before it is written to the terrain. The
				// criteria panel is refreshed next, since it depends on the reference cotation.
				variant.getTerrain().setReferenceCotation((Double)FondprofSoilDataPanel.this.referenceCotationSpinner.getValue());
				MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(2).updateDataPanel();
				notifyInputPanel();
			}
		});
		
		// choix panneaux affichés
		tableCardLayout.show(tablePanel, (variant.getCadreCalcul().isEC7() ? EC7_CARD : OLD_CARD));
		tableButtonCardLayout.show(tableButtonPanel, (variant.getCadreCalcul().isEC7() ? EC7_CARD : OLD_CARD));
		helpAndWizardCardLayout.show(helpAndWizardPanel, (variant.getCadreCalcul().isEC7() ? EC7_CARD : OLD_CARD));
	}
	
	// renderer utilisé pour la table de sols (EC7)
	private static class SoilTypeRenderer implements ListCellRenderer {
		private final ListCellRenderer originCellRenderer;
		private SoilTypeRenderer(ListCellRenderer originCellRenderer) {
			this.originCellRenderer = originCellRenderer;
		}
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JLabel label = (JLabel)originCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value == null) {
				label.setText(Resource.getLabel("veuillez_choisir"));
				label.setToolTipText(Resource.getLabel("veuillez_choisir"));
			} else
				label.setToolTipText(value.toString());
			return label;
		}
	}
	
	/**
	 * Called when either table's selection empties, and at the end of updateDataPanel. Clearing
	 * here also closes the wizard tied to the old selection.
	 */
	public void clearSelections() {
		soilTable.clearSelection();
		soilTable2.clearSelection();
		if (lastShownWizard != null && lastShownWizard.isVisible())
			lastShownWizard.dispose();
	}
	
	public Sequence<ViewType> getViewTypes() {
		return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
	}
	
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_FRONT_REAL_VIEW;
	}
	
	/**
	 * The horizontal range is fixed at 0 to 23. The vertical range runs from the cotation of the
	 * last layer up to the reference cotation.
	 */
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
		return CoordinateSystemInfoBuilder.instance()
			.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
			.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
			.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
			.setHorizontalLabel("X")
			.setVerticalLabel("Z")
			.setGraphicalBounds(new DefaultGraphicalBounds(0d, 23d, variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount()-1), variant.getTerrain().getReferenceCotation()))
			.build();
	}
	
	public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}
	
	/**
	 * Re-derives every enable flag, label, tooltip, card and the column-3 editor from the current
	 * variant. Use it after the framework, the mode or the database synchronization changes.
	 */
	public void updateDataPanel() {
		tableButtons.setEnabled(!variant.isDatabaseSynchronized());
		tableButtons2.setEnabled(!variant.isDatabaseSynchronized());
		tableButtons.exportButton.setEnabled(true);
		tableButtons2.exportButton.setEnabled(true);
		tableButtons.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		tableButtons2.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		soilTable.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		soilTable2.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		// Setting the spinner fires its change listener, which writes the same value back and
		// refreshes the criteria panel.
		referenceCotationSpinner.setValue(variant.getTerrain().getReferenceCotation());
		qsWizardButton.setEnabled(variant.isPressio() && !soilTable.getSelectionModel().isSelectionEmpty() && !variant.isDatabaseSynchronized() && variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);
		kpWizardButton.setEnabled(variant.isPressio() && !soilTable.getSelectionModel().isSelectionEmpty() && !variant.isDatabaseSynchronized() && variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);
		helpButton1.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);
		helpButton2.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && variant.isPressio());
		helpButton3.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && variant.isPressio());
		helpButton4.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && variant.isPressio());
		helpButton5.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && !variant.isPressio());
		// Unlike the second selection listener, these lines do not check pressio mode.
		qslWizardButton.setEnabled(!soilTable2.getSelectionModel().isSelectionEmpty() && !variant.isDatabaseSynchronized());
		kpcMinMaxWizardButton.setEnabled(!soilTable2.getSelectionModel().isSelectionEmpty() && !variant.isDatabaseSynchronized());
		gammaWizardButton.setEnabled(!soilTable2.getSelectionModel().isSelectionEmpty() && !variant.isDatabaseSynchronized());
		gammaWizardButton.setVisible(variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
		autoWizardButton.setText(Resource.getLabel(variant.getCadreCalcul() == CadreCalcul.EC7_NEW ? (variant.isPressio() ? "auto_fondprof_2018" : "auto_fondprof_2018_penetro") : (variant.isPressio() ? "auto_fondprof" : "auto_fondprof_penetro")));
		autoWizardButton.setToolTipText(Resource.getLabel(variant.getCadreCalcul() == CadreCalcul.EC7_NEW ? "auto_ec7_2018" : "auto_ec7"));
		tableCardLayout.show(tablePanel, (variant.getCadreCalcul().isEC7() ? EC7_CARD : OLD_CARD));
		tableButtonCardLayout.show(tableButtonPanel, (variant.getCadreCalcul().isEC7() ? EC7_CARD : OLD_CARD));
		helpAndWizardCardLayout.show(helpAndWizardPanel, (variant.getCadreCalcul().isEC7() ? EC7_CARD : OLD_CARD));
		
		// mise à jour de l'éditeur de la colonne des types de sol
		DefaultCellEditor cellEditor;
		if (variant.isPressio())
			cellEditor = new DefaultCellEditor(pressiometricalSoilEditor);
		else
			cellEditor = new DefaultCellEditor(penetrometricalSoilEditor);
		soilTable2.getColumnModel().getColumn(3).setCellEditor(cellEditor);
		
		// et pour finir le rafraichissement du Panel
		clearSelections();
		soilTable.repaint();
		soilTable2.repaint();
	}
	
	/**
	 * The terrain must be non-empty, and the top layer's cotation must be strictly below the
	 * reference cotation. For example, a reference of 10 with a top layer at 10 fails.
	 */
	public boolean isCorrectlyFilled() {
		// contrôle des valeurs saisies (caractère incomplet)
		if (variant.getTerrain().isEmpty())
			return false;
		// la cote de tête de pieu doit être au dessus du sol le plus haut
		if (variant.getTerrain().getCotationAt(0) >= variant.getTerrain().getReferenceCotation())
			return false;
		final Terrain terrain = variant.getTerrain();
		if (!variant.getCadreCalcul().isEC7()) // fascicule 62
			if (variant.isPressio()) {
				for (int i = 0 ; i < terrain.getSoilLayerCount() ; i++) {
					double cotation = terrain.getCotationAt(i), plAl = terrain.getSoilLayerAt(i).getLimitPressure(), qsl = terrain.getSoilLayerAt(i).getLateralFriction(), kp = terrain.getSoilLayerAt(i).getPressiometricalBearingCoefficient(), rhoP = terrain.getSoilLayerAt(i).getRhoP(), rhoS = terrain.getSoilLayerAt(i).getRhoS(); 
					// Cotations must fall strictly from one row to the next. For example, 10, 5, 5
					// fails at the third row. Every value listed for the mode must also be
					// non-zero.
					if ((i > 0 && cotation >= terrain.getCotationAt(i-1)) || plAl == 0 || qsl == 0 || kp == 0 || rhoP == 0 || rhoS == 0) // mauvais format ? strictement décroissant ainsi que des données remplies sont nécessaires
						return false;
				}
			} else
				for (int i = 0 ; i < terrain.getSoilLayerCount() ; i++) {
					double cotation = terrain.getCotationAt(i), qsl = terrain.getSoilLayerAt(i).getLateralFriction(), rhoS = terrain.getSoilLayerAt(i).getRhoS(), rhoP = terrain.getSoilLayerAt(i).getRhoP(), qp = terrain.getSoilLayerAt(i).getPenetrometricalPointResistance(), kc = terrain.getSoilLayerAt(i).getPenetrometricalBearingCoefficient();
					if ((i > 0 && cotation >= terrain.getCotationAt(i-1)) || qsl == 0 || rhoS == 0 || rhoP == 0 || qp == 0 || kc == 0) // mauvais format ? strictement décroissant ainsi que des données remplies sont nécessaires
						return false;
				}
		else { // EC7 (penser à bien conserver le même chemin de code dans getErrorTooltip !)
			// la liste des couches doit être strictement décroissante dans le tableau
			for (int i = 1 ; i < terrain.getSoilLayerCount() ; i++)
				if (terrain.getCotationAt(i-1) <= terrain.getCotationAt(i))
					return false;
			if (variant.isPressio()) {
				for (int i = 0 ; i < terrain.getSoilLayerCount() ; i++) {
					if (terrain.getSoilLayerAt(i).getPressiometricalSoilType() == null)
						return false;
					if (terrain.getSoilLayerAt(i).getLimitPressure() == 0)
						return false;
					if (terrain.getSoilLayerAt(i).getLateralFriction() == 0)
						return false;
					if (terrain.getSoilLayerAt(i).getPressiometricalBearingCoefficient() == 0)
						return false;
				}
			} else
				for (int i = 0 ; i < terrain.getSoilLayerCount() ; i++) {
					if (terrain.getSoilLayerAt(i).getPenetrometricalSoilType() == null)
						return false;
					if (terrain.getSoilLayerAt(i).getPenetrometricalPointResistance() == 0)
						return false;
					if (terrain.getSoilLayerAt(i).getLateralFriction() == 0)
						return false;
					if (terrain.getSoilLayerAt(i).getMinimalBearingCoefficient() == 0)
						return false;
					if (terrain.getSoilLayerAt(i).getMaximalBearingCoefficient() == 0)
						return false;
				}
			// Only EC7_NEW also needs a non-zero combined gamma, which the automatic button
			// computes.
			if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW) // gamma combiné global 2018
				for (int i = 0 ; i < terrain.getSoilLayerCount() ; i++)
					if (terrain.getSoilLayerAt(i).getCombinedGamma() == 0)
						return false;
		}
		return true;
	}
	
	/**
	 * Returns one of four labels, chosen by Fascicule 62 versus EC7 and by pressio versus penetro
	 * mode. This mirrors the branches of isCorrectlyFilled.
	 */
	public String getErrorTooltip() {
		if (!variant.getCadreCalcul().isEC7()) // fascicule 62
			return variant.isPressio() ? Resource.getLabel("tip_fondprof_onglet_couches_pressio") : Resource.getLabel("tip_fondprof_onglet_couches_penetro");
		return variant.isPressio() ? Resource.getLabel("tip_fondprof_onglet_couches_pressio_ec7") : Resource.getLabel("tip_fondprof_onglet_couches_penetro_ec7");
	}
	
	public GraphicsPrintShot<FondprofVariant> getGraphicsPrintShot() {
		// Captures the graphical panel's current object visibilities and view type for printing.
		return new FondprofGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}
	
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
		// Terrain and pile are both visible, whatever the view type.
		return new SmartList<FoxtaObjectVisibility>().add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true)).add2(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
	}
	
	/**
	 * This tab offers no hover information for any point.
	 */
	public MouseHoverInfo getMouseHoverInfo(Point pt, Point2D worldPt, ViewType viewType) {
		return null;
	}
	
	/**
	 * No configuration panel is offered for any view type.
	 */
	public JPanel getConfigurationPanel(ViewType viewType) {
		return null;
	}
	
}
