package belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * A vignette whose edges fade to its bitmap (a blurred copy of the picture) rather than to dark.
 */
public class VignetteBlurFilter extends VignetteFilter {

    public VignetteBlurFilter(PointF center, float start, float end) {
        super(center, start, end);
    }
}
