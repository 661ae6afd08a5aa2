/*
 * Frees the bitmap an ImageView is showing by detaching it from the view and recycling it.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.imageutil;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageRecycler {

    /**
     * Returns false for a null view or a drawable that is not a BitmapDrawable; otherwise true,
     * even when the bitmap was null or already recycled.
     */
    public static boolean recycleImage(ImageView imageView) {
        if (imageView == null) {
            return false;
        }
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        // The view lets go of the drawable before the bitmap is recycled so it cannot draw a
        // recycled bitmap, and clearing the callback detaches the drawable from the view.
        imageView.setImageBitmap(null);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        bitmapDrawable.setCallback(null);
        Bitmap bitmap = bitmapDrawable.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return true;
    }
}
