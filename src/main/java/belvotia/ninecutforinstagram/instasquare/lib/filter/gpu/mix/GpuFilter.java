package belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.mix;

import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.base.ImageFilter;

/**
 * Pixelates the picture and then runs it through a colour matrix, blended with the pixelated
 * picture by the intensity. pixel is the side of a mosaic block as a fraction of the picture's
 * width (0 = no pixelation). The colour matrix is 4x4, one row per output channel (r, g, b, a),
 * each row weighing the input r, g, b and a.
 */
public class GpuFilter extends ImageFilter {

    private float pixel;
    private float[] colorMatrix = new float[]{
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};
    private float intensity = 1f;

    public void setPixel(float pixel) {
        this.pixel = pixel;
    }

    public void setColorMatrix(float[] colorMatrix) {
        this.colorMatrix = colorMatrix;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getPixel() {
        return pixel;
    }

    public float[] getColorMatrix() {
        return colorMatrix;
    }

    public float getIntensity() {
        return intensity;
    }
}
