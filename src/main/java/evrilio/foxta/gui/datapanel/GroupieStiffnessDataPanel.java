/*
 * Lets the user edit the stiffness values of each pile of a Groupie variant in a table, and fill
 * them in bulk from a wizard. The table model is built on the variant. Every model change
 * refreshes the assistant button and layout, then notifies the input panel so the graphics follow.
 * The assistant button opens a wizard whose result holds pile indices and either a B03 or a PGR
 * decoder, whose values are copied onto those piles. The other methods give this tab a single 3D
 * view, its visible objects, a print shot and the completeness check used to flag the tab.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.file.B03Decoder;
import evrilio.foxta.file.PGRDecoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GroupieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.GroupieStiffnessTableModel;
import evrilio.foxta.gui.wizard.GroupieWizard;
import evrilio.foxta.gui.wizard.WizardResult;

/**
 * Panneau de données des raideurs des pieux étendus (Groupie)
 */
public class GroupieStiffnessDataPanel extends AbstractDataPanel<GroupieVariant>
{
    private final XTable etendueTable;

	private final JPanel mainPanel = new JPanel(new FlowLayout());
    private final JPanel table2Panel;
    private final JScrollPane etendueScrollPane;
    private final JButton ouvrirAssistantButton;
    private final ARMIEButtonsPanel table2ArdsPanel;

	public GroupieStiffnessDataPanel(final GroupieVariant variant)
	{
		super(Resource.getLabel("panel_data_pieux_etendus"), variant);

		addCentralPanel(mainPanel);

		//------------- panel des pieux étendus (milieu)-------------
		
		final GroupieStiffnessTableModel etendueTableModel = new GroupieStiffnessTableModel(this.variant);
        this.etendueTable = new XTable(etendueTableModel);

		// Fires on any table model change, including rows added or removed, so the button state is
		// re-checked against the new row count.
		this.etendueTable.getModel().addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				updateAffichage();
				GroupieStiffnessDataPanel.this.notifyInputPanel();	// pour demander l'inflence immédiate de la mise à jour des données sur la zone graphique
			}
		}
		);
		
		this.etendueTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) 
			{
				// The button needs both a non-empty table and a selection; an empty table disables
				// it even if the selection model still reports an index.
				ouvrirAssistantButton.setEnabled(etendueTable.getModel().getRowCount()>0 && !etendueTable.getSelectionModel().isSelectionEmpty());

			}
		}
		);
		
		//création du scrollPane
		this.etendueScrollPane = new JScrollPane(this.etendueTable);
		this.etendueScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.etendueScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Integer and Double columns get different renderers; only the Double renderer is given
		// the table model.
		this.etendueTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
		this.etendueTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(etendueTableModel)); 
        this.etendueTable.setDefaultEditor(Double.class, new SmartCellEditor());
		
        // Panel général:=>holder
        final JPanel holder = new JPanel(new BorderLayout());

        final JPanel centralPanel = new JPanel(new BorderLayout());
        
		//Panel de gestion de la table2
        this.table2Panel = new JPanel(new BorderLayout());
        this.table2Panel.add(this.etendueScrollPane, BorderLayout.CENTER);

		//Boutons 
		JPanel ardEtAssistantPanel = new JPanel();
                
        this.ouvrirAssistantButton = GUIFactory.createButton(null, Images.ASSISTANT_GROUPIE.getIcon(0.25f), "assistant_groupie", GUIConstants.DIM_30_30);
		this.ouvrirAssistantButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{	
				// The selected row index is passed to the wizard; getSelectedRow returns -1 when
				// nothing is selected.
				WizardResult wizResult = new GroupieWizard(etendueTable.getSelectedRow()).getWizardResult();

				
				// Each entry of liste is used as an index into variant.getPile, and every listed
				// pile gets the same decoded values.
				int[] liste = wizResult.get(int[].class);
								
				// A B03 result takes precedence: if both decoders are present, only B03 is
				// applied, and it sets only mu and tz0.
				if (wizResult.contains(B03Decoder.class))
				{
					B03Decoder decoder = wizResult.get(B03Decoder.class);

					for (int i=0;i<liste.length;i++)
					{	
						Pile un_pile = variant.getPile(liste[i]);

						un_pile.setMu(decoder.getMu());
						un_pile.setTz0(decoder.getTz0());
					}
				}
				else
				{
					// The PGR decoder gives three coefficients plus T0 and M0, and the destination
					// picks which pile fields receive them.
					if (wizResult.contains(PGRDecoder.class))
					{
						PGRDecoder decoder = wizResult.get(PGRDecoder.class);
						final GroupieWizard.PiecoefAxisDestination destination = wizResult.get(GroupieWizard.PiecoefAxisDestination.class);
						
						for (int i=0;i<liste.length;i++)
						{	
							Pile un_pile = variant.getPile(liste[i]);
							
							// For TO_0XZ, R1..R3 go to rho1..rho3, T0 to Tx0 and M0 to My0. For
							// TO_0YZ, the same values go to rho4..rho6, Ty0 and Mx0.
							if (destination == GroupieWizard.PiecoefAxisDestination.TO_0XZ) {
								un_pile.setRho1(decoder.getR1());
								un_pile.setRho2(decoder.getR2());
								un_pile.setRho3(decoder.getR3());
								
								un_pile.setTx0(decoder.getT0());
								un_pile.setMy0(decoder.getM0());
							} else if (destination == GroupieWizard.PiecoefAxisDestination.TO_0YZ) {
								un_pile.setRho4(decoder.getR1());
								un_pile.setRho5(decoder.getR2());
								un_pile.setRho6(decoder.getR3());
								
								un_pile.setTy0(decoder.getT0());
								un_pile.setMx0(decoder.getM0());
							} else if (destination == GroupieWizard.PiecoefAxisDestination.TO_BOTH) {
								un_pile.setRho1(decoder.getR1());
								un_pile.setRho2(decoder.getR2());
								un_pile.setRho3(decoder.getR3());
								un_pile.setRho4(decoder.getR1());
								un_pile.setRho5(decoder.getR2());
								un_pile.setRho6(decoder.getR3());
								
								un_pile.setTx0(decoder.getT0());
								un_pile.setMy0(decoder.getM0());
								un_pile.setTy0(decoder.getT0());
								un_pile.setMx0(decoder.getM0());
							}
						}
					}
				}
				// Runs even when neither decoder is present. It repeats what the table-model
				// listener does: it refreshes the button and layout, then notifies the input
				// panel.
				updateAffichage();
                
                GroupieStiffnessDataPanel.this.notifyInputPanel();
            	
			}
		}
		);
		// Disabled at start because no row is selected yet.
		this.ouvrirAssistantButton.setEnabled(false);
		ardEtAssistantPanel.add(new JLabel(Resource.getLabel("assistant_groupie")));	
		ardEtAssistantPanel.add(this.ouvrirAssistantButton);
		
		JButton imagetteButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_raideurs");
        imagetteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				// The French help image is used only when the language is exactly "FR"; any other
				// language gets the English one.
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie_raideurs", false,
				                  MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
			    	              Images.AIDE_GROUPIE_RAIDEURS.getIcon(1.0f).getImage() : Images.AIDE_GROUPIE_RAIDEURS_EN.getIcon(1.0f).getImage());
			}
		});
		
		ardEtAssistantPanel.add(Box.createHorizontalStrut(20));
		ardEtAssistantPanel.add(imagetteButton);  

		centralPanel.add(ardEtAssistantPanel, BorderLayout.CENTER);

		this.table2ArdsPanel = new ARMIEButtonsPanel(0, false, true, false, false);
		this.table2ArdsPanel.setTable(this.etendueTable, Resource.getLabel("table_etendue_pieux"));
		this.table2ArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new AdvancedTableEditor(MainFrame.getMainFrame(), etendueTable, GroupieStiffnessDataPanel.this);
			}
		}
		);

		JPanel table2ARDEtAssistant = new JPanel(new BorderLayout());
		table2ARDEtAssistant.add(this.table2ArdsPanel, BorderLayout.EAST);
		// A Swing component has a single parent, so adding ardEtAssistantPanel here takes it out
		// of centralPanel. Its place in the centre of centralPanel is then taken by table2Panel.
		table2ARDEtAssistant.add(ardEtAssistantPanel, BorderLayout.WEST);
		
		this.table2Panel.add(table2ARDEtAssistant, BorderLayout.SOUTH);
		
		this.table2Panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_pieux_etendue")));
			
	    centralPanel.add(this.table2Panel, BorderLayout.CENTER);
		
		holder.add(centralPanel, BorderLayout.CENTER);
		
		this.mainPanel.add(holder);
		
		
		// Pressing on a row enables the button at once. Pressing on empty space below the last
		// row, where rowAtPoint gives -1, disables it even if a selection remains.
		this.etendueTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				
				ouvrirAssistantButton.setEnabled(etendueTable.rowAtPoint(e.getPoint()) > -1);
						
			}
		});
		
	}



	public void updateDataPanel()
	{
		
    }
	
	/**
	 * Uses the same enabling rule as the selection listener. It then revalidates the scroll pane
	 * and the panel so added or removed rows are laid out again.
	 */
	private void updateAffichage()
	{
		this.ouvrirAssistantButton.setEnabled(this.etendueTable.getModel().getRowCount()>0 && !this.etendueTable.getSelectionModel().isSelectionEmpty());
		this.etendueScrollPane.revalidate();
		validate();
		repaint();
	}

	/**
	 * X increases to the right and Y decreases upward, with all-zero graphical bounds. Both
	 * arguments are ignored.
	 */
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider)
	{
		return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(
				CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS).setHorizontalLabel("X").setVerticalLabel(
				"Y").setGraphicalBounds(new DefaultGraphicalBounds(0.0, 0.0, 0.0, 0.0)).build();
	}

	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType)
	{
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Only the 3D view is offered, matching getDefaultViewType.
	 */
	public Sequence<ViewType> getViewTypes()
	{
		return new SmartList().add2(ViewType._3D_VIEW);
	}

	public ViewType getDefaultViewType()
	{
		return ViewType._3D_VIEW;
	}

	/**
	 * The terrain and the pile group are always visible, whatever view type is asked for.
	 */
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType)
	{
		return new SmartList().add2(new DefaultFoxtaObjectVisibility(this.variant.getTerrain(), true))
		.add2(new DefaultFoxtaObjectVisibility(this.variant.getPilesGroup(), true));
	}


	/**
	 * The tab counts as filled only if every pile has mu strictly positive and rho1..rho6 and
	 * gamma not negative. For example, a pile with mu 0 fails, while a rho of 0 passes. With no
	 * piles the result is true. The loop stops at the first failing pile.
	 */
	public boolean isCorrectlyFilled()
	{
		boolean correct = true;
		for (int k=0; k < this.variant.getPileCount() && correct; k++)
		{
			if (this.variant.getPile(k).getMu() <= 0 ||
				this.variant.getPile(k).getRho1() <0 || this.variant.getPile(k).getRho2() <0 || this.variant.getPile(k).getRho3() <0 ||
				this.variant.getPile(k).getRho4() <0 || this.variant.getPile(k).getRho5() <0 || this.variant.getPile(k).getRho6() <0 ||
				this.variant.getPile(k).getGamma() <0)
			{
				correct = false;
			}
		}
		return correct;
	}

	public MouseHoverInfo getMouseHoverInfo(Point compPt, Point2D worldPt, ViewType viewType)
	{
		return null;
	}

	public String getErrorTooltip()
	{
		return Resource.getLabel("tip_groupie_onglet_pieux_etendus");
	}

	public void clearSelections()
	{
	}

	/**
	 * Uses the graphical panel's current visibilities and view type, not those this panel
	 * declares.
	 */
	@Override
	public GraphicsPrintShot<GroupieVariant> getGraphicsPrintShot()
	{
		return new GroupieGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
			MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}


	public JPanel getConfigurationPanel(final ViewType viewType)
	{
		return null;
	}
}
