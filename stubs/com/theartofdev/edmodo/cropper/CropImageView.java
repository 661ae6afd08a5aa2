// Stand-in for the Android Image Cropper library's view (com.theartofdev.edmodo:android-image-cropper),
// which is not served here. It shows the bitmap and crops the largest centred window of the aspect
// ratio its layout gives (aspectRatioX:aspectRatioY, 1:1 when unset).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import belvotia.ninecutforinstagram.R;

public class CropImageView extends ImageView {
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private final Paint framePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CropImageView);
            aspectRatioX = Math.max(1, a.getInt(R.styleable.CropImageView_aspectRatioX, 1));
            aspectRatioY = Math.max(1, a.getInt(R.styleable.CropImageView_aspectRatioY, 1));
            a.recycle();
        }
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    private Bitmap getSourceBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    // The crop window in bitmap pixels: the largest whole multiple of the ratio that fits, centred.
    private int[] getCropWindow(Bitmap bitmap) {
        int k = Math.min(bitmap.getWidth() / aspectRatioX, bitmap.getHeight() / aspectRatioY);
        int w = k * aspectRatioX;
        int h = k * aspectRatioY;
        return new int[] {(bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h};
    }

    // Returns the crop window as a new bitmap, or null when there is nothing to crop.
    public Bitmap getCroppedImage() {
        Bitmap bitmap = getSourceBitmap();
        if (bitmap == null) {
            return null;
        }
        int[] window = getCropWindow(bitmap);
        if (window[2] == 0 || window[3] == 0) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, window[0], window[1], window[2], window[3]);
        if (cropped == bitmap) {
            cropped = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        return cropped;
    }

    // Outlines the crop window over the shown bitmap.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = getSourceBitmap();
        if (bitmap == null) {
            return;
        }
        int[] window = getCropWindow(bitmap);
        RectF frame = new RectF(window[0], window[1], window[0] + window[2], window[1] + window[3]);
        // The drawable may be scaled for density; the image matrix works in its units.
        float scale = (float) getDrawable().getIntrinsicWidth() / bitmap.getWidth();
        frame.set(frame.left * scale, frame.top * scale, frame.right * scale, frame.bottom * scale);
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(frame, framePaint);
    }
}
