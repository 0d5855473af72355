package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

// Stand-in for GPUImage's GPUImageTwoInputFilter: a filter that mixes a second bitmap, scaled to
// the image's size, into the image. With no second bitmap the image stays as it is.
public abstract class GPUImageTwoInputFilter extends GPUImageFilter {

    private Bitmap bitmap;
    /**
     * The second bitmap's pixels, lined up with those being filtered.
     */
    protected int[] secondPixels;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        if (bitmap == null) {
            return;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        secondPixels = new int[width * height];
        scaled.getPixels(secondPixels, 0, width, 0, 0, width, height);
        super.apply(pixels, width, height);
    }
}
