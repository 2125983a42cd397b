/*
 * Adds a click ripple to a control skin. Each mouse press resets any running animation and centres
 * a faint, blurred circle on the press point. The circle's radius grows over 250 ms, and then the
 * circle fades out over another 250 ms. The circle is inserted as the skin's first child. The clip
 * shape and the growth keyframe are rebuilt only when the control's size differs from its size at
 * the previous press.
 */
package com.gluonhq.impl.charm.a.b.b.c;

import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.SequentialTransition;
import javafx.animation.Timeline;
import javafx.scene.control.SkinBase;
import javafx.scene.effect.BoxBlur;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public final class RippleAnimation {

    /**
     * Black at 11% alpha.
     */
    private static final Color rippleColor = new Color(0,0,0,0.11);

    /**
     * The instance is not stored anywhere; it stays reachable through the handlers it registers on
     * the skinnable and the circle it adds to the skin.
     */
    public static void install(SkinBase<?> skin) {
        new RippleAnimation(skin);
    }

    private static final Duration DURATION = Duration.millis(250);
    /**
     * The starting radius of 0.1 matches the value the finish handler restores, so each press
     * grows from the same point.
     */
    private final Circle ripple = new Circle(0.1, rippleColor);
    private final Timeline timeline = new Timeline();
    private final SequentialTransition sequence = new SequentialTransition();
    private Region region;
    private Rectangle clip = new Rectangle();
    private double lastHeight = 0;
    private double lastWidth = 0;

    private RippleAnimation(SkinBase<?> skin) {
        this.region = skin.getSkinnable();

        region.addEventHandler(MouseEvent.MOUSE_PRESSED, e -> {
            double x = e.getX();
            double y = e.getY();

            sequence.stop();
            // Stopping a sequence does not fire its onFinished handler, so the handler is called
            // by hand to reset opacity and radius; it ignores its event argument, so null is
            // acceptable.
            sequence.getOnFinished().handle(null);
            ripple.setCenterX(x);
            ripple.setCenterY(y);

            double w = region.getWidth();
            double h = region.getHeight();

            // Clip and target radius only need recomputing when the size changed
            if (w != lastWidth || h != lastHeight) {
                lastWidth = w;
                lastHeight = h;
                clip.setWidth(lastWidth);
                clip.setHeight(lastHeight);
                try {
                    // Only the top-left horizontal radius of the first background fill is used,
                    // for all four corners. If the region has no background or no fills, the
                    // exception is swallowed and setClip is skipped, so on a first press the
                    // ripple stays unclipped.
                    CornerRadii r = region.getBackground().getFills().get(0).getRadii();
                    // Arc sizes are diameters, twice the corner radius.
                    clip.setArcHeight(r.getTopLeftHorizontalRadius() * 2);
                    clip.setArcWidth(r.getTopLeftHorizontalRadius() * 2);
                    ripple.setClip(clip);
                } catch (Exception ex) {
                }
                // For a 200 by 40 region the ripple grows to radius 200 * 0.45 = 90.
                double radius = Math.max(h, w) * 0.45d;

                KeyValue keyValue = new KeyValue(ripple.radiusProperty(), radius, Interpolator.EASE_OUT);
                KeyFrame keyFrame = new KeyFrame(DURATION, keyValue);
                timeline.getKeyFrames().clear();
                timeline.getKeyFrames().add(keyFrame);
            }
            sequence.playFromStart();
        });

        // Index 0 puts the ripple beneath the skin's other children.
        skin.getChildren().add(0, ripple);
        // Hidden until the first press.
        ripple.setOpacity(0);
        ripple.setEffect(new BoxBlur(3, 3, 2));

        FadeTransition fader = new FadeTransition(DURATION, ripple);
        fader.setInterpolator(Interpolator.EASE_OUT);
        fader.setFromValue(1);
        fader.setToValue(0);
        sequence.getChildren().addAll(timeline, fader);
        sequence.setOnFinished(e -> {
            ripple.setOpacity(0);
            ripple.setRadius(0.1);
        });
    }
}
