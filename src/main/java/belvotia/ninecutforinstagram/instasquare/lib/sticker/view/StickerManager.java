/*
 * Keeps an ordered list of sticker items, draws them over an optional background, and routes
 * touches to a transform panel and an action listener. List order is paint order: index 0 is drawn
 * first and hit tests scan from the end, so the last item is the topmost. onTouchEvent handles the
 * panel's handles and selection on a down, reports release on an up, and then feeds the event to a
 * gesture detector; a single tap brings a sticker to the front unless the manager is locked. The
 * selectedItem set on touch drives each sticker's selected flag at draw time. renderToBitmap draws
 * the same content into a bitmap at the background's output size.
 */
package belvotia.ninecutforinstagram.instasquare.lib.sticker.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import belvotia.ninecutforinstagram.instasquare.lib.sticker.core.EditButtonListener;
import belvotia.ninecutforinstagram.instasquare.lib.sticker.core.EditClickListener;
import belvotia.ninecutforinstagram.instasquare.lib.sticker.core.StickerActionListener;
import belvotia.ninecutforinstagram.instasquare.lib.sticker.core.StickerBackground;
import belvotia.ninecutforinstagram.instasquare.lib.sticker.core.StickerReleaseListener;
import belvotia.ninecutforinstagram.instasquare.lib.sticker.core.StickerSelectListener;
import belvotia.ninecutforinstagram.instasquare.lib.sticker.core.StickerTouchListener;
import belvotia.ninecutforinstagram.instasquare.lib.sticker.core.TransformPanel;
import belvotia.ninecutforinstagram.instasquare.lib.sticker.model.Sticker;
import belvotia.ninecutforinstagram.instasquare.lib.sticker.model.StickerItem;

import java.util.LinkedList;
import java.util.List;

public class StickerManager {
    /**
     * Stays true until draw has looped over the list once; on that first pass the stickers keep
     * whatever selected flags they already had.
     */
    private boolean firstDraw = true;
    /**
     * This is the item hit by the last down outside the handles, or null after a down on empty
     * space. draw copies it into the stickers' selected flags.
     */
    StickerItem selectedItem;
    private boolean visible = true;
    private BitmapDrawable overlayDrawable;
    private StickerBackground background;
    private List<StickerItem> stickers;
    private TransformPanel transformPanel;
    private StickerActionListener actionListener;
    private GestureDetector gestureDetector;
    /**
     * When true, a single tap still finds the sticker and reports it, but does not move it to the
     * front.
     */
    private boolean locked;

    /**
     * Receives only the events that onTouchEvent passes to the detector. The press, scroll and
     * fling callbacks do nothing, and their return values are ignored by the manager.
     */
    class StickerGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Uses findStickerAt, so onStickerPressed fires without onStickerTapped; the extra
            // press and down calls reach only a StickerTouchListener.
            StickerItem touched = StickerManager.this.findStickerAt(motionEvent.getX(), motionEvent.getY());
            if (touched != null) {
                if (StickerManager.this.actionListener != null) {
                    StickerManager.this.actionListener.onStickerPressed(touched.getSticker());
                    if (StickerManager.this.actionListener instanceof StickerTouchListener) {
                        ((StickerTouchListener) StickerManager.this.actionListener).onItemPressed(touched);
                        ((StickerTouchListener) StickerManager.this.actionListener).onTouchDown();
                    }
                }
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // selectStickerAt already calls onStickerTapped on the listener before it returns the
            // item.
            StickerItem tapped = StickerManager.this.selectStickerAt(motionEvent.getX(), motionEvent.getY());
            if (tapped != null && !StickerManager.this.locked) {
                // Move the tapped sticker to the top of the stack
                StickerManager.this.removeSticker(tapped);
                // Removing the item and appending it again puts it at the end, which draw paints
                // last and hit tests check first.
                StickerManager.this.addSticker(tapped);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            StickerItem touched = StickerManager.this.findStickerAt(motionEvent.getX(), motionEvent.getY());
            // Only a double tap on a visible sticker is reported, and the sticker itself is not
            // passed on.
            if (!(StickerManager.this.actionListener == null || touched == null)) {
                StickerManager.this.actionListener.onStickerDoubleTap();
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
            return false;
        }
    }

    public StickerManager() {
        init();
    }

    private void init() {
        this.stickers = new LinkedList<>();
    }

    // Returns the topmost visible sticker under the given point
    public StickerItem findStickerAt(float x, float y) {
        // Walks from the last index down because later items are drawn over earlier ones. Hidden
        // items are skipped even when they contain the point. For example, if A, B and C all cover
        // the point, C is returned; if C is hidden, B is returned.
        for (int i = getStickerCount() - 1; i >= 0; i--) {
            StickerItem item = this.stickers.get(i);
            if (item.visible && item.contains(x, y)) {
                return item;
            }
        }
        return null;
    }

    public List<StickerItem> getStickers() {
        // Returns the live list, so changes made through it affect both drawing and hit tests.
        return this.stickers;
    }

    public void setBackgroundSize(int width, int height) {
        // Has no effect until setBackground has supplied a background. The view size set here
        // becomes the divisor for renderToBitmap's scale.
        if (this.background != null) {
            this.background.setViewWidth(width);
            this.background.setViewHeight(height);
        }
    }

    public void draw(Canvas canvas) {
        // The order is background, stickers from index 0 upward, transform panel, then overlay, so
        // the panel and the overlay sit above every sticker.
        if (this.visible) {
            if (this.background != null) {
                this.background.draw(canvas);
            }
            if (this.stickers != null) {
                for (int i = 0; i < this.stickers.size(); i++) {
                    // Selection flags are only updated after the first pass
                    if (!firstDraw) {
                        // After the first pass, only the item identical to selectedItem is
                        // flagged. Every other item is cleared, which also happens to all of them
                        // once selectedItem is null.
                        if (this.stickers.get(i) == selectedItem) {
                            this.stickers.get(i).getSticker().selected = true;
                        } else {
                            this.stickers.get(i).getSticker().selected = false;
                        }
                    }
                    this.stickers.get(i).draw(canvas);
                }
                firstDraw = false;
            }
            if (this.transformPanel != null) {
                this.transformPanel.draw(canvas);
            }
            if (this.overlayDrawable != null) {
                this.overlayDrawable.draw(canvas);
            }
        }
    }

    public void addSticker(StickerItem item) {
        // Appending makes the newest sticker the topmost for both drawing and hit tests.
        this.stickers.add(item);
    }

    public void setBackground(StickerBackground background) {
        this.background = background;
    }

    public void setTransformPanel(TransformPanel panel) {
        this.transformPanel = panel;
        // The detector is built only on the first call, using that panel's context, so the panel
        // must be non-null then. Later calls swap the panel but keep the same detector.
        if (this.gestureDetector == null) {
            this.gestureDetector = new GestureDetector(this.transformPanel.getContext(), new StickerGestureListener());
        }
    }

    public void setActionListener(StickerActionListener listener) {
        // The listener may also implement StickerTouchListener, EditClickListener,
        // EditButtonListener, StickerSelectListener or StickerReleaseListener. Each extra callback
        // fires only when its instanceof check passes.
        this.actionListener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * setTransformPanel must have been called first, because the panel is used without a null
     * check.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // On a down, the handles are tested in a fixed order: transform, remove, edit. The first
        // hit returns the panel's result at once, so that down changes no selection and never
        // reaches the gesture detector.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.transformPanel.isOnTransformHandle((int) motionEvent.getX(), (int) motionEvent.getY())) {
                return this.transformPanel.onTouchEvent(motionEvent);
            }
            if (this.transformPanel.isOnRemoveHandle((int) motionEvent.getX(), (int) motionEvent.getY())) {
                // onRemoveClick only notifies the listener. The manager does not remove any item
                // from its list here.
                if (this.actionListener != null) {
                    this.actionListener.onRemoveClick();
                }
                return this.transformPanel.onTouchEvent(motionEvent);
            } else if (this.transformPanel.isOnEditHandle((int) motionEvent.getX(), (int) motionEvent.getY())) {
                // If the listener implements both edit interfaces, both callbacks fire for the
                // same touch.
                if (this.actionListener != null && this.actionListener instanceof EditClickListener) {
                    ((EditClickListener) this.actionListener).onEditClick();
                }
                if (this.actionListener != null && this.actionListener instanceof EditButtonListener) {
                    ((EditButtonListener) this.actionListener).onEditButtonClick();
                }
                return this.transformPanel.onTouchEvent(motionEvent);
            } else {
                // A down that misses every handle reselects. A hit shows the panel and selects the
                // item in both the manager and the panel. A miss clears both and reports
                // onNothingSelected.
                StickerItem touched = findStickerAt(motionEvent.getX(), motionEvent.getY());
                if (touched != null) {
                    this.transformPanel.visible = true;
                    this.selectedItem = touched;
                    this.transformPanel.setSelectedItem(touched);
                    if (this.actionListener instanceof StickerSelectListener) {
                        ((StickerSelectListener) this.actionListener).onStickerSelected();
                    }
                } else {
                    this.transformPanel.setSelectedItem(null);
                    this.selectedItem = null;
                    if (this.actionListener != null) {
                        this.actionListener.onNothingSelected();
                    }
                }
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP && this.actionListener != null) {
            // An up is handled only when a listener is set. onTouchUp fires even when no sticker
            // lies under the finger.
            StickerItem touched = findStickerAt(motionEvent.getX(), motionEvent.getY());
            if (touched != null && this.actionListener instanceof StickerReleaseListener) {
                ((StickerReleaseListener) this.actionListener).onStickerReleased(touched.getSticker());
            }
            if (this.actionListener instanceof StickerTouchListener) {
                ((StickerTouchListener) this.actionListener).onTouchUp();
            }
        }
        // The detector stays null until setTransformPanel has been called. Every event reaches it
        // except a down on a handle.
        if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(motionEvent);
        }
        // The manager's own result is always the panel's answer for this event.
        return this.transformPanel.onTouchEvent(motionEvent);
    }

    public int getStickerCount() {
        return this.stickers.size();
    }

    public StickerItem selectStickerAt(float x, float y) {
        // Uses the same topmost-visible scan as findStickerAt, and also reports onStickerTapped
        // for the hit. Both branches return the item.
        for (int i = getStickerCount() - 1; i >= 0; i--) {
            StickerItem item = this.stickers.get(i);
            if (item.visible && item.contains(x, y)) {
                if (this.actionListener != null) {
                    this.actionListener.onStickerTapped(item.getSticker());
                    return item;
                }
                return item;
            }
        }
        return null;
    }

    public void removeSticker(StickerItem item) {
        this.stickers.remove(item);
    }

    public int countUnlockedStickers() {
        // Counts items whose sticker is not locked. This per-sticker lock is separate from the
        // manager's locked field.
        if (this.stickers == null || this.stickers.size() <= 0) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < this.stickers.size(); i++) {
            if (!this.stickers.get(i).getSticker().isLocked()) {
                count++;
            }
        }
        return count;
    }

    public Sticker getPanelSelectedState() {
        // The transform panel must already be set. The method returns the sticker held by the
        // panel's selected item, or null.
        StickerItem item = this.transformPanel.getSelectedItem();
        if (item != null) {
            return item.getSticker();
        }
        return null;
    }

    public Bitmap renderToBitmap() {
        // Hides the panel so its handles are not drawn into the image. It stays hidden afterwards
        // until a down hits a sticker. A background must be set.
        if (this.transformPanel != null && this.transformPanel.visible) {
            this.transformPanel.visible = false;
        }
        int width = this.background.getOutputWidth();
        int height = this.background.getOutputHeight();
        // These factors map view coordinates to output pixels. For example, a 540x540 view with a
        // 1080x1080 output gives 2.0 on each axis.
        float scaleX = ((float) width) / this.background.getViewWidth();
        float scaleY = ((float) height) / this.background.getViewHeight();
        Bitmap result;
        // Fall back to smaller sizes and cheaper configs when memory runs out
        try {
            // Each fallback shrinks the size further, to a half, a quarter and an eighth, and the
            // last two also switch to ARGB_4444. If all four attempts fail, null is returned and
            // nothing is drawn.
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                result = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e2) {
                try {
                    result = Bitmap.createBitmap(width / 4, height / 4, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e3) {
                    try {
                        result = Bitmap.createBitmap(width / 8, height / 8, Bitmap.Config.ARGB_4444);
                    } catch (OutOfMemoryError e4) {
                        result = null;
                    }
                }
            }
        }
        if (result != null) {
            // For example, with a 1080x1080 output and a 540x540 view the scale is 2.0. If only
            // the half-size 540x540 bitmap fits, the canvas scale becomes 2.0 * 540 / 1080 = 1.0.
            Canvas canvas = new Canvas(result);
            // A smaller fallback bitmap gets the scale shrunk by the same factor, so the whole
            // view still fits.
            canvas.scale(scaleX * result.getWidth() / width, scaleY * result.getHeight() / height);
            draw(canvas);
        }
        return result;
    }

    public StickerItem getSelectedSticker() {
        // Returns the item chosen by the last down, even if it has since been removed from the
        // list.
        return selectedItem;
    }
}
