/*
 * Dialog that creates a new point group or edits an existing one from two side-by-side panels: a
 * role panel on the left and a geometry-wizard panel on the right. The constructor builds working
 * copies, a scratch GroupEntity holding a geometry wizard plus a separate role, so edits stay off
 * the live group. setWizardMenu must then be called to attach the menu and install the first
 * panels. Each later panel switch replaces the working role or geometry wizard with that panel's
 * output. Validation clones both into the target group, regenerates its geometries and closes the
 * dialog; cancelling only disposes.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

import evrilio.common.Resource;
import evrilio.common.event.ActionListener;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;
import evrilio.foxta.business.entity.group.RectangleGroupGeometryWizard;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.wizard.Wizard;

public class GroupEntityWizard extends Wizard implements EntityWizard<Role, GroupGeometryWizard> {
    private final EntityWizardPanelProvider entityWizardPanelProvider;
    private final EntityContainer entityContainer;
    private final GroupEntity initialGroup;
    private final JPanel content;
    /**
     * Working role, replaced by each installed panel's output and read again at validation; it is
     * kept outside currentGroup, which carries only the geometry wizard.
     */
    private Role groupRole;
    /**
     * Scratch group whose only used state is its geometry wizard; it is never added to the
     * container.
     */
    private final GroupEntity currentGroup;
    private final EntityWizardMainPanel mainPanel;
    private EntityWizardMenu entityWizardMenu;
    private final JPanel buttonPanel;
    private final WizardButton cancelButton;
    private final WizardButton validButton;
    private AbstractContentPanel<Role> currentRolePanel;
    private AbstractContentPanel<GroupGeometryWizard> currentPropertyPanel;
    /**
     * Factory handed to generateGeometries at validation to build each geometry of the group.
     */
    private Supplier<Geometry> newGeometrySupplier;

    public GroupEntityWizard(EntityContainer entityContainer, GroupEntity initialGroup, Supplier<Geometry> newGeometrySupplier) {
        // A null initialGroup selects the creation title, otherwise the modification title; the
        // same null test picks the branch below and the path taken at validation.
        super(MainFrame.getMainFrame(),
                Resource.getLabel(initialGroup == null ? "creation_group" : "modification_group"),
                true);

        this.newGeometrySupplier = newGeometrySupplier;

        this.entityContainer = entityContainer;
        this.initialGroup = initialGroup;
        entityWizardPanelProvider = new EntityWizardPanelProvider();

        if (initialGroup != null) {
            // The geometry wizard is cloned into a working group so that panel selection never
            // touches the live group's geometry wizard before validation.
            currentGroup = new GroupEntity();
            currentGroup.setGroupGeometryWizard(initialGroup.getGroupGeometryWizard().cloneGroupGeometryWizard());
            // The role is cloned as well, so editing never mutates the initial group's role.
            groupRole = initialGroup.getRole().cloneRole();
        } else {
            // A new group starts as a rectangle geometry wizard with a localized-load role until
            // the user picks other panels.
            currentGroup = new GroupEntity();
            currentGroup.setGroupGeometryWizard(new RectangleGroupGeometryWizard());
            groupRole = new StandardLocalizedLoad();
        }

        content = new JPanel(new BorderLayout());
        mainPanel = new EntityWizardMainPanel();
        content.add(mainPanel, BorderLayout.CENTER);
        setContentPane(content);

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        content.add(buttonPanel, BorderLayout.SOUTH);

        JPanel buttonGrid = new JPanel(new GridLayout(1, 3, 20, 0));
        buttonPanel.add(buttonGrid);

        validButton = new WizardButton(Resource.getLabel("valider"));
        buttonGrid.add(validButton);
        validButton.setActionListener(new ValidationAction());

        cancelButton = new WizardButton(Resource.getLabel("annuler"));
        buttonGrid.add(cancelButton);
        // Cancel only disposes: the working copies are dropped and neither the container nor
        // initialGroup is touched.
        cancelButton.setActionListener(event -> GroupEntityWizard.this.dispose());

        setSize(800, 400);
        setResizable(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(MainFrame.getMainFrame());
    }

    /**
     * Must be called once after construction and before any panel switch, because
     * setLeftContentPanel and setRightContentPanel both write to entityWizardMenu, which is null
     * until here.
     */
    public void setWizardMenu(EntityWizardMenu entityWizardMenu) {
        this.entityWizardMenu = entityWizardMenu;

        content.add(this.entityWizardMenu, BorderLayout.NORTH);

        AbstractContentPanel rolePanel = getEntityWizardPanelProvider().getRolePanel(groupRole);
        // Each panel is filled from the current working model before being installed, since
        // installing replaces the model with the panel's output; skipping this would make an
        // edited group show and keep the panel's defaults.
        rolePanel.initializePanel(groupRole);
        setLeftContentPanel(rolePanel);

        GroupGeometryWizard groupGeometryWizard = currentGroup.getGroupGeometryWizard();
        AbstractContentPanel groupPropertyPanel = getEntityWizardPanelProvider().getGroupPropertyPanel(groupGeometryWizard);
        groupPropertyPanel.initializePanel(groupGeometryWizard);

        setRightContentPanel(groupPropertyPanel);
    }

    @Override
    public EntityWizardPanelProvider getEntityWizardPanelProvider() {
        return entityWizardPanelProvider;
    }

    @Override
    public GroupGeometryWizard getRightPanelModel() {
        return currentGroup.getGroupGeometryWizard();
    }

    @Override
    public Role getLeftPanelModel() {
        return groupRole;
    }

    @Override
    public void setRightContentPanel(AbstractContentPanel<GroupGeometryWizard> currentPropertyPanel) {
        // The panel's output becomes the working geometry wizard at once, so getRightPanelModel
        // reflects the panel last installed; edits made in it afterwards are picked up only at
        // validation.
        this.currentPropertyPanel = currentPropertyPanel;
        mainPanel.setRightContentPanel(currentPropertyPanel);
        currentGroup.setGroupGeometryWizard(currentPropertyPanel.getOutput());
        entityWizardMenu.setRightMenuText(currentGroup.getGroupGeometryWizard().getTypeName());
    }

    @Override
    public void setLeftContentPanel(AbstractContentPanel<Role> currentRolePanel) {
        this.currentRolePanel = currentRolePanel;
        mainPanel.setLeftContentPanel(currentRolePanel);
        groupRole = currentRolePanel.getOutput();
        entityWizardMenu.setLeftMenuText(groupRole.getTypeName());
        entityWizardMenu.setLeftMenuIcon(EntityIconUtilities.getIcon(new StandardPoint(), groupRole));
    }

    private class ValidationAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            // Creation of the group.
            groupRole = currentRolePanel.getOutput();
            GroupGeometryWizard output = currentPropertyPanel.getOutput();

            GroupEntity entity;

            if (initialGroup == null) {
                // For a new group, we fully initialize the group.
                entity = new GroupEntity();

                // Clones are stored so the group owns objects distinct from the working copies;
                // setParentModifiable links each to its new owner, and the entity itself is linked
                // to the container as it is added.
                entity.setRole(groupRole.cloneRole().setParentModifiable(entity));
                entity.setGroupGeometryWizard(output.cloneGroupGeometryWizard().setParentModifiable(entity));

                // The new entity is added.
                entityContainer.entitiesProperty().add(entity.setParentModifiable(entityContainer));
            } else {
                // Editing updates the existing group in place, so references to it elsewhere keep
                // pointing at the edited object.
                initialGroup.setRole(groupRole.cloneRole().setParentModifiable(initialGroup));
                initialGroup.setGroupGeometryWizard(output.cloneGroupGeometryWizard().setParentModifiable(initialGroup));

                entity = initialGroup;
            }

            // We initialize entity's Model Members adding geometries to the group.
            List<Geometry> list = entity.getGroupGeometryWizard().generateGeometries(newGeometrySupplier);

            // Delete old list.
            entity.clearGeometries();

            // Assign the parent of all new geometries.
            for (Geometry geometry : list) {
                // Each generated geometry is parented to the group before being added; the old
                // list was cleared first, so editing replaces geometries rather than appending to
                // them.
                geometry.setParentModifiable(entity);
                entity.addGeometry(geometry);
            }

            // Reset applicable Entities to the entity.
            entity.resetAloneEntities();

            // Close the wizard frame
            GroupEntityWizard.this.dispose();
        }
    }
}
