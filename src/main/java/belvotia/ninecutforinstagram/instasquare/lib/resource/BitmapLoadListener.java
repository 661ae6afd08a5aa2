/*
 * Single-method listener interface that is handed a loaded Bitmap.
 */
package belvotia.ninecutforinstagram.instasquare.lib.resource;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
    public void onBitmapLoaded(Bitmap bitmap);
}
