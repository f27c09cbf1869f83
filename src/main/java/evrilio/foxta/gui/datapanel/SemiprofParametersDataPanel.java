/*
 * Edits the parameters tab of a Semiprof variant: the calculation title, reference level, mesh
 * step and foundation self-weight, plus increment and iteration counts set in a modal dialog. Each
 * spinner writes its value back to the variant on every change and notifies the input panel. The
 * title instead updates the other panels and the window title on each key release. updateDataPanel
 * copies the variant's values back into the widgets. The tab counts as filled only when the title
 * is not blank.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;

/**
 * Panneau de données des données des paramètres de FOXTA
 */
public class SemiprofParametersDataPanel extends AbstractSemiprofFrontViewDataPanel
{
    private final JTextField titreCalculTextField;
    private final JSpinner referenceCotationSpinner;
    private final JSpinner meshStepSpinner;
    private final JSpinner foundationWeightSpinner;

	private final JPanel mainPanel = new JPanel(new BorderLayout());

    public SemiprofParametersDataPanel(final SemiprofVariant variant)
    {
        super(Resource.getLabel("panel_data_parametres"), variant);

        this.mainPanel.setMinimumSize(new Dimension(100, 100));
        
        addCentralPanel(this.mainPanel);

        final JPanel panneauParametres = new JPanel(new GridBagLayout());
        // Preferred, minimum and maximum sizes are all set to 150 px high, which fixes the block's
        // height. The 10000 px width lets it stretch across whatever width it is given.
        panneauParametres.setPreferredSize(new Dimension(10000, 150));
        panneauParametres.setMaximumSize(new Dimension(10000, 150));
        panneauParametres.setMinimumSize(new Dimension(10000, 150));
        panneauParametres.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_calcul")));

        // Starts from the terrain's current value and is limited to -9000..9000 in steps of 1.
        this.referenceCotationSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().getReferenceCotation(), -9000.0, 9000.0, 1.0, 30, GUIFactory.DECIMAL_FORMATTER_00);
		this.referenceCotationSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
                // The cast assumes the spinner holds Double values, as its double initial value
                // and bounds suggest.
                variant.getTerrain().setReferenceCotation((Double) SemiprofParametersDataPanel.this.referenceCotationSpinner.getValue());
				SemiprofParametersDataPanel.this.notifyInputPanel();
			}
		});

        this.titreCalculTextField = new JTextField(variant.getCalculationTitle(), 30);
        this.titreCalculTextField.setPreferredSize(new Dimension(100, 25));
        // Called on each key release. Instead of notifyInputPanel, it refreshes all panels except
        // this one, passed as the excluded panel, then the main window title.
        this.titreCalculTextField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
				variant.setCalculationTitle(SemiprofParametersDataPanel.this.titreCalculTextField.getText());
                // Appeler le panel des champs des données, le mettre à jour
                MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(SemiprofParametersDataPanel.this);
                MainFrame.getMainFrame().updateTitle();
            }
        }
        );
		
		// The lower bound is 0.0, so a mesh step of zero can be entered; steps move by 0.1.
		this.meshStepSpinner = GUIFactory.createSpinnerNum(variant.getMeshStep(), 0.0, 9000.0, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
		this.meshStepSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				variant.setMeshStep((Double) SemiprofParametersDataPanel.this.meshStepSpinner.getValue());
				SemiprofParametersDataPanel.this.notifyInputPanel();
			}
		});

		// The upper bound of 1e100 leaves the weight effectively unbounded above; it cannot go
		// below zero.
		this.foundationWeightSpinner = GUIFactory.createSpinnerNum(variant.getFoundationWeight(), 0.0, 1e100, 1.0, 30, GUIFactory.DECIMAL_FORMATTER_00);
		this.foundationWeightSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				variant.setFoundationWeight((Double) SemiprofParametersDataPanel.this.foundationWeightSpinner.getValue());
				SemiprofParametersDataPanel.this.notifyInputPanel();
			}
		});

        //---------------------------------------------------------------------------------------------
        final GUIFactory.PJLabel titreCalculLabel = GUIFactory.createLabel("titre_calcul", "");
        titreCalculLabel.setPreferredSize(new Dimension(150, 20));
        // Labels sit in column 0 and inputs in column 1, one row per parameter from 0 to 3. Row 4
        // holds the help and increment buttons.
        panneauParametres.add(titreCalculLabel, new SmartConstraints(0, 0).setFill(2).setWeight(1, 1));
        panneauParametres.add(this.titreCalculTextField, new SmartConstraints(1, 0).setFill(2).setWeight(2, 1));
        //---------------------------------------------------------------------------------------------
        final GUIFactory.PJLabel cotationRefLabel = GUIFactory.createLabel("cote_de_reference", "");
        cotationRefLabel.setPreferredSize(new Dimension(150, 20));
        panneauParametres.add(cotationRefLabel, new SmartConstraints(0, 1).setFill(2).setWeight(1, 1));
        panneauParametres.add(this.referenceCotationSpinner, new SmartConstraints(1, 1).setFill(2).setWeight(2, 1));
		//---------------------------------------------------------------------------------------------
        final GUIFactory.PJLabel pasCalculLabel = GUIFactory.createLabel("pas_calcul", "");
        pasCalculLabel.setPreferredSize(new Dimension(150, 20));
        panneauParametres.add(pasCalculLabel, new SmartConstraints(0, 2).setFill(2).setWeight(1, 1));
        panneauParametres.add(this.meshStepSpinner, new SmartConstraints(1, 2).setFill(2).setWeight(2, 1));

		//---------------------------------------------------------------------------------------------
        final GUIFactory.PJLabel weightLabel = GUIFactory.createLabel("poids_propre_fondation", "");
        weightLabel.setPreferredSize(new Dimension(150, 20));
        panneauParametres.add(weightLabel, new SmartConstraints(0, 3).setFill(2).setWeight(1, 1));
        panneauParametres.add(this.foundationWeightSpinner, new SmartConstraints(1, 3).setFill(2).setWeight(2, 1));

        //---------------------------------------------------------------------------------------------
        JButton incrementationChargementButton = GUIFactory.createButton(Resource.getLabel("incrementation_chargement") + "...");
        incrementationChargementButton.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent e) 
			{
				// The dialog is modal and shows itself in its constructor, so this line blocks
				// until it closes. Values are copied back only if OK was pressed.
				IncrementationChargementDialog dialog = new IncrementationChargementDialog(variant.getIncrementCount(), variant.getMaximalIterationCount());
				if (dialog.isModified())
				{
					variant.setIncrementCount(dialog.getNombreIncrements());
					variant.setMaximalIterationCount(dialog.getNombreIterations());
					SemiprofParametersDataPanel.this.notifyInputPanel();
				}
			}
		}
        );
        panneauParametres.add(incrementationChargementButton, new SmartConstraints(1, 4).setWeight(1, 1).setAnchor(13));

        JButton domaineAppImgButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        domaineAppImgButton.setToolTipText(Resource.getLabel("domaine_application"));
        // Shows the French figure only when the language is exactly "FR"; any other language gets
        // the English one.
        domaineAppImgButton.addActionListener(e -> GUIFactory.createImageDialog(MainFrame.getMainFrame(),
                	"domaine_application", false,
                   MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
                   Images.SEMIPROF_FIG1.getIcon(1.0f).getImage() : Images.SEMIPROF_FIG1_EN.getIcon(1.0f).getImage())
                );
     
        JButton modélisationImgButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        modélisationImgButton.setToolTipText(Resource.getLabel("principe_modelisation"));
        // A single image is used here, whatever the language.
        modélisationImgButton.addActionListener(e -> GUIFactory.createImageDialog(MainFrame.getMainFrame(), "principe_modelisation", false, Images.SEMIPROF_FIG1_BIS.getIcon(1.0f).getImage()));
                
        final JPanel imgButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        imgButtonPanel.add(domaineAppImgButton);
        imgButtonPanel.add(modélisationImgButton);
                
        panneauParametres.add(imgButtonPanel, new SmartConstraints(0, 4).setWeight(1, 1).setAnchor(17));
        //---------------------------------------------------------------------------------------------

        this.mainPanel.add(panneauParametres, BorderLayout.SOUTH);

        // Fills the widgets from the variant once they all exist.
        updateDataPanel();
    }

    public void updateDataPanel()
    {
	    // An IllegalStateException from setText is swallowed. The field then keeps its old text
	    // while the spinners below are still updated.
	    try
	    {
            this.titreCalculTextField.setText(variant.getCalculationTitle());
		}
		catch (IllegalStateException ex)
		{
		}  
		// If a spinner gets a different value, its change listener fires, writes the same value
		// back to the variant and notifies the input panel.
		this.referenceCotationSpinner.setValue(this.variant.getTerrain().getReferenceCotation());
		this.meshStepSpinner.setValue(this.variant.getMeshStep());
		this.foundationWeightSpinner.setValue(this.variant.getFoundationWeight());
		
		repaint();
    }

    public boolean isCorrectlyFilled()
    {
        // A title of only spaces, such as "   ", trims to empty and marks the tab as not filled.
        return !this.variant.getCalculationTitle().trim().isEmpty();
    }

    public String getErrorTooltip()
    {
        return Resource.getLabel("tip_semiprof_onglet_parametres");
    }

    // Fenêtre dialogue d'entrée de valeurs de nombre incréments et itérations de calcul
	private static class IncrementationChargementDialog extends LoggedDialog
	{
		/**
		 * Both spinners start from the variant's current counts, and their values are read only
		 * after the dialog closes.
		 */
		private final JSpinner _nombreIncrementsSpinner;
		private final JSpinner _nombreIterationsSpinner;
		private final JButton _okButton;

		/**
		 * Becomes true only through OK. Cancel and the window's close box both leave it false, so
		 * the caller discards the spinner values.
		 */
		private boolean modified = false;

		private IncrementationChargementDialog(final int nombreIncrements, final int nombreIterations)
		{
			super(MainFrame.getMainFrame(), Resource.getLabel("incrementation_chargement"), true);
			setResizable(false);
			setSize(320, 150);
			setLocationRelativeTo(MainFrame.getMainFrame());

			// The close box gets a listener that just disposes, so it acts like Cancel.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			addWindowListener(new WindowAdapter()
			{
			    public void windowClosing(WindowEvent e)
			    {
					dispose();
			    }
			});

			// The null layout places each child by the absolute bounds set below, inside the fixed
			// 320x150 window.
			final JPanel saisiePanel = new JPanel(null);

			this._okButton = new JButton(Resource.getLabel("btn_ok"));
			this._okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					modified = true;
					dispose();
				}
			});
			this._okButton.setBounds(70, 80, 73, 30);
			saisiePanel.add(this._okButton);

            JButton annulerButton = new JButton(Resource.getLabel("btn_annuler"));
            annulerButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					dispose();
				}
			});
            annulerButton.setBounds(170, 80, 73, 30);
			saisiePanel.add(annulerButton);

			JLabel nombreIncrementLabel = new JLabel(Resource.getLabel("nombre_increments"));
			nombreIncrementLabel.setBounds(10, 10, 210, 20);
			saisiePanel.add(nombreIncrementLabel);

			JLabel nombreIterationLabel = new JLabel(Resource.getLabel("nombre_iterations"));
			nombreIterationLabel.setBounds(10, 40, 210, 20);
			saisiePanel.add(nombreIterationLabel);

			// The range starts at 1, so the increment and iteration counts can never be set below
			// one.
			this._nombreIncrementsSpinner = GUIFactory.createSpinnerNum(nombreIncrements, 1, 1000000, 1, 30);
			this._nombreIncrementsSpinner.setBounds(230, 10, 70, 20);
			saisiePanel.add(this._nombreIncrementsSpinner);

			this._nombreIterationsSpinner = GUIFactory.createSpinnerNum(nombreIterations, 1, 1000000, 1, 30);
			this._nombreIterationsSpinner.setBounds(230, 40, 70, 20);
			saisiePanel.add(this._nombreIterationsSpinner);

			setContentPane(saisiePanel);
			// For a modal dialog, setVisible(true) blocks until dispose is called. The constructor
			// therefore returns only after OK, Cancel or close, and the next line runs on the
			// closed dialog.
			setVisible(true);
			setLocationRelativeTo(MainFrame.getMainFrame());
		}

		private int getNombreIncrements()
		{
			// The Integer cast relies on the spinner being built from int bounds and step.
			return ((Integer) this._nombreIncrementsSpinner.getValue()).intValue();
		}

		private int getNombreIterations()
		{
			return ((Integer) this._nombreIterationsSpinner.getValue()).intValue();
		}

		private boolean isModified()
		{
			return this.modified;
		}
	}
}
