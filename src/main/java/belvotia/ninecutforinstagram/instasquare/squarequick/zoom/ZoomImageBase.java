package belvotia.ninecutforinstagram.instasquare.squarequick.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * A zoomable image view whose display matrix may also be rotated. Its DisplayType is the one
 * inherited from ImageViewTouchBase.
 */
public class ZoomImageBase extends ImageViewTouch {

    public ZoomImageBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The zoom of a matrix that may hold a rotation: the length of its mapped x unit vector, so a
     * turn of the picture does not read as a change of zoom.
     */
    @Override
    protected float getScale(Matrix matrix) {
        float scaleX = getValue(matrix, Matrix.MSCALE_X);
        float skewY = getValue(matrix, Matrix.MSKEW_Y);
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    /**
     * Replaces the bitmap but keeps the current zoom, pan and rotation, and the zoom limits.
     */
    public void setImageBitmapWithStatKeep(Bitmap bitmap) {
        float minZoom = mMinZoomDefined ? mMinZoom : ZOOM_INVALID;
        float maxZoom = mMaxZoomDefined ? mMaxZoom : ZOOM_INVALID;
        setImageBitmap(bitmap, new Matrix(mSuppMatrix), minZoom, maxZoom);
    }

    /**
     * Multiplies the current zoom by factor about the view centre, within the zoom limits.
     */
    public void zoomBy(float factor) {
        zoomTo(getScale() * factor);
    }
}
