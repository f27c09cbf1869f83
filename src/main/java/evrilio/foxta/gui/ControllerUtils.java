/*
 * Loads an FXML view into a modal dialog owned by the main frame and returns its controller to the
 * caller. The view is built on the JavaFX thread inside a JFXPanel, and the dialog is then laid
 * out and shown on the Swing event thread. Meanwhile the calling thread polls a shared flag until
 * loading has ended.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import evrilio.common.LoggedDialog;

public final class ControllerUtils {

    private ControllerUtils() {}

    public static <C extends Controller<C>> C buildController(ControllerInfo<C> controllerInfo) {
        // The dialog is modal, but it is only made visible later through invokeLater, so this
        // method returns without waiting for the user to close it.
        final LoggedDialog dialog = new LoggedDialog(MainFrame.getMainFrame(), controllerInfo.getTitle(), true);
        final JPanel panel = new JPanel(new BorderLayout());
        dialog.setContentPane(panel);
        // Constructing the JFXPanel starts the JavaFX runtime if needed, and the Platform.runLater
        // call below relies on that.
        final JFXPanel fxPanel = new JFXPanel();
        final AtomicReference<C> controllerReference = new AtomicReference<>();
        // Set on both the success path and the failure path, so the polling loop below ends either
        // way; the AtomicBoolean makes the write from the JavaFX thread visible to the waiting
        // thread.
        final AtomicBoolean finished = new AtomicBoolean();
        final Runnable load = () -> {
            try {
                // The FXML path is resolved relative to the controller class, so a path without a
                // leading slash is looked up in that class's package.
                final FXMLLoader loader = new FXMLLoader(controllerInfo.getControllerClass().getResource(controllerInfo.getFXMLPath()));
                Parent root = loader.load();
                Scene scene = new Scene(root);
                fxPanel.setScene(scene);
                controllerReference.set(loader.getController());
                // Only controllers extending AbstractController receive the dialog, root and
                // scene; any other controller is returned without them.
                if (controllerReference.get() instanceof AbstractController) {
                    ((AbstractController) controllerReference.get()).setDialog(dialog);
                }
                if (controllerReference.get() instanceof AbstractController) {
                    ((AbstractController) controllerReference.get()).setRoot(root);
                }
                if (controllerReference.get() instanceof AbstractController) {
                    ((AbstractController) controllerReference.get()).setScene(scene);
                }
                // Raised before the dialog is shown, so the caller may receive the controller
                // while the dialog is still hidden.
                finished.set(true);
                SwingUtilities.invokeLater(() -> {
                    panel.add(fxPanel, BorderLayout.CENTER);
                    dialog.pack();
                    dialog.setLocationRelativeTo(MainFrame.getMainFrame());
                    dialog.setVisible(true);
                });
            } catch (Exception e) {
                // On failure the error is only printed, and the method returns whatever controller
                // was stored: null if loading failed before the controller was obtained.
                e.printStackTrace();
                finished.set(true);
            }
        };
        // On the JavaFX thread itself the view is loaded at once: a queued load would never run
        // while this thread waits for it.
        if (Platform.isFxApplicationThread()) load.run(); else Platform.runLater(load);
        try {
            while (!finished.get()) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            // An interrupted wait returns null even though the queued load may still run and show
            // the dialog.
            return null;
        }
        return controllerReference.get();
    }

    private static void runAndWait(Runnable runnable) throws InterruptedException, ExecutionException {
        if (Platform.isFxApplicationThread()) {
            try {
                runnable.run();
            } catch (Exception e) {
                throw new ExecutionException(e);
            }
        } else {
            System.out.println("b");
            SpecialRunnable specialRunnable = new SpecialRunnable(runnable);
            System.out.println("c");
            Platform.runLater(specialRunnable);
            System.out.println("d");
            while (!specialRunnable.isFinished()) {
                Thread.sleep(10);
            }
            System.out.println("e");
        }
    }

    private static class SpecialRunnable implements Runnable {

        private final Runnable runnable;

        private boolean finished;

        private SpecialRunnable(Runnable runnable) {
            this.runnable = runnable;
            this.finished = false;
        }

        @Override
        public void run() {
            System.out.println("f");
            this.runnable.run();
            System.out.println("g");
            this.finished = true;
        }

        public boolean isFinished() {
            return this.finished;
        }
    }
}
