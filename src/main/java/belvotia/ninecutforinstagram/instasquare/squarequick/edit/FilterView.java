/*
 * Builds the horizontal filter strip. It inflates view_filter_only and passes the photo through
 * cropCenterSquare with size 200. That bitmap goes to every item of the list from
 * FilterList.getInstance, and then a FilterAdapter is attached with a horizontal
 * LinearLayoutManager. Taps reach FilterItemClickListener, which looks the item up and calls the
 * OnFilterSelectedListener with it, the list size and the position. The confirm action, position
 * listener and selection are set through this view after construction; release recycles the bitmap
 * and releases the list.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.data.filter.FilterItem;
import belvotia.ninecutforinstagram.instasquare.squarequick.activity.InstaSquareActivity;
import belvotia.ninecutforinstagram.instasquare.squarequick.source.FilterList;

public class FilterView extends FrameLayout {

    LinearLayoutManager layoutManager;
    private Context context;
    private Bitmap bitmap;
    private FilterAdapter adapter;
    private FilterList filterData;
    private FrameLayout confirmButton;
    private FilterItem filterItem;
    private RecyclerView recyclerView;
    private FilterPageView.OnFilterSelectedListener itemListener;
    /**
     * Passed to the adapter; while false, no selection border is drawn until the first tap on an
     * unlocked item.
     */
    private boolean selectable;

    public FilterView(InstaSquareActivity activity, Bitmap bitmap, boolean selectable) {
        super(activity);
        this.bitmap = bitmap;
        this.context = activity;
        this.selectable = selectable;
        initView();
    }

    // Scales the bitmap so that its shorter side equals size, then cuts out the centre square.
    private Bitmap cropCenterSquare(Bitmap src, int size) {
        Bitmap bitmap = null;
        // A null source or a size of zero or less gives null.
        if (!(src == null || size <= 0)) {
            int width = src.getWidth();
            int height = src.getHeight();
            // If either side is already at or below size, the source itself is returned uncropped, so
            // the result may not be square.
            if (width <= size || height <= size) {
                return src;
            }
            int min = Math.min(width, height);
            // Worked example, 800x600 with size=200: max=800*200/600=266, then min becomes the width
            // 266 and max the height 200; the crop starts at x=(266-200)/2=33, y=0.
            int max = Math.max(width, height) * size / min;
            min = width > height ? max : size;
            if (width > height) {
                max = size;
            }
            try {
                bitmap = Bitmap.createScaledBitmap(src, min, max, true);
                Bitmap output = Bitmap.createBitmap(bitmap, (min - size) / 2, (max - size) / 2, size, size);
                bitmap.recycle();
                return output;
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * The constructor runs it; a later call finds the view built and leaves it (and the adapter's
     * listeners) as it is.
     */
    public void initView() {
        if (this.recyclerView != null) {
            return;
        }
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_filter_only, this, true);
        this.recyclerView = findViewById(R.id.myrec);
        this.filterData = FilterList.getInstance(getContext());
        // The field now holds the cropped copy, the uncropped source or null, and release later
        // recycles whichever it holds.
        this.bitmap = cropCenterSquare(this.bitmap, 200);
        // Every filter item gets this same bitmap as its source.
        for (int i = 0; i < this.filterData.size(); i++) {
            this.filterItem = (FilterItem) this.filterData.get(i);
            this.filterItem.setSrcBitmap(this.bitmap);
        }
        this.confirmButton = findViewById(R.id.btn_bg_confirm);
        // Ripple drawables exist only from API 21, so older devices keep the layout's background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.confirmButton.setBackgroundResource(R.drawable.ripple_bg);
        }
        initAdapter();
    }

    private void initAdapter() {
        this.adapter = new FilterAdapter(getContext(), selectable);
        // Routes adapter taps to FilterItemClickListener, which forwards them to itemListener.
        this.adapter.setItemClickListener(new FilterItemClickListener());
        this.layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
    }

    public void release() {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = null;
        if (this.adapter != null) {
            this.adapter.releaseHolders();
        }
        // Cleared so that later taps are ignored by FilterItemClickListener.
        this.itemListener = null;
        this.filterData.release();
    }

    public void refresh() {
        this.adapter.notifyDataSetChanged();
    }

    public void setConfirmOnClickListener(OnClickListener listener) {
        this.confirmButton.setOnClickListener(listener);
    }

    public void setGetCurrentItemPositionListener(FilterAdapter.OnPositionChangedListener listener) {
        if (this.adapter != null) {
            this.adapter.setPositionListener(listener);
        }
    }

    public void setPosition(int position) {
        this.adapter.setSelectedPosition(position);
    }

    public void setmListener(FilterPageView.OnFilterSelectedListener listener) {
        this.itemListener = listener;
    }

    /**
     * The adapter calls this with a null adapter view, a null view and id 0, so only the position
     * is used; the item is fetched again through FilterList.getInstance, and the name is passed as
     * null.
     */
    class FilterItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (itemListener != null) {
                FilterList list = FilterList.getInstance(getContext());
                itemListener.onItemSelected(list.get(position), null, list.size(), position);
            }
        }
    }
}
