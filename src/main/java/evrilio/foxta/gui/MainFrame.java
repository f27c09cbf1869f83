package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.LicenseException;
import evrilio.common.List2;
import evrilio.common.LoggedFrame;
import evrilio.common.MessagedThrowable;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.OldFileDecoder;
import evrilio.foxta.file.ResultManager;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.ConfigurationProvider;
import evrilio.foxta.gui.print.DefaultPrintElement;
import evrilio.foxta.gui.print.NullConfigurationProvider;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.PrintWizard;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.block.TableBlock;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GraphicsConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GroupiePlusAdditionalResultsConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GroupiePlusAxialBehaviorConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GroupiePlusGlobalStiffnessConfigurationDialog;
import evrilio.foxta.gui.print.configuration.GroupiePlusLateralBehaviorConfigurationDialog;
import evrilio.foxta.gui.print.configuration.PiecoefCurveConfigurationDialog;
import evrilio.foxta.gui.print.configuration.SemiprofCurveConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasdisqCurveConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasplanCurveConfigurationDialog;
import evrilio.foxta.gui.print.configuration.Tasplaq3DConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasplaqCurveConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasplaqIsovaluesConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoConsolidationDegreeConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoConsolidationSettlementConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoFinalConstraintsAndSettlementsConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoIsovaluesConfigurationDialog;
import evrilio.foxta.gui.print.configuration.TasseldoModulusDegradationConfigurationDialog;
import evrilio.foxta.gui.print.page.DataPage;
import evrilio.foxta.gui.print.page.DefaultPage;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.page.TextualResultsPage;
import evrilio.foxta.gui.print.printshot.PrintShotManager;
import evrilio.foxta.gui.resultpanel.EmptyResultPanel;
import evrilio.foxta.gui.resultpanel.FondprofResultPanel;
import evrilio.foxta.gui.resultpanel.FondsupResultPanel;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;
import evrilio.foxta.gui.resultpanel.GroupieResultPanel;
import evrilio.foxta.gui.resultpanel.InteractionDiagramResultPanel;
import evrilio.foxta.gui.resultpanel.PiecoefResultPanel;
import evrilio.foxta.gui.resultpanel.ResultPanel;
import evrilio.foxta.gui.resultpanel.SemiprofResultPanel;
import evrilio.foxta.gui.resultpanel.TasdisqResultPanel;
import evrilio.foxta.gui.resultpanel.TasnegResultPanel;
import evrilio.foxta.gui.resultpanel.TaspieResultPanel;
import evrilio.foxta.gui.resultpanel.TasplanResultPanel;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;
import evrilio.foxta.gui.wizard.DatabaseViewer;
import evrilio.foxta.gui.wizard.ModifyProjectWizard;
import evrilio.foxta.gui.wizard.NewProjectWizard;
import evrilio.foxta.gui.wizard.NotExportable;

/**
 * The main window, opened by the launcher once the licence is known: the module bar, the data side
 * ({@link InputPanel}) or the results of the current variant on one side, the graphical panel on
 * the other, and the cartouche below. Its menus create, open, save, close and print the project,
 * open the database editor, the advanced parameters and the about box, and start the
 * calculations, with the interaction diagram of the current variant when it has one.
 */
public class MainFrame extends LoggedFrame
{
	/** Border of the titled panels of the program. */
	public static final Border STANDARD_LINE_BORDER = BorderFactory.createLineBorder(new Color(160, 160, 160));

	/** Code of the graphical panel for {@link #changePanelGauche(int)} and {@link #changePanelDroit(int)}. */
	public static final int GRAPHICAL_PANEL = 10;
	/** Code of the data side ({@link InputPanel}). */
	public static final int INPUT_PANEL = 20;
	/** Code of the result panel. */
	public static final int RESULT_PANEL = 30;

	/** Option of {@link #setOption(int, boolean)}: ask before each calculation. */
	public static final int OPTION_QUESTION_AVANT_CALCUL = 10;
	/** Option: save the project before each calculation. */
	public static final int OPTION_SAUVER_AVANT_CALCUL = 11;
	/** Option: open the last project at start-up. */
	public static final int OPTION_CHARGER_DERNIER_PROJET = 12;

	private static final String VERSION = "4.1.6";

	/** The files the open dialog offers: projects of versions 4 and 3, then the files of older versions. */
	private static final FoxtaFileFilter[] OPEN_FILE_FILTERS = { GUIConstants.FOXTA_V4_FILE_FILTER, GUIConstants.FOXTA_V3_FILE_FILTER,
			GUIConstants.FOXTA_V2_FILE_FILTER, GUIConstants.TASSELDO_FILE_FILTER, GUIConstants.TASNEG_FILE_FILTER, GUIConstants.TASPIE_FILE_FILTER,
			GUIConstants.GROUPIE_FILE_FILTER, GUIConstants.PIECOEF_FILE_FILTER, GUIConstants.TASPLAQ_FILE_FILTER, GUIConstants.TASPOUTRE_FILE_FILTER,
			GUIConstants.FONDSUP_FILE_FILTER, GUIConstants.FONDPROF_FILE_FILTER };

	/**
	 * The single main window, set by the constructor.
	 */
	private static MainFrame mainFrame;

	private final Manager manager;
	private Project project;
	private final PrintShotManager printShotManager;
	private final CartouchePanel cartouchePanel;
	private final GraphicalPanel graphicalPanel;
	private final InputPanel inputPanel;
	/**
	 * Replaced by each setResultPanelFor, whether or not it is shown.
	 */
	private ResultPanel<?> resultPanel;
	/** Variant whose results the result panel shows, null for none. */
	private Variant<?> resultVariant;
	private final ModuleBar moduleBar;
	private final JSplitPane splitPane;
	private final GlassPane glassPane;
	/** Menu items that need a project. */
	private final List2<JMenuItem> projectItems = new SmartList<>();
	private final JMenu recentMenu;
	private final JCheckBoxMenuItem questionItem;
	private final JCheckBoxMenuItem saveItem;
	private final JCheckBoxMenuItem lastProjectItem;
	private final JMenuItem batchItem;
	private final JMenuItem interactionDiagramItem;

	/**
	 * Pane shown over the window while a long action prepares, with a message, blocking the mouse.
	 */
	private static final class GlassPane extends JComponent
	{
		private String text;

		private GlassPane()
		{
			// An empty adapter still takes the mouse events, so the components under the visible
			// glass pane receive none.
			final MouseAdapter blocker = new MouseAdapter()
			{
			};
			addMouseListener(blocker);
			addMouseMotionListener(blocker);
			addMouseWheelListener(blocker);
		}

		@Override
		protected void paintComponent(final Graphics graphics)
		{
			// White at alpha 160 of 255 veils the window while leaving it readable.
			graphics.setColor(new Color(255, 255, 255, 160));
			graphics.fillRect(0, 0, getWidth(), getHeight());
			if (text != null)
			{
				graphics.setColor(Color.BLACK);
				graphics.setFont(new Font("Dialog", Font.BOLD, 16));
				// Centred horizontally, with the baseline at mid height.
				graphics.drawString(text, (getWidth() - graphics.getFontMetrics().stringWidth(text)) / 2, getHeight() / 2);
			}
		}
	}

	private MainFrame(final Manager manager)
	{
		super();
		// the parts built below reach the window through getMainFrame()
		mainFrame = this;
		this.manager = manager;
		setIconImage(Images.FOXTA.getIcon(32).getImage());
		// each module class builds its default module when it loads: done before any project is
		// open, so that it is not taken for a change of the project
		for (int code = Constants.TASSELDO; code <= Constants.SEMIPROF; code++)
		{
			Constants.getModuleByCode(code);
		}

		printShotManager = new PrintShotManager();
		cartouchePanel = new CartouchePanel(" ");
		graphicalPanel = new GraphicalPanel();
		inputPanel = new InputPanel();
		resultPanel = new EmptyResultPanel();
		moduleBar = new ModuleBar();
		moduleBar.setVisible(false);

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, inputPanel, graphicalPanel);
		// The left side takes 40 percent of any change in width.
		splitPane.setResizeWeight(0.4);
		splitPane.setOneTouchExpandable(true);
		final JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(moduleBar.BARRE_REDUITE, BorderLayout.NORTH);
		contentPanel.add(moduleBar.BARRE_DETAILLEE, BorderLayout.WEST);
		contentPanel.add(splitPane, BorderLayout.CENTER);
		contentPanel.add(cartouchePanel, BorderLayout.SOUTH);
		setContentPane(contentPanel);
		glassPane = new GlassPane();
		setGlassPane(glassPane);

		// menus
		final JMenuBar menuBar = new JMenuBar();
		final JMenu fileMenu = GUIFactory.createMenu(menuBar, "fichier");
		addItem(fileMenu, "nouveau_projet", KeyEvent.VK_N, false, event -> nouveau());
		addItem(fileMenu, "menu_ouvrir", KeyEvent.VK_O, false, event -> choisirFichierOuvrir());
		recentMenu = GUIFactory.createMenu(fileMenu, "projets_recents");
		addItem(fileMenu, "enregistrer", KeyEvent.VK_S, true, event -> sauver());
		addItem(fileMenu, "menu_enregistrer_sous", 0, true, event -> enregistrerSous());
		addItem(fileMenu, "menu_fermer", 0, true, event -> {
			if (saveIfModified())
			{
				setProject(null);
			}
		});
		fileMenu.addSeparator();
		addItem(fileMenu, "assistant_modification_donnees_projet", 0, true, event -> new ModifyProjectWizard());
		addItem(fileMenu, "graph_imprimer", KeyEvent.VK_P, true, event -> imprimer());
		fileMenu.addSeparator();
		addItem(fileMenu, "quitter2", KeyEvent.VK_Q, false, event -> quitter());

		final JMenu calculationMenu = GUIFactory.createMenu(menuBar, "calcul");
		// acts as the button of the data side, which does nothing while it is disabled
		addItem(calculationMenu, "calculer", KeyEvent.VK_F9, true, event -> inputPanel.calculateButton.doClick());
		batchItem = addItem(calculationMenu, "calculer_toutes_variantes_excel", 0, true, event -> calculerToutesVariantes());
		interactionDiagramItem = addItem(calculationMenu, "diagramme_interaction", 0, true, event -> {
			final InteractionDiagramDialogController controller = ControllerUtils.buildController(ControllerInfoBuilder
					.builder(InteractionDiagramDialogController.class).setFXMLPath("InteractionDiagramDialog.fxml").setTitle(Resource.getLabel("diagramme_interaction")).build());
			// Nothing is initialised when no controller is returned.
			if (controller != null)
			{
				controller.initialize(inputPanel.getCurrentVariant());
			}
		});

		final JMenu optionsMenu = GUIFactory.createMenu(menuBar, "options");
		addItem(optionsMenu, "editeur_base_de_donnees", 0, false, event -> new DatabaseViewer());
		addItem(optionsMenu, "parametres_avances", 0, true, event -> {
			new AdvancedParametersDialog();
			updateTitle();
		});
		optionsMenu.addSeparator();
		questionItem = addOption(optionsMenu, "question_avant_calcul", OPTION_QUESTION_AVANT_CALCUL);
		saveItem = addOption(optionsMenu, "sauver_avant_calcul", OPTION_SAUVER_AVANT_CALCUL);
		lastProjectItem = addOption(optionsMenu, "liste_ouvrir_automatiquement_fichier", OPTION_CHARGER_DERNIER_PROJET);

		final JMenu helpMenu = GUIFactory.createMenu(menuBar, "aide");
		addItem(helpMenu, "a_propos_de", 0, false, event -> new AboutDialog(this));
		setJMenuBar(menuBar);

		// Closing the window goes through quitter, so a modified project is offered for saving and
		// the close can be cancelled.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(final WindowEvent event)
			{
				quitter();
			}
		});
		// The size and centring apply when the window is restored from the maximized state.
		setSize(1280, 800);
		setLocationRelativeTo(null);
		setExtendedState(MAXIMIZED_BOTH);

		inputPanel.updateAll();
		graphicalPanel.updateAll();
		updateRecentMenu();
		updateMainFrame();
		updateTitle();
	}

	/**
	 * @return the main window, null before the launcher opened it
	 */
	public static MainFrame getMainFrame()
	{
		return mainFrame;
	}

	/**
	 * Opens the main window (once), then the given project file; without a file, the last project
	 * when the option says so, else the dialog that creates or opens a project.
	 *
	 * @param manager the settings of the program
	 * @param fileToLoad the project file given to the launcher, or null
	 * @return the main window
	 */
	public static MainFrame getMainFrame(final Manager manager, final File fileToLoad)
	{
		// Only the first call builds the window; later calls ignore both arguments and return the
		// same window.
		if (mainFrame == null)
		{
			new MainFrame(manager).setVisible(true);
			// after the window shows, so that the dialogs open over it
			SwingUtilities.invokeLater(() -> mainFrame.start(fileToLoad));
		}
		return mainFrame;
	}

	private void start(final File fileToLoad)
	{
		// Set here rather than in the constructor: a proportional divider location has no effect
		// until the split pane is realized on screen.
		splitPane.setDividerLocation(0.45);
		if (fileToLoad != null)
		{
			ouvrir(fileToLoad);
			return;
		}
		if (!manager.isLastProjectLoadedAtStart())
		{
			final String[] recents = manager.getRecentsTab();
			final File[] recentFiles = new File[recents.length];
			for (int i = 0; i < recents.length; i++)
			{
				recentFiles[i] = new File(recents[i]);
			}
			new ProjectLoader(this, recentFiles);
		}
		// the option may have been chosen in the dialog
		final String lastProject = manager.getLastProjectOpen();
		// project is tested because the dialog above may already have opened one.
		if (project == null && manager.isLastProjectLoadedAtStart() && lastProject != null && new File(lastProject).exists())
		{
			ouvrir(new File(lastProject));
		}
	}

	public Manager getManager()
	{
		return manager;
	}

	/**
	 * @return the open project, or null
	 */
	public Project getProject()
	{
		return project;
	}

	/**
	 * @return the current module of the project, or null
	 */
	public Module<?> getCurrentModule()
	{
		return project == null ? null : project.getCurrentModule();
	}

	public InputPanel getInputPanel()
	{
		return inputPanel;
	}

	public GraphicalPanel getGraphicalPanel()
	{
		return graphicalPanel;
	}

	public CartouchePanel getCartouchePanel()
	{
		return cartouchePanel;
	}

	public PrintShotManager getPrintShotManager()
	{
		return printShotManager;
	}

	/**
	 * @return the last result panel made (see {@link #setResultPanelFor(Variant, DecoderSet, boolean)}),
	 *         an empty one before any
	 */
	public ResultPanel<?> getResultPanel()
	{
		return resultPanel;
	}

	/**
	 * Makes the result panel of the variant from its decoded result files; when the variant's
	 * interaction diagram is enabled, the panel of the diagram.
	 *
	 * @param show true to show it in place of the data side
	 */
	public void setResultPanelFor(final Variant<?> variant, final DecoderSet decoderSet, final boolean show)
	{
		final boolean displayed = isDisplayed(resultPanel);
		// The new result panel takes the side of the result panel already shown, else the side of
		// the input panel.
		final boolean right = displayed ? isADroite((Component) resultPanel) : isADroite(inputPanel);
		// The interaction diagram is tested first, so an enabled diagram wins over the module's
		// own result panel.
		if (variant.getInteractionDiagramManager() != null && variant.getInteractionDiagramManager().isEnabled())
		{
			resultPanel = new InteractionDiagramResultPanel((Variant) variant);
		}
		else if (variant instanceof FondprofVariant)
		{
			resultPanel = new FondprofResultPanel((FondprofVariant) variant, decoderSet);
		}
		else if (variant instanceof FondsupVariant)
		{
			resultPanel = new FondsupResultPanel((FondsupVariant) variant, decoderSet);
		}
		else if (variant instanceof GroupieVariant)
		{
			resultPanel = ((GroupieVariant) variant).isPlusMode() ? new GroupiePlusResultPanel((GroupieVariant) variant, decoderSet)
					: new GroupieResultPanel((GroupieVariant) variant, decoderSet);
		}
		else if (variant instanceof PiecoefVariant)
		{
			resultPanel = new PiecoefResultPanel((PiecoefVariant) variant, decoderSet);
		}
		else if (variant instanceof SemiprofVariant)
		{
			resultPanel = new SemiprofResultPanel((SemiprofVariant) variant, decoderSet);
		}
		else if (variant instanceof TasnegVariant)
		{
			resultPanel = new TasnegResultPanel((TasnegVariant) variant, decoderSet);
		}
		else if (variant instanceof TaspieVariant)
		{
			resultPanel = new TaspieResultPanel((TaspieVariant) variant, decoderSet);
		}
		else if (variant instanceof TasplaqVariant && ((TasplaqVariant) variant).getPlate().getPlateMode().isUsableInTasplaq())
		{
			resultPanel = new TasplaqResultPanel((TasplaqVariant) variant, decoderSet);
		}
		else if (variant instanceof TasplaqVariant && ((TasplaqVariant) variant).getPlate().getPlateMode().isUsableInTasdisq())
		{
			resultPanel = new TasdisqResultPanel((TasplaqVariant) variant, decoderSet);
		}
		else if (variant instanceof TasplaqVariant && ((TasplaqVariant) variant).getPlate().getPlateMode().isUsableInTasplan())
		{
			resultPanel = new TasplanResultPanel((TasplaqVariant) variant, decoderSet);
		}
		else if (variant instanceof TasseldoVariant)
		{
			resultPanel = new TasseldoResultPanel((TasseldoVariant) variant, decoderSet);
		}
		else
		{
			// Any other variant gets an empty panel, which the print wizard leaves out.
			resultPanel = new EmptyResultPanel();
		}
		resultVariant = variant;
		// An already shown result panel is always replaced by the new one, even when show is
		// false.
		if (show || displayed)
		{
			changePanel(right, RESULT_PANEL);
		}
	}

	/**
	 * Puts a panel on the left side: {@link #GRAPHICAL_PANEL}, {@link #INPUT_PANEL} or
	 * {@link #RESULT_PANEL}. The panel it replaces goes to the right side when the panel came from
	 * there.
	 */
	public void changePanelGauche(final int panelCode)
	{
		changePanel(false, panelCode);
	}

	/**
	 * Puts a panel on the right side, as {@link #changePanelGauche(int)} does on the left.
	 */
	public void changePanelDroit(final int panelCode)
	{
		changePanel(true, panelCode);
	}

	/**
	 * @return true when the component is on the right side of the window
	 */
	public boolean isADroite(final Component component)
	{
		// True also for the right component itself.
		return splitPane.getRightComponent() != null && SwingUtilities.isDescendingFrom(component, splitPane.getRightComponent());
	}

	private void changePanel(final boolean right, final int panelCode)
	{
		// Any code but GRAPHICAL_PANEL and RESULT_PANEL gives the input panel.
		final Component panel = panelCode == GRAPHICAL_PANEL ? graphicalPanel : panelCode == RESULT_PANEL ? (Component) resultPanel : inputPanel;
		final Component replaced = right ? splitPane.getRightComponent() : splitPane.getLeftComponent();
		if (panel == replaced)
		{
			return;
		}
		// When the chosen panel already sits on the other side, the two panels trade places, so
		// the split pane never holds the same component twice.
		final boolean swap = panel == (right ? splitPane.getLeftComponent() : splitPane.getRightComponent());
		final int dividerLocation = splitPane.getDividerLocation();
		if (right)
		{
			splitPane.setRightComponent(panel);
		}
		else
		{
			splitPane.setLeftComponent(panel);
		}
		if (swap)
		{
			if (right)
			{
				splitPane.setLeftComponent(replaced);
			}
			else
			{
				splitPane.setRightComponent(replaced);
			}
		}
		// Restores the divider position read before the components were replaced.
		splitPane.setDividerLocation(dividerLocation);
		updateGraphics();
	}

	private boolean isDisplayed(final ResultPanel<?> panel)
	{
		// Compared by identity with the two components of the split pane.
		return panel == splitPane.getLeftComponent() || panel == splitPane.getRightComponent();
	}

	/**
	 * Leaves the results shown for the data side.
	 */
	void returnToDataInput()
	{
		if (isDisplayed(resultPanel))
		{
			resultPanel.returnToDataInput();
			// Checked again because the panel's own returnToDataInput comes first; the input panel
			// is put in only if the result panel is still shown afterwards.
			if (isDisplayed(resultPanel))
			{
				changePanel(isADroite((Component) resultPanel), INPUT_PANEL);
			}
		}
	}

	/**
	 * Makes the module the current one of the project and shows its data.
	 */
	public void loadModule(final Module<?> module)
	{
		returnToDataInput();
		// Without a project or module the current module stays, but the panels are still rebuilt.
		if (project != null && module != null)
		{
			project.setCurrentModule(module);
			moduleBar.update(project.getModules());
		}
		// the module's data may have been read again: its panels are built anew
		inputPanel.reset();
		inputPanel.updateAll();
		updateGraphics();
		updateMainFrame();
		updateTitle();
	}

	/**
	 * Draws again the graphical panel for the current data panel.
	 */
	public void updateGraphics()
	{
		graphicalPanel.updateAll();
	}

	/**
	 * Updates the menus and the input side after a change of the data or of the project: the
	 * variant list, the buttons and the data panels, but for the one shown, where the user edits.
	 */
	public void updateMainFrame()
	{
		for (final JMenuItem item : projectItems)
		{
			item.setEnabled(project != null);
		}
		// Only Groupie and Tasplaq have a batch calculation, as in calculerToutesVariantes.
		batchItem.setEnabled(getCurrentModule() instanceof Groupie || getCurrentModule() instanceof Tasplaq);
		// Enabled for a variant that has an interaction diagram manager, whether enabled or not.
		interactionDiagramItem.setEnabled(inputPanel.getCurrentVariant() != null && inputPanel.getCurrentVariant().getInteractionDiagramManager() != null);
		questionItem.setSelected(manager.isQuestionAvantCalcul());
		saveItem.setSelected(manager.isSauverAvantCalcul());
		lastProjectItem.setSelected(manager.isLastProjectLoadedAtStart());
		inputPanel.updateAllWithoutDataPanel(inputPanel.getCurrentDataPanel());
	}

	/**
	 * Shows in the title the licence, the project file (with a star when modified), the module and
	 * the current variant's interaction diagram when enabled. May be called from any thread.
	 */
	public void updateTitle()
	{
		// Posted again to the event dispatch thread, since setTitle and the panel reads are Swing
		// calls.
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(this::updateTitle);
			return;
		}
		String title = Resource.getLabel("titre_general") + getSuppl() + " v" + VERSION;
		if (project != null)
		{
			title += " - " + project.getFile().getName() + (project.isModified() ? " *" : "");
			final Variant<?> variant = inputPanel.getCurrentVariant();
			if (variant != null)
			{
				title += " - " + variant.getEnclosingModule().getName();
				if (variant.getInteractionDiagramManager() != null && variant.getInteractionDiagramManager().isEnabled())
				{
					title += " (" + Resource.getLabel("diagramme_interaction") + ")";
				}
			}
		}
		setTitle(title);
	}

	/**
	 * Licence suffix of the title: LT and PILES by name, evaluation in brackets, the demonstration
	 * label without licence.
	 */
	private static String getSuppl()
	{
		// Any other licence type adds nothing to the title.
		if (Launcher.getLastGoodVersionType() == VersionType.LT || Launcher.getLastGoodVersionType() == VersionType.PILES)
		{
			return " " + Launcher.getLastGoodVersionType();
		}
		if (Launcher.getLastGoodVersionType() == VersionType.EVALUATION)
		{
			return " (" + VersionType.EVALUATION + ")";
		}
		return Launcher.getLastGoodVersionType() == null ? " (" + Resource.getLabel("demonstration") + ")" : "";
	}

	/**
	 * Shows a message over the window, which then takes no mouse input, or hides it.
	 *
	 * @param text the message, null to hide it
	 * @param progress a percentage shown after the message when between 0 and 100;
	 *            Integer.MAX_VALUE (done) hides the message
	 */
	public void setGlassInfo(final String text, final int progress)
	{
		// Example: ("Calcul", 40) shows "Calcul 40 %"; ("Calcul", -1) shows "Calcul" alone; a null
		// text or progress Integer.MAX_VALUE hides the pane.
		glassPane.text = text != null && progress >= 0 && progress <= 100 ? text + " " + progress + " %" : text;
		glassPane.setVisible(text != null && progress != Integer.MAX_VALUE);
		glassPane.repaint();
	}

	public boolean isGlassPaneVisible()
	{
		return getGlassPane().isVisible();
	}

	/**
	 * Changes an option of the settings: {@link #OPTION_QUESTION_AVANT_CALCUL},
	 * {@link #OPTION_SAUVER_AVANT_CALCUL} or {@link #OPTION_CHARGER_DERNIER_PROJET}.
	 */
	public void setOption(final int option, final boolean value)
	{
		switch (option)
		{
			case OPTION_QUESTION_AVANT_CALCUL:
				manager.setQuestionAvantCalcul(value);
				break;
			case OPTION_SAUVER_AVANT_CALCUL:
				manager.setSauverAvantCalcul(value);
				break;
			case OPTION_CHARGER_DERNIER_PROJET:
				manager.setLastProjectLoadedAtStart(value);
				break;
			// An unknown option changes nothing but is logged; the menus are still refreshed.
			default:
				Common.getLogger().warn("Unknown option " + option);
		}
		updateMainFrame();
	}

	/**
	 * Creates a project with the new project wizard, in place of the open one.
	 */
	public void nouveau()
	{
		// A cancelled or failed save keeps the open project and makes no new one.
		if (!saveIfModified())
		{
			return;
		}
		final Project newProject = new NewProjectWizard().getProjet();
		if (newProject != null)
		{
			setProject(newProject);
			// Saved at once so that the new project exists as a file.
			sauver();
		}
	}

	/**
	 * Lets the user choose a project file, then opens it.
	 */
	public void choisirFichierOuvrir()
	{
		final FileChooser fileChooser = new FileChooser(this, Resource.getLabel("menu_ouvrir"), FileChooser.FileChooserType.OPEN_DIALOG, getOpeningDirectory(),
				OPEN_FILE_FILTERS, GUIConstants.FOXTA_V4_FILE_FILTER, new FoxtaProjectVisualizer());
		if (fileChooser.getSelectedFile() != null)
		{
			ouvrir(fileChooser.getSelectedFile());
		}
	}

	/**
	 * Opens the project file in place of the open project; a file of an older version becomes a new
	 * project (see {@link #importer(File)}).
	 */
	public void ouvrir(final File file)
	{
		if (!saveIfModified())
		{
			return;
		}
		try
		{
			// Index 2 skips the version 4 and version 3 filters, whose files StandardProject.load
			// reads directly; any other listed extension is imported. The name is lower-cased
			// first, so a filter's extension only matches when it is itself lower case.
			if (Arrays.stream(OPEN_FILE_FILTERS, 2, OPEN_FILE_FILTERS.length).anyMatch(filter -> file.getName().toLowerCase().endsWith(filter.getExtension())))
			{
				importer(file);
			}
			else
			{
				setProject(StandardProject.load(file));
			}
		}
		catch (final Exception exception)
		{
			Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + file, exception), this);
		}
	}

	/**
	 * Makes a new project of a file of an older version, as the new project wizard does, beside it
	 * under the same name with the extension .f4p (asking before overwriting), holding the modules
	 * that its decoder reads; then saves it. A file that cannot be read leaves no project open.
	 */
	private void importer(final File file) throws Exception
	{
		final String path = file.getAbsolutePath();
		final File target = new File(path.substring(0, path.lastIndexOf('.')) + GUIConstants.FOXTA_V4_FILE_FILTER.getExtension());
		if (target.exists() && JOptionPane.showConfirmDialog(this, Resource.getLabel("fichier_existe_deja_voulez_vous_ecraser"), Resource.getLabel("confirmation"),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			return;
		}
		// The new project starts with empty texts, today's date as dd/MM/yyyy, no codes and an
		// empty local database.
		final StandardProject newProject = new StandardProject(target, "", "", "", new SimpleDateFormat("dd/MM/yyyy").format(new Date()), new int[0], new LocalDatabase());
		// A result container already at the target is closed and its file deleted, so that old
		// results do not come into the imported project.
		if (newProject.resultContainerExists())
		{
			final String results = newProject.getResultContainer().getAbsoluteStorePath();
			newProject.getResultContainer().close();
			new File(results).delete();
		}
		// the decoders write into the open project
		setProject(newProject);
		try
		{
			OldFileDecoder.decode(file, newProject);
		}
		catch (final Exception exception)
		{
			// A failed decoding closes the half-filled project, so no project stays open; the
			// exception goes on to ouvrir, which reports the file as malformed.
			setProject(null);
			throw exception;
		}
		cartouchePanel.updateProjectInfo();
		loadModule(newProject.getCurrentModule());
		// Written at once so that the imported project exists as a file under its new name.
		sauver();
	}

	/**
	 * Lets the user choose the file a project is saved under.
	 *
	 * @return the path of the chosen file, or null when cancelled
	 */
	public String sauverSous()
	{
		final FileChooser fileChooser = new FileChooser(this, Resource.getLabel("menu_enregistrer_sous"), FileChooser.FileChooserType.SAVE_DIALOG,
				getOpeningDirectory(), new FoxtaFileFilter[] { GUIConstants.FOXTA_V4_FILE_FILTER }, GUIConstants.FOXTA_V4_FILE_FILTER);
		final File file = fileChooser.getSelectedFile();
		// A refusal to overwrite counts as a cancel and returns null.
		if (file == null || (file.exists() && JOptionPane.showConfirmDialog(this, Resource.getLabel("fichier_existe_deja_voulez_vous_ecraser"),
				Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION))
		{
			return null;
		}
		return file.getAbsolutePath();
	}

	/**
	 * Saves the open project.
	 *
	 * @return false when the project could not be written
	 */
	public boolean sauver()
	{
		if (project == null)
		{
			// No project counts as saved, so callers carry on.
			return true;
		}
		try
		{
			project.save();
			cartouchePanel.addHistoryLine(Resource.getLabel("enregistrement_termine") + " : " + project.getFile().getAbsolutePath());
			return true;
		}
		catch (final IOException exception)
		{
			Common.getLogger().error(exception, this);
			return false;
		}
		finally
		{
			// In finally, so the modified star of the title follows both a successful and a failed
			// save.
			updateTitle();
		}
	}

	/**
	 * Saves the project, copies it with its results under another file and opens the copy.
	 */
	private void enregistrerSous()
	{
		final String path = sauverSous();
		if (path == null || !sauver())
		{
			return;
		}
		final File target = new File(path);
		// Saving under the same file is already done by sauver above; copying a file onto itself
		// is skipped.
		if (target.getAbsoluteFile().equals(project.getFile().getAbsoluteFile()))
		{
			return;
		}
		try
		{
			// The copy is made after sauver, so it holds the current data; the result container
			// follows it so the results open with the copy.
			Files.copy(project.getFile().toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			final File results = resultContainerFile(project.getFile());
			if (results.exists())
			{
				Files.copy(results.toPath(), resultContainerFile(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			// The project was just saved, so ouvrir asks no question before switching to the copy.
			ouvrir(target);
		}
		catch (final IOException exception)
		{
			Common.getLogger().error(exception, this);
		}
	}

	/**
	 * @return the result container beside a project file: same name, extension .f4r
	 */
	private static File resultContainerFile(final File projectFile)
	{
		final String name = projectFile.getName();
		final int dot = name.lastIndexOf('.');
		// Example: "site.f4p" gives "site" with the result container extension; a name whose only
		// dot is first, such as ".f4p", keeps its whole name.
		return new File(projectFile.getAbsoluteFile().getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + StandardProject.RESULT_CONTAINER_EXTENSION);
	}

	/**
	 * Asks whether to save a modified project.
	 *
	 * @return false when the user cancels or the project could not be saved
	 */
	private boolean saveIfModified()
	{
		if (project == null || !project.isModified())
		{
			return true;
		}
		final int answer = JOptionPane.showConfirmDialog(this, Resource.getLabel("enregistrer_modifications"), Resource.getLabel("question"),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Closing the dialog gives CLOSED_OPTION, which counts as a cancel.
		return answer == JOptionPane.YES_OPTION ? sauver() : answer == JOptionPane.NO_OPTION;
	}

	/**
	 * Closes the open project, then shows the given one (none when null).
	 */
	private void setProject(final Project newProject)
	{
		// Done before the old project is closed, so no result panel of it stays shown.
		returnToDataInput();
		if (project != null)
		{
			try
			{
				project.close();
			}
			catch (final IOException exception)
			{
				Common.getLogger().error(exception);
			}
			// The print shots belong to the closed project.
			printShotManager.clear();
		}
		project = newProject;
		// The previous result panel is dropped; the empty one is not shown until setResultPanelFor
		// puts a panel in.
		resultPanel = new EmptyResultPanel();
		resultVariant = null;
		moduleBar.setVisible(project != null);
		if (project != null)
		{
			manager.addRecent(project.getFile().getAbsolutePath());
			try
			{
				// A failure to record the directory is only logged; the project still opens.
				manager.setRepertoireOuverture(project.getFile().getAbsoluteFile().getParent());
			}
			catch (final Exception exception)
			{
				Common.getLogger().warn(exception.toString());
			}
			cartouchePanel.addHistoryLine(Resource.getLabel("projet_ouvert") + " : " + project.getFile().getAbsolutePath());
		}
		cartouchePanel.updateProjectInfo();
		updateRecentMenu();
		// Also runs without a project, so the panels are emptied.
		loadModule(getCurrentModule());
	}

	/**
	 * Asks to save a modified project, closes it and ends the program.
	 */
	private void quitter()
	{
		if (saveIfModified())
		{
			setProject(null);
			// The project is closed before the program ends.
			Common.exit(0);
		}
	}

	private File getOpeningDirectory()
	{
		final String directory = manager.getRepertoireOuverture();
		// An unset or empty setting gives null.
		return directory == null || directory.isEmpty() ? null : new File(directory);
	}

	/**
	 * Runs every variant of the current Groupie or Tasplaq module and writes their results to Excel
	 * files in the working directory ({@link Batch}, {@link Batch2}).
	 */
	private void calculerToutesVariantes()
	{
		try
		{
			// A refused licence is shown as a warning and runs no variant.
			inputPanel.checkLicense(getCurrentModule());
			if (getCurrentModule() instanceof Groupie)
			{
				new Batch((Groupie) getCurrentModule()).execute();
			}
			else if (getCurrentModule() instanceof Tasplaq)
			{
				new Batch2((Tasplaq) getCurrentModule()).execute();
			}
		}
		catch (final LicenseException exception)
		{
			JOptionPane.showMessageDialog(this, exception.getMessage(), Resource.getLabel("avertissement"), JOptionPane.WARNING_MESSAGE);
		}
		catch (final Exception exception)
		{
			Common.getLogger().error(exception, this);
		}
		// Refreshed whether or not the batch succeeded.
		inputPanel.updateAll();
		updateGraphics();
	}

	/**
	 * Opens the print wizard: the graphics and the tables of the data, and the results of the
	 * current variant when they are shown.
	 */
	private void imprimer()
	{
		final List2<Page> dataPages = new SmartList<>();
		final InputPanel.VariantPanel variantPanel = inputPanel.getCurrentVariantPanel();
		// Without a variant panel there are no data pages; disabled tabs are skipped.
		for (int i = 0; variantPanel != null && i < variantPanel.getDataPanelCount(); i++)
		{
			if (variantPanel.isEnabledAt(i))
			{
				addDataPages((Component) variantPanel.getDataPanelAt(i), variantPanel.getTitleAt(i), dataPages);
			}
		}
		final PrintElement graphics = createPrintElement("graphiques", GraphicsConfigurationDialog::new);
		// Without any exportable table only the graphics are offered.
		final PrintElement[] dataElements = dataPages.isEmpty() ? new PrintElement[] { graphics } : new PrintElement[] { graphics,
				new DefaultPrintElement(Resource.getLabel("donnees"), dataPages.toArray(new Page[dataPages.size()]), new NullConfigurationProvider())
				{
				} };
		PrintElement[] resultElements = null;
		// Results are printed only when they belong to the current variant and have a real panel.
		if (resultVariant != null && resultVariant == inputPanel.getCurrentVariant() && !(resultPanel instanceof EmptyResultPanel))
		{
			final List2<PrintElement> elements = new SmartList<>();
			if (resultPanel instanceof PiecoefResultPanel)
			{
				elements.add(createPrintElement("label_courbes_piecoef", PiecoefCurveConfigurationDialog::new));
			}
			else if (resultPanel instanceof SemiprofResultPanel)
			{
				elements.add(createPrintElement("label_courbes_semiprof", SemiprofCurveConfigurationDialog::new));
			}
			else if (resultPanel instanceof TasdisqResultPanel)
			{
				elements.add(createPrintElement("courbes", TasdisqCurveConfigurationDialog::new));
			}
			else if (resultPanel instanceof TasplanResultPanel)
			{
				elements.add(createPrintElement("courbes", TasplanCurveConfigurationDialog::new));
			}
			else if (resultPanel instanceof TasplaqResultPanel)
			{
				elements.add(createPrintElement("courbes", TasplaqCurveConfigurationDialog::new));
				elements.add(createPrintElement("affichage_isovaleurs", TasplaqIsovaluesConfigurationDialog::new));
				elements.add(createPrintElement("vue_3d", Tasplaq3DConfigurationDialog::new));
			}
			else if (resultPanel instanceof TasseldoResultPanel)
			{
				elements.add(createPrintElement("label_contraintes_deplacements_tasseldo", TasseldoFinalConstraintsAndSettlementsConfigurationDialog::new));
				elements.add(createPrintElement("label_dates_tassements_tasseldo", TasseldoModulusDegradationConfigurationDialog::new));
				elements.add(createPrintElement("label_contraintes_tassements_graphiques_tasseldo", TasseldoConsolidationDegreeConfigurationDialog::new));
				elements.add(createPrintElement("label_dates_tassements_graphiques_tasseldo", TasseldoConsolidationSettlementConfigurationDialog::new));
				elements.add(createPrintElement("label_nuage_tasseldo", TasseldoIsovaluesConfigurationDialog::new));
			}
			else if (resultPanel instanceof GroupiePlusResultPanel)
			{
				elements.add(createPrintElement("comportement_lateral", GroupiePlusLateralBehaviorConfigurationDialog::new));
				elements.add(createPrintElement("comportement_axial", GroupiePlusAxialBehaviorConfigurationDialog::new));
				elements.add(createPrintElement("resultats_complementaires", GroupiePlusAdditionalResultsConfigurationDialog::new));
				elements.add(createPrintElement("raideurs_globales", GroupiePlusGlobalStiffnessConfigurationDialog::new));
			}
			// The raw text is added for any result panel, including those with no graphical
			// element.
			final String rawResults = readMainResultFile(resultVariant.getResultManager());
			if (rawResults != null)
			{
				elements.add(new DefaultPrintElement(Resource.getLabel("label_resultats_bruts"), new Page[] { new TextualResultsPage(rawResults) },
						new NullConfigurationProvider())
				{
				});
			}
			// null leaves the results out of the print wizard.
			resultElements = elements.isEmpty() ? null : elements.toArray(new PrintElement[elements.size()]);
		}
		new PrintWizard(dataElements, resultElements);
	}

	/**
	 * Adds a data page for each part of each data table shown in the component that the export of
	 * tables takes, named after the titled panel that holds it, else after the data panel.
	 */
	private static void addDataPages(final Component component, final String name, final List2<Page> pages)
	{
		// A hidden component is skipped together with everything it holds.
		if (!component.isVisible())
		{
			return;
		}
		// The nearest titled panel above a table names its pages; the title is passed down to the
		// children.
		final String title = component instanceof JComponent && ((JComponent) component).getBorder() instanceof TitledBorder
				? ((TitledBorder) ((JComponent) component).getBorder()).getTitle() : name;
		// Tables whose model class carries NotExportable give no page.
		if (component instanceof XTable && !((XTable) component).getModel().getClass().isAnnotationPresent(NotExportable.class))
		{
			// 39 rows (the header and 38 rows of data) fill a data page under its title
			for (final TableBlock block : TableBlock.truncateTableBlocks(title, ((XTable) component).getDirectTableModel(), 39))
			{
				pages.add(new DataPage(new SmartList<Block>(new Block[] { block })));
			}
		}
		else if (component instanceof Container)
		{
			for (final Component child : ((Container) component).getComponents())
			{
				addDataPages(child, title, pages);
			}
		}
	}

	/**
	 * @return a print element whose pages its configuration dialog makes, a page with its name
	 *         until then
	 */
	private static PrintElement createPrintElement(final String nameKey, final Function<PrintElement, ConfigurationDialog> dialogFactory)
	{
		return new DefaultPrintElement(Resource.getLabel(nameKey), new Page[] { new DefaultPage(nameKey) }, new ConfigurationProvider()
		{
			@Override
			public boolean isConfigurable()
			{
				return true;
			}

			@Override
			public ConfigurationDialog getConfigurationDialog(final PrintElement element)
			{
				return dialogFactory.apply(element);
			}
		})
		{
		};
	}

	/**
	 * @return the text of the main result file of the variant, or null when there is none
	 */
	private static <V extends Variant<V>> String readMainResultFile(final ResultManager<?, V> resultManager)
	{
		// No result manager, no result files or no main result file all give null.
		if (resultManager == null || !resultManager.resultFilesExist() || resultManager.getMainResultFile() == null)
		{
			return null;
		}
		try (InputStream input = resultManager.getResultFileInputStream(resultManager.getMainResultFile()))
		{
			// ISO-8859-1 maps each byte to one character, so decoding never fails on unexpected
			// bytes.
			return input == null ? null : new String(input.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		catch (final IOException exception)
		{
			Common.getLogger().warn(exception.toString());
			return null;
		}
	}

	private JMenuItem addItem(final JMenu menu, final String key, final int acceleratorKey, final boolean needsProject, final ActionListener action)
	{
		final JMenuItem item = GUIFactory.createMenuItem(menu, key);
		if (acceleratorKey != 0)
		{
			// 0 means no accelerator; F9 works alone, every other key with Ctrl.
			item.setAccelerator(acceleratorKey == KeyEvent.VK_F9 ? KeyStroke.getKeyStroke(acceleratorKey, 0) : KeyStroke.getKeyStroke(acceleratorKey, InputEvent.CTRL_DOWN_MASK));
		}
		item.addActionListener(action);
		if (needsProject)
		{
			// These items are enabled by updateMainFrame only while a project is open.
			projectItems.add(item);
		}
		return item;
	}

	private JCheckBoxMenuItem addOption(final JMenu menu, final String key, final int option)
	{
		final JCheckBoxMenuItem item = new JCheckBoxMenuItem(Resource.getLabel(key));
		// The setting is changed on click; updateMainFrame then sets every check box again from
		// the manager.
		item.addActionListener(event -> setOption(option, item.isSelected()));
		menu.add(item);
		return item;
	}

	private void updateRecentMenu()
	{
		recentMenu.removeAll();
		for (final String path : manager.getRecentsTab())
		{
			final JMenuItem item = new JMenuItem(path);
			// Files that no longer exist stay listed but cannot be chosen.
			item.setEnabled(new File(path).exists());
			item.addActionListener(event -> ouvrir(new File(path)));
			recentMenu.add(item);
		}
		// An empty list disables the menu.
		recentMenu.setEnabled(recentMenu.getItemCount() > 0);
	}
}
