/*
 * Draws a frame around the selected sticker with handles at three of its corners, and turns touch
 * gestures into changes of the sticker's base matrix. draw and the handle tests share getCorners,
 * which maps the sticker's bounds through its draw matrix, so the frame and hit areas follow the
 * sticker as drawn. onTouchEvent picks a mode on ACTION_DOWN, applies a move or a turn-and-scale
 * step to getMatrix() on each ACTION_MOVE, and clears the mode on ACTION_UP or ACTION_CANCEL. init
 * must run first to size the handles and paints.
 */
package belvotia.ninecutforinstagram.instasquare.lib.sticker.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import belvotia.ninecutforinstagram.instasquare.lib.sticker.model.StickerItem;

/**
 * The frame around the selected sticker, with a remove handle at its top-left corner, an edit
 * handle at its top-right corner and a transform handle at its bottom-right corner. Dragging the
 * sticker moves it; dragging the transform handle turns and sizes it about its centre.
 */
public class TransformPanel {
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_TRANSFORM = 2;
    /**
     * Set from outside; together with a non-null, visible selected item it decides whether the
     * frame is drawn and touches are taken.
     */
    public boolean visible;
    private Context context;
    private StickerItem selectedItem;
    /**
     * Until init runs this is 0, so a handle is hit only at its exact corner point.
     */
    private float handleRadius;
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_NONE;
    /**
     * Finger position of the previous event; each move works on the step from it, not from the
     * gesture's start.
     */
    private float lastX;
    private float lastY;

    public TransformPanel(Context context) {
        this.context = context;
    }

    public void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp, e.g. 36 px at density 3; the frame stroke is 1 dp.
        handleRadius = 12 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        handlePaint.setColor(Color.WHITE);
    }

    public Context getContext() {
        return context;
    }

    public void setSelectedItem(StickerItem item) {
        this.selectedItem = item;
    }

    public StickerItem getSelectedItem() {
        return selectedItem;
    }

    public void draw(Canvas canvas) {
        if (!isShown()) {
            return;
        }
        float[] c = getCorners();
        for (int i = 0; i < 4; i++) {
            // The modulo closes the outline: i = 3 joins bottom-left back to top-left.
            int next = (i + 1) % 4;
            canvas.drawLine(c[i * 2], c[i * 2 + 1], c[next * 2], c[next * 2 + 1], framePaint);
        }
        // Handles sit only on corners 0, 1 and 2; bottom-left has none.
        canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
        canvas.drawCircle(c[2], c[3], handleRadius, handlePaint);
        canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
    }

    public boolean isOnRemoveHandle(int x, int y) {
        return isOnCorner(0, x, y);
    }

    public boolean isOnEditHandle(int x, int y) {
        return isOnCorner(1, x, y);
    }

    public boolean isOnTransformHandle(int x, int y) {
        return isOnCorner(2, x, y);
    }

    /**
     * Returns true while the event belongs to a gesture on the selected sticker or its handles.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                if (!isShown()) {
                    mode = MODE_NONE;
                    return false;
                }
                // The transform handle is tested first, so on a sticker small enough for handles
                // to overlap it wins over remove and edit.
                if (isOnTransformHandle((int) x, (int) y)) {
                    mode = MODE_TRANSFORM;
                    return true;
                }
                // Remove and edit taps are claimed but start no gesture, so later moves are
                // ignored and ACTION_UP returns false.
                if (isOnRemoveHandle((int) x, (int) y) || isOnEditHandle((int) x, (int) y)) {
                    mode = MODE_NONE;
                    return true;
                }
                // selectedItem is non-null here because isShown passed above.
                mode = selectedItem.contains(x, y) ? MODE_DRAG : MODE_NONE;
                return mode != MODE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (selectedItem == null || mode == MODE_NONE) {
                    return false;
                }
                Matrix matrix = selectedItem.getMatrix();
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else {
                    // The centre as drawn gives the finger's distance and angle: moving from 100
                    // px to 150 px out scales by 1.5, and going from (100, 0) to (0, 100) relative
                    // to it turns by 90 degrees.
                    float[] center = new float[]{selectedItem.width / 2f, selectedItem.height / 2f};
                    selectedItem.getDrawMatrix().mapPoints(center);
                    double lastDistance = Math.hypot(lastX - center[0], lastY - center[1]);
                    double distance = Math.hypot(x - center[0], y - center[1]);
                    float degree = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0])
                            - Math.atan2(lastY - center[1], lastX - center[0]));
                    // The pivot is the centre under the base matrix alone, because the changes go
                    // into that matrix; getDrawMatrix then turns and scales around this same
                    // point.
                    float[] pivot = new float[]{selectedItem.width / 2f, selectedItem.height / 2f};
                    matrix.mapPoints(pivot);
                    // Skipping a zero distance avoids dividing by zero or shrinking the sticker to
                    // scale 0.
                    if (lastDistance > 0 && distance > 0) {
                        float scale = (float) (distance / lastDistance);
                        matrix.postScale(scale, scale, pivot[0], pivot[1]);
                    }
                    matrix.postRotate(degree, pivot[0], pivot[1]);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports whether a drag or transform was under way, then ends it.
                boolean active = mode != MODE_NONE;
                mode = MODE_NONE;
                return active;
            default:
                // Other actions, such as extra pointers, are claimed only while a gesture runs.
                return mode != MODE_NONE;
        }
    }

    private boolean isShown() {
        return visible && selectedItem != null && selectedItem.visible;
    }

    /**
     * The sticker's corners on the layer: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] getCorners() {
        float[] corners = new float[]{0, 0, selectedItem.width, 0, selectedItem.width, selectedItem.height, 0, selectedItem.height};
        selectedItem.getDrawMatrix().mapPoints(corners);
        return corners;
    }

    private boolean isOnCorner(int index, int x, int y) {
        if (!isShown()) {
            return false;
        }
        // Read only after isShown, since getCorners needs selectedItem; the touch point arrives
        // truncated to whole pixels.
        float[] corners = getCorners();
        return Math.hypot(x - corners[index * 2], y - corners[index * 2 + 1]) <= handleRadius;
    }
}
