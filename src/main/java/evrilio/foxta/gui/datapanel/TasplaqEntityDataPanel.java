/*
 * Shows and edits the modelled entities of a Tasplaq variant, and tells the shared graphical panel
 * how to frame and draw them. The buttons and the list's mouse handler either open wizards or
 * change the variant's entity collection directly. Each change is followed by
 * updateFilterComboBox, updateEntityList and updateDataPanel, so the filter choices, the visible
 * rows and the other data panels stay in step. updateEntityList rebuilds the rows from an
 * EntityFilter grouping, applies the role-type filter chosen in the combo box, and restores or
 * moves the selection. Selecting rows puts a red highlight overlay on the main frame's graphical
 * panel, and getCoordinateSystemInfo derives the drawing bounds for the three supported views from
 * entity geometries and the terrain.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.TemporaryObject;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityFilter;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.group.GroupRole;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqGraphicsPrintShot;
import evrilio.foxta.gui.wizard.TableExportWizard;
import evrilio.foxta.gui.wizard.entitywizard.AloneEntityWizard;
import evrilio.foxta.gui.wizard.entitywizard.GroupEntityWizard;
import evrilio.foxta.gui.wizard.entitywizard.GroupWizardMenu;
import evrilio.foxta.gui.wizard.entitywizard.RoleAndGeometryEntityWizardMenu;
import evrilio.foxta.gui.wizard.importwizard.EntityImportRoleGeometrySelector;

/**
 * Data panel bound to one TasplaqVariant, held in the inherited variant field; each refresh reads
 * variant.entitiesProperty() again rather than working from the rows already shown.
 */
public class TasplaqEntityDataPanel extends AbstractDataPanel<TasplaqVariant> {
	/**
	 * Role-type filter whose index 0 holds the show-all label; any other index keeps only entities
	 * whose role type name matches the chosen item.
	 */
	private final GUIFactory.PJComboBox<String> filterComboBox;
	/**
	 * Filtered rows in the order built by updateEntityList; multiple-interval selection lets
	 * delete act on several rows, while duplicate needs exactly one.
	 */
	private final JList<AloneEntity> entityList;
	/**
	 * Kept as a field so updateEntityList can revalidate it and repaint its parent after new list
	 * data is set.
	 */
	private final JScrollPane entityScrollPane;

	public TasplaqEntityDataPanel(final TasplaqVariant variant) {
		// Builds the list, the toolbar and the filter, wires every listener to the variant
		// parameter, and only then fills the list through the calls at the end.
		super(Resource.getLabel("modelisation_projet"), variant);
		// Starts empty; the real rows arrive from the updateEntityList call at the end of the
		// constructor.
		AloneEntity[] entitys = {};
		filterComboBox = GUIFactory.createComboBox(new String[0]);
		entityList = new JList<AloneEntity>(entitys);
		entityList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		entityList.setCellRenderer(new EntityRenderer(null));
		// One adapter is registered both as a mouse listener and as a mouse-motion listener; the
		// drag and move overrides below are reached only through the second registration.
		final MouseAdapter mouseAdapter = new MouseAdapter()
		{
			@Override
			public void mouseClicked(final MouseEvent event)
			{
				// Only a left double-click inside a row opens an editor. locationToIndex returns
				// the nearest row even for a point below the last one, so the cell-bounds check
				// stops clicks on empty space from opening one.
				if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() == 2)
				{
					final Point point = event.getPoint();
					if (point != null)
					{
						final int index = entityList.locationToIndex(point);
						if (index > -1)
						{
							final Rectangle rect = entityList.getCellBounds(index, index);
							if ((rect != null) && rect.contains(point))
							{
								// The wizard edits getSelectedValue(), the first selected row. A
								// GroupRole entity opens the group wizard on its group; any other
								// entity opens the single-entity wizard on itself.
								if (entityList.getSelectedValue().getRole() instanceof GroupRole)
								{
									final GroupEntityWizard entityWizard = new GroupEntityWizard(variant, ((GroupRole) entityList.getSelectedValue().getRole()).getGroup(), () -> new StandardPoint());
									entityWizard.setWizardMenu(new GroupWizardMenu(entityWizard));
									entityWizard.setVisible(true);
								} else {
									final AloneEntityWizard aloneEntityWizard = new AloneEntityWizard(variant, entityList.getSelectedValue(), new StandardMaterial(), new StandardRectangle());
									aloneEntityWizard.setWizardMenu(new RoleAndGeometryEntityWizardMenu(aloneEntityWizard));
									aloneEntityWizard.setVisible(true);
								}
								// The list is rebuilt with no entity to select, so the previous
								// selection index is reused when it is still in range.
								updateEntityList(null);
								updateDataPanel();
							}
						}
					}
				}
			}

			@Override
			public void mousePressed(final MouseEvent event)
			{
				mousePressedImpl(event);
			}

			@Override
			public void mouseReleased(final MouseEvent event)
			{
				mousePressedImpl(event);
			}

			@Override
			public void mouseDragged(final MouseEvent event)
			{
				mousePressedImpl(event);
			}

			// Shared by press, release and drag. A point outside the bounds of the row nearest to
			// it, such as the blank area under the last row, clears the selection instead of
			// picking that nearest row.
			private void mousePressedImpl(final MouseEvent event)
			{
				final Point point = event.getPoint();
				if (point != null)
				{
					final int index = entityList.locationToIndex(point);
					if (index > -1)
					{
						final Rectangle rect = entityList.getCellBounds(index, index);
						if ((rect != null) && !rect.contains(point))
						{
							entityList.clearSelection();
						}
					}
				}
			}

			// Repaints the list on every pointer move and when the pointer leaves it, so row
			// painting follows the pointer.
			@Override
			public void mouseMoved(final MouseEvent event)
			{
				entityList.repaint();
			}

			@Override
			public void mouseExited(final MouseEvent event)
			{
				entityList.repaint();
			}
		};
		entityList.addMouseListener(mouseAdapter);
		entityList.addMouseMotionListener(mouseAdapter);
		entityScrollPane = new JScrollPane(entityList);
		entityScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		entityScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		JPanel viewingPanel = new JPanel(new BorderLayout());
		viewingPanel.add(entityScrollPane, BorderLayout.CENTER);

		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JButton createButton = new JButton(Resource.getLabel("creer_nouveau") + "...");
		createButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				// Unlike the double-click path, no existing entity is handed to the wizard.
				final AloneEntityWizard aloneEntityWizard = new AloneEntityWizard(variant, null, new StandardMaterial(), new StandardRectangle());
				aloneEntityWizard.setWizardMenu(new RoleAndGeometryEntityWizardMenu(aloneEntityWizard));
				aloneEntityWizard.setVisible(true);
				// The entity in the last position of the variant's collection is passed on for
				// selection, or null when the collection is empty. The filter is refreshed first,
				// so that a new role type name is already in the combo box when the list is
				// filtered.
				final Entity entity = variant.entitiesProperty().count() > 0 ? variant.entitiesProperty().get(variant.entitiesProperty().count() - 1) : null;
				updateFilterComboBox();
				updateEntityList(entity);
				updateDataPanel();
			}
		});
		buttonPanel.add(createButton);
		final JButton createGroupButton = new JButton(Resource.getLabel("creer_groupe"));
		createGroupButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				// Same flow as entity creation, but through the group wizard with no existing
				// group.
				final GroupEntityWizard groupEntityWizard = new GroupEntityWizard(variant, null, () -> new StandardPoint());
				groupEntityWizard.setWizardMenu(new GroupWizardMenu(groupEntityWizard));
				groupEntityWizard.setVisible(true);
				final Entity entity = variant.entitiesProperty().count() > 0 ? variant.entitiesProperty().get(variant.entitiesProperty().count() - 1) : null;
				updateFilterComboBox();
				updateEntityList(entity);
				updateDataPanel();
			}
		});
		buttonPanel.add(createGroupButton);
		final JButton duplicateButton = new JButton(Resource.getLabel("dupliquer"));
		duplicateButton.setEnabled(false);
		duplicateButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				// Repeats the button's enabling rule, so only a selection of exactly one entity is
				// duplicated.
				final List<AloneEntity> aloneEntities = entityList.getSelectedValuesList();
				if (aloneEntities.size() != 1)
				{
					return;
				}
				final AloneEntity aloneEntity = aloneEntities.get(0);
				// The clone gets the variant as its parent and is inserted directly after the
				// original, so index + 1 is its position. For example, duplicating the entity at
				// index 2 puts the copy at 3, and that copy is then selected.
				final int index = variant.entitiesProperty().indexOf(aloneEntity);
				variant.entitiesProperty().add(aloneEntity.cloneEntity().setParentModifiable(variant), index + 1);
				updateFilterComboBox();
				updateEntityList(variant.entitiesProperty().get(index + 1));
				updateDataPanel();
			}
		});
		buttonPanel.add(duplicateButton);
		final JButton deleteButton = new JButton(Resource.getLabel("supprimer"));
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				// With nothing selected the handler does nothing; otherwise each selected entity
				// is removed.
				final List<AloneEntity> aloneEntities = entityList.getSelectedValuesList();
				if (aloneEntities.size() <= 0)
				{
					return;
				}
				for (final AloneEntity aloneEntity : aloneEntities)
				{

					// An entity with an InGroupRole leaves its group, and the group itself is
					// dropped from the variant once its last member is gone. Ungrouped entities
					// are removed from the variant directly.
					if (aloneEntity.getRole() instanceof InGroupRole)
					{
						final InGroupRole role = (InGroupRole) aloneEntity.getRole();
						role.getGroup().removeEntity(aloneEntity);
						if (role.getGroup().getAloneEntities().isEmpty())
						{
							variant.entitiesProperty().remove(role.getGroup());
						}
					} else {
						variant.entitiesProperty().remove(aloneEntity);
					}
				}
				updateFilterComboBox();
				updateEntityList(null);
				// Math.min(size - 1, 0) is 0 when any row remains and -1, meaning no selection,
				// when the list is empty. For example, 5 rows left gives 0 and no rows gives -1.
				entityList.setSelectedIndex(Math.min(entityList.getModel().getSize() - 1, 0));
				updateDataPanel();
			}
		});
		buttonPanel.add(deleteButton);
		final JButton deleteAllButton = new JButton(Resource.getLabel("supprimer_tout") + "...");
		deleteAllButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				// Clearing everything asks for confirmation first; only a Yes answer empties the
				// variant's entity collection.
				final int r = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(), Resource.getLabel("voulez_vous_supprimer_entites"), Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION);
				if (r == JOptionPane.YES_OPTION)
				{
					variant.entitiesProperty().clear();
					updateFilterComboBox();
					updateEntityList(null);
					entityList.setSelectedIndex(-1);
					updateDataPanel();
				}
			}
		});
		buttonPanel.add(deleteAllButton);
		final JButton importButton = new JButton(Resource.getLabel("importer") + "...");
		importButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent event)
			{
				// The selector is constructed only for its effect. After it returns, the filter,
				// the list, this panel, the input panel and the other data panels are refreshed,
				// since imported entities can bring new role types.
				new EntityImportRoleGeometrySelector(variant);
				updateFilterComboBox();
				updateEntityList(null);
				repaint();
				notifyInputPanel();
				updateDataPanel();
			}
		});
		buttonPanel.add(importButton);
		final JButton exportButton = new JButton(Resource.getLabel("exporter") + "...");
		// Export passes the variant's whole entity sequence, not only the filtered rows, to a
		// table export wizard titled with the entity-list label.
		exportButton.addActionListener(event -> new TableExportWizard(Resource.getLabel("liste_entites"), false, null, null, variant.entitiesProperty().sequence()));
		buttonPanel.add(exportButton);

		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(buttonPanel, BorderLayout.WEST);
		filterComboBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(final ItemEvent event)
			{
				// Changing the chosen item fires a DESELECTED event for the old item and a
				// SELECTED event for the new one. Handling only the second rebuilds the list once
				// per change.
				if (event.getStateChange() == ItemEvent.DESELECTED)
				{
					return;
				}
				// updateEntityList(null) would keep the old row index, which under a new filter
				// can point at a different entity. Clearing it right after means a filter change
				// always leaves nothing selected.
				updateEntityList(null);
				entityList.setSelectedIndex(-1);
				updateDataPanel();
			}
		});
		entityList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(final ListSelectionEvent event)
			{
				// Buttons follow the selection count: duplicate is enabled only for exactly one
				// entity, delete for one or more.
				final List<AloneEntity> aloneEntities = entityList.getSelectedValuesList();
				duplicateButton.setEnabled(aloneEntities.size() == 1);
				deleteButton.setEnabled(aloneEntities.size() > 0);
				// Any earlier highlight is removed first, so only the current selection is drawn.
				// The overlay captures this event's list and keeps drawing it until the next
				// selection change or clearSelections.
				MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
				if (aloneEntities.size() > 0)
				{
					MainFrame.getMainFrame().getGraphicalPanel().addTemporaryObject(new TemporaryObject()
					{
						@Override
						public void paint(final Graphics2D g, final PaintInfo paintInfo)
						{
							// The highlight is drawn only in the global top view. Coordinates are
							// multiplied by m and Y is negated, because Java2D's Y grows downward.
							// A punctual geometry becomes a circle of diameter 4 / zoomFactor
							// centred on the point; zoom 2, for example, gives diameter 2, offset
							// by its half, 1, on each axis.
							if (paintInfo.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW)
							{
								g.setColor(Color.RED);
								g.setStroke(new AdaptiveStroke(3f, paintInfo));
								for (final AloneEntity entity : aloneEntities)
								{
									final Geometry geometry = entity.getGeometry();
									double zoomFactor = paintInfo.getZoomFactor();
									double m = 15.0;
									if (geometry instanceof Punctual)
									{
										final Punctual punctual = (Punctual) geometry;
										g.draw(new Ellipse2D.Double(punctual.getX() * m - (2 / zoomFactor), -(punctual.getY() * m) - (2 / zoomFactor), 4 / zoomFactor, 4 / zoomFactor));
									} else if (geometry instanceof Discretizable)
									{
										final Discretizable discretizable = (Discretizable) geometry;
										final Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
										for (int i = 0; i < discretized.getEdgeCount(); ++i)
										{
											g.draw(new Line2D.Double(discretized.getX(discretized.getNode1Index(i)) * m, -(discretized.getY(discretized.getNode1Index(i)) * m), discretized.getX(discretized.getNode2Index(i)) * m, -(discretized.getY(discretized.getNode2Index(i)) * m)));
										}
									}
								}
							}
						}
					});
				} else {
					MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
				}
				MainFrame.getMainFrame().getGraphicalPanel().repaint();
			}
		});
		final JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		filterPanel.add(new JLabel(Resource.getLabel("afficher")));
		filterPanel.add(filterComboBox);
		panel.add(filterPanel, BorderLayout.EAST);


		final JPanel viewingsPanel = new JPanel(new BorderLayout());
		// Fixes the preferred size of the toolbar row that holds the buttons and the filter.
		panel.setPreferredSize(new Dimension(830, 30));
		viewingsPanel.add(panel, BorderLayout.NORTH);
		viewingsPanel.add(viewingPanel, BorderLayout.CENTER);
		viewingsPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("liste_entites_modelises")));

		add(new JScrollPane(viewingsPanel), BorderLayout.CENTER);
		// The filter values are built and index 0, the show-all entry, is selected before the list
		// is built, so the first list shows every entity.
		updateFilterComboBox();
		filterComboBox.setSelectedIndex(0);
		updateEntityList(null);
	}

	/**
	 * Builds the combo values as the show-all label followed by each distinct role type name, in
	 * the order entities are first met; roles A, B, A give [all, A, B]. The selected item is read
	 * before the values are replaced and set again afterwards, so a filter that still exists stays
	 * chosen.
	 */
	private void updateFilterComboBox() {
		final List<String> stringsSelected = new ArrayList<String>();
		stringsSelected.add(Resource.getLabel("afficher_tout"));
		for (final Entity entity : variant.entitiesProperty()) {
			if (!stringsSelected.contains(entity.getRole().getTypeName())) {
				stringsSelected.add(entity.getRole().getTypeName());
			}
		}
		final String sel = filterComboBox.getSelectedItem2();
		filterComboBox.setNewValues(stringsSelected.stream().toArray(String[]::new));
		if (stringsSelected.contains(sel)) {
		}
		filterComboBox.setSelectedItem2(sel);
	}

	/**
	 * EntityFilter supplies role keys in sorted order and, for each key, a map from geometry class
	 * to the entities with that role and geometry; rows appear in that nested order. If
	 * entityToSelect is among the rows shown, it decides the selection. Otherwise the index
	 * selected before the rebuild is reused when it is still in range.
	 */
	private void updateEntityList(final Entity entityToSelect) {
		final EntityFilter entityFilter = new EntityFilter(variant.entitiesProperty());
		final Sequence sortedRolesClasses = entityFilter.getSortedRolesClasses();
		final Map mappedEntities = entityFilter.getMappedEntities();
		// The fallback is a row index, not an entity, so after a rebuild it may select a different
		// entity than before.
		int indexFromRole = entityList.getSelectedIndex();
		final List<AloneEntity> entities = new ArrayList<>();
		// x is the row index the next accepted entity will get, so indexFromRole matches that
		// entity's position in the rebuilt list.
		int x = 0;

		roles:
		for (Iterator roleIterator = sortedRolesClasses.iterator(); roleIterator.hasNext();) {
			final Pair type = (Pair) roleIterator.next();
			Map objectRolesMap = (Map) mappedEntities.get(type);
			for (Iterator geometryClassIterator = objectRolesMap.keySet().iterator(); geometryClassIterator.hasNext();) {
				Class geometryClass = (Class) geometryClassIterator.next();
				List2 objectRoles = (List2) objectRolesMap.get(geometryClass);

				for (Iterator entityIterator = objectRoles.iterator(); entityIterator.hasNext();) {
					AloneEntity objectRole = (AloneEntity) entityIterator.next();
					// An entity passes when the filter is at index 0, when its role type name
					// equals the chosen item, or when its role is an InGroupRole whose wrapped
					// role has that type name.
					if (filterComboBox.getSelectedIndex() != 0 && !filterComboBox.getSelectedItem2().equals(objectRole.getRole().getTypeName()) && (!(objectRole.getRole() instanceof InGroupRole) || !filterComboBox.getSelectedItem2().equals(((InGroupRole) objectRole.getRole()).getRole().getTypeName()))) {
						// An entity not matching the filter ends the scan of the current role
						continue roles;
					}

					entities.add(objectRole);
					if (entityToSelect != null && entityToSelect.equals(objectRole)) {
						indexFromRole = x;
					}

					++x;
				}
			}
		}

		// The selection is cleared before the new data is set, and the chosen index is applied
		// only if it lies within the new size. For example, an old index of 4 with only 3 rows
		// left leaves nothing selected.
		entityList.setSelectedIndex(-1);
		AloneEntity[] aloneEntitiesArray = new AloneEntity[entities.size()];
		int i = 0;

		for (Iterator listIterator = entities.iterator(); listIterator.hasNext();) {
			AloneEntity entity = (AloneEntity) listIterator.next();
			aloneEntitiesArray[i] = entity;
			++i;
		}

		entityList.setListData(aloneEntitiesArray);
		entityList.revalidate();
		entityScrollPane.revalidate();
		if (indexFromRole > -1 && indexFromRole < entityList.getModel().getSize()) {
			entityList.setSelectedIndex(indexFromRole);
		}

		// After repainting and notifying the input panel, the last data panel of the current
		// variant panel is refreshed. A NullPointerException anywhere in that lookup chain is
		// caught and ignored, so that refresh is skipped.
		entityScrollPane.getParent().repaint();
		notifyInputPanel();

		try {
			MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelCount() - 1).updateDataPanel();
		} catch (NullPointerException e) {
		}

	}

	@Override
	public void clearSelections() {
		entityList.clearSelection();
		MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
	}

	@Override
	public Sequence<ViewType> getViewTypes() {
		return new SmartList().add2(ViewType.GLOBAL_TOP_REAL_VIEW).add2(ViewType.GLOBAL_X_FRONT_REAL_VIEW).add2(ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
	}

	@Override
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_TOP_REAL_VIEW;
	}

	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		double maxX;
		double minX;
		Iterator i;
		double minY;
		double maxY;
		Geometry geometry;
		if (viewType == ViewType.GLOBAL_Y_FRONT_REAL_VIEW) {
			minX = 1.0E100D;
			maxX = -1.0E100D;
			i = variant.entitiesProperty().iterator();

			// The do-while skips entities until one with a Material role is found; the labelled
			// break leaves the outer loop once the iterator is exhausted.
			entityLoop:
			while (true) {
				Entity entity;
				do {
					if (!i.hasNext()) {
						break entityLoop;
					}

					entity = (Entity) i.next();
				} while (!(entity.getRole() instanceof Material));

				Iterator geometryIterator = entity.getGeometries().iterator();

				while (geometryIterator.hasNext()) {
					Geometry entityGeometry = (Geometry) geometryIterator.next();
					if (entityGeometry instanceof Punctual) {
						// minY and maxY serve in both front-view branches only as temporary
						// holders for one coordinate, not as vertical bounds.
						minY = ((Punctual) entityGeometry).getX();
						if (minY < minX) {
							minX = minY;
						}

						if (minY > maxX) {
							maxX = minY;
						}
					} else if (entityGeometry instanceof Discretizable) {
						Discretizable discretizable = (Discretizable) entityGeometry;
						// A discretized geometry adds every node it has; nodes at X 1, 4 and -2,
						// for example, widen the range to [-2, 4].
						Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));

						for (int node = 0; node < discretized.getNodeCount(); ++node) {
							maxY = discretized.getX(node);
							if (maxY < minX) {
								minX = maxY;
							}

							if (maxY > maxX) {
								maxX = maxY;
							}
						}
					}
				}
			}

			// With an empty terrain, both vertical bounds equal the reference cotation.
			if (minX == 1.0E100D) {
				return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(new DefaultGraphicalBounds(0.0D, 1.0D, 0.0D, 1.0D)).build();
			} else {
				return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(new DefaultGraphicalBounds(minX, maxX, !variant.getTerrain().isEmpty() ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) : variant.getTerrain().getReferenceCotation(), variant.getTerrain().getReferenceCotation())).build();
			}
		} else if (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
			// Mirrors the Y-front branch but reads Y coordinates for the horizontal range.
			minX = 1.0E100D;
			maxX = -1.0E100D;
			i = variant.entitiesProperty().iterator();

			entityLoop:
			while (true) {
				Entity entity;
				do {
					if (!i.hasNext()) {
						break entityLoop;
					}

					entity = (Entity) i.next();
				} while (!(entity.getRole() instanceof Material));

				Iterator geometryIterator = entity.getGeometries().iterator();

				while (geometryIterator.hasNext()) {
					Geometry entityGeometry = (Geometry) geometryIterator.next();
					if (entityGeometry instanceof Punctual) {
						minY = ((Punctual) entityGeometry).getY();
						if (minY < minX) {
							minX = minY;
						}

						if (minY > maxX) {
							maxX = minY;
						}
					} else if (entityGeometry instanceof Discretizable) {
						Discretizable discretizable = (Discretizable) entityGeometry;
						Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));

						for (int node = 0; node < discretized.getNodeCount(); ++node) {
							maxY = discretized.getY(node);
							if (maxY < minX) {
								minX = maxY;
							}

							if (maxY > maxX) {
								maxX = maxY;
							}
						}
					}
				}
			}

			if (minX == 1.0E100D) {
				return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(new DefaultGraphicalBounds(0.0D, 1.0D, 0.0D, 1.0D)).build();
			} else {
				return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(new DefaultGraphicalBounds(minX, maxX, !variant.getTerrain().isEmpty() ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) : variant.getTerrain().getReferenceCotation(), variant.getTerrain().getReferenceCotation())).build();
			}
		} else {
			minX = 1.0E100D;
			maxX = -1.0E100D;
			minY = 1.0E100D;
			maxY = -1.0E100D;
			i = variant.entitiesProperty().iterator();

			// The outer loop runs once: the inner loop uses up the iterator, and one of the two
			// returns below always follows.
			while (true) {
				while (i.hasNext()) {
					Entity entity = (Entity) i.next();
					Iterator geometryIterator = entity.getGeometries().iterator();

					while (geometryIterator.hasNext()) {
						geometry = (Geometry) geometryIterator.next();
						if (geometry instanceof Punctual) {
							Punctual punctual = (Punctual) geometry;
							double x = punctual.getX();
							double y = punctual.getY();
							if (x < minX) {
								minX = x;
							}

							if (x > maxX) {
								maxX = x;
							}

							if (y < minY) {
								minY = y;
							}

							if (y > maxY) {
								maxY = y;
							}
						} else if (geometry instanceof Discretizable) {
							Discretizable discretizable = (Discretizable) geometry;
							Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));

							for (int node = 0; node < discretized.getNodeCount(); ++node) {
								double x = discretized.getX(node);
								double y = discretized.getY(node);
								if (x < minX) {
									minX = x;
								}

								if (x > maxX) {
									maxX = x;
								}

								if (y < minY) {
									minY = y;
								}

								if (y > maxY) {
									maxY = y;
								}
							}
						}
					}
				}

				// Testing only minX is enough, because every point updates all four values
				// together; an untouched minX means no point was seen.
				if (minX == 1.0E100D) {
					return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(new DefaultGraphicalBounds(0.0D, 1.0D, 0.0D, 1.0D)).build();
				} else {
					return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(new DefaultGraphicalBounds(minX, maxX, minY, maxY)).build();
				}
			}
		}
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
		// Every view uses the default local transform.
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public void updateDataPanel()
	{
		try
		{
			MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(3).updateDataPanel();
		} catch (final Exception exception)
		{
		}
	}

	@Override
	public boolean isCorrectlyFilled() {
		// On vérifie si le matériau existe.
		return !(variant.entitiesProperty().sequence().filter(entity -> entity.getRole() instanceof Material).isEmpty()) &&
				variant.entitiesProperty().sequence().stream().allMatch(Entity::isValid);
	}

	@Override
	public String getErrorTooltip() {
		return "";
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point screenPoint, final Point2D realPoint, final ViewType viewType) {
		// No hover information is given in any view.
		return null;
	}

	@Override
	public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
		// The print shot takes the visibilities and the view type currently shown by the graphical
		// panel, not this panel's defaults.
		return new TasplaqGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	@Override
	public JPanel getConfigurationPanel(final ViewType viewType) {
		// No extra configuration panel is offered for any view.
		return null;
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType)
	{
		final List2 foxtaObjectVisibilities = (List2) new SmartList();
		if (variant.getPlate().getPlateMode().isUsableInTasplaq3D())
		{
			if (viewType.isFrontView())
			{
					foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), true));
			} else {
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getMaterialEntityFoxtaObject(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadEntityFoxtaObject(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedStiffnessEntityFoxtaObject(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getNothingEntityFoxtaObject(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getUnstickingEntityFoxtaObject(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizationEntityFoxtaObject(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadEntityFoxtaObject(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getLineicLoadEntityFoxtaObject(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getLineicStiffnessEntityFoxtaObject(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getImposedEdgeEntityFoxtaObject(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getLocalizedLoadEntityFoxtaObject(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getLocalizedStiffnessEntityFoxtaObject(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getImposedNodeEntityFoxtaObject(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getSoilFreeDisplacementEntityFoxtaObject(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getRefinementEntityFoxtaObject(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), true));
			}
		} else if (variant.isExternalLoadsEnabled()) {
			if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
			} else {
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), true));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(), false));
				foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
			}
		} else if (variant.isAvancesActive() && variant.getPlate().isDecollementPlastificationManuel()) {
			foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
			foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
			foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
			foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(), false));
			foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
			foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
			foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
		} else {
			foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
			foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(), false));
			foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(), false));
			foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
			foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
		}
		return foxtaObjectVisibilities;
	}
}
