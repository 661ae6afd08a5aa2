package belvotia.ninecutforinstagram.instasquare.lib.sticker.core;

import belvotia.ninecutforinstagram.instasquare.lib.sticker.model.Sticker;

/**
 * Told by StickerManager what the user does with the stickers.
 */
public interface StickerActionListener {
    void onStickerPressed(Sticker sticker);

    void onStickerTapped(Sticker sticker);

    void onStickerDoubleTap();

    void onRemoveClick();

    void onNothingSelected();
}
