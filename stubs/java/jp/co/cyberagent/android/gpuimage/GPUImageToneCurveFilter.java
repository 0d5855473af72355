package jp.co.cyberagent.android.gpuimage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

// Stand-in for GPUImage's GPUImageToneCurveFilter: the curves of a Photoshop .acv file, joined by
// straight lines between their points. The composite (RGB) curve is applied first, then each
// channel's own. Until a file is read, the image stays as it is.
public class GPUImageToneCurveFilter extends GPUImageFilter {

    /**
     * Output 0..255 for each input 0..255, per channel (red, green, blue).
     */
    private final int[][] lookup = new int[3][256];

    public GPUImageToneCurveFilter() {
        for (int c = 0; c < 3; c++) {
            for (int v = 0; v < 256; v++) {
                lookup[c][v] = v;
            }
        }
    }

    /**
     * Reads an .acv stream (big-endian shorts): version, curve count, then per curve a point count
     * and (output, input) pairs. The curves are composite, red, green, blue; a missing one is
     * left straight.
     */
    public void setFromCurveFileInputStream(InputStream input) {
        try {
            DataInputStream in = new DataInputStream(input);
            in.readShort();
            int count = in.readShort();
            int[][] curves = new int[4][];
            for (int i = 0; i < count; i++) {
                int points = in.readShort();
                int[] xs = new int[points];
                int[] ys = new int[points];
                for (int p = 0; p < points; p++) {
                    ys[p] = in.readShort();
                    xs[p] = in.readShort();
                }
                if (i < 4 && points > 0) {
                    curves[i] = curve(xs, ys);
                }
            }
            in.close();
            for (int c = 0; c < 3; c++) {
                for (int v = 0; v < 256; v++) {
                    int composite = curves[0] == null ? v : curves[0][v];
                    lookup[c][v] = curves[c + 1] == null ? composite : curves[c + 1][composite];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Before the first point and after the last the curve stays flat.
    private static int[] curve(int[] xs, int[] ys) {
        int[] curve = new int[256];
        for (int v = 0; v < 256; v++) {
            int p = 0;
            while (p < xs.length - 1 && xs[p + 1] <= v) {
                p++;
            }
            if (v <= xs[0]) {
                curve[v] = ys[0];
            } else if (p == xs.length - 1) {
                curve[v] = ys[p];
            } else {
                curve[v] = ys[p] + (ys[p + 1] - ys[p]) * (v - xs[p]) / (xs[p + 1] - xs[p]);
            }
            curve[v] = Math.max(0, Math.min(255, curve[v]));
        }
        return curve;
    }

    @Override
    protected void filterPixel(float[] rgb, int index, int width, int height) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = lookup[c][Math.round(rgb[c] * 255f)] / 255f;
        }
    }
}
