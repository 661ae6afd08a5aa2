package android.support.v4.h;

import android.view.View;

/**
 * Listener for each frame of a view animation that y runs.
 */
public interface ab {
    void onAnimationUpdate(View view);
}
