/*
 * Single-method callback interface that is handed a ready Bitmap.
 */
package belvotia.ninecutforinstagram.instasquare.lib.bitmap;

import android.graphics.Bitmap;

public interface BitmapCallback {
    public void onBitmapReady(Bitmap bmp);
}
