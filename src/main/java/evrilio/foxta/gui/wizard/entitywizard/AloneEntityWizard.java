/*
 * Modal dialog that creates a new AloneEntity or edits an existing one by pairing a role panel on
 * the left with a geometry panel on the right. Work is done on currentRole and currentGeometry,
 * which start as clones of the edited entity or as the given defaults; the entity and the
 * container are written only when the validate button is pressed. setWizardMenu must be called
 * after construction, since it builds the two panels and both panel setters write to the menu.
 * Installing a role panel forces the geometry to a matching family, replacing the geometry and its
 * panel when they disagree.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

import evrilio.common.Resource;
import evrilio.common.event.ActionListener;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.role.PathRole;
import evrilio.foxta.business.entity.role.PunctualRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.SurfaceRole;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.wizard.Wizard;

public class AloneEntityWizard extends Wizard implements EntityWizard<Role, Geometry>
{
    /**
     * Receives the newly created entity on validation; it is not touched when an existing entity
     * is edited.
     */
    private final EntityContainer                entityContainer;
    private final EntityWizardMainPanel          mainPanel;
    private final JPanel                         buttonPanel;
    private final WizardButton                   cancelButton;
    private final WizardButton                   validButton;

    /**
     * Null means creation mode; otherwise this entity seeds the working copies and is updated in
     * place on validation.
     */
    private final AloneEntity                    initialEntity;

    private final JPanel                         content;

    /**
     * Working geometry: taken from the right panel's output in setRightContentPanel and at
     * validation, and swapped for a default shape when the role's family requires it.
     */
    private Geometry                             currentGeometry;
    /**
     * Working role, refreshed from the left panel's output in setLeftContentPanel and at
     * validation.
     */
    private Role                                 currentRole;

    /**
     * Null until setWizardMenu runs; both panel setters dereference it, so calling either one
     * earlier throws a NullPointerException.
     */
    private EntityWizardMenu                     entityWizardMenu;

    /**
     * Kept so ValidationAction can read the latest user input, since currentRole only holds what
     * the panel output when it was installed.
     */
    private AbstractContentPanel<Role>           currentRolePanel;

    private AbstractContentPanel<Geometry>       currentGeometryPanel;

    private final EntityWizardPanelProvider      entityWizardPanelProvider;

    public AloneEntityWizard(EntityContainer entityContainer, AloneEntity initialEntity, Role initialRole, Geometry initialGeometry)
    {
        // The title key depends on the mode: a null entity means creation, otherwise modification.
        // The dialog is modal and owned by the main frame.
        super(MainFrame.getMainFrame(), Resource.getLabel(initialEntity == null ? "creation_entite" : "modification_entite"), true);

        this.entityContainer = entityContainer;
        this.initialEntity = initialEntity;

        entityWizardPanelProvider = new EntityWizardPanelProvider();

        //on copie l'objet
        if (initialEntity != null)
        {
            // Editing works on the results of cloneGeometry and cloneRole, so the entity itself is
            // written only in ValidationAction and cancelling leaves it as it was.
            currentGeometry = initialEntity.getGeometry().cloneGeometry();
            currentRole = initialEntity.getRole().cloneRole();
        }
        else //ou on utilise le rôle et la géométrie fournis en paramètre
        {
            // In creation mode the role and geometry passed in become the starting values shown in
            // the two panels.
            currentGeometry = initialGeometry;
            currentRole = initialRole;
        }

        content = new JPanel(new BorderLayout());

        // le menu est ajouté plus tard via setWizardMenu

        mainPanel = new EntityWizardMainPanel();
        content.add(mainPanel, BorderLayout.CENTER);
        setContentPane(content);

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        content.add(buttonPanel, BorderLayout.SOUTH);

        // GridLayout gives every cell the same size, so both buttons get one common width with a
        // 20 px gap between them.
        JPanel gridManager = new JPanel(new GridLayout(1, 3, 20, 0));
        buttonPanel.add(gridManager);

        validButton = new WizardButton(Resource.getLabel("valider"));
        gridManager.add(validButton);
        validButton.setActionListener(new ValidationAction());

        cancelButton = new WizardButton(Resource.getLabel("annuler"));
        gridManager.add(cancelButton);
        // Cancel only disposes the dialog; neither the entity nor the container is changed.
        cancelButton.setActionListener(event -> dispose());

        this.setSize(800, 400);
        this.setResizable(false);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setLocationRelativeTo(MainFrame.getMainFrame());
    }

    /**
     * Puts the menu north of the main panel, then builds and installs the role and geometry panels
     * for the current models.
     */
    public void setWizardMenu(EntityWizardMenu entityWizardMenu)
    {
        this.entityWizardMenu = entityWizardMenu;

        content.add(this.entityWizardMenu, BorderLayout.NORTH);

        //Il faut absolument initialiser ces panels là après leur avoir set un menu, car il y aura des appels aux listeners qui sont dans EntityWizardMenu
        AbstractContentPanel<Role> rolePanel = entityWizardPanelProvider.getRolePanel(currentRole);
        // Each panel is filled before it is installed, because installing reads getOutput back
        // into currentRole or currentGeometry; a fresh panel's defaults would otherwise overwrite
        // the model.
        rolePanel.initializePanel(currentRole);
        // Installing the role panel may already replace currentGeometry with a shape that fits the
        // role, so the geometry panel below is built from that updated value.
        setLeftContentPanel(rolePanel);

        AbstractContentPanel<Geometry> geometryPanel = entityWizardPanelProvider.getGeometryPanel(currentGeometry);
        geometryPanel.initializePanel(currentGeometry);
        setRightContentPanel(geometryPanel);
    }

    @Override
    public Role getLeftPanelModel(){
        return currentRole;
    }

    @Override
    public Geometry getRightPanelModel()
    {
        return currentGeometry;
    }

    @Override
    public EntityWizardPanelProvider getEntityWizardPanelProvider()
    {
        return entityWizardPanelProvider;
    }

    @Override
    public synchronized void setLeftContentPanel(AbstractContentPanel<Role> panel)
    {
        this.currentRolePanel = panel;
        mainPanel.setLeftContentPanel(panel);
        this.currentRole = panel.getOutput();

        entityWizardMenu.setLeftMenuText(currentRole.getTypeName());
        // The right icon depends on the role as well as the geometry, so it is refreshed here even
        // when the geometry stays.
        entityWizardMenu.setRightMenuIcon(EntityIconUtilities.getIcon(currentGeometry, currentRole));
        // Each role family has a geometry family and a default shape: a SurfaceRole paired with a
        // geometry that is not a Surface gets a new StandardRectangle and its panel, while a
        // geometry that is already a Surface is kept. A role of none of the three kinds leaves the
        // geometry and the left icon as they were.
        if (currentRole instanceof SurfaceRole)
        {
            // The left icon is drawn on a throwaway default shape of the role's family, so it does
            // not depend on the geometry in use.
            entityWizardMenu.setLeftMenuIcon(EntityIconUtilities.getIcon(new StandardRectangle(), currentRole));
            if (!(currentGeometry instanceof Surface))
            {
                currentGeometry = new StandardRectangle();
                // setRightContentPanel then sets currentGeometry to this panel's output, so the
                // current geometry comes from the new panel's initial values.
                setRightContentPanel(entityWizardPanelProvider.getGeometryPanel(currentGeometry));
            }
            entityWizardMenu.updateRightMenu(currentGeometry);
        }
        else if (currentRole instanceof PathRole)
        {
            entityWizardMenu.setLeftMenuIcon(EntityIconUtilities.getIcon(new StandardLine(), currentRole));
            if (!(currentGeometry instanceof Path))
            {
                currentGeometry = new StandardLine();
                setRightContentPanel(entityWizardPanelProvider.getGeometryPanel(currentGeometry));
            }
            entityWizardMenu.updateRightMenu(currentGeometry);
        }
        else if (currentRole instanceof PunctualRole)
        {
            entityWizardMenu.setLeftMenuIcon(EntityIconUtilities.getIcon(new StandardPoint(), currentRole));
            if (!(currentGeometry instanceof Punctual))
            {
                currentGeometry = new StandardPoint();
                setRightContentPanel(entityWizardPanelProvider.getGeometryPanel(currentGeometry));
            }
            entityWizardMenu.updateRightMenu(currentGeometry);
        }
    }

    @Override
    public synchronized void setRightContentPanel(AbstractContentPanel<Geometry> panel)
    {
        this.currentGeometryPanel = panel;
        mainPanel.setRightContentPanel(panel);
        this.currentGeometry = panel.getOutput();
        entityWizardMenu.setRightMenuText(currentGeometry.getTypeName());
        entityWizardMenu.setRightMenuIcon(EntityIconUtilities.getIcon(currentGeometry, currentRole));
    }

    private class ValidationAction implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Both panels are read again because the user may have edited fields after
            // installation, and the stored values only reflect install time.
            currentGeometry = currentGeometryPanel.getOutput();
            currentRole = currentRolePanel.getOutput();

            if (initialEntity == null)
            {
                // Creation: the new entity gets clones of the role and geometry with itself as
                // parent, then joins the container with the container as parent; the value
                // returned by each setParentModifiable call is what gets stored.
                AloneEntity entity = new AloneEntity();
                entity.setRole(currentRole.cloneRole().setParentModifiable(entity));
                entity.setGeometry(currentGeometry.cloneGeometry().setParentModifiable(entity));
                entityContainer.entitiesProperty().add(entity.setParentModifiable(entityContainer));
            }
            else
            {
                // Editing: the existing entity's role and geometry are replaced by fresh clones
                // parented to that entity.
                initialEntity.setRole(currentRole.cloneRole().setParentModifiable(initialEntity));
                initialEntity.setGeometry(currentGeometry.cloneGeometry().setParentModifiable(initialEntity));
            }
            // The dialog closes after either path.
            dispose();
        }
    }

}
