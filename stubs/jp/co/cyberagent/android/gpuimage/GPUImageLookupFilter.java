// Plain stand-in for the GPU filter renderer (it needs OpenGL ES, which Robolectric lacks): shows the image unfiltered and keeps the filter values.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** Colour lookup filter. */
public class GPUImageLookupFilter extends GPUImageFilter {
    public Bitmap lookup;

    /** Sets the lookup table image. */
    public void setBitmap(Bitmap bitmap) {
        lookup = bitmap;
    }
}
