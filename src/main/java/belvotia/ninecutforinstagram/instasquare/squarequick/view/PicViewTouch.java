package belvotia.ninecutforinstagram.instasquare.squarequick.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import belvotia.ninecutforinstagram.instasquare.squarequick.zoom.ZoomImageBase;

/**
 * The picture of the square editor: pans and zooms like ImageViewTouch, turns under a two-finger
 * twist when rotation is enabled, and reports its gestures so that layers above it can follow.
 */
public class PicViewTouch extends ZoomImageBase {
    private boolean rotateEnabled;
    private boolean lockTouch;
    private TranslateListener translateListener;
    private CenterListener centerListener;
    /**
     * Angle of the line between the two fingers at the last event, in degrees.
     */
    private float lastAngle;
    /**
     * Whether the picture was centred at the last check, so onCenter fires once per centring.
     */
    private boolean centred;

    public interface TranslateListener {
        void onTouchStart();

        void onRotate(float degree);

        void onTouchEnd();

        void onScale(float scale);
    }

    public interface CenterListener {
        void onCenter();
    }

    public PicViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public void setTranslateSapceListener(TranslateListener listener) {
        this.translateListener = listener;
    }

    /**
     * A locked picture ignores every touch.
     */
    public void setLockTouch(boolean lockTouch) {
        this.lockTouch = lockTouch;
    }

    public void setOnCenterListener(CenterListener listener) {
        this.centerListener = listener;
    }

    /**
     * Drops the shown bitmap, whose owner recycles it.
     */
    public void release() {
        clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockTouch) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && translateListener != null) {
            translateListener.onTouchStart();
        }
        if (rotateEnabled && event.getPointerCount() == 2) {
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (action == MotionEvent.ACTION_MOVE) {
                float degree = angle - lastAngle;
                // Keeps the step between -180 and 180 when the angle wraps around.
                if (degree > 180) {
                    degree -= 360;
                } else if (degree < -180) {
                    degree += 360;
                }
                if (degree != 0) {
                    mSuppMatrix.postRotate(degree, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    setImageMatrix(getImageViewMatrix());
                    if (translateListener != null) {
                        translateListener.onRotate(degree);
                    }
                }
            }
            lastAngle = angle;
        }
        boolean handled = super.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && translateListener != null) {
            translateListener.onTouchEnd();
        }
        return handled;
    }

    /**
     * Reports each pinch step to the listener as the factor it applied.
     */
    @Override
    protected ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return new ScaleListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float before = getScale();
                boolean result = super.onScale(detector);
                float after = getScale();
                if (after != before && before != 0 && translateListener != null) {
                    translateListener.onScale(after / before);
                }
                return result;
            }
        };
    }

    @Override
    protected void center(boolean horizontal, boolean vertical) {
        super.center(horizontal, vertical);
        if (getDrawable() == null) {
            return;
        }
        RectF rect = getBitmapRect();
        boolean nowCentred = Math.abs(rect.centerX() - mViewPort.centerX()) < 1f
                && Math.abs(rect.centerY() - mViewPort.centerY()) < 1f;
        if (nowCentred && !centred && centerListener != null) {
            centerListener.onCenter();
        }
        centred = nowCentred;
    }
}
