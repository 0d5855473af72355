/*
 * Moves, scales and turns the view it is attached to by changing the view's own translation, scale
 * and rotation properties. ACTION_DOWN and ACTION_POINTER_DOWN store a starting point, or the
 * distance and angle between two fingers, in the fields. Each ACTION_MOVE then applies only the
 * change since the last event and stores the new values. ACTION_POINTER_UP moves the stored point
 * onto the finger that stays, so the drag does not jump.
 */
package love.bokeh.photoeditor.multiTouchLib;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger moves the view, two fingers scale and turn it. Points are taken in the parent's
 * coordinates, so the view's own movement does not feed back into the gesture.
 */
public class MultiTouchListener implements View.OnTouchListener {
    /**
     * Last point of the dragging finger, and the last distance and angle in degrees between
     * pointers 0 and 1; each is read and then overwritten by the next event.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] down = inParent(view, event, 0);
                lastX = down[0];
                lastY = down[1];
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(view, event);
                lastAngle = angle(view, event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays carries the move on from where it is.
                float[] stay = inParent(view, event, event.getActionIndex() == 0 ? 1 : 0);
                lastX = stay[0];
                lastY = stay[1];
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float distance = distance(view, event);
                    float angle = angle(view, event);
                    // Skipped while lastDistance is 0, so the division never runs on zero. The
                    // ratio multiplies the current scale, so fingers going from 100 px to 150 px
                    // apart take a scale of 1.2 to 1.8.
                    if (lastDistance > 0) {
                        float scale = view.getScaleX() * distance / lastDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    // Adds only the change in angle: a line between the fingers going from 10° to
                    // 25° turns the view 15° more.
                    view.setRotation(view.getRotation() + angle - lastAngle);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    float[] move = inParent(view, event, 0);
                    view.setTranslationX(view.getTranslationX() + move[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + move[1] - lastY);
                    lastX = move[0];
                    lastY = move[1];
                }
                break;
        }
        return true;
    }

    private float[] inParent(View view, MotionEvent event, int index) {
        float[] point = {event.getX(index), event.getY(index)};
        // The view's matrix holds its translation, scale and rotation but not its layout offset.
        // The points therefore differ from parent coordinates by a constant, which cancels in
        // every difference taken here.
        view.getMatrix().mapPoints(point);
        return point;
    }

    private float distance(View view, MotionEvent event) {
        float[] a = inParent(view, event, 0);
        float[] b = inParent(view, event, 1);
        return (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
    }

    private float angle(View view, MotionEvent event) {
        float[] a = inParent(view, event, 0);
        float[] b = inParent(view, event, 1);
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }
}
