// Plain stand-in for the GPU filter renderer (it needs OpenGL ES, which Robolectric lacks): shows the image unfiltered and keeps the filter values.
package jp.co.cyberagent.android.gpuimage;

/** Contrast filter. */
public class GPUImageContrastFilter extends GPUImageFilter {
    public float contrast = 1.0f;

    /** Sets the contrast. */
    public void setContrast(float value) {
        contrast = value;
    }
}
