package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

// Stand-in for GPUImage's GPUImageView (GPUImage renders through OpenGL, which this host lacks):
// shows the image with the filter applied on the CPU, rendered again on each setImage, setFilter
// and requestRender.
public class GPUImageView extends FrameLayout {

    private final ImageView imageView;
    private Bitmap image;
    private GPUImageFilter filter;
    private Bitmap rendered;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public void requestRender() {
        if (image == null) {
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        if (filter != null) {
            filter.apply(pixels, width, height);
        }
        rendered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        rendered.setPixels(pixels, 0, width, 0, 0, width, height);
        imageView.setImageBitmap(rendered);
    }

    /**
     * Returns the filtered image as last rendered.
     */
    public Bitmap capture() throws InterruptedException {
        return rendered;
    }
}
