/*
 * Describes one image to load: its origin kind, a raw resource id or an asset name, and a Context
 * that supplies Resources. loadBitmap decodes anew on every call and picks the decoder from
 * source. setContext must be called before loading a RES or ASSERT source, because Resources come
 * only from the context.
 */
package belvotia.ninecutforinstagram.instasquare.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import belvotia.ninecutforinstagram.instasquare.lib.bitmap.BitmapUtils;

public class ImageRequest {

    private String url;
    protected ImageSource source;
    private String cachePath;
    protected String assetName;
    /**
     * -1 means no resource id is set; loadBitmap treats this together with a null assetName as
     * nothing to load.
     */
    protected int resId = -1;
    private Bitmap bitmap;
    protected Context context;
    protected Boolean loaded = false;

    private boolean cached = false;

    private boolean loading = false;

    private boolean visible = false;
    private int sampleSize = 0;


    public void setSampleSize(int size) {
        this.sampleSize = size;
    }
    public void setContext(Context context) {
        this.context = context;
    }

    public void setBitmapLoadListener(BitmapLoadListener listener) {

    }


    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    /**
     * Returns null when neither an asset name nor a resource id is set. Otherwise source alone
     * picks the decoder, and any source other than RES or ASSERT returns the bitmap field.
     */
    public Bitmap loadBitmap() {
        if(assetName == null && resId == -1)
            return null;

        if(source == ImageSource.RES) {
            return BitmapUtils.decodeRawResource(getResources(), resId);
        } else if(source == ImageSource.ASSERT) {
            return BitmapUtils.decodeAsset(getResources(), assetName);
        }
        return bitmap;
    }



    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setSource(ImageSource source) {
        this.source = source;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCachePath(String cache) {
        this.cachePath = cache;
    }

    public void setAssetName(String name) {
        this.assetName = name;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Null when no context has been set.
     */
    public Resources getResources() {
        if(context != null)
            return context.getResources();
        return null;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getAssetName() {
        return assetName;
    }

    public int getResId() {
        return resId;
    }

    public ImageSource getSource() {
        return source;
    }
}
