package belvotia.ninecutforinstagram.instasquare.lib.sticker.core;

/**
 * An action listener told when the edit handle of the selected sticker is pressed.
 */
public interface EditClickListener {
    void onEditClick();
}
