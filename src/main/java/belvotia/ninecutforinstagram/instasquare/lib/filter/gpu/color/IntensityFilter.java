package belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.color;

import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.base.ImageFilter;

/**
 * A colour filter whose effect is blended with the unfiltered picture by its intensity: 1 is the
 * full effect, 0 the picture unchanged.
 */
public class IntensityFilter extends ImageFilter {

    protected float intensity = 1f;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /**
     * Brings the value set last into the 0..1 range the filter renders with.
     */
    public void updateParams() {
        intensity = Math.max(0f, Math.min(1f, intensity));
    }
}
