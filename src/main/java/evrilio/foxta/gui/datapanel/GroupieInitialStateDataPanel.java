/*
 * Data panel for a GroupieVariant that shows two editable tables, one backed by
 * GroupieLoadAtOriginTableModel and one by GroupieMovementAtOriginTableModel, each in a titled box
 * with a button panel and a help button. Any change in either table model refreshes the panel and
 * calls notifyInputPanel. A check box turns the deplacements table on or off, writes that flag to
 * the variant and redraws the main frame graphics; updateDataPanel reads the flag back from the
 * variant. The two boxes sit in a panel with no layout manager, so redrawDataPanel sets their
 * bounds whenever the panel is resized or shown, or the check box changes. The remaining methods
 * return this panel's view, coordinate system, visibility and print settings.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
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
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GroupieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.GroupieLoadAtOriginTableModel;
import evrilio.foxta.gui.tablemodel.GroupieMovementAtOriginTableModel;


public class GroupieInitialStateDataPanel
  extends AbstractDataPanel<GroupieVariant> {

 

  private final XTable effortsTable;
  private final XTable deplacementsTable;
  private final JPanel mainPanel = new JPanel (new FlowLayout());
  /**
   * Its selection state decides whether the deplacements part is shown and how redrawDataPanel
   * splits the height.
   */
  private final JCheckBox deplacementsCheckBox;
  private final JPanel table1Panel;
  private final JPanel table2Panel;
  private final JScrollPane effortsScrollPane;
  private final JScrollPane deplacementsScrollPane;
  private final ARMIEButtonsPanel deplacementsArdsPanel;
  private final JButton deplacementsHelpButton;

 

 
  public GroupieInitialStateDataPanel (GroupieVariant groupieVariant) {
    super (Resource.getLabel ("panel_data_raideurs"), groupieVariant);

 

    addCentralPanel (mainPanel);

 


 

    GroupieLoadAtOriginTableModel tableModel     = new GroupieLoadAtOriginTableModel (this.variant);

 

    effortsTable = new XTable (tableModel);
    // Any edit in the efforts model refreshes visibility and validation and informs the input
    // panel through the inherited notifyInputPanel.
    effortsTable.getModel().addTableModelListener (new TableModelListener() {
                                                     public void tableChanged (TableModelEvent event) {
                                                       updateAffichage();
                                                       notifyInputPanel();
                                                     }
                                                   });
    effortsScrollPane = new JScrollPane (effortsTable);
    effortsScrollPane.setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    effortsScrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    // Integer columns are centered by FoxtaRenderer without palette coloring, while Double columns
    // get the model-aware ColumnedFormattedRenderer and SmartCellEditor.
    effortsTable.setDefaultRenderer (Integer.class,
                                      new FoxtaRenderer (SwingConstants.CENTER));
    effortsTable.setDefaultRenderer (Double.class,
                                      new ColumnedFormattedRenderer (tableModel));
    effortsTable.setDefaultEditor (Double.class, new SmartCellEditor());
     
    
    GroupieMovementAtOriginTableModel deplacementsTableModel = new GroupieMovementAtOriginTableModel (this.variant);
    deplacementsTable = new XTable (deplacementsTableModel);
    deplacementsTable.getModel().addTableModelListener (new TableModelListener() {
                                                     public void tableChanged (TableModelEvent event) {
                                                       updateAffichage();
                                                       notifyInputPanel();
                                                     }
                                                   });
    deplacementsScrollPane = new JScrollPane (deplacementsTable);
    deplacementsScrollPane.setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    deplacementsScrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    deplacementsTable.setDefaultRenderer (Integer.class,
                                      new FoxtaRenderer (SwingConstants.CENTER));
    deplacementsTable.setDefaultRenderer (Double.class,
                                      new ColumnedFormattedRenderer (deplacementsTableModel));
    deplacementsTable.setDefaultEditor (Double.class, new SmartCellEditor());
    // Hidden at first; it becomes visible only when the check box is selected, through the check
    // box listener or updateAffichage.
    deplacementsScrollPane.setVisible(false);

 


 

    // No layout manager, so table1Panel and table2Panel are placed only by the explicit bounds set
    // in redrawDataPanel; until that runs they keep Swing's default zero size.
    JPanel contenu = new JPanel (null);

 

    table1Panel = new JPanel (new BorderLayout());
    table1Panel.add (effortsScrollPane, BorderLayout.CENTER);

 

    ARMIEButtonsPanel buttonsPanel = new ARMIEButtonsPanel (1, false, true, false, false);
    buttonsPanel.setTable (effortsTable, Resource.getLabel ("table_raideur_efforts"));
    // The modify-table button opens an AdvancedTableEditor on the efforts table, with this panel
    // as its third argument.
    buttonsPanel.addActionListener (ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
                                    new ActionListener () {
                                        public void actionPerformed (ActionEvent e) {
                                          new AdvancedTableEditor (MainFrame.getMainFrame(), effortsTable, GroupieInitialStateDataPanel.this);
                                        }
                                      });

    JPanel buttonsPanel2 = new JPanel (new BorderLayout());

    buttonsPanel2.add (buttonsPanel, BorderLayout.NORTH);
    JButton btnHelp =GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_origine");

    btnHelp.addActionListener (new ActionListener()
        {

          public void actionPerformed (ActionEvent e) {
            // Picks the French help image when the manager's language equals "FR", and the English
            // one otherwise.
            GUIFactory.createImageDialog (MainFrame.getMainFrame(),
                "titre_aide_groupie_origine",
                false,
                MainFrame.getMainFrame ().getManager ().getLangue ().equals ("FR")?
                    Images.AIDE_GROUPIE_ORIGINE.getIcon (1.0f).getImage():Images.AIDE_GROUPIE_ORIGINE_EN.getIcon (1.0f).getImage());
            
          }
        });
    
    buttonsPanel2.add (btnHelp, BorderLayout.SOUTH);
    table1Panel.add (buttonsPanel2, BorderLayout.EAST);
    table1Panel.setBorder (BorderFactory.createTitledBorder (MainFrame.STANDARD_LINE_BORDER,
        Resource.getLabel ("raideur_efforts")));

    deplacementsCheckBox = new JCheckBox(Resource.getLabel("activer_raideur_deplacements"));
    // Keeps the deplacements table, its button panel and its help button in step with the check
    // box, recomputes the split with redrawDataPanel, stores the flag in the variant and asks the
    // main frame to redraw. The fields assigned further down are read only when the event fires,
    // after construction has finished.
    deplacementsCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deplacementsScrollPane.setVisible (deplacementsCheckBox.isSelected());
        redrawDataPanel();
        deplacementsArdsPanel.setVisible(deplacementsCheckBox.isSelected());
        deplacementsHelpButton.setVisible(deplacementsCheckBox.isSelected());
        variant.setRaideurDeplacements (deplacementsCheckBox.isSelected ());
        revalidate();
        repaint();
        MainFrame.getMainFrame().updateGraphics();
      }
    });
    
    table2Panel = new JPanel(new BorderLayout());
    table2Panel.add (deplacementsCheckBox, BorderLayout.NORTH);
    table2Panel.add (deplacementsScrollPane, BorderLayout.CENTER);
    
    deplacementsArdsPanel = new ARMIEButtonsPanel (1, false, true, false, false);
    deplacementsArdsPanel.setTable(deplacementsTable, Resource.getLabel ("table_raideur_deplacements"));
    deplacementsArdsPanel.setVisible(false); 
    deplacementsArdsPanel.addActionListener (ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
                                 new ActionListener () {
                                     public void actionPerformed(ActionEvent e) {
                                       new AdvancedTableEditor(MainFrame.getMainFrame(), deplacementsTable, GroupieInitialStateDataPanel.this);
                                     }
                                   });      
    JPanel deplacementsButtonsPanel = new JPanel (new BorderLayout());
    deplacementsButtonsPanel.add(deplacementsArdsPanel, BorderLayout.NORTH);
    
    // Opens the same help dialog as the efforts box, and is shown only while the check box is
    // selected.
    deplacementsHelpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_groupie_origine");
    deplacementsHelpButton.addActionListener (new ActionListener()
    {
      public void actionPerformed (ActionEvent e) {
        GUIFactory.createImageDialog (MainFrame.getMainFrame(),
            "titre_aide_groupie_origine",
            false,
            MainFrame.getMainFrame ().getManager ().getLangue ().equals ("FR")?
                Images.AIDE_GROUPIE_ORIGINE.getIcon (1.0f).getImage():Images.AIDE_GROUPIE_ORIGINE_EN.getIcon (1.0f).getImage());
        
      }
    });
    deplacementsHelpButton.setVisible(false);
    deplacementsButtonsPanel.add(deplacementsHelpButton, BorderLayout.SOUTH);
    
    table2Panel.add (deplacementsButtonsPanel, BorderLayout.EAST);
    table2Panel.setBorder (BorderFactory.createTitledBorder (MainFrame.STANDARD_LINE_BORDER,
              Resource.getLabel ("raideur_deplacements")));
    
    
    
    contenu.add (table1Panel);
    contenu.add (table2Panel);
    JPanel intermediaire = new JPanel (new BorderLayout());
    intermediaire.add (contenu,BorderLayout.CENTER);
    mainPanel.add (intermediaire);

 
    // Bounds are recomputed from the panel's own size whenever it is resized or shown, since the
    // content panel does not lay itself out.
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent evt) {
        redrawDataPanel();
      }

      public void componentShown(ComponentEvent evt) {
        redrawDataPanel();
      }
    });
  }

 

  public void clearSelections () {
  }

 

  /**
   * Reserves 100 pixels of the panel height and a 4-pixel margin on each side. With the check box
   * on, the rest is split in half: height 500 gives the efforts box y 5 and height 200, and the
   * deplacements box y 205 and height 195. With it off, the deplacements box shrinks to an 80
   * minus 5 pixel strip holding the check box: height 500 gives efforts height 320, and
   * deplacements y 325 and height 75.
   */
  private void redrawDataPanel () {
    Rectangle r = getBounds();
    int otherTableHeight=80;
    if (deplacementsCheckBox.isSelected()) {
      table1Panel.setBounds (4, 5, r.width - 8, (r.height - 100)/2);
      table2Panel.setBounds(4,  (r.height - 100)/2 + 5 , r.width - 8,(r.height - 100)/2 - 5 );
    } else {
      table1Panel.setBounds (4, 5, r.width - 8, r.height - 100 - otherTableHeight);
      table2Panel.setBounds(4,  r.height - 100 - otherTableHeight + 5 , r.width - 8, otherTableHeight - 5 );
    }
  }

  /**
   * Only the 3D view is offered, and it is also the default.
   */
  public Sequence<ViewType> getViewTypes () {
    return new SmartList<ViewType>().add2 (ViewType._3D_VIEW);
  }

  public ViewType getDefaultViewType () {
    return ViewType._3D_VIEW;
  }

  public CoordinateSystemInfo getCoordinateSystemInfo (ViewType viewType,
                                                       VisibilityProvider visibilityProvider) {
    // Returns the same coordinate system whatever the arguments: an increasing horizontal axis
    // labelled X, a decreasing vertical axis labelled Y, and graphical bounds of zero in every
    // field.
    return CoordinateSystemInfoBuilder.instance()

       .setCoordinateSystemType (CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
       .setHorizontalCoordinateSystemType (CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
       .setVerticalCoordinateSystemType (CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS)
       .setHorizontalLabel ("X")
       .setVerticalLabel ("Y")
       .setGraphicalBounds (new DefaultGraphicalBounds (0.0, 0.0, 0.0, 0.0))
       .build();
  }

 

  public LocalTransformSpecification getLocalTransformSpecification (ViewType viewType) {
    return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
  }

 

  /**
   * Pulls the flag from the variant into the check box. setSelected does not fire the check box's
   * ActionListener, so the variant is not written back and only updateAffichage's refresh runs.
   */
  public void updateDataPanel () {
    deplacementsCheckBox.setSelected (variant.isRaideurDeplacements());
    updateAffichage();
  }
  
  
  /**
   * Shows or hides the deplacements scroll pane from the check box state, then revalidates both
   * scroll panes and this panel.
   */
  private void updateAffichage() {
    deplacementsScrollPane.setVisible(deplacementsCheckBox.isSelected());
    effortsScrollPane.revalidate();
    deplacementsScrollPane.revalidate();
    validate();
    repaint();
  }

  public boolean isCorrectlyFilled () {
    return true;
  }

  
  /**
   * Returns the same label whatever the tables hold.
   */
  public String getErrorTooltip () {
    return Resource.getLabel ("tip_groupie_onglet_efforts_deplacements");
  }
  

  public GraphicsPrintShot<GroupieVariant> getGraphicsPrintShot () {
    // Uses the current visibilities and view type of the main frame's graphical panel, not values
    // taken from this panel.
    return new GroupieGraphicsPrintShot (variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
  }

 

  public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities (ViewType viewType) {
    // Terrain and piles group are both marked visible for every view type.
    return new SmartList<FoxtaObjectVisibility>().add2 (new DefaultFoxtaObjectVisibility (variant.getTerrain (),
                                                                                          true)).add2 (new DefaultFoxtaObjectVisibility (variant.getPilesGroup (),

                                                                                                                                        true));
  }

 

  public JPanel getConfigurationPanel (ViewType viewType) {
    // Returns null for every view type, as getMouseHoverInfo below does.
    return null;
  }

 

 

  public MouseHoverInfo getMouseHoverInfo (Point pixelCoordinates,
                                         Point2D coordinates,
                                         ViewType viewType) {
    return null;
  }

}
