// Stand-in for the sticker view of an outside sticker-layer module (not served here). It draws the
// picture its ComponentInfo names, the info's bitmap or else the asset at its path, in the info's
// box, position and rotation. It shows or hides a border and can be dragged within the area
// setDragArea(width, height) gives.
package msl.stickermodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;

public class StickerView extends View {

    /** Told about touches on the sticker view. */
    public interface TouchListener {
        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);

        void b();
    }

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint();
    private final Rect destRect = new Rect();
    private ComponentInfo componentInfo;
    private Bitmap picture;
    private TouchListener listener;
    private boolean borderVisible;
    private int areaWidth;
    private int areaHeight;
    private float lastRawX;
    private float lastRawY;

    public StickerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** The area the sticker may be dragged in. */
    public void setDragArea(int width, int height) {
        areaWidth = width;
        areaHeight = height;
    }

    public void setComponentInfo(ComponentInfo info) {
        componentInfo = info;
        picture = info.bitmap;
        if (picture == null && info.assetPath != null) {
            try {
                InputStream in = getContext().getAssets().open(info.assetPath);
                picture = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                picture = null;
            }
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(info.width, info.height));
        } else {
            params.width = info.width;
            params.height = info.height;
            setLayoutParams(params);
        }
        setX(info.x);
        setY(info.y);
        setRotation(info.rotation);
        invalidate();
    }

    public void setTouchListener(TouchListener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture != null) {
            destRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(picture, null, destRect, bitmapPaint);
        }
        if (borderVisible) {
            float half = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                setBorderVisibility(true);
                if (listener != null) {
                    listener.onTouchDown(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float newX = getX() + event.getRawX() - lastRawX;
                float newY = getY() + event.getRawY() - lastRawY;
                // The sticker's centre stays inside the area.
                if (areaWidth > 0) {
                    newX = Math.max(-getWidth() / 2f, Math.min(newX, areaWidth - getWidth() / 2f));
                }
                if (areaHeight > 0) {
                    newY = Math.max(-getHeight() / 2f, Math.min(newY, areaHeight - getHeight() / 2f));
                }
                setX(newX);
                setY(newY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (componentInfo != null) {
                    componentInfo.x = newX;
                    componentInfo.y = newY;
                }
                if (listener != null) {
                    listener.onTouchMove(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp(this);
                }
                return true;
            default:
                return true;
        }
    }
}
