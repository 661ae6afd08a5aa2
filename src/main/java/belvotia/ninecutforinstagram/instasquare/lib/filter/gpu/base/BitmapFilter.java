package belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.base;

import android.graphics.Bitmap;

/**
 * A filter that takes a second picture (a texture, a lookup table or an overlay) besides the one it
 * filters. Subclasses need a public no-argument constructor, since FilterFactory builds them with
 * newInstance.
 */
public class BitmapFilter extends ImageFilter {

    protected Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
