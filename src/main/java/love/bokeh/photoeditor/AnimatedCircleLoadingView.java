/*
 * Draws a white ring progress indicator centred in the view. Nothing is drawn until
 * startDeterminate or stopOk sets started. After that, setPercent sets how far onDraw sweeps
 * clockwise from twelve o'clock, and stopOk switches to a full ring with a tick inside. Each
 * setter calls invalidate so the next frame uses the new state. None of these methods clears
 * started or finished once set.
 */
package love.bokeh.photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress. After startDeterminate() it draws an arc filled up to the percent;
 * stopOk() draws the full circle with a tick.
 */
public class AnimatedCircleLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw, so onDraw allocates no rect per frame.
     */
    private final RectF oval = new RectF();
    private int percent;
    private boolean started, finished;

    public AnimatedCircleLoadingView(Context context) {
        this(context, null);
    }

    public AnimatedCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    public void setPercent(int percent) {
        // Not clamped: 150 gives a 540 degree sweep, which Canvas draws as a full ring, and a
        // negative value sweeps counter-clockwise.
        this.percent = percent;
        invalidate();
    }

    public void startDeterminate() {
        started = true;
        invalidate();
    }

    public void stopOk() {
        started = true;
        finished = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 15;
        paint.setStrokeWidth(stroke);
        // The oval is inset by one stroke width inside the centred square, so the thick
        // round-capped stroke stays inside the view. For a 300x150 view, size is 150, stroke is 10
        // and the oval runs from (85,10) to (215,140).
        float left = (getWidth() - size) / 2 + stroke, top = (getHeight() - size) / 2 + stroke;
        oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);

        // For example, percent 25 gives a 90 degree sweep, a quarter ring from the top to three
        // o'clock.
        float sweep = finished ? 360 : 360f * percent / 100;
        canvas.drawArc(oval, -90, sweep, false, paint);

        if (finished) {
            // Tick inside the circle.
            float w = oval.width();
            Path tick = new Path();
            // The tick points are fractions of the oval's width, used on both axes because the
            // oval is square.
            tick.moveTo(oval.left + w * 0.28f, oval.top + w * 0.52f);
            tick.lineTo(oval.left + w * 0.44f, oval.top + w * 0.68f);
            tick.lineTo(oval.left + w * 0.74f, oval.top + w * 0.36f);
            canvas.drawPath(tick, paint);
        }
    }
}
