package jp.co.cyberagent.android.gpuimage;

// Stand-in for GPUImage's GPUImageSaturationFilter: mixes the pixel's luminance with its colour;
// 0.0 is grey, 1.0 leaves the image as it is.
public class GPUImageSaturationFilter extends GPUImageFilter {

    private float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected void filterPixel(float[] rgb, int index, int width, int height) {
        float luminance = 0.2125f * rgb[0] + 0.7154f * rgb[1] + 0.0721f * rgb[2];
        for (int c = 0; c < 3; c++) {
            rgb[c] = luminance + (rgb[c] - luminance) * saturation;
        }
    }
}
