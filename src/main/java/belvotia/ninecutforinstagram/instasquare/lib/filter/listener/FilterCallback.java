package belvotia.ninecutforinstagram.instasquare.lib.filter.listener;

import android.graphics.Bitmap;

/**
 * Receives the results of a filter run, on the main thread.
 */
public interface FilterCallback {

    /**
     * A quick look at the result before the filtered picture is ready. AsyncFilterRunner renders
     * in one pass and does not call it.
     */
    void onPreview(Bitmap result);

    /**
     * The filtered picture, a new bitmap of the source's size (null when there was no source).
     */
    void onFiltered(Bitmap result);
}
