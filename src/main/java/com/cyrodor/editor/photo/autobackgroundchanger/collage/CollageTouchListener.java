/*
 * Keeps gesture state in fields between touch events. A first finger down records its screen
 * position. A second finger down takes a snapshot of the finger distance and angle and of the
 * view's current scale and rotation. Each move then applies either the one-finger translation
 * delta or a scale and rotation measured against that snapshot. Distance and angle read only
 * pointers 0 and 1, so any further fingers are ignored.
 */
package com.cyrodor.editor.photo.autobackgroundchanger.collage;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger moves the touched view; two fingers scale it by their change in distance and turn it
 * by their change in angle.
 */
public class CollageTouchListener implements View.OnTouchListener {

    private float lastX;
    private float lastY;
    /**
     * Stays 0 until a second finger lands; the move branch treats 0 as "no two-finger gesture
     * yet".
     */
    private float startDistance;
    private float startAngle;
    private float startScale;
    private float startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The masked action strips the pointer index bits, so a second finger's down still matches
        // ACTION_POINTER_DOWN.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                startAngle = angle(event);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // Screen coordinates, as the view's own move under the finger.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                } else if (startDistance > 0) {
                    // Scale comes from the snapshot rather than building up per event: starting at
                    // 1.5 with fingers going from 100 px to 200 px apart gives 3.0.
                    float scale = startScale * distance(event) / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    // The angle difference is in degrees; fingers turning from 0° to 90° add 90 to
                    // the starting rotation.
                    view.setRotation(startRotation + angle(event) - startAngle);
                }
                // Updated after every move, two-finger moves included, so a later one-finger move
                // measures from the latest event rather than from the first touch.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        // Returning true for every action keeps the view receiving the rest of the gesture.
        return true;
    }

    private static float distance(MotionEvent event) {
        // Euclidean distance between the first two pointers; at (40,40) and (60,40) they are 20
        // apart.
        return (float) Math.hypot(event.getRawX(1) - event.getRawX(0), event.getRawY(1) - event.getRawY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getRawY(1) - event.getRawY(0), event.getRawX(1) - event.getRawX(0)));
    }
}
