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
    private final ImageView surface;
    private final GPUImage image = new GPUImage();
    private GPUImageFilter filter;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new ImageView(context);
        surface.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the image and keeps it as the current one. */
    public void setImage(Bitmap bitmap) {
        image.currentBitmap = bitmap;
        surface.setImageBitmap(bitmap);
    }

    /**
     * The filter is only kept here, while the library's view redraws the image with it.
     */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public GPUImage getGPUImage() {
        return image;
    }

    /** Redraws the surface. */
    public void requestRender() {
        surface.invalidate();
    }
}
