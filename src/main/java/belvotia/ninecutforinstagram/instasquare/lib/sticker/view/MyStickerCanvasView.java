/*
 * Builds the sticker canvas's transform panel from the view's own context and keeps a reference to
 * it, so callers can reach the same panel the canvas uses.
 */
package belvotia.ninecutforinstagram.instasquare.lib.sticker.view;

import android.content.Context;
import android.util.AttributeSet;

import belvotia.ninecutforinstagram.instasquare.lib.sticker.core.TransformPanel;

public class MyStickerCanvasView extends StickerCanvasView {
    private TransformPanel transformPanel;

    public MyStickerCanvasView(Context context) {
        this(context, null);
    }

    public MyStickerCanvasView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public TransformPanel createTransformPanel() {
        // The panel is stored before it is returned, so getImageTransformPanel returns null until
        // this method has run.
        this.transformPanel = new TransformPanel(getContext());
        this.transformPanel.init(getContext());
        return this.transformPanel;
    }

    public TransformPanel getImageTransformPanel() {
        return this.transformPanel;
    }
}
