// Plain stand-in for the GPU filter renderer (it needs OpenGL ES, which Robolectric lacks): shows the image unfiltered and keeps the filter values.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** The image being rendered. */
public class GPUImage {
    /** The current image. */
    Bitmap currentBitmap;

    /** Returns the current image as rendered: unfiltered here, so the same bitmap. */
    public Bitmap getBitmapWithFilterApplied() {
        // Unlike the library, which renders a new bitmap, this returns the shown one itself.
        return currentBitmap;
    }
}
