package belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.base;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The plain filter: it passes the picture through unchanged. Every filter of this package is one,
 * so any of them can be handed to GPUImage.
 */
public class ImageFilter extends GPUImageFilter {
}
