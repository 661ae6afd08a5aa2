package belvotia.ninecutforinstagram.instasquare.lib.sticker.core;

/**
 * An action listener told when a press selects a sticker.
 */
public interface StickerSelectListener {
    void onStickerSelected();
}
