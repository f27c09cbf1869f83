/*
 * Lets the user lay out calculation points on one of five shapes: a segment, circle, rectangle,
 * disc or general quadrangle. Each shape has its own tab with spinners, a live preview and, for
 * the grids, a total-count label. A single shared OkListener re-checks the selected tab's validity
 * after each tab or spinner change and enables the generate button to match. Once the window
 * closes, getWizardResult asks the selected panel to turn its spinner values into
 * StandardCalculationPoint objects, unless the cancelled flag set by the cancel button or the
 * close box turned the result into an empty DO_NOTHING one. The same panels write and read their
 * values through a WizardDataBank, which backs the export and import buttons.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.LoggedThread;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.StandardCalculationPoint;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.NullTabPreviewPainter;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * getWizardResult and getDataBank read the live spinner state of whichever tab is selected when
 * they are called. They reflect the user's values up to the moment the cancelled flag is raised,
 * and from then on they only return empty results.
 */
public class TasseldoCalculationPointWizard extends Wizard{

	
	/**
	 * Content pane with a BorderLayout: the tab pane sits in the center and the row of buttons in
	 * the south.
	 */
	private JPanel mainPanel;    
	private final JButton okButton, cancelButton, importButton, exportButton;
    /**
     * Stays false until the cancel button or the window's close box sets it, and nothing resets
     * it. Once it is true, both result methods ignore the tabs entirely.
     */
    private boolean cancelled=false;
    /**
     * Tab indexes are fixed by the order of the addTab calls: 0 segment, 1 circle, 2 rectangle, 3
     * disc, 4 quadrangle. The rectangle and quadrangle repaint threads compare the selected index
     * with 2 and 4, so reordering the tabs means changing those numbers too.
     */
    private final JTabbedPane tabbedPane;
    /**
     * One instance is shared by the tab pane and by the spinners of all five panels, so any edit
     * anywhere re-evaluates only the currently selected tab.
     */
    private final OkListener okListener;

	
	/**
	 * -1 means "no group", which leaves the group suffix out of the window title.
	 */
	public TasseldoCalculationPointWizard() {
		this(-1);
    }
	
	public TasseldoCalculationPointWizard(int sorGroupIndex) {
        // A non-negative index appends " - ", the group label and the index plus one, so index 0
        // shows as group 1. Any value below 0 gives the bare title.
        super(Resource.getLabel("assistant_points_calcul_tasseldo") + (sorGroupIndex>-1?" - " + Resource.getLabel("modification_groupe") + (sorGroupIndex+1):""));
		setSize(600,600);
        setLocationRelativeTo(MainFrame.getMainFrame());
	    mainPanel = new JPanel(new BorderLayout(5,5));
	    setContentPane(mainPanel);

	    // This has to be assigned before the panels are built below, because each panel
	    // constructor calls getOkListener and registers the result on its spinners; doing it later
	    // would register null.
	    okListener = new OkListener();
	    tabbedPane=new JTabbedPane();
	    tabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
	    // The first addTab makes index 0 selected, which is the state the first update call below
	    // sees.
	    tabbedPane.addTab(Resource.getLabel("segment"), new SegmentCalculationPointPanel());
	    tabbedPane.addTab(Resource.getLabel("cercle"), new CircleCalculationPointPanel());
	    tabbedPane.addTab(Resource.getLabel("rectangle"), new RectangleCalculationPointPanel());
	    tabbedPane.addTab(Resource.getLabel("disque"), new DiscCalculationPointPanel());
	    tabbedPane.addTab(Resource.getLabel("quadrilatere"), new QuadrangleCalculationPointPanel());
	    // A tab switch re-runs the validity check against the newly selected panel's own values,
	    // since each tab keeps separate spinners.
	    tabbedPane.addChangeListener(getOkListener());
	    mainPanel.add(tabbedPane, BorderLayout.CENTER);
	    
	    //	 Validation ou annulation
	    JPanel validationPanel=new JPanel(new FlowLayout(FlowLayout.CENTER));
	   	mainPanel.add(validationPanel, BorderLayout.SOUTH);
	    okButton=new JButton(Resource.getLabel("generer"));
	    okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
	    // The first update runs here, right after okButton exists, because setOkButtonEnabled
	    // dereferences it. With the segment tab's defaults, A and B are both at the origin, so
	    // isValidForImport is false and the button starts disabled.
	    okListener.update();	    
	    okButton.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		// Generating only closes the window and leaves cancelled false. The caller then
	    		// gets the points from getWizardResult, which builds them from the tab that was
	    		// selected at closing time.
	    		dispose();
	    	}
	    });
	    validationPanel.add(okButton);	    			     	   
		cancelButton=new JButton(Resource.getLabel("btn_annuler"));
		cancelButton.setFont(cancelButton.getFont().deriveFont(Font.BOLD));
	    cancelButton.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		// The flag is set before dispose so that any code reading the result once the
	    		// window is gone already sees a cancelled wizard.
	    		cancelled=true;
	    		dispose();
	    	}
	    });
	    validationPanel.add(cancelButton);    
	    validationPanel.add(Box.createHorizontalStrut(40));
	    validationPanel.add(new JLabel("-"));
	    validationPanel.add(Box.createHorizontalStrut(40));
	    exportButton=new JButton(Resource.getLabel("exporter_wizard"));
	    exportButton.setToolTipText(Resource.getLabel("tip_exporter_assistant"));
		exportButton.setFont(exportButton.getFont().deriveFont(9f));
	    exportButton.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		// cancelled is still false while the window is open, so getDataBank returns the
	    		// selected tab's full values here rather than an empty bank.
	    		getDataBank().copyToClipboard();
	    		// The confirmation text is set and reset from a separate thread that sleeps one
	    		// second in between, so the event thread is not blocked while the "ok !" suffix is
	    		// shown.
	    		new Thread(){
	    			public void run(){
	    				exportButton.setText(Resource.getLabel("exporter_wizard") + " ok !");
	    				try{sleep(1000);}catch(InterruptedException ex){}
	    				exportButton.setText(Resource.getLabel("exporter_wizard"));
	    			}
	    		} .start();
	    	}
	    });
	    validationPanel.add(exportButton);
	    importButton=new JButton(Resource.getLabel("importer_wizard"));
	    importButton.setToolTipText(Resource.getLabel("tip_importer_assistant"));
		importButton.setFont(importButton.getFont().deriveFont(9f));
	    importButton.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		try{
	    			// On success the bank's tab is selected and its spinners are overwritten, and
	    			// only then is the short "ok !" feedback shown. An IOException from building
	    			// the bank and an InvalidDataBankException from restoring it both end in the
	    			// same message dialog, and neither shows the feedback.
	    			restoreFromDataBank(new DefaultWizardDataBank(true));
	    			new Thread(){
	    				public void run(){
	    					importButton.setText(Resource.getLabel("importer_wizard") + " ok !");
	    					try{sleep(1000);}catch(InterruptedException ex){}
	    					importButton.setText(Resource.getLabel("importer_wizard"));
	    				}
	    			} .start();
	    		}catch(IOException ex){
	    			JOptionPane.showMessageDialog(TasseldoCalculationPointWizard.this, Resource.getLabel("impossible_importer_assistant"));
	    		}catch(WizardDataBank.InvalidDataBankException ex){
	    			JOptionPane.showMessageDialog(TasseldoCalculationPointWizard.this, Resource.getLabel("impossible_importer_assistant"));
	    		}
	    	}
	    });
	    validationPanel.add(importButton);
	    // The default close action is turned off so that the listener below handles the close box,
	    // making a close count as a cancel exactly like the cancel button.
	    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	    addWindowListener(new WindowAdapter(){
	    	public void windowClosing(WindowEvent e){
	    		cancelled=true;
	    		dispose();
	    	}
	    });
	    setResizable(false);
	}

	/**
	 * When not cancelled and a tab is selected, the selected panel generates its points and the
	 * result is tagged SAVE together with a matching data bank. Otherwise the result is an empty
	 * array tagged DO_NOTHING with a fresh, empty bank. The shape's validity is not checked here;
	 * it is only enforced through the generate button's enabled state.
	 */
	public WizardResult getWizardResult(){
        if(!cancelled && tabbedPane.getSelectedIndex()!=-1){
            // The bank is built by getDataBank under the same condition, so it always describes
            // the same tab whose points are returned.
            return new WizardResult(((CalculationPointPanel)tabbedPane.getSelectedComponent()).generateCalculationPoints(), WizardResult.CalculationPointsImportType.SAVE, getDataBank());
        }
        else
        	return new WizardResult(new CalculationPoint[0], WizardResult.CalculationPointsImportType.DO_NOTHING, new DefaultWizardDataBank());
	}
	
	/**
	 * Each call builds a new bank containing "wizardType" set to "calculationPoint", "currentTab"
	 * set to the panel's save name, and then the panel's own keys. For the circle tab this gives
	 * currentTab "circle" plus aXSpinner, aYSpinner, aZSpinner, radiusSpinner and nSpinner. A
	 * cancelled wizard returns an empty bank instead.
	 */
	public WizardDataBank getDataBank(){
		if(!cancelled && tabbedPane.getSelectedIndex()!=-1){
			WizardDataBank result = new DefaultWizardDataBank();
			result.addValue("wizardType", "calculationPoint");
			result.addValue("currentTab", ((CalculationPointPanel)tabbedPane.getSelectedComponent()).getSaveName());
            ((CalculationPointPanel)tabbedPane.getSelectedComponent()).saveIntoDataBank(result);
			return result;
		}else
			return new DefaultWizardDataBank();
	}
	
	public void restoreFromDataBank(WizardDataBank dataBank) throws WizardDataBank.InvalidDataBankException{
		try{
			// The type is checked first, so a bank from another kind of wizard is rejected before
			// any tab or spinner is touched. Its type string goes into the exception message.
			if(!dataBank.getStringValue("wizardType").equals("calculationPoint"))
				throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied (" + dataBank.getStringValue("wizardType") + ")");
			// A linear search matches each tab's save name against "currentTab". For example,
			// "disc" stops the loop at index 3 and selects that tab.
			int tabIndex=0;
			boolean found=false;
			while(tabIndex<tabbedPane.getTabCount()){
				if(((CalculationPointPanel)tabbedPane.getComponentAt(tabIndex)).getSaveName().equals(dataBank.getStringValue("currentTab"))){
					// Selecting the tab fires the tab pane's change listeners, so the generate
					// button is first re-evaluated against the target tab's old values, then again
					// as each restored spinner changes.
					tabbedPane.setSelectedIndex(tabIndex);
					found=true;
					break;
				}
				tabIndex++;
			}
			// When no save name matches, the selection is left as it was, no spinner has been
			// changed, and the unknown name is reported in the exception.
			if(!found)
				throw new WizardDataBank.InvalidDataBankException("Unknown tab (" + dataBank.getStringValue("currentTab") + ")");
			((CalculationPointPanel)tabbedPane.getSelectedComponent()).restoreFromDataBank(dataBank);
		}catch(Exception e){
			// Callers only ever see one exception type: an InvalidDataBankException passes through
			// unchanged, and any other exception, including runtime ones, is wrapped with its text
			// in the message.
			if(e instanceof WizardDataBank.InvalidDataBankException)
				throw (WizardDataBank.InvalidDataBankException)e;
			throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied (" + e + ")");
		}
	}
	
	private OkListener getOkListener(){
		return okListener;
	}

	/**
	 * This is the only place the button state changes; OkListener.update is the only caller.
	 */
	private void setOkButtonEnabled(boolean enabled){
		okButton.setEnabled(enabled);
	}
	
	/**
	 * All three listener methods just call update, so the listener can be attached to any Swing
	 * source. In this file it is only ever registered as a ChangeListener.
	 */
	private class OkListener implements ChangeListener,ActionListener,ItemListener{

		public void stateChanged(ChangeEvent e) {
			update();
		}

		public void actionPerformed(ActionEvent e) {
			update();
		}

		public void itemStateChanged(ItemEvent e) {
			update();
		}

		/**
		 * The button is enabled only when a tab is selected and that panel reports it is valid;
		 * with no selection it is disabled.
		 */
		private void update(){
			if(tabbedPane.getSelectedIndex()>-1)
				setOkButtonEnabled(((CalculationPointPanel)tabbedPane.getSelectedComponent()).isValidForImport());
			else
				setOkButtonEnabled(false);
		}
	}
	
	/**
	 * Immutable holder returned by getWizardResult. The getters hand back the stored array and
	 * bank directly, without copying them.
	 */
	public static class WizardResult{
		
		/**
		 * SAVE accompanies generated points, while DO_NOTHING accompanies the empty array produced
		 * for a cancelled wizard or when no tab is selected.
		 */
		public static enum CalculationPointsImportType{
			DO_NOTHING, SAVE;
		}
		
		private final CalculationPoint calculationPoints[];
		private final CalculationPointsImportType calculationPointsImportType;
		private final WizardDataBank dataBank;
		
		protected WizardResult(CalculationPoint calculationPoints[],
							   CalculationPointsImportType calculationPointsImportType,
							   WizardDataBank dataBank){
			this.calculationPoints=calculationPoints;
			this.calculationPointsImportType=calculationPointsImportType;
			this.dataBank=dataBank;
		}
		
		public CalculationPoint[] getCalculationPoints(){
			return calculationPoints;
		}
		
		public CalculationPointsImportType getCalculationPointsImportType(){
			return calculationPointsImportType;
		}
		
		public WizardDataBank getDataBank(){
			return dataBank;
		}
	}
	
	/**
	 * Base for the five tabs. It builds a fixed 200-pixel left column with the geometry grid in
	 * the center and the mesh grid at the bottom, and puts the preview on the right. Subclasses
	 * add their label/spinner pairs to geometryPanel and meshPanel, pad them with glue, and
	 * implement the six abstract methods, which the wizard calls on the selected tab.
	 */
	private abstract class CalculationPointPanel extends JPanel{
		
		protected final JComponent previewComponent;
		protected final JPanel geometryPanel;
		protected final JPanel meshPanel;
		
		private CalculationPointPanel(){
			super(new BorderLayout());
			JPanel leftPanel=new JPanel(new BorderLayout());
			leftPanel.setMinimumSize(new Dimension(200, 500));
			leftPanel.setPreferredSize(new Dimension(200, 500));
			// The grid has two columns, label then spinner, and as many rows as components are
			// added, with a 10-pixel vertical gap between rows.
			geometryPanel=new JPanel(new GridLayout(0,2,0,10));
			geometryPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("geometrie")));
			meshPanel=new JPanel(new GridLayout(0,2,0,10));
			meshPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("maillage")));
			leftPanel.add(geometryPanel, BorderLayout.CENTER);
			leftPanel.add(meshPanel, BorderLayout.SOUTH);
			// The anonymous preview fills its whole area with white before each call to
			// paintPreview, so every shape draws on a blank canvas. This component's size, not the
			// tab's, drives the zoom in the circle, rectangle, disc and quadrangle previews.
			previewComponent=new JComponent(){
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					Graphics2D d=(Graphics2D)g;
					d.setColor(Color.WHITE);
					d.fillRect(0,0,getWidth(),getHeight());
					paintPreview(d);
				}
			};					
			JPanel rightPanel=new JPanel(new GridLayout(1,1));
			rightPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("apercu")));
			rightPanel.add(previewComponent);
			add(leftPanel, BorderLayout.WEST);
			add(rightPanel, BorderLayout.CENTER);
		}
		
		protected abstract void paintPreview(Graphics2D d);
		/**
		 * Each call returns a new array built from the current spinner values; the wizard calls
		 * this only for the selected tab.
		 */
		protected abstract CalculationPoint[] generateCalculationPoints();
		protected abstract boolean isValidForImport();
		/**
		 * The save name is stored as "currentTab" and is the key restoreFromDataBank uses to find
		 * the tab, so each panel's name must differ from the others.
		 */
		protected abstract String getSaveName();
		protected abstract void saveIntoDataBank(WizardDataBank dataBank);
		/**
		 * The keys read here must mirror those written by saveIntoDataBank. Several panels reuse
		 * the same key names, which is harmless because a bank only ever holds one tab's values.
		 */
		protected abstract void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException;
	}

	//*****************************************************************************
	//*****************************************************************************
	//                       Segment
	//*****************************************************************************
	//*****************************************************************************
	private class SegmentCalculationPointPanel extends CalculationPointPanel{
		/**
		 * Endpoints A and B each have three coordinates in the range -1000 to 1000 with a 0.5
		 * step. n, the number of points including both ends, runs from 2 to 1000 with a default of
		 * 10.
		 */
		private final JSpinner aXSpinner,aYSpinner,aZSpinner,bXSpinner,bYSpinner,bZSpinner,nSpinner;

		private SegmentCalculationPointPanel(){
			super();
			JPanel pa=new JPanel(new GridLayout(0,2,0,10));
			pa.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("geometrie_1")));
			JPanel pb=new JPanel(new GridLayout(0,2,0,10));
			pb.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("geometrie_2")));
			// The inherited two-column grid is replaced by two rows, one titled sub-panel per
			// endpoint, each with its own label/spinner grid.
			geometryPanel.setLayout(new GridLayout(2,1));
			geometryPanel.add(pa);
			geometryPanel.add(pb);
			JLabel aXLabel=new JLabel(Resource.getLabel("xa"));
			JLabel aYLabel=new JLabel(Resource.getLabel("ya"));
			JLabel aZLabel=new JLabel(Resource.getLabel("za"));
			aXSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			aYSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			aZSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			aXSpinner.addChangeListener(getOkListener());
			aYSpinner.addChangeListener(getOkListener());
			aZSpinner.addChangeListener(getOkListener());
			pa.add(aXLabel);
			pa.add(aXSpinner);
			pa.add(aYLabel);
			pa.add(aYSpinner);
			pa.add(aZLabel);
			pa.add(aZSpinner);
			bXSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			bYSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			bZSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);				
			// The minimum of 2 keeps n - 1 at least 1, so the spacing division in
			// generateCalculationPoints never divides by zero.
			nSpinner=GUIFactory.createSpinnerNum(10, 2, 1000, 1, 10);
			bXSpinner.addChangeListener(getOkListener());
			bYSpinner.addChangeListener(getOkListener());			
			bZSpinner.addChangeListener(getOkListener());
			nSpinner.addChangeListener(getOkListener());
			// The schematic preview changes with n alone; repainting on the B spinners as well
			// simply redraws the same picture.
			ChangeListener repaintListener=new ChangeListener(){
				public void stateChanged(ChangeEvent event) {
					previewComponent.repaint();
				}						
			};
			bXSpinner.addChangeListener(repaintListener);
			bYSpinner.addChangeListener(repaintListener);
			bZSpinner.addChangeListener(repaintListener);			
			nSpinner.addChangeListener(repaintListener);	
			JLabel bXLabel=new JLabel(Resource.getLabel("xb"));
			JLabel bYLabel=new JLabel(Resource.getLabel("yb"));
			JLabel bZLabel=new JLabel(Resource.getLabel("zb"));
			JLabel nLabel=new JLabel(Resource.getLabel("n_points"));
			pb.add(bXLabel);
			pb.add(bXSpinner);
			pb.add(bYLabel);
			pb.add(bYSpinner);
			pb.add(bZLabel);
			pb.add(bZSpinner);
			meshPanel.add(nLabel);
			meshPanel.add(nSpinner);
			// Each endpoint grid gets six glue cells after its six label/spinner cells, making six
			// rows, so the three fields fill the top half instead of stretching over the whole
			// height.
			for(int i=0;i<6;i++){
				pa.add(Box.createGlue());
				pb.add(Box.createGlue());
			}
		}
		
		protected String getSaveName(){
			return "segment";
		}
		
		/**
		 * The casts assume the coordinate spinners hold Double and the count spinner holds
		 * Integer, matching the 0.0 and 10 defaults they were created with.
		 */
		protected void saveIntoDataBank(WizardDataBank dataBank){
			dataBank.addValue("aXSpinner", ((Double)aXSpinner.getValue()).doubleValue());
			dataBank.addValue("aYSpinner", ((Double)aYSpinner.getValue()).doubleValue());
			dataBank.addValue("aZSpinner", ((Double)aZSpinner.getValue()).doubleValue());
			dataBank.addValue("bXSpinner", ((Double)bXSpinner.getValue()).doubleValue());
			dataBank.addValue("bYSpinner", ((Double)bYSpinner.getValue()).doubleValue());
			dataBank.addValue("bZSpinner", ((Double)bZSpinner.getValue()).doubleValue());
			dataBank.addValue("nSpinner", ((Integer)nSpinner.getValue()).intValue());
		}
		
		protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException{
			aXSpinner.setValue(dataBank.getDoubleValue("aXSpinner"));
			aYSpinner.setValue(dataBank.getDoubleValue("aYSpinner"));
			aZSpinner.setValue(dataBank.getDoubleValue("aZSpinner"));
			bXSpinner.setValue(dataBank.getDoubleValue("bXSpinner"));
			bYSpinner.setValue(dataBank.getDoubleValue("bYSpinner"));
			bZSpinner.setValue(dataBank.getDoubleValue("bZSpinner"));
			nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
		}
		
		/**
		 * Produces n points evenly spaced from A to B, both endpoints included, using t = i / (n -
		 * 1). With A = (0,0,0), B = (10,0,0) and n = 3, t takes the values 0, 0.5 and 1, giving x
		 * = 0, 5 and 10.
		 */
		protected CalculationPoint[] generateCalculationPoints(){
			double aX=(Double)(aXSpinner.getValue());
			double aY=(Double)(aYSpinner.getValue());
			double aZ=(Double)(aZSpinner.getValue());
			double bX=(Double)(bXSpinner.getValue());
			double bY=(Double)(bYSpinner.getValue());
			double bZ=(Double)(bZSpinner.getValue());
			int n=(Integer)(nSpinner.getValue());
			// The array length is exactly n, and every slot is filled by the loop.
			CalculationPoint result[]=new CalculationPoint[n];
			for(int i=0;i<n;i++){
				double t=(double)i/(double)(n-1);
				result[i]=new StandardCalculationPoint();
				result[i].setCoordinates(aX*(1-t)+bX*t,
										 aY*(1-t)+bY*t,										  								  
										 aZ*(1-t)+bZ*t);
			}
			return result;
		}
		
		/**
		 * Draws a fixed schematic, not a scaled drawing: A sits at 10% of the width and height and
		 * B at 60% of the width and 80% of the height, whatever the coordinate values. Only the
		 * number of interior points follows the spinners. Any exception while painting is
		 * swallowed, leaving whatever was drawn so far.
		 */
		protected void paintPreview(Graphics2D d){
			try{
				Point2D pa=new Point2D.Double(getWidth()/10.0,getHeight()/10.0);				
				Point2D pb=new Point2D.Double(getWidth()*0.6,getHeight()*0.8);
				d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);				
				d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
				// A thin gray line dashed 5 pixels on, 5 off marks the segment path.
				d.setStroke(new BasicStroke(1,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND,1.0f,new float[]{5.0f,5.0f},0f));
				d.setColor(Color.GRAY);
				d.draw(new Line2D.Double(pa,pb));
				d.setStroke(new BasicStroke());
				d.setColor(Color.BLACK);
				int n=(Integer)(nSpinner.getValue());
				// Only the interior points get black crosses here; the endpoints are drawn
				// afterwards in red. With n = 2 the loop does not run, and with n = 4 two crosses
				// appear, at t = 1/3 and t = 2/3.
				for(int i=1;i<n-1;i++){
					double t=(double)i/(double)(n-1);
					Point2D currentPoint=new Point2D.Double(pa.getX()*(1-t)+pb.getX()*t,
							                                pa.getY()*(1-t)+pb.getY()*t);
					d.draw(new Line2D.Double(currentPoint.getX()-5.0, currentPoint.getY(), currentPoint.getX()+5.0, currentPoint.getY()));
					d.draw(new Line2D.Double(currentPoint.getX(), currentPoint.getY()-5.0, currentPoint.getX(), currentPoint.getY()+5.0));
				}
				d.setColor(Color.RED);
				d.drawString("A", (float)pa.getX()+5f, (float)pa.getY()-5f);
				d.drawString("B", (float)pb.getX()+5f, (float)pb.getY()-5f);				
				// The endpoint crosses use a 2-pixel stroke and extend 5 pixels each way, so A and
				// B stand out from the interior points.
				d.setStroke(new BasicStroke(2f));			
				d.draw(new Line2D.Double(pa.getX()-5.0, pa.getY(), pa.getX()+5.0, pa.getY()));
				d.draw(new Line2D.Double(pa.getX(), pa.getY()-5.0, pa.getX(), pa.getY()+5.0));
				d.draw(new Line2D.Double(pb.getX()-5.0, pb.getY(), pb.getX()+5.0, pb.getY()));
				d.draw(new Line2D.Double(pb.getX(), pb.getY()-5.0, pb.getX(), pb.getY()+5.0));
			}catch(Exception e){}
		}
	
		/**
		 * The segment is rejected only when A and B coincide exactly on all three coordinates; the
		 * doubles are compared with ==, so any difference, however small, counts as a valid
		 * segment.
		 */
		protected boolean isValidForImport(){
			double aX=(Double)(aXSpinner.getValue());
			double aY=(Double)(aYSpinner.getValue());
			double aZ=(Double)(aZSpinner.getValue());
			double bX=(Double)(bXSpinner.getValue());
			double bY=(Double)(bYSpinner.getValue());
			double bZ=(Double)(bZSpinner.getValue());
			return (!((aX==bX)&&(aY==bY)&&(aZ==bZ)));
		}
	}
	//*****************************************************************************
	//*****************************************************************************
	//                       Cercle
	//*****************************************************************************
	//*****************************************************************************
	private class CircleCalculationPointPanel extends CalculationPointPanel{
		/**
		 * A is the center, the radius runs from 0 to 1000, and n is the number of points around
		 * the circle, from 2 to 1000 with a default of 10.
		 */
		private final JSpinner aXSpinner,aYSpinner,aZSpinner,radiusSpinner,nSpinner;
		
		private CircleCalculationPointPanel(){
			super();
			JLabel aXLabel=new JLabel(Resource.getLabel("xa"));
			JLabel aYLabel=new JLabel(Resource.getLabel("ya"));
			JLabel aZLabel=new JLabel(Resource.getLabel("za"));
			aXSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			aYSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			aZSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			aXSpinner.addChangeListener(getOkListener());
			aYSpinner.addChangeListener(getOkListener());
			aZSpinner.addChangeListener(getOkListener());
			geometryPanel.add(aXLabel);
			geometryPanel.add(aXSpinner);
			geometryPanel.add(aYLabel);
			geometryPanel.add(aYSpinner);
			geometryPanel.add(aZLabel);
			geometryPanel.add(aZSpinner);
			// The radius starts at 0.0, so this tab is invalid until the user enters a positive
			// radius.
			radiusSpinner=GUIFactory.createSpinnerNum(0.0, 0, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			nSpinner=GUIFactory.createSpinnerNum(10, 2, 1000, 1, 10);
			radiusSpinner.addChangeListener(getOkListener());
			nSpinner.addChangeListener(getOkListener());
			// The preview is always centered on A regardless of its coordinates, so only the
			// radius and n trigger a repaint.
			ChangeListener repaintListener=new ChangeListener(){
				public void stateChanged(ChangeEvent event) {
					previewComponent.repaint();
				}						
			};
			radiusSpinner.addChangeListener(repaintListener);
			nSpinner.addChangeListener(repaintListener);	
			JLabel radiusLabel=new JLabel(Resource.getLabel("rayon"));
			JLabel nLabel=new JLabel(Resource.getLabel("n_points"));
			geometryPanel.add(radiusLabel);
			geometryPanel.add(radiusSpinner);
			meshPanel.add(nLabel);
			meshPanel.add(nSpinner);			
			// Eighteen glue cells add nine empty rows beneath the four field rows, pushing the
			// fields to the top of the grid.
			for(int i=0;i<18;i++)
				geometryPanel.add(Box.createGlue());
		}

		protected String getSaveName(){
			return "circle";
		}

		protected void saveIntoDataBank(WizardDataBank dataBank){
			dataBank.addValue("aXSpinner", ((Double)aXSpinner.getValue()).doubleValue());
			dataBank.addValue("aYSpinner", ((Double)aYSpinner.getValue()).doubleValue());
			dataBank.addValue("aZSpinner", ((Double)aZSpinner.getValue()).doubleValue());
			dataBank.addValue("radiusSpinner", ((Double)radiusSpinner.getValue()).doubleValue());
			dataBank.addValue("nSpinner", ((Integer)nSpinner.getValue()).intValue());
		}
		
		protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException{
			aXSpinner.setValue(dataBank.getDoubleValue("aXSpinner"));
			aYSpinner.setValue(dataBank.getDoubleValue("aYSpinner"));
			aZSpinner.setValue(dataBank.getDoubleValue("aZSpinner"));
			radiusSpinner.setValue(dataBank.getDoubleValue("radiusSpinner"));
			nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
		}
		
		/**
		 * Places n points at equal angles 2πi/n around A in the plane z = aZ, starting on the +X
		 * side. The last angle stays below 2π, so no point repeats the first. For center (1,1),
		 * radius 2 and n = 4 the points are (3,1), (1,3), (-1,1) and (1,-1).
		 */
		protected CalculationPoint[] generateCalculationPoints(){
			double radius=(Double)(radiusSpinner.getValue());
			double aX=(Double)(aXSpinner.getValue());
			double aY=(Double)(aYSpinner.getValue());
			double aZ=(Double)(aZSpinner.getValue());
			int n=(Integer)(nSpinner.getValue());
			CalculationPoint result[]=new CalculationPoint[n];
			for(int i=0;i<n;i++){
				result[i]=new StandardCalculationPoint();
				double theta=(double)i/(double)n*Math.PI*2.0;
				result[i].setCoordinates(aX+radius*Math.cos(theta),
                                         aY+radius*Math.sin(theta),
                                         aZ);
			}
			return result;
		}

		protected void paintPreview(Graphics2D d) {
			try{
				double radius=(Double)(radiusSpinner.getValue());
				// A zero radius is replaced by 1 only for sizing the view, which avoids dividing
				// by zero in the zoom; the outline and points are still skipped below.
				if(!(radius>0.0))
					radius=1.0;
				// The zoom makes the diameter fill 90% of the preview width. For a width of 180
				// and radius 2, zoom = 180 / 2 / 2 × 0.9 = 40.5, and the diameter 4 × 40.5 = 162
				// pixels is 90% of 180.
				double zoom=previewComponent.getWidth()/radius/2.0*0.9;
				d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);				
				d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
				// The origin moves to the center of the preview, and A is drawn there; point
				// positions are then relative to A, so A's own coordinates never move the picture.
				d.translate(previewComponent.getWidth()/2.0, previewComponent.getHeight()/2.0);
				d.scale(zoom, zoom);
                PaintInfo paintInfo = PaintInfoBuilder.builder(zoom).setViewType(ViewType.GLOBAL_FRONT_REAL_VIEW).setXYRatio(1.0).setTransparencyLevel(1.0d).setLocalTransformSpecification(LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION).build();
				d.setStroke(new AdaptiveStroke(1.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND,1.0f,new float[]{0.5f,0.5f},0f,paintInfo));
				d.setColor(Color.GRAY);
				// The outline tests the spinner value itself, not the substituted 1, so nothing is
				// outlined while the radius is 0.
				if((Double)(radiusSpinner.getValue())>0.0)
					d.draw(new Ellipse2D.Double(-radius, -radius, 2.0*radius, 2.0*radius));
				d.setStroke(new AdaptiveStroke(paintInfo));
				// Gray guide lines through A are drawn in model units scaled by the zoom.
				d.draw(new Line2D.Double(-2.0*radius*zoom, 0.0, 2.0*radius*zoom, 0.0));
				d.draw(new Line2D.Double(0.0, -2.0*radius*zoom, 0.0, 2.0*radius*zoom));
				d.setColor(Color.BLACK);
				int n=(Integer)(nSpinner.getValue());
				// Points are drawn only for a positive radius, matching the validity rule.
				if((Double)(radiusSpinner.getValue())>0.0){
					for(int i=0;i<n;i++){
						double theta=(double)i/(double)n*Math.PI*2.0;
						Point2D currentPoint=new Point2D.Double(radius*Math.cos(theta),
                                                                radius*Math.sin(theta));
						// Dividing by zoom in model space makes each cross arm 5 pixels long once
						// the scale is applied, whatever the radius.
						d.draw(new Line2D.Double(currentPoint.getX()-5.0/zoom, currentPoint.getY(), currentPoint.getX()+5.0/zoom, currentPoint.getY()));
						d.draw(new Line2D.Double(currentPoint.getX(), currentPoint.getY()-5.0/zoom, currentPoint.getX(), currentPoint.getY()+5.0/zoom));
					}			
				}
	            //dessin des axes.
	            d.scale(1.0/zoom, 1.0/zoom);
	            // The zoom has just been undone, so the axis arrows are drawn in plain pixels:
	            // 30-pixel shafts with 7-pixel heads. The Y arrow points up the screen toward
	            // negative y.
	            d.setStroke(new BasicStroke(2.0f));
	            d.setFont(d.getFont().deriveFont(Font.BOLD));
	            d.setColor(Color.BLACK);
	            d.draw(new Line2D.Double(0.0, 0.0, 30.0, 0.0));
	            d.draw(new Line2D.Double(30.0, 0.0, 23.0, 7.0));
	            d.draw(new Line2D.Double(30.0, 0.0, 23.0, -7.0));
	            d.draw(new Line2D.Double(0.0, 0.0, 0.0, -30.0));
	            d.draw(new Line2D.Double(0.0, -30.0, 7.0, -23.0));
	            d.draw(new Line2D.Double(0.0, -30.0, -7.0, -23.0));
	            d.drawString("O'",-15.0f,15.0f);
	            d.drawString("X",30.0f,15.0f);
	            d.drawString("Y",-15.0f,-30.0f);
	            // The center A is marked with a red 5-pixel cross and its letter, on top of the
	            // axes.
	            d.setColor(Color.RED);
	            d.draw(new Line2D.Double(-5.0, 0.0, 5.0, 0.0));
				d.draw(new Line2D.Double(0.0, -5.0, 0.0, 5.0));
				d.drawString("A", 5f, -5f);
				// Together with the earlier 1/zoom scale, this undoes the translation, returning
				// the transform to what the method received.
				d.translate(-previewComponent.getWidth()/2.0, -previewComponent.getHeight()/2.0);
			}catch(Exception e){Common.getLogger().error(e, TasseldoCalculationPointWizard.this);}
		}		
		
		/**
		 * Only a strictly positive radius enables generation.
		 */
		protected boolean isValidForImport(){
			return (Double)(radiusSpinner.getValue())>0.0;
		}
	}
	
	//*****************************************************************************
	//*****************************************************************************
	//                       Rectangle
	//*****************************************************************************
	//*****************************************************************************
	private class RectangleCalculationPointPanel extends CalculationPointPanel{
		/**
		 * A is a corner with three coordinates, lX and lY are the side lengths along X and Y, and
		 * nX and nY are the point counts along each side.
		 */
		private final JSpinner aXSpinner,aYSpinner,aZSpinner,lXSpinner,lYSpinner,nXSpinner,nYSpinner;

		private RectangleCalculationPointPanel(){
			super();
			JLabel aXLabel=new JLabel(Resource.getLabel("xa"));
			JLabel aYLabel=new JLabel(Resource.getLabel("ya"));
			JLabel aZLabel=new JLabel(Resource.getLabel("za"));
			aXSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			aYSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			aZSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			aXSpinner.addChangeListener(getOkListener());
			aYSpinner.addChangeListener(getOkListener());
			aZSpinner.addChangeListener(getOkListener());
			geometryPanel.add(aXLabel);
			geometryPanel.add(aXSpinner);
			geometryPanel.add(aYLabel);
			geometryPanel.add(aYSpinner);
			geometryPanel.add(aZLabel);
			geometryPanel.add(aZSpinner);			
			// Both lengths start at 0 and cannot go negative, so the tab starts invalid. The
			// counts start at 7 with a minimum of 2, so the spacing divisions by nX - 1 and nY - 1
			// stay non-zero.
			lXSpinner=GUIFactory.createSpinnerNum(0.0, 0, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			lYSpinner=GUIFactory.createSpinnerNum(0.0, 0, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			nXSpinner=GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
			nYSpinner=GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
			lXSpinner.addChangeListener(getOkListener());
			lYSpinner.addChangeListener(getOkListener());
			nXSpinner.addChangeListener(getOkListener());		
			nYSpinner.addChangeListener(getOkListener());	
			// Besides the preview, this also repaints the two side panels, which hold the
			// total-count label whose text is recomputed from the spinners each time it is asked
			// for.
			ChangeListener repaintListener=new ChangeListener(){
				public void stateChanged(ChangeEvent event) {
					previewComponent.repaint();
					geometryPanel.repaint();
					meshPanel.repaint();
				}						
			};
			aXSpinner.addChangeListener(repaintListener);
			aYSpinner.addChangeListener(repaintListener);
			aZSpinner.addChangeListener(repaintListener);
			lXSpinner.addChangeListener(repaintListener);
			lYSpinner.addChangeListener(repaintListener);			
			nXSpinner.addChangeListener(repaintListener);	
			nYSpinner.addChangeListener(repaintListener);	
			JLabel lXLabel=new JLabel(Resource.getLabel("longueur_rect"));
			JLabel lYLabel=new JLabel(Resource.getLabel("largeur_rect"));
			JLabel nXLabel=new JLabel(Resource.getLabel("n_rect"));
			JLabel nYLabel=new JLabel(Resource.getLabel("m_rect"));
			JLabel nMeshLabel=new JLabel(Resource.getLabel("nb_points_total"));
			geometryPanel.add(lXLabel);
			geometryPanel.add(lXSpinner);
			geometryPanel.add(lYLabel);
			geometryPanel.add(lYSpinner);
			meshPanel.add(nXLabel);
			meshPanel.add(nXSpinner);
			meshPanel.add(nYLabel);
			meshPanel.add(nYSpinner);			
			meshPanel.add(nMeshLabel);
			// The label's text is computed on demand as nX × nY; the defaults of 7 and 7 give 49.
			meshPanel.add(new GUIFactory.PJLabel(new ReadOnlyLabelModel(){
				public String getText(){
					int nX=(Integer)(nXSpinner.getValue());
					int nY=(Integer)(nYSpinner.getValue());
					return "" + nY*nX;
				}
			}));	
			// Twelve glue cells add six padding rows below the five geometry rows.
			for(int i=0;i<12;i++)
				geometryPanel.add(Box.createGlue());
			//Repaint timer
			Thread repaintThread=new LoggedThread((Window)null){
				public void run2(){
					try{
						boolean visible=false;
						while(true){
							sleep(200);
							// The loop keeps polling until the wizard has been seen visible once,
							// then exits the first time it finds the wizard hidden. A wizard that
							// has not been shown yet therefore does not stop the thread.
							if(TasseldoCalculationPointWizard.this.isVisible()){
								visible=true;
								// Index 2 is this tab's position in the tab order set in the
								// wizard constructor.
								if(tabbedPane.getSelectedIndex()==2)
									previewComponent.repaint();
							}else{
								if(visible)
									break;
							}
						}
					}catch(InterruptedException e){}
				}
			};
			repaintThread.start();
		}
		
		protected String getSaveName(){
			return "rectangle";
		}
		
		protected void saveIntoDataBank(WizardDataBank dataBank){
			dataBank.addValue("aXSpinner", ((Double)aXSpinner.getValue()).doubleValue());
			dataBank.addValue("aYSpinner", ((Double)aYSpinner.getValue()).doubleValue());
			dataBank.addValue("aZSpinner", ((Double)aZSpinner.getValue()).doubleValue());
			dataBank.addValue("lXSpinner", ((Double)lXSpinner.getValue()).doubleValue());
			dataBank.addValue("lYSpinner", ((Double)lYSpinner.getValue()).doubleValue());
			dataBank.addValue("nXSpinner", ((Integer)nXSpinner.getValue()).intValue());
			dataBank.addValue("nYSpinner", ((Integer)nYSpinner.getValue()).intValue());
		}
		
		protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException{
			aXSpinner.setValue(dataBank.getDoubleValue("aXSpinner"));
			aYSpinner.setValue(dataBank.getDoubleValue("aYSpinner"));
			aZSpinner.setValue(dataBank.getDoubleValue("aZSpinner"));
			lXSpinner.setValue(dataBank.getDoubleValue("lXSpinner"));
			lYSpinner.setValue(dataBank.getDoubleValue("lYSpinner"));
			nXSpinner.setValue(dataBank.getIntegerValue("nXSpinner"));
			nYSpinner.setValue(dataBank.getIntegerValue("nYSpinner"));
		}
		
		/**
		 * The corners are derived from A and the two lengths: B = A + (lX, 0), C = A + (lX, lY), D
		 * = A + (0, lY). Points come from bilinear interpolation with u along AB and v along AD,
		 * all at z = aZ. With A at the origin, lX = 4, lY = 2 and nX = nY = 2, the points are
		 * (0,0), (0,2), (4,0) and (4,2), in that order.
		 */
		protected CalculationPoint[] generateCalculationPoints(){
			double aX=(Double)(aXSpinner.getValue());
			double aY=(Double)(aYSpinner.getValue());
			double aZ=(Double)(aZSpinner.getValue());
			double bX=aX+(Double)(lXSpinner.getValue());
			double bY=aY;			
			double cX=aX+(Double)(lXSpinner.getValue());
			double cY=aY+(Double)(lYSpinner.getValue());	
			double dX=aX;       
			double dY=aY+(Double)(lYSpinner.getValue());
			int nX=(Integer)(nXSpinner.getValue());
			int nY=(Integer)(nYSpinner.getValue());
			// The flat index i × nY + j lists each column of nY points, running along Y, before
			// moving to the next X step.
			CalculationPoint result[]=new CalculationPoint[nX*nY];
			for(int i=0;i<nX;i++){
				double u=(double)i/(double)(nX-1);
				for(int j=0;j<nY;j++){	        				
					double v=(double)j/(double)(nY-1);
					result[i*nY+j]=new StandardCalculationPoint((aX*(1-u)+bX*u)*(1-v)+(dX*(1-u)+cX*u)*v, 
                                                                (aY*(1-u)+bY*u)*(1-v)+(dY*(1-u)+cY*u)*v, 
                                                                aZ);
                }
            }		
			return result;
		}

		/**
		 * Draws the rectangle scaled to fit, with Y pointing up, plus an axis marker at A, corner
		 * letters and green Lx/Ly dimension arrows. Exceptions while painting are swallowed.
		 */
		protected void paintPreview(Graphics2D d) {
			try{
				double aX=(Double)(aXSpinner.getValue());
				double aY=(Double)(aYSpinner.getValue());
				double bX=aX+(Double)(lXSpinner.getValue());
				double bY=aY;			
				double cX=aX+(Double)(lXSpinner.getValue());
				double cY=aY+(Double)(lYSpinner.getValue());	
				double dX=aX;       
				double dY=aY+(Double)(lYSpinner.getValue());
				double lX=(Double)(lXSpinner.getValue());
				double lY=(Double)(lYSpinner.getValue());
	            int nX=(Integer)(nXSpinner.getValue());
	            int nY=(Integer)(nYSpinner.getValue());
	            
	            // The bounding box of the four corners decides the zoom and the center of the
	            // view.
	            double sizeXMin=Tools.min(new double[] {aX,bX,cX,dX});
	            double sizeXMax=Tools.max(new double[] {aX,bX,cX,dX});
	            double sizeYMin=Tools.min(new double[] {aY,bY,cY,dY});
	            double sizeYMax=Tools.max(new double[] {aY,bY,cY,dY});
	            // A zero-width box is widened by 1 on each side so the zoom stays finite. With lX
	            // = 0 and aX = 3, the X range becomes 2 to 4.
	            if(sizeXMax==sizeXMin){
	            	sizeXMin--;
	            	sizeXMax++;
	            }
	            if(sizeYMax==sizeYMin){
	            	sizeYMin--;
	            	sizeYMax++;
	            }
	            
	            double centerX=(sizeXMin+sizeXMax)/2.0;
	            double centerY=(sizeYMin+sizeYMax)/2.0;
	            // The smaller of the two fit ratios is used, so the whole box fits in both
	            // directions with a margin of about one sixth.
	            double zoom=Math.min(previewComponent.getWidth()/(sizeXMax-sizeXMin)*0.8333,
	                                 previewComponent.getHeight()/(sizeYMax-sizeYMin)*0.8333); 
	            d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);				
				d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
				// From here on, model points are drawn at (x - centerX, -y + centerY); negating y
				// makes larger Y values appear higher on screen.
				d.translate(previewComponent.getWidth()/2.0, previewComponent.getHeight()/2.0);
				d.scale(zoom, zoom);
				PaintInfo paintInfo = PaintInfoBuilder.builder(zoom).setViewType(ViewType.GLOBAL_FRONT_REAL_VIEW).setXYRatio(1.0).setTransparencyLevel(1.0d).setLocalTransformSpecification(LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION).build();
				d.setStroke(new AdaptiveStroke(1.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND,1.0f,new float[]{0.1f,0.1f},0f,paintInfo));
				d.setColor(Color.GRAY);
				// The outline, the grid, the B, C and D markers and the dimension arrows are only
				// drawn when both lengths are positive.
				if(lX*lY>0.0){
					d.draw(new Line2D.Double(aX-centerX,-aY+centerY,bX-centerX,-bY+centerY));
					d.draw(new Line2D.Double(bX-centerX,-bY+centerY,cX-centerX,-cY+centerY));
					d.draw(new Line2D.Double(dX-centerX,-dY+centerY,cX-centerX,-cY+centerY));
					d.draw(new Line2D.Double(dX-centerX,-dY+centerY,aX-centerX,-aY+centerY));
				}
				d.setStroke(new AdaptiveStroke(paintInfo));
				d.setColor(Color.GRAY);
				// The zoom is zero only when the preview has zero width or height; otherwise long
				// gray cross-hairs are drawn through A, reaching ±100 × zoom model units.
				if(zoom!=0){
					d.draw(new Line2D.Double(-100.0*zoom-centerX+aX,centerY-aY,
							                  100.0*zoom-centerX+aX,centerY-aY));
					d.draw(new Line2D.Double(-centerX+aX,-100.0*zoom+centerY-aY,
							                 -centerX+aX,100.0*zoom+centerY-aY));
				}else{
					d.draw(new Line2D.Double(-10.0,0.0,10.0,0.0));
					d.draw(new Line2D.Double(0.0,-10.0,0.0,10.0));
				}
				d.setColor(Color.BLACK);
	            // The grid uses the same bilinear formula as generateCalculationPoints, so the
	            // preview crosses sit exactly where the generated points will be.
	            if(lX*lY>0.0){
	            	for(int i=0;i<nX;i++){
	            		double u=(double)i/(double)(nX-1);
	            		for(int j=0;j<nY;j++){
	            			double v=(double)j/(double)(nY-1);
	            			Point2D currentPoint=new Point2D.Double((aX*(1-u)+bX*u)*(1-v)+(dX*(1-u)+cX*u)*v,
	            		                                      (aY*(1-u)+bY*u)*(1-v)+(dY*(1-u)+cY*u)*v);
							d.draw(new Line2D.Double(currentPoint.getX()-centerX-5.0/zoom, -currentPoint.getY()+centerY, currentPoint.getX()-centerX+5.0/zoom, -currentPoint.getY()+centerY));
							d.draw(new Line2D.Double(currentPoint.getX()-centerX, -currentPoint.getY()+centerY-5.0/zoom, currentPoint.getX()-centerX, -currentPoint.getY()+centerY+5.0/zoom));
	            		}
	            	}
	            }
	            //dessin des axes.
	            AdaptiveStroke axesStroke=new AdaptiveStroke(2.0f,paintInfo);
	            // The axes start at A and use h = 30 pixels, converted to model units by dividing
	            // by the zoom, with 7-pixel arrowheads.
	            d.setStroke(axesStroke);
	            d.setColor(Color.BLACK);
	            double h=30.0;
	            d.draw(new Line2D.Double(-centerX+aX, centerY-aY, h/zoom-centerX+aX, centerY-aY));
	            d.draw(new Line2D.Double(h/zoom-centerX+aX, centerY-aY, h/zoom-7.0/zoom-centerX+aX, 7.0/zoom+centerY-aY));
	            d.draw(new Line2D.Double(h/zoom-centerX+aX, centerY-aY, h/zoom-7.0/zoom-centerX+aX, -7.0/zoom+centerY-aY));
	            d.draw(new Line2D.Double(-centerX+aX, centerY-aY, -centerX+aX, -h/zoom+centerY-aY));
	            d.draw(new Line2D.Double(-centerX+aX, -h/zoom+centerY-aY, 7.0/zoom-centerX+aX, -h/zoom+7.0/zoom+centerY-aY));
	            d.draw(new Line2D.Double(-centerX+aX, -h/zoom+centerY-aY, -7.0/zoom-centerX+aX, -h/zoom+7.0/zoom+centerY-aY));	            	
	            // Text is drawn after the transform has been unwound, so its anchor positions are
	            // computed in model space now and mapped through the current transform while the
	            // zoom is still active.
	            Point2D originLabel=new Point2D.Double(-15.0/zoom-centerX+aX,15.0/zoom+centerY-aY);
	            d.getTransform().transform(originLabel, originLabel);
	            Point2D xLabel=new Point2D.Double(h/zoom-centerX+aX,15.0/zoom+centerY-aY);
	            d.getTransform().transform(xLabel, xLabel);
	            Point2D yLabel=new Point2D.Double(-15.0/zoom-centerX+aX,-h/zoom+centerY-aY);
	            d.getTransform().transform(yLabel, yLabel);
	            //Point aA
	            d.setColor(Color.RED);
	            d.draw(new Line2D.Double(aX-centerX-5.0/zoom, -aY+centerY, aX-centerX+5.0/zoom, -aY+centerY));
				d.draw(new Line2D.Double(aX-centerX, -aY+centerY-5.0/zoom, aX-centerX, -aY+centerY+5.0/zoom));
				if(lX*lY>0.0){
					//Point bB
					d.draw(new Line2D.Double(bX-centerX-5.0/zoom, -bY+centerY, bX-centerX+5.0/zoom, -bY+centerY));
	            	d.draw(new Line2D.Double(bX-centerX, -bY+centerY-5.0/zoom, bX-centerX, -bY+centerY+5.0/zoom));
	            	//Point cC
	            	d.draw(new Line2D.Double(cX-centerX-5.0/zoom, -cY+centerY, cX-centerX+5.0/zoom, -cY+centerY));
	            	d.draw(new Line2D.Double(cX-centerX, -cY+centerY-5.0/zoom, cX-centerX, -cY+centerY+5.0/zoom));
	            	//Point dD
	            	d.draw(new Line2D.Double(dX-centerX-5.0/zoom, -dY+centerY, dX-centerX+5.0/zoom, -dY+centerY));
	            	d.draw(new Line2D.Double(dX-centerX, -dY+centerY-5.0/zoom, dX-centerX, -dY+centerY+5.0/zoom));
				}
				// Dimension markers are drawn in green, and only for a rectangle with both lengths
				// positive.
				d.setColor(new Color(0,185,46));
				if(lX*lY>0.0){
	            	AdaptiveStroke axesStroke2=new AdaptiveStroke(2.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND,1.0f,new float[]{5f/(float)zoom,5f/(float)zoom},0f,paintInfo);
	            	//Dessin Lx
	            	d.draw(new Line2D.Double(7.0*lX/20.0-centerX+aX, 10.0/zoom+centerY-aY, 13.0*lX/20.0-centerX+aX, 10.0/zoom+centerY-aY));
	            	d.setStroke(axesStroke2);	            	
	            	d.draw(new Line2D.Double(lX/5.0-centerX+aX, 10.0/zoom+centerY-aY, 7.0*lX/20.0-centerX+aX, 10.0/zoom+centerY-aY));
	            	d.draw(new Line2D.Double(13.0*lX/20.0-centerX+aX, 10.0/zoom+centerY-aY, 4.0*lX/5.0-centerX+aX, 10.0/zoom+centerY-aY));
	            	d.setStroke(axesStroke);
	            	//Fleches
	            	d.draw(new Line2D.Double(lX/5.0-centerX+aX, 10.0/zoom+centerY-aY, lX/5.0+7.0/zoom-centerX+aX, 17.0/zoom+centerY-aY));
	            	d.draw(new Line2D.Double(lX/5.0-centerX+aX, 10.0/zoom+centerY-aY, lX/5.0+7.0/zoom-centerX+aX, 3.0/zoom+centerY-aY));
	            	d.draw(new Line2D.Double(4.0*lX/5.0-centerX+aX, 10.0/zoom+centerY-aY, 4.0*lX/5.0-7.0/zoom-centerX+aX, 17.0/zoom+centerY-aY));
	            	d.draw(new Line2D.Double(4.0*lX/5.0-centerX+aX, 10.0/zoom+centerY-aY, 4.0*lX/5.0-7.0/zoom-centerX+aX, 3.0/zoom+centerY-aY));
	            	//Dessin Ly
	            	d.draw(new Line2D.Double(-10.0/zoom-centerX+aX, -7.0*lY/20.0+centerY-aY, -10.0/zoom-centerX+aX, -13.0*lY/20.0+centerY-aY));
	            	d.setStroke(axesStroke2);
	            	d.draw(new Line2D.Double(-10.0/zoom-centerX+aX, -lY/5.0+centerY-aY, -10.0/zoom-centerX+aX, -7.0*lY/20.0+centerY-aY));
	            	d.draw(new Line2D.Double(-10.0/zoom-centerX+aX, -13.0*lY/20.0+centerY-aY, -10.0/zoom-centerX+aX, -4.0*lY/5.0+centerY-aY));
	            	d.setStroke(axesStroke);
	            	//Fleches
	            	d.draw(new Line2D.Double(-10.0/zoom-centerX+aX, -lY/5.0+centerY-aY, -17.0/zoom-centerX+aX, -lY/5.0-7.0/zoom+centerY-aY));
	            	d.draw(new Line2D.Double(-10.0/zoom-centerX+aX, -lY/5.0+centerY-aY, -3.0/zoom-centerX+aX, -lY/5.0-7.0/zoom+centerY-aY));
	            	d.draw(new Line2D.Double(-10.0/zoom-centerX+aX, -4.0*lY/5.0+centerY-aY, -17.0/zoom-centerX+aX, -4.0*lY/5.0+7.0/zoom+centerY-aY));
	            	d.draw(new Line2D.Double(-10.0/zoom-centerX+aX, -4.0*lY/5.0+centerY-aY, -3.0/zoom-centerX+aX, -4.0*lY/5.0+7.0/zoom+centerY-aY));
	            }
	            // The Lx text goes 25 pixels below the middle of AB and the Ly text 30 pixels left
	            // of the middle of AD, both mapped to device space for the same reason as the axis
	            // labels.
	            Point2D lxLabel=new Point2D.Double(lX/2.0-centerX+aX,25.0/zoom+centerY-aY);
	            d.getTransform().transform(lxLabel, lxLabel);
	            Point2D lyLabel=new Point2D.Double(-30.0/zoom-centerX+aX,-lY/2.0+centerY-aY);
	            d.getTransform().transform(lyLabel, lyLabel);
				//Indication des points
	            d.scale(1.0/zoom, 1.0/zoom);
            	// With the zoom undone, corner letters are placed in pixels 5 to the right of and
            	// 5 above each corner.
            	d.setFont(d.getFont().deriveFont(Font.BOLD));
            	d.setColor(Color.RED);
	            d.drawString("A", (float)((aX-centerX)*zoom+5.0), (float)((-aY+centerY)*zoom-5.0));
	            if(lX*lY>0.0){
	            	d.drawString("B", (float)((bX-centerX)*zoom+5.0), (float)((-bY+centerY)*zoom-5.0));
	            	d.drawString("C", (float)((cX-centerX)*zoom+5.0), (float)((-cY+centerY)*zoom-5.0));
	            	d.drawString("D", (float)((dX-centerX)*zoom+5.0), (float)((-dY+centerY)*zoom-5.0));	            	
	            }
	            // This restores the transform the method received, the one the stored label
	            // positions were mapped through.
	            d.translate(-previewComponent.getWidth()/2.0, -previewComponent.getHeight()/2.0);
				d.setColor(Color.BLACK);
	            d.drawString("O'",(float)originLabel.getX(),(float)originLabel.getY());
	            d.drawString("X",(float)xLabel.getX(),(float)xLabel.getY());
	            d.drawString("Y",(float)yLabel.getX(),(float)yLabel.getY());
	            // The green Lx and Ly labels use a 16-point font and appear only for a
	            // non-degenerate rectangle.
	            d.setFont(d.getFont().deriveFont(16.0f));
	            d.setColor(new Color(0,185,46));
	            if(lX*lY>0.0){
	            	d.drawString("Lx",(float)lxLabel.getX(),(float)lxLabel.getY());
		            d.drawString("Ly",(float)lyLabel.getX(),(float)lyLabel.getY());
	            }
			}catch(Exception e){}			
		}
		
		/**
		 * Both side lengths must be strictly positive; a line or a single point cannot be
		 * generated.
		 */
		protected boolean isValidForImport(){
			return ((Double)(lXSpinner.getValue())>0.0)&&((Double)(lYSpinner.getValue())>0.0); 
		}

	}
	
	//*****************************************************************************
	//*****************************************************************************
	//                               Disc
	//*****************************************************************************
	//*****************************************************************************	
	private class DiscCalculationPointPanel extends CalculationPointPanel{
		/**
		 * A is the center, the radius runs from 0 to 1000, n is the number of rings (1 to 1000,
		 * default 5), and theta is the number of points per ring (2 to 1000, default 10).
		 */
		private final JSpinner aXSpinner,aYSpinner,aZSpinner,radiusSpinner,nSpinner,thetaSpinner;
		
		private DiscCalculationPointPanel(){
			super();
			JLabel aXLabel=new JLabel(Resource.getLabel("xa"));
			JLabel aYLabel=new JLabel(Resource.getLabel("ya"));
			JLabel aZLabel=new JLabel(Resource.getLabel("za"));
			aXSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			aYSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			aZSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			aXSpinner.addChangeListener(getOkListener());
			aYSpinner.addChangeListener(getOkListener());
			aZSpinner.addChangeListener(getOkListener());
			geometryPanel.add(aXLabel);
			geometryPanel.add(aXSpinner);
			geometryPanel.add(aYLabel);
			geometryPanel.add(aYSpinner);
			geometryPanel.add(aZLabel);
			geometryPanel.add(aZSpinner);
			radiusSpinner=GUIFactory.createSpinnerNum(0.0, 0, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			nSpinner=GUIFactory.createSpinnerNum(5, 1, 1000, 1, 10);
			thetaSpinner=GUIFactory.createSpinnerNum(10, 2, 1000, 1, 10);
			radiusSpinner.addChangeListener(getOkListener());
			nSpinner.addChangeListener(getOkListener());
			thetaSpinner.addChangeListener(getOkListener());
			// Repainting the side panels refreshes the total-count label together with the
			// preview.
			ChangeListener repaintListener=new ChangeListener(){
				public void stateChanged(ChangeEvent event) {
					previewComponent.repaint();
					geometryPanel.repaint();
					meshPanel.repaint();
				}						
			};
			radiusSpinner.addChangeListener(repaintListener);
			nSpinner.addChangeListener(repaintListener);
			thetaSpinner.addChangeListener(repaintListener);
			JLabel radiusLabel=new JLabel(Resource.getLabel("rayon"));
			JLabel nLabel=new JLabel(Resource.getLabel("n_disque"));
			JLabel thetaLabel=new JLabel(Resource.getLabel("theta_assistant_tasseldo"));
			JLabel nMeshLabel=new JLabel(Resource.getLabel("nb_points_total"));
			geometryPanel.add(radiusLabel);
			geometryPanel.add(radiusSpinner);
			meshPanel.add(nLabel);
			meshPanel.add(nSpinner);
			meshPanel.add(thetaLabel);
			meshPanel.add(thetaSpinner);
			meshPanel.add(nMeshLabel);
			// The total is the number of rings times the points per ring; the defaults give 5 × 10
			// = 50.
			meshPanel.add(new GUIFactory.PJLabel(new ReadOnlyLabelModel(){
				public String getText(){
					int n=(Integer)(nSpinner.getValue());
					int nTheta=(Integer)(thetaSpinner.getValue());
					return "" + n*nTheta;
				}
			}));	
			// Twelve glue cells pad the four geometry rows with six empty rows.
			for(int i=0;i<12;i++)
				geometryPanel.add(Box.createGlue());
		}

		protected String getSaveName(){
			return "disc";
		}

		protected void saveIntoDataBank(WizardDataBank dataBank){
			dataBank.addValue("aXSpinner", ((Double)aXSpinner.getValue()).doubleValue());
			dataBank.addValue("aYSpinner", ((Double)aYSpinner.getValue()).doubleValue());
			dataBank.addValue("aZSpinner", ((Double)aZSpinner.getValue()).doubleValue());
			dataBank.addValue("radiusSpinner", ((Double)radiusSpinner.getValue()).doubleValue());
			dataBank.addValue("nSpinner", ((Integer)nSpinner.getValue()).intValue());
			dataBank.addValue("thetaSpinner", ((Integer)thetaSpinner.getValue()).intValue());
		}
		
		protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException{
			aXSpinner.setValue(dataBank.getDoubleValue("aXSpinner"));
			aYSpinner.setValue(dataBank.getDoubleValue("aYSpinner"));
			aZSpinner.setValue(dataBank.getDoubleValue("aZSpinner"));
			radiusSpinner.setValue(dataBank.getDoubleValue("radiusSpinner"));
			nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
			thetaSpinner.setValue(dataBank.getIntegerValue("thetaSpinner"));
		}
		
		/**
		 * Builds n concentric rings around A in the plane z = aZ, each with nTheta equally spaced
		 * points, stored ring by ring at index i × nTheta + j. With radius 2, n = 2 and nTheta =
		 * 4, rings of radius 1 and 2 each get points at 0°, 90°, 180° and 270°, giving 8 points.
		 */
		protected CalculationPoint[] generateCalculationPoints(){
			double radius=(Double)(radiusSpinner.getValue());
			double aX=(Double)(aXSpinner.getValue());
			double aY=(Double)(aYSpinner.getValue());
			double aZ=(Double)(aZSpinner.getValue());
			int n=(Integer)(nSpinner.getValue());
			int nTheta=(Integer)(thetaSpinner.getValue());
			CalculationPoint result[]=new CalculationPoint[n*nTheta];
			for(int i=0;i<n;i++){
				for(int j=0;j<nTheta;j++){
					result[i*nTheta+j]=new StandardCalculationPoint();
					double theta=(double)j/(double)nTheta*Math.PI*2.0;
					// The ring radius is (i + 1) / n × R, so the innermost ring is R / n, the
					// outermost is exactly R, and no point is placed at the center.
					double currentRadius=(double)(i+1)/(double)n*radius;
					result[i*nTheta+j].setCoordinates(aX+currentRadius*Math.cos(theta),
		                                              aY+currentRadius*Math.sin(theta),
		                                              aZ);
				}
			}
			return result;
		}

		/**
		 * Same view as the circle preview, centered on A with 90% of the width for the diameter,
		 * but every ring is drawn. A zero radius only sizes the view as 1.
		 */
		protected void paintPreview(Graphics2D d) {
			try{
				double radius=(Double)(radiusSpinner.getValue());
				if(!(radius>0.0))
					radius=1.0;
				double zoom=previewComponent.getWidth()/radius/2.0*0.9;
				d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);				
				d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
				d.translate(previewComponent.getWidth()/2.0, previewComponent.getHeight()/2.0);
				d.scale(zoom, zoom);
				PaintInfo paintInfo  = PaintInfoBuilder.builder(zoom).setViewType(ViewType.GLOBAL_FRONT_REAL_VIEW).setXYRatio(1.0).setTransparencyLevel(1.0d).setLocalTransformSpecification(LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION).build();
				d.setStroke(new AdaptiveStroke(1.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND,1.0f,new float[]{0.5f,0.5f},0f,paintInfo));
				d.setColor(Color.GRAY);
				if((Double)(radiusSpinner.getValue())>0.0)
					d.draw(new Ellipse2D.Double(-radius, -radius, 2.0*radius, 2.0*radius));
				d.setStroke(new AdaptiveStroke(paintInfo));
				d.draw(new Line2D.Double(-2.0*radius*zoom, 0.0, 2.0*radius*zoom, 0.0));
				d.draw(new Line2D.Double(0.0, -2.0*radius*zoom, 0.0, 2.0*radius*zoom));
				d.setColor(Color.BLACK);
				int n=(Integer)(nSpinner.getValue());
				int nTheta=(Integer)(thetaSpinner.getValue());
				// Ring points appear only for a positive radius, matching isValidForImport.
				if((Double)(radiusSpinner.getValue())>0.0){
					for(int i=0;i<n;i++){
						for(int j=0;j<nTheta;j++){
							double theta=(double)j/(double)nTheta*Math.PI*2.0;
							double currentRadius=(double)(i+1)/(double)n*radius;
							Point2D currentPoint=new Point2D.Double(currentRadius*Math.cos(theta),
                                                                    currentRadius*Math.sin(theta));
							d.draw(new Line2D.Double(currentPoint.getX()-5.0/zoom, currentPoint.getY(), currentPoint.getX()+5.0/zoom, currentPoint.getY()));
							d.draw(new Line2D.Double(currentPoint.getX(), currentPoint.getY()-5.0/zoom, currentPoint.getX(), currentPoint.getY()+5.0/zoom));
						}
					}			
				}
	            //dessin des axes.
	            d.scale(1.0/zoom, 1.0/zoom);
	            d.setStroke(new BasicStroke(2.0f));
	            d.setFont(d.getFont().deriveFont(Font.BOLD));
	            d.setColor(Color.BLACK);
	            d.draw(new Line2D.Double(0.0, 0.0, 30.0, 0.0));
	            d.draw(new Line2D.Double(30.0, 0.0, 23.0, 7.0));
	            d.draw(new Line2D.Double(30.0, 0.0, 23.0, -7.0));
	            d.draw(new Line2D.Double(0.0, 0.0, 0.0, -30.0));
	            d.draw(new Line2D.Double(0.0, -30.0, 7.0, -23.0));
	            d.draw(new Line2D.Double(0.0, -30.0, -7.0, -23.0));
	            d.drawString("O'",-15.0f,15.0f);
	            d.drawString("X",30.0f,15.0f);
	            d.drawString("Y",-15.0f,-30.0f);
	            d.setColor(Color.RED);
	            d.draw(new Line2D.Double(-5.0, 0.0, 5.0, 0.0));
				d.draw(new Line2D.Double(0.0, -5.0, 0.0, 5.0));
				d.drawString("A", 5f, -5f);
				d.translate(-previewComponent.getWidth()/2.0, -previewComponent.getHeight()/2.0);
			}catch(Exception e){Common.getLogger().error(e, TasseldoCalculationPointWizard.this);}
		}
		
		/**
		 * Only a strictly positive radius enables generation.
		 */
		protected boolean isValidForImport(){
			return ((Double)(radiusSpinner.getValue())>0.0); 
		}
	}
	
	//*****************************************************************************
	//*****************************************************************************
	//                             Quadrangle
	//*****************************************************************************
	//*****************************************************************************	
	private class QuadrangleCalculationPointPanel extends CalculationPointPanel{
		/**
		 * A, B, C and D are the corners in order around the shape. Only A has a Z value, which is
		 * used as the plane height for every point. n and m are the point counts along AB and
		 * along AD.
		 */
		private final JSpinner aXSpinner,aYSpinner,aZSpinner,bXSpinner,bYSpinner,cXSpinner,cYSpinner,dXSpinner,dYSpinner, nSpinner,mSpinner;

		private QuadrangleCalculationPointPanel(){
			super();
			JLabel aXLabel=new JLabel(Resource.getLabel("xa"));
			JLabel aYLabel=new JLabel(Resource.getLabel("ya"));
			JLabel aZLabel=new JLabel(Resource.getLabel("za"));
			aXSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			aXSpinner.addChangeListener(getOkListener());
			aYSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			aYSpinner.addChangeListener(getOkListener());
			aZSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			aZSpinner.addChangeListener(getOkListener());
			geometryPanel.add(aXLabel);
			geometryPanel.add(aXSpinner);
			geometryPanel.add(aYLabel);
			geometryPanel.add(aYSpinner);
			geometryPanel.add(aZLabel);
			geometryPanel.add(aZSpinner);	
			bXSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			bXSpinner.addChangeListener(getOkListener());
			bYSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			bYSpinner.addChangeListener(getOkListener());
			cXSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			cXSpinner.addChangeListener(getOkListener());
			cYSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			cYSpinner.addChangeListener(getOkListener());
			dXSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			dXSpinner.addChangeListener(getOkListener());
			dYSpinner=GUIFactory.createSpinnerNum(0.0, -1000, 1000, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_0);
			dYSpinner.addChangeListener(getOkListener());
			// Both counts have a minimum of 2, keeping n - 1 and m - 1 non-zero in the
			// interpolation.
			nSpinner=GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
			nSpinner.addChangeListener(getOkListener());
			mSpinner=GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
			mSpinner.addChangeListener(getOkListener());
			ChangeListener repaintListener=new ChangeListener(){
				public void stateChanged(ChangeEvent event) {
					previewComponent.repaint();
					geometryPanel.repaint();
					meshPanel.repaint();
				}						
			};
			aXSpinner.addChangeListener(repaintListener);
			aYSpinner.addChangeListener(repaintListener);
			aZSpinner.addChangeListener(repaintListener);
			bXSpinner.addChangeListener(repaintListener);
			bYSpinner.addChangeListener(repaintListener);
			cXSpinner.addChangeListener(repaintListener);
			cYSpinner.addChangeListener(repaintListener);
			dXSpinner.addChangeListener(repaintListener);
			dYSpinner.addChangeListener(repaintListener);
			nSpinner.addChangeListener(repaintListener);
			mSpinner.addChangeListener(repaintListener);			
			JLabel bXLabel=new JLabel(Resource.getLabel("xb"));
			JLabel bYLabel=new JLabel(Resource.getLabel("yb"));
			JLabel cXLabel=new JLabel(Resource.getLabel("xc"));
			JLabel cYLabel=new JLabel(Resource.getLabel("yc"));
			JLabel dXLabel=new JLabel(Resource.getLabel("xd"));
			JLabel dYLabel=new JLabel(Resource.getLabel("yd"));
			JLabel nLabel=new JLabel(Resource.getLabel("n_quad"));
			JLabel mLabel=new JLabel(Resource.getLabel("m_quad"));
			JLabel nMeshLabel=new JLabel(Resource.getLabel("nb_points_total"));
			geometryPanel.add(bXLabel);
			geometryPanel.add(bXSpinner);
			geometryPanel.add(bYLabel);
			geometryPanel.add(bYSpinner);
			geometryPanel.add(cXLabel);
			geometryPanel.add(cXSpinner);
			geometryPanel.add(cYLabel);
			geometryPanel.add(cYSpinner);
			geometryPanel.add(dXLabel);
			geometryPanel.add(dXSpinner);
			geometryPanel.add(dYLabel);
			geometryPanel.add(dYSpinner);
			meshPanel.add(nLabel);
			meshPanel.add(nSpinner);
			meshPanel.add(mLabel);
			meshPanel.add(mSpinner);
			meshPanel.add(nMeshLabel);
			// The total is n × m; the defaults give 7 × 7 = 49.
			meshPanel.add(new GUIFactory.PJLabel(new ReadOnlyLabelModel(){
				public String getText(){
					int n=(Integer)(nSpinner.getValue());
					int m=(Integer)(mSpinner.getValue());
					return "" + m*n;
				}
			}));				
			// Six glue cells pad the nine geometry rows with three empty rows.
			for(int i=0;i<6;i++)
				geometryPanel.add(Box.createGlue());
			//Repaint timer
			Thread repaintThread=new LoggedThread((Window)null){
				public void run2(){
					try{
						boolean visible=false;
						while(true){
							sleep(200);
							if(TasseldoCalculationPointWizard.this.isVisible()){
								visible=true;
								if(tabbedPane.getSelectedIndex()==4)
									previewComponent.repaint();
							}else{
								if(visible)
									break;
							}
						}
					}catch(InterruptedException e){}
				}
			};
			repaintThread.start();
		}		

		protected String getSaveName(){
			return "quadrangle";
		}

		protected void saveIntoDataBank(WizardDataBank dataBank){
			dataBank.addValue("aXSpinner", ((Double)aXSpinner.getValue()).doubleValue());
			dataBank.addValue("aYSpinner", ((Double)aYSpinner.getValue()).doubleValue());
			dataBank.addValue("aZSpinner", ((Double)aZSpinner.getValue()).doubleValue());
			dataBank.addValue("bXSpinner", ((Double)bXSpinner.getValue()).doubleValue());
			dataBank.addValue("bYSpinner", ((Double)bYSpinner.getValue()).doubleValue());
			dataBank.addValue("cXSpinner", ((Double)cXSpinner.getValue()).doubleValue());
			dataBank.addValue("cYSpinner", ((Double)cYSpinner.getValue()).doubleValue());
			dataBank.addValue("dXSpinner", ((Double)dXSpinner.getValue()).doubleValue());
			dataBank.addValue("dYSpinner", ((Double)dYSpinner.getValue()).doubleValue());
			dataBank.addValue("nSpinner", ((Integer)nSpinner.getValue()).intValue());
			dataBank.addValue("mSpinner", ((Integer)mSpinner.getValue()).intValue());
		}
		
		protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException{
			aXSpinner.setValue(dataBank.getDoubleValue("aXSpinner"));
			aYSpinner.setValue(dataBank.getDoubleValue("aYSpinner"));
			aZSpinner.setValue(dataBank.getDoubleValue("aZSpinner"));
			bXSpinner.setValue(dataBank.getDoubleValue("bXSpinner"));
			bYSpinner.setValue(dataBank.getDoubleValue("bYSpinner"));
			cXSpinner.setValue(dataBank.getDoubleValue("cXSpinner"));
			cYSpinner.setValue(dataBank.getDoubleValue("cYSpinner"));		
			dXSpinner.setValue(dataBank.getDoubleValue("dXSpinner"));
			dYSpinner.setValue(dataBank.getDoubleValue("dYSpinner"));
			nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
			mSpinner.setValue(dataBank.getIntegerValue("mSpinner"));
		}
		
		/**
		 * Bilinear mapping of the unit square onto corners A, B, C and D: u runs from A to B over
		 * n steps, and v runs from A to D over m steps. With A(0,0), B(4,0), C(4,4), D(0,2) and n
		 * = m = 2, the points in index order are (0,0), (0,2), (4,0) and (4,4). Every point takes
		 * z = aZ.
		 */
		protected CalculationPoint[] generateCalculationPoints(){
			double aX=(Double)(aXSpinner.getValue());
			double aY=(Double)(aYSpinner.getValue());
			double aZ=(Double)(aZSpinner.getValue());
			double bX=(Double)(bXSpinner.getValue());
			double bY=(Double)(bYSpinner.getValue());
			double cX=(Double)(cXSpinner.getValue());
			double cY=(Double)(cYSpinner.getValue());	
			double dX=(Double)(dXSpinner.getValue());
			double dY=(Double)(dYSpinner.getValue());
			int n=(Integer)(nSpinner.getValue());
			int m=(Integer)(mSpinner.getValue());
			// The array holds n × m points, indexed i × m + j.
			CalculationPoint result[]=new CalculationPoint[n*m];
			for(int i=0;i<n;i++){
				double u=(double)i/(double)(n-1);
				for(int j=0;j<m;j++){	        				
					double v=(double)j/(double)(m-1);
					result[i*m+j]=new StandardCalculationPoint();
					result[i*m+j].setCoordinates((aX*(1-u)+bX*u)*(1-v)+(dX*(1-u)+cX*u)*v, 
                                                 (aY*(1-u)+bY*u)*(1-v)+(dY*(1-u)+cY*u)*v, 
                                                 aZ);
                }
            }		
			return result;
		}

		protected void paintPreview(Graphics2D d) {
			try{
				double aX=(Double)(aXSpinner.getValue());
				double aY=(Double)(aYSpinner.getValue());
				double bX=(Double)(bXSpinner.getValue());
				double bY=(Double)(bYSpinner.getValue());
				double cX=(Double)(cXSpinner.getValue());
				double cY=(Double)(cYSpinner.getValue());	
				double dX=(Double)(dXSpinner.getValue());
				double dY=(Double)(dYSpinner.getValue());
	            int n=(Integer)(nSpinner.getValue());
	            int m=(Integer)(mSpinner.getValue());
	            
	            // Same fitting as the rectangle preview: bounding box, a degenerate side widened
	            // by 1 on each side, center at the box middle, but with a 90% fit instead of about
	            // 83%.
	            double sizeXMin=Tools.min(new double[] {aX,bX,cX,dX});
	            double sizeXMax=Tools.max(new double[] {aX,bX,cX,dX});
	            double sizeYMin=Tools.min(new double[] {aY,bY,cY,dY});
	            double sizeYMax=Tools.max(new double[] {aY,bY,cY,dY});
	            if(sizeXMax==sizeXMin){
	            	sizeXMin--;
	            	sizeXMax++;
	            }
	            if(sizeYMax==sizeYMin){
	            	sizeYMin--;
	            	sizeYMax++;
	            }
	            
	            double centerX=(sizeXMin+sizeXMax)/2.0;
	            double centerY=(sizeYMin+sizeYMax)/2.0;
	            double zoom=Math.min(previewComponent.getWidth()/(sizeXMax-sizeXMin)*0.9,
	                                 previewComponent.getHeight()/(sizeYMax-sizeYMin)*0.9); 
	            d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);				
				d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
				d.translate(previewComponent.getWidth()/2.0, previewComponent.getHeight()/2.0);
				d.scale(zoom, zoom);
				PaintInfo paintInfo  = PaintInfoBuilder.builder(zoom).setViewType(ViewType.GLOBAL_FRONT_REAL_VIEW).setXYRatio(1.0).setTransparencyLevel(1.0d).setLocalTransformSpecification(LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION).build();
				d.setStroke(new AdaptiveStroke(1.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND,1.0f,new float[]{0.1f,0.1f},0f,paintInfo));
				d.setColor(Color.GRAY);
				// The outline is always drawn A-B-C-D-A, even for a degenerate or self-crossing
				// shape, since the preview has no validity guard.
				d.draw(new Line2D.Double(aX-centerX,-aY+centerY,bX-centerX,-bY+centerY));
				d.draw(new Line2D.Double(bX-centerX,-bY+centerY,cX-centerX,-cY+centerY));
				d.draw(new Line2D.Double(dX-centerX,-dY+centerY,cX-centerX,-cY+centerY));
				d.draw(new Line2D.Double(dX-centerX,-dY+centerY,aX-centerX,-aY+centerY));
				d.setStroke(new AdaptiveStroke(paintInfo));
	            d.setColor(Color.BLACK);
	            // The crosses use the same interpolation as generateCalculationPoints, so the
	            // preview matches the generated layout.
	            for(int i=0;i<n;i++){
	            	double u=(double)i/(double)(n-1);
	            	for(int j=0;j<m;j++){
	            		double v=(double)j/(double)(m-1);
	            		Point2D currentPoint=new Point2D.Double((aX*(1-u)+bX*u)*(1-v)+(dX*(1-u)+cX*u)*v,
                                							    (aY*(1-u)+bY*u)*(1-v)+(dY*(1-u)+cY*u)*v);
						d.draw(new Line2D.Double(currentPoint.getX()-centerX-5.0/zoom, -currentPoint.getY()+centerY, currentPoint.getX()-centerX+5.0/zoom, -currentPoint.getY()+centerY));
						d.draw(new Line2D.Double(currentPoint.getX()-centerX, -currentPoint.getY()+centerY-5.0/zoom, currentPoint.getX()-centerX, -currentPoint.getY()+centerY+5.0/zoom));
	            	}
	            }
	            //A corner is only marked when it differs from the previous ones
	            boolean diffAB=!((aX==bX)&&(aY==bY));
	            boolean diffBC=!(((cX==aX)&&(cY==aY))||((cX==bX)&&(cY==bY)));
	            boolean diffDC=!(((dX==aX)&&(dY==aY))||((dX==bX)&&(dY==bY))||((dX==cX)&&(dY==cY)));
	            // Corner crosses use a thicker stroke in red, drawn over the black grid crosses.
	            d.setStroke(new AdaptiveStroke(2.0f,paintInfo));
	            d.setColor(Color.RED);
	            d.draw(new Line2D.Double(aX-centerX-5.0/zoom, -aY+centerY, aX-centerX+5.0/zoom, -aY+centerY));
				d.draw(new Line2D.Double(aX-centerX, -aY+centerY-5.0/zoom, aX-centerX, -aY+centerY+5.0/zoom));
				if(diffAB){
					d.draw(new Line2D.Double(bX-centerX-5.0/zoom, -bY+centerY, bX-centerX+5.0/zoom, -bY+centerY));
	            	d.draw(new Line2D.Double(bX-centerX, -bY+centerY-5.0/zoom, bX-centerX, -bY+centerY+5.0/zoom));
				}
				if(diffBC){
	            	d.draw(new Line2D.Double(cX-centerX-5.0/zoom, -cY+centerY, cX-centerX+5.0/zoom, -cY+centerY));
	            	d.draw(new Line2D.Double(cX-centerX, -cY+centerY-5.0/zoom, cX-centerX, -cY+centerY+5.0/zoom));
				}
				if(diffDC){
	            	d.draw(new Line2D.Double(dX-centerX-5.0/zoom, -dY+centerY, dX-centerX+5.0/zoom, -dY+centerY));
	            	d.draw(new Line2D.Double(dX-centerX, -dY+centerY-5.0/zoom, dX-centerX, -dY+centerY+5.0/zoom));
				}
				//Indication des points
	            d.scale(1.0/zoom, 1.0/zoom);
	            // Letters are drawn in pixels, 5 to the right of and 5 above each shown corner,
	            // under the same duplicate test as the crosses.
	            d.setStroke(new BasicStroke());
            	d.setFont(d.getFont().deriveFont(Font.BOLD));
	            d.drawString("A", (float)((aX-centerX)*zoom+5.0), (float)((-aY+centerY)*zoom-5.0));
	            if(diffAB){
	            	d.drawString("B", (float)((bX-centerX)*zoom+5.0), (float)((-bY+centerY)*zoom-5.0));
	            }
	            if(diffBC){
	            	d.drawString("C", (float)((cX-centerX)*zoom+5.0), (float)((-cY+centerY)*zoom-5.0));
	            }
	            if(diffDC){
	            	d.drawString("D", (float)((dX-centerX)*zoom+5.0), (float)((-dY+centerY)*zoom-5.0));
	            }
	            // This returns to the received transform; the next translation moves to the
	            // bottom-left corner for the axes legend.
	            d.translate(-previewComponent.getWidth()/2.0, -previewComponent.getHeight()/2.0);
	            //dessin des axes.
	            d.translate(20.0, previewComponent.getHeight()-20.0);
	            d.setStroke(new BasicStroke(2.0f));
	            d.setColor(Color.BLACK);
	            d.draw(new Line2D.Double(0.0, 0.0, 30.0, 0.0));
	            d.draw(new Line2D.Double(30.0, 0.0, 23.0, 7.0));
	            d.draw(new Line2D.Double(30.0, 0.0, 23.0, -7.0));
	            d.draw(new Line2D.Double(0.0, 0.0, 0.0, -30.0));
	            d.draw(new Line2D.Double(0.0, -30.0, 7.0, -23.0));
	            d.draw(new Line2D.Double(0.0, -30.0, -7.0, -23.0));
	            d.drawString("X",30.0f,15.0f);
	            d.drawString("Y",-15.0f,-30.0f);
			}catch(Exception e){}			
		}

		/**
		 * All six pairs of corners must differ in X or Y; Z is not compared. The all-zero defaults
		 * fail, so the tab starts invalid. Three distinct corners plus a fourth equal to any of
		 * them is also rejected.
		 */
		protected boolean isValidForImport(){
			double aX=(Double)(aXSpinner.getValue());
			double aY=(Double)(aYSpinner.getValue());
			double bX=(Double)(bXSpinner.getValue());
			double bY=(Double)(bYSpinner.getValue());
			double cX=(Double)(cXSpinner.getValue());
			double cY=(Double)(cYSpinner.getValue());
			double dX=(Double)(dXSpinner.getValue());
			double dY=(Double)(dYSpinner.getValue());
			return !(((aX==bX)&&(aY==bY))||((aX==cX)&&(aY==cY))||((aX==dX)&&(aY==dY))||((bX==cX)&&(bY==cY))||((bX==dX)&&(bY==dY))||((cX==dX)&&(cY==dY)));
		}
	}
}
