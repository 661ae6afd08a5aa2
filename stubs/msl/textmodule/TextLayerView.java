// Stand-in for the text view of an outside text-layer module, msl.textmodule (not served here). It
// draws the text of its TextInfo in that info's style: font (an asset path), colour and opacity,
// shadow, background colour or drawable, box size, position and rotation. The text is centred and
// sized to fit its box. It shows or hides a border, comes to the front when touched, can be
// dragged, and a double tap calls its listener's onDoubleTap().
package msl.textmodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class TextLayerView extends View {

    /** Told about touches on the text view. */
    public interface TouchListener {
        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);

        /** A double tap on the text. */
        void onDoubleTap();
    }

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private TextInfo textInfo = new TextInfo();
    private TouchListener listener;
    private boolean borderVisible;
    private float lastRawX;
    private float lastRawY;
    private long lastUpTime = -1;
    private boolean doubleTapped;

    public TextLayerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setTextInfo(TextInfo info) {
        textInfo = info;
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
        Typeface typeface = Typeface.DEFAULT;
        if (info.fontName != null && !info.fontName.isEmpty()) {
            try {
                typeface = Typeface.createFromAsset(getContext().getAssets(), info.fontName);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
        }
        textPaint.setTypeface(typeface);
        invalidate();
    }

    public TextInfo getTextInfo() {
        return textInfo;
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
        int width = getWidth();
        int height = getHeight();
        Drawable background = null;
        if (textInfo.bgDrawable != null && !textInfo.bgDrawable.equals("0")) {
            int id = getResources().getIdentifier(textInfo.bgDrawable, "drawable", getContext().getPackageName());
            if (id != 0) {
                background = ContextCompat.getDrawable(getContext(), id);
            }
        }
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.setAlpha(textInfo.bgAlpha);
            background.draw(canvas);
        } else if (Color.alpha(textInfo.bgColor) != 0) {
            bgPaint.setColor(textInfo.bgColor);
            bgPaint.setAlpha(Color.alpha(textInfo.bgColor) * textInfo.bgAlpha / 255);
            canvas.drawRect(0, 0, width, height, bgPaint);
        }

        String text = textInfo.text == null ? "" : textInfo.text;
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        int textWidth = width - 2 * padding;
        if (!text.isEmpty() && textWidth > 0) {
            textPaint.setColor(textInfo.textColor);
            textPaint.setAlpha(Color.alpha(textInfo.textColor) * textInfo.textAlpha / 100);
            if (textInfo.shadowProgress > 0) {
                textPaint.setShadowLayer(textInfo.shadowProgress, 0, 0, textInfo.shadowColor);
            } else {
                textPaint.clearShadowLayer();
            }
            // The largest size, from half the box height down, at which the wrapped text fits and
            // its widest word fits on a line.
            float size = Math.max(height / 2f, 1f);
            StaticLayout layout;
            float widestWord;
            do {
                textPaint.setTextSize(size);
                layout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                widestWord = 0;
                for (String word : text.split("\\s+")) {
                    widestWord = Math.max(widestWord, textPaint.measureText(word));
                }
                size *= 0.9f;
            } while ((layout.getHeight() > height - 2 * padding || widestWord > textWidth) && size > 4f);
            canvas.save();
            canvas.translate(padding, (height - layout.getHeight()) / 2f);
            layout.draw(canvas);
            canvas.restore();
        }

        if (borderVisible) {
            float half = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, width - half, height - half, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touched text comes to the top: its layout's last child is the text edited.
                bringToFront();
                if (lastUpTime >= 0 && event.getEventTime() - lastUpTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    lastUpTime = -1;
                    doubleTapped = true;
                    if (listener != null) {
                        listener.onDoubleTap();
                    }
                    return true;
                }
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                setBorderVisibility(true);
                if (listener != null) {
                    listener.onTouchDown(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (doubleTapped) {
                    return true;
                }
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                textInfo.x = getX();
                textInfo.y = getY();
                if (listener != null) {
                    listener.onTouchMove(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (doubleTapped) {
                    doubleTapped = false;
                    return true;
                }
                lastUpTime = event.getEventTime();
                if (listener != null) {
                    listener.onTouchUp(this);
                }
                return true;
            default:
                return true;
        }
    }
}
