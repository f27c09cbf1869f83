/*
 * Builds the mesh tab for a plate-analysis variant, shows a summary of the current mesh and
 * supplies the drawing setup for the graphics view. The constructor creates widgets whose
 * listeners write straight into the shared variant and then call updateDataPanel and
 * notifyInputPanel. updateDataPanel recomputes the derived state: rectangular-mesh compatibility,
 * which controls are enabled, the grid layout of the refinement tables, and the mesh summary text.
 * The plate mode decides which widgets exist. A 3D-usable plate adds rectangular, square,
 * minimal-angle and smoothing controls, plus the Y-axis and X-and-Y refinement tables. The
 * variant's mesh1 (triangles) and mesh2 (rectangles) feed the summary label and the export, and
 * the export button's visibility follows that label's text. The remaining methods derive the view
 * types, axis bounds, local transform and object visibilities from the plate mode and the
 * variant's geometry.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.Arrays;
import java.util.function.IntToDoubleFunction;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.foxta.business.DefaultLocalTransformSpecification;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.foxtaobject.AbstractPaintZone;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.Automatic3DMesh;
import evrilio.foxta.business.module.tasplaq.Mesher;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.StandardReadOnlyTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRefinementPointTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRefinementSurfaceTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqXRefinementCoordinateTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqXRefinementIntervalTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqYRefinementCoordinateTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqYRefinementIntervalTableModel;
import evrilio.foxta.gui.task.MeshPlateTask;
import evrilio.foxta.gui.task.TaskDialog;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Every table and button handler ends by calling updateDataPanel and notifyInputPanel, so the
 * derived widgets never lag behind a change to the variant.
 */
public class TasplaqMeshDataPanel extends AbstractDataPanel<TasplaqVariant> {
	/**
	 * Edits the variant's maximal step; it is disabled while the automatic step option is on, and
	 * updateDataPanel writes the variant's value back into it.
	 */
	private final GUIFactory.PJSpinner maximalStepSpinner;
	private final JLabel meshLabel;
	private final JLabel rectangularMeshInfoLabel;
	/**
	 * Both check boxes exist only for a plate usable in 3D and are null otherwise, so any use
	 * outside the constructor must be guarded by the same plate-mode test.
	 */
	private final JCheckBox squareMeshCheckBox, smoothingCheckBox;
	/**
	 * Null unless the plate is usable in 3D; updateDataPanel touches it only inside that mode's
	 * branch.
	 */
	private final GUIFactory.PJSpinner minimalAngleSpinner;
	/**
	 * Null unless the plate is usable in 3D; its enabled state always matches the minimal angle
	 * spinner's.
	 */
	private final JLabel minimalTriangleAngleLabel;
	private final JCheckBox localizedRefinementCheckBox;
	/**
	 * Titled container for the localized refinements; it holds the enabling check box at its top
	 * and localizedSubPanel in its centre.
	 */
	private final JPanel localizedPanel;
	/**
	 * Single-row grid with one column, or three in 3D mode; it is hidden while localized
	 * refinements are disabled on the variant.
	 */
	private final JPanel localizedSubPanel;
	private final XTable xRefinementCoordinateTable;
	private final JPanel xRefinementCoordinatePanel;
	private final JScrollPane xRefinementCoordinateScrollPane;
	private final ARMIEButtonsPanel xRefinementCoordinateButtonPanel;
	private final XTable yRefinementCoordinateTable;
	private final JPanel yRefinementCoordinatePanel;
	private final JScrollPane yRefinementCoordinateScrollPane;
	private final ARMIEButtonsPanel yRefinementCoordinateButtonPanel;
	private final XTable refinementPointTable;
	private final JPanel refinementPointPanel;
	private final JScrollPane refinementPointScrollPane;
	private final ARMIEButtonsPanel refinementPointButtonPanel;
	/**
	 * Single-row grid for the distributed (interval and surface) refinement tables, with one
	 * column or three depending on the plate mode.
	 */
	private final JPanel distributedPanel;
	private final XTable xRefinementIntervalTable;
	private final JPanel xRefinementIntervalPanel;
	private final JScrollPane xRefinementIntervalScrollPane;
	private final ARMIEButtonsPanel xRefinementIntervalButtonPanel;
	private final XTable yRefinementIntervalTable;
	private final JPanel yRefinementIntervalPanel;
	private final JScrollPane yRefinementIntervalScrollPane;
	private final ARMIEButtonsPanel yRefinementIntervalButtonPanel;
	private final XTable refinementSurfaceTable;
	private final JPanel refinementSurfacePanel;
	private final JScrollPane refinementSurfaceScrollPane;
	private final ARMIEButtonsPanel refinementSurfaceButtonPanel;
	/**
	 * Holds the element and node counts of the current mesh, or a warning about tiny triangles;
	 * the export button is shown only while this text is non-empty.
	 */
	private final JLabel meshInfoLabel;

	/**
	 * Builds every widget from the variant's current values and wires the listeners. The variant
	 * must already carry its plate, because the plate mode is read here to choose which controls
	 * exist.
	 */
	public TasplaqMeshDataPanel(TasplaqVariant variant) {
		super(Resource.getLabel("panel_data_maille"), variant);

		setLayout(new BorderLayout());

		// Mesh params
		maximalStepSpinner = GUIFactory.createSpinnerNum(this.variant.getMaximalStep(), 0, 1.e100, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		// The spinner value is cast to Double before it is stored, then the derived widgets are
		// refreshed.
		maximalStepSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				TasplaqMeshDataPanel.this.variant.setMaximalStep((Double) maximalStepSpinner.getValue());
				updateDataPanel();
				notifyInputPanel();
			}
		});

		final JPanel generalMeshParametersPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// When selected, the variant computes its own maximal step and the spinner only displays
		// it.
		final JCheckBox automaticMaximalStepCheckBox = new JCheckBox(Resource.getLabel("pas_de_calcul_automatique"),
				this.variant.isAutomaticMaximalStep());
		generalMeshParametersPanel.add(automaticMaximalStepCheckBox);
		generalMeshParametersPanel.add(Box.createHorizontalStrut(20));

		JLabel maximalStepLabel = GUIFactory.createLabel("pas_maximal_m", "tip_pas_maximal_m");
		// Preferred and minimum sizes are both fixed so FlowLayout keeps the label at 100 by 24
		// pixels.
		maximalStepLabel.setPreferredSize(new Dimension(100, 24));
		maximalStepLabel.setMinimumSize(new Dimension(100, 24));
		generalMeshParametersPanel.add(maximalStepLabel);
		generalMeshParametersPanel.add(maximalStepSpinner);

		JPanel data = new JPanel(null);
		data.setLayout(new BoxLayout(data, BoxLayout.Y_AXIS));
		data.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_generaux_maillage")));
		// The variant is updated first and the spinner's enabled state is then read back from it.
		// Selecting the box therefore disables manual entry: selected gives disabled, cleared
		// gives enabled.
		automaticMaximalStepCheckBox.addActionListener(e -> {
			TasplaqMeshDataPanel.this.variant.setAutomaticMaximalStep(automaticMaximalStepCheckBox.isSelected());
			maximalStepSpinner.setEnabled(!variant.isAutomaticMaximalStep());
			updateDataPanel();
			notifyInputPanel();
		});
		// Sets the spinner's starting state, because the listener above only runs on later clicks.
		maximalStepSpinner.setEnabled(!variant.isAutomaticMaximalStep());

		data.add(generalMeshParametersPanel);

		// Controls for rectangular and square elements, minimal triangle angle and smoothing
		// appear only for plates usable in 3D.
		if(this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			JPanel rectMeshPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JCheckBox rectangularMeshCheckBox = new JCheckBox(Resource.getLabel("utiliser_maillage_rectangulaire"),
					this.variant.getMeshOptions().isRectangularMeshWhenPossible());
			// Stores the preference on the variant's mesh options; whether a rectangular mesh is
			// actually possible is judged separately by the Mesher check below.
			rectangularMeshCheckBox.addActionListener(e -> {
				TasplaqMeshDataPanel.this.variant.getMeshOptions().setRectangularMeshWhenPossible(rectangularMeshCheckBox.isSelected());
				updateDataPanel();
				notifyInputPanel();
			});
			rectMeshPanel.add(rectangularMeshCheckBox);
			data.add(rectMeshPanel);

			// A throw-away Mesher is prepared from the entities, leaving out external loads,
			// imposed nodes, imposed mesh-density nodes and group roles that wrap an imposed node.
			// It then reports whether a rectangular mesh fits. updateDataPanel repeats the same
			// filter, so both must change together.
			boolean isCompatible = (new Mesher(this.variant))
					.prepare(e -> !(e.getRole() instanceof ExternalLoad)
							&& !(e.getRole() instanceof ImposedNode)
							&& !(e.getRole() instanceof ImposedMeshDensityNode)
							&& (!(e.getRole() instanceof InGroupRole)
									|| !(((InGroupRole) e.getRole()).getRole() instanceof ImposedNode)))
					.isCompatibleWithRectangularMesh();
			// The label text is chosen once here and refreshed by updateDataPanel after each edit.
			rectangularMeshInfoLabel = new JLabel(Resource.getLabel(isCompatible 
					? "projet_compatible_rectangulaire" 
							: "projet_incompatible_rectangulaire"));
			JPanel rectangularMeshInfoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			rectangularMeshInfoPanel.add(rectangularMeshInfoLabel);
			data.add(rectangularMeshInfoPanel);

			JPanel squarePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			squareMeshCheckBox = new JCheckBox(Resource.getLabel("generer_des_carres"),
					this.variant.getMeshOptions().isSquareMesh());
			squareMeshCheckBox.addActionListener(e -> {
				TasplaqMeshDataPanel.this.variant.getMeshOptions().setSquareMesh(squareMeshCheckBox.isSelected());
				updateDataPanel();
				notifyInputPanel();
			});

			// Square elements and the triangle settings apply only when a triangle mesh will be
			// built. For example, a compatible project with the rectangular option on gives false
			// || false, which disables the box; if either condition is false, the box stays
			// enabled.
			squareMeshCheckBox.setEnabled(!isCompatible || !this.variant.getMeshOptions().isRectangularMeshWhenPossible());
			squarePanel.add(squareMeshCheckBox);
			data.add(squarePanel);

			JPanel minimalAnglePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			minimalTriangleAngleLabel = GUIFactory.createLabel("triangle_minimal",
					"triangle_minimal_tooltip");
			minimalTriangleAngleLabel.setPreferredSize(new Dimension(220, 24));
			minimalTriangleAngleLabel.setMinimumSize(new Dimension(220, 24));
			minimalTriangleAngleLabel.setEnabled(!isCompatible || !this.variant.getMeshOptions().isRectangularMeshWhenPossible());
			// The minimal triangle angle is limited to 0 to 33 degrees in steps of 1, shown with
			// one decimal.
			minimalAngleSpinner = GUIFactory.createSpinnerNum(this.variant.getMeshOptions().getMinimalAngle(), 0.0, 33.0, 1.0,
					100, GUIFactory.DECIMAL_FORMATTER_0);
			// Writes the angle into the mesh options; isCorrectlyFilled later checks it against 0
			// and 34.
			minimalAngleSpinner.addChangeListener(e -> {
				TasplaqMeshDataPanel.this.variant.getMeshOptions().setMinimalAngle((Double) minimalAngleSpinner.getValue());
				updateDataPanel();
				notifyInputPanel();
			});
			minimalAngleSpinner.setEnabled(!isCompatible || !this.variant.getMeshOptions().isRectangularMeshWhenPossible());

			minimalAnglePanel.add(minimalTriangleAngleLabel);
			minimalAnglePanel.add(minimalAngleSpinner);
			data.add(minimalAnglePanel);

			JPanel smoothingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// Starts from the variant's stored smoothing flag; toggling it only changes that flag
			// and refreshes the panel.
			smoothingCheckBox = new JCheckBox(Resource.getLabel("lisser_moments_coupes"), this.variant.getMeshOptions().isSmoothing());
			smoothingCheckBox.addActionListener(e -> {
				TasplaqMeshDataPanel.this.variant.getMeshOptions().setSmoothing(smoothingCheckBox.isSelected());
				updateDataPanel();
				notifyInputPanel();
			});
			smoothingPanel.add(smoothingCheckBox);

			data.add(smoothingPanel);
		} else {
			rectangularMeshInfoLabel = new JLabel("");
			rectangularMeshInfoLabel.setVisible(false);
			JPanel rectangularMeshInfoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			rectangularMeshInfoPanel.add(rectangularMeshInfoLabel);
			data.add(rectangularMeshInfoPanel);

			// The final fields must be assigned on every constructor path, so the controls missing
			// in this mode are set to null.
			squareMeshCheckBox = null;
			minimalTriangleAngleLabel = null;
			minimalAngleSpinner = null;
			smoothingCheckBox = null;
		}
		// Indents the compatibility text by 30 pixels so it reads as a note under the
		// rectangular-mesh check box.
		rectangularMeshInfoLabel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));



		// The model is asked for text whenever the label renders, so each repaint generates a
		// fresh automatic mesh from the variant. In 3D mode the mesh is cast to the 3D type and
		// the total is x times y; for example, 10 by 8 elements gives 80. Otherwise the 2D mesh
		// supplies only an x count.
		meshLabel = GUIFactory.createLabel2("", null, new ReadOnlyLabelModel() {
			public String getText() {
				if(TasplaqMeshDataPanel.this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
					Automatic3DMesh m3 = (Automatic3DMesh) TasplaqMeshDataPanel.this.variant.generateAutomaticMesh();
					return Resource.getLabel("info_maillage_3d",
							new String[] {"%x", m3.getXElementCount() + "", "%y", m3.getYElementCount() + "",
									"%t", m3.getXElementCount() * m3.getYElementCount() + ""});
				} else {
					Automatic2DMesh m2 = (Automatic2DMesh) TasplaqMeshDataPanel.this.variant.generateAutomaticMesh();
					return Resource.getLabel("info_maillage_2d",
							new String[] {"%x", m2.getXElementCount() + ""});
				}
			}
		});
		meshLabel.setPreferredSize(new Dimension(350, 24));
		meshLabel.setMinimumSize(new Dimension(350, 24));
		meshLabel.setHorizontalAlignment(JLabel.CENTER);

		JPanel meshLabelPanel = new JPanel();
		// The summary label is placed only for plates usable in 2D; updateDataPanel tests its
		// parent for null before revalidating for that reason.
		if(this.variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
			meshLabelPanel.add(meshLabel);
		}
		JPanel meshButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		meshInfoLabel = new JLabel();
		JButton recalculateButton = new JButton(Resource.getLabel("recalculer_maillage"));
		// Recalculation is offered only in 3D mode and only when an entry named "mesh" exists in
		// the process's working directory.
		recalculateButton.setVisible(this.variant.getPlate().getPlateMode().isUsableInTasplaq3D() && (new File("mesh")).exists());
		recalculateButton.setPreferredSize(new Dimension(150, 32));
		recalculateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The task dialog runs the meshing task, which receives meshInfoLabel to report
				// into. A NumberFormatException clears both stored meshes, redraws the graphics so
				// no stale mesh is shown, and logs the error against the main frame.
				try {
					new TaskDialog(false, false, new MeshPlateTask(variant, meshInfoLabel));
				} catch (NumberFormatException ex) {
					variant.mesh1 = null;
					variant.mesh2 = null;
					MainFrame.getMainFrame().updateGraphics();

					Common.getLogger().error(ex, MainFrame.getMainFrame());
				}
			}
		});
		meshButtonsPanel.add(recalculateButton);
		meshButtonsPanel.add(meshInfoLabel);

		JButton exportButton = GUIFactory.createButton(null, Images.VERS_EXCEL.getIcon(24), "tip_btn_exporter", GUIConstants.DIM_30_30);
		// The label is still empty at this point, so the button starts hidden; the property
		// listener below shows it once text arrives.
		exportButton.setVisible(!meshInfoLabel.getText().isEmpty());
		// The triangle mesh takes precedence when both meshes are set. Each export holds a node
		// table and an element table, with all numbering starting at 1.
		exportButton.addActionListener(e -> {
			if(variant.mesh1 != null) {
				// Node table: row i shows i + 1 as the node number, then the node's x and y with
				// two decimals.
				StandardReadOnlyTableModel tmM = new StandardReadOnlyTableModel(
						new String[]{"i", Resource.getLabel("x_m"), Resource.getLabel("y_m")},
						new String[]{Resource.getLabel("numero_noeud_tooltip"),
								Resource.getLabel("x_m_tooltip"), Resource.getLabel("y_m_tooltip")},
						variant.mesh1.getNodes().size(),
						new IntToDoubleFunction[]{
								(i) -> i + 1,
								(i) -> variant.mesh1.getNodes().get(i).getX(),
								(i) -> variant.mesh1.getNodes().get(i).getY()},
						new Formatter[]{
								GUIFactory.INTEGER_FORMATTER,
								GUIFactory.DECIMAL_FORMATTER_00,
								GUIFactory.DECIMAL_FORMATTER_00
						});
				// Element table: each triangle's corner nodes are turned into 1-based numbers with
				// indexOf + 1, so a corner missing from the node list would show as 0. The last
				// column is the element's base level.
				StandardReadOnlyTableModel tmE = new StandardReadOnlyTableModel(
						new String[]{Resource.getLabel("numero_element"), "i1", "i2", "i3", Resource.getLabel("cote_base_charge_symbole")},
						new String[]{Resource.getLabel("numero_element_tooltip"),
								Resource.getLabel("numero_noeud_tooltip") + " 1", Resource.getLabel("numero_noeud_tooltip") + " 2",
								Resource.getLabel("numero_noeud_tooltip") + " 3", Resource.getLabel("z_m_tooltip")},
						variant.mesh1.getTriangles().size(),
						new IntToDoubleFunction[]{
								(i) -> i + 1,
								(i) -> variant.mesh1.getNodes().indexOf(variant.mesh1.getTriangles().get(i).getNode1()) + 1,
								(i) -> variant.mesh1.getNodes().indexOf(variant.mesh1.getTriangles().get(i).getNode2()) + 1,
								(i) -> variant.mesh1.getNodes().indexOf(variant.mesh1.getTriangles().get(i).getNode3()) + 1,
								(i) -> variant.mesh1.getTriangles().get(i).getBaseCotation()},
						new Formatter[]{
								GUIFactory.INTEGER_FORMATTER,
								GUIFactory.INTEGER_FORMATTER,
								GUIFactory.INTEGER_FORMATTER,
								GUIFactory.INTEGER_FORMATTER,
								GUIFactory.DECIMAL_FORMATTER_00
						});
				new TableExportWizard(Resource.getLabel("maillage"), false, false,
						new JComponent[]{new XTable(tmM), new XTable(tmE)});
			} else if(variant.mesh2 != null) {
				// Same node table as for triangles, except that the first column header comes from
				// a resource label.
				StandardReadOnlyTableModel tmM = new StandardReadOnlyTableModel(
						new String[]{Resource.getLabel("numero_noeud"), Resource.getLabel("x_m"), Resource.getLabel("y_m")},
						new String[]{Resource.getLabel("numero_noeud_tooltip"),
								Resource.getLabel("x_m_tooltip"), Resource.getLabel("y_m_tooltip")},
						variant.mesh2.getNodes().size(),
						new IntToDoubleFunction[]{
								(i) -> i + 1,
								(i) -> variant.mesh2.getNodes().get(i).getX(),
								(i) -> variant.mesh2.getNodes().get(i).getY()},
						new Formatter[]{
								GUIFactory.INTEGER_FORMATTER,
								GUIFactory.DECIMAL_FORMATTER_00,
								GUIFactory.DECIMAL_FORMATTER_00
						});
				// Rectangle variant of the element table, with four corner-node columns; numbering
				// again uses indexOf + 1 on the node list.
				StandardReadOnlyTableModel tmE = new StandardReadOnlyTableModel(
						new String[]{Resource.getLabel("numero_element"), "i1", "i2", "i3", "i4", Resource.getLabel("cote_base_charge_symbole")},
						new String[]{Resource.getLabel("numero_element_tooltip"),
								Resource.getLabel("numero_noeud_tooltip") + " 1", Resource.getLabel("numero_noeud_tooltip") + " 2",
								Resource.getLabel("numero_noeud_tooltip") + " 3", Resource.getLabel("numero_noeud_tooltip") + " 4",
								Resource.getLabel("z_m_tooltip")},
						variant.mesh2.getRectangles().size(),
						new IntToDoubleFunction[]{
								(i) -> i + 1,
								(i) -> variant.mesh2.getNodes().indexOf(variant.mesh2.getRectangles().get(i).getNode1()) + 1,
								(i) -> variant.mesh2.getNodes().indexOf(variant.mesh2.getRectangles().get(i).getNode2()) + 1,
								(i) -> variant.mesh2.getNodes().indexOf(variant.mesh2.getRectangles().get(i).getNode3()) + 1,
								(i) -> variant.mesh2.getNodes().indexOf(variant.mesh2.getRectangles().get(i).getNode4()) + 1,
								(i) -> variant.mesh2.getRectangles().get(i).getBaseCotation()},
						new Formatter[]{
								GUIFactory.INTEGER_FORMATTER,
								GUIFactory.INTEGER_FORMATTER,
								GUIFactory.INTEGER_FORMATTER,
								GUIFactory.INTEGER_FORMATTER,
								GUIFactory.INTEGER_FORMATTER,
								GUIFactory.DECIMAL_FORMATTER_00
						});
				new TableExportWizard(Resource.getLabel("maillage"), false, false,
						new JComponent[]{new XTable(tmM), new XTable(tmE)});
			}
		});
		// Runs on every property change of the label, including text changes, so the export button
		// tracks whether a mesh summary is present.
		meshInfoLabel.addPropertyChangeListener(e -> exportButton.setVisible(!meshInfoLabel.getText().isEmpty()));
		meshButtonsPanel.add(exportButton);
		data.add(meshButtonsPanel);


		localizedPanel = new JPanel(new BorderLayout());
		localizedPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("raffinements_locaux")));

		// One column shows only the X table for 2D plates; three columns fit the X, Y and X-and-Y
		// tables in 3D.
		localizedSubPanel = new JPanel(new GridLayout(1,
				this.variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 3 : 1));

		xRefinementCoordinatePanel = new JPanel(new BorderLayout());
		xRefinementCoordinatePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("sur_axe_x")));
		// The table model is bound to the variant, so cell edits change the variant's refinement
		// data directly.
		TasplaqXRefinementCoordinateTableModel xrctm = new TasplaqXRefinementCoordinateTableModel(this.variant);
		xRefinementCoordinateTable = new XTable(xrctm);
		// Refreshes after any model change, including cell edits that do not pass through the
		// button handlers.
		xRefinementCoordinateTable.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateDataPanel();
				notifyInputPanel();
			}
		});
		// Double cells get the shared editor and a renderer that formats per column from the
		// model; Integer cells are centred.
		xRefinementCoordinateTable.setDefaultEditor(Double.class, new SmartCellEditor());
		xRefinementCoordinateTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(xrctm));
		xRefinementCoordinateTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
		xRefinementCoordinateScrollPane = new JScrollPane(xRefinementCoordinateTable);
		// Horizontal scrolling is turned off so the columns shrink to the grid cell's width.
		xRefinementCoordinateScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		xRefinementCoordinateScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		xRefinementCoordinatePanel.add(xRefinementCoordinateScrollPane, BorderLayout.CENTER);
		JPanel xrcButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		xRefinementCoordinateButtonPanel = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL);
		xRefinementCoordinateButtonPanel.setTable(xRefinementCoordinateTable, Resource.getLabel("table_raffinement"));
		xrcButtonsPanel.add(xRefinementCoordinateButtonPanel);
		// Appends the model's default row and refreshes; repaint updates the drawn refinements at
		// once.
		xRefinementCoordinateButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, e -> {
			xRefinementCoordinateTable.getDirectTableModel().addDefaultRow();
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		// Nothing is removed when no row is selected, that is when getSelectedRow returns -1, but
		// the panel is still refreshed.
		xRefinementCoordinateButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, e -> {
			if (xRefinementCoordinateTable.getSelectedRow() > -1) {
				xRefinementCoordinateTable.getDirectTableModel()
						.removeRow(xRefinementCoordinateTable.getSelectedRow());
			}
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		// The advanced editor receives the table and this panel; the refresh afterwards picks up
		// whatever the editor changed.
		xRefinementCoordinateButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e -> {
			new AdvancedTableEditor(MainFrame.getMainFrame(), xRefinementCoordinateTable, this);
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		xRefinementCoordinateButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, e -> {
			xRefinementCoordinateTable.getDirectTableModel().removeAllRows();
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		xRefinementCoordinatePanel.add(xrcButtonsPanel, BorderLayout.SOUTH);
		localizedSubPanel.add(xRefinementCoordinatePanel);

		// The Y panel is always built so updateDataPanel can add or remove it, but it enters the
		// grid only in 3D mode.
		yRefinementCoordinatePanel = new JPanel(new BorderLayout());
		yRefinementCoordinatePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("sur_axe_y")));
		TasplaqYRefinementCoordinateTableModel yrctm = new TasplaqYRefinementCoordinateTableModel(this.variant);
		yRefinementCoordinateTable = new XTable(yrctm);
		yRefinementCoordinateTable.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateDataPanel();
				notifyInputPanel();
			}
		});
		yRefinementCoordinateTable.setDefaultEditor(Double.class, new SmartCellEditor());
		yRefinementCoordinateTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(yrctm));
		yRefinementCoordinateTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
		yRefinementCoordinateScrollPane = new JScrollPane(yRefinementCoordinateTable);
		yRefinementCoordinateScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		yRefinementCoordinateScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		yRefinementCoordinatePanel.add(yRefinementCoordinateScrollPane, BorderLayout.CENTER);
		JPanel yrcButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		yRefinementCoordinateButtonPanel = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL);
		yRefinementCoordinateButtonPanel.setTable(yRefinementCoordinateTable, Resource.getLabel("table_raffinement"));
		yrcButtonsPanel.add(yRefinementCoordinateButtonPanel);
		yRefinementCoordinateButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, e -> {
			yRefinementCoordinateTable.getDirectTableModel().addDefaultRow();
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		yRefinementCoordinateButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, e -> {
			if (yRefinementCoordinateTable.getSelectedRow() > -1) {
				yRefinementCoordinateTable.getDirectTableModel()
						.removeRow(yRefinementCoordinateTable.getSelectedRow());
			}
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		yRefinementCoordinateButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e -> {
			new AdvancedTableEditor(MainFrame.getMainFrame(), yRefinementCoordinateTable, this);
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		yRefinementCoordinateButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, e -> {
			yRefinementCoordinateTable.getDirectTableModel().removeAllRows();
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		yRefinementCoordinatePanel.add(yrcButtonsPanel, BorderLayout.SOUTH);
		// Adding it after the X panel keeps the grid order X, Y, then X-and-Y.
		if(this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			localizedSubPanel.add(yRefinementCoordinatePanel);
		}

		// Holds refinement points given on both axes, backed by a model bound to the variant.
		refinementPointPanel = new JPanel(new BorderLayout());
		refinementPointPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("sur_axe_x_et_y")));
		TasplaqRefinementPointTableModel rptm = new TasplaqRefinementPointTableModel(this.variant);
		refinementPointTable = new XTable(rptm);
		refinementPointTable.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateDataPanel();
				notifyInputPanel();
			}
		});
		refinementPointTable.setDefaultEditor(Double.class, new SmartCellEditor());
		refinementPointTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(rptm));
		refinementPointTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
		refinementPointScrollPane = new JScrollPane(refinementPointTable);
		refinementPointScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		refinementPointScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		refinementPointPanel.add(refinementPointScrollPane, BorderLayout.CENTER);
		JPanel rpButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		refinementPointButtonPanel = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL);
		refinementPointButtonPanel.setTable(refinementPointTable, Resource.getLabel("table_raffinement"));
		rpButtonsPanel.add(refinementPointButtonPanel);
		refinementPointButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, e -> {
			refinementPointTable.getDirectTableModel().addDefaultRow();
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		refinementPointButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, e -> {
			if (refinementPointTable.getSelectedRow() > -1) {
				refinementPointTable.getDirectTableModel()
						.removeRow(refinementPointTable.getSelectedRow());
			}
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		refinementPointButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e -> {
			new AdvancedTableEditor(MainFrame.getMainFrame(), refinementPointTable, this);
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		refinementPointButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, e -> {
			refinementPointTable.getDirectTableModel().removeAllRows();
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		refinementPointPanel.add(rpButtonsPanel, BorderLayout.SOUTH);
		// Only 3D plates take point refinements; updateDataPanel re-adds this panel in the same
		// position when the mode allows it.
		if(this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			localizedSubPanel.add(refinementPointPanel);
		}

		// The stored state is set before the listener is attached, so this initial setSelected
		// does not trigger a refresh.
		localizedRefinementCheckBox = new JCheckBox(Resource.getLabel("activer_points_passage_imposes")); 
		localizedRefinementCheckBox.setSelected(this.variant.isLocalizedRefinementsEnabled());
		localizedRefinementCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Stores the flag, shows or hides the sub-panel to match it, then refreshes.
				TasplaqMeshDataPanel.this.variant.setLocalizedRefinementsEnabled(localizedRefinementCheckBox.isSelected());
				localizedSubPanel.setVisible(TasplaqMeshDataPanel.this.variant.isLocalizedRefinementsEnabled());
				updateDataPanel();
				notifyInputPanel();
			}
		});
		// Starting visibility mirrors the stored flag, because the item listener reacts only to
		// later changes.
		localizedSubPanel.setVisible(this.variant.isLocalizedRefinementsEnabled());
		localizedPanel.add(localizedSubPanel, BorderLayout.CENTER);
		localizedPanel.add(localizedRefinementCheckBox, BorderLayout.NORTH);


		// Same column rule as the localized sub-panel: three columns in 3D, one otherwise.
		distributedPanel = new JPanel(
				new GridLayout(1, this.variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 3 : 1));
		distributedPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
														Resource.getLabel("raffinements_repartis")));

		xRefinementIntervalPanel = new JPanel(new BorderLayout());
		xRefinementIntervalPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("sur_axe_x")));
		// Interval refinements along X, edited with the same row buttons as the coordinate tables.
		TasplaqXRefinementIntervalTableModel xritm = new TasplaqXRefinementIntervalTableModel(this.variant);
		xRefinementIntervalTable = new XTable(xritm);
		xRefinementIntervalTable.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateDataPanel();
				notifyInputPanel();
			}
		});
		xRefinementIntervalTable.setDefaultEditor(Double.class, new SmartCellEditor());
		xRefinementIntervalTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(xritm));
		xRefinementIntervalTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
		xRefinementIntervalScrollPane = new JScrollPane(xRefinementIntervalTable);
		xRefinementIntervalScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		xRefinementIntervalScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		xRefinementIntervalPanel.add(xRefinementIntervalScrollPane, BorderLayout.CENTER);
		JPanel xriButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		xRefinementIntervalButtonPanel = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL);
		xRefinementIntervalButtonPanel.setTable(xRefinementIntervalTable, Resource.getLabel("table_raffinement"));
		xriButtonsPanel.add(xRefinementIntervalButtonPanel);
		xRefinementIntervalButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, e -> {
			xRefinementIntervalTable.getDirectTableModel().addDefaultRow();
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		// A delete with no selection falls through to the refresh without touching the model.
		xRefinementIntervalButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, e -> {
			if (xRefinementIntervalTable.getSelectedRow() > -1) {
				xRefinementIntervalTable.getDirectTableModel()
						.removeRow(xRefinementIntervalTable.getSelectedRow());
			}
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		xRefinementIntervalButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e -> {
			new AdvancedTableEditor(MainFrame.getMainFrame(), xRefinementIntervalTable, this);
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		xRefinementIntervalButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, e -> {
			xRefinementIntervalTable.getDirectTableModel().removeAllRows();
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		xRefinementIntervalPanel.add(xriButtonsPanel, BorderLayout.SOUTH);
		distributedPanel.add(xRefinementIntervalPanel);

		// Built in every mode; updateDataPanel adds it to the distributed grid only in 3D.
		yRefinementIntervalPanel = new JPanel(new BorderLayout());
		yRefinementIntervalPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("sur_axe_y")));
		TasplaqYRefinementIntervalTableModel yritm = new TasplaqYRefinementIntervalTableModel(this.variant);
		yRefinementIntervalTable = new XTable(yritm);
		yRefinementIntervalTable.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateDataPanel();
				notifyInputPanel();
			}
		});
		yRefinementIntervalTable.setDefaultEditor(Double.class, new SmartCellEditor());
		yRefinementIntervalTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(yritm));
		yRefinementIntervalTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
		yRefinementIntervalScrollPane = new JScrollPane(yRefinementIntervalTable);
		yRefinementIntervalScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		yRefinementIntervalScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		yRefinementIntervalPanel.add(yRefinementIntervalScrollPane, BorderLayout.CENTER);
		JPanel yriButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		yRefinementIntervalButtonPanel = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL);
		yRefinementIntervalButtonPanel.setTable(yRefinementIntervalTable, Resource.getLabel("table_raffinement"));
		yriButtonsPanel.add(yRefinementIntervalButtonPanel);
		yRefinementIntervalButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, e -> {
			yRefinementIntervalTable.getDirectTableModel().addDefaultRow();
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		yRefinementIntervalButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, e -> {
			if (yRefinementIntervalTable.getSelectedRow() > -1) {
				yRefinementIntervalTable.getDirectTableModel()
						.removeRow(yRefinementIntervalTable.getSelectedRow());
			}
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		yRefinementIntervalButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e -> {
			new AdvancedTableEditor(MainFrame.getMainFrame(), yRefinementIntervalTable, this);
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		yRefinementIntervalButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, e -> {
			yRefinementIntervalTable.getDirectTableModel().removeAllRows();
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		yRefinementIntervalPanel.add(yriButtonsPanel, BorderLayout.SOUTH);
		if(this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			distributedPanel.add(yRefinementIntervalPanel);
		}

		// Surface refinements over X and Y, present in the grid only for 3D plates.
		refinementSurfacePanel = new JPanel(new BorderLayout());
		refinementSurfacePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("sur_axe_x_et_y")));
		TasplaqRefinementSurfaceTableModel rstm = new TasplaqRefinementSurfaceTableModel(this.variant);
		refinementSurfaceTable = new XTable(rstm);
		refinementSurfaceTable.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateDataPanel();
				notifyInputPanel();
			}
		});
		refinementSurfaceTable.setDefaultEditor(Double.class, new SmartCellEditor());
		refinementSurfaceTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(rstm));
		refinementSurfaceTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
		refinementSurfaceScrollPane = new JScrollPane(refinementSurfaceTable);
		refinementSurfaceScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		refinementSurfaceScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		refinementSurfacePanel.add(refinementSurfaceScrollPane, BorderLayout.CENTER);
		JPanel rsButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		refinementSurfaceButtonPanel = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL);
		refinementSurfaceButtonPanel.setTable(refinementSurfaceTable, Resource.getLabel("table_raffinement"));
		rsButtonsPanel.add(refinementSurfaceButtonPanel);
		refinementSurfaceButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, e -> {
			refinementSurfaceTable.getDirectTableModel().addDefaultRow();
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		refinementSurfaceButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, e -> {
			if (refinementSurfaceTable.getSelectedRow() > -1) {
				refinementSurfaceTable.getDirectTableModel()
						.removeRow(refinementSurfaceTable.getSelectedRow());
			}
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		refinementSurfaceButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e -> {
			new AdvancedTableEditor(MainFrame.getMainFrame(), refinementSurfaceTable, this);
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		refinementSurfaceButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, e -> {
			refinementSurfaceTable.getDirectTableModel().removeAllRows();
			updateDataPanel();
			notifyInputPanel();
			repaint();
		});
		refinementSurfacePanel.add(rsButtonsPanel, BorderLayout.SOUTH);
		if(this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			distributedPanel.add(refinementSurfacePanel);
		}

		// The general settings sit in the north, the mesh summary in the centre and the refinement
		// panels in the south.
		JPanel dataPanel = new JPanel(new BorderLayout());
		dataPanel.add(data, BorderLayout.NORTH);
		dataPanel.add(meshLabelPanel, BorderLayout.CENTER);
		// Distributed and localized panels are stacked in their own panel placed SOUTH, below
		// meshLabelPanel, so all of them are laid out.
		if(this.variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
			// Distributed refinements go above localized ones; neither is added unless the plate
			// is usable in 2D.
			JPanel refinementsPanel = new JPanel(new BorderLayout());
			refinementsPanel.add(distributedPanel, BorderLayout.NORTH);
			refinementsPanel.add(localizedPanel, BorderLayout.CENTER);
			dataPanel.add(refinementsPanel, BorderLayout.SOUTH);
		}
		// The scroll pane sits in the panel's north, so it keeps its preferred height instead of
		// stretching.
		add(new JScrollPane(dataPanel), BorderLayout.NORTH);
	}

	/**
	 * Clears row selection in all six refinement tables, including those not currently in the
	 * layout.
	 */
	public void clearSelections() {
		xRefinementCoordinateTable.clearSelection();
		yRefinementCoordinateTable.clearSelection();
		refinementPointTable.clearSelection();

		xRefinementIntervalTable.clearSelection();
		yRefinementIntervalTable.clearSelection();
		refinementSurfaceTable.clearSelection();
	}



	/**
	 * Before checking validity, this writes the mesh summary into meshInfoLabel, which can also
	 * show or hide the export button. For a triangle mesh it shows counts unless the smallest
	 * triangle area is 1e-3 or less, in which case a warning appears. A rectangle mesh always gets
	 * counts, and with no mesh the label is left unchanged.
	 */
	public boolean isCorrectlyFilled() {
		if(variant.mesh1 != null) {
			if(variant.mesh1.getSmallestTriangleArea() > 1.E-3) {
				meshInfoLabel.setText(Resource.getLabel("nombre_elements") + " " + variant.mesh1.getTriangles().size() + ", " +
						Resource.getLabel("nombre_noeuds") + " " + variant.mesh1.getNodes().size());
			} else {
				meshInfoLabel.setText(Resource.getLabel("avertissement_triangle_trop_petit"));
			}
		} else if(variant.mesh2 != null) {
			meshInfoLabel.setText(Resource.getLabel("nombre_elements") + " " + variant.mesh2.getRectangles().size() + ", " +
					Resource.getLabel("nombre_noeuds") + " " + variant.mesh2.getNodes().size());
		}
		// The data is valid when the maximal step is strictly positive and the minimal angle lies
		// within 0 to 34 inclusive. For example, step 0.5 with angle 20 passes, while step 0 or
		// angle 35 fails.
		if (variant.getMaximalStep() <= 0)
			return false;
		else if (variant.getMeshOptions().getMinimalAngle() > 34)
			return false;
		else if (variant.getMeshOptions().getMinimalAngle() < 0)
			return false;
		else
			return true;
	}

	/**
	 * The tooltip is fixed and does not say which check failed.
	 */
	public String getErrorTooltip() {
		return Resource.getLabel("tip_tasplaq_onglet_maille");
	}

	/**
	 * Tasdisq plates get global top and front views, Tasplan plates also get a local top view, and
	 * every other mode gets only the global top view.
	 */
	public Sequence<ViewType> getViewTypes() {
		List2<ViewType> viewTypes = new SmartList<>();
		if (variant.getPlate().getPlateMode().isUsableInTasdisq()) {
			viewTypes.add(ViewType.GLOBAL_TOP_REAL_VIEW);
			viewTypes.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
		} else if (variant.getPlate().getPlateMode().isUsableInTasplan()) {
			viewTypes.add(ViewType.GLOBAL_TOP_REAL_VIEW);
			viewTypes.add(ViewType.LOCAL_TOP_REAL_VIEW);
			viewTypes.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
		} else {
			viewTypes.add(ViewType.GLOBAL_TOP_REAL_VIEW);
		}
		return viewTypes;
	}

	/**
	 * Plates usable in 2D open in the front view, others in the top view.
	 */
	public ViewType getDefaultViewType() {
		if(variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
			return ViewType.GLOBAL_FRONT_REAL_VIEW;
		} else {
			return ViewType.GLOBAL_TOP_REAL_VIEW;
		}
	}

	/**
	 * Returns the axes and initial visible bounds for a view. 3D plates use the bounding box of
	 * the entities whatever the view type. Front views compute a vertical scale ratio, and top
	 * views use the plate length, with a translation for local views.
	 */
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider vp) {
		if(variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			// The plus and minus 1e100 sentinels ensure the first point found replaces both the
			// minimum and the maximum.
			double minX = 1.E100;
			double maxX = -1.E100;
			double minY = 1.E100;
			double maxY = -1.E100;

			// Scans every geometry of every entity; point geometries count directly and other
			// discretizable geometries count through their discretized nodes.
			for(Entity entity : variant.entitiesProperty()) {
				for(Geometry geometry : entity.getGeometries()) {
					if(geometry instanceof Punctual) {
						Punctual punctual = (Punctual)geometry;
						double x = punctual.getX();
						double y = punctual.getY();

						if(x < minX) {
							minX = x;
						}
						if(x > maxX) {
							maxX = x;
						}
						if(y < minY) {
							minY = y;
						}
						if(y > maxY) {
							maxY = y;
						}
					} else if(geometry instanceof Discretizable) {
						Discretizable discretizable = (Discretizable)geometry;
						// Discretization uses the variant's settings for this geometry, so the
						// bounds follow the same nodes the variant would produce.
						Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
						for(int i = 0; i < discretized.getNodeCount(); i++) {
							double x = discretized.getX(i);
							double y = discretized.getY(i);

							if(x < minX) {
								minX = x;
							}
							if(x > maxX) {
								maxX = x;
							}
							if(y < minY) {
								minY = y;
							}
							if(y > maxY) {
								maxY = y;
							}
						}
					}
				}
			}
			// A single point sets both minX and maxX, so testing minX alone detects that no point
			// was found; the view then falls back to a unit square. Points at (2, 3) and (5, -1)
			// would instead give x from 2 to 5 and y from -1 to 3.
			if(minX == 1.E100) {
				return CoordinateSystemInfoBuilder.instance()
						.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
						.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
						.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
						.setHorizontalLabel("X")
						.setVerticalLabel("Y")
						.setGraphicalBounds(new DefaultGraphicalBounds(0, 1, 0, 1))
						.build();
			} else {
				return CoordinateSystemInfoBuilder.instance()
						.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
						.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
						.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
						.setHorizontalLabel("X")
						.setVerticalLabel("Y")
						.setGraphicalBounds(new DefaultGraphicalBounds(minX, maxX, minY, maxY))
						.build();
			}
		}
		// Front view: lmax is the 2D mesh's total x length, replaced by 13.33 when it is zero.
		if(viewType.isFrontView()) {
			Automatic2DMesh mesh2d = (Automatic2DMesh) variant.generateAutomaticMesh();
			double lmax = mesh2d.getTotalXLength();
			if (lmax == 0) lmax = 13.33;
			double thickness = 0;
			// The thickness used is the largest zone thickness among the compiled 2D material
			// zones; when none is positive it becomes 1.
			ZoneValue[] zoneValues = AbstractPaintZone.getCompiledZoneValuesFor2D(
					variant.getPlate().getZonesMateriau()
							.toArray(new ZoneValue[variant.getPlate().getZonesMateriau().size()]));
			for (ZoneValue zv : zoneValues) {
				if (zv.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1) > thickness) thickness = zv.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1);
			}
			if (thickness == 0) thickness = 1;
			// Vertical values are divided by this ratio, so the plate's drawn height is thickness
			// / xyRatio = lmax / 10. For example, lmax 20 with thickness 0.5 gives a ratio of 0.25
			// and a drawn height of 2.
			double xyRatio = 10 * thickness / lmax;

			GraphicalBounds initialGraphicalBounds;
			// Tasdisq views start x at 0, while others start at the plate's x coordinate; both
			// place the vertical range from the terrain reference level up by one thickness.
			if(variant.getPlate().getPlateMode().isUsableInTasdisq()) {
				initialGraphicalBounds = new DefaultGraphicalBounds(
						0, lmax,
						variant.getTerrain().getReferenceCotation() / xyRatio, (variant.getTerrain().getReferenceCotation() + thickness) / xyRatio);
			} else {
				initialGraphicalBounds = new DefaultGraphicalBounds(
						variant.getPlate().getCoordinates().getX(), variant.getPlate().getCoordinates().getX() + lmax,
						variant.getTerrain().getReferenceCotation() / xyRatio, (variant.getTerrain().getReferenceCotation() + thickness) / xyRatio);
			}

			// Each visible external load widens the bounds over its x length and 3.33 units above
			// its scaled z.
			if (variant.isExternalLoadsEnabled() && vp.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
				for (int i = 0; i < variant.getExternalLoadCount(); i++) {
					SoilDistributedLoad edl = variant.getExternalLoad(i);
					initialGraphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(
							edl.getCoordinates().getX(), edl.getCoordinates().getX() + edl.getXLength(),
							edl.getCoordinates().getZ() / xyRatio, edl.getCoordinates().getZ() / xyRatio + 3.33));
				}
			}

			// Concentrated loads use getMinX for both x edges, so each adds a zero-width span. The
			// vertical margin is 3.33 * lmax / 5 both below and above the plate; for lmax 10 that
			// is 6.66. The x offset by the plate position applies only when the mode needs an x
			// translation.
			if(vp.isFoxtaObjectVisible(variant.getConcentratedLoadZone())) {
				for (int i = 0; i < variant.getPlate().getNbChargesNoeuds(); i++) {
					ZoneValue zvcn = variant.getPlate().getChargesNoeuds(i);
					try {
						initialGraphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(
								zvcn.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
								zvcn.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
								variant.getPlate().getCoordinates().getZ() / xyRatio - 3.33 * lmax / 5,
								(variant.getPlate().getCoordinates().getZ() + thickness) / xyRatio + 3.33 * lmax / 5));
					} catch (IndexOutOfBoundsException ignored) { }
				}
			}
			// Distributed loads span from their minimum to their maximum x, with the same vertical
			// margin and translation rule as concentrated loads.
			if(vp.isFoxtaObjectVisible(variant.getDistributedLoadZone())) {
				for (int i = 0; i < variant.getPlate().getNbChargesReparties(); i++) {
					ZoneValue zvcr = variant.getPlate().getChargementsRepartis(i);
					try {
						initialGraphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(
								zvcr.getMinX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
								zvcr.getMaxX() + (variant.getPlate().getPlateMode().needXTranslation() ? variant.getPlate().getCoordinates().getX() : 0),
								variant.getPlate().getCoordinates().getZ() / xyRatio - 3.33 * lmax / 5,
								(variant.getPlate().getCoordinates().getZ() + thickness) / xyRatio + 3.33 * lmax / 5));
					} catch (IndexOutOfBoundsException ignored) {}
				}
			}
			// The ratio is passed on with the bounds so the drawing code can scale z in the same
			// way.
			return CoordinateSystemInfoBuilder.instance()
					.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
					.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
					.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
					.setHorizontalLabel("X")
					.setVerticalLabel("Z")
					.setGraphicalBounds(initialGraphicalBounds)
					.setXYRatio(xyRatio)
					.build();
		} else {
			// Top view for non-3D plates: the length again falls back to 13.33 when the mesh
			// reports zero.
			Automatic2DMesh mesh2d = (Automatic2DMesh) variant.generateAutomaticMesh();
			Plate plate = variant.getPlate();
			double lmax = mesh2d.getTotalXLength();
			if (lmax == 0) lmax = 13.33;
			GraphicalBounds bounds;
			// Tasdisq views are a square of half-size lmax centred on the origin; other views run
			// from the plate's x over lmax horizontally and from -13.33 to 20 vertically.
			if(plate.getPlateMode().isUsableInTasdisq()) {
				bounds = new DefaultGraphicalBounds(-lmax, lmax, -lmax, lmax);
			} else {
				bounds = new DefaultGraphicalBounds(plate.getCoordinates().getX(),
						plate.getCoordinates().getX() + lmax, -13.33, 20);
			}
			if (variant.isExternalLoadsEnabled() && vp.isFoxtaObjectVisible(variant.getExternalLoadsGroup())) {
				for (int i = 0; i < variant.getExternalLoadCount(); i++) {
					SoilDistributedLoad edl = variant.getExternalLoad(i);
					// In Tasdisq views a load extends symmetrically on both axes to its x plus its
					// length. For example, x 2 and length 3 give -5 to 5 on each axis.
					if(plate.getPlateMode().isUsableInTasdisq()) {
						bounds.setAsUnionWith(new DefaultGraphicalBounds(
								-edl.getCoordinates().getX() - edl.getXLength(), edl.getCoordinates().getX() + edl.getXLength(),
								-edl.getCoordinates().getX() - edl.getXLength(), edl.getCoordinates().getX() + edl.getXLength()));
					} else {
						bounds.setAsUnionWith(new DefaultGraphicalBounds(
								edl.getCoordinates().getX(), edl.getCoordinates().getX() + edl.getXLength(),
								-13.33, 20));
					}
				}
			}
			// A local view moves the bounds left by the plate's x, so bounds from 4 to 14 become 0
			// to 10; the vertical range is unchanged.
			if(viewType.isLocal()) {
				AffineTransform tr =
						AffineTransform.getTranslateInstance(-plate.getCoordinates().getX(), 0);
				Shape s = tr.createTransformedShape(new BoundsShapeBridge(bounds));
				bounds = new DefaultGraphicalBounds(s.getBounds2D());
			}
			return CoordinateSystemInfoBuilder.instance()
					.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
					.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
					.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
					.setHorizontalLabel("X")
					.setVerticalLabel("Y")
					.setGraphicalBounds(bounds)
					.build();
		}
	}

	/**
	 * Only an asymmetric Tasplaq plate gets its orientation and x/y position as the local frame.
	 * Tasplan plates get a pure x shift with angle 0, and the remaining cases get the default
	 * transform.
	 */
	@Override
	public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
		if(variant.getPlate().getPlateMode().isUsableInTasplaq()) {
			if(variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
				return new DefaultLocalTransformSpecification(
						variant.getPlate().getOrientation(),
						variant.getPlate().getCoordinates().getX(),
						variant.getPlate().getCoordinates().getY());
			} else {
				return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
			}
		} else if(variant.getPlate().getPlateMode().isUsableInTasdisq()) {
			return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
		} else if(variant.getPlate().getPlateMode().isUsableInTasplan()) {
			return new DefaultLocalTransformSpecification(0, variant.getPlate().getCoordinates().getX(), 0);
		} else {
			return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
		}
	}

	/**
	 * Resyncs every derived widget with the variant; all listeners call it after a change. It may
	 * run in any plate mode, so 3D-only fields are touched only under the 3D test.
	 */
	public void updateDataPanel() {
		// Uses the same entity filter as the constructor; the two copies must stay identical or
		// the label and enabled states could disagree.
		boolean isCompatible = (new Mesher(variant))
				.prepare(e -> !(e.getRole() instanceof ExternalLoad)
						&& !(e.getRole() instanceof ImposedNode)
						&& !(e.getRole() instanceof ImposedMeshDensityNode)
						&& (!(e.getRole() instanceof InGroupRole)
								|| !(((InGroupRole) e.getRole()).getRole() instanceof ImposedNode)))
				.isCompatibleWithRectangularMesh();
		rectangularMeshInfoLabel.setText(Resource.getLabel(isCompatible
				? "projet_compatible_rectangulaire"
				: "projet_incompatible_rectangulaire"));
		// Hidden outside 3D mode, where the label exists only as an empty placeholder.
		rectangularMeshInfoLabel.setVisible(variant.getPlate().getPlateMode().isUsableInTasplaq3D());

		if(variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			// A control is disabled only when the project is compatible and the rectangular option
			// is on, the same rule the constructor applies.
			squareMeshCheckBox.setEnabled(!isCompatible || !variant.getMeshOptions().isRectangularMeshWhenPossible());
			minimalTriangleAngleLabel.setEnabled(!isCompatible || !variant.getMeshOptions().isRectangularMeshWhenPossible());
			minimalAngleSpinner.setEnabled(!isCompatible || !variant.getMeshOptions().isRectangularMeshWhenPossible());
		}

		// Repainting makes the label ask its model again, which regenerates the automatic mesh and
		// its counts.
		meshLabel.repaint();
		if (meshLabel.getParent() != null) {
			((JPanel) meshLabel.getParent()).revalidate();
		}

		// Container.remove does nothing for a component that is not a child, so this runs safely
		// in either mode before the conditional re-add below.
		localizedSubPanel.remove(yRefinementCoordinatePanel);
		localizedSubPanel.remove(refinementPointPanel);
		distributedPanel.remove(yRefinementIntervalPanel);
		distributedPanel.remove(refinementSurfacePanel);

		// Re-adding in a fixed order keeps X first, then Y, then X-and-Y in each grid.
		if(variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			localizedSubPanel.add(yRefinementCoordinatePanel);
			localizedSubPanel.add(refinementPointPanel);
			distributedPanel.add(yRefinementIntervalPanel);
			distributedPanel.add(refinementSurfacePanel);
		}
		// A new GridLayout is installed so the column count matches the number of panels just
		// added.
		localizedSubPanel.setLayout(new GridLayout(1, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 3 : 1));
		localizedSubPanel.revalidate();
		distributedPanel.setLayout(new GridLayout(1, variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 3 : 1));
		distributedPanel.revalidate();
		xRefinementCoordinateScrollPane.revalidate();
		yRefinementCoordinateScrollPane.revalidate();
		refinementPointScrollPane.revalidate();

		xRefinementIntervalScrollPane.revalidate();
		yRefinementIntervalScrollPane.revalidate();
		refinementSurfaceScrollPane.revalidate();

		// Pushes the variant's step, which may have been computed automatically, back into the
		// spinner; this can run the spinner's change listener, which calls back into this method.
		maximalStepSpinner.setValue(variant.getMaximalStep());
		// The text is rebuilt from whichever mesh exists, with triangles first. Clearing it when
		// neither mesh exists hides the export button through the label's property listener.
		if(variant.mesh1 != null) {
			meshInfoLabel.setText("Nombre d'éléments : " + variant.mesh1.getTriangles().size() + ", " +
					"nombre de noeuds : " + variant.mesh1.getNodes().size());
		} else if(variant.mesh2 != null) {
			meshInfoLabel.setText("Nombre d'éléments : " + variant.mesh2.getRectangles().size() + ", " +
					"nombre de noeuds : " + variant.mesh2.getNodes().size());
		} else {
			meshInfoLabel.setText("");
		}
		repaint();
	}

	/**
	 * Captures the graphical panel's current object visibilities and view type from the main frame
	 * at the moment of the call.
	 */
	@Override
	public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
		return new TasplaqGraphicsPrintShot(variant, this,
				MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
				MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	/**
	 * In 3D mode there are 16 fixed entries, all visible, ending with the plate. Other modes
	 * always list the plate zone, distributed-load zone, concentrated-load zone, disabling zone
	 * and the plate. They add plasticized and unstuck node zones when the advanced options are
	 * active and unsticking/plasticization is manual. They also add the external loads group,
	 * initially hidden, when external loads are enabled.
	 */
	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
		SmartList<FoxtaObjectVisibility> fovs = new SmartList<>();
		if(variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {

			FoxtaObjectVisibility[] visibilities = new FoxtaObjectVisibility[] {
					new DefaultFoxtaObjectVisibility(variant.getMaterialEntityFoxtaObject(), true),
					new DefaultFoxtaObjectVisibility(variant.getDistributedLoadEntityFoxtaObject(), true),
					new DefaultFoxtaObjectVisibility(variant.getDistributedStiffnessEntityFoxtaObject(), true),
					new DefaultFoxtaObjectVisibility(variant.getNothingEntityFoxtaObject(), true),
					new DefaultFoxtaObjectVisibility(variant.getUnstickingEntityFoxtaObject(), true),
					new DefaultFoxtaObjectVisibility(variant.getPlasticizationEntityFoxtaObject(), true),

					new DefaultFoxtaObjectVisibility(variant.getExternalLoadEntityFoxtaObject(), true),
					new DefaultFoxtaObjectVisibility(variant.getLineicLoadEntityFoxtaObject(), true),
					new DefaultFoxtaObjectVisibility(variant.getLineicStiffnessEntityFoxtaObject(), true),

					new DefaultFoxtaObjectVisibility(variant.getImposedEdgeEntityFoxtaObject(), true),
					new DefaultFoxtaObjectVisibility(variant.getLocalizedLoadEntityFoxtaObject(), true),
					new DefaultFoxtaObjectVisibility(variant.getLocalizedStiffnessEntityFoxtaObject(), true),

					new DefaultFoxtaObjectVisibility(variant.getImposedNodeEntityFoxtaObject(), true),
					new DefaultFoxtaObjectVisibility(variant.getSoilFreeDisplacementEntityFoxtaObject(), true),

					new DefaultFoxtaObjectVisibility(variant.getRefinementEntityFoxtaObject(), true),

					new DefaultFoxtaObjectVisibility(variant.getPlate(), true),
			};
			fovs.addAll(Arrays.asList(visibilities));

		} else {
			if (variant.isExternalLoadsEnabled()) {
				// This branch adds the plasticized and unstuck node zones and the hidden external
				// loads group on top of the base zone list.
				if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));

					fovs.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), true));
				} else {
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));

					fovs.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), true));
				}
			} else {
				if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), true));
				} else {
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), true));
					fovs.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), true));
				}
			}
		}
		return fovs;
	}

	/**
	 * No hover information is provided for this panel.
	 */
	public MouseHoverInfo getMouseHoverInfo(Point point, Point2D locationInModel, ViewType viewType) {
		return null;
	}

	/**
	 * No extra configuration panel is offered for any view type.
	 */
	public JPanel getConfigurationPanel(ViewType viewType) {
		return null;
	}

}
