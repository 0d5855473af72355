package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

// Stand-in for GPUImage's GPUImageScreenBlendFilter: screens the second bitmap over the image,
// 1 - (1 - a)(1 - b) per channel, which can only lighten it.
public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {

    @Override
    protected void filterPixel(float[] rgb, int index, int width, int height) {
        int second = secondPixels[index];
        rgb[0] = 1f - (1f - rgb[0]) * (1f - Color.red(second) / 255f);
        rgb[1] = 1f - (1f - rgb[1]) * (1f - Color.green(second) / 255f);
        rgb[2] = 1f - (1f - rgb[2]) * (1f - Color.blue(second) / 255f);
    }
}
