package application;

import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Starts the program: keeps the primary stage, the owner of the task dialog, and shows the task
 * list in it.
 */
public class MainRunApplication extends Application {

	private static Stage primaryStage;

	public static Stage getPrimaryStage() {
		return primaryStage;
	}

	@Override
	public void start(Stage stage) throws IOException {
		primaryStage = stage;
		Parent root = FXMLLoader.load(getClass().getResource("/view/TaskTSFileList.fxml"));
		stage.setTitle("TS Tasks");
		stage.setScene(new Scene(root));
		stage.show();
	}

	public static void main(String[] args) {
		launch(args);
	}
}
