// Stand-in for msl.a.b.a_2, the component info of one sticker in an outside sticker-layer module
// (obfuscated, not served here): position, size, rotation, the bitmap or the asset path of the
// picture, and the sticker's other settings as the after-edit screen sets them. The sticker view
// msl.a.b.b_2 draws from it.
package msl.a.b;

import android.graphics.Bitmap;

public class a_2 {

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

    public void a(float x) {
        this.x = x;
    }

    public void b(float y) {
        this.y = y;
    }

    public void a(int width) {
        this.width = width;
    }

    public void b(int height) {
        this.height = height;
    }

    public void c(float rotation) {
        this.rotation = rotation;
    }

    public void a(String resName) {
        this.resName = resName;
    }

    public void a(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void c(String colorName) {
        this.colorName = colorName;
    }

    public void b(String type) {
        this.type = type;
    }

    public void d(int opacity) {
        this.opacity = opacity;
    }

    public void c(int color) {
        this.color = color;
    }

    public void g(String assetPath) {
        this.assetPath = assetPath;
    }

    public void j(int order) {
        this.order = order;
    }

    public void d(String xyRotation) {
        this.xyRotation = xyRotation;
    }
}
