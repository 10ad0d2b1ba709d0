// Plain stand-in for the GPU filter renderer (it needs OpenGL ES, which Robolectric lacks): shows the image unfiltered and keeps the filter values.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** The image being rendered. */
public class a_2 {
    /** The current image. */
    public Bitmap d;

    /** Returns the bitmap as rendered: unfiltered here, so the same bitmap. */
    public Bitmap b(Bitmap bitmap) {
        return bitmap;
    }
}
