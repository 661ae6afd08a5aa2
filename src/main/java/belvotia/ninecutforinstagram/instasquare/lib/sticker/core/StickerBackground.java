package belvotia.ninecutforinstagram.instasquare.lib.sticker.core;

import android.graphics.Canvas;

/**
 * The ground of the sticker layer. The layer lies over the picture, so the ground is transparent
 * and paints nothing; it keeps the layer's size, and the rendered result has that same size
 * (the caller scales it to its output).
 */
public class StickerBackground {
    private int viewWidth;
    private int viewHeight;

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getOutputWidth() {
        return viewWidth;
    }

    public int getOutputHeight() {
        return viewHeight;
    }

    public void draw(Canvas canvas) {
    }
}
