// Plain stand-in for the GPU filter renderer (it needs OpenGL ES, which Robolectric lacks): shows the image unfiltered and keeps the filter values.
package jp.co.cyberagent.android.gpuimage;

/** Exposure filter. */
public class GPUImageExposureFilter extends GPUImageFilter {
    public float exposure = 0.0f;

    /** Sets the exposure. */
    public void setExposure(float value) {
        exposure = value;
    }
}
