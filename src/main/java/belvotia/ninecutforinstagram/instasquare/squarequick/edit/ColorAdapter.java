/*
 * Adapter for a horizontal list of color swatches taken from a SimpleItemList, each drawn from its
 * item's bitmap with a selection overlay. The item at selectedPosition, 0 at first, shows the
 * overlay. Clicking an item notifies the listener and then moves the selection, rebinding the old
 * and new items. Every created holder is kept so releaseAll can recycle the swatch bitmaps, and
 * item sizes shrink when ActivityHelper reports a small screen.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.edit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.lib.util.DensityUtil;
import belvotia.ninecutforinstagram.instasquare.squarequick.activity.ActivityHelper;
import belvotia.ninecutforinstagram.instasquare.squarequick.imageutil.ImageRecycler;
import belvotia.ninecutforinstagram.instasquare.squarequick.background.BaseBackground;
import belvotia.ninecutforinstagram.instasquare.squarequick.source.SimpleItemList;
import belvotia.ninecutforinstagram.instasquare.squarequick.view.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter {
    private Context context;

    private OnColorClickListener listener;
    /**
     * Starts at 0, so the first swatch is marked until another is chosen.
     */
    private int selectedPosition;
    private SimpleItemList source;
    /**
     * All holders created so far; releaseAll walks this list but does not empty it.
     */
    private List<ColorViewHolder> viewHolders;


    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private XCRoundRectImageView colorView;
        private XCRoundRectImageView selectedView;

        public ColorViewHolder(View view) {
            super(view);
            this.colorView = view.findViewById(R.id.color_item);
            this.selectedView = view.findViewById(R.id.color_item_selected);
        }

        /**
         * Recycles the bitmap behind the swatch when it is a BitmapDrawable; the selection view is
         * left alone.
         */
        public void recycleDrawable() {
            ImageRecycler.recycleImage(this.colorView);
        }
    }

    public interface OnColorClickListener {
        void onItemClick(View view, int i);
    }

    public ColorAdapter(Context context, SimpleItemList colorResourcesManager) {
        this.selectedPosition = 0;
        this.context = context;
        this.source = colorResourcesManager;
        this.viewHolders = new ArrayList();
    }

    public ColorViewHolder createHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the width is set here: 40 dp on small screens, with a
        // matching minimum width, and 60 dp otherwise.
        View inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.color_list_item, null);
        if (ActivityHelper.isSmallScreen()) {
            inflate.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dip2px(this.context, 40.0f), ViewGroup.LayoutParams.MATCH_PARENT));
            inflate.setMinimumWidth(DensityUtil.dip2px(this.context, 40.0f));
        } else {
            inflate.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dip2px(this.context, 60.0f), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ColorViewHolder colorViewHolder = new ColorViewHolder(inflate);
        this.viewHolders.add(colorViewHolder);
        return colorViewHolder;
    }

    /**
     * Recycles each swatch bitmap while the holders stay listed; a later bind loads a fresh bitmap
     * for the swatch.
     */
    public void releaseAll() {
        for (ColorViewHolder recycleDrawable : this.viewHolders) {
            recycleDrawable.recycleDrawable();
        }
    }

    /**
     * Rebinds both positions so only the new one shows the overlay.
     */
    public void setSelectedPosition(int position) {
        int previous = this.selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(previous);
    }

    public void setOnColorClickListener(OnColorClickListener onClickListener) {
        this.listener = onClickListener;
    }

    public void bindViewHolder(final ColorViewHolder colorViewHolder, final int i) {
        BaseBackground baseBackground = (BaseBackground) this.source.get(i);
        // A new bitmap is loaded on every bind and set directly on the view.
        colorViewHolder.colorView.setImageBitmap(baseBackground.loadBitmap());
        colorViewHolder.itemView.setTag(baseBackground);
        colorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener a click does nothing, not even a selection change; with one,
                // the listener runs before the selection moves.
                if (ColorAdapter.this.listener != null) {
                    ColorAdapter.this.listener.onItemClick(colorViewHolder.itemView, i);
                    ColorAdapter.this.setSelectedPosition(i);
                }
            }
        });
        // On small screens the swatch and its overlay share one 25x35 dp LayoutParams object, so
        // both get the same size.
        if (ActivityHelper.isSmallScreen()) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(this.context, 25.0f), DensityUtil.dip2px(this.context, 35.0f));
            colorViewHolder.colorView.setLayoutParams(layoutParams);
            colorViewHolder.selectedView.setLayoutParams(layoutParams);
        }
        // Set on every bind because holders are reused for other positions.
        colorViewHolder.selectedView.setVisibility(this.selectedPosition == i ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // source must be non-null, since it is used here without a check.
        return this.source.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((ColorViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
