/*
 * Horizontal list adapter that shows background items from an ItemProvider as round thumbnails
 * with a name and a selection border. Binding branches on the provider's concrete class, which
 * decides the border drawable, and loads each item's bitmap into its holder. The holder owns that
 * bitmap and recycles it when it is replaced, and releaseAll recycles the bitmaps of all tracked
 * holders. A click updates selectedPosition, rebinding the old and new items so only the selected
 * one shows its border and white name, then notifies the click listener. setImageUri stores a
 * picked image, which kind-2 items of a BackgroundList show.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvotia.ninecutforinstagram.AdsHandler;
import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.lib.bitmap.UriBitmapLoader;
import belvotia.ninecutforinstagram.instasquare.lib.resource.manager.ItemProvider;
import belvotia.ninecutforinstagram.instasquare.lib.util.DensityUtil;
import belvotia.ninecutforinstagram.instasquare.squarequick.background.BaseBackground;
import belvotia.ninecutforinstagram.instasquare.squarequick.source.BackgroundList;
import belvotia.ninecutforinstagram.instasquare.squarequick.source.GradientBackgroundList;
import belvotia.ninecutforinstagram.instasquare.squarequick.source.PlainItemList;
import belvotia.ninecutforinstagram.instasquare.squarequick.source.WrappedItemList;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter {
    private Context context;
    private Uri imageUri;
    /**
     * Every holder this adapter has created, in creation order; releaseAll uses it to recycle
     * their bitmaps and then empties it.
     */
    private List<BackgroundViewHolder> items;
    private OnItemClickListener listener;
    /**
     * Starts at 2, so the third item is highlighted until a selection is made; BackgroundListView
     * sets it to -1 right after creating the adapter.
     */
    private int selectedPosition = 2;
    private ItemProvider source;


    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        /**
         * The bitmap this holder currently shows and is responsible for recycling.
         */
        private Bitmap bitmap;
        public CircleImageView image;
        private LinearLayout rootLayout;
        public ImageView selectedBorder;
        public TextView nameText;

        public BackgroundViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.list_item_image);
            this.selectedBorder = view.findViewById(R.id.img_bg_selected);
            this.nameText = view.findViewById(R.id.txt_bg_name);
            this.rootLayout = view.findViewById(R.id.root_layout);
        }

        public void clearBitmap() {
            setBitmap(null);
        }

        /**
         * Recycles the previous bitmap only when a different one replaces it, so passing the same
         * bitmap again keeps it alive. The view is cleared first so it never draws a recycled
         * bitmap, and null simply clears the image.
         */
        public void setBitmap(Bitmap bitmap) {
            if (this.bitmap != bitmap && this.bitmap != null && !this.bitmap.isRecycled()) {
                this.image.setImageBitmap(null);
                this.bitmap.recycle();
                this.bitmap = null;
            }
            this.image.setImageBitmap(bitmap);
            this.bitmap = bitmap;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    public BackgroundAdapter(Context context, ItemProvider resourceManager) {
        this.context = context;
        this.source = resourceManager;
        this.items = new ArrayList();
    }

    public BackgroundViewHolder createHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the item's layout params are set by hand: 80 dp wide and
        // as tall as the list.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.view_list_item, null);
        inflate.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dip2px(this.context, 80.0f), ViewGroup.LayoutParams.MATCH_PARENT));
        BackgroundViewHolder backgroundViewHolder = new BackgroundViewHolder(inflate);
        // Tracked so releaseAll can later free this holder's bitmap.
        this.items.add(backgroundViewHolder);
        return backgroundViewHolder;
    }

    /**
     * Recycles every tracked bitmap and forgets the holders; holders still on screen show no image
     * until rebound, and any holder created later is tracked again.
     */
    public void releaseAll() {
        for (BackgroundViewHolder clearBitmap : this.items) {
            clearBitmap.clearBitmap();
        }
        this.items.clear();
    }

    /**
     * Both the new and the old position are rebound so the old item loses its border; selecting
     * the current position just rebinds it twice.
     */
    public void setSelectedPosition(int position) {
        int previous = this.selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(previous);
    }

    /**
     * Only position 6, BackgroundList's photo entry, is rebound. A kind-2 item at any other
     * position shows the new image only when it is next bound for another reason.
     */
    public void setImageUri(Uri uri) {
        this.imageUri = uri;
        // Refresh the item that previews the picked image
        notifyItemChanged(6);
    }

    /**
     * Only BackgroundList, PlainItemList, WrappedItemList and GradientBackgroundList providers
     * fill the item; with any other provider the holder gets only the selection styling at the
     * end. Each branch sets the name, tag and click handling the same way and differs only in
     * border drawables and kind-2 handling.
     */
    public void bindViewHolder(final BackgroundViewHolder backgroundViewHolder, final int i) {
        backgroundViewHolder.nameText.setTypeface(AdsHandler.typeface);
        BaseBackground baseBackground;
        // In this list every kind other than 1 gets border_drawable, and kind 1 gets
        // border_drawable2.
        if (this.source instanceof  BackgroundList) {
            baseBackground = (BaseBackground) this.source.get(i);
            if (baseBackground.getKind() == 1) {
                backgroundViewHolder.selectedBorder.setImageResource(R.drawable.border_drawable2);
            } else if (baseBackground.getKind() != 0) {
                backgroundViewHolder.selectedBorder.setImageResource(R.drawable.border_drawable);
            } else {
                backgroundViewHolder.selectedBorder.setImageResource(R.drawable.border_drawable);
            }
            // Type 2 shows the image picked by the user instead of a bundled bitmap
            if (baseBackground.getKind() != 2) {
                backgroundViewHolder.setBitmap(baseBackground.loadBitmap());
            } else if (this.imageUri != null) {
                // The picked image is decoded from the Uri on every bind, with 300 as the size
                // argument.
                backgroundViewHolder.setBitmap(UriBitmapLoader.loadScaled(this.context, this.imageUri, 300));
            }
            // The label shows getCachePath(), and the tag lets BackgroundListView recover the item
            // from the clicked view.
            backgroundViewHolder.nameText.setText(baseBackground.getCachePath());
            backgroundViewHolder.itemView.setTag(baseBackground);
            // The click handler captures the bound position i; it selects that position first,
            // then passes the item view, whose tag carries the item, to the listener.
            backgroundViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BackgroundAdapter.this.setSelectedPosition(i);
                    if (BackgroundAdapter.this.listener != null) {
                        BackgroundAdapter.this.listener.onItemClick(backgroundViewHolder.itemView, i);
                    }
                }
            });
        } else if (this.source instanceof  PlainItemList) {
            baseBackground = (BaseBackground) this.source.get(i);
            if (baseBackground.getKind() == 1) {
                backgroundViewHolder.selectedBorder.setImageResource(R.drawable.border_drawable2);
            } else if (baseBackground.getKind() != 0) {
                backgroundViewHolder.selectedBorder.setImageResource(R.drawable.img_slected_blue);
            } else {
                backgroundViewHolder.selectedBorder.setImageResource(R.drawable.border_drawable);
            }
            backgroundViewHolder.setBitmap(baseBackground.loadBitmap());
            backgroundViewHolder.nameText.setText(baseBackground.getCachePath());
            backgroundViewHolder.itemView.setTag(baseBackground);
            backgroundViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BackgroundAdapter.this.setSelectedPosition(i);
                    if (BackgroundAdapter.this.listener != null) {
                        BackgroundAdapter.this.listener.onItemClick(backgroundViewHolder.itemView, i);
                    }
                }
            });
        } else if (this.source instanceof  WrappedItemList) {
            baseBackground = (BaseBackground) this.source.get(i);
            if (baseBackground.getKind() == 1) {
                backgroundViewHolder.selectedBorder.setImageResource(R.drawable.border_drawable2);
            } else if (baseBackground.getKind() != 0) {
                backgroundViewHolder.selectedBorder.setImageResource(R.drawable.img_slected_blue);
            } else {
                backgroundViewHolder.selectedBorder.setImageResource(R.drawable.border_drawable);
            }
            backgroundViewHolder.setBitmap(baseBackground.loadBitmap());
            backgroundViewHolder.nameText.setText(baseBackground.getCachePath());
            backgroundViewHolder.itemView.setTag(baseBackground);
            backgroundViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BackgroundAdapter.this.setSelectedPosition(i);
                    if (BackgroundAdapter.this.listener != null) {
                        BackgroundAdapter.this.listener.onItemClick(backgroundViewHolder.itemView, i);
                    }
                }
            });
        } else if (this.source instanceof  GradientBackgroundList) {
            baseBackground = (BaseBackground) this.source.get(i);
            if (baseBackground.getKind() == 1) {
                backgroundViewHolder.selectedBorder.setImageResource(R.drawable.border_drawable2);
            } else if (baseBackground.getKind() != 0) {
                backgroundViewHolder.selectedBorder.setImageResource(R.drawable.img_slected_blue);
            } else {
                backgroundViewHolder.selectedBorder.setImageResource(R.drawable.border_drawable);
            }
            backgroundViewHolder.setBitmap(baseBackground.loadBitmap());

            backgroundViewHolder.nameText.setText(baseBackground.getCachePath());
            backgroundViewHolder.itemView.setTag(baseBackground);
            backgroundViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BackgroundAdapter.this.setSelectedPosition(i);
                    if (BackgroundAdapter.this.listener != null) {
                        BackgroundAdapter.this.listener.onItemClick(backgroundViewHolder.itemView, i);
                    }
                }
            });
        }


        // Selection styling is applied on every bind because a reused holder may carry another
        // item's state: a white name and visible border when selected, otherwise a gray (#8f8f8f)
        // name and an INVISIBLE border that still keeps its space, so the item size does not
        // change.
        if (i == this.selectedPosition) {
            backgroundViewHolder.selectedBorder.setVisibility(View.VISIBLE);
            backgroundViewHolder.nameText.setTextColor(Color.WHITE);
            return;
        }
        backgroundViewHolder.selectedBorder.setVisibility(View.INVISIBLE);
        backgroundViewHolder.nameText.setTextColor(Color.parseColor("#8f8f8f"));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null provider yields an empty list rather than an exception.
        return this.source != null ? this.source.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only creates BackgroundViewHolder instances.
        bindViewHolder((BackgroundViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored; every item uses the same layout.
        return createHolder(viewGroup, i);
    }
}
