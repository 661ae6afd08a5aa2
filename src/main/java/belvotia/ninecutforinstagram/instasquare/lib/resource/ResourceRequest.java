/*
 * Extends ImageRequest with a second origin pair, sourceKind and assetPath, which
 * loadSourcedBitmap reads instead of source and assetName. Resource decoding still uses the
 * inherited resId and context. It returns null when sourceKind is unset or is neither RES nor
 * ASSERT, and unlike loadBitmap it does not check whether an id or path was set.
 */
package belvotia.ninecutforinstagram.instasquare.lib.resource;

import android.graphics.Bitmap;

import belvotia.ninecutforinstagram.instasquare.lib.bitmap.BitmapUtils;

public class ResourceRequest extends ImageRequest {

    protected String assetPath;
    protected ImageSource sourceKind;


    public void setSourceKind(ImageSource sourceKind) {
        this.sourceKind = sourceKind;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public Bitmap loadSourcedBitmap() {
        if(sourceKind == null)
            return null;

        if(sourceKind == ImageSource.RES) {
            return BitmapUtils.decodeRawResource(getResources(), resId);
        } else if(sourceKind == ImageSource.ASSERT) {
            return BitmapUtils.decodeAsset(getResources(), assetPath);
        }
         return null;
    }

}
