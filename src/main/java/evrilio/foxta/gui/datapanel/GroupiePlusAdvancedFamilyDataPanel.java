/*
 * Builds the Swing data panel that edits one pile family of a GroupieVariant. It holds a
 * soil-layer table, a point-law combo, the family parameters (alpha, beta, gamma, link type, zp,
 * colour) and two optional tables for stiffness and soil deformation that share one sub-panel.
 * Every control writes straight into the Family through its setters, then calls updateAffichage to
 * relayout and notifyInputPanel to tell the surrounding input panel. Law choices come from
 * setGoodEditors, which rebuilds the combo editors from the variant's advanced-mode laws with a
 * null entry first and the specialCreateLaw sentinel last. Picking the sentinel opens the nested
 * LawEditor dialog, and any law it creates is added to the variant before the editors are rebuilt.
 */
package evrilio.foxta.gui.datapanel;

import ch.randelshofer.quaqua.colorchooser.ColorWheelChooser;
import ch.randelshofer.quaqua.colorchooser.CrayonsChooser;
import ch.randelshofer.quaqua.colorchooser.SwatchesChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.PanelImage;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.business.module.groupie.LawType;
import evrilio.foxta.business.module.groupie.LinkType;
import evrilio.foxta.business.module.groupie.ManualLaw;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GroupieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.GroupiePlusAdvancedSoilDeformingTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusAdvancedSoilTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusAdvancedStiffnessTableModel;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;
import evrilio.foxta.gui.wizard.GLProximityableWizard;
import evrilio.foxta.gui.wizard.GroupInfluenceableWizard;

/**
 * The panel works on live model objects and makes no copies: table models, spinners and combos all
 * read from and write to the same Family instance, so other panels see each edit at once.
 */
public class GroupiePlusAdvancedFamilyDataPanel extends AbstractDataPanel<GroupieVariant>{
	/**
	 * The family being edited. Every listener below writes into it directly, and isCorrectlyFilled
	 * checks it.
	 */
	private final Family family;
	
	private final XTable soilTable;
	private final ARMIEButtonsPanel soilActionButtonPanel;
	private final JPanel mainPanel;
	private final JPanel soilTablePanel;
	private final JScrollPane soilScrollPane;
	private final GUIFactory.PJSpinner alphaSpinner; 
	private final GUIFactory.PJSpinner betaSpinner; 
	private final GUIFactory.PJSpinner gammaSpinner; 
	private final GUIFactory.PJComboBox<LinkType> linkTypeComboBox;
	private final GUIFactory.PJSpinner zpSpinner;
	private final JButton colorButton;
	private final GUIFactory.PJComboBox<Law> pointLawComboBox; 
	private final JLabel referenceCotationLabel;
	/**
	 * Holds zero, one or both of stiffnessTablePanel and soilDeformingTablePanel, depending on the
	 * family's two flags. The two checkbox listeners and the constructor rebuild it using the same
	 * rule.
	 */
	private final JPanel sharePanel;
	private final XTable stiffnessTable;
	private final ARMIEButtonsPanel stiffnessActionButtonPanel;
	private final JPanel stiffnessTablePanel;
	private final JScrollPane stiffnessScrollPane;
	private final JCheckBox stiffnessDefinedCheckBox;
	private final XTable soilDeformingTable;
	private final ARMIEButtonsPanel soilDeformingActionButtonPanel;
	private final JPanel soilDeformingTablePanel;
	private final JScrollPane soilDeformingScrollPane;
	private final JCheckBox soilDeformingDefinedCheckBox;
	/**
	 * Sentinel law placed as the last entry of every law combo. It is recognised only by identity
	 * (==), and no shown code adds it to the variant's laws, so choosing it means "create a new
	 * law" and never an actual assignment.
	 */
	private final Law specialCreateLaw;
	
	/**
	 * Builds every control from the family's current values, wires the listeners, and only then
	 * assembles the panel tree. The soil table and point-law combo must exist before the first
	 * setGoodEditors call, because that method fills both.
	 */
	public GroupiePlusAdvancedFamilyDataPanel(GroupieVariant variant, Family family){
		// The title label receives the family's 1-based index and its user name with the %f and %n
		// keys. For the first family, getFamilyIndex gives 0 and the title shows 1.
		super(Resource.getLabel("panel_data_famille", new String[]{"%f", ""+(variant.getFamilyIndex(family)+1), "%n", family.getUserName()}), variant);
		
		// A fresh ManualLaw for this panel serves as the sentinel, so identity checks against it
		// never match a real law of the variant.
		this.specialCreateLaw = new ManualLaw(variant);
		this.family = family;
		
		// GUI
		this.mainPanel = new JPanel(new FlowLayout());
		this.addCentralPanel(mainPanel);
		
		// Table des sols
		final GroupiePlusAdvancedSoilTableModel soilTableModel = new GroupiePlusAdvancedSoilTableModel(family);
		
		// Overrides the end of cell editing so that choosing the sentinel in a law column opens
		// the law dialog instead of storing the sentinel. Any other value follows the standard
		// JTable path: store it in the model, then remove the editor.
		this.soilTable = new XTable(soilTableModel) {
			@Override
			public void editingStopped(ChangeEvent event){
				TableCellEditor editor = getCellEditor();
				if (editor != null) {
					Object value = editor.getCellEditorValue();
					// The sentinel is the "create law" entry. The law type asked of the dialog
					// depends on the column being edited, and the new law is checked against that
					// type before it is stored.
					if (value == specialCreateLaw){
						LawType lawType;
						// Columns 4 and 5 request a LATERAL_LAW and column 6 a FRICTION_LAW. These
						// match the per-column combos built in setGoodEditors; any other column
						// falls back to LATERAL_LAW.
						if (editingColumn == 4){
							lawType = LawType.LATERAL_LAW;
						}else if (editingColumn == 5){
							lawType = LawType.LATERAL_LAW;
						}else if (editingColumn == 6){
							lawType = LawType.FRICTION_LAW;
						}else{
							lawType = LawType.LATERAL_LAW;
						}
						LawEditor lEditor = new LawEditor(GroupiePlusAdvancedFamilyDataPanel.this.variant, null, lawType);
						// LawEditor shows itself from its constructor, so this line runs only
						// after the dialog has closed. A null result means the user cancelled or
						// closed the dialog.
						Law createdLaw = lEditor.getCreatedLaw();
						if (createdLaw != null){
							// The user can change the law type inside the dialog. A created law of
							// another type is therefore not stored in this column; the cell is set
							// to null and the user is told why.
							if (createdLaw.getLawType() == lawType){
								setValueAt(createdLaw, editingRow, editingColumn);
							}else{
								JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("mauvais_type_loi_cree"), 
										Resource.getLabel("information"), JOptionPane.INFORMATION_MESSAGE);
								setValueAt(null, editingRow, editingColumn);
							}
							// setValueAt must run before removeEditor, because JTable.removeEditor
							// resets editingRow and editingColumn to -1.
							removeEditor();
							
							// The new law joins the variant even when its type did not fit this
							// column, so it still appears in the combos that accept its type.
							GroupiePlusAdvancedFamilyDataPanel.this.variant.addLaw(createdLaw);
							// Rebuilds the column combos and the point-law combo so the law just
							// added shows up as a choice. Without this, the editors would keep the
							// arrays they were built with.
							setGoodEditors();
							updateAffichage();
							notifyInputPanel();
							GroupiePlusAdvancedFamilyDataPanel.this.repaint();
							// Refreshes the other input panels but skips this one, which has
							// already been updated just above.
							MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(GroupiePlusAdvancedFamilyDataPanel.this);
						}else{
							// On cancel, only the editor is removed and nothing is written, so the
							// cell keeps its previous law.
							removeEditor();
						}
					}else{
						// Same order as the standard JTable behaviour: write the value while
						// editingRow and editingColumn are still valid, then tear the editor down.
						setValueAt(value, editingRow, editingColumn);
						removeEditor();
					}
				}
			}
		};
		soilTable.addDisabledValue(specialCreateLaw);
		
		// Any change to the soil model, whether from cell edits, row actions or the advanced
		// editor, refreshes the layout and notifies the input panel.
		soilTable.getModel().addTableModelListener(new TableModelListener(){
			public void tableChanged(TableModelEvent e){
				updateAffichage();
				notifyInputPanel();
			}
		});
		this.soilScrollPane = new JScrollPane(soilTable);
		soilScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		soilScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Renderers and editors are chosen by each column's class as reported by the table model.
		// Law columns render through LawTableCellRenderer, which shows null and the sentinel as
		// prompts. The Law columns get their per-column editors from setGoodEditors and not from a
		// default editor.
		soilTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		soilTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
		soilTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(soilTableModel));
		soilTable.setDefaultRenderer(Color.class, new ColorRenderer());
		soilTable.setDefaultRenderer(Law.class, new LawTableCellRenderer());
		soilTable.setDefaultEditor(Double.class, new SmartCellEditor());
		soilTable.setDefaultEditor(Color.class, new ColorEditor());
		soilTable.setDefaultEditor(String.class, new SmartCellEditor());
		
		JPanel buttonPanel = new JPanel(new BorderLayout());
		// The soil table gets add-row, delete-row, delete-all and modify-table actions. Each one
		// refreshes and notifies after changing the model.
		this.soilActionButtonPanel = new ARMIEButtonsPanel(0, false, true);
		soilActionButtonPanel.setTable(soilTable, Resource.getLabel("table_sols"));
		soilActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				soilTable.getDirectTableModel().addDefaultRow();
				updateAffichage();
				notifyInputPanel();
			}
		});
		soilActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				// A selected-row index of -1 means nothing is selected, so nothing is removed. The
				// refresh and notification still run.
				if (soilTable.getSelectedRow() > -1){
					soilTable.getDirectTableModel().removeRow(soilTable.getSelectedRow());
				}
				updateAffichage();
				notifyInputPanel();
			}
		});
		soilActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				soilTable.getDirectTableModel().removeAllRows();
				updateAffichage();
				notifyInputPanel();
			}
		});
		soilActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				// Opens the advanced table editor on the soil table. The wizard generator adds a
				// conversion for Law columns so that pasted text can be turned into laws.
				new AdvancedTableEditor(MainFrame.getMainFrame(), soilTable, 
						GroupiePlusAdvancedFamilyDataPanel.this, new AdvancedTableEditor.ClipboardInputWizardGenerator(){
					@Override
					public ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor advancedTableEditor){
						return new ClipboardInputWizard(advancedTableEditor, new ClipboardInputWizard.AdditionalColumn<Law>(){
							@Override
							public Class<Law> getDestinationColumnClass(){
								return Law.class;
							}
							@Override
							public Law getValueForInputString(String forDestination, int col){
								try{
									// The text is parsed as a double and truncated, so "2.9" and
									// "2" both give 2.
									int num = (int)Double.parseDouble(forDestination.trim());
									if (num == 0){
										return null;
									}
									
									LawType lawType;
									if (col == 4){
										lawType = LawType.LATERAL_LAW;
									}else if (col == 5){
										lawType = LawType.LATERAL_LAW;
									}else if (col == 6){
										lawType = LawType.FRICTION_LAW;
									}else{
										return null;
									}
									
									// Counts matching laws in variant.getLaws() order. Example:
									// for column 6, with advanced laws [lateral A, friction B,
									// friction C] and input "2", i reaches 1 at B and 2 at C, so C
									// is returned.
									int i = 0;
									for (Law law : GroupiePlusAdvancedFamilyDataPanel.this.variant.getLaws()){
										if (law.isAdvancedModeLaw()){
											if (law.getLawType() == lawType){
												i++;
												if (i == num){
													return law;
												}
											}
										}
									}
								}catch(Exception e){
									return null;
								}
								
								return null;
							}
						});
					}
				});
				
				// Runs after the AdvancedTableEditor constructor returns, so the refresh reflects
				// whatever that editor changed.
				updateAffichage();
				notifyInputPanel();
			}
		});
		buttonPanel.add(soilActionButtonPanel, BorderLayout.EAST);

		this.soilTablePanel = new JPanel(new BorderLayout());
		soilTablePanel.add(soilScrollPane, BorderLayout.CENTER);
		soilTablePanel.add(buttonPanel, BorderLayout.SOUTH);
		// The soil panel's north slot is filled below with the reminder of the reference cotation.
		soilTablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, 
				Resource.getLabel("definition_sols_pieux")));

		JPanel leftButtonPanel = new JPanel();
		buttonPanel.add(leftButtonPanel, BorderLayout.WEST);

		JLabel pointLawLabel = new JLabel(Resource.getLabel("loi_pointe"));
		pointLawLabel.setToolTipText(Resource.getLabel("tip_loi_pointe_symbole"));
		leftButtonPanel.add(pointLawLabel);
		
		pointLawComboBox = new GUIFactory.PJComboBox<Law>();
		pointLawComboBox.setRenderer(new LawListCellRenderer());
		// Applies the combo choice to the family. Choosing the sentinel opens LawEditor for a
		// POINT_LAW instead.
		pointLawComboBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent evt){
				// A JComboBox fires a DESELECTED event for the old item and a SELECTED event for
				// the new one. Only the SELECTED event is handled, so each change is applied once.
				if (evt.getStateChange() == ItemEvent.DESELECTED){
					return;
				}
				
				// Sentinel chosen. The dialog's result becomes the family's point law only if it
				// really is a POINT_LAW, because the user can change the type in the dialog.
				if (pointLawComboBox.getSelectedItem2() == specialCreateLaw){
					LawEditor lEditor = new LawEditor(GroupiePlusAdvancedFamilyDataPanel.this.variant, null, LawType.POINT_LAW);
					Law result = lEditor.getCreatedLaw();
					
					if (result != null){
						// The created law is added to the variant even if its type is wrong, so it
						// becomes selectable in the matching soil-table column after
						// setGoodEditors.
						GroupiePlusAdvancedFamilyDataPanel.this.variant.addLaw(result); 
						if (result.getLawType() == LawType.POINT_LAW){
							family.setPointLaw(result);
						}else{
							JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("mauvais_type_loi_cree"), 
									Resource.getLabel("information"), JOptionPane.INFORMATION_MESSAGE);
							family.setPointLaw(null);
						}
						setGoodEditors();
						updateAffichage();
						notifyInputPanel();
						GroupiePlusAdvancedFamilyDataPanel.this.repaint();
						MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(GroupiePlusAdvancedFamilyDataPanel.this);
					}else{
						// Restaure la selection sans redeclencher ce listener
						pointLawComboBox.setSelectedItem2WithoutNotifyingItemListeners(family.getPointLaw());
					}
				}else{
					// An ordinary choice, including the leading null entry, is copied to the
					// family as is. A null point law makes isCorrectlyFilled return false.
					family.setPointLaw(pointLawComboBox.getSelectedItem2());
					revalidate();
					updateAffichage();
					notifyInputPanel();
				}
			}
		});
		pointLawComboBox.setPreferredSize(new Dimension(200, 24));
		pointLawComboBox.setMinimumSize(new Dimension(200, 24));
		pointLawComboBox.setToolTipText(Resource.getLabel("tip_loi_pointe_symbole"));
		leftButtonPanel.add(pointLawComboBox);
		
		// First fill of the law editors and the point-law combo. It has to come after both
		// soilTable and pointLawComboBox are assigned.
		setGoodEditors();
		
		JButton groupInfluenceButton = GUIFactory.createButton(Images.EFFET_GROUPE_ICON.getIcon(0.95F), "assistant_effet_groupe_tip");
		groupInfluenceButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent evt){
				// The group-influence wizard receives every family of the variant and this
				// family's position in that list. The notification runs once its constructor
				// returns.
				new GroupInfluenceableWizard(GroupiePlusAdvancedFamilyDataPanel.this.variant, GroupiePlusAdvancedFamilyDataPanel.this.variant.getFamilies(), 
						evrilio.common.Tools.indexOf(GroupiePlusAdvancedFamilyDataPanel.this.variant.getFamilies(), GroupiePlusAdvancedFamilyDataPanel.this.family));
				notifyInputPanel();
			}
		});
		leftButtonPanel.add(groupInfluenceButton);
		
		JButton proximityButton = GUIFactory.createButton(Images.PROXIMITE_TN.getIcon(0.95F), "assistant_proximite_tn_tip");
		proximityButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent evt){
				// The proximity wizard receives the same family list and index as the
				// group-influence wizard above.
				new GLProximityableWizard(GroupiePlusAdvancedFamilyDataPanel.this.variant, GroupiePlusAdvancedFamilyDataPanel.this.variant.getFamilies(), 
						evrilio.common.Tools.indexOf(GroupiePlusAdvancedFamilyDataPanel.this.variant.getFamilies(), GroupiePlusAdvancedFamilyDataPanel.this.family));
				notifyInputPanel();
			}
		});
		leftButtonPanel.add(proximityButton);
		
		JPanel cotationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		soilTablePanel.add(cotationPanel, BorderLayout.NORTH);
		
		String cotation;
		try{
			// Formats the variant's reference cotation with two decimals. If formatting throws a
			// ParseException, the label shows "#" instead; updateDataPanel repeats this when
			// refreshing.
			cotation = GUIFactory.DECIMAL_FORMATTER_00.valueToString(this.variant.getTerrain().getReferenceCotation());
		}catch(ParseException e){
			cotation = "#";
		}
		referenceCotationLabel = new JLabel(Resource.getLabel("rappel_cote_reference")
				+" : "+cotation+" m");
		cotationPanel.add(referenceCotationLabel);

		// Parametres
		JPanel parametersPanel = new JPanel(null);
		parametersPanel.setLayout(new BoxLayout(parametersPanel, BoxLayout.PAGE_AXIS));
		parametersPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres")));
		
		// Each spinner starts at the family's value, and its listener writes back on every change.
		// The listener casts getValue() to Double, so the spinner model must hold Double values.
		this.alphaSpinner = GUIFactory.createSpinnerNum(family.getAlpha(), -360, 360, 1, 100, GUIFactory.DECIMAL_FORMATTER_0);
		alphaSpinner.setMinimumSize(new Dimension(100, 24));
		alphaSpinner.setPreferredSize(new Dimension(100, 24));
		
		alphaSpinner.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent evt){
				family.setAlpha((Double)alphaSpinner.getValue());
				revalidate();
				updateAffichage();
				notifyInputPanel();
			}
		});
		JLabel alphaLabel = new JLabel(Resource.getLabel("inclinaison_alpha"));
		alphaLabel.setMinimumSize(new Dimension(80, 24));
		alphaLabel.setPreferredSize(new Dimension(80, 24));
		alphaLabel.setToolTipText(Resource.getLabel("inclinaison_alpha_tip"));
		
		JPanel innerParamPanel = new JPanel();
		innerParamPanel.add(alphaLabel);
		innerParamPanel.add(alphaSpinner);
		
		innerParamPanel.add(Box.createHorizontalStrut(80));
		
		// Gamma shares a row with alpha. isCorrectlyFilled rejects a negative gamma.
		gammaSpinner = GUIFactory.createSpinnerNum(family.getGamma(), -1e100, 1e100, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		gammaSpinner.setMinimumSize(new Dimension(100, 24));
		gammaSpinner.setPreferredSize(new Dimension(100, 24));
		
		gammaSpinner.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent evt){
				family.setGamma((Double)gammaSpinner.getValue());
				revalidate();
				updateAffichage();
				notifyInputPanel();
			}
		});
		JLabel gammaLabel = new JLabel(Resource.getLabel("gamma_groupie"));
		gammaLabel.setMinimumSize(new Dimension(80, 24));
		gammaLabel.setPreferredSize(new Dimension(80, 24));
		gammaLabel.setToolTipText(Resource.getLabel("gamma_groupie_tip"));
		
		innerParamPanel.add(gammaLabel);
		innerParamPanel.add(gammaSpinner);
		parametersPanel.add(innerParamPanel);
		
		betaSpinner = GUIFactory.createSpinnerNum(family.getBeta(), -360, 360, 1, 100, GUIFactory.DECIMAL_FORMATTER_0);
		betaSpinner.setMinimumSize(new Dimension(100, 24));
		betaSpinner.setPreferredSize(new Dimension(100, 24));
		
		betaSpinner.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent evt){
				family.setBeta((Double)betaSpinner.getValue());
				revalidate();
				updateAffichage();
				notifyInputPanel();
			}
		});
		JLabel betaLabel = new JLabel(Resource.getLabel("orientation_beta"));
		betaLabel.setMinimumSize(new Dimension(80, 24));
		betaLabel.setPreferredSize(new Dimension(80, 24));
		betaLabel.setToolTipText(Resource.getLabel("orientation_beta_tip"));
		
		innerParamPanel = new JPanel();
		innerParamPanel.add(betaLabel);
		innerParamPanel.add(betaSpinner);
		
		innerParamPanel.add(Box.createHorizontalStrut(80));
		
		// The combo lists the LinkType values.
		linkTypeComboBox = GUIFactory.createComboBox(LinkType.class);
		linkTypeComboBox.setMinimumSize(new Dimension(100, 24));
		linkTypeComboBox.setPreferredSize(new Dimension(100, 24));
		
		// The initial selection is made before the listener is attached, so setting it does not
		// write back to the family or notify the input panel.
		linkTypeComboBox.setSelectedItem2(family.getLinkType());
		linkTypeComboBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent evt){
				family.setLinkType(linkTypeComboBox.getSelectedItem2());
				revalidate();
				updateAffichage();
				notifyInputPanel();
			}
		});
		JLabel linkTypeLabel = new JLabel(Resource.getLabel("type_liaison_groupie"));
		linkTypeLabel.setMinimumSize(new Dimension(80, 24));
		linkTypeLabel.setPreferredSize(new Dimension(80, 24));
		linkTypeLabel.setToolTipText(Resource.getLabel("type_liaison_groupie_tip"));
		
		innerParamPanel.add(linkTypeLabel);
		innerParamPanel.add(linkTypeComboBox);
		parametersPanel.add(innerParamPanel);
		
		// The pile-head level zp. isCorrectlyFilled requires it to be no higher than the variant's
		// reference cotation and above the first layer cotation.
		zpSpinner = GUIFactory.createSpinnerNum(family.getZp(), -1e100, 1e100, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
		zpSpinner.setMinimumSize(new Dimension(100, 24));
		zpSpinner.setPreferredSize(new Dimension(100, 24));
		
		zpSpinner.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent evt){
				family.setZp((Double)zpSpinner.getValue());
				revalidate();
				updateAffichage();
				notifyInputPanel();
			}
		});
		JLabel zpLabel = new JLabel(Resource.getLabel("cote_tetes_pieux"));
		zpLabel.setMinimumSize(new Dimension(80, 24));
		zpLabel.setPreferredSize(new Dimension(80, 24));
		zpLabel.setToolTipText(Resource.getLabel("cote_tetes_pieux_tip"));
				
		innerParamPanel = new JPanel();
		innerParamPanel.add(zpLabel);
		innerParamPanel.add(zpSpinner);
		
		// A text-less button that shows the family colour. After the normal button painting, it
		// fills the inner area, inset 3 pixels on each side, with a gradient that ends on the
		// family colour.
		this.colorButton = new JButton(""){
			@Override
			protected void paintComponent(Graphics graphics) {
				super.paintComponent(graphics);
				Graphics2D graphics2D = (Graphics2D)graphics;
				// The gradient runs from a darkened or lightened family colour at (3,3) to the
				// plain colour at (width-6, height-6). For the preferred 100x24 size, that is
				// (3,3) to (94,18), while the fill rectangle covers 94x18 pixels from (3,3).
				final GradientPaint gradientPaint = new GradientPaint(new Point(3, 3), Tools.darkenOrLightenColor(family.getColor(), 0.45f), 
						new Point(GroupiePlusAdvancedFamilyDataPanel.this.colorButton.getWidth() - 6, 
						GroupiePlusAdvancedFamilyDataPanel.this.colorButton.getHeight() - 6), family.getColor());
				graphics2D.setPaint(gradientPaint);
				graphics2D.fillRect(3, 3, GroupiePlusAdvancedFamilyDataPanel.this.colorButton.getWidth() - 6, 
						GroupiePlusAdvancedFamilyDataPanel.this.colorButton.getHeight() - 6);
			}
		};
		colorButton.setMinimumSize(new Dimension(100, 24));
		colorButton.setPreferredSize(new Dimension(100, 24));
		colorButton.addActionListener(new ActionListener(){
			// Kept as fields so the OK and Cancel listeners, created inside actionPerformed, can
			// reach the chooser and dialog of the current click. Each click replaces them.
			private JColorChooser lastColorChooser;
			private JDialog lastDialog;
			
			public void actionPerformed(ActionEvent evt){
				// A new chooser starts at the family's current colour and offers the wheel,
				// crayons and swatches panels.
				lastColorChooser = new JColorChooser(family.getColor());
				lastColorChooser.setChooserPanels(new AbstractColorChooserPanel[]{
						new ColorWheelChooser(),
						new CrayonsChooser(),
						new SwatchesChooser()
					});
				
				// The dialog is created modal. The colour is written only from the OK listener, so
				// Cancel or closing the window leaves the family unchanged.
				lastDialog = JColorChooser.createDialog(MainFrame.getMainFrame(), Resource.getLabel("choisissez_couleur"), 
						true, lastColorChooser, new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						// The dialog is disposed first, then the chosen colour is stored. The
						// repaint in updateAffichage makes the button gradient pick up the new
						// colour.
						lastDialog.dispose();
						family.setColor(lastColorChooser.getColor());
						revalidate();
						updateAffichage();
						notifyInputPanel();
					}
				}, new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						lastDialog.dispose();
					}
				});
				
				lastDialog.setSize(576, 612);
				lastDialog.setLocationRelativeTo(MainFrame.getMainFrame());
				lastDialog.setVisible(true);
			}
		});
		
		JLabel colorLabel = new JLabel(Resource.getLabel("couleur_famille"));
		colorLabel.setMinimumSize(new Dimension(80, 24));
		colorLabel.setPreferredSize(new Dimension(80, 24));
		colorLabel.setToolTipText(Resource.getLabel("tip_couleur_famille"));
		
		innerParamPanel.add(Box.createHorizontalStrut(80));
		innerParamPanel.add(colorLabel);
		innerParamPanel.add(colorButton);
		parametersPanel.add(innerParamPanel);
		
		// Les deux tableaux
		JPanel bothTablesPanel = new JPanel(new BorderLayout());
		bothTablesPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("options")));
		
		JPanel innerCheckPanel = new JPanel(new GridLayout(1, 2));
		
		// Starts from the family flag. The listener stores the new state and rebuilds sharePanel
		// so that it shows only the enabled tables.
		stiffnessDefinedCheckBox = new JCheckBox(Resource.getLabel("activer_raideurs_rappel_ponctuelles"), family.isStiffnessDefined());
		stiffnessDefinedCheckBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				family.setStiffnessDefined(stiffnessDefinedCheckBox.isSelected());
				
				// Grid rule: both flags on gives one row with two columns, one flag on gives a
				// single cell, both off gives no layout, and the panel is hidden just below. The
				// same rule appears in the other checkbox and in the constructor.
				GridLayout gridLayout;
				if (family.isStiffnessDefined()){
					if (family.isSoilDeformingDefined()){
						gridLayout = new GridLayout(1, 2);
					}else{
						gridLayout = new GridLayout(1, 1);
					}
				}else{
					if (family.isSoilDeformingDefined()){
						gridLayout = new GridLayout(1, 1);
					}else{
						gridLayout = null;
					}
				}
				// The panel is emptied and refilled, so toggling never adds a table twice.
				// Stiffness is added first, so it sits on the left when both are shown.
				sharePanel.removeAll();
				sharePanel.setLayout(gridLayout);
				if (family.isStiffnessDefined()){
					sharePanel.add(stiffnessTablePanel);
				}
				if (family.isSoilDeformingDefined()){
					sharePanel.add(soilDeformingTablePanel);
				}
				// Hidden when neither table is enabled, so an empty area does not take up the
				// options box.
				sharePanel.setVisible(family.isStiffnessDefined() || family.isSoilDeformingDefined());
				sharePanel.revalidate();
				revalidate();
				updateAffichage();
				notifyInputPanel();
			}
		});
		innerCheckPanel.add(stiffnessDefinedCheckBox);
		
		soilDeformingDefinedCheckBox = new JCheckBox(Resource.getLabel("activer_deformee_sol"), family.isSoilDeformingDefined());
		soilDeformingDefinedCheckBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				family.setSoilDeformingDefined(soilDeformingDefinedCheckBox.isSelected());
				
				GridLayout gridLayout;
				if (family.isStiffnessDefined()){
					if (family.isSoilDeformingDefined()){
						gridLayout = new GridLayout(1, 2);
					}else{
						gridLayout = new GridLayout(1, 1);
					}
				}else{
					if (family.isSoilDeformingDefined()){
						gridLayout = new GridLayout(1, 1);
					}else{
						gridLayout = null;
					}
				}
				sharePanel.removeAll();
				sharePanel.setLayout(gridLayout);
				if (family.isStiffnessDefined()){
					sharePanel.add(stiffnessTablePanel);
				}
				if (family.isSoilDeformingDefined()){
					sharePanel.add(soilDeformingTablePanel);
				}
				
				sharePanel.setVisible(family.isStiffnessDefined() || family.isSoilDeformingDefined());
				sharePanel.revalidate();
				revalidate();
				updateAffichage();
				notifyInputPanel();
			}
		});
		innerCheckPanel.add(soilDeformingDefinedCheckBox);
		
		bothTablesPanel.add(innerCheckPanel, BorderLayout.NORTH);
		
		// The stiffness model is built from both the family and the variant.
		final GroupiePlusAdvancedStiffnessTableModel stiffnessTableModel = new GroupiePlusAdvancedStiffnessTableModel(family, this.variant);
		stiffnessTable = new XTable(stiffnessTableModel);
		stiffnessTable.getModel().addTableModelListener(new TableModelListener(){
			public void tableChanged(TableModelEvent e){
				updateAffichage();
				notifyInputPanel();
			}
		});
		stiffnessScrollPane = new JScrollPane(stiffnessTable);
		stiffnessScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		stiffnessScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		stiffnessTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		stiffnessTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
		stiffnessTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(stiffnessTableModel));
		stiffnessTable.setDefaultEditor(Double.class, new SmartCellEditor());
	
		buttonPanel = new JPanel(new BorderLayout());
		// Only the modify-table action is given a listener for the stiffness table, so it offers
		// no row add or delete handling here.
		this.stiffnessActionButtonPanel = new ARMIEButtonsPanel(0, false, true, false, false);
		stiffnessActionButtonPanel.setTable(stiffnessTable, Resource.getLabel("table_raideurs"));
		stiffnessActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				new AdvancedTableEditor(MainFrame.getMainFrame(), stiffnessTable, GroupiePlusAdvancedFamilyDataPanel.this);
				
				updateAffichage();
				notifyInputPanel();
			}
		});

		buttonPanel.add(stiffnessActionButtonPanel, BorderLayout.EAST);
		stiffnessTablePanel = new JPanel(new BorderLayout());
		
		stiffnessTablePanel.add(stiffnessScrollPane, BorderLayout.CENTER);
		stiffnessTablePanel.add(buttonPanel, BorderLayout.SOUTH);
		stiffnessTablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, 
				Resource.getLabel("raideurs_rappel_ponctuelles")));

		// The soil-deformation model, like the stiffness model, is built from the family and the
		// variant.
		final GroupiePlusAdvancedSoilDeformingTableModel soilDeformingTableModel = new GroupiePlusAdvancedSoilDeformingTableModel(family, 
				this.variant);
		soilDeformingTable = new XTable(soilDeformingTableModel);
		soilDeformingTable.getModel().addTableModelListener(new TableModelListener(){
			public void tableChanged(TableModelEvent e){
				updateAffichage();
				notifyInputPanel();
			}
		});
		soilDeformingScrollPane = new JScrollPane(soilDeformingTable);
		soilDeformingScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		soilDeformingScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		soilDeformingTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		soilDeformingTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(soilDeformingTableModel));
		soilDeformingTable.setDefaultEditor(Double.class, new SmartCellEditor());
	
		buttonPanel = new JPanel(new BorderLayout());
		this.soilDeformingActionButtonPanel = new ARMIEButtonsPanel(0, false, true);
		soilDeformingActionButtonPanel.setTable(soilDeformingTable, Resource.getLabel("table_deformee_sol"));
		soilDeformingActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				soilDeformingTable.getDirectTableModel().addDefaultRow();
				updateAffichage();
				notifyInputPanel();
			}
		});
		soilDeformingActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				soilDeformingTable.getDirectTableModel().removeAllRows();
				updateAffichage();
				notifyInputPanel();
			}
		});
		// Same guard as the soil table: nothing is removed when no row is selected, but the
		// refresh still runs.
		soilDeformingActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				if (soilDeformingTable.getSelectedRow() > -1){
					soilDeformingTable.getDirectTableModel().removeRow(soilDeformingTable.getSelectedRow());
				}
				updateAffichage();
				notifyInputPanel();
			}
		});
		soilDeformingActionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				new AdvancedTableEditor(MainFrame.getMainFrame(), soilDeformingTable, GroupiePlusAdvancedFamilyDataPanel.this);
				
				updateAffichage();
				notifyInputPanel();
			}
		});

		buttonPanel.add(soilDeformingActionButtonPanel, BorderLayout.EAST);
		soilDeformingTablePanel = new JPanel(new BorderLayout());
		
		soilDeformingTablePanel.add(soilDeformingScrollPane, BorderLayout.CENTER);
		soilDeformingTablePanel.add(buttonPanel, BorderLayout.SOUTH);
		soilDeformingTablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, 
				Resource.getLabel("deformee_imposee")));

		// On ajoute les tableaux (selon leur visibilite)
		GridLayout gridLayout;
		// Initial choice of layout and content for sharePanel, using the same rule as the two
		// checkbox listeners, so the panel opens matching the family's saved flags.
		if (family.isStiffnessDefined()){
			if (family.isSoilDeformingDefined()){
				gridLayout = new GridLayout(1, 2);
			}else{
				gridLayout = new GridLayout(1, 1);
			}
		}else{
			if (family.isSoilDeformingDefined()){
				gridLayout = new GridLayout(1, 1);
			}else{
				gridLayout = null;
			}
		}
		this.sharePanel = new JPanel(gridLayout);
		
		if (family.isStiffnessDefined()){
			sharePanel.add(stiffnessTablePanel);
		}
		if (family.isSoilDeformingDefined()){
			sharePanel.add(soilDeformingTablePanel);
		}
		// Both preferred and maximum size are 2000x180.
		sharePanel.setPreferredSize(new Dimension(2000, 180));
		sharePanel.setMaximumSize(new Dimension(2000, 180));
		sharePanel.setVisible(family.isStiffnessDefined() || family.isSoilDeformingDefined());
		
		bothTablesPanel.add(sharePanel, BorderLayout.CENTER);
		
		JPanel northPanel = new JPanel(new BorderLayout());
		
		// Parameters on top, the soil table in the middle and the options box at the bottom. The
		// whole block sits inside the central FlowLayout panel.
		northPanel.add(parametersPanel, BorderLayout.NORTH);
		northPanel.add(soilTablePanel, BorderLayout.CENTER);
		northPanel.add(bothTablesPanel, BorderLayout.SOUTH);
		
		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.add(northPanel, BorderLayout.CENTER);
				
		mainPanel.add(rightPanel);
	}
	
	public Family getFamily(){
		return family;
	}
	
	/**
	 * Rebuilds the law choices from the variant's current advanced-mode laws: one combo editor for
	 * each of soil columns 4, 5 and 6, plus new values for the point-law combo. Each array is
	 * null, then the matching laws in variant order, then the sentinel. Example: with two friction
	 * laws, the column 6 combo holds [null, F1, F2, sentinel].
	 */
	private void setGoodEditors(){
		// Offset 4
		Law[] lateralXLaws = Tools.arrayAmong(variant.getLaws(), new Selector<Law>(){
			public boolean shouldSelect(Law element){
				return element.isAdvancedModeLaw() && element.getLawType() == LawType.LATERAL_LAW;
			}
		});
		
		// Faire une combo comprenant les objet Law et permettant la creation d'une loi
		Law[] lawChoices = new Law[lateralXLaws.length+2];
		// The leading null lets the user clear a law; the renderers show it as a "choose a law"
		// prompt.
		lawChoices[0] = null;
		System.arraycopy(lateralXLaws, 0, lawChoices, 1, lateralXLaws.length);
		lawChoices[lawChoices.length-1] = specialCreateLaw;
		// Each call builds new combos and editors, replacing the ones on the columns.
		JComboBox laxXComboBox = new JComboBox(lawChoices);
		laxXComboBox.setRenderer(new LawListCellRenderer());
		soilTable.getColumn(4).setCellEditor(new GenericSmartCellEditor(laxXComboBox));

		// Offset 5
		Law[] lateralYLaws = Tools.arrayAmong(variant.getLaws(), new Selector<Law>(){
			public boolean shouldSelect(Law element){
				return element.isAdvancedModeLaw() && element.getLawType() == LawType.LATERAL_LAW;
			}
		});
		
		// Faire une combo comprenant les objet Law et permettant la creation d'une loi
		lawChoices = new Law[lateralYLaws.length+2];
		lawChoices[0] = null;
		System.arraycopy(lateralYLaws, 0, lawChoices, 1, lateralYLaws.length);
		lawChoices[lawChoices.length-1] = specialCreateLaw;
		JComboBox laxYComboBox = new JComboBox(lawChoices);
		laxYComboBox.setRenderer(new LawListCellRenderer());
		soilTable.getColumn(5).setCellEditor(new GenericSmartCellEditor(laxYComboBox));
		
		// Offset 6
		Law[] frictionLaws = Tools.arrayAmong(variant.getLaws(), new Selector<Law>(){
			public boolean shouldSelect(Law element){
				return element.isAdvancedModeLaw() && element.getLawType() == LawType.FRICTION_LAW;
			}
		});
		
		// Faire une combo comprenant les objet Law et permettant la creation d'une loi
		lawChoices = new Law[frictionLaws.length+2];
		lawChoices[0] = null;
		lawChoices[lawChoices.length-1] = specialCreateLaw;
		// Order does not matter here: arraycopy fills indices 1 to length, which stops one short
		// of the last slot already holding the sentinel. With 3 laws, the array has length 5,
		// index 4 is the sentinel and indices 1 to 3 are the laws.
		System.arraycopy(frictionLaws, 0, lawChoices, 1, frictionLaws.length);
		JComboBox frictionComboBox = new JComboBox(lawChoices);
		frictionComboBox.setRenderer(new LawListCellRenderer());
		soilTable.getColumn(6).setCellEditor(new GenericSmartCellEditor(frictionComboBox));
		
		Law[] pointLawChoices = Tools.arrayAmong(variant.getLaws(), new Selector<Law>(){
			public boolean shouldSelect(Law element){
				return element.isAdvancedModeLaw() && element.getLawType() == LawType.POINT_LAW;
			}
		});
		lawChoices = new Law[pointLawChoices.length+2];
		lawChoices[0] = null;
		lawChoices[lawChoices.length-1] = specialCreateLaw;
		System.arraycopy(pointLawChoices, 0, lawChoices, 1, pointLawChoices.length);
		
		// The point-law combo is kept and given new values instead of being rebuilt.
		pointLawComboBox.setNewValues(lawChoices);
		// Re-selects the family's point law without firing the item listener, so the refresh
		// cannot look like a user choice or open the create dialog.
		pointLawComboBox.setSelectedItem2WithoutNotifyingItemListeners(family.getPointLaw());
	}
	
	/**
	 * The panel keeps no selection of its own, so there is nothing to clear.
	 */
	@Override
	public void clearSelections(){
		// Ne fait rien
	}
	
	/**
	 * Only the 3D view is offered, and it is also the default.
	 */
	@Override
	public Sequence<ViewType> getViewTypes(){
		return new SmartList<ViewType>().add2(ViewType._3D_VIEW);
	}
	
	@Override
	public ViewType getDefaultViewType(){
		return ViewType._3D_VIEW;
	}
	
	/**
	 * Both arguments are ignored. The result is a fixed X/Y system, with X increasing, Y
	 * decreasing and zero graphical bounds.
	 */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider){
		return CoordinateSystemInfoBuilder.instance()
				.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
				.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
				.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS)
				.setHorizontalLabel("X")
				.setVerticalLabel("Y")
				.setGraphicalBounds(new DefaultGraphicalBounds(0, 0, 0, 0))
				.build();
	}
	
	@Override
	public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType){
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}
	
	/**
	 * Called when other panels may have changed the variant. It refreshes the reference-cotation
	 * label, rebuilds the law editors so that added or removed laws appear, re-selects the point
	 * law without firing its listener, and relays out.
	 */
	@Override
	public void updateDataPanel(){
		String cotation;
		try{
			cotation = GUIFactory.DECIMAL_FORMATTER_00.valueToString(variant.getTerrain().getReferenceCotation());
		}catch(ParseException e){
			cotation = "#";
		}
		referenceCotationLabel.setText(Resource.getLabel("rappel_cote_reference")+" : "+cotation+" m");
		
		setGoodEditors();
		pointLawComboBox.setSelectedItem2WithoutNotifyingItemListeners(family.getPointLaw());
		updateAffichage();
	}
	
	/**
	 * Layout refresh only. It revalidates the soil scroll pane, validates and repaints the panel,
	 * but does not notify the input panel; callers do that themselves.
	 */
	private void updateAffichage(){
		soilScrollPane.revalidate();
		validate();
		repaint();
	}
	
	/**
	 * Returns false at the first rule broken: the family terrain has no layers, there is no point
	 * law, zp is above the reference cotation, gamma is negative, layer cotations do not strictly
	 * decrease below zp, a layer lacks any of its three laws, a layer has a negative Eix, Eiy or
	 * Es, or, when stiffness is enabled, any global or per-layer Kx, Ky, Cx or Cy is negative.
	 */
	@Override
	public boolean isCorrectlyFilled(){
		// Pas vide
		if (family.getTerrain().getSoilLayerCount() == 0){
			return false;
		}
		
		// Loi de pointe specifiee
		if (family.getPointLaw() == null){
			return false;
		}
		
		// Zp pas plus haut que la cote de reference
		if (family.getZp() > variant.getTerrain().getReferenceCotation()){
			return false;
		}
		
		// Gamma >= 0 constraint
		if (family.getGamma() < 0){
			return false;
		}
		
		// Iteration sur les couches pour...
		for (int i=0;i<family.getTerrain().getSoilLayerCount();i++){
			// Ordre des cotes
			if (i == 0){
				// The first layer cotation must lie strictly below zp, and each later one strictly
				// below the one before. Example: zp -1 with layers at -5 and -10 passes; layers at
				// -5 and -5 fail on equality.
				if (family.getTerrain().getCotationAt(0) >= family.getZp()){
					return false;
				}
			}
			if (i > 0){
				if (family.getTerrain().getCotationAt(i) >= family.getTerrain().getCotationAt(i-1)){
					return false;
				}
			}
			
			// Chaque couche a une loi definie
			if (family.getTerrain().getSoilLayerAt(i).getLateralXLaw() == null){
				return false;
			}
			if (family.getTerrain().getSoilLayerAt(i).getLateralYLaw() == null){
				return false;
			}
			if (family.getTerrain().getSoilLayerAt(i).getFrictionLaw() == null){
				return false;
			}
			
			// Ei et Es >= 0 pour chaque couche
			if (family.getTerrain().getSoilLayerAt(i).getEix() < 0){
				return false;
			}
			if (family.getTerrain().getSoilLayerAt(i).getEiy() < 0){
				return false;
			}
			if (family.getTerrain().getSoilLayerAt(i).getEs() < 0){
				return false;
			}
		}
		
		// Si on coche ces cases...
		if (family.isStiffnessDefined()){
			// Constantes de rappel >= 0
			if (family.getTerrain().getKx() < 0){
				// The stiffness constants are checked only when the stiffness checkbox is on;
				// while it is off, their values do not matter here.
				return false;
			}
			if (family.getTerrain().getKy() < 0){
				return false;
			}
			if (family.getTerrain().getCx() < 0){
				return false;
			}
			if (family.getTerrain().getCy() < 0){
				return false;
			}
			
			for (int i=0;i<family.getTerrain().getSoilLayerCount();i++){
				// Constantes par couche
				if (family.getTerrain().getSoilLayerAt(i).getKx() < 0){
					return false;
				}
				if (family.getTerrain().getSoilLayerAt(i).getKy() < 0){
					return false;
				}
				if (family.getTerrain().getSoilLayerAt(i).getCx() < 0){
					return false;
				}
				if (family.getTerrain().getSoilLayerAt(i).getCy() < 0){
					return false;
				}
			}
		}
		
		// Every check passed, including the zero-layer, null-law and ordering cases above.
		return true;
	}
	
	/**
	 * The same label is returned whatever is wrong with the family.
	 */
	@Override
	public String getErrorTooltip(){
		return Resource.getLabel("tip_groupie_onglet_familles_plus_avance");
	}
	
	/**
	 * Uses the main frame graphical panel's current visibilities and view type at the moment of
	 * the call.
	 */
	@Override
	public GraphicsPrintShot<GroupieVariant> getGraphicsPrintShot(){
		return new GroupieGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), 
				MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}
	
	/**
	 * The terrain and the piles group are both listed as visible, whatever the view type.
	 */
	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType){
		return new SmartList<FoxtaObjectVisibility>()
				.add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
				.add2(new DefaultFoxtaObjectVisibility(variant.getPilesGroup(), true));
	}
	
	/**
	 * No hover information is provided for any point or view.
	 */
	@Override
	public MouseHoverInfo getMouseHoverInfo(Point screenPoint, Point2D transformedPoint, ViewType viewType){
		return null;
	}
	
	/**
	 * No configuration panel is offered for any view type.
	 */
	@Override
	public JPanel getConfigurationPanel(ViewType viewType){
		return null;
	}
	
  	/**
  	 * Replaces a list's model while keeping the selected position where it can. No prior selection
  	 * leaves nothing selected. An index still within the new size is kept. An index past the end
  	 * moves to the last item, and an empty model leaves nothing selected. Example: index 5
  	 * selected and a new model of size 3 gives index 2.
  	 */
  	protected static void smartlySetModel(JList list, ListModel model){
  		int selectedIndex = list.getSelectedIndex();
  		list.setModel(model);

  		if (selectedIndex == -1){
  			return;
  		}

  		if (selectedIndex < model.getSize()){
  			list.setSelectedIndex(selectedIndex);
  		}else if (selectedIndex >= model.getSize() && model.getSize() > 0){
  			list.setSelectedIndex(model.getSize()-1);
  		}
  	}
  	
  	/**
  	 * Contract for each tab of LawEditor: getLaw returns the law the tab edits, and commitEdit
  	 * copies the widget values into that law.
  	 */
  	private static abstract class LawPanel extends JPanel{
  		protected abstract Law getLaw();
  		protected abstract void commitEdit();
  		
  		/**
  		 * The private constructor means only classes nested in this file can extend LawPanel. The
  		 * null layout passed here is replaced by subclasses.
  		 */
  		private LawPanel(){
  			super(null);
  		}
  	}
  	
  	/**
  	 * Dialog that creates a new law (law is null) or edits an existing ManualLaw in place. It
  	 * shows itself from its constructor; callers read getCreatedLaw right after construction and
  	 * so rely on setVisible blocking until the dialog is disposed.
  	 */
  	protected static class LawEditor extends LoggedDialog{
  		private final GroupieVariant groupieVariant;
  		private final Law law;
  		
  		private final JTabbedPane tabbedPane;
  		
  		private Law createdLaw;
  		
  		/**
  		 * Defaults the type of a newly created law to LATERAL_LAW.
  		 */
  		protected LawEditor(GroupieVariant groupieVariant, Law law){
  			this(groupieVariant, law, LawType.LATERAL_LAW);
  		}
  		
  		protected LawEditor(GroupieVariant groupieVariant, Law law, LawType lawType){
  			// The title label depends on the mode: "ajouter_loi" when creating and "editer_loi"
  			// when editing.
  			super(MainFrame.getMainFrame(), Resource.getLabel((law == null ? "ajouter_loi" : "editer_loi")), true);
  			this.groupieVariant = groupieVariant;
  			this.law = law;
  			this.createdLaw = null;
  			
  			JPanel contentPanel = new JPanel(new BorderLayout());
  			setContentPane(contentPanel);
  			
  			JPanel buttonPanel = new JPanel();
  			contentPanel.add(buttonPanel, BorderLayout.SOUTH);
  			
  			JButton button = new JButton(Resource.getLabel("btn_ok"));
  			button.addActionListener(new ActionListener(){
  				public void actionPerformed(ActionEvent evt){
  					// OK commits the selected tab's widgets into its law. Only in create mode is
  					// that law published through createdLaw; in edit mode the passed law has
  					// already been changed in place by commitEdit.
  					LawPanel lawPanel = (LawPanel)tabbedPane.getSelectedComponent();
                    lawPanel.commitEdit();
                    if (LawEditor.this.law == null){
                        createdLaw = lawPanel.getLaw();
                    }
                    dispose();
  				}
  			});
  			buttonPanel.add(button);
  			
  			button = new JButton(Resource.getLabel("annuler"));
  			button.addActionListener(new ActionListener(){
  				public void actionPerformed(ActionEvent evt){
  					// Cancel disposes the dialog without committing, so createdLaw stays null and
  					// an edited law keeps its old values.
  					dispose();
  				}
  			});
  			buttonPanel.add(button);
  			
  			tabbedPane = new JTabbedPane();
  			contentPanel.add(tabbedPane, BorderLayout.CENTER);
  			
  			// Donnees manuelles
  			if (law == null){
  			    // Create mode builds a new ManualLaw marked as advanced-mode with the requested
  			    // type. It is not added to the variant here; callers do that when getCreatedLaw
  			    // returns it.
  			    ManualLaw m = new ManualLaw(groupieVariant);
  			    m.setAdvancedModeLaw(true);
  			    m.setLawType(lawType);
                ManualLawPanel manualLawPanel = new ManualLawPanel(m);
                tabbedPane.addTab(Resource.getLabel("donnees_manuelles"), manualLawPanel);
  			}else{
  				// Edit mode casts to ManualLaw, so the law passed in must be a ManualLaw.
  				ManualLawPanel manualLawPanel = new ManualLawPanel((ManualLaw)law);
  				tabbedPane.addTab(Resource.getLabel("donnees_manuelles"), manualLawPanel);
  			}
  			
  			tabbedPane.setSelectedIndex(0);
  			
  			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  			setSize(860, 470);
  			setLocationRelativeTo(MainFrame.getMainFrame());
  			setVisible(true);
  		}
  		
  		/**
  		 * Null unless the dialog was in create mode and closed with OK.
  		 */
  		protected Law getCreatedLaw(){
  			return createdLaw;
  		}
  	}
  	
  	/**
  	 * Form for one ManualLaw: type, name, K1, P1, K2 and P2, plus an illustration on the right.
  	 * Changes in the widgets reach the law only when commitEdit runs.
  	 */
  	private static class ManualLawPanel extends LawPanel{
  		private final ManualLaw law;
  		private final GUIFactory.PJComboBox<LawType> lawTypeComboBox;
  		private final JTextField userNameTextField;
  		private final JLabel k1Label;
  		private final GUIFactory.PJSpinner k1Spinner;
  		private final JLabel k2Label;
  		private final GUIFactory.PJSpinner k2Spinner;
  		private final JLabel p1Label;
  		private final GUIFactory.PJSpinner p1Spinner;
  		private final JLabel p2Label;
  		private final GUIFactory.PJSpinner p2Spinner;
  		private final PanelImage imagePanel;
  		
  		private ManualLawPanel(final ManualLaw law){
  			super();
  			setLayout(new BorderLayout());
  			
  			JPanel mainPanel = new JPanel(null);
  			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
  			add(mainPanel, BorderLayout.CENTER);
  			
  			// Image
  			Image image;
  			// The illustration follows the law type; any type other than lateral or friction uses
  			// the point-law image.
  			if (law.getLawType() == LawType.LATERAL_LAW){
				image = Images.MA_LATER.getImage().getImage();
  			}else if (law.getLawType() == LawType.FRICTION_LAW){
				image = Images.MA_FROTT.getImage().getImage();
  			}else{
				image = Images.MA_POINTE.getImage().getImage();
  			}
  			
  			imagePanel = new PanelImage(image);
  			add(imagePanel, BorderLayout.EAST);
  			
  			this.law = law;
  			
  			lawTypeComboBox = GUIFactory.createComboBox(LawType.class);
  			// The type is selected before the listener is attached. The listener refers to the
  			// label fields, which are only assigned further down, so an early event would find
  			// them unset.
  			lawTypeComboBox.setSelectedItem2(law.getLawType());
  			lawTypeComboBox.addItemListener(new ItemListener(){
  				@Override
  				public void itemStateChanged(ItemEvent evt){
					// Relabels the four value fields and swaps the illustration to match the
					// chosen type, following the same three-way split as the constructor. The
					// law's type changes only in commitEdit.
					if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW){
						k1Label.setText("<html>K<sub>s1</sub> (kN/m/m)</html>");
						k1Label.setToolTipText(Resource.getLabel("tip_loi_1"));
					}else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW){
						k1Label.setText("<html>K<sub>t1</sub> (kN/m/m)</html>");
						k1Label.setToolTipText(Resource.getLabel("tip_loi_2"));
					}else{ // Pointe
						k1Label.setText("<html>K<sub>p1</sub> (kN/m)</html>");
						k1Label.setToolTipText(Resource.getLabel("tip_loi_3"));
					}
					if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW){
						p1Label.setText("<html>P<sub>1</sub> (kN/m)</html>");
						p1Label.setToolTipText(Resource.getLabel("tip_loi_4"));
					}else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW){
						p1Label.setText("<html>Q<sub>s1</sub> (kN/m)</html>");
						p1Label.setToolTipText(Resource.getLabel("tip_loi_5"));
					}else{ // Pointe
						p1Label.setText("<html>Q<sub>p1</sub> (kN)</html>");
						p1Label.setToolTipText(Resource.getLabel("tip_loi_6")); 
					}
					if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW){
						k2Label.setText("<html>K<sub>s2</sub> (kN/m/m)</html>");
						k2Label.setToolTipText(Resource.getLabel("tip_loi_7"));
					}else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW){
						k2Label.setText("<html>K<sub>t2</sub> (kN/m/m)</html>");
						k2Label.setToolTipText(Resource.getLabel("tip_loi_8"));
					}else{ // Pointe
						k2Label.setText("<html>K<sub>p2</sub> (kN/m)</html>");
						k2Label.setToolTipText(Resource.getLabel("tip_loi_9")); 
					}
					if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW){
						p2Label.setText("<html>P<sub>2</sub> (kN/m)</html>");
						p2Label.setToolTipText(Resource.getLabel("tip_loi_10")); 
					}else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW){
						p2Label.setText("<html>Q<sub>s2</sub> (kN/m)</html>");
						p2Label.setToolTipText(Resource.getLabel("tip_loi_11"));  
					}else{ // Pointe
						p2Label.setText("<html>Q<sub>p2</sub> (kN)</html>");
						p2Label.setToolTipText(Resource.getLabel("tip_loi_12"));  
					}
					// Changer l'image aussi
					if (lawTypeComboBox.getSelectedItem2() == LawType.LATERAL_LAW){
						imagePanel.setImage(Images.MA_LATER.getImage().getImage());
					}else if (lawTypeComboBox.getSelectedItem2() == LawType.FRICTION_LAW){
						imagePanel.setImage(Images.MA_FROTT.getImage().getImage());
					}else{
						imagePanel.setImage(Images.MA_POINTE.getImage().getImage());
					}
  				}
  			});
  			lawTypeComboBox.setPreferredSize(new Dimension(200, 24));
  			lawTypeComboBox.setMinimumSize(new Dimension(200, 24));
  			
  			userNameTextField = new JTextField(law.getUserName());
  			userNameTextField.setToolTipText(Resource.getLabel("tip_nom_loi"));
  			userNameTextField.setPreferredSize(new Dimension(200, 24));
  			userNameTextField.setMinimumSize(new Dimension(200, 24));
  			
  			// K values are shown in scientific notation and P values with one decimal.
  			k1Spinner = GUIFactory.createSpinnerNum(law.getK1(), -1e100, 1e100, 1, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
  			k1Spinner.setPreferredSize(new Dimension(200, 24));
  			k1Spinner.setMinimumSize(new Dimension(200, 24));
  			
  			k2Spinner = GUIFactory.createSpinnerNum(law.getK2(), -1e100, 1e100, 1, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
  			k2Spinner.setPreferredSize(new Dimension(200, 24));
  			k2Spinner.setMinimumSize(new Dimension(200, 24));
  			
  			p1Spinner = GUIFactory.createSpinnerNum(law.getP1(), -1e100, 1e100, 1, 30, GUIFactory.DECIMAL_FORMATTER_0);
  			p1Spinner.setPreferredSize(new Dimension(200, 24));
  			p1Spinner.setMinimumSize(new Dimension(200, 24));

  			p2Spinner = GUIFactory.createSpinnerNum(law.getP2(), -1e100, 1e100, 1, 30, GUIFactory.DECIMAL_FORMATTER_0);
  			p2Spinner.setPreferredSize(new Dimension(200, 24));
  			p2Spinner.setMinimumSize(new Dimension(200, 24));
  			
  			JLabel label;
  			
  			JPanel panel = new JPanel();
  			
  			label = new JLabel(Resource.getLabel("type_loi"));
  			label.setPreferredSize(new Dimension(100, 24));
  			label.setMinimumSize(new Dimension(100, 24));
  			panel.add(label);
  			panel.add(lawTypeComboBox);
  			
  			mainPanel.add(panel);
  			
  			panel = new JPanel();
  			
  			label = new JLabel(Resource.getLabel("nom_loi"));
  			label.setToolTipText(Resource.getLabel("tip_nom_loi"));
  			label.setPreferredSize(new Dimension(100, 24));
  			label.setMinimumSize(new Dimension(100, 24));
  			panel.add(label);
  			panel.add(userNameTextField);
  			
  			mainPanel.add(panel);
  			
  			panel = new JPanel();
  			
  			// The initial label texts use the same per-type split as the type listener, so both
  			// must be changed together.
  			if (law.getLawType() == LawType.LATERAL_LAW){
  				k1Label = new JLabel("<html>K<sub>s1</sub> (kN/m/m)</html>");
  				k1Label.setToolTipText(Resource.getLabel("tip_loi_1"));
  			}else if (law.getLawType() == LawType.FRICTION_LAW){
  				k1Label = new JLabel("<html>K<sub>t1</sub> (kN/m/m)</html>");
  				k1Label.setToolTipText(Resource.getLabel("tip_loi_2"));
  			}else{ // Pointe
  				k1Label = new JLabel("<html>K<sub>p1</sub> (kN/m)</html>");
  				k1Label.setToolTipText(Resource.getLabel("tip_loi_3"));
  			}
  			k1Label.setPreferredSize(new Dimension(100, 24));
  			k1Label.setMinimumSize(new Dimension(100, 24));
  			panel.add(k1Label);
  			panel.add(k1Spinner);
  			
  			mainPanel.add(panel);
  			
  			panel = new JPanel();
  			
  			if (law.getLawType() == LawType.LATERAL_LAW){
  				p1Label = new JLabel("<html>P<sub>1</sub> (kN/m)</html>");
  				p1Label.setToolTipText(Resource.getLabel("tip_loi_4"));
  			}else if (law.getLawType() == LawType.FRICTION_LAW){
  				p1Label = new JLabel("<html>Q<sub>s1</sub> (kN/m)</html>");
  				p1Label.setToolTipText(Resource.getLabel("tip_loi_5"));
  			}else{ // Pointe
  				p1Label = new JLabel("<html>Q<sub>p1</sub> (kN)</html>");
  				p1Label.setToolTipText(Resource.getLabel("tip_loi_6"));  
  			}
  			p1Label.setPreferredSize(new Dimension(100, 24));
  			p1Label.setMinimumSize(new Dimension(100, 24));
  			panel.add(p1Label);
  			panel.add(p1Spinner);
  			
  			mainPanel.add(panel);
  			
  			panel = new JPanel();
  			
  			if (law.getLawType() == LawType.LATERAL_LAW){
  				k2Label = new JLabel("<html>K<sub>s2</sub> (kN/m/m)</html>");
  				k2Label.setToolTipText(Resource.getLabel("tip_loi_7"));  
  			}else if (law.getLawType() == LawType.FRICTION_LAW){
  				k2Label = new JLabel("<html>K<sub>t2</sub> (kN/m/m)</html>");
  				k2Label.setToolTipText(Resource.getLabel("tip_loi_8"));  
  			}else{ // Pointe
  				k2Label = new JLabel("<html>K<sub>p2</sub> (kN/m)</html>");
  				k2Label.setToolTipText(Resource.getLabel("tip_loi_9"));  
  			}
  			k2Label.setPreferredSize(new Dimension(100, 24));
  			k2Label.setMinimumSize(new Dimension(100, 24));
  			panel.add(k2Label);
  			panel.add(k2Spinner);
  			
  			mainPanel.add(panel);
  			
  			panel = new JPanel();
  			
  			if (law.getLawType() == LawType.LATERAL_LAW){
  				p2Label = new JLabel("<html>P<sub>2</sub> (kN/m)</html>");
  				p2Label.setToolTipText(Resource.getLabel("tip_loi_10"));  
  			}else if (law.getLawType() == LawType.FRICTION_LAW){
  				p2Label = new JLabel("<html>Q<sub>s2</sub> (kN/m)</html>");
  				p2Label.setToolTipText(Resource.getLabel("tip_loi_11"));  
  			}else{ // Pointe
  				p2Label = new JLabel("<html>Q<sub>p2</sub> (kN)</html>");
  				p2Label.setToolTipText(Resource.getLabel("tip_loi_12")); 
  			}
  			p2Label.setPreferredSize(new Dimension(100, 24));
  			p2Label.setMinimumSize(new Dimension(100, 24));
  			panel.add(p2Label);
  			panel.add(p2Spinner);
  			
  			mainPanel.add(panel);
  		}
  		
  		@Override
  		protected Law getLaw(){
  			return law;
  		}
  		
  		/**
  		 * Copies type, name and the four numbers into the law. The Double casts require the
  		 * spinner models to hold Double values.
  		 */
  		@Override
  		protected void commitEdit(){
  			law.setLawType(lawTypeComboBox.getSelectedItem2());
  			law.setUserName(userNameTextField.getText());
  			
  			law.setK1((Double)k1Spinner.getValue());
  			law.setP1((Double)p1Spinner.getValue());
  			law.setK2((Double)k2Spinner.getValue());
  			law.setP2((Double)p2Spinner.getValue());
  		}
  	}
  	
  	/**
  	 * Renders a law as one HTML line: the type in brackets, the name in bold, then K1, P1, K2 and
  	 * P2 with type-specific symbols. For example, a friction law reads [type] name, Kt1=…, Qs1=…,
  	 * Kt2=…, Qs2=….
  	 */
  	protected static class LawListRenderer extends DefaultListCellRenderer{
 		@Override
  		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
  			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
  			
  			// Every list value must be a non-null Law, because the type is read without a null
  			// check.
  			Law law = (Law)value;
  			String text = "<html>["+law.getLawType().toString()+"] <b>"+law.getUserName()+"</b>, ";
  			if (law.getLawType() == LawType.LATERAL_LAW){
  				text += "K<sub>s1</sub>";
  			}else if (law.getLawType() == LawType.FRICTION_LAW){
  				text += "K<sub>t1</sub>";
  			}else{ // Pointe
  				text += "K<sub>p1</sub>";
  			}
  			// A value that fails to format is shown as "#" instead of aborting the render.
  			try{
  				text += "="+GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getK1())+", ";
  			}catch(ParseException e){
  				text += "=#, ";
  			}
  			if (law.getLawType() == LawType.LATERAL_LAW){
  				text += "P<sub>1</sub>";
  			}else if (law.getLawType() == LawType.FRICTION_LAW){
  				text += "Q<sub>s1</sub>";
  			}else{ // Pointe
  				text += "Q<sub>p1</sub>";
  			}
  			try{
  				text += "="+GUIFactory.DECIMAL_FORMATTER_0.valueToString(law.getP1())+", ";
  			}catch(ParseException e){
  				text += "=#, ";
  			}
  			if (law.getLawType() == LawType.LATERAL_LAW){
  				text += "K<sub>s2</sub>";
  			}else if (law.getLawType() == LawType.FRICTION_LAW){
  				text += "K<sub>t2</sub>";
  			}else{ // Pointe
  				text += "K<sub>p2</sub>";
  			}
  			try{
  				text += "="+GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getK2())+", ";
  			}catch(ParseException e){
  				text += "=#, ";
  			}
  			if (law.getLawType() == LawType.LATERAL_LAW){
  				text += "P<sub>2</sub>";
  			}else if (law.getLawType() == LawType.FRICTION_LAW){
  				text += "Q<sub>s2</sub>";
  			}else{ // Pointe
  				text += "Q<sub>p2</sub>";
  			}
  			try{
  				text += "="+GUIFactory.DECIMAL_FORMATTER_0.valueToString(law.getP2());
  			}catch(ParseException e){
  				text += "=#";
  			}
  			
  			setText(text);
  			
  			return this;
  		}
  	}
  	
  	/**
  	 * Read-only list view of the variant's advanced-mode laws, sorted lateral, then friction, then
  	 * point. Each call recomputes from the variant, so the model always reflects current laws.
  	 */
  	protected static class LawListModel implements ListModel{
  		private final GroupieVariant groupieVariant;
  		private final Selector<Law> lawSelector;
  		
  		protected LawListModel(GroupieVariant groupieVariant){
  			this.groupieVariant = groupieVariant;
  			this.lawSelector = new Selector<Law>(){
  				public boolean shouldSelect(Law element){
					return element.isAdvancedModeLaw();
				}
  			};
  		}
  		
  		/**
  		 * The size counts advanced-mode laws over the whole variant, the same filter that
  		 * getElementAt uses.
  		 */
  		public int getSize(){
  			return Tools.arrayAmong(groupieVariant.getLaws(), lawSelector).length;
  		}
  		
  		/**
  		 * Each call copies the variant's laws, filters them and sorts them again. Collections.sort
  		 * is stable, so laws of the same type keep their variant order.
  		 */
  		public Object getElementAt(int index){
  			List2<Law> laws = (List2<Law>)new SmartList<Law>(groupieVariant.getLaws());
  			Tools.applyFilter(laws, lawSelector);
  			
  			// Les sorter par ordre lateral-frottement-pointe
  			Collections.sort(laws, LAW_SORTER);
  			
  			return laws.get(index);
  		}
  		
  		/**
  		 * The listener methods store nothing, so views are never told of changes; a list has to be
  		 * given the model again to refresh.
  		 */
  		public void addListDataListener(ListDataListener l){
  		}
  		
  		public void removeListDataListener(ListDataListener l){
  		}
  	}
  	
  	/**
  	 * Orders laws by type: lateral before friction before point. Any type that is not lateral or
  	 * friction falls into the point branch. Example: compare(lateral, point) returns -1 and
  	 * compare(point, friction) returns 1.
  	 */
  	private static final Comparator<Law> LAW_SORTER = new Comparator<Law>(){
		@Override
		public int compare(Law arg0, Law arg1){
			if (arg0.getLawType() == LawType.LATERAL_LAW){
				if (arg1.getLawType() == LawType.LATERAL_LAW){
					return 0;
				}else{
					return -1;
				}
			}else if (arg0.getLawType() == LawType.FRICTION_LAW){
				if (arg1.getLawType() == LawType.LATERAL_LAW){
					return 1;
				}else if (arg1.getLawType() == LawType.FRICTION_LAW){
					return 0;
				}else{
					return -1;
				}
			}else{ // Pointe
				if (arg1.getLawType() == LawType.POINT_LAW){
					return 0;
				}else{
					return 1;
				}
			}
		}
	};
	
  	/**
  	 * An inner class, not static, because it compares against this panel's specialCreateLaw. Null
  	 * shows a "choose a law" prompt, the sentinel shows a "create a law" prompt, and any other law
  	 * shows its user name.
  	 */
  	protected class LawTableCellRenderer extends DefaultTableCellRenderer{
  		@Override
  		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
  			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  			
  			if (value == null){
  				setText("<< "+Resource.getLabel("veuillez_choisir_loi")+" >>");
  			}else if (value == specialCreateLaw){
  				setText("<< "+Resource.getLabel("creer_loi")+" >>");
  			}else{
  				setText(((Law)value).getUserName());
  			}
  			
  			return this;
  		}
  	}
  	
	/**
	 * The list counterpart of LawTableCellRenderer, used by the point-law combo and the
	 * soil-column combos. It applies the same null, sentinel and user-name rules, so every law
	 * choice reads the same everywhere.
	 */
	protected class LawListCellRenderer extends DefaultListCellRenderer{
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			if (value == null){
				setText("<< "+Resource.getLabel("veuillez_choisir_loi")+" >>");
			}else if (value == specialCreateLaw){
				setText("<< "+Resource.getLabel("creer_loi")+" >>");
			}else{
				setText(((Law)value).getUserName());
			}
			
			return this;
		}
	}
}
