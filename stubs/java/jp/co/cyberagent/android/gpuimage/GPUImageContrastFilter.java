package jp.co.cyberagent.android.gpuimage;

// Stand-in for GPUImage's GPUImageContrastFilter: (c - 0.5) * contrast + 0.5; 1.0 leaves the image
// as it is.
public class GPUImageContrastFilter extends GPUImageFilter {

    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void filterPixel(float[] rgb, int index, int width, int height) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = (rgb[c] - 0.5f) * contrast + 0.5f;
        }
    }
}
