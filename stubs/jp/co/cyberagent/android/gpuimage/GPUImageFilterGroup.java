// Plain stand-in for the GPU filter renderer (it needs OpenGL ES, which Robolectric lacks): shows the image unfiltered and keeps the filter values.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

/** A group of filters applied in order. */
public class GPUImageFilterGroup extends GPUImageFilter {
    public final List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

    /** Adds a stage after the others. */
    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }
}
