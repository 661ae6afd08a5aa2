package belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.effect;

import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.base.BitmapFilter;

/**
 * Mixes its bitmap (a texture such as a light leak) into the picture: mix 1 is the full texture,
 * 0 the picture unchanged.
 */
public class MixFilter extends BitmapFilter {

    protected float mix = 1f;

    public void setMix(float mix) {
        this.mix = mix;
    }

    /**
     * Brings the value set last into the 0..1 range the filter renders with.
     */
    public void updateParams() {
        mix = Math.max(0f, Math.min(1f, mix));
    }
}
