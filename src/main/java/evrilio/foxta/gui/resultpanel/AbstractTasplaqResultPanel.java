/*
 * Builds the home view for a Tasplaq variant's results. A header row holds a title, a summary of
 * the variant with when it was calculated, and a back button. Below it, titled groups of large
 * buttons for numeric results, graphs and external assistants are stacked top to bottom. Which
 * buttons appear depends on the plate mode and on whether this panel is a TasplaqResultPanel. All
 * buttons except the export one report to this panel's actionPerformed. The export button rebuilds
 * the Tasseldo module from the variant's TSO result file.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.foxtaobject.Plate.PlateMode;
import evrilio.foxta.business.module.tasplaq.TasplaqResultManager;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.file.TSODecoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;

public abstract class AbstractTasplaqResultPanel extends AbstractResultPanel<TasplaqVariant>
{	
	/**
	 * These buttons are registered with this panel as listener and are null until
	 * createPanelAccueil runs. _jbDeshomogeneisation stays null unless this panel is a
	 * TasplaqResultPanel.
	 */
	protected JButton _jbRetourDonnees;
	protected JButton _jbResultatsBruts;
	protected JButton _jbTables;
	protected JButton _jbCoupes;
	protected JButton _jbIsovalues;
	protected JButton _jbGraphiques3D;
	protected JButton _jbDeshomogeneisation;
	protected JButton _jbSynthesisResults,_jbInputs;
	
	protected AbstractTasplaqResultPanel(TasplaqVariant pVariant) {
		super(pVariant);
	}
	
	/**
	 * Each call creates new buttons and overwrites the fields, so the fields match only the most
	 * recently built panel.
	 */
	protected final JPanel createPanelAccueil()
	{
		JLabel la1,la2;
		JPanel p1,p2,p3,p4,panStat;

		la1=new JLabel(Resource.getLabel("affichage_resultats"));
		la1.setFont(new Font("Tahoma",Font.PLAIN,28));
		la1.setPreferredSize(new Dimension(200,40));
		la1.setMaximumSize(new Dimension(200,40));
                            
		// The summary joins the varianted thing and the quoted identifier with the relative and
		// absolute calculation dates from the parent helpers.
		la2=new JLabel(variant.getEnclosingModule().getVariantedThing()+" \""+variant.getIdentifier()+"\" - "+Resource.getLabel("calcule")+" : "+getResultsTimeAgoString()+" ("+getResultsDateString()+")");
		la2.setFont(new Font("Tahoma",Font.BOLD,12));

		_jbRetourDonnees=GUIFactory.createButton("retour_donnees",Images.RETOUR.getIcon(.2f),null,null);
		_jbRetourDonnees.setPreferredSize(new Dimension(150,22));
		_jbRetourDonnees.setMaximumSize(new Dimension(150,22));
		_jbRetourDonnees.addActionListener(this);
		p2=new JPanel();p2.add(_jbRetourDonnees);
		// The title sits west, the summary fills the center and the back button sits east. The
		// 40-pixel maximum height keeps the page-axis BoxLayout from stretching this row.
		p1=new JPanel(new BorderLayout());
		p1.add(p2,BorderLayout.EAST);
		p1.add(la2,BorderLayout.CENTER);
		p1.add(la1,BorderLayout.WEST);

		p1.setMaximumSize(new Dimension(2000,40));
		p1.setPreferredSize(new Dimension(2000,40));

		_jbResultatsBruts=GUIFactory.createButton("label_resultats_bruts",Images.BRUTS.getIcon(1f),"detail_label_resultats_bruts",new Dimension(200,150));
		_jbResultatsBruts.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbResultatsBruts.setHorizontalTextPosition(SwingConstants.CENTER);
                // The raw-results button is built, hidden and given a listener, but it is not
                // added to any group here.
                _jbResultatsBruts.setVisible(false);
		_jbTables=GUIFactory.createButton("label_tableaux_bruts",Images.TABLEAU.getIcon(1f),"detail_label_tableaux_bruts",new Dimension(200,150));
		_jbTables.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbTables.setHorizontalTextPosition(SwingConstants.CENTER);
		_jbSynthesisResults=GUIFactory.createButton("label_tableaux_syntheses",Images.TABLEAU.getIcon(1f),"detail_label_tableaux_syntheses",new Dimension(200,150));
		_jbSynthesisResults.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbSynthesisResults.setHorizontalTextPosition(SwingConstants.CENTER);
		_jbInputs=GUIFactory.createButton("donnees",Images.TABLEAU.getIcon(1f),"donnees",new Dimension(200,150));
		_jbInputs.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbInputs.setHorizontalTextPosition(SwingConstants.CENTER);
		
		p2=new JPanel();
		p2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("resultats_numeriques")));
		// The input and synthesis buttons appear only for a plate without symmetry, though their
		// listeners are attached in every mode.
		if (variant.getPlate().getPlateMode()==PlateMode.TASPLAQ_WITHOUT_SYMMETRY)
			p2.add(_jbInputs);
		p2.add(_jbTables);
		if (variant.getPlate().getPlateMode()==PlateMode.TASPLAQ_WITHOUT_SYMMETRY)
			p2.add(_jbSynthesisResults);
		_jbResultatsBruts.addActionListener(this);
		_jbTables.addActionListener(this);
		_jbSynthesisResults.addActionListener(this);
		_jbInputs.addActionListener(this);

		_jbCoupes=GUIFactory.createButton("label_coupes_tasplaq",Images.COURBES.getIcon(1f),"detail_label_coupes_tasplaq",new Dimension(200,150));
		_jbCoupes.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbCoupes.setHorizontalTextPosition(SwingConstants.CENTER);
		_jbIsovalues=GUIFactory.createButton("label_nuages_2d",Images.NUAGES2D.getIcon(1f),"detail_label_nuages_2d",new Dimension(200,150));
		_jbIsovalues.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbIsovalues.setHorizontalTextPosition(SwingConstants.CENTER);
		_jbGraphiques3D=GUIFactory.createButton("label_graphiques_3d",Images.GRAPH3D.getIcon(1f),"detail_label_graphiques_3d",new Dimension(200,150));
		_jbGraphiques3D.setVerticalTextPosition(SwingConstants.BOTTOM);
		_jbGraphiques3D.setHorizontalTextPosition(SwingConstants.CENTER);

		p3=new JPanel();
		p3.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("graphes")));
		// Plates usable in 3D get isovalues, cuts and 3D graphs; any other plate mode shows only
		// cuts.
		if(variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
		    p3.add(_jbIsovalues);
		    p3.add(_jbCoupes);
		    p3.add(_jbGraphiques3D);
		} else {
		    p3.add(_jbCoupes);
		}
		_jbCoupes.addActionListener(this);
		_jbIsovalues.addActionListener(this);
		_jbGraphiques3D.addActionListener(this);
		
		
		panStat=new JPanel();
		panStat.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("assistants_externes")));
		// _jbDeshomogeneisation is created only when this panel is a TasplaqResultPanel. Other
		// subclasses get only the export button in this group.
		if (this instanceof TasplaqResultPanel)
		{
			_jbDeshomogeneisation=GUIFactory.createButton("label_assistant_deshomogeneisation",Images.ASSISTANT_DESHOMOGENEISATION.getIcon(1f),"detail_label_assistant_deshomogeneisation",new Dimension(200,150));
			_jbDeshomogeneisation.setVerticalTextPosition(SwingConstants.BOTTOM);
			_jbDeshomogeneisation.setHorizontalTextPosition(SwingConstants.CENTER);
			_jbDeshomogeneisation.addActionListener(this);
			panStat.add(_jbDeshomogeneisation);
		}
		
		// The export button has its own listener rather than this panel. It is enabled only when
		// the result manager reports a TSO result file, so it can be clicked only when that file
		// exists.
		JButton b = GUIFactory.createButton("label_exporter_tasseldo",Images.ASSISTANT_GROUPIE.getIcon(1f),"detail_label_exporter_tasseldo",new Dimension(200,150));
		if(variant.getResultManager().resultFileExist(TasplaqResultManager.TSO)) {
			b.setEnabled(true);
		} else {
			b.setEnabled(false);
		}
		b.setVerticalTextPosition(SwingConstants.BOTTOM);
		b.setHorizontalTextPosition(SwingConstants.CENTER);
		b.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Starts at 0, which is JOptionPane.YES_OPTION, so the export goes ahead without a
				// prompt when no Tasseldo module is loaded. When one is loaded, only a Yes answer
				// continues; No gives 1 and closing the dialog gives -1.
				int result=0;
				if(MainFrame.getMainFrame().getProject().isModuleLoaded(Tasseldo.getModule()))
					result=JOptionPane.showConfirmDialog(MainFrame.getMainFrame(),Resource.getLabel("tasseldo_existe_deja"),Resource.getLabel("infos"),JOptionPane.YES_NO_OPTION);
				if (result==0)
				{
					try {
						// An already loaded Tasseldo module has its current variant's result files
						// removed before the module itself is removed and replaced.
						if(MainFrame.getMainFrame().getProject().isModuleLoaded(Tasseldo.getModule())) {
							Tasseldo.getModule().getCurrentVariant().getResultManager().removeResultFiles();
						}
						MainFrame.getMainFrame().getProject().removeModule(Tasseldo.getModule());
						
						// Flag is cleared while the decoder fills the model and restored after,
						// even if decoding throws.
						AbstractModifiable.setUserCurrentlyTheKing(false);
						try {
							// The decoder instance is not kept. The module is added back only if
							// constructing the decoder completes without throwing.
							new TSODecoder(variant.getResultManager().getResultFileInputStream(TasplaqResultManager.TSO),null);
							MainFrame.getMainFrame().getProject().addModule(Tasseldo.getModule());
						} finally {
							AbstractModifiable.setUserCurrentlyTheKing(true);
						}
										
						// Loading runs after the flag is restored. Any exception in the whole
						// sequence skips the later steps and is logged against the main frame.
						MainFrame.getMainFrame().loadModule(Tasseldo.getModule());
					} catch (Exception e1)
					{
						Common.getLogger().error(e1,MainFrame.getMainFrame());
					}
				}
			}
		});
		panStat.add(b);		
		
		// Stacks the header, numeric, graph and assistant groups top to bottom.
		p4=new JPanel();
		p4.setLayout(new BoxLayout(p4,BoxLayout.PAGE_AXIS));
		p4.add(p1);
		p4.add(p2);
		p4.add(p3);
		if (panStat!=null)
			p4.add(panStat);
		return p4;
	}

}
