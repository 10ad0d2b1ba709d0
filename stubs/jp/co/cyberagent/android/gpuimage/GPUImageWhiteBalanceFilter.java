// Plain stand-in for the GPU filter renderer (it needs OpenGL ES, which Robolectric lacks): shows the image unfiltered and keeps the filter values.
package jp.co.cyberagent.android.gpuimage;

/** White balance filter. */
public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    public float temperature = 5000.0f;

    /** Sets the temperature. */
    public void setTemperature(float value) {
        temperature = value;
    }
}
