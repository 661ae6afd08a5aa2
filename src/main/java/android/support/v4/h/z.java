package android.support.v4.h;

import android.view.View;

/**
 * Listener for the start, end and cancel of a view animation that y runs.
 */
public interface z {
    void onAnimationStart(View view);

    void onAnimationEnd(View view);

    void onAnimationCancel(View view);
}
