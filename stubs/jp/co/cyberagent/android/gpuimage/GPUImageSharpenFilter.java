// Plain stand-in for the GPU filter renderer (it needs OpenGL ES, which Robolectric lacks): shows the image unfiltered and keeps the filter values.
package jp.co.cyberagent.android.gpuimage;

/** Sharpen filter. */
public class GPUImageSharpenFilter extends GPUImageFilter {
    public float sharpness = 0.0f;

    /** Sets the sharpness. */
    public void setSharpness(float value) {
        sharpness = value;
    }
}
