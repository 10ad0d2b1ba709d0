// Plain stand-in for the GPU filter renderer (it needs OpenGL ES, which Robolectric lacks): shows the image unfiltered and keeps the filter values.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Shows the image fitted to the view, unfiltered, and keeps the filter set on it. */
public class GPUImageView extends FrameLayout {
    /** The surface showing the image. */
    public final ImageSurface a;
    private final a_2 image = new a_2();
    private GPUImageFilter filter;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        a = new ImageSurface(context);
        a.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(a, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the image and keeps it as the current one. */
    public void setImage(Bitmap bitmap) {
        image.d = bitmap;
        a.setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public a_2 getGPUImage() {
        return image;
    }

    /** An image view that redraws on request. */
    public static class ImageSurface extends ImageView {

        public ImageSurface(Context context) {
            super(context);
        }

        public void requestRender() {
            invalidate();
        }
    }
}
