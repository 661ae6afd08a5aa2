/*
 * Frame layout that holds a preview bitmap, a FilterAdapter, a PageView pager and a confirm
 * button, and forwards listener and selection calls to the adapter and button. release recycles
 * the bitmap, has the adapter recycle its thumbnails and releases the filter list. FilterView also
 * uses its OnFilterSelectedListener type.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.edit;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import belvotia.ninecutforinstagram.instasquare.lib.resource.ImageRequest;
import belvotia.ninecutforinstagram.instasquare.squarequick.source.FilterList;
import belvotia.ninecutforinstagram.instasquare.squarequick.view.PageView;

public class FilterPageView extends FrameLayout {

    /**
     * Static, so one value is shared by every instance.
     */
    public static int defaultPage;
    private Bitmap bitmap;
    private FilterAdapter adapter;
    private FilterList filterData;
    private FrameLayout confirmButton;
    private PageView pager;
    private OnFilterSelectedListener listener;

    public interface OnFilterSelectedListener {
        /**
         * Receives the filter, a name, the number of filters and the tapped position; FilterView
         * passes null for the name.
         */
        void onItemSelected(ImageRequest imageRequest, String name, int count, int position);
    }

    protected FilterPageView() {
        super(null);
    }

    public void release() {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = null;
        if (this.adapter != null) {
            this.adapter.releaseHolders();
        }
        this.filterData.release();
    }

    /**
     * Current page of the pager, not the selected filter position.
     */
    public int getPagenum() {
        return this.pager.getCurrentItem();
    }

    public OnFilterSelectedListener getmListener() {
        return this.listener;
    }

    public void setConfirmOnClickListener(View.OnClickListener listener) {
        this.confirmButton.setOnClickListener(listener);
    }

    public void setGetCurrentItemPositionListener(FilterAdapter.OnPositionChangedListener listener) {
        this.adapter.setPositionListener(listener);
    }

    public void setPosition(int position) {
        this.adapter.setSelectedPosition(position);
    }

    public void setmListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }
}
