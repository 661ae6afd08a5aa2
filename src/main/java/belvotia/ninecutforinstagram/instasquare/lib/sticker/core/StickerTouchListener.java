package belvotia.ninecutforinstagram.instasquare.lib.sticker.core;

import belvotia.ninecutforinstagram.instasquare.lib.sticker.model.StickerItem;

/**
 * An action listener that also wants the raw presses: StickerManager tests for it.
 */
public interface StickerTouchListener {
    void onItemPressed(StickerItem item);

    void onTouchDown();

    void onTouchUp();
}
