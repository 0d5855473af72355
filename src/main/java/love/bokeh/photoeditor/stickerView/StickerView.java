/*
 * Keeps two parallel lists, bitmaps and matrices, in which index i of each describes one sticker
 * and higher indices draw on top. addSticker appends to both lists and selects the new entry.
 * onTouchEvent uses stickerAt to pick the topmost sticker under the first finger, then
 * post-multiplies that sticker's matrix on each move. onDraw paints every bitmap through its
 * matrix and outlines the selected one by mapping its corners. selected is -1 until a sticker is
 * added or hit.
 */
package love.bokeh.photoeditor.stickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Stickers drawn over the photo, each with its own matrix. One finger drags the touched sticker,
 * two fingers scale and turn it. The selected one gets a frame unless the view is looked.
 */
public class StickerView extends View {
    /**
     * Parallel to matrices: both lists are appended to only together, in addSticker, so their
     * sizes stay equal.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private ArrayList<Matrix> matrices = new ArrayList<>();
    private Paint framePaint = new Paint();
    /**
     * Index into both lists, or -1 for none.
     */
    private int selected = -1;
    private boolean looked = false;
    /**
     * Gesture state in view coordinates: the last point of the dragging finger, and the last
     * distance and angle between pointers 0 and 1.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * Puts the bitmap on top, centred in the view, and selects it.
     */
    public void addSticker(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // For example, a 100×60 bitmap in a 500×400 view is translated to (200, 170), which
        // centres it.
        matrix.postTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        bitmaps.add(bitmap);
        matrices.add(matrix);
        selected = bitmaps.size() - 1;
        invalidate();
    }

    /**
     * True hides the editing frame, e.g. before the picture is captured.
     */
    public void setLooked(boolean looked) {
        this.looked = looked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), matrices.get(i), null);
        }
        if (!looked && selected >= 0) {
            Bitmap bitmap = bitmaps.get(selected);
            // The bitmap's corners in its own pixels, listed in order around the edge. Mapping
            // them through its matrix makes the frame follow the sticker's scale and rotation.
            float[] corners = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
            matrices.get(selected).mapPoints(corners);
            Path frame = new Path();
            frame.moveTo(corners[0], corners[1]);
            frame.lineTo(corners[2], corners[3]);
            frame.lineTo(corners[4], corners[5]);
            frame.lineTo(corners[6], corners[7]);
            frame.close();
            canvas.drawPath(frame, framePaint);
        }
    }

    /**
     * Touches that miss every sticker are left to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new gesture selects again, so a touch on empty space clears the selection
                // and removes the frame.
                selected = stickerAt(event.getX(), event.getY());
                invalidate();
                if (selected < 0) {
                    // Returning false on ACTION_DOWN means the view receives none of the gesture's
                    // later events.
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays carries the drag on from where it is.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected < 0) {
                    break;
                }
                Matrix matrix = matrices.get(selected);
                if (event.getPointerCount() > 1) {
                    float distance = distance(event);
                    float angle = angle(event);
                    // The midpoint between the two fingers is the pivot for both scale and
                    // rotation, so the sticker grows and turns around the point between them.
                    float centerX = (event.getX(0) + event.getX(1)) / 2;
                    float centerY = (event.getY(0) + event.getY(1)) / 2;
                    if (lastDistance > 0) {
                        // postScale applies the step in view coordinates on top of the existing
                        // transform. Fingers going from 80 px to 120 px apart scale by 1.5 on both
                        // axes, and the lastDistance check keeps 0 out of the divisor.
                        matrix.postScale(distance / lastDistance, distance / lastDistance, centerX, centerY);
                    }
                    matrix.postRotate(angle - lastAngle, centerX, centerY);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    // With one finger, the step since the last event is added in view coordinates.
                    // A move from (100, 100) to (110, 95) shifts the sticker by (10, -5), whatever
                    // its rotation.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Index of the topmost sticker under the point, or -1.
     */
    private int stickerAt(float x, float y) {
        // Searching from the last index down returns the topmost sticker when several overlap.
        for (int i = bitmaps.size() - 1; i >= 0; i--) {
            Matrix inverse = new Matrix();
            // The inverse maps the touch back into the bitmap's own pixels. A touch at (250, 200)
            // on a sticker translated by (200, 170) becomes (50, 30), which lies inside a 100×60
            // bitmap; points on the edges count as inside.
            matrices.get(i).invert(inverse);
            float[] point = {x, y};
            inverse.mapPoints(point);
            if (point[0] >= 0 && point[1] >= 0 && point[0] <= bitmaps.get(i).getWidth() && point[1] <= bitmaps.get(i).getHeight()) {
                return i;
            }
        }
        return -1;
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private float angle(MotionEvent event) {
        // Angle in degrees from pointer 0 to pointer 1, in the range -180 to 180 that atan2 gives.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
