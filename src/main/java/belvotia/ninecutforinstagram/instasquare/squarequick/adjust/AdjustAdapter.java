/*
 * Feeds a horizontal strip of adjustment tiles. setItems stores the list and triggers a redraw,
 * and onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder. Each bound
 * tile shows its item's icon, its title and a change marker. Clicks go to ItemClickListener with
 * the tile's position at click time and the AdjustItem it was bound to.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.adjust;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import belvotia.ninecutforinstagram.AdsHandler;
import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.lib.util.DensityUtil;

import java.util.List;

public class AdjustAdapter extends RecyclerView.Adapter {

  private Context context;
  private List<AdjustItem> items;
  private ItemClickListener itemClickListener;

  public AdjustAdapter( Context context) {
    this.context = context;
  }

  class AdjustViewHolder extends RecyclerView.ViewHolder {
    ImageView thumbnail;
    TextView label;
    View changeIndicator;

    public AdjustViewHolder(View itemView) {
      super(itemView);
      thumbnail = itemView.findViewById(R.id.adjustsrc);
      label = itemView.findViewById(R.id.adjusttv);
      // Every label gets the shared typeface held in AdsHandler.typeface.
      label.setTypeface(AdsHandler.typeface);
      changeIndicator = itemView.findViewById(R.id.haschange);
    }
  }

  /**
   * The view is inflated with no parent, so layout params are set here by hand: each tile is 80 dp
   * wide, converted to pixels by DensityUtil, and as tall as the list.
   */
  public AdjustViewHolder createHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_myadjust, null);
    view.setLayoutParams(
        new RecyclerView.LayoutParams(DensityUtil.dip2px(context, 80.0F), ViewGroup.LayoutParams.MATCH_PARENT));
    return new AdjustViewHolder(view);
  }

  public void bindHolder( final AdjustViewHolder holder,  final int position) {
    final AdjustItem item = items.get(position);
    // The marker is made INVISIBLE rather than GONE, so it keeps its space and the tile layout
    // does not shift between changed and unchanged items.
    if (item.isChanged())
      holder.changeIndicator.setVisibility(View.VISIBLE);
    else
      holder.changeIndicator.setVisibility(View.INVISIBLE);
    holder.thumbnail.setBackgroundResource(item.getBackgroundRes());
    holder.label.setText(item.getTitle());
    // The listener is read when a tile is bound, so a listener set later only applies to tiles
    // bound after that.
    if (itemClickListener != null) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // getAdapterPosition is read at click time, so the index follows later list changes,
          // while item stays the one captured when this tile was bound.
          itemClickListener.onItemClick(holder.getAdapterPosition(), item);
        }
      });
    }
  }

  public void setItemClickListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void setItems(List<AdjustItem> items) {
    this.items = items;
    notifyDataSetChanged();
  }


  @Override public int getItemCount() {
    // Reports three fewer than the list size, so the last three entries are never bound; a list of
    // 10 items shows only items 0 to 6.
    return items == null ? 0 : items.size()-3;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((AdjustViewHolder) holder, position);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  public interface ItemClickListener {
    void onItemClick( int position,  AdjustItem adjustItem);
  }
}
