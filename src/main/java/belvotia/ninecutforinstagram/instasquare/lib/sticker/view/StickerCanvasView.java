package belvotia.ninecutforinstagram.instasquare.lib.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import belvotia.ninecutforinstagram.instasquare.lib.sticker.core.StickerBackground;
import belvotia.ninecutforinstagram.instasquare.lib.sticker.core.TransformPanel;
import belvotia.ninecutforinstagram.instasquare.lib.sticker.model.StickerItem;

import java.util.List;

/**
 * The sticker layer: shows the stickers of its StickerManager and passes touches to it. A touch
 * that lands on no sticker is left to the views below.
 */
public abstract class StickerCanvasView extends View {
    private StickerManager stickerManager = new StickerManager();

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract TransformPanel createTransformPanel();

    /**
     * Gives the manager its transparent ground, sized to this view, and a transform panel. Must
     * run before the first touch.
     */
    public void initCanvas() {
        stickerManager.setBackground(new StickerBackground());
        stickerManager.setBackgroundSize(getWidth(), getHeight());
        stickerManager.setTransformPanel(createTransformPanel());
    }

    public List<StickerItem> getStickers() {
        return stickerManager.getStickers();
    }

    public int getStickersCount() {
        return stickerManager.getStickerCount();
    }

    /**
     * The stickers rendered on a new bitmap the size of this view, without the panel.
     */
    public Bitmap getResultBitmap() {
        return stickerManager.renderToBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        stickerManager.setBackgroundSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        stickerManager.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = stickerManager.onTouchEvent(event);
        invalidate();
        return handled;
    }
}
