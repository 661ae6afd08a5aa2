package belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.effect;

import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.base.ImageFilter;

/**
 * An effect applied with a strength: 1 is the full effect, 0 the picture unchanged.
 */
public class StrengthFilter extends ImageFilter {

    protected float strength = 1f;

    public void setStrength(float strength) {
        this.strength = strength;
    }

    /**
     * Brings the value set last into the 0..1 range the filter renders with.
     */
    public void updateParams() {
        strength = Math.max(0f, Math.min(1f, strength));
    }
}
