/*
 * Edits and displays the list of (Z, Gz) pairs held by a Piecoef variant as an imposed or initial
 * soil deformation. A checkbox turns the deformation on or off in the variant and shows or hides a
 * table built on a model constructed from that variant. The list can be filled by editing the
 * table, by two calculation wizards that replace it, or by an import wizard that replaces it or
 * merges into it from one of two decoders. Each edit path calls notifyInputPanel, and the checkbox
 * state decides which buttons are enabled. The panel also gives the graphical panel its view type,
 * drawing bounds covering the terrain and the Gz values, and a visibility list that depends on the
 * calculation type and the variant's activation flags.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

import evrilio.common.ColoredTableCellRenderer;
import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.piecoef.GzValue;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.file.PDEFDecoder;
import evrilio.foxta.file.TasseldoTASSDecoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.PiecoefGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.PiecoefSoilDeformingTableModel;
import evrilio.foxta.gui.wizard.GzCalculationEc8Wizard;
import evrilio.foxta.gui.wizard.GzCalculationWizard;
import evrilio.foxta.gui.wizard.PiecoefGzWizard;
import evrilio.foxta.gui.wizard.WizardResult;

/**
 * Data panel for the imposed soil deformation (Déformée du terrain) of a Piecoef variant.
 */
public class PiecoefSoilDeformingDataPanel extends AbstractDataPanel<PiecoefVariant> {
	/**
	 * Built on a model constructed from the variant; the wizard handlers change the variant
	 * directly and then only revalidate and repaint the scroll pane around this table.
	 */
	private final DynamicXTable coefTable;
	private final JPanel mainPanel=new JPanel(new FlowLayout());
	private final JLabel ec8Label;
	
	/**
	 * a1 to a4, gMax, coteToit and coteBase get defaults and terrain cotations at the end of the
	 * constructor and are overwritten only when the Gz wizard is validated; in this class only
	 * their getters read them.
	 */
	private double a1;
	private double a2;
	private double a3;
	  private double a4;
	  
	  private double gMax;
	  private double coteToit;
	  private double coteBase;
	/**
	 * Assigned to a1 to a4 and gMax as the last steps of the constructor, so they hold until the
	 * Gz wizard is validated.
	 */
	private final static double A1_DEFAULT_VALUE=0.73;
	private final static double A2_DEFAULT_VALUE=2.13;
	private final static double A3_DEFAULT_VALUE=-4.69;
	private final static double A4_DEFAULT_VALUE=1.83;
	private final static double GMAX_DEFAULT_VALUE=0;
	
	/**
	 * Row buttons for the table; enabled from the variant's flag at construction and again each
	 * time the checkbox is clicked.
	 */
	private final ARMIEButtonsPanel ardsPanel;
	private final JButton ouvrirAssistantGzButton;
	private final JButton ouvrirAssistantEc8Button;
	private final JLabel ec7Label;
	private final JCheckBox deformeeImposeeCheckBox;
	private final JScrollPane coefTableScrollPane;
	private final JPanel jpTable;
	private final JButton ouvrirAssistantImportButton;
	/**
	 * Created once for this panel and passed to every EC8 wizard the panel opens.
	 */
	private final WizardDataBank dataBank;
	/**
	 * During merges, two Z values whose difference is at most this value count as one key; for
	 * example 2.00005 and 2.0 collapse into a single row.
	 */
	private static final double GZ_EQUALITY_TOLERANCE = 1E-4;
	
	/**
	 * The listeners set up here use fields such as ouvrirAssistantImportButton and ardsPanel that
	 * are assigned later in this constructor; they only run once construction has finished.
	 */
	public PiecoefSoilDeformingDataPanel(PiecoefVariant variant) {
	    super( variant.getTypeCalcul().isFlambement()
	            ? Resource.getLabel( "panel_data_deformee_sol2" )
	            : Resource.getLabel( "panel_data_deformee_sol" ), variant );
		mainPanel.setMinimumSize(new Dimension(100, 100));
		this.dataBank = new DefaultWizardDataBank();
		addCentralPanel(mainPanel);
		ouvrirAssistantGzButton =GUIFactory.createButton(null,Images.ASSISTANT_GZ.getIcon((float)0.5), "assistant_gz", GUIConstants.DIM_30_30);		
		ouvrirAssistantGzButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
			
				// The wizard gets this panel as an argument, and its results are read only when
				// isValidated returns true.
				GzCalculationWizard gzWizard=new GzCalculationWizard(variant,PiecoefSoilDeformingDataPanel.this);
				if(gzWizard.isValidated()){
					a1=gzWizard.getA1();
					a2=gzWizard.getA2();
					a3=gzWizard.getA3();
					a4=gzWizard.getA4();
					gMax=gzWizard.getGMax();
					coteToit=gzWizard.getCoteToit();
					coteBase=gzWizard.getCoteBase();
					
					// Each row of gzValues is read as {Z, Gz}. The existing values are removed
					// first, so the wizard result replaces the list instead of adding to it.
					double[][] gzValues=gzWizard.getGzValues();
					variant.removeAllGzValues();
					for (int i = 0; i < gzValues.length; i++) {
	
						variant.addGzValue(gzValues[i][0],gzValues[i][1]);
					}
					coefTableScrollPane.revalidate();
					coefTableScrollPane.repaint();
				}
				// Also called when the wizard was not validated, so the input panel is notified in
				// both cases.
				notifyInputPanel();
			}
		});
		ouvrirAssistantEc8Button=GUIFactory.createButton(null, Images.ASSISTANT_GZ.getIcon((float)0.5), "assistant_gz_ec8_tooltip", GUIConstants.DIM_30_30);
		ouvrirAssistantEc8Button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				GzCalculationEc8Wizard gzEc8Wizard=new GzCalculationEc8Wizard(dataBank,variant);
				if(gzEc8Wizard.isValidated()){
					double[][] gzValues=gzEc8Wizard.getGzValues();
					variant.removeAllGzValues();
					for (int i = 0; i < gzValues.length; i++) {
						variant.addGzValue(gzValues[i][0],gzValues[i][1]);
					}
					coefTableScrollPane.revalidate();
					coefTableScrollPane.repaint();
				}
				notifyInputPanel();
			}
		});
		// Both wizard buttons start disabled whatever the variant's flag is; they are enabled only
		// by the checkbox handler or by updateAffichage, from the checkbox state.
		ouvrirAssistantEc8Button.setEnabled(false);
		ouvrirAssistantGzButton.setEnabled(false);
		// In buckling (flambement) mode the two calculation wizards are hidden; updateDataPanel
		// works out their visibility again when the calculation type changes.
		if(variant.getTypeCalcul().isFlambement()){
			ouvrirAssistantEc8Button.setVisible(false);
			ouvrirAssistantGzButton.setVisible(false);
		}
		PiecoefSoilDeformingTableModel tableModel=new PiecoefSoilDeformingTableModel(variant);
		coefTable = new DynamicXTable(tableModel);
	// Every change to the model, including row adds and removals from the button handlers, reaches
	// the input panel through this listener.
	coefTable.getModel().addTableModelListener(new TableModelListener(){
		public void tableChanged(TableModelEvent e){
			notifyInputPanel();
		}
	});
		
		
		coefTableScrollPane =  new JScrollPane(coefTable);
		coefTableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		coefTableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		// Double cells use the column-aware formatted renderer, and String cells take their
		// background from the soil layer at that row's Z.
		coefTable.setDefaultRenderer(Double.class,new ColumnedFormattedRenderer(tableModel));
		coefTable.setDefaultRenderer(String.class,new PiecoefSoilColoredTableCellRenderer(new FoxtaRenderer(null,true,true,2)));
		
		
		coefTable.setDefaultEditor(Double.class, new SmartCellEditor());
		final JPanel listPanelBorderLayout = new JPanel(new BorderLayout());
		
		
		jpTable=new JPanel(new BorderLayout());
		// createTitledBorder returns a TitledBorder, and updateDataPanel depends on that when it
		// casts this border to change its title.
		jpTable.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, this.variant.getTypeCalcul().isFlambement() ? Resource.getLabel("deformee_initiale") : Resource.getLabel("deformee_imposee")));
		final JPanel listPanelHolder = new JPanel(new BorderLayout());
		listPanelHolder.add(listPanelBorderLayout,BorderLayout.CENTER);
		mainPanel.add(listPanelHolder);
		deformeeImposeeCheckBox = GUIFactory.createCheckBox(
		        this.variant.getTypeCalcul().isFlambement() ? Resource.getLabel("imposer_deformee2") : Resource.getLabel("imposer_deformee"),
		        null, variant.isDeformeeImposeeActivated(), null);
		
		// Shows or hides the table, enables the wizard and row buttons to match the checkbox,
		// stores the flag in the variant, and redraws the graphics, because both the bounds and
		// the visibility list depend on that flag.
		deformeeImposeeCheckBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){

				if(deformeeImposeeCheckBox.isSelected())
					jpTable.add(coefTableScrollPane,BorderLayout.CENTER);
				else 
					jpTable.remove(coefTableScrollPane);
				ouvrirAssistantGzButton.setEnabled(deformeeImposeeCheckBox.isSelected());
				ouvrirAssistantEc8Button.setEnabled(deformeeImposeeCheckBox.isSelected());
				ouvrirAssistantImportButton.setEnabled(deformeeImposeeCheckBox.isSelected());
				ardsPanel.setEnabled(deformeeImposeeCheckBox.isSelected());
				variant.setDeformeeImposeeActivated(deformeeImposeeCheckBox.isSelected());
				
				
				// validate is needed after adding or removing the scroll pane, or the new layout
				// is not applied.
				validate();
				repaint();
				notifyInputPanel();
				// getCoordinateSystemInfo and getFoxtaObjectVisibilities read the flag that was
				// just stored, so the whole graphical panel is refreshed.
				MainFrame.getMainFrame().getGraphicalPanel().updateAll();
			}
		});
		final JPanel borderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		borderPanel.add(deformeeImposeeCheckBox);
		
		ardsPanel=new ARMIEButtonsPanel(0, false, true);
		ardsPanel.setTable(coefTable,Resource.getLabel("table_deformee_sol"));
	
		ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW,new ActionListener(){
			public void actionPerformed(ActionEvent e){
			coefTable.getDirectTableModel().addDefaultRow();
			coefTableScrollPane.revalidate();
			notifyInputPanel();
			}
		});

		ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW,new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// With no selected row, getSelectedRow returns -1 and nothing is removed; the if
				// only guards the removeRow line, so the revalidate and the notify run either way.
				if(coefTable.getSelectedRow()>-1)
				
					coefTable.getDirectTableModel().removeRow(coefTable.getSelectedRow());
				coefTableScrollPane.revalidate();
				notifyInputPanel();
			}
		});
		
		ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				coefTable.getDirectTableModel().removeAllRows();
				coefTableScrollPane.revalidate();
				notifyInputPanel();
			}
		});
		
		ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				new AdvancedTableEditor( MainFrame.getMainFrame(), coefTable,
		                PiecoefSoilDeformingDataPanel.this );
			
			}
		});
		// Only the row buttons take their starting enabled state from the variant here; the import
		// and wizard buttons wait for updateAffichage.
		ardsPanel.setEnabled(variant.isDeformeeImposeeActivated());
		
		JPanel jpGroupieFile=new JPanel();
		ouvrirAssistantImportButton =GUIFactory.createButton(null,Images.ASSISTANT_GROUPIE.getIcon((float)0.25), "assistant_groupie", GUIConstants.DIM_30_30);		
		ouvrirAssistantImportButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				try {
					// The result is looked up by class: a PDEFDecoder entry means a Piecoef+
					// import, a TasseldoTASSDecoder entry means a Tasseldo import, and anything
					// else returns without notifying or refreshing.
					WizardResult wizardResult = new PiecoefGzWizard().getWizardResult();
				
					if (wizardResult.contains(PDEFDecoder.class)) {
						Common.getLogger().debug("Import from Piecoef+");
						PDEFDecoder piecoefPlusData = wizardResult.get(PDEFDecoder.class);
					
						final PiecoefGzWizard.PiecoefGzImportAction piecoefPlusImportAction = wizardResult.get(PiecoefGzWizard.PiecoefGzImportAction.class);
						// REPLACE pairs newZ[i] with newGz[i] in file order. If getW0s returned a
						// shorter array, the exception would reach the catch below after the old
						// values had already been removed.
						if (piecoefPlusImportAction == PiecoefGzWizard.PiecoefGzImportAction.REPLACE) {
							double[] newZ = piecoefPlusData.getZs();
							double[] newGz = piecoefPlusData.getW0s();
							
							variant.removeAllGzValues();
							
							for (int i = 0; i < newZ.length; i++) {
								variant.addGzValue(newZ[i],newGz[i]);
								
							  }
							
						} else {

							// Merge existing and imported values, keyed by Z within the tolerance
							final TreeMap<Double, Double> gzByZ = new TreeMap<>(
						               new Comparator<Double>() {
						                    // Returning 0 within the tolerance makes TreeMap treat
						                    // near-equal Z as the same key. put on such a key
						                    // keeps the key already stored and replaces its value,
						                    // so existing (5.0, 0.01) and imported (5.00005, 0.02)
						                    // give one row (5.0, 0.02).
						                    public int compare(Double z0, Double z1) {
						                        if (Math.abs(z0.doubleValue() - z1.doubleValue()) <= GZ_EQUALITY_TOLERANCE) return 0;
						                        return Double.compare(z0,z1);
						                    }
						                    });
							
							// Existing values go in first and imported ones second, so on a
							// matching Z the imported Gz wins.
							for (int i = 0; i < variant.getGzValuesCount() ; ++i) {
								gzByZ.put(Double.valueOf(variant.getGzValueAt(i).getZ()),
		                                  Double.valueOf(variant.getGzValueAt(i).getGz()));
							}
							
							double[] newZ = piecoefPlusData.getZs();
							double[] newGz = piecoefPlusData.getW0s();
							for (int i = 0; i < newZ.length ; ++i) {
								gzByZ.put(Double.valueOf(newZ[i]),
		                                  Double.valueOf(newGz[i]));
							}
							
		                    // Reading the keys in descending order rewrites the rows with strictly
		                    // decreasing Z, which is the order isCorrectlyFilled requires.
		                    final Iterator<Double> zIt = gzByZ.descendingKeySet().iterator();
		                    variant.removeAllGzValues();
		                    int rowIndex = 0;
		                    while (zIt.hasNext()) {
		                        Double z = zIt.next();
		                        variant.addGzValue(z.doubleValue(),gzByZ.get(z).doubleValue());
		                        ++rowIndex;
		                    }
							
						}
					} else if (wizardResult.contains(TasseldoTASSDecoder.class)) {
						Common.getLogger().debug("Import from Tasseldo");
						TasseldoTASSDecoder tasseldoData = wizardResult.get(TasseldoTASSDecoder.class);
						
						// The filters below keep results whose calculation point index is this id
						// plus one, so an id of 0 selects index 1.
						final int gzVariantId = wizardResult.get(Integer.class);
						final PiecoefGzWizard.HorizontalDisplacementAxis horizontalDisplacementAxis = wizardResult.get(PiecoefGzWizard.HorizontalDisplacementAxis.class);
						
						
						final PiecoefGzWizard.PiecoefGzImportAction tasseldoImportAction = wizardResult.get(PiecoefGzWizard.PiecoefGzImportAction.class);
						if (tasseldoImportAction == PiecoefGzWizard.PiecoefGzImportAction.REPLACE) {
							variant.removeAllGzValues();
							
							// Displacements are converted with a factor 1/1000; consecutive duplicates are skipped
							tasseldoData.getResultStream()
							.filter(
									result -> result.getCalculationPointIndex() == gzVariantId + 1
									)
							
							.forEach(result -> {
								// The first result is always added. Each later one is compared
								// with exact equality to the last stored pair, so only exact
								// consecutive repeats are dropped: (3.0, 0.002) after (3.0, 0.002)
								// is skipped, but (3.0, 0.0021) is kept. Results are not sorted,
								// so isCorrectlyFilled passes only if the file already gives
								// strictly decreasing Z.
								if(variant.getGzValuesCount()==0)
								variant.addGzValue(result.getCotation(),(horizontalDisplacementAxis == PiecoefGzWizard.HorizontalDisplacementAxis.X ?
										result.getXLateralDisplacement() / 1000
									 : result.getYLateralDisplacement() / 1000) 
						
								);
								else {
									final GzValue lastW0 = variant
											.getGzValueAt(variant
													.getGzValuesCount() - 1);
									
									if(!(result.getCotation()==lastW0.getZ()&&(horizontalDisplacementAxis == PiecoefGzWizard.HorizontalDisplacementAxis.X ?
											result.getXLateralDisplacement() / 1000
											 : result.getYLateralDisplacement() / 1000) ==lastW0.getGz()))
											variant.addGzValue(result.getCotation(),(horizontalDisplacementAxis == PiecoefGzWizard.HorizontalDisplacementAxis.X ?
												result.getXLateralDisplacement() / 1000
											 : result.getYLateralDisplacement() / 1000) 
								
										);
								}
							});
							
						} else {
							// Same tolerant comparator as in the Piecoef+ merge: matching Z keep
							// the stored key and take the newer Gz.
							final TreeMap<Double, Double> gzByZ = new TreeMap<>(
					               new Comparator<Double>() {
					                    public int compare(Double z0, Double z1) {
					                        if (Math.abs(z0.doubleValue() - z1.doubleValue()) <= GZ_EQUALITY_TOLERANCE) return 0;
					                        return Double.compare(z0,z1);
					                    }
					                    });
							
							for (int i = 0; i < variant.getGzValuesCount() ; ++i) {
								gzByZ.put(Double.valueOf(variant.getGzValueAt(i).getZ()),
		                                  Double.valueOf(variant.getGzValueAt(i).getGz()));
								
								
							}
							
							
							
							// The result stream is read twice with the same filter, and newX[i] is
							// paired with newY[i], so both passes must return results in the same
							// order.
							final double[] newX = 
									tasseldoData.getResultStream()
									.filter(
												r -> r.getCalculationPointIndex() == gzVariantId + 1
											)
									.mapToDouble(r->r.getCotation())
									.toArray();
							final double[] newY = 
									tasseldoData.getResultStream()
									.filter(
												r -> r.getCalculationPointIndex() == gzVariantId + 1
											)
									.mapToDouble(r->horizontalDisplacementAxis == PiecoefGzWizard.HorizontalDisplacementAxis.X ?
											r.getXLateralDisplacement() / 1000
											 : r.getYLateralDisplacement() / 1000)
									.toArray();
							// Imported pairs go in after the existing ones, so they overwrite Gz
							// at matching Z; the descending rewrite that follows puts Z in
							// strictly decreasing order.
							for (int i = 0; i < newX.length; ++i) {
		                        gzByZ.put(Double.valueOf(newX[i]), Double.valueOf(newY[i]));
		                    }
							final Iterator<Double> zIt = gzByZ.descendingKeySet().iterator();
		                    variant.removeAllGzValues();
		                    int rowIndex = 0;
		                    while (zIt.hasNext()) {
		                        Double z = zIt.next();
		                        variant.addGzValue(z.doubleValue(),gzByZ.get(z).doubleValue());
		                        ++rowIndex;
		                    
							}
						
						}
					} else {
						return;
					}
					// Reached after either decoder branch; updateAffichage refreshes the table so
					// the rewritten rows show.
					notifyInputPanel();
					updateAffichage();
				} catch (Exception exc) {
					exc.printStackTrace();
				}
			}
			});	
		jpGroupieFile.add(new JLabel(Resource.getLabel("assistant_gz_piecoef")));
		
		jpGroupieFile.add(ouvrirAssistantImportButton);
		jpGroupieFile.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		
		final JPanel southPanel=new JPanel(new BorderLayout());
		JPanel ouvrirAssistantGzPanel=new JPanel();
		// Both calculation wizard labels follow the same buckling rule as their buttons.
		ec7Label = new JLabel(Resource.getLabel("assistant_fascicule_62"));
		if(this.variant.getTypeCalcul().isFlambement())
			ec7Label.setVisible(false);
		ouvrirAssistantGzPanel.add(ec7Label);
		ouvrirAssistantGzPanel.add(ouvrirAssistantGzButton);
		ec8Label = new JLabel(Resource.getLabel("assistant_ec8"));
		if(this.variant.getTypeCalcul().isFlambement())
			ec8Label.setVisible(false);
		ouvrirAssistantGzPanel.add(ec8Label);
		ouvrirAssistantGzPanel.add(ouvrirAssistantEc8Button);
		ouvrirAssistantGzPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		southPanel.add(ouvrirAssistantGzPanel,BorderLayout.WEST);
		southPanel.add(jpGroupieFile,BorderLayout.CENTER);
		southPanel.add(ardsPanel,BorderLayout.EAST);
		jpTable.add(borderPanel,BorderLayout.NORTH);
		listPanelBorderLayout.add(jpTable,BorderLayout.CENTER);
		jpTable.add(southPanel, BorderLayout.SOUTH);
		
		// coteBase starts at the cotation of the last soil layer and coteToit at the terrain's
		// reference cotation.
		a1=A1_DEFAULT_VALUE;
	    a2=A2_DEFAULT_VALUE;
	    a3=A3_DEFAULT_VALUE;
	    a4=A4_DEFAULT_VALUE;
	    gMax=GMAX_DEFAULT_VALUE;
	    coteToit=variant.getTerrain().getReferenceCotation();
	    coteBase=variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount()-1);
	}
	
	/**
	 * The panel keeps no selection, so there is nothing to clear.
	 */
	public void clearSelections() {
    }
	
	//----------------------------------------------------
	//                   DataPanel
	//----------------------------------------------------
	public Sequence<ViewType> getViewTypes() {
        // Only the global front real view is offered, and it is also the default.
        return new SmartList().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
    }

	public ViewType getDefaultViewType() {
        return ViewType.GLOBAL_FRONT_REAL_VIEW;
    }

   
	/**
	 * Horizontal bounds run from 8.67 - left - 2 to 8.67 + right + 10.67, each side starting with
	 * 6.67 extra. Example: cotations 0 and -10 with inclination 10 degrees add 10 * tan(10°) ≈
	 * 1.76 on the right, giving x from 0 to about 27.77. An empty cotation array throws in the
	 * try, and the 6.67 defaults are kept.
	 */
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		double leftSideExtraWidth=6.67;
		double rightSideExtraWidth=6.67;
		
	      double[] cotationArray=variant.getTerrain().getCotationList();
	      
	      // Widen the bounds on the side towards which the pile is inclined
	      try {
	          // Only inclinations strictly between -90 and 90 widen the bounds; 0 takes the else
	          // branch with tan 0, so nothing changes.
	          if(variant.getPile().getInclinaison()>-90&&variant.getPile().getInclinaison()<90){	        	  

	        	  if(variant.getPile().getInclinaison()<0){
	        		  leftSideExtraWidth+=(cotationArray[0]-cotationArray[cotationArray.length-1])*Math.tan(-variant.getPile().getInclinaison()*Math.PI/180);
	        		  }else {      
	        			  rightSideExtraWidth+=(cotationArray[0]-cotationArray[cotationArray.length-1])*Math.tan(variant.getPile().getInclinaison()*Math.PI/180);
	        		  }
	          }
	              
	          } catch (IndexOutOfBoundsException e) {
	           
	          }
		// Vertically the bounds span from the last soil layer's cotation, or the reference
		// cotation when the terrain is empty, up to the reference cotation.
		GraphicalBounds bounds =  new DefaultGraphicalBounds(8.67-leftSideExtraWidth-2, 8.67+rightSideExtraWidth+10.67, 
		         !variant.getTerrain().isEmpty()
		            ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount()-1)
		                    : variant.getTerrain().getReferenceCotation(),
			         variant.getTerrain().getReferenceCotation()
			                     );
		
		// When the Gz curve is visible and active, the bounds are widened to take in x 8.67 to
		// 15.33 over the Z range of the values. The min and max start at the int extremes and are
		// replaced by the first value; with no values both use the reference cotation.
		if (visibilityProvider.isFoxtaObjectVisible(variant.getGzCurve())&&variant.isDeformeeImposeeActivated()) {
			double maxZ=Integer.MIN_VALUE;
			double minZ=Integer.MAX_VALUE;
			if(variant.getGzValuesCount()>0){
				for (int i = 0; i < variant.getGzValuesCount(); i++) {
					if(variant.getGzValueAt(i).getZ()>maxZ)
						maxZ=variant.getGzValueAt(i).getZ();
					if(variant.getGzValueAt(i).getZ()<minZ)
						minZ=variant.getGzValueAt(i).getZ();
				}	
			}else{
				maxZ=minZ=variant.getTerrain().getReferenceCotation();
			}
			
			bounds.setAsUnionWith(
				new DefaultGraphicalBounds(
					8.67,
					15.33,
					minZ,
					maxZ
					));
		}
		return CoordinateSystemInfoBuilder.instance()
	             .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
	             .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
	             .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
	             .setHorizontalLabel("X")
	             .setVerticalLabel("Z")
	             .setGraphicalBounds(bounds)
	             .build();
	}
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }
	
	public double getA1() {
		return a1;
	}

	public double getA2() {
		return a2;
	}


	public double getA3() {
		return a3;
	}


	public double getA4() {
		return a4;
	}

	
	public double getGMax() {
		return gMax;
	}

	public double getCoteToit() {
		return coteToit;
	}

	public double getCoteBase() {
		return coteBase;
	}

	/**
	 * This panel gives no hover information and no configuration panel for any view type.
	 */
	public MouseHoverInfo getMouseHoverInfo(final Point point, final Point2D graphicalPoint, final ViewType viewType) {
        return null;
    }

    public JPanel getConfigurationPanel(final ViewType viewType) {
        return null;
    }

  
    // The imposed deformation must be given with strictly decreasing Z
    public boolean isCorrectlyFilled() {
    	// In buckling mode, with the deformation inactive, or with no values, the result is true.
    	// Otherwise each Z must be strictly below the one before it: 5, 3, 1 passes, and 5, 3, 3
    	// fails at index 2 because 3 >= 3.
    	if(variant.getTypeCalcul().isFlambement())
		return true;
    	return 
    	(variant.isDeformeeImposeeActivated()) ? 
    	((variant.getGzValuesCount()==0)?
    			true:
   	       	 (IntStream.range(1, variant.getGzValuesCount())
    	         .allMatch(iV->!(variant.getGzValueAt(iV).getZ()>=variant.getGzValueAt(iV-1).getZ())
    	        ))
    	) : 	//else

    	true ;
    }
    /**
     * The message shown when isCorrectlyFilled returns false.
     */
    public String getErrorTooltip(){
    	return Resource.getLabel("tip_piecoef_onglet_deformee");
    }
   
	/**
	 * Syncs the panel with the variant after outside changes. setSelected fires no ActionEvent, so
	 * the checkbox handler does not run; updateAffichage redoes the table and button states, but
	 * it leaves the row buttons as they were.
	 */
	public void updateDataPanel() {
		deformeeImposeeCheckBox.setSelected(variant.isDeformeeImposeeActivated());
		updateAffichage();
		this.setTitle(variant.getTypeCalcul().isFlambement() ? Resource.getLabel("panel_data_deformee_sol2") : Resource.getLabel("panel_data_deformee_sol"));
		((TitledBorder) jpTable.getBorder()).setTitle(variant.getTypeCalcul().isFlambement() ? Resource.getLabel("deformee_initiale") : Resource.getLabel("deformee_imposee"));
		deformeeImposeeCheckBox.setText(variant.getTypeCalcul().isFlambement() ? Resource.getLabel("imposer_deformee2") : Resource.getLabel("imposer_deformee"));
		this.ec7Label.setVisible(!variant.getTypeCalcul().isFlambement());
		this.ec8Label.setVisible(!variant.getTypeCalcul().isFlambement());
		this.ouvrirAssistantGzButton.setVisible(!variant.getTypeCalcul().isFlambement());
		this.ouvrirAssistantEc8Button.setVisible(!variant.getTypeCalcul().isFlambement());
		((JPanel) ouvrirAssistantGzButton.getParent()).revalidate();
	}
	
	/**
	 * Repeats the layout and button part of the checkbox handler from the checkbox state, without
	 * writing to the variant, changing the row buttons or notifying the input panel.
	 */
	private void updateAffichage(){
		if(deformeeImposeeCheckBox.isSelected())
			jpTable.add(coefTableScrollPane,BorderLayout.CENTER);
		else 
			jpTable.remove(coefTableScrollPane);
		ouvrirAssistantGzButton.setEnabled(deformeeImposeeCheckBox.isSelected());
		ouvrirAssistantEc8Button.setEnabled(deformeeImposeeCheckBox.isSelected());
		ouvrirAssistantImportButton.setEnabled(deformeeImposeeCheckBox.isSelected());
		coefTableScrollPane.revalidate();
		validate();
		repaint();
	}
	
	
    
	/**
	 * The print shot takes the main graphical panel's current visibilities and view type, not the
	 * defaults offered by this panel.
	 */
	public GraphicsPrintShot<PiecoefVariant> getGraphicsPrintShot() {
        return new PiecoefGraphicsPrintShot(variant,this,
        		MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
        		MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

	/**
	 * Every case shows the terrain, the pile and the point loads and hides the pile
	 * subdivisioning. Distributed loads are added only outside buckling mode when they are
	 * activated, and the Gz curve only when the deformation is imposed, always placed last.
	 */
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
        final List2<FoxtaObjectVisibility> foxtaObjectVisibilities = new SmartList<FoxtaObjectVisibility>();
        if(variant.getTypeCalcul().isFlambement()){
        	  if(variant.isDeformeeImposeeActivated()){      		  
                  foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(),true));
                  foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPile(),true));
                  foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(),false));
                  foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getChargesPonctuellesGroupe(),true));
                 
                  foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getGzCurve(),true));
                 
        	  } else {
                  foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(),true));
                  foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPile(),true));
                  foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(),false));
                  foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getChargesPonctuellesGroupe(),true));
                 
        	  }
       
        }else{
	        if(variant.isChargesRepartiesActivated()){
	        	if(variant.isDeformeeImposeeActivated()){
					 foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(),true));
                   foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPile(),true));
                   foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(),false));
                foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getChargesRepartiesGroupe(),true));
	        		foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getChargesPonctuellesGroupe(),true));
	        		foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getGzCurve(),true));
	        	}else{
					  foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(),true));
                    foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPile(),true));
                    foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(),false));
	        		foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getChargesRepartiesGroupe(),true));
	        		foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getChargesPonctuellesGroupe(),true));
	        	}
	        }else{
	        	if(variant.isDeformeeImposeeActivated()){
					  foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(),true));
                    foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPile(),true));
                    foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(),false));
	        		foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getChargesPonctuellesGroupe(),true));
	        		foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getGzCurve(),true));
	        	}else{
	        		
	                foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(),true));
	                foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPile(),true));
	                foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(),false));
	        		foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getChargesPonctuellesGroupe(),true));
	        	}
	        }  
        }
        return foxtaObjectVisibilities;
   
	}
	
	/**
	 * Colors each row with the soil layer found at that row's Z, passing true for the first two
	 * rows; a NullPointerException on the way falls back to the graphical panel's background
	 * color.
	 */
	private class  PiecoefSoilColoredTableCellRenderer extends ColoredTableCellRenderer {
       
		
		private PiecoefSoilColoredTableCellRenderer(final TableCellRenderer delegateRenderer) {
            super(delegateRenderer);
        }
		
		protected Color getRowBackgroundColor(final int row) {
			try{
				return variant.getTerrain().getSoilLayerAtCotation(variant.getGzValueAt(row).getZ(),row<=1).getColor();
			}catch(NullPointerException e){
				return GraphicalPanel.BACKGROUND_COLOR;
			}
		}
	}
	
}
