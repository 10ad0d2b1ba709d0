// Plain stand-in for the GPU filter renderer (it needs OpenGL ES, which Robolectric lacks): shows the image unfiltered and keeps the filter values.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/** Vignette filter. */
public class GPUImageVignetteFilter extends GPUImageFilter {
    public final PointF centre;
    public final float[] colour;
    public final float start;

    public GPUImageVignetteFilter(PointF centre, float[] colour, float start) {
        this.centre = centre;
        this.colour = colour;
        this.start = start;
    }
}
