package util;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The identity filter: shows the image unchanged.
 */
public class PassThroughFilter extends GPUImageFilter {
}
