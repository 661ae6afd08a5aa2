/*
 * Supplies list items for the entries of a FrameSourceList; each item shows the entry's drawable,
 * with the text from getCachePath as its label. A tap passes the entry and its position to
 * OnBackgroundSelectedListener and then moves the highlight. The highlight is shown by the icon's
 * selected state and white label text. selectedIndex starts at 0, so the first entry is
 * highlighted before any tap.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.edit;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import belvotia.ninecutforinstagram.AdsHandler;
import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.lib.util.DensityUtil;
import belvotia.ninecutforinstagram.instasquare.squarequick.background.BackgroundConfig;
import belvotia.ninecutforinstagram.instasquare.squarequick.source.FrameSourceList;

public class ScaleAdapter extends RecyclerView.Adapter {

    private OnBackgroundSelectedListener listener;
    private int selectedIndex = 0;
    /**
     * Built per adapter from the context; positions index into it through getFrame.
     */
    private FrameSourceList backgroundData;
    private Context context;

    public ScaleAdapter(Context context) {
        this.context = context;
        this.backgroundData = new FrameSourceList(context);
    }

    public BackgroundViewHolder createHolder(ViewGroup parent, int viewType) {
        // With a null root the attach flag has no effect and XML layout params are dropped, so
        // width 80dp and height match-parent are set below.
        View convertView = LayoutInflater.from(this.context).inflate(R.layout.view_list_item, null, true);
        RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(DensityUtil.dip2px(this.context, 80.0f), ViewGroup.LayoutParams.MATCH_PARENT);
        convertView.setLayoutParams(param);
        return new BackgroundViewHolder(convertView);
    }

    /**
     * Rebinds the old and the new position; both notifications are posted even when the index is
     * unchanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        int preSelect = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        notifyItemChanged(preSelect);
        notifyItemChanged(selectedIndex);
    }

    public void bindHolder(BackgroundViewHolder holder, final int position) {
        // Every bind attaches a new click listener that captures this position and config, so a
        // recycled view reports the entry it currently shows.
        final BackgroundConfig config = this.backgroundData.getFrame(position);
        holder.icon.setImageResource(config.getResId());
        holder.label.setText(config.getCachePath());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing, not even moving the highlight.
                if (ScaleAdapter.this.listener != null) {
                    ScaleAdapter.this.listener.onBackgroundSelected(config, position);
                    ScaleAdapter.this.setSelectedIndex(position);
                }
            }
        });
        if (position == this.selectedIndex) {
            // setSelected switches the icon's drawable to its selected state if the drawable
            // defines one; the early return skips the unselected styling.
            holder.icon.setSelected(true);
            holder.label.setTextColor(Color.WHITE);
            return;
        }
        holder.icon.setSelected(false);
        holder.label.setTextColor(Color.parseColor("#8f8f8f"));
    }

    public void setListener(OnBackgroundSelectedListener listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        return this.backgroundData.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BackgroundViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface OnBackgroundSelectedListener {
        void onBackgroundSelected(BackgroundConfig backgroundConfig, int position);
    }

    /**
     * Looks up the icon and label once per inflated view and applies the typeface from AdsHandler
     * here rather than on every bind.
     */
    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView label;

        public BackgroundViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.list_item_icon);
            this.label = itemView.findViewById(R.id.txt_bg_name);
            this.label.setTypeface(AdsHandler.typeface);
        }
    }
}
