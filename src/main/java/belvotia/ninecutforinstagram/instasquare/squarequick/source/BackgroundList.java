/*
 * Builds, once per process, a fixed list of seven background choices and serves them by index
 * through ItemProvider. The constructor creates each entry through one of two factory methods.
 * Each entry gets a display name, an icon asset, ASSERT source settings and a kind number. The
 * gradient entry is a GradientBackground running from blue to red. getInstance holds the shared
 * instance, and findByName finds an entry by the display name it was built with.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.source;

import android.content.Context;
import android.graphics.Color;

import belvotia.ninecutforinstagram.R;
import belvotia.ninecutforinstagram.instasquare.lib.resource.ImageRequest;
import belvotia.ninecutforinstagram.instasquare.lib.resource.ImageSource;
import belvotia.ninecutforinstagram.instasquare.lib.resource.manager.ItemProvider;
import belvotia.ninecutforinstagram.instasquare.squarequick.background.BaseBackground;
import belvotia.ninecutforinstagram.instasquare.squarequick.background.GradientBackground;

import java.util.ArrayList;
import java.util.List;

public class BackgroundList implements ItemProvider {
    private static BackgroundList instance;

    private List<ImageRequest> items = new ArrayList<ImageRequest>();

    private Context context;

    private BackgroundList(Context context) {
        // Must be assigned before any item is built, because both factory methods read
        // this.context rather than their context argument.
        this.context = context;
        BaseBackground item;
        item = this.createSourceItem(context, context.getResources().getString(R.string.white), "bg/icons/iconPattern01.png", "bg/icons/iconPattern01.png", 0);
        this.items.add(item);

        item = this.createSourceItem(context, context.getResources().getString(R.string.black), "bg/icons/iconPattern02.png", "bg/icons/iconPattern02.png", 0);
        this.items.add(item);

        // Blur and mosaic get kind 1 and an empty asset path, while the white and black patterns
        // reuse their icon asset as the path.
        item = this.createSourceItem(context, context.getResources().getString(R.string.blur), "bg/icons/background_blur.png", "", 1);
        this.items.add(item);

        item = this.createSourceItem(context, context.getResources().getString(R.string.mosaic), "bg/icons/mosaic_blur.png", "", 1);
        this.items.add(item);

        item = this.createSourceItem(context, context.getResources().getString(R.string.dblur), "bg/icons/double_blur.png", "", 0);
        this.items.add(item);

        item = this.createImageItem(context, context.getResources().getString(R.string.gradient), "bg/icons/gradient_blur.png", Color.BLUE, Color.RED, 0);
        this.items.add(item);

        // The photo entry has no asset at all: its asset name and asset path are both null, and
        // its kind is 2.
        item = this.createSourceItem(context, context.getResources().getString(R.string.photo), null, null, 2);
        this.items.add(item);
    }

    public static BackgroundList getInstance(Context context) {
        if (BackgroundList.instance == null) {
            // Only the first call builds the list, and later calls ignore their argument. The
            // application context is stored so the singleton keeps no reference to the caller's
            // activity.
            BackgroundList.instance = new BackgroundList(context.getApplicationContext());
        }

        return BackgroundList.instance;
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public ImageRequest get(int position) {
        return this.items.get(position);
    }

    /**
     * Scans in order and returns the first entry whose cache path equals key, or null if none
     * does. Cache paths are the resource strings read when the list was built, so key must match
     * that text. A null key makes compareTo throw NullPointerException.
     */
    public ImageRequest findByName(String key) {
        for(int i=0; i<this.items.size(); i++) {
            ImageRequest item = this.items.get(i);
            if(item.getCachePath().compareTo(key) == 0) {
                return item;
            }
        }

        return null;
    }

    // build items
    protected BaseBackground createImageItem(Context context, String name, String url, int from, int to, int kind) {
        // The last argument ends up in setKind. Source kind and source are both ASSERT.
        GradientBackground button = new GradientBackground();
        button.setContext(this.context);
        button.setCachePath(name);
        button.setStartColor(from);
        button.setEndColor(to);
        // Only the asset name is set here; unlike createSourceItem, no asset path is assigned.
        button.setAssetName(url);
        button.setSourceKind(ImageSource.ASSERT);
        button.setSource(ImageSource.ASSERT);
        button.setKind(kind);

        return button;
    }

    /**
     * The id argument becomes the asset path. Blur entries pass an empty path here.
     */
    protected BaseBackground createSourceItem(Context context, String name, String url, String id, int kind) {
        BaseBackground button = new BaseBackground();
        button.setContext(this.context);
        button.setCachePath(name);
        button.setAssetName(url);
        button.setSourceKind(ImageSource.ASSERT);
        button.setAssetPath(id);
        button.setSource(ImageSource.ASSERT);
        button.setKind(kind);

        return button;
    }
}
