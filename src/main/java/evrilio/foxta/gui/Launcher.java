/*
 * Shows the startup window, which checks the license key and lets the user pick the language
 * before opening the main frame. main sets the uncaught-exception handler, a shutdown hook that
 * logs out of the key, the Swing look and feel and its UI defaults. It then applies any pending
 * update archive and starts JavaFX, which builds a Launcher and calls start. start shows the stage
 * and runs a LicenseThread, which tries key features in turn and posts label, button and title
 * changes to the JavaFX thread. The static lastGood fields carry the license result to other code,
 * and currentLicenseThread lets a newer search take over from an older one.
 */
package evrilio.foxta.gui;

import ch.randelshofer.quaqua.BasicQuaquaNativeLookAndFeel;
import ch.randelshofer.quaqua.QuaquaColorChooserUI;

import com.sun.java.swing.plaf.windows.WindowsFileChooserUI;
import com.threed.jpct.Logger;

import java.awt.Desktop;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults.ProxyLazyValue;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.DimensionUIResource;

import org.jvnet.substance.SubstanceLegacyDefaultLookAndFeel;
import org.jvnet.substance.SubstanceLookAndFeel;

import evrilio.common.Common;
import evrilio.common.DllLink;
import evrilio.common.LicenseException;
import evrilio.common.List2;
import evrilio.common.LoggedThread;
import evrilio.common.MessagedThrowable;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.result.ResultFormat;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.gui.images.Images;

public class Launcher extends Application
{
	/**
	 * Language codes saved through Manager.setLangue by the launch button and read back by the
	 * constructor to choose the resource locale.
	 */
	public static final String LANGUE_FR = "FR";
	public static final String LANGUE_EN = "EN";

	private final Label infoLabel;
	private final Label licenseLabel;
	private final ToggleButton frenchButton;
	private final ToggleButton englishButton;
	private final HBox buttonPane;
	private final Button evaluateButton;
	private final Button launchButton;
	private final Button quitButton;
	private final TitledPane languagePane;
	private final BorderPane southPane;
	private final Manager manager;
	private final BorderPane globalPane;
	/**
	 * Stays null until start assigns it, so updateTitle does nothing before the stage exists.
	 */
	private Stage primaryStage = null;
	/**
	 * The most recently started search. Each LicenseThread compares itself with this field before
	 * touching shared state and returns once it has been replaced.
	 */
	private LicenseThread currentLicenseThread;
	/**
	 * Set by main only when the first argument names an existing readable file, otherwise null.
	 * When non-null, a successful license search fires the launch button automatically and the
	 * file is passed to the main frame.
	 */
	private static File fileToLoad;

	/**
	 * Company name read from the key after a successful non-evaluation login. The failure branch
	 * and setKeyNotAvailable reset it to an empty string.
	 */
	private static String lastGoodCompanyName = "";
	/**
	 * Version granted by the last successful login. Null means no license, which getSuppl shows as
	 * the demonstration suffix in the title.
	 */
	private static VersionType lastGoodVersionType = null;

	/**
	 * Resolved against the working directory, so the update is only found when the program starts
	 * from its install folder.
	 */
	private static final File UPDATER_UPDATE_FILE = new File("updater_update.zip");
	private static final String BACKUP_SUFFIX = ".bak";
	private static final int BUFFER_SIZE = 16384;

	/**
	 * Feature codes passed to DllLink.login. The common feature is requested first, then the
	 * complementary feature of each version, and the evaluation feature is the fallback when the
	 * common login fails.
	 */
	private static final int COMMON_FEATURE_CODE = 25;
	public static final int COMPLETE_FEATURE_CODE = 26;
	public static final int LT_FEATURE_CODE = 27;
	public static final int PILES_FEATURE_CODE = 28;
	private static final int EVALUATION_FEATURE_CODE = 40;


	/**
	 * Background search for a license key. Each instance runs once. UI changes are queued with
	 * Platform.runLater because run2 executes off the JavaFX thread.
	 */
	private class LicenseThread extends LoggedThread
	{
		private LicenseThread()
		{
			super(primaryStage, LicenseThread.class.getSimpleName());
			Common.getLogger().info("Looking for key...");
		}

		@Override
		public void run2()
		{
			// Built from the current resource bundle, so a search started after a language change
			// shows the new language.
			String searchingText = Resource.getLabel("recherche") + "...";

			boolean isLaunchable = false;
			String message;
			String noLicenseText;
			String licenseTypeText;
			// A newer search may have been started meanwhile: only the current one updates the display
			if (this != currentLicenseThread)
			{
				return;
			}
			// Resets the visible state to the demonstration defaults before any login, so a
			// restarted search does not keep the previous result on screen.
			updateTitle();
			Platform.runLater(new LabeledTextUpdater(licenseLabel, searchingText));
			Platform.runLater(new Runnable()
			{
				@Override
				public void run()
				{
					licenseLabel.setTooltip(null);
					launchButton.setText(Resource.getLabel("lancer_demo"));
					buttonPane.getChildren().remove(evaluateButton);
				}
			});
			// Logs out before the logins below. If the common feature login then throws, control
			// jumps to the catch block that tries the evaluation feature.
			DllLink.logout();
			try
			{
				if (this != currentLicenseThread)
				{
					return;
				}
				updateTitle();
				Platform.runLater(new LabeledTextUpdater(licenseLabel, searchingText));
				Platform.runLater(new Runnable()
				{
					@Override
					public void run()
					{
						licenseLabel.setTooltip(null);
						launchButton.setText(Resource.getLabel("lancer_demo"));
					}
				});
				// The common feature must succeed before any version feature is tried.
				DllLink.login(DllLink.LicenseType.PROFESSIONAL_LICENSE_WITH_LDK, COMMON_FEATURE_CODE);
				if (this != currentLicenseThread)
				{
					return;
				}

				// Versions are tried in VersionType.values() order with EVALUATION left out, and
				// the first complementary login that succeeds wins. For example, if the first
				// version throws and the second succeeds, lastGoodVersionType becomes the second
				// and the loop breaks.
				for (VersionType version : Tools.arrayAmong(VersionType.values(), version -> version != VersionType.EVALUATION))
				{
					try
					{
						DllLink.login(DllLink.LicenseType.PROFESSIONAL_LICENSE_WITH_LDK, version.getComplementaryFeatureCode());
						if (this != currentLicenseThread)
						{
							return;
						}
						lastGoodVersionType = version;
						if (this != currentLicenseThread)
						{
							return;
						}
						updateTitle();
						Platform.runLater(new Runnable()
						{
							@Override
							public void run()
							{
								launchButton.setText(Resource.getLabel("lancer"));
								buttonPane.getChildren().remove(evaluateButton);
							}
						});
						isLaunchable = true;
						break;
					}
					catch (LicenseException ignore)
					{
					}
				}
				// The key has the common feature but no version feature, so the common feature is
				// released. isLaunchable stays false and the final block below does nothing.
				if (!isLaunchable)
				{
					DllLink.logout(COMMON_FEATURE_CODE);
				}
			}
			catch (LicenseException exception)
			{
				// The common feature was refused, so the evaluation feature is tried next.
				if (this != currentLicenseThread)
				{
					return;
				}
				try
				{
					DllLink.login(DllLink.LicenseType.PROFESSIONAL_LICENSE_WITH_LDK, EVALUATION_FEATURE_CODE);
					if (this != currentLicenseThread)
					{
						return;
					}
					lastGoodVersionType = VersionType.EVALUATION;
					if (this != currentLicenseThread)
					{
						return;
					}
					Platform.runLater(()-> launchButton.setText(Resource.getLabel("lancer_eval")));
					isLaunchable = true;
				}
				catch (LicenseException exception2)
				{
					if (this != currentLicenseThread)
					{
						return;
					}
					lastGoodVersionType = null;
					if (this != currentLicenseThread)
					{
						return;
					}
					// Neither login worked, so the evaluate button is put back at index 0, ahead
					// of the launch and quit buttons it was removed from.
					Platform.runLater(()-> buttonPane.getChildren().add(0, evaluateButton));
				}
				// The label now depends on the error from the common login, not from the
				// evaluation attempt.
				if (!isLaunchable)
				{
					// HASP error 101: the key has expired
					if (exception.getHaspError() == 101)
					{
						updateTitle();
						DllLink.KeyInfo keyInfo = exception.getKeyInfo();
						noLicenseText = Resource.getLabel("cle_expiree");
						message = noLicenseText;
						// The pattern gives the full month name and the four-digit year in the
						// default locale.
						message += "\n(" + Resource.getLabel("expirait_fin") + " " + new SimpleDateFormat("MMMMM yyyy").format(keyInfo.getExpirationDate()) + ")";
						final String finalNoLicenseText2 = message;
						Platform.runLater(new LabeledTextUpdater(licenseLabel, finalNoLicenseText2));
						// The %i and %m placeholders are replaced by the key id and the machine
						// name, and "localhost" is shown with the localized word for local.
						message = Resource.getLabel("cle_numero_sur_machine", new String[]{"%i", keyInfo.getKeyId() + "", "%m", "localhost".equals(keyInfo.getMachineName()) ? Resource.getLabel("locale") : keyInfo.getMachineName()});
						final String finalMessage = message;
						Common.getLogger().debug(finalMessage);
						Platform.runLater(new LabeledTooltipUpdater(licenseLabel, finalMessage));
						Platform.runLater(()-> launchButton.setText(Resource.getLabel("lancer_demo")));
					}
					else
					{
						DllLink.KeyInfo keyInfo = exception.getKeyInfo();
						// A key id means a key was reached but refused, so the error code goes
						// into the tooltip. Without one, the label reports that no key is present.
						if (keyInfo != null && keyInfo.getKeyId() != null)
						{
							Platform.runLater(()-> licenseLabel.setText(Resource.getLabel("cle_invalide")));
							licenseTypeText = Resource.getLabel("cle_numero_sur_machine_avec_erreur", new String[]{"%i", keyInfo.getKeyId() + "", "%m", "localhost".equals(keyInfo.getMachineName()) ? Resource.getLabel("locale") : keyInfo.getMachineName(), "%e", exception.getHaspError() + ""});
							Common.getLogger().debug(licenseTypeText);
							updateTitle();
							Platform.runLater(new LabeledTooltipUpdater(licenseLabel, licenseTypeText));
							Platform.runLater(()-> launchButton.setText(Resource.getLabel("lancer_demo")));
						}
						else
						{
							Platform.runLater(()-> licenseLabel.setText(Resource.getLabel("cle_absente")));
							message = Resource.getLabel("erreur2", new String[]{"%e", "" + exception.getHaspError()});
							Common.getLogger().debug(message);
							updateTitle();
							Platform.runLater(new LabeledTooltipUpdater(licenseLabel, message));
							Platform.runLater(()-> launchButton.setText(Resource.getLabel("lancer_demo")));
						}
						if (this != currentLicenseThread)
						{
							return;
						}
						// The shared result is cleared so that other code reading the getters sees
						// no license.
						lastGoodCompanyName = "";
						lastGoodVersionType = null;
						Common.getLogger().info("Unable to open a session");
						return;
					}
				}
			}
			searchingText = searchingText + "...";
			// Reached after a successful version login or after the evaluation fallback succeeded.
			if (isLaunchable)
			{
				if (lastGoodVersionType == VersionType.EVALUATION)
				{
					final String evaluationText = Resource.getLabel("licence_evaluation");
					if (this != currentLicenseThread)
					{
						return;
					}
					Platform.runLater(()-> licenseLabel.setText(evaluationText));
					Common.getLogger().debug(evaluationText);
					if (this != currentLicenseThread)
					{
						return;
					}
					Platform.runLater(()-> licenseLabel.setTooltip(new Tooltip(evaluationText)));
				}
				else
				{
					// Key details are only used for display. Every field stays null when no key
					// info is returned, and the labels fall back accordingly.
					DllLink.KeyInfo keyInfo = DllLink.getKeyInfo();
					Date expirationDate = null;
					String companyName1 = null;
					String companyName2 = null;
					String companyName = null;
					if (keyInfo != null)
					{
						expirationDate = keyInfo.getExpirationDate();
						companyName1 = keyInfo.getCompanyName1();
						companyName2 = keyInfo.getCompanyName2();
					}
					if (this != currentLicenseThread)
					{
						return;
					}
					// Both parts are joined with a space and trimmed: "X" and "Y" give "X Y", and
					// "X" with an empty second part gives "X". A missing first part gives the
					// localized unknown word in angle brackets.
					if (companyName1 != null)
					{
						if (companyName2 != null)
						{
							companyName = (companyName1 + " " + companyName2).trim();
						}
						else
						{
							companyName = companyName1;
						}
					}
					else
					{
						companyName = "<" + Resource.getLabel("inconnu") + ">";
					}
					// The %t placeholder takes the version name, and the expiry line is added only
					// when the key reports a date.
					licenseTypeText = Resource.getLabel("licence_t_attribuee", new String[]{"%t", lastGoodVersionType.toString()}) + " : " + companyName;
					if (expirationDate != null)
					{
						licenseTypeText += "\n(" + Resource.getLabel("expire_fin") + " " + new SimpleDateFormat("MMMMM yyyy").format(expirationDate) + ")";
					}
					final String finalMessage3 = licenseTypeText;
					if (this != currentLicenseThread)
					{
						return;
					}
					updateTitle();
					Platform.runLater(new LabeledTextUpdater(licenseLabel, finalMessage3));
					String companyNumber;
					if (keyInfo != null)
					{
						companyNumber = Resource.getLabel("cle_numero_sur_machine", new String[]{"%i", keyInfo.getKeyId() + "", "%m", "localhost".equals(keyInfo.getMachineName()) ? Resource.getLabel("locale") : keyInfo.getMachineName()});
						Common.getLogger().debug(companyNumber);
					}
					else
					{
						companyNumber = "Key info unavailable";
						Common.getLogger().warn(companyNumber);
					}
					final String finalCompanyNumber = companyNumber;
					if (this != currentLicenseThread)
					{
						return;
					}
					Platform.runLater(new LabeledTooltipUpdater(licenseLabel, finalCompanyNumber));
					Platform.runLater(()-> launchButton.setText(Resource.getLabel("lancer")));
					// Recorded only after the label text is built, so the company name is set only
					// after a complete successful search.
					lastGoodCompanyName = companyName;
				}
				// A file given on the command line starts the main frame as soon as a license is
				// found, with no click needed.
				if (fileToLoad != null)
				{
					Platform.runLater(()-> launchButton.fire());
				}
			}
		}
	}

	/**
	 * Builds the whole scene graph before start runs. The resource locale comes from the language
	 * saved by Manager, and any value other than the two codes falls back to French.
	 */
	public Launcher()
	{
		manager = new Manager();
		String langue = manager.getLangue();
		if (LANGUE_FR.equals(langue))
		{
			Resource.initialize("Foxta", Locale.FRENCH);
		}
		else if (LANGUE_EN.equals(langue))
		{
			Resource.initialize("Foxta", Locale.ENGLISH);
		}
		else
		{
			Resource.initialize("Foxta", Locale.FRENCH);
		}

		// The shared group keeps at most one language button selected.
		ToggleGroup group = new ToggleGroup();
		frenchButton = new ToggleButton(Resource.getLabel("langue_fr"), new ImageView(Images.getFXImage(Images.DRAPEAU_FR, 0.133)));
		frenchButton.setTooltip(new Tooltip(Resource.getLabel("tip_langue_fr")));
		englishButton = new ToggleButton(Resource.getLabel("langue_en"), new ImageView(Images.getFXImage(Images.DRAPEAU_UK, 0.133)));
		englishButton.setTooltip(new Tooltip(Resource.getLabel("tip_langue_en")));
		frenchButton.setToggleGroup(group);
		englishButton.setToggleGroup(group);

		evaluateButton = new Button(Resource.getLabel("evaluer"));
		evaluateButton.setPrefSize(120, 30);
		Font font = evaluateButton.getFont();
		evaluateButton.setFont(Font.font(font.getFamily(), FontWeight.BOLD, font.getSize()));

		launchButton = new Button(Resource.getLabel("lancer_demo"));
		launchButton.setPrefSize(120, 30);
		font = launchButton.getFont();
		launchButton.setFont(Font.font(font.getFamily(), FontWeight.BOLD, font.getSize()));

		quitButton = new Button(Resource.getLabel("quitter2"));
		quitButton.setPrefSize(80, 30);

		ImageView logoView = new ImageView(Images.getFXImage(Images.EVRILIO, 0.5));
		BorderPane logoPane = new BorderPane(logoView);

		FlowPane languageFlow = new FlowPane(50, 0);
		languageFlow.setAlignment(Pos.CENTER);
		languageFlow.getChildren().addAll(frenchButton, englishButton);
		languagePane = new TitledPane(Resource.getLabel("langues"), languageFlow);
		languagePane.setCollapsible(false);
		BorderPane centerPane = new BorderPane();
		centerPane.setTop(languagePane);
		centerPane.setPadding(new Insets(0, 10, 0, 10));

		BorderPane topPane = new BorderPane();
		ImageView imageView = new ImageView(Images.getFXImage(Images.SPLASH_PNG, 0.9));
		FlowPane imagePane = new FlowPane(imageView);
		imagePane.setBackground(new Background(new BackgroundFill(Color.WHITE, CornerRadii.EMPTY, Insets.EMPTY)));
		imagePane.setAlignment(Pos.TOP_CENTER);
		topPane.setTop(imagePane);
		// The resource text holds literal backslash-n sequences, and they are turned into real
		// line breaks here.
		infoLabel = new Label(Resource.getLabel("info_label_splash").replace("\\n", "\n"));
		infoLabel.setPadding(new Insets(10, 10, 10, 10));
		infoLabel.setFont(Font.font(infoLabel.getFont().getFamily(), FontWeight.BOLD, 10));
		infoLabel.setPrefWidth(430);
		topPane.setLeft(infoLabel);
		topPane.setRight(logoPane);

		southPane = new BorderPane();
		southPane.setPadding(new Insets(0, 10, 10, 10));
		licenseLabel = new Label("");
		licenseLabel.setPadding(new Insets(0, 10, 0, 0));
		licenseLabel.setTextAlignment(TextAlignment.LEFT);
		licenseLabel.setContentDisplay(ContentDisplay.LEFT);
		licenseLabel.setAlignment(Pos.CENTER_LEFT);
		licenseLabel.setWrapText(true);
		licenseLabel.setPrefWidth(500);

		// A double click on the license label restarts the key search
		licenseLabel.setOnMouseClicked(new EventHandler<MouseEvent>()
		{
			@Override
			public void handle(MouseEvent event)
			{
				if (event.getButton() == MouseButton.PRIMARY)
				{
					if (event.getClickCount() == 2)
					{
						// Replacing the field makes any search still running return at its next
						// identity check.
						currentLicenseThread = new LicenseThread();
						currentLicenseThread.start();
					}
				}
			}
		});
		southPane.setCenter(licenseLabel);
		buttonPane = new HBox(5);
		buttonPane.setAlignment(Pos.CENTER_RIGHT);
		buttonPane.getChildren().addAll(evaluateButton, launchButton, quitButton);
		buttonPane.setPadding(new Insets(5, 0, 0, 0));
		southPane.setRight(buttonPane);

		globalPane = new BorderPane();
		globalPane.setTop(topPane);
		globalPane.setCenter(centerPane);
		globalPane.setBottom(southPane);

		// The saved language is shown as selected with the highlighted flag and bold text. Other
		// values leave both buttons unselected, and the launch button then saves English.
		if (LANGUE_FR.equals(langue))
		{
			frenchButton.setSelected(true);
			frenchButton.setGraphic(new ImageView(Images.getFXImage(Images.DRAPEAU_FR_SELEC, 0.133)));
			font = frenchButton.getFont();
			frenchButton.setFont(Font.font(font.getFamily(), FontWeight.BOLD, font.getSize()));
		}
		else if (LANGUE_EN.equals(langue))
		{
			englishButton.setSelected(true);
			englishButton.setGraphic(new ImageView(Images.getFXImage(Images.DRAPEAU_UK_SELEC, 0.133)));
			font = englishButton.getFont();
			englishButton.setFont(Font.font(font.getFamily(), FontWeight.BOLD, font.getSize()));
		}

		// Reloads the resources in French, swaps the flag images and weights, then calls
		// updateButtons to relabel the window and restart the license search.
		frenchButton.setOnAction(new EventHandler<ActionEvent>()
		{
			@Override
			public void handle(ActionEvent event)
			{
				Resource.initialize("Foxta", Locale.FRENCH);
				frenchButton.setGraphic(new ImageView(Images.getFXImage(Images.DRAPEAU_FR_SELEC, 0.133)));
				Font font = frenchButton.getFont();
				frenchButton.setFont(Font.font(font.getFamily(), FontWeight.BOLD, font.getSize()));
				englishButton.setGraphic(new ImageView(Images.getFXImage(Images.DRAPEAU_UK, 0.133)));
				font = englishButton.getFont();
				englishButton.setFont(Font.font(font.getFamily(), FontWeight.NORMAL, font.getSize()));
				updateButtons();
			}
		});
		englishButton.setOnAction(new EventHandler<ActionEvent>()
		{
			@Override
			public void handle(ActionEvent event)
			{
				Resource.initialize("Foxta", Locale.ENGLISH);
				englishButton.setGraphic(new ImageView(Images.getFXImage(Images.DRAPEAU_UK_SELEC, 0.133)));
				Font font = englishButton.getFont();
				englishButton.setFont(Font.font(font.getFamily(), FontWeight.BOLD, font.getSize()));
				frenchButton.setGraphic(new ImageView(Images.getFXImage(Images.DRAPEAU_FR, 0.133)));
				font = frenchButton.getFont();
				frenchButton.setFont(Font.font(font.getFamily(), FontWeight.NORMAL, font.getSize()));
				updateButtons();
			}
		});
		// Asks for confirmation and, on YES, opens the evaluation request page in the default
		// browser. Closing the dialog gives an empty result and does nothing.
		evaluateButton.setOnAction(new EventHandler<ActionEvent>()
		{
			@Override
			public void handle(ActionEvent event)
			{
				Alert alert = new Alert(Alert.AlertType.CONFIRMATION, Resource.getLabel("message_evaluation"), ButtonType.YES, ButtonType.NO);
				alert.setTitle(Resource.getLabel("evaluation2"));
				Optional<ButtonType> result = alert.showAndWait();
				if (result.isPresent())
				{
					if (result.get() == ButtonType.YES)
					{
						try
						{
							Desktop.getDesktop().browse(new URI("https://www.vendor.example/software/evaluation-request"));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		});
		// Saves the selected language, with English stored whenever French is not selected, then
		// hands over to the Swing main frame.
		launchButton.setOnAction(new EventHandler<ActionEvent>()
		{
			@Override
			public void handle(ActionEvent event)
			{
				if (frenchButton.isSelected())
				{
					manager.setLangue(LANGUE_FR);
				}
				else
				{
					manager.setLangue(LANGUE_EN);
				}
				// The main frame is created on the Swing event thread because it is a Swing
				// window.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						MainFrame.getMainFrame(manager, fileToLoad);
					}
				});
				// Keeps the JavaFX runtime alive after this, its only window, closes, since the
				// Swing frame still runs in the same process.
				Platform.setImplicitExit(false);
				((Stage) launchButton.getScene().getWindow()).close();
			}
		});
		quitButton.setOnAction(new EventHandler<ActionEvent>()
		{
			@Override
			public void handle(ActionEvent event)
			{
				Common.exit(0);
			}
		});
		Common.getLogger().info("Launcher will be opened soon...");
	}

	/**
	 * Stores the stage before starting the search so that updateTitle can reach it from the
	 * thread.
	 */
	@Override
	public void start(Stage primaryStage) throws Exception
	{
		this.primaryStage = primaryStage;
		currentLicenseThread = new LicenseThread();
		currentLicenseThread.start();
		Scene scene = new Scene(globalPane);
		primaryStage.setTitle(Resource.getLabel("titre_general") + getSuppl() + " v" + "4.1.6");
		primaryStage.getIcons().add(Images.getFXImage(Images.FOXTA, 32));
		primaryStage.setScene(scene);
        primaryStage.setResizable(false);
        primaryStage.centerOnScreen();
        // The close event is consumed and the whole process exits, as with the quit button.
        primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>()
        {
        	@Override
        	public void handle(WindowEvent event)
        	{
				event.consume();
				Common.exit(0);
		}});
        primaryStage.setWidth(700);
        primaryStage.setHeight(500);
        primaryStage.show();
	}

	/**
	 * Relabels every control after Resource.initialize switched locale. The launch button and
	 * license label are left to the restarted search, which sets them from the new bundle.
	 */
	private void updateButtons()
	{
		frenchButton.setText(Resource.getLabel("langue_fr"));
		frenchButton.setTooltip(new Tooltip(Resource.getLabel("tip_langue_fr")));
		englishButton.setText(Resource.getLabel("langue_en"));
		englishButton.setTooltip(new Tooltip(Resource.getLabel("tip_langue_en")));
		evaluateButton.setText(Resource.getLabel("evaluer"));
		quitButton.setText(Resource.getLabel("quitter2"));
		languagePane.setText(Resource.getLabel("langues"));
		infoLabel.setText(Resource.getLabel("info_label_splash").replace("\\n", "\n"));
		currentLicenseThread = new LicenseThread();
		currentLicenseThread.start();
	}

	/**
	 * Builds the title suffix from lastGoodVersionType: LT and PILES append their names,
	 * EVALUATION appears in parentheses, and null shows the demonstration word. Any other version
	 * gives an empty suffix.
	 */
	private static String getSuppl()
	{
		String s = "";
		if (lastGoodVersionType == VersionType.LT)
		{
			s = " " + VersionType.LT.toString();
		}
		else if (lastGoodVersionType == VersionType.PILES)
		{
			s = " " + VersionType.PILES.toString();
		}
		else if (lastGoodVersionType == VersionType.EVALUATION)
		{
			s = " (" + VersionType.EVALUATION.toString() + ")";
		}
		else if (lastGoodVersionType == null)
		{
			s = " (" + Resource.getLabel("demonstration") + ")";
		}
		return s;
	}

	/**
	 * Safe to call from the license thread because the title change runs on the JavaFX thread.
	 * getSuppl is evaluated when the runnable runs, so it reads the latest version.
	 */
	private void updateTitle()
	{
		if (primaryStage != null)
		{
			Platform.runLater(()-> primaryStage.setTitle(Resource.getLabel("titre_general") + getSuppl() + " v" + "4.1.6"));
		}
	}

	public static String getLastGoodCompanyName()
	{
		return lastGoodCompanyName;
	}

	public static VersionType getLastGoodVersionType()
	{
		return lastGoodVersionType;
	}

	/**
	 * Clears the shared license result exactly as a failed search does, so getSuppl then reports
	 * demonstration mode.
	 */
	public static void setKeyNotAvailable()
	{
		lastGoodCompanyName = "";
		lastGoodVersionType = null;
	}

	/**
	 * Each ProxyLazyValue names a factory method that is called by reflection only when the UI
	 * default is first read, so no image is loaded during startup.
	 */
	private static Object makeImage(String name)
	{
		return new ProxyLazyValue("ch.randelshofer.quaqua.QuaquaIconFactory", "createImage", new Object[]{name});
	}

	private static Object makeButtonStateIcon(String name, int state)
	{
		return new ProxyLazyValue("ch.randelshofer.quaqua.QuaquaIconFactory", "createButtonStateIcon", new Object[]{name, Integer.valueOf(state)});
	}

	private static Object makeIcon(Class baseClass, String name)
	{
		return new ProxyLazyValue("ch.randelshofer.quaqua.QuaquaIconFactory", "createIcon", new Object[]{baseClass, name});
	}

	private static Object makeBufferedImage(String name)
	{
		return new ProxyLazyValue("ch.randelshofer.quaqua.QuaquaIconFactory", "createBufferedImage", new Object[]{name});
	}

	private static Object makeSliderThumbIcon(String name)
	{
		return new ProxyLazyValue("ch.randelshofer.quaqua.QuaquaIconFactory", "createSliderThumbIcon", new Object[]{name});
	}

	/**
	 * Startup order: record the file argument, install the handlers, initialize the common and
	 * result libraries, set the look and feel, apply any pending update, then start JavaFX.
	 */
	public static void main(String[] args)
	{
		// For example, an argument naming an existing readable file becomes fileToLoad. A missing,
		// unreadable or empty argument, or no argument at all, leaves it null.
		fileToLoad = args != null && args.length >= 1 && !args[0].isEmpty() ? new File(args[0]).exists() && new File(args[0]).canRead() ? new File(args[0]) : null : null;

		Thread.setDefaultUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
		// Logs out of the key on every normal exit, including the Common.exit calls from the
		// window.
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			@Override
			public void run()
			{
				DllLink.logout();
			}
		});

		Common.init("FoXta", "4.1.6", true);
		ResultFormat.setSoftwareExtension("F4R");
		ResultFormat.setSoftwareVersion("4.1.6");
		boolean equalsMode = false;
		try
		{
			try
			{
				new File("gch1").exists();
				equalsMode = true;
			}
			catch (Exception ignore)
			{
			}
			// A "gch1" file selects the system look and feel, a "gch2" file keeps the default one
			if (equalsMode && new File("gch1").exists())
			{
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			else if (!equalsMode || !new File("gch2").exists())
			{
				// Substance 5 must be installed on the Swing thread
				SwingUtilities.invokeAndWait(() ->
				{
					try
					{
						UIManager.setLookAndFeel(new SubstanceLegacyDefaultLookAndFeel());
					}
					catch (UnsupportedLookAndFeelException e)
					{
						throw new IllegalStateException(e);
					}
					SubstanceLookAndFeel.setSkin(new FoxtaSubstanceSkin());
					SubstanceLookAndFeel.setFontPolicy(new FoxtaFontPolicy());
				});
			}
			// These UI delegates apply whichever look and feel was installed above.
			UIManager.getDefaults().put("FileChooser.viewMenuIcon", Images.FILE_CHOOSER_UI_ICON.getIcon(24));
			UIManager.getDefaults().put("FileChooserUI", WindowsFileChooserUI.class.getName());
			UIManager.getDefaults().put("ColorChooserUI", QuaquaColorChooserUI.class.getName());
			UIManager.getDefaults().put("TabbedPaneUI", FoxtaTabbedPaneUI.class.getName());
			UIManager.getDefaults().put("ButtonUI", FoxtaButtonUI.class.getName());

			// Classpath folder from which the lazy values below load the color chooser images.
			final String SRC = "/ch/randelshofer/quaqua/images/";
			// Keys and values alternate in this array, as putDefaults requires.
			Object[] defaults = new Object[]{
				"ColorChooser.defaultChoosers", new String[] {
					 "ch.randelshofer.quaqua.colorchooser.ColorWheelChooser",
					 "ch.randelshofer.quaqua.colorchooser.ColorSlidersChooser",
					 "ch.randelshofer.quaqua.colorchooser.ColorPalettesChooser",
					 "ch.randelshofer.quaqua.colorchooser.SwatchesChooser",
					 "ch.randelshofer.quaqua.colorchooser.CrayonsChooser",
					 "ch.randelshofer.quaqua.colorchooser.QuaquaColorPicker"
				},
				"ColorChooser.swatchesSwatchSize", new DimensionUIResource(5, 5),
				"ColorChooser.resetMnemonic", -1,
				"ColorChooser.crayonsImage", makeImage(SRC + "ColorChooser.crayons.png"),
				"ColorChooser.textSliderGap", 0,
				"ColorChooser.colorPalettesIcon", makeButtonStateIcon(SRC +  "ColorChooser.colorPalettesIcons.png",  3),
				"ColorChooser.colorSlidersIcon", makeButtonStateIcon(SRC +  "ColorChooser.colorSlidersIcons.png",  3),
				"ColorChooser.colorSwatchesIcon", makeButtonStateIcon(SRC +  "ColorChooser.colorSwatchesIcons.png",  3),
				"ColorChooser.colorWheelIcon", makeButtonStateIcon(SRC +  "ColorChooser.colorWheelIcons.png",  3),
				"ColorChooser.crayonsIcon", makeButtonStateIcon(SRC +  "ColorChooser.crayonsIcons.png",  3),
				"ColorChooser.imagePalettesIcon", makeButtonStateIcon(SRC +  "ColorChooser.imagePalettesIcons.png",  3),
				"ColorChooser.colorPickerIcon", makeIcon(BasicQuaquaNativeLookAndFeel.class, SRC +  "ColorChooser.colorPickerIcon.png"),
				"ColorChooser.colorPickerMagnifier", makeBufferedImage(SRC +  "ColorChooser.colorPickerMagnifier.png"),
				"ColorChooser.colorPickerHotSpot", new ProxyLazyValue("java.awt.Point", new Object[] { 29, 29 }),
				"ColorChooser.colorPickerPickOffset", new ProxyLazyValue("java.awt.Point", new Object[] { -13, -13 }),
				"ColorChooser.colorPickerGlassRect", new ProxyLazyValue("java.awt.Rectangle", new Object[] {  2, 2, 29, 29 }),
				"ColorChooser.colorPickerCaptureRect", new ProxyLazyValue("java.awt.Rectangle", new Object[] { -15, -15, 5, 5 }),
				"ColorChooser.colorPickerZoomRect", new ProxyLazyValue("java.awt.Rectangle", new Object[] { 4, 4, 25, 25 }),
				"ColorChooser.ColorSlider.northThumb.small", makeSliderThumbIcon(SRC + "Slider.northThumbs.small.png"),
				"ColorChooser.ColorSlider.westThumb.small", makeSliderThumbIcon(SRC + "Slider.westThumbs.small.png")
			};
			UIManager.getDefaults().putDefaults(defaults);

			// Tooltips stay visible as long as the pointer remains over their component.
			ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
		}
		catch (Exception e)
		{
			// Any failure in the look-and-feel setup is only logged, and startup goes on with
			// whatever look and feel is then in place.
			Common.getLogger().error(new MessagedThrowable("Unable to load the Substance look&feel", e));
		}

		Logger.setLogLevel(1);

		// Runs before launch, so the files are replaced before any window or main frame uses them.
		pseudoUpdater();

		// Blocks until the JavaFX runtime exits. JavaFX creates a Launcher through the constructor
		// and then calls start on its thread.
		launch(args);
	}

	/**
	 * Canonical paths resolve ".." and links before the comparison. The trailing separator makes a
	 * sibling such as "app2" fail to match folder "app". Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file)
	{
		try
		{
			String folderPath = folder.getCanonicalPath();
			String filePath = file.getAbsoluteFile().getCanonicalPath();
			String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
			return filePath.startsWith(prefix);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	// Deploys the content of the updater update archive, restoring the replaced files if a copy fails
	private static void pseudoUpdater()
	{
		// Order of work: every file entry is copied over its target after the old file is renamed
		// to a backup. All backups are then deleted on success, or renamed back if any entry
		// fails.
		try
		{
			if (UPDATER_UPDATE_FILE.exists())
			{
				Common.getLogger().info("An update for the updater is available");
				Common.getLogger().info("Applying the update...");
				ZipFile zipFile = null;
				try
				{
					zipFile = new ZipFile(UPDATER_UPDATE_FILE);
					// The install folder is the working directory, resolved to an absolute path.
					File installFolder = new File("").getAbsoluteFile();

					// Pairs each replaced file with its backup so that a failed update can put the
					// old files back.
					List2<Map.Entry<File, File>> backupFiles = new SmartList<>();
					boolean allCopied = true;
					// Entries are processed in archive order, and the first failing entry stops
					// the loop with allCopied false.
					for (ZipEntry entry : Collections.list(zipFile.entries()))
					{
						String targetFileName = entry.getName();
						// An entry that resolves outside the install folder aborts the whole
						// update before anything more is written.
						if (!isInsideFolder(installFolder, new File(targetFileName.replace("/", "\\"))))
						{
							Common.getLogger().info("Entry " + targetFileName + " is outside the installation folder");
							allCopied = false;
							break;
						}
						// Zip directory entries end with a slash. mkdirs returns false when the
						// folder already exists, so that case is only logged.
						if (targetFileName.endsWith("/"))
						{
							Common.getLogger().info("Deploying the directory " + targetFileName + "...");
							if (new File(targetFileName.replace("/", "\\")).mkdirs())
							{
								Common.getLogger().info("Directory " + targetFileName + " successfully created");
							}
							else
							{
								Common.getLogger().info("Directory " + targetFileName + " not created, but maybe it already existed");
							}
							continue;
						}
						Common.getLogger().info("Deploying the file " + targetFileName + "...");
						File targetFile = new File(targetFileName.replace("/", "\\"));
						// The backup sits beside the target with ".bak" appended, for example
						// "lib\\a.jar" backed up as "lib\\a.jar.bak" under the absolute path.
						File backupFile = new File(targetFile.getAbsolutePath() + Launcher.BACKUP_SUFFIX);
						// A stale backup is deleted first. If that deletion or the rename fails,
						// the target is overwritten without being recorded for restore.
						if (targetFile.exists())
						{
							boolean snapShotOk = true;
							if (backupFile.exists())
							{
								snapShotOk = backupFile.delete();
							}
							if (snapShotOk && targetFile.renameTo(backupFile))
							{
								backupFiles.add(new AbstractMap.SimpleEntry<>(targetFile, backupFile));
							}
						}
						// copyOK becomes true only when the whole entry was copied and both
						// streams closed without an exception.
						boolean copyOK = false;
						InputStream in = null;
						try
						{
							in = zipFile.getInputStream(entry);
							try
							{
								BufferedOutputStream fileOut = new BufferedOutputStream(new FileOutputStream(targetFile));
								try
								{
									int bytes;
									byte[] buffer = new byte[BUFFER_SIZE];
									// Copies in 16 KiB chunks until read returns -1 at the end of
									// the entry.
									while ((bytes = in.read(buffer)) != -1)
									{
										fileOut.write(buffer, 0, bytes);
									}
									try
									{
										in.close();
										try
										{
											fileOut.close();
											copyOK = true;
										}
										catch (IOException ignore)
										{
										}
									}
									catch (IOException ignore)
									{
										try
										{
											fileOut.close();
										}
										catch (IOException ignore2)
										{
										}
									}
								}
								catch (IOException ignore)
								{
									try
									{
										in.close();
										try
										{
											fileOut.close();
										}
										catch (IOException ignore2)
										{
										}
									}
									catch (IOException e)
									{
										try
										{
											fileOut.close();
										}
										catch (IOException ignore2)
										{
										}
									}
								}
							}
							catch (IOException ignore)
							{
								if (in != null)
								{
									try
									{
										in.close();
									}
									catch (IOException ignore2)
									{
									}
								}
							}
						}
						catch (IOException ignore)
						{
						}
						// The first entry that cannot be copied stops the loop and sends the
						// method to the restore branch.
						if (!copyOK)
						{
							Common.getLogger().info("File " + targetFileName + " can't be copied");
							allCopied = false;
							break;
						}
						Common.getLogger().info("File " + targetFileName + " successfully copied");
					}
					try
					{
						zipFile.close();
					}
					catch (IOException ignore)
					{
					}

					// On success the backups are deleted. A backup that cannot be deleted marks
					// the result as applied with errors.
					if (allCopied)
					{
						for (Map.Entry<File, File> backupFile : backupFiles)
						{
							boolean backupDeleted = backupFile.getValue().delete();
							allCopied &= backupDeleted;
							if (!backupDeleted)
							{
								Common.getLogger().warn("Backup file " + backupFile.getValue().getAbsolutePath() + " can't be deleted");
							}
						}
						// A leftover archive would be found and applied again at the next start.
						boolean ok = UPDATER_UPDATE_FILE.delete();
						if (!ok)
						{
							Common.getLogger().warn("Update file can't be deleted, it could be applied one more time");
						}
						ok &= allCopied;
						if (ok)
						{
							Common.getLogger().info("Update successfully applied");
						}
						else
						{
							Common.getLogger().info("Update applied with error(s)");
						}
						return;
					}
					else
					{
						// Each recorded target is deleted and its backup renamed back. If that
						// fails, the backup is deleted so it does not linger.
						for (Map.Entry<File, File> backupFile : backupFiles)
						{
							Common.getLogger().info("Restoring the file " + backupFile.getKey().getAbsolutePath() + "...");
							if (backupFile.getKey().delete() && backupFile.getValue().renameTo(backupFile.getKey()))
							{
								Common.getLogger().info("File " + backupFile.getKey().getAbsolutePath() + " successfully restored");
							}
							else
							{
								if (backupFile.getValue().delete())
								{
									Common.getLogger().warn("File " + backupFile.getKey().getAbsolutePath() + " can't be restored and it doesn't exist anymore");
								}
								else
								{
									Common.getLogger().warn("File " + backupFile.getKey().getAbsolutePath() + " can't be restored, it could disturb some future updates");
								}
							}
						}
						Common.getLogger().info("Update not applied");
					}
				}
				catch (IOException ignore)
				{
					Common.getLogger().info("Update not applied");
					if (zipFile != null)
					{
						try
						{
							zipFile.close();
						}
						catch (IOException ignore2)
						{
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			Common.getLogger().warn(e.toString());
		}
	}
}
