/*
 * Lists six frame layout choices, each a BackgroundConfig that pairs a key from "1" to "6" with a
 * selector drawable and a Layout value. Unlike the other lists here, it is not a singleton: each
 * construction builds a fresh list using the caller's context.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.source;

import android.content.Context;

import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.lib.resource.ImageRequest;
import belvotia.ninecutforinstagram.instasquare.lib.resource.manager.ItemProvider;
import belvotia.ninecutforinstagram.instasquare.squarequick.background.BackgroundConfig;

import java.util.ArrayList;
import java.util.List;

public class FrameSourceList implements ItemProvider {

    private List<BackgroundConfig> items = new ArrayList<>();

    public FrameSourceList(Context context) {
        this.items.add(this.createFrameItem(context, "1", R.drawable.btn_11_selector, BackgroundConfig.Layout.INS_11));
        this.items.add(this.createFrameItem(context, "2", R.drawable.btn_45_selector, BackgroundConfig.Layout.INS_45));
        this.items.add(this.createFrameItem(context, "3", R.drawable.btn_pinterest_selector, BackgroundConfig.Layout.PINTEREST));
        this.items.add(this.createFrameItem(context, "4", R.drawable.btn_cover_selector, BackgroundConfig.Layout.COVER));
        this.items.add(this.createFrameItem(context, "5", R.drawable.btn_twitter_selector, BackgroundConfig.Layout.TWITTER));
        this.items.add(this.createFrameItem(context, "6", R.drawable.btn_youtube_selector, BackgroundConfig.Layout.YOUTUBE));
    }

    /**
     * The int argument is a drawable resource id, stored with setResId; the Layout value goes to
     * setType.
     */
    private BackgroundConfig createFrameItem(Context context, String key, int type, BackgroundConfig.Layout selected) {
        BackgroundConfig item = new BackgroundConfig();
        // The context is passed straight to each item and is not stored by this class.
        item.setContext(context);
        item.setCachePath(key);
        item.setResId(type);
        item.setType(selected);

        return item;
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public ImageRequest get(int position) {
        // Delegates to getFrame, which returns the same entry typed as BackgroundConfig; valid
        // indexes run from 0 to 5.
        return this.getFrame(position);
    }

    public BackgroundConfig getFrame(int index) {
        return this.items.get(index);
    }
}
