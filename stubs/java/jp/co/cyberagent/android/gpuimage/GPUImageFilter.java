package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

// Stand-in for GPUImage's GPUImageFilter (GPUImage renders through OpenGL, which this host lacks):
// a filter run on the CPU over the image's ARGB pixels. The plain filter passes colours through;
// subclasses change filterPixel.
public class GPUImageFilter {

    /**
     * Filters the pixels of a width x height image in place. Each channel is clamped to 0..1
     * afterwards, and alpha is kept.
     */
    public void apply(int[] pixels, int width, int height) {
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            rgb[0] = Color.red(pixel) / 255f;
            rgb[1] = Color.green(pixel) / 255f;
            rgb[2] = Color.blue(pixel) / 255f;
            filterPixel(rgb, i, width, height);
            pixels[i] = Color.argb(Color.alpha(pixel), channel(rgb[0]), channel(rgb[1]), channel(rgb[2]));
        }
    }

    /**
     * Changes one pixel's colour (channels 0..1); index is its place in the pixel array.
     */
    protected void filterPixel(float[] rgb, int index, int width, int height) {
    }

    private static int channel(float value) {
        return Math.round(Math.max(0f, Math.min(1f, value)) * 255f);
    }
}
