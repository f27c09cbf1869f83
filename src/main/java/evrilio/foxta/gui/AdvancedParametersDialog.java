/*
 * Edits a project's optional calculation and print overrides in a modal dialog, taking its
 * starting values from the main frame's current project. Each override pairs a check box with an
 * editor, and a change listener keeps that editor enabled only while its box is ticked. The water
 * weight spinner has no box and is always editable. OK writes every flag and value back to the
 * project, asks the main frame to redraw and disposes the dialog, while Cancel or closing the
 * window disposes it without writing anything. The constructor shows the dialog itself, so
 * building one runs the whole interaction.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.LoggedDialog;
import evrilio.common.MeshLayout;
import evrilio.common.Resource;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.module.tasseldo.PrintType;

public class AdvancedParametersDialog extends LoggedDialog
{
  /**
   * Each use-check-box field below pairs with the editor declared after it, and the pair is read
   * together when OK is pressed.
   */
  private final JCheckBox useAdvancedTasseldoPrintTypeCheckBox;
  private final GUIFactory.PJComboBox<PrintType> advancedTasseldoPrintTypeComboBox;
  private final JCheckBox useAdvancedGroupiePrintTypeCheckBox;
  private final GUIFactory.PJComboBox<evrilio.foxta.business.module.groupie.PrintType> advancedGroupiePrintTypeComboBox;
  private final JCheckBox useAdvancedPiecoefToleranceCheckBox;
  private final GUIFactory.PJSpinner advancedPiecoefToleranceSpinner;
  private final JCheckBox useAdvancedTasdisqToleranceCheckBox;
  private final GUIFactory.PJSpinner advancedTasdisqToleranceSpinner;
  private final JCheckBox useAdvancedTasdisqSubdivisionCountCheckBox;
  private final JSpinner advancedTasdisqSubdivisionCountSpinner;
  private final JLabel tasseldoLabel;
  /**
   * Saved on OK with no check box in front of it, unlike the other editors.
   */
  private final GUIFactory.PJSpinner tasseldoWaterVolumicWeightSpinner;
  
  public AdvancedParametersDialog()
  {
    // The true argument makes the dialog modal over the main frame.
    super(MainFrame.getMainFrame(),Resource.getLabel("parametres_avances"),true);
    
    // Used only to fill in the starting values; the OK handler fetches the project again.
    final Project project = MainFrame.getMainFrame().getProject();
   
    useAdvancedTasseldoPrintTypeCheckBox = new JCheckBox(Resource.getLabel("activer_impression_avancee_tasseldo"));
    // Selection is set before any listener is added, so no listener fires now and each editor's
    // enabled state is set by hand instead; a listener fired at this point would also meet a null
    // tasseldoLabel.
    useAdvancedTasseldoPrintTypeCheckBox.setSelected(project.getUseAdvancedTasseldoPrintType());
    
    advancedTasseldoPrintTypeComboBox = GUIFactory.createComboBox(PrintType.class);
    advancedTasseldoPrintTypeComboBox.setSelectedItem2(project.getAdvancedTasseldoPrintType());
    advancedTasseldoPrintTypeComboBox.setEnabled(project.getUseAdvancedTasseldoPrintType());
    
    useAdvancedGroupiePrintTypeCheckBox = new JCheckBox(Resource.getLabel("activer_impression_avancee_groupie"));
    useAdvancedGroupiePrintTypeCheckBox.setSelected(project.getUseAdvancedGroupiePrintType());
    
    advancedGroupiePrintTypeComboBox = GUIFactory.createComboBox(evrilio.foxta.business.module.groupie.PrintType.class);
    advancedGroupiePrintTypeComboBox.setSelectedItem2(project.getAdvancedGroupiePrintType());
    advancedGroupiePrintTypeComboBox.setEnabled(project.getUseAdvancedGroupiePrintType());
    
    useAdvancedPiecoefToleranceCheckBox = new JCheckBox(Resource.getLabel("activer_tolerance_avancee_piecoef"));
    useAdvancedPiecoefToleranceCheckBox.setSelected(project.getUseAdvancedPiecoefTolerance());
    
    // The range runs from 0 to 1e10 in steps of 0.0001, built from double literals so the value
    // can be cast to Double on OK.
    advancedPiecoefToleranceSpinner = GUIFactory.createSpinnerNum(project.getAdvancedPiecoefTolerance(), 0., 10000000000., 0.0001, 180, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
    advancedPiecoefToleranceSpinner.setEnabled(project.getUseAdvancedPiecoefTolerance());
    
    useAdvancedTasdisqToleranceCheckBox = new JCheckBox(Resource.getLabel("activer_tolerance_avancee_tasdisq"));
    useAdvancedTasdisqToleranceCheckBox.setSelected(project.getUseAdvancedTasdisqTolerance());
    
    advancedTasdisqToleranceSpinner = GUIFactory.createSpinnerNum(project.getAdvancedTasdisqTolerance(), 0., 10000000000., 0.0001, 180, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
    advancedTasdisqToleranceSpinner.setEnabled(project.getUseAdvancedTasdisqTolerance());
    
    useAdvancedTasdisqSubdivisionCountCheckBox = new JCheckBox(Resource.getLabel("activer_subdivisions_avancees_tasdisq"));
    useAdvancedTasdisqSubdivisionCountCheckBox.setSelected(project.getUseAdvancedTasdisqSubdivisionCount());
    
    // Built from int arguments, limited to 1 through 1000, so the OK handler can cast its value to
    // Integer.
    advancedTasdisqSubdivisionCountSpinner = GUIFactory.createSpinnerNum(project.getAdvancedTasdisqSubdivisionCount(), 1, 1000, 1, 180);
    advancedTasdisqSubdivisionCountSpinner.setEnabled(project.getUseAdvancedTasdisqSubdivisionCount());
    
    // Keeps both the combo box and the explanatory label in step with the box.
    useAdvancedTasseldoPrintTypeCheckBox.addChangeListener(new ChangeListener()
    {
      @Override
      public void stateChanged(ChangeEvent e)
      {
        advancedTasseldoPrintTypeComboBox.setEnabled(useAdvancedTasseldoPrintTypeCheckBox.isSelected());
        // tasseldoLabel is assigned later in this constructor, which is safe only because the
        // listener cannot run before the dialog is shown.
        tasseldoLabel.setEnabled(useAdvancedTasseldoPrintTypeCheckBox.isSelected());
      }
    });
    
    useAdvancedGroupiePrintTypeCheckBox.addChangeListener(new ChangeListener()
    {
      @Override
      public void stateChanged(ChangeEvent e)
      {
        advancedGroupiePrintTypeComboBox.setEnabled(useAdvancedGroupiePrintTypeCheckBox.isSelected());
      }
    });
    
    useAdvancedPiecoefToleranceCheckBox.addChangeListener(new ChangeListener()
    {
      @Override
      public void stateChanged(ChangeEvent e)
      {
        advancedPiecoefToleranceSpinner.setEnabled(useAdvancedPiecoefToleranceCheckBox.isSelected());
      }
    });
    
    useAdvancedTasdisqToleranceCheckBox.addChangeListener(new ChangeListener()
    {
      @Override
      public void stateChanged(ChangeEvent e)
      {
        advancedTasdisqToleranceSpinner.setEnabled(useAdvancedTasdisqToleranceCheckBox.isSelected());
      }
    });
    
    useAdvancedTasdisqSubdivisionCountCheckBox.addChangeListener(new ChangeListener()
    {
      @Override
      public void stateChanged(ChangeEvent e)
      {
        advancedTasdisqSubdivisionCountSpinner.setEnabled(useAdvancedTasdisqSubdivisionCountCheckBox.isSelected());
      }
    });
    
    // The zones' second values below run from 0 to 8, matching the 9 given here.
    final JPanel contentPanel = new JPanel(new MeshLayout(1, 9));
    setContentPane(contentPanel);
    
    JPanel warningPanel = new JPanel();
    JLabel warningLabel = new JLabel(Resource.getLabel("avertissement_parametres_avances"));
    warningLabel.setBorder(BorderFactory.createEmptyBorder(20, 130, 20, 130));
    warningPanel.add(warningLabel);
    contentPanel.add(warningLabel, new MeshLayout.MeshZone(0, 0, 1, 1));
    
    JPanel tasseldoPanel = new JPanel(new BorderLayout());
    // This zone takes 2 where the others take 1, so the next panel starts at 3.
    contentPanel.add(tasseldoPanel, new MeshLayout.MeshZone(0, 1, 1, 2));
    tasseldoPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("impression_avancee_tasseldo")));
    tasseldoPanel.add(useAdvancedTasseldoPrintTypeCheckBox, BorderLayout.CENTER);
    tasseldoPanel.add(advancedTasseldoPrintTypeComboBox, BorderLayout.EAST);
    tasseldoLabel = new JLabel(Resource.getLabel("avertissement_impression_avancee_tasseldo"));
    tasseldoLabel.setBorder(BorderFactory.createEmptyBorder(20, 70, 20, 70));
    // Starts in the same enabled state as the combo box, matching what the listener would set.
    tasseldoLabel.setEnabled(project.getUseAdvancedTasseldoPrintType());
    tasseldoPanel.add(tasseldoLabel, BorderLayout.SOUTH);
    
    JPanel groupiePanel = new JPanel(new BorderLayout());
    contentPanel.add(groupiePanel, new MeshLayout.MeshZone(0, 3, 1, 1));
    groupiePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("impression_avancee_groupie")));
    groupiePanel.add(useAdvancedGroupiePrintTypeCheckBox, BorderLayout.CENTER);
    groupiePanel.add(advancedGroupiePrintTypeComboBox, BorderLayout.EAST);
    
    JPanel piecoefPanel = new JPanel(new BorderLayout());
    contentPanel.add(piecoefPanel, new MeshLayout.MeshZone(0, 4, 1, 1));
    piecoefPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("tolerance_avancee_piecoef")));
    piecoefPanel.add(useAdvancedPiecoefToleranceCheckBox, BorderLayout.CENTER);
    piecoefPanel.add(advancedPiecoefToleranceSpinner, BorderLayout.EAST);
    
    JPanel tasdisqPanel = new JPanel(new BorderLayout());
    contentPanel.add(tasdisqPanel, new MeshLayout.MeshZone(0, 5, 1, 1));
    tasdisqPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("tolerance_avancee_tasdisq")));
    tasdisqPanel.add(useAdvancedTasdisqToleranceCheckBox, BorderLayout.CENTER);
    tasdisqPanel.add(advancedTasdisqToleranceSpinner, BorderLayout.EAST);
    
    JPanel subdivisionPanel = new JPanel(new BorderLayout());
    contentPanel.add(subdivisionPanel, new MeshLayout.MeshZone(0, 6, 1, 1));
    subdivisionPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("subdivisions_avancees_tasdisq")));
    subdivisionPanel.add(useAdvancedTasdisqSubdivisionCountCheckBox, BorderLayout.CENTER);
    subdivisionPanel.add(advancedTasdisqSubdivisionCountSpinner, BorderLayout.EAST);
    
    JPanel waterPanel = new JPanel(new BorderLayout());
    waterPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("poids_volumique_eau_tasseldo")));
    
    JLabel waterLabel = new JLabel(Resource.getLabel("poids_volumique_nappe"));
    // Accepts 0 to 100 in steps of 0.1, shown with the two-decimal formatter.
    tasseldoWaterVolumicWeightSpinner = GUIFactory.createSpinnerNum(project.getTasseldoWaterVolumicWeight(), 0., 100., 0.1, 180, GUIFactory.DECIMAL_FORMATTER_00);
    
    waterPanel.add(waterLabel, BorderLayout.CENTER);
    waterPanel.add(tasseldoWaterVolumicWeightSpinner, BorderLayout.EAST);
    
    contentPanel.add(waterPanel, new MeshLayout.MeshZone(0, 7, 1, 1));
    
    JPanel buttonPanel = new JPanel();
    contentPanel.add(buttonPanel, new MeshLayout.MeshZone(0, 8, 1, 1));
    // A wide empty strut in the flow panel pushes the OK and Cancel buttons toward the right.
    buttonPanel.add(Box.createRigidArea(new Dimension(550, 10)));
    
    JButton okButton = new JButton(Resource.getLabel("ok_bouton"));
    buttonPanel.add(okButton);
    okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
    okButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Fetched again rather than reusing the constructor's local, so the write goes to whatever
        // project the main frame holds when OK is pressed.
        Project project = MainFrame.getMainFrame().getProject();
        
        // Every flag and value is written whether or not its box is ticked, so a disabled value is
        // still stored and comes back when the box is ticked again.
        project.setUseAdvancedGroupiePrintType(useAdvancedGroupiePrintTypeCheckBox.isSelected());
        project.setUseAdvancedPiecoefTolerance(useAdvancedPiecoefToleranceCheckBox.isSelected());
        project.setUseAdvancedTasdisqSubdivisionCount(useAdvancedTasdisqSubdivisionCountCheckBox.isSelected());
        project.setUseAdvancedTasdisqTolerance(useAdvancedTasdisqToleranceCheckBox.isSelected());
        project.setUseAdvancedTasseldoPrintType(useAdvancedTasseldoPrintTypeCheckBox.isSelected());
        
        project.setAdvancedGroupiePrintType(advancedGroupiePrintTypeComboBox.getSelectedItem2());
        // These casts rely on the number types the spinners were built with; a spinner built from
        // other types would make them throw ClassCastException.
        project.setAdvancedPiecoefTolerance((Double)advancedPiecoefToleranceSpinner.getValue());
        project.setAdvancedTasdisqSubdivisionCount((Integer)advancedTasdisqSubdivisionCountSpinner.getValue());
        project.setAdvancedTasdisqTolerance((Double)advancedTasdisqToleranceSpinner.getValue());
        project.setAdvancedTasseldoPrintType(advancedTasseldoPrintTypeComboBox.getSelectedItem2());
        project.setTasseldoWaterVolumicWeight((Double)tasseldoWaterVolumicWeightSpinner.getValue());
        
        // Redraws after all setters have run so the display reflects the full set of new values at
        // once.
        MainFrame.getMainFrame().updateGraphics();
        dispose();
      }   
    });
    
    JButton cancelButton = new JButton(Resource.getLabel("annuler"));
    buttonPanel.add(cancelButton);
    cancelButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Discards all edits, since nothing reaches the project until OK is pressed.
        dispose();
      }   
    });
    
    setResizable(false);
    setSize(600, 500);
    // Closing the window disposes it the same way Cancel does, with no changes saved.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    
    // Centered on the main frame before being shown, so it first appears in that position.
    setLocationRelativeTo(MainFrame.getMainFrame());
    // Because the dialog is modal, this call blocks until OK, Cancel or closing disposes it.
    setVisible(true);
  }
}
