/*
 * Background that paints a two-color linear gradient into a 512x512 bitmap instead of loading a
 * source; setStartColor and setEndColor must run before loadSourcedBitmap, since both colors
 * default to 0.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public class GradientBackground extends BaseBackground {

    protected int startColor;
    protected int endColor;

    public void setStartColor(int intValue) {
        this.startColor = intValue;
    }

    @Override
    public Bitmap loadSourcedBitmap() {
        Bitmap createBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        // The gradient runs along the diagonal from the top-left to the bottom-right corner; with
        // stops at 0.1 and 0.9, the first and last tenth of that diagonal are solid startColor and
        // endColor.
        paint.setShader(new LinearGradient(0.0f, 0.0f, 512.0f, 512.0f, new int[]{this.startColor, this.endColor}, new float[]{0.1f, 0.9f}, Shader.TileMode.MIRROR));
        canvas.drawPaint(paint);
        return createBitmap;
    }

    public void setEndColor(int intValue) {
        this.endColor = intValue;
    }
}
