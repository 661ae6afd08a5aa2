package belvotia.ninecutforinstagram.instasquare.lib.sticker.core;

import belvotia.ninecutforinstagram.instasquare.lib.sticker.model.Sticker;

/**
 * An action listener told when a finger is lifted over a sticker.
 */
public interface StickerReleaseListener {
    void onStickerReleased(Sticker sticker);
}
