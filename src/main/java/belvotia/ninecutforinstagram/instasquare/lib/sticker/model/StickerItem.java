package belvotia.ninecutforinstagram.instasquare.lib.sticker.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A sticker placed on the layer. getMatrix() places it; the rotate and scale matrices then turn
 * and size it about its own centre, and the translate matrix moves it last (these three let a
 * sticker follow the picture under it).
 */
public class StickerItem {
    public boolean visible = true;
    public int width;
    public int height;
    private Sticker sticker;
    private Matrix matrix = new Matrix();
    private Matrix translateMatrix = new Matrix();
    private Matrix scaleMatrix = new Matrix();
    private Matrix rotateMatrix = new Matrix();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public StickerItem(Sticker sticker) {
        this.sticker = sticker;
        this.width = sticker.getWidth();
        this.height = sticker.getHeight();
    }

    public Sticker getSticker() {
        return sticker;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Matrix getTranslateMatrix() {
        return translateMatrix;
    }

    public Matrix getScaleMatrix() {
        return scaleMatrix;
    }

    public Matrix getRotateMatrix() {
        return rotateMatrix;
    }

    /**
     * The matrix the sticker is drawn with, from sticker pixels to layer pixels.
     */
    public Matrix getDrawMatrix() {
        float[] center = new float[]{width / 2f, height / 2f};
        matrix.mapPoints(center);
        Matrix drawMatrix = new Matrix(matrix);
        drawMatrix.postTranslate(-center[0], -center[1]);
        drawMatrix.postConcat(rotateMatrix);
        drawMatrix.postConcat(scaleMatrix);
        drawMatrix.postTranslate(center[0], center[1]);
        drawMatrix.postConcat(translateMatrix);
        return drawMatrix;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!getDrawMatrix().invert(inverse)) {
            return false;
        }
        float[] point = new float[]{x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= width && point[1] >= 0 && point[1] <= height;
    }

    public void draw(Canvas canvas) {
        Bitmap bitmap = sticker.getBitmap();
        if (visible && bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, getDrawMatrix(), paint);
        }
    }
}
