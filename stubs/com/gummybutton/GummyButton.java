// Stand-in for com.gummybutton.GummyButton, an outside "gummy" button layout (not served here).
// A FrameLayout that holds its children and runs its action (setAction) on a tap.
package com.gummybutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GummyButton extends FrameLayout {

    /** The action a tap runs; it gets the touch event that ended the tap (null for performClick). */
    public interface Action {
        void onAction(MotionEvent event);
    }

    private Action action;
    private MotionEvent upEvent;

    public GummyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setAction(Action action) {
        this.action = action;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getX() >= 0 && event.getX() <= getWidth()
                && event.getY() >= 0 && event.getY() <= getHeight()) {
            upEvent = event;
            performClick();
            upEvent = null;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (action != null) {
            action.onAction(upEvent);
            return true;
        }
        return handled;
    }
}
