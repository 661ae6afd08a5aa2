// Stands in for the GPUImage library (jp.co.cyberagent.android.gpuimage): the vignette filter. It
// keeps its centre, colour, start and end; nothing is rendered.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {

    private PointF vignetteCenter = new PointF(0.5f, 0.5f);
    private float[] vignetteColor = new float[]{0f, 0f, 0f};
    private float vignetteStart = 0.3f;
    private float vignetteEnd = 0.75f;

    public void setVignetteCenter(PointF center) {
        this.vignetteCenter = center;
    }

    public void setVignetteColor(float[] color) {
        this.vignetteColor = color;
    }

    public void setVignetteStart(float start) {
        this.vignetteStart = start;
    }

    public void setVignetteEnd(float end) {
        this.vignetteEnd = end;
    }
}
