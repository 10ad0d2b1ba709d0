// Plain stand-in for the GPU filter renderer (it needs OpenGL ES, which Robolectric lacks): shows the image unfiltered and keeps the filter values.
package jp.co.cyberagent.android.gpuimage;

/** Highlight and shadow filter. */
public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    public float highlights = 1.0f;
    public float shadows = 0.0f;

    /** Sets the highlights. */
    public void setHighlights(float value) {
        highlights = value;
    }

    /** Sets the shadows. */
    public void setShadows(float value) {
        shadows = value;
    }
}
