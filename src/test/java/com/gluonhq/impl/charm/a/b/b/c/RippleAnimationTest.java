/*
 * Checks that installing RippleAnimation on a button's skin makes a circle grow from where the
 * button is pressed.
 */
package com.gluonhq.impl.charm.a.b.b.c;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.TimeUnit;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.SkinBase;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Circle;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

class RippleAnimationTest {

	@Test
	void aPressPlaysTheRippleFromThePressPoint() throws Exception {
		Stage stage = FxToolkit.registerPrimaryStage();
		Button button = new Button("Ripple");
		button.setPrefSize(200, 40);
		FxToolkit.setupSceneRoot(() -> new StackPane(button));
		FxToolkit.setupStage(Stage::show);
		SkinBase<?> skin = (SkinBase<?>) button.getSkin();
		// Installed on the FX thread, and get() waits until that is done.
		WaitForAsyncUtils.asyncFx(() -> RippleAnimation.install(skin)).get();

		// The ripple circle is expected first among the skin's children.
		Circle ripple = (Circle) skin.getChildren().get(0);
		FxRobot robot = new FxRobot();
		robot.moveTo(button).press(MouseButton.PRIMARY).release(MouseButton.PRIMARY);
		WaitForAsyncUtils.waitForFxEvents();

		// moveTo presses the 200 by 40 button at its centre, so the circle should sit at (100,
		// 20), within a pixel.
		assertEquals(100, ripple.getCenterX(), 1);
		assertEquals(20, ripple.getCenterY(), 1);
		WaitForAsyncUtils.waitFor(2, TimeUnit.SECONDS, () -> ripple.getRadius() > 1);
		FxToolkit.setupStage(Stage::hide);
	}
}
