/*
 * Small standalone JavaFX application: a window with a button and a label side by side, where each
 * click prints a greeting and shows the current time in milliseconds in the label.
 */
package evrilio.foxta.gui;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class DummyClass extends Application {

    private final Label label;
    private final Button button;
    private final HBox root;

    /**
     * The controls are built in the constructor, and launch creates this instance itself, so they
     * already exist when start puts them into a 300 by 250 scene.
     */
    public DummyClass() {
        super();
        label = new Label("truc");
        button = new Button();
        button.setText("Say 'Hello World'");
        button.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent paramT) {
                System.out.println("Hello World!");
                label.setText(System.currentTimeMillis() + "");
            }
        });
        root = new HBox();
        root.getChildren().addAll(new Node[]{button, label});
    }

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        Scene scene = new Scene(root, 300, 250);

        primaryStage.setTitle("Hello World!");
        primaryStage.setScene(scene);
        primaryStage.show();
    }
}
