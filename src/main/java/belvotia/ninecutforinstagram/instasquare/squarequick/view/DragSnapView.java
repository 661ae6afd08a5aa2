package belvotia.ninecutforinstagram.instasquare.squarequick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Text labels over the picture, each a full-width bar of white text on black whose alpha is kept
 * as the label's Integer tag. A label is dragged up and down with one finger; a double tap on a
 * label reports that label, and a double tap elsewhere reports null (a new label is wanted).
 */
public class DragSnapView extends FrameLayout {
    private static final int DEFAULT_ALPHA = 170;
    private TextView selectedView;
    private SnapListener snapListener;
    /**
     * Vertical centre for labels; -1 until setCenter is called, then the view's middle is used.
     */
    private int centerY = -1;
    private long lastDownTime;
    private float lastDownX;
    private float lastDownY;

    public interface SnapListener {
        void onViewRemoved();

        void onViewDoubleTapped(TextView textView);
    }

    public DragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a label with the text, centred vertically, and selects it.
     */
    public void addText(CharSequence text) {
        final TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        label.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        applyAlpha(label, DEFAULT_ALPHA);
        label.setOnTouchListener(new LabelTouchListener(label));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        selectedView = label;
        placeAtCenter(label);
    }

    /**
     * Sets the background alpha (0..255) of the selected label.
     */
    public void setSnapAlpha(int alpha) {
        if (selectedView != null) {
            applyAlpha(selectedView, alpha);
        }
    }

    /**
     * Moves the labels to the vertical middle of the given height (kept within this view once it
     * is laid out).
     */
    public void setCenter(int height) {
        if (getHeight() > 0 && height > getHeight()) {
            height = getHeight();
        }
        centerY = height / 2;
        for (int i = 0; i < getChildCount(); i++) {
            placeAtCenter(getChildAt(i));
        }
    }

    public void removeSelectedView() {
        if (selectedView != null) {
            removeView(selectedView);
            selectedView = null;
            if (snapListener != null) {
                snapListener.onViewRemoved();
            }
        }
    }

    public void setSnapListener(SnapListener listener) {
        this.snapListener = listener;
    }

    /**
     * Draws the visible labels onto a canvas covering the same area as this view, at the
     * canvas' scale (e.g. a 1080 px wide export of a 720 px wide view draws them 1.5 times
     * larger).
     */
    public void drawLabels(Canvas canvas) {
        if (getVisibility() != VISIBLE || getWidth() == 0) {
            return;
        }
        float scale = (float) canvas.getWidth() / getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View label = getChildAt(i);
            if (label.getVisibility() != VISIBLE) {
                continue;
            }
            canvas.save();
            canvas.scale(scale, scale);
            canvas.translate(label.getLeft() + label.getTranslationX(), label.getTop() + label.getTranslationY());
            label.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * A second down on empty space within the double-tap time asks for a new label; other downs
     * off the labels are left to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int slop = ViewConfiguration.get(getContext()).getScaledDoubleTapSlop();
            boolean doubleTap = lastDownTime > 0 && event.getEventTime() - lastDownTime <= ViewConfiguration.getDoubleTapTimeout()
                    && Math.abs(event.getX() - lastDownX) < slop && Math.abs(event.getY() - lastDownY) < slop;
            lastDownTime = event.getEventTime();
            lastDownX = event.getX();
            lastDownY = event.getY();
            if (doubleTap) {
                lastDownTime = 0;
                selectedView = null;
                if (snapListener != null) {
                    snapListener.onViewDoubleTapped(null);
                }
                return true;
            }
        }
        return false;
    }

    private void applyAlpha(TextView label, int alpha) {
        label.setTag(alpha);
        label.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }

    private void placeAtCenter(View label) {
        int center = centerY >= 0 ? centerY : getHeight() / 2;
        int labelHeight = label.getHeight();
        if (labelHeight == 0) {
            int widthSpec = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            label.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            labelHeight = label.getMeasuredHeight();
        }
        label.setTranslationY(center - labelHeight / 2f);
    }

    /**
     * Drags the label vertically within this view, selects it on touch, and reports a double tap.
     */
    class LabelTouchListener extends GestureDetector.SimpleOnGestureListener implements OnTouchListener {
        private final TextView label;
        private final GestureDetector detector;
        private float lastY;

        LabelTouchListener(TextView label) {
            this.label = label;
            this.detector = new GestureDetector(getContext(), this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            detector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    selectedView = label;
                    lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = label.getTranslationY() + event.getRawY() - lastY;
                    lastY = event.getRawY();
                    float maxY = DragSnapView.this.getHeight() - label.getHeight();
                    label.setTranslationY(Math.max(0, Math.min(y, maxY)));
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            selectedView = label;
            if (snapListener != null) {
                snapListener.onViewDoubleTapped(label);
            }
            return true;
        }
    }
}
