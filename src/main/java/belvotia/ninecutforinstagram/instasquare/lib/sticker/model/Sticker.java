package belvotia.ninecutforinstagram.instasquare.lib.sticker.model;

import android.graphics.Bitmap;

/**
 * A sticker's content: its bitmap, whose size is the sticker's size. selected is set by
 * StickerManager while the sticker is the chosen one; a locked sticker is not counted as editable.
 */
public class Sticker {
    public boolean selected;
    protected Bitmap bitmap;
    protected boolean locked;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    public boolean isLocked() {
        return locked;
    }
}
