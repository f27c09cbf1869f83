/*
 * Lets the user edit a polygon's vertices as rows of a table inside an entity wizard step. The
 * constructor and initializePanel both call InitializeTable, which wraps the current _polygon in a
 * PolygonTableModel, shows it in a scrolled XTable and attaches a button panel whose clicks come
 * back to actionPerformed. actionPerformed sends each button to the table model (add a default
 * row, remove the selected row, remove all rows) or opens an AdvancedTableEditor, then refreshes
 * the layout. getOutput returns cloneGeometry of whatever polygon _polygon holds at that moment.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evrilio.common.Resource;
import evrilio.common.event.ActionListener;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Polygon;
import evrilio.foxta.business.entity.geometry.StandardPolygon;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor;
import evrilio.foxta.gui.datapanel.SmartCellEditor;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.PolygonTableModel;

@SuppressWarnings("serial")
public class PolygonPropertyPanel extends AbstractContentPanel<Geometry>
implements ActionListener {
	private XTable _tablePolygon;
	private ARMIEButtonsPanel pnlAjoutSuppPolygons;
	
	/**
	 * Starts as an empty StandardPolygon so the constructor's InitializeTable has a polygon to
	 * bind before any initializePanel call.
	 */
	private Polygon _polygon = new StandardPolygon();
	/**
	 * Added to this panel once in the constructor; each InitializeTable call empties and refills
	 * it, so a rebuilt table replaces the old one in the same place.
	 */
	private final JPanel jpPolygon = new JPanel(new BorderLayout());
	
	public PolygonPropertyPanel() {
		super(new BorderLayout());
		
		InitializeTable();
		add(jpPolygon);
	}
	
	@Override
	public void  actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		// Matches by identity against the buttons of the current button panel; because
		// InitializeTable creates a new panel on every call, only the latest panel's buttons
		// match.
		if(obj == pnlAjoutSuppPolygons.modifyButton) 
			new AdvancedTableEditor(MainFrame.getMainFrame(), _tablePolygon,null);
		else if(obj == pnlAjoutSuppPolygons.addButton) 
			   _tablePolygon.getDirectTableModel().addDefaultRow();
		else if(obj == pnlAjoutSuppPolygons.deleteButton){
			// getSelectedRow gives -1 when no row is selected, so Delete with no selection changes
			// nothing.
			if(_tablePolygon.getSelectedRow() > -1)
				_tablePolygon.getDirectTableModel().removeRow(_tablePolygon.getSelectedRow());
		}
		else if(obj == pnlAjoutSuppPolygons.deleteAllButton) 
				_tablePolygon.getDirectTableModel().removeAllRows();

		((JScrollPane)_tablePolygon.getParent().getParent()).revalidate();
		// The cast above holds because InitializeTable puts the table straight into a JScrollPane,
		// whose viewport is the table's parent; revalidating it lets the scroll bars follow the
		// new row count.
		repaint();	
	}
		
	@Override
	public Geometry getOutput() {
		
		return _polygon.cloneGeometry();
		
	}

	@Override
	public void initializePanel(Geometry geometry) {
		
		// Any other geometry, including null (instanceof is false for null), resets the panel to a
		// new empty StandardPolygon.
		if(geometry instanceof Polygon)
	       	_polygon = (Polygon)geometry;
		else
			_polygon = new StandardPolygon();
			
		
		// Rebuilds the table so it shows the newly assigned polygon; the previous table, model and
		// buttons are dropped.
		InitializeTable();
	}
	
	private void InitializeTable(){
		// A fresh model each call, bound to the polygon in _polygon at this moment.
		_tablePolygon = new  XTable(new PolygonTableModel(_polygon));
		
		JPanel pnl = new JPanel(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(_tablePolygon);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		pnl.add(scrollPane, BorderLayout.CENTER);
		pnl.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("assistant_polygones")));
		_tablePolygon.setDefaultEditor(Double.class, new SmartCellEditor());
		_tablePolygon.setDefaultEditor(Double.class, new SmartCellEditor());

		JPanel jpSouth = new JPanel(new BorderLayout());		
		// A new button panel on every rebuild, registered with this panel as its listener two
		// lines below.
		pnlAjoutSuppPolygons = new ARMIEButtonsPanel(0);
		pnlAjoutSuppPolygons.setTable(_tablePolygon, Resource.getLabel("assistant_polygones"));	
		jpSouth.add(pnlAjoutSuppPolygons, BorderLayout.EAST);
		pnlAjoutSuppPolygons.setActionListener(this);
		
		// Clearing first keeps repeated calls from stacking old tables and buttons inside
		// jpPolygon.
		jpPolygon.removeAll();
		jpPolygon.add(pnl, BorderLayout.CENTER);
		jpPolygon.add(jpSouth ,BorderLayout.SOUTH);		
		jpPolygon.revalidate();
		repaint();	
	}
}
