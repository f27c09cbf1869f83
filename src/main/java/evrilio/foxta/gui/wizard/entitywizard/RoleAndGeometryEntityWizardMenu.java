/*
 * Builds the wizard's two-button menu bar. The left button opens a fixed popup of role choices
 * grouped into surface, lineic and punctual submenus. The right button opens a geometry popup
 * whose items updateRightMenu rebuilds to match the kind of geometry passed. Choosing an item asks
 * the parent wizard's panel provider for a property panel class and installs it as the wizard's
 * left (role) or right (geometry) content panel. Both popups share lastTimeBecomeInvisible and
 * lastOpenedMenuIndex, which the button mouse listeners read to keep a press from reopening a
 * popup that just closed, and to let hovering switch popups while one is open.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.event.PopupMenuAdapter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.StandardCircle;
import evrilio.foxta.business.entity.geometry.StandardEllipse;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardPolygon;
import evrilio.foxta.business.entity.geometry.StandardQuadrilateral;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.StandardSpline;
import evrilio.foxta.business.entity.geometry.StandardSquare;
import evrilio.foxta.business.entity.geometry.StandardTriangle;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.role.PathRole;
import evrilio.foxta.business.entity.role.PunctualRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardDistributedLoad;
import evrilio.foxta.business.entity.role.StandardDistributedStiffness;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.entity.role.StandardImposedEdge;
import evrilio.foxta.business.entity.role.StandardImposedNode;
import evrilio.foxta.business.entity.role.StandardLineicLoad;
import evrilio.foxta.business.entity.role.StandardLineicStiffness;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.business.entity.role.StandardLocalizedStiffness;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.entity.role.StandardNothing;
import evrilio.foxta.business.entity.role.StandardPlasticization;
import evrilio.foxta.business.entity.role.StandardRefinement;
import evrilio.foxta.business.entity.role.StandardSoilFreeDisplacement;
import evrilio.foxta.business.entity.role.StandardUnsticking;
import evrilio.foxta.business.entity.role.SurfaceRole;

/**
 * Menu to be displayed in the wizard to choose role and geometry of entities.
 */
public class RoleAndGeometryEntityWizardMenu extends EntityWizardMenu
{
	/**
	 * Returns a small icon for the role and geometry passed.
	 *
	 * @param geometry geometry
	 * @param role role
	 * @return small icon
	 */
	private Icon getSmallIcon( final Geometry geometry, final Role role )
	{
		// The cast needs EntityIconUtilities.getIcon to return an ImageIcon; any other Icon type
		// throws ClassCastException here. Submenu headers pass a null role, so the icon depends on
		// the geometry alone.
		ImageIcon bigIcon = ( ImageIcon ) EntityIconUtilities.getIcon( geometry, role );
		// The target is always 25 by 25, whatever the source proportions, so a non-square source
		// icon is stretched rather than letterboxed.
		Image image = getScaledImage( bigIcon.getImage(), 25, 25 );
		return new ImageIcon( image );
	}

	/**
	 * Returns a scaled instance of the provided {@link Image}.
	 *
	 * @param srcImg image to be scaled
	 * @param w desired width
	 * @param h desired height
	 * @return the scaled image
	 */
	private Image getScaledImage( final Image srcImg, final int w, final int h )
	{
		// The ARGB type keeps the source's transparent pixels transparent in the small icon
		// instead of filling them with black.
		BufferedImage resizedImg = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
		Graphics2D g2 = resizedImg.createGraphics();
		// Bilinear interpolation smooths the downscale; without the hint the default interpolation
		// tends to give jagged edges on small icons.
		g2.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
		// Passing both width and height stretches the whole source into the w by h canvas. The
		// null observer means no repaint is requested if the source image is still loading.
		g2.drawImage( srcImg, 0, 0, w, h, null );
		// Releases the Graphics2D resources; the drawn pixels stay in resizedImg, which is
		// returned.
		g2.dispose();
		return resizedImg;
	}

	/** Button which will display role popup menu. Used to display Role information in the wizard */
	private final JButton						roleButton;
	/** Button which will display geometry popup menu. Used to display Geometry information in the wizard */
	private final JButton						geomButton;
	/** Parent wizard needed to add content panels on left or right ones */
	private final EntityWizard<Role, Geometry>	parentWizard;
	/** Last time a popup become invisible needed to avoid popup menu to disappear instantaneously */
	private long								lastTimeBecomeInvisible;
	/** Last opened menu */
	private int									lastOpenedMenuIndex;

	/** Role popup */
	private final JPopupMenu					rolePopup;
	/** Geometric popup */
	private final JPopupMenu					geomPopup;

	/**
	 * Creates a new RoleAndGeometryEntityWizardMenu.
	 *
	 * @param parentWizard Parent wizard
	 */
	public RoleAndGeometryEntityWizardMenu( final EntityWizard<Role, Geometry> parentWizard )
	{
		// A one-row, two-column grid gives each button half the width. Buttons fill the cells in
		// the order they are added, so role is left and geometry is right.
		super( new GridLayout( 1, 2 ) );

		this.parentWizard = parentWizard;

		// The timestamp starts at now and the index at 0. Because the suppression test in
		// mousePressed also needs index 1, the first press on either button is never ignored.
		this.lastTimeBecomeInvisible = System.currentTimeMillis();
		this.lastOpenedMenuIndex = 0;

		// Instantiate Role button
		this.roleButton = new JButton();
		this.roleButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		// The initial icon pairs a geometry with a role. The geometry is the right panel model if
		// it is a Surface, otherwise a StandardRectangle; for example, a StandardLine model falls
		// back to the rectangle. The role is the left panel model, or a StandardMaterial when that
		// is null.
		this.roleButton.setIcon( EntityIconUtilities.getIcon(
		        ( parentWizard.getRightPanelModel() != null && parentWizard.getRightPanelModel() instanceof Surface ) ? parentWizard
		                .getRightPanelModel() : new StandardRectangle(),
		        ( parentWizard.getLeftPanelModel() != null ) ? parentWizard.getLeftPanelModel() : new StandardMaterial() ) );
		// Added first, so it takes the left grid cell.
		add( this.roleButton );

		// Instantiate role popup menu
		this.rolePopup = new JPopupMenu();
		// Keeps the role button's selected state in step with popup visibility, so the button
		// looks pressed while its popup is shown.
		this.rolePopup.addPopupMenuListener( new PopupMenuAdapter()
		{
			@Override
			public void popupMenuWillBecomeVisible( final PopupMenuEvent e )
			{
				roleButton.setSelected( true );
			}

			@Override
			public void popupMenuWillBecomeInvisible( final PopupMenuEvent e )
			{
				// Records when the popup closed. A press on the button that closes the open popup
				// is followed by the button's own mousePressed, which uses this time to avoid
				// reopening the popup straight away.
				lastTimeBecomeInvisible = System.currentTimeMillis();
				roleButton.setSelected( false );
			}
		} );
		// The submenus are appended in this order, so the role popup lists surface, lineic, then
		// punctual. The role popup is built once here; only the geometry popup is rebuilt later.
		createSurfaceRoleMenu();
		createLineicRoleMenu();
		createPunctualRoleMenu();

		this.geomButton = new JButton();
		// Initial label read through Resource. It has no dropdown arrow until setRightMenuText
		// replaces it.
		this.geomButton.setText( Resource.getLabel( "definir_geometrie" ) );
		this.geomButton.setMargin( new Insets( 0, 0, 0, 0 ) );
		this.geomButton.setIcon( EntityIconUtilities.getIcon(
		        ( parentWizard.getRightPanelModel() != null && parentWizard.getRightPanelModel() instanceof Surface ) ? parentWizard
		                .getRightPanelModel() : new StandardRectangle(),
		        ( parentWizard.getLeftPanelModel() != null ) ? parentWizard.getLeftPanelModel() : new StandardMaterial() ) );
		// A one-pixel light gray line on the left edge only separates the geometry button from the
		// role button. It also replaces the button's default border.
		this.geomButton.setBorder( BorderFactory.createMatteBorder( 0, 1, 0, 0, Color.LIGHT_GRAY ) );
		add( this.geomButton );

		// Instantiate geometry popup menu
		this.geomPopup = new JPopupMenu();
		// Same visibility mirroring as the role popup. It writes the same shared timestamp, so
		// closing either popup opens the 100 ms suppression window for both buttons.
		this.geomPopup.addPopupMenuListener( new PopupMenuAdapter()
		{
			@Override
			public void popupMenuWillBecomeVisible( final PopupMenuEvent e )
			{
				geomButton.setSelected( true );
			}

			@Override
			public void popupMenuWillBecomeInvisible( final PopupMenuEvent e )
			{
				lastTimeBecomeInvisible = System.currentTimeMillis();
				geomButton.setSelected( false );
			}
		} );

		// Fills the geometry popup from the current right model; a null or unrecognised model
		// leaves it empty. This must run after geomPopup is created, because the set methods clear
		// and refill it.
		updateRightMenu( parentWizard.getRightPanelModel() );

		// Preferred size of 800 by 40 pixels; the grid splits the width between the two buttons.
		setPreferredSize( new Dimension( 800, 40 ) );

		// Runs last, once both buttons and both popups exist, because the handlers show those
		// popups on the buttons.
		InitializeListeners();
	}

	/**
	 * Instanciate listeners
	 */
	private void InitializeListeners()
	{
		this.roleButton.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mousePressed( final MouseEvent e )
			{
				// A press is ignored when the index is 1 and either popup closed within the last
				// 100 ms. For example, closed at t=1000 and pressed at t=1060 gives 60 ≤ 100, so
				// the click only closes the popup; a press at t=1200 gives 200 and opens it.
				if ( lastOpenedMenuIndex == 1
				        && ( System.currentTimeMillis() - lastTimeBecomeInvisible ) <= 100 )
				{
					return;
				}
				lastOpenedMenuIndex = 1;
				// An x of 0 and a y equal to the button height anchor the popup's top-left corner
				// to the button's bottom-left corner, so it drops down under the button.
				rolePopup.show( roleButton, 0, roleButton.getHeight() );
			}

			@Override
			public void mouseEntered( final MouseEvent e )
			{
				// When a popup is already open, hovering onto this button shows the role popup
				// without a click, so the user can slide between the two menus.
				if ( isPopupMenuOpened() && !rolePopup.isVisible() )
				{
					lastOpenedMenuIndex = 1;
					rolePopup.show( roleButton, 0, roleButton.getHeight() );
				}
			}
		} );

		this.geomButton.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mousePressed( final MouseEvent e )
			{
				// Same suppression rule as the role button, reading the same shared index and
				// timestamp.
				if ( lastOpenedMenuIndex == 1 && ( System.currentTimeMillis() - lastTimeBecomeInvisible ) <= 100 )
				{
					return;
				}
				// Sets the same value as the role handlers, so the index does not tell which popup
				// was opened.
				lastOpenedMenuIndex = 1;
				geomPopup.show( geomButton, 0, geomButton.getHeight() );
			}

			@Override
			public void mouseEntered( final MouseEvent e )
			{
				// Hover switching toward the geometry popup, mirroring the role button's
				// mouseEntered.
				if ( isPopupMenuOpened() && !geomPopup.isVisible() )
				{
					lastOpenedMenuIndex = 1;
					geomPopup.show( geomButton, 0, geomButton.getHeight() );
				}
			}
		} );
	}

	/**
	 * Returns true if either the role or geometry popup is opened
	 *
	 * @return boolean
	 */
	private boolean isPopupMenuOpened()
	{
		// Read by both mouseEntered handlers, so hover switching works whichever popup is
		// currently showing.
		return this.rolePopup.isVisible() || this.geomPopup.isVisible();
	}

	/**
	 * Creates the Surface role menu.
	 */
	private void createSurfaceRoleMenu()
	{
		// The submenu header shows a polygon with no role. Each item below pairs a rectangle with
		// a role instance used only to draw its icon.
		JMenu menu = GUIFactory.createMenu( this.rolePopup, "surfacique" );
		menu.setIcon( getSmallIcon( new StandardPolygon(), null ) );

		// The lambda asks the provider for the panel each time the item is chosen, so the panel is
		// looked up by class at selection time rather than when the menu is built.
		GUIFactory.createMenuItem( menu, "plaque",
		        getSmallIcon( new StandardRectangle(), new StandardMaterial() ) ).addActionListener(
		        e -> parentWizard.setLeftContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                MaterialPropertyPanel.class ) ) );

		GUIFactory.createMenuItem( menu, "sans_plaque",
		        getSmallIcon( new StandardRectangle(), new StandardNothing() ) ).addActionListener(
		        e -> parentWizard.setLeftContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                NothingPropertyPanel.class ) ) );

		GUIFactory.createMenuItem( menu, "surcharge_repartie",
		        getSmallIcon( new StandardRectangle(), new StandardDistributedLoad() ) ).addActionListener(
		        e -> parentWizard.setLeftContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                DistributedLoadPropertyPanel.class ) ) );

		GUIFactory.createMenuItem( menu, "raideur_surfacique",
		        getSmallIcon( new StandardRectangle(), new StandardDistributedStiffness() ) ).addActionListener(
		        e -> parentWizard.setLeftContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                DistributedStiffnessPropertyPanel.class ) ) );

		GUIFactory.createMenuItem( menu, "decollement",
		        getSmallIcon( new StandardRectangle(), new StandardUnsticking() ) ).addActionListener(
		        e -> parentWizard.setLeftContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                UnstickingPropertyPanel.class ) ) );

		GUIFactory.createMenuItem( menu, "plastification",
		        getSmallIcon( new StandardRectangle(), new StandardPlasticization() ) ).addActionListener(
		        e -> parentWizard.setLeftContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                PlasticizationPropertyPanel.class ) ) );

		GUIFactory.createMenuItem( menu, "charge_exterieure",
		        getSmallIcon( new StandardRectangle(), new StandardExternalLoad() ) ).addActionListener(
		        e -> parentWizard.setLeftContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                ExternalLoadPropertyPanel.class ) ) );

		GUIFactory.createMenuItem( menu, "maillage_raffine",
		        getSmallIcon( new StandardRectangle(), new StandardRefinement() ) ).addActionListener(
		        e -> parentWizard.setLeftContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                RefinementPropertyPanel.class ) ) );
	}

	/**
	 * Creates the Lineic role menu.
	 */
	private void createLineicRoleMenu()
	{
		// Lineic submenu. The header uses a spline icon, while the items draw their role icons on
		// a StandardLine.
		JMenu menu = GUIFactory.createMenu( this.rolePopup, "lineique" );
		menu.setIcon( getSmallIcon( new StandardSpline(), null ) );

		// Each lineic item, like the surface ones, only replaces the wizard's left content panel;
		// the geometry popup is left unchanged.
		GUIFactory.createMenuItem( menu, "surcharge_lineique",
				getSmallIcon( new StandardLine(), new StandardLineicLoad() ) ).addActionListener(
		        e -> parentWizard.setLeftContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                LineicLoadPropertyPanel.class ) ) );

		GUIFactory.createMenuItem( menu, "raideur_lineique",
		        getSmallIcon( new StandardLine(), new StandardLineicStiffness() ) ).addActionListener(
		        e -> parentWizard.setLeftContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                LineicStiffnessPropertyPanel.class ) ) );

		GUIFactory.createMenuItem( menu, "segments_imposes",
		        getSmallIcon( new StandardLine(), new StandardImposedEdge() ) ).addActionListener(
		        e -> parentWizard.setLeftContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                ImposedEdgePropertyPanel.class ) ) );
	}

	/**
	 * Creates the Punctual role menu.
	 */
	private void createPunctualRoleMenu()
	{
		// Punctual submenu. Both the header and the items are drawn on a StandardPoint.
		JMenu menu = GUIFactory.createMenu( this.rolePopup, "ponctuelle" );
		menu.setIcon( getSmallIcon( new StandardPoint(), null ) );

		GUIFactory.createMenuItem( menu, "surcharge_ponctuelle",
		        getSmallIcon( new StandardPoint(), new StandardLocalizedLoad() ) ).addActionListener(
		        e -> parentWizard.setLeftContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                LocalizedLoadPropertyPanel.class ) ) );

		GUIFactory.createMenuItem( menu, "raideur_ponctuelle",
		        getSmallIcon( new StandardPoint(), new StandardLocalizedStiffness() ) ).addActionListener(
		        e -> parentWizard.setLeftContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                LocalizedStiffnessPropertyPanel.class ) ) );

		GUIFactory.createMenuItem( menu, "noeuds_imposes",
		        getSmallIcon( new StandardPoint(), new StandardImposedNode() ) ).addActionListener(
		        e -> parentWizard.setLeftContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                ImposedNodePropertyPanel.class ) ) );

		// Same pattern as the other items, only wrapped differently; choosing it installs the
		// panel for SoilFreeDisplacementPropertyPanel on the left.
		GUIFactory.createMenuItem( menu, "deformee_libre_sol",
		        getSmallIcon( new StandardPoint(), new StandardSoilFreeDisplacement() ) )
		        .addActionListener(
		                e -> parentWizard.setLeftContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                        SoilFreeDisplacementPropertyPanel.class ) ) );
	}

	/**
	 * Sets the Surface geometry menu.
	 */
	private void setSurfaceGeometryMenu()
	{
		// Clearing first stops items from a previously shown geometry kind from accumulating when
		// updateRightMenu switches kinds.
		this.geomPopup.removeAll();
		// The icon's role is the left model when it is null or a SurfaceRole; any other role
		// becomes null, so the icon shows the bare geometry. Icons are computed now, so they
		// reflect the left model at the time updateRightMenu ran, until it is called again.
		GUIFactory.createMenuItem( this.geomPopup, "rectangle2",
		        getSmallIcon( new StandardRectangle(), ( ( parentWizard.getLeftPanelModel() != null )
		                && !( parentWizard.getLeftPanelModel() instanceof SurfaceRole ) ) ? null : parentWizard
		                .getLeftPanelModel() ) ).addActionListener(
		        e -> parentWizard.setRightContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                RectanglePropertyPanel.class ) ) );
		GUIFactory.createMenuItem( this.geomPopup, "carre",
		        getSmallIcon( new StandardSquare(), ( ( parentWizard.getLeftPanelModel() != null )
		                && !( parentWizard.getLeftPanelModel() instanceof SurfaceRole ) ) ? null : parentWizard
		                .getLeftPanelModel() ) ).addActionListener(
		        e -> parentWizard.setRightContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                SquarePropertyPanel.class ) ) );
		GUIFactory.createMenuItem( this.geomPopup, "quadrilatere2",
		        getSmallIcon( new StandardQuadrilateral(), ( ( parentWizard.getLeftPanelModel() != null )
		                && !( parentWizard.getLeftPanelModel() instanceof SurfaceRole ) ) ? null : parentWizard
		                .getLeftPanelModel() ) ).addActionListener(
		        e -> parentWizard.setRightContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                QuadrilateralPropertyPanel.class ) ) );
		GUIFactory.createMenuItem( this.geomPopup, "triangle",
		        getSmallIcon( new StandardTriangle(), ( ( parentWizard.getLeftPanelModel() != null )
		                && !( parentWizard.getLeftPanelModel() instanceof SurfaceRole ) ) ? null : parentWizard
		                .getLeftPanelModel() ) ).addActionListener(
		        e -> parentWizard.setRightContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                TrianglePropertyPanel.class ) ) );
		GUIFactory.createMenuItem( this.geomPopup, "rond",
		        getSmallIcon( new StandardCircle(), ( ( parentWizard.getLeftPanelModel() != null )
		                && !( parentWizard.getLeftPanelModel() instanceof SurfaceRole ) ) ? null : parentWizard
		                .getLeftPanelModel() ) ).addActionListener(
		        e -> parentWizard.setRightContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                CirclePropertyPanel.class ) ) );
		GUIFactory.createMenuItem( this.geomPopup, "ellipse",
		        getSmallIcon( new StandardEllipse(), ( ( parentWizard.getLeftPanelModel() != null )
		                && !( parentWizard.getLeftPanelModel() instanceof SurfaceRole ) ) ? null : parentWizard
		                .getLeftPanelModel() ) ).addActionListener(
		        e -> parentWizard.setRightContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                EllipsePropertyPanel.class ) ) );
		GUIFactory.createMenuItem( this.geomPopup, "polygone",
		        getSmallIcon( new StandardPolygon(), ( ( parentWizard.getLeftPanelModel() != null )
		                && !( parentWizard.getLeftPanelModel() instanceof SurfaceRole ) ) ? null : parentWizard
		                .getLeftPanelModel() ) ).addActionListener(
		        e -> parentWizard.setRightContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                PolygonPropertyPanel.class ) ) );
	}

	/**
	 * Sets the Lineic geometry menu.
	 */
	private void setLineicGeometryMenu()
	{
		// Cleared for the same reason as the surface menu before adding the two path geometries.
		this.geomPopup.removeAll();
		// Same role rule as the surface menu, but tested against PathRole: a left model that is
		// not a PathRole draws the line without a role.
		GUIFactory.createMenuItem( this.geomPopup, "ligne",
		        getSmallIcon( new StandardLine(), ( ( parentWizard.getLeftPanelModel() != null )
		                && !( parentWizard.getLeftPanelModel() instanceof PathRole ) ) ? null : parentWizard
		                .getLeftPanelModel() ) ).addActionListener(
		        e -> parentWizard.setRightContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                LinePropertyPanel.class ) ) );
		// Choosing this item installs SplinePropertyPanel as the right content panel, replacing
		// whichever geometry panel was shown.
		GUIFactory.createMenuItem( this.geomPopup, "spline",
                getSmallIcon( new StandardSpline(), ( ( parentWizard.getLeftPanelModel() != null )
                        && !( parentWizard.getLeftPanelModel() instanceof PathRole ) ) ? null : parentWizard
                        .getLeftPanelModel() ) ).addActionListener(
                e -> parentWizard.setRightContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
                        SplinePropertyPanel.class ) ) );
	}

	/**
	 * Sets the Punctual geometry menu.
	 */
	private void setPunctualGeometryMenu()
	{
		// Cleared before adding the single point item.
		this.geomPopup.removeAll();
		// The left model appears in the icon only if it is null or a PunctualRole; otherwise the
		// point is drawn alone.
		GUIFactory.createMenuItem( this.geomPopup, "point",
		        getSmallIcon( new StandardPoint(), ( ( parentWizard.getLeftPanelModel() != null )
		                && !( parentWizard.getLeftPanelModel() instanceof PunctualRole ) ) ? null : parentWizard
		                .getLeftPanelModel() ) ).addActionListener(
		        e -> parentWizard.setRightContentPanel( parentWizard.getEntityWizardPanelProvider().getPanel(
		                PointPropertyPanel.class ) ) );

	}

	/**
	 * Updates the Left Menu with new text.
	 */
	@Override
	public void setLeftMenuText( final String text )
	{
		// Appends a space and U+25BC, a downward triangle, so the button shows it opens a
		// dropdown.
		this.roleButton.setText( text + " \u25BC" );
	}

	/**
	 * Updates the Right Menu with new text.
	 */
	@Override
	public void setRightMenuText( final String text )
	{
		// Same dropdown arrow suffix as the role button.
		this.geomButton.setText( text + " \u25BC" );
	}

	/**
	 * Sets the Right Menu icon.
	 */
	@Override
	public void setRightMenuIcon( final Icon icon )
	{
		// Replaces the icon set in the constructor, which was drawn from the initial models.
		this.geomButton.setIcon( icon );
	}

	/**
	 * Sets the Leftmenu icon.
	 */
	@Override
	public void setLeftMenuIcon( final Icon icon )
	{
		// Replaces the role button's initial icon; the role popup items keep their own fixed
		// icons.
		this.roleButton.setIcon( icon );
	}

	/**
	 * {@inheritDoc} According to the geometry passed, update the geometry popup.
	 */
	@Override
	public void updateRightMenu( final Geometry geometry )
	{
		// The branches are tested in order Surface, Path, Punctual, so a geometry matching more
		// than one kind gets the first matching menu. A null geometry matches none of them and
		// falls through to the last branch.
		if ( geometry instanceof Surface )
		{
			setSurfaceGeometryMenu();
		}
		else if ( geometry instanceof Path )
		{
			setLineicGeometryMenu();
		}
		else if ( geometry instanceof Punctual )
		{
			setPunctualGeometryMenu();
		}
		else
		{
			// Leaves the geometry popup empty. The geometry button still opens it, showing no
			// items.
			this.geomPopup.removeAll();
		}
	}
}
