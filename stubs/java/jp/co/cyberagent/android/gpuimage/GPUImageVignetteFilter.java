package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

// Stand-in for GPUImage's GPUImageVignetteFilter: fades pixels towards the vignette colour by
// smoothstep(start, end, d), d being the distance of the pixel's position (0..1 across the image)
// from the center.
public class GPUImageVignetteFilter extends GPUImageFilter {

    private final PointF center;
    private final float[] color;
    private float start;
    private final float end;

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    public void setVignetteStart(float start) {
        this.start = start;
    }

    @Override
    protected void filterPixel(float[] rgb, int index, int width, int height) {
        float x = (index % width + 0.5f) / width;
        float y = (index / width + 0.5f) / height;
        float d = (float) Math.hypot(x - center.x, y - center.y);
        float t = Math.max(0f, Math.min(1f, (d - start) / (end - start)));
        float factor = t * t * (3f - 2f * t);
        for (int c = 0; c < 3; c++) {
            rgb[c] += (color[c] - rgb[c]) * factor;
        }
    }
}
