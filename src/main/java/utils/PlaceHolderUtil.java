/*
 * Builds the view shown while the task list is empty: a padded, centered vertical box that holds
 * an image and a hint label.
 */
package utils;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

public class PlaceHolderUtil {
	public static final String LIST_TASK = "Press Add button to add tasks";
	public static final String PATH_IMG_TASK = "/images/place_holder_task.png";

	public static VBox createPlaceHolder() {

		// A new box is built on each call because a JavaFX node can belong to only one parent.
		VBox placeHolder = new VBox();
		placeHolder.setPadding(new Insets(20));

		ImageView imgTask = new ImageView(new Image(PATH_IMG_TASK));
		placeHolder.getChildren().add(imgTask);

		Label txtPlaceHolder = new Label(LIST_TASK);
		txtPlaceHolder.setAlignment(Pos.CENTER);
		txtPlaceHolder.setFont(new Font("System", 18));
		placeHolder.getChildren().add(txtPlaceHolder);

		placeHolder.setAlignment(Pos.CENTER);

		return placeHolder;

	}
	
	
}
