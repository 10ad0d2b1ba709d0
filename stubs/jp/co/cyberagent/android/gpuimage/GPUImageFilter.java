// Plain stand-in for the GPU filter renderer (it needs OpenGL ES, which Robolectric lacks): shows the image unfiltered and keeps the filter values.
package jp.co.cyberagent.android.gpuimage;

/** The base filter type; on its own it leaves the image as it is. */
public class GPUImageFilter {
}
