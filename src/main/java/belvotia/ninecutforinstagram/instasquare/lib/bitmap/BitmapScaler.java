package belvotia.ninecutforinstagram.instasquare.lib.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapScaler {

    /**
     * Returns a new width x height bitmap that the source covers: it is scaled by the larger
     * factor, so the aspect ratio is kept, and centred, so the overflow is cropped evenly from both
     * sides. Example: 400x200 to 100x100 scales by 0.5 to 200x100 and keeps the middle 100 columns.
     * The source is left as it is. Gives null for a null or recycled source.
     */
    public static Bitmap scaleTo(Bitmap bmp, int width, int height) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        float scale = Math.max((float) width / bmp.getWidth(), (float) height / bmp.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bmp.getWidth() * scale) / 2f, (height - bmp.getHeight() * scale) / 2f);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bmp, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return result;
    }
}
