// Stands in for the GPUImage library (jp.co.cyberagent.android.gpuimage): the OpenGL renderer that
// runs a filter over an image. OpenGL cannot run here, so this stand-in keeps the image and the
// filter it is given and hands back the image unrendered, as a new bitmap of the same size.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private Bitmap image;
    private GPUImageFilter filter;

    /**
     * The context is what the real renderer needs for OpenGL; the stand-in does not use it.
     */
    public GPUImage(Context context) {
        this.filter = new GPUImageFilter();
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * A mutable copy of the image set with setImage, or null without one (or once it is recycled).
     */
    public Bitmap getBitmapWithFilterApplied() {
        if (image == null || image.isRecycled()) {
            return null;
        }
        Bitmap.Config config = image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888;
        return image.copy(config, true);
    }
}
