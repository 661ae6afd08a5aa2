/*
 * Horizontal strip of background items built around a RecyclerView and a BackgroundAdapter.
 * setBgResourcesManager must be called before the list shows anything: it frees the previous
 * adapter's bitmaps, installs a new adapter and the horizontal layout manager, and clears the
 * selection. Clicks reach the OnBackgroundSelectedListener through ItemClickForwarder, which
 * recovers the item from the view's tag.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.edit;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.lib.resource.ImageRequest;
import belvotia.ninecutforinstagram.instasquare.lib.resource.manager.ItemProvider;
import belvotia.ninecutforinstagram.instasquare.squarequick.background.BaseBackground;

public class BackgroundListView extends FrameLayout {
    private BackgroundAdapter adapter;
    private OnBackgroundSelectedListener listener;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;


    /**
     * Forwards adapter clicks with the item and its position; the selection is set again here only
     * when a listener exists, since the adapter has already selected the position itself.
     */
    class ItemClickForwarder implements BackgroundAdapter.OnItemClickListener {
        @Override
        public void onItemClick(View view, int pos) {
            BaseBackground request = (BaseBackground) view.getTag();
            if (listener != null) {
                listener.onSelected(request,pos);
                adapter.setSelectedPosition(pos);
            }
        }
    }

    public interface OnBackgroundSelectedListener {
        void onSelected(ImageRequest request,int pos);
    }

    public BackgroundListView(Context context) {
        this(context, null);
    }

    public BackgroundListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    private void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_bg_list_view, this, true);
        // The manager is attached to the list, and made horizontal, only in setBgResourcesManager.
        this.layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView = findViewById(R.id.bg_list_view);
    }

    public void clearAdapter() {
        if (this.adapter != null) {
            this.adapter.releaseAll();
        }
    }

    /**
     * Scrolls to position index minus 2, so index 5 brings position 3 into view; indexes below 2,
     * including -1, leave the scroll unchanged.
     */
    public void scrollToIndex(int index) {
        // Keep a couple of items visible before the selected one
        int pos = index - 2;
        if (pos >= 0) {
            recyclerView.scrollToPosition(pos);
        }
    }

    /**
     * The old holders' bitmaps are recycled before the adapter is replaced.
     */
    public void setBgResourcesManager(ItemProvider resourceManager) {
        if (this.adapter != null) {
            this.adapter.releaseAll();
            this.adapter = null;
        }
        this.adapter = new BackgroundAdapter(getContext(), resourceManager);
        this.recyclerView.setAdapter(this.adapter);
        this.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter.setOnItemClickListener(new ItemClickForwarder());
        // -1 matches no position, so no item starts highlighted and the list does not scroll.
        setSelectpos(-1);
    }

    /**
     * Ignored until an adapter exists.
     */
    public void setImageUri(Uri uri) {
        if (this.adapter != null) {
            this.adapter.setImageUri(uri);
        }
    }

    public void setSelectedListener(OnBackgroundSelectedListener onBackgroundSelectedListener) {
        this.listener = onBackgroundSelectedListener;
    }

    /**
     * The selection is skipped when there is no adapter, but scrolling is still attempted.
     */
    public void setSelectpos(int pos) {
        if (this.adapter != null) {
            this.adapter.setSelectedPosition(pos);
        }
        scrollToIndex(pos);
    }
}
