package belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.vignette;

import android.graphics.PointF;

import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.base.BitmapFilter;

/**
 * Darkens the picture towards its edges: from start (a distance from center, in fractions of the
 * picture) the picture fades to the vignette until end. Its bitmap, if any, is what the edges fade
 * to.
 */
public class VignetteFilter extends BitmapFilter {

    protected PointF center;
    protected float start;
    protected float end;

    public VignetteFilter(PointF center, float start, float end) {
        this.center = center;
        this.start = start;
        this.end = end;
    }
}
