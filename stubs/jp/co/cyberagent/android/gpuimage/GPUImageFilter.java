// Stands in for the GPUImage library (jp.co.cyberagent.android.gpuimage): the base of its filters.
// The real filter is an OpenGL shader; this stand-in renders nothing, so a filter here only holds
// the parameters it is given.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
