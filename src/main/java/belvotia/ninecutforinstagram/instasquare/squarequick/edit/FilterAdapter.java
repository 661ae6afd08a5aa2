/*
 * Feeds a RecyclerView with one round thumbnail per filter, taken from the list returned by
 * FilterList.getInstance. It draws a selection border on the chosen item and a lock badge on
 * positions listed in AdsHandler.instance.indexList. A tap on an unlocked item reports the
 * position to OnPositionChangedListener and to the OnItemClickListener, then moves the highlight.
 * A tap on a locked item opens a dialog; if there is a network connection, it shows a blocking
 * progress dialog and loads an interstitial ad. When that ad is displayed, the tapped position,
 * carried in unlockPosition, is removed from the lock list and every item rebinds.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.edit;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import belvotia.ninecutforinstagram.AdsHandler;
import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.data.filter.FilterItem;
import belvotia.ninecutforinstagram.instasquare.lib.resource.BitmapLoadListener;
import belvotia.ninecutforinstagram.instasquare.lib.util.DensityUtil;
import belvotia.ninecutforinstagram.instasquare.squarequick.activity.ActivityHelper;
import belvotia.ninecutforinstagram.instasquare.squarequick.source.FilterList;
import belvotia.ninecutforinstagram.instasquare.squarequick.imageutil.ImageRecycler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter implements AbsListView.RecyclerListener {

    private Context context;
    private FilterList filterData;
    /**
     * Every holder ever created, kept so releaseHolders can recycle each holder's thumbnail;
     * entries are only added, never removed.
     */
    private List<FilterViewHolder> holders;
    private AdapterView.OnItemClickListener itemClickListener;
    private OnPositionChangedListener positionListener;
    /**
     * Position drawn with the selection border; it starts at 0, so the first item is the
     * highlighted one once selectable is true.
     */
    private int selectedPosition;
    /**
     * Created on each Watch Ad press with a connection, and dismissed by whichever ad callback
     * fires: displayed, error or dismissed.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced by createInterstitialAd each time a load starts; showOrLoadAd shows it only once
     * isAdLoaded reports true.
     */
    private InterstitialAd interstitialAd;
    /**
     * While false, bindHolder draws no selection border; the first tap on an unlocked item sets it
     * to true and nothing here sets it back.
     */
    private boolean selectable;
    /**
     * Position of the most recent tap, read by the ad listener to know which lock to lift.
     */
    private int unlockPosition;

    public FilterAdapter(Context context, boolean selectable) {
        this.holders = new ArrayList();
        this.unlockPosition = 0;
        this.context = context;
        this.filterData = FilterList.getInstance(context);
        this.selectable = selectable;
    }

    /**
     * Rebinds the new and the old position so the border moves; when both are the same, only one
     * change is posted, unlike setSelectedPosition, which always posts two.
     */
    private void updateSelection(int newSelect) {
        int preSelect = this.selectedPosition;
        this.selectedPosition = newSelect;
        notifyItemChanged(newSelect);
        if (preSelect != this.selectedPosition) {
            notifyItemChanged(preSelect);
        }
    }

    // Locked items are unlocked by watching an ad.
    private void showUnlockDialog() {
        final PrettyDialog dialog = new PrettyDialog(this.context);
        dialog.setCancelable(true);
        dialog.setTitle("Alert !");
        dialog.setMessage("Watch an ad to unlock this item...");
        dialog.setIcon(R.drawable.pdlg_icon_close);
        dialog.setIconCallback(new PrettyDialogCallback() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        // Without a connection the dialog stays open and only a toast appears; with one, the
        // dialog closes and a non-cancelable progress dialog covers the screen until an ad
        // callback dismisses it.
        dialog.addButton("Watch Ad", R.color.pdlg_color_white, R.color.pdlg_color_green, new PrettyDialogCallback() {
            @Override
            public void onClick() {
                if (AdsHandler.instance.isNetworkConnected()) {
                    dialog.dismiss();
                    FilterAdapter.this.progressDialog = new ProgressDialog(FilterAdapter.this.context);
                    FilterAdapter.this.progressDialog.setTitle("Please wait...");
                    FilterAdapter.this.progressDialog.setMessage("Loading ads...");
                    FilterAdapter.this.progressDialog.setCancelable(false);
                    FilterAdapter.this.progressDialog.show();
                    // createInterstitialAd also stores the new ad in the field itself;
                    // showInterstitialAd then only starts loading, and the ad is shown later from
                    // onAdLoaded.
                    FilterAdapter.this.interstitialAd = FilterAdapter.this.createInterstitialAd();
                    FilterAdapter.this.showInterstitialAd();
                    return;
                }
                Toast.makeText(FilterAdapter.this.context, "Please check your network connection...", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.addButton("No, Thanks", R.color.pdlg_color_white, R.color.pdlg_color_green, new PrettyDialogCallback() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds an interstitial with the placement ID from the full_screen string resource and
     * attaches the listener, but does not load it.
     */
    private InterstitialAd createInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this.context, this.context.getResources().getString(R.string.full_screen));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // The progress dialog is closed on display, on error and on dismissal, so a failed
                // load also frees the screen.
                if (FilterAdapter.this.progressDialog != null && FilterAdapter.this.progressDialog.isShowing()) {
                    FilterAdapter.this.progressDialog.dismiss();
                }
                // Integer.valueOf makes this remove the entry equal to the tapped position rather
                // than an element at that index; notifyDataSetChanged then rebinds every row so
                // the badge disappears. The unlock happens as soon as the ad is displayed, not
                // when it is closed.
                AdsHandler.instance.indexList.remove(Integer.valueOf(FilterAdapter.this.unlockPosition));
                FilterAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // On error the lock stays in place; only the progress dialog is closed.
                if (FilterAdapter.this.progressDialog != null && FilterAdapter.this.progressDialog.isShowing()) {
                    FilterAdapter.this.progressDialog.dismiss();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (FilterAdapter.this.progressDialog != null && FilterAdapter.this.progressDialog.isShowing()) {
                    FilterAdapter.this.progressDialog.dismiss();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Hands off to showOrLoadAd, which builds a fresh object when interstitialAd is
                // null or isAdLoaded() is false.
                FilterAdapter.this.showOrLoadAd();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        return this.interstitialAd;
    }

    /**
     * Only starts loading; the ad is shown afterwards from the listener's onAdLoaded through
     * showOrLoadAd.
     */
    private void showInterstitialAd() {
        this.interstitialAd.loadAd();
    }

    public FilterViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML layout params are dropped; the item is then fixed
        // at 80dp wide and match-parent high.
        View convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_filter_item, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(DensityUtil.dip2px(this.context, 80.0f), ViewGroup.LayoutParams.MATCH_PARENT);
        convertView.setLayoutParams(params);

        FilterViewHolder holder = new FilterViewHolder(convertView);
        // Recorded so releaseHolders can reach its image later.
        this.holders.add(holder);
        return holder;
    }

    /**
     * Shows the current ad if it has finished loading; otherwise it builds a new one and starts
     * loading it, which leads back here through onAdLoaded. Exceptions are logged and not
     * rethrown.
     */
    public void showOrLoadAd() {
        try {
            if (this.interstitialAd == null || !this.interstitialAd.isAdLoaded()) {
                this.interstitialAd = createInterstitialAd();
                showInterstitialAd();
            } else {
                this.interstitialAd.show();
            }
        } catch (Exception ex) {
            Log.e("adshandler", "showOrLoadAd", ex);
        }
    }

    /**
     * Notifies both old and new positions even when they are equal; it does not change selectable,
     * so no border appears until that flag is true.
     */
    public void setSelectedPosition(int position) {
        int previous = this.selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The icon loader's result is applied only if it is non-null and not recycled; otherwise the
     * holder keeps whatever image it showed before.
     */
    public void bindHolder(final FilterViewHolder holder, final int position) {
        final FilterItem item = (FilterItem) this.filterData.get(position);
        item.loadIcon(new BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    holder.image.setImageBitmap(bitmap);
                }
            }
        });
        holder.name.setText(item.getName());
        holder.name.setTypeface(AdsHandler.typeface);
        // Two-character names starting with "S" get border_drawable, as position 0 does; every
        // other selected item gets border_drawable2. Unselected items use INVISIBLE, so the mark
        // keeps its space, and grey text.
        if (position == this.selectedPosition && this.selectable) {
            if (position == 0 || (item.getName().length() == 2 && item.getName().startsWith("S"))) {
                holder.selectedMark.setImageResource(R.drawable.border_drawable);
            } else {
                holder.selectedMark.setImageResource(R.drawable.border_drawable2);
            }
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.name.setTextColor(Color.WHITE);
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
            holder.name.setTextColor(Color.parseColor("#8f8f8f"));
        }
        // The click handler below reads this badge's visibility rather than the list, so a tap
        // sees the lock state as of the last bind.
        if (AdsHandler.instance.indexList.contains(Integer.valueOf(position))) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded on every tap, locked or not, for the ad listener to use.
                FilterAdapter.this.unlockPosition = position;
                if (holder.lockIcon.getVisibility() == View.VISIBLE) {
                    FilterAdapter.this.showUnlockDialog();
                } else {
                    FilterAdapter.this.selectable = true;
                    if (FilterAdapter.this.positionListener != null) {
                        // Such items report position 0 to positionListener, while
                        // itemClickListener still gets the real position.
                        if (item.getName().length() == 2 && item.getName().startsWith("S")) {
                            FilterAdapter.this.positionListener.onPositionChanged(0);
                        } else {
                            FilterAdapter.this.positionListener.onPositionChanged(position);
                        }
                    }
                    // The highlight moves only when an item click listener is set.
                    if (FilterAdapter.this.itemClickListener != null) {
                        FilterAdapter.this.itemClickListener.onItemClick(null, null, position, 0);
                        FilterAdapter.this.updateSelection(position);
                    }
                }
            }
        });
        // Name visibility follows ActivityHelper.shouldHideNames at each bind, so a change shows
        // only as rows rebind.
        if (ActivityHelper.shouldHideNames()) {
            holder.name.setVisibility(View.GONE);
        } else {
            holder.name.setVisibility(View.VISIBLE);
        }
    }

    public void setPositionListener(OnPositionChangedListener listener) {
        this.positionListener = listener;
    }

    /**
     * Passes each created holder's image view to ImageRecycler.recycleImage; the holders stay in
     * the list.
     */
    public void releaseHolders() {
        for (FilterViewHolder holder : this.holders) {
            ImageRecycler.recycleImage(holder.image);
        }
    }

    public int getItemCount() {
        return this.filterData.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FilterViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Part of AbsListView.RecyclerListener; it expects the view itself to be an ImageView and
     * drops its bitmap.
     */
    public void onMovedToScrapHeap(View view) {
        ((ImageView) view).setImageBitmap(null);
    }

    /**
     * Looks up the four item views once per inflate; the lock icon's visibility also serves as the
     * locked flag that the click handler reads.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView image;
        private ImageView lockIcon;
        private TextView name;
        private ImageView selectedMark;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.list_item_image);
            this.name = itemView.findViewById(R.id.filter_item_name_text);
            this.selectedMark = itemView.findViewById(R.id.list_item_select_img);
            this.lockIcon = itemView.findViewById(R.id.iv_lock_filter_item);
        }
    }

    /**
     * Receives the tapped position, or 0 for two-character names starting with "S".
     */
    public interface OnPositionChangedListener {
        void onPositionChanged(int i);
    }
}
