// Stands in for the GPUImage library (jp.co.cyberagent.android.gpuimage): the sharpen filter. It
// keeps its sharpness; nothing is rendered.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {

    private float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }
}
