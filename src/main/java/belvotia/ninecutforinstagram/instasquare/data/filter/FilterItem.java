package belvotia.ninecutforinstagram.instasquare.data.filter;

import android.graphics.Bitmap;

import belvotia.ninecutforinstagram.instasquare.effect.resource.EffectItem;
import belvotia.ninecutforinstagram.instasquare.lib.filter.gpu.FilterFactory;
import belvotia.ninecutforinstagram.instasquare.lib.resource.BitmapLoadListener;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * A filter strip entry. Its icon is the source bitmap run through the entry's filter, made on the
 * first loadIcon and kept until the source changes, the icon is recycled or release is called.
 */
public class FilterItem extends EffectItem {

    private Bitmap srcBitmap;
    private Bitmap icon;

    /**
     * A different source drops the icon made from the old one.
     */
    public void setSrcBitmap(Bitmap bitmap) {
        if (bitmap != this.srcBitmap) {
            this.icon = null;
        }
        this.srcBitmap = bitmap;
    }

    /**
     * Calls the listener at once, with the icon, or with null when there is no usable source.
     */
    public void loadIcon(BitmapLoadListener listener) {
        if ((icon == null || icon.isRecycled()) && srcBitmap != null && !srcBitmap.isRecycled()) {
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setImage(srcBitmap);
            gpuImage.setFilter(FilterFactory.create(context, getFilterType()));
            icon = gpuImage.getBitmapWithFilterApplied();
        }
        listener.onBitmapLoaded(icon != null && !icon.isRecycled() ? icon : null);
    }

    public String getName() {
        return getUrl();
    }

    /**
     * Recycles the icon and lets go of the source; the next loadIcon after setSrcBitmap makes a
     * new icon.
     */
    public void release() {
        if (icon != null && !icon.isRecycled()) {
            icon.recycle();
        }
        icon = null;
        srcBitmap = null;
    }
}
