// Stand-in for the component info of one sticker in an outside sticker-layer module (not served
// here): position, size, rotation, the bitmap or the asset path of the picture, and the sticker's
// other settings as the after-edit screen sets them. The sticker view StickerView draws from it.
package msl.stickermodule;

import android.graphics.Bitmap;

public class ComponentInfo {

    float x;
    float y;
    int width;
    int height;
    float rotation;
    /** The picture itself; when null the view loads the asset at assetPath. */
    Bitmap bitmap;
    /** Asset path of the picture, relative to the assets root (e.g. "smiley/1.png"). */
    String assetPath;
    // Kept as set; the stand-in draws nothing from them.
    String resName;
    String type;
    String colorName;
    int color;
    int opacity;
    int order;
    String xyRotation;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setXyRotation(String xyRotation) {
        this.xyRotation = xyRotation;
    }
}
