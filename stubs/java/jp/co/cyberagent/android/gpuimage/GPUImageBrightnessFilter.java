package jp.co.cyberagent.android.gpuimage;

// Stand-in for GPUImage's GPUImageBrightnessFilter: adds brightness (-1..1) to each channel; 0.0
// leaves the image as it is.
public class GPUImageBrightnessFilter extends GPUImageFilter {

    private float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void filterPixel(float[] rgb, int index, int width, int height) {
        for (int c = 0; c < 3; c++) {
            rgb[c] += brightness;
        }
    }
}
