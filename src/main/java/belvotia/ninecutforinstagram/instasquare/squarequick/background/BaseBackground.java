/*
 * Background item that turns its source into a bitmap. Assets are decoded with a sample factor
 * chosen from the device memory flags, a color source is painted into a small solid bitmap, and
 * any other source goes to the inherited loader. loadBitmap is the path the list adapters call,
 * and loadSourcedBitmap is a separate path with its own sizes and factors. Both read the same
 * color and source fields, so setColor must be called before a color item is loaded. kind is only
 * stored here, for the list adapter to read.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import belvotia.ninecutforinstagram.AdsHandler;
import belvotia.ninecutforinstagram.instasquare.lib.bitmap.BitmapUtils;
import belvotia.ninecutforinstagram.instasquare.lib.resource.ImageSource;
import belvotia.ninecutforinstagram.instasquare.lib.resource.ResourceRequest;

public class BaseBackground extends ResourceRequest {

    private int color;
    private boolean fullSize = false;
    private int kind;

    /**
     * The item kind, which BackgroundAdapter reads: 1 and 2 change the border and thumbnail,
     * other values use the default.
     */
    public int getKind() {
        return this.kind;
    }

    @Override
    public Bitmap loadBitmap() {
        // Assets are detected through getSource(), while the color and inherited branches below
        // test the sourceKind field directly.
        if (getSource() == ImageSource.ASSERT) {
            // Sample the asset down further on devices with less memory
            if (AdsHandler.lowMemoryDevice) {
                return BitmapUtils.decodeAssetSampled(getResources(), getAssetName(), 4);
            } else if (AdsHandler.mediumMemoryDevice) {
                return BitmapUtils.decodeAssetSampled(getResources(), getAssetName(), 2);
            } else {
                // On devices with neither memory flag set, fullSize true decodes at sample factor
                // 4 and false decodes at factor 1, full resolution.
                return BitmapUtils.decodeAssetSampled(getResources(), getAssetName(), this.fullSize ? 4 : 1);
            }
        } else if (this.sourceKind != ImageSource.COLOR) {
            return super.loadBitmap();
        } else {
            // A color source gives a 100x100 ARGB bitmap filled with color; color is 0, fully
            // transparent, if setColor was never called.
            Bitmap createBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            new Canvas(createBitmap).drawColor(this.color);
            return createBitmap;
        }
    }

    public void setFullSize(boolean fullSize2) {
        this.fullSize = fullSize2;
    }

    @Override
    public Bitmap loadSourcedBitmap() {
        // With no source set, callers get null instead of a bitmap.
        if (this.sourceKind == null) {
            return null;
        }
        if (this.sourceKind == ImageSource.ASSERT) {
            // Only the low-memory flag matters here: factor 2 when it is set, otherwise 1;
            // fullSize and the medium flag are not read.
            return AdsHandler.lowMemoryDevice ? BitmapUtils.decodeAssetSampled(getResources(), this.assetPath, 2) : BitmapUtils.decodeAssetSampled(getResources(), this.assetPath, 1);
        } else if (this.sourceKind != ImageSource.COLOR) {
            return super.loadSourcedBitmap();
        } else {
            // The color branch here makes a 20x20 bitmap, smaller than the 100x100 one from
            // loadBitmap.
            Bitmap createBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
            new Canvas(createBitmap).drawColor(this.color);
            return createBitmap;
        }
    }

    public void setColor(int intValue) {
        this.color = intValue;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}
