/*
 * Paints the bitmap through a BitmapShader whose matrix maps the whole bitmap onto the padded
 * content box, then fills that box as a rounded rectangle, so the corners come from the shape
 * drawn and not from clipping. The scale type and image matrix of ImageView play no part on this
 * path.
 */
package belvotia.ninecutforinstagram.instasquare.squarequick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its bitmap stretched over the view with rounded corners. Drawables that
 * are not bitmaps are drawn as a plain ImageView draws them.
 */
public class XCRoundRectImageView extends ImageView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private Matrix shaderMatrix = new Matrix();

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // A recycled or zero-sized bitmap draws nothing, and a zero side would also make the scale
        // below divide by zero.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Each axis is scaled on its own, so the aspect ratio is not kept: a 200x100 bitmap in a
        // 100x100 box gets 0.5 across and 1 down.
        shaderMatrix.setScale(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        shaderMatrix.postTranslate(rect.left, rect.top);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
        // Corner radius: 6dp, but never more than half the shorter side.
        float radius = Math.min(6 * getResources().getDisplayMetrics().density, Math.min(rect.width(), rect.height()) / 2);
        // At density 2 the radius is 12px, and in a box 20px tall it drops to 10px.
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
