package android.support.v4.h;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.ViewPropertyAnimatorUpdateListener;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

/**
 * Chains animation settings onto the view's animator. It holds the view weakly, so each call does
 * nothing once the view has been collected.
 */
public final class y {
    private WeakReference<View> viewRef;
    Runnable startAction = null;
    Runnable endAction = null;
    /**
     * Layer type to restore when the animation ends; -1 means none is pending.
     */
    int oldLayerType = -1;

    y(View view) {
        viewRef = new WeakReference<>(view);
    }

    // Forwards the animator callbacks of the view to the given listener.
    private void setListenerInternal(final View view, final ViewPropertyAnimatorListener listener) {
        if (listener != null) {
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel(view);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(view);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(view);
                }
            });
        } else {
            view.animate().setListener(null);
        }
    }

    // Duration of the animation, or 0 when the view is gone.
    public long getDuration() {
        long duration = 0L;
        View view = viewRef.get();
        if (view != null) {
            duration = view.animate().getDuration();
        }
        return duration;
    }

    // Animates the alpha of the view.
    public y alpha(float value) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().alpha(value);
        }
        return this;
    }

    // Sets the animation duration.
    public y setDuration(long duration) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }
        return this;
    }

    // Sets an update listener (API 19 and above only).
    public y setUpdateListener(final ViewPropertyAnimatorUpdateListener listener) {
        ValueAnimator.AnimatorUpdateListener wrapper = null;
        final View view = viewRef.get();
        // Below API 19 the call is ignored entirely, and any update listener set earlier stays in
        // place.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (listener != null) {
                wrapper = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        listener.onAnimationUpdate(view);
                    }
                };
            }
            // A null listener leaves wrapper null, which clears the current update listener.
            view.animate().setUpdateListener(wrapper);
        }
        return this;
    }

    // Sets the animation listener; below API 16 the listener is kept as a view tag and wrapped.
    public y setListener(ViewPropertyAnimatorListener listener) {
        View view = viewRef.get();
        if (view != null) {
            // On older APIs the caller's listener goes into a view tag and the ListenerWrapper is
            // installed instead, so the start and end runnables and the layer type are handled
            // around it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.setTag(2113929216, listener);
                listener = new ListenerWrapper(this);
            }
            // A null listener here removes the animator listener.
            setListenerInternal(view, listener);
        }
        return this;
    }

    // Sets the interpolator.
    public y setInterpolator(Interpolator value) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().setInterpolator(value);
        }
        return this;
    }

    // Animates the y translation of the view.
    public y translationY(float value) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().translationY(value);
        }
        return this;
    }

    // Sets the start delay.
    public y setStartDelay(long startDelay) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().setStartDelay(startDelay);
        }
        return this;
    }

    // Cancels the animation.
    public void cancel() {
        View view = viewRef.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    // Starts the animation.
    public void start() {
        View view = viewRef.get();
        if (view != null) {
            view.animate().start();
        }
    }

    // Runs the start/end actions and the listener stored in the view tag.
    static class ListenerWrapper implements ViewPropertyAnimatorListener {
        boolean animEndCalled;
        y animator;

        ListenerWrapper(y animator) {
            this.animator = animator;
        }

        @Override
        public void onAnimationCancel(View view) {
            Object tag = view.getTag(2113929216);
            ViewPropertyAnimatorListener listener = tag instanceof ViewPropertyAnimatorListener ? (ViewPropertyAnimatorListener) tag : null;
            if (listener != null) {
                listener.onAnimationCancel(view);
            }
        }

        @Override
        public void onAnimationEnd(View view) {
            // Restores the saved layer type once, then marks nothing pending.
            if (animator.oldLayerType > -1) {
                view.setLayerType(animator.oldLayerType, null);
                animator.oldLayerType = -1;
            }
            // Below API 16 the end work runs at most once per start, because animEndCalled is set after it and
            // cleared only in onAnimationStart.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN || !animEndCalled) {
                if (animator.endAction != null) {
                    Runnable runnable = animator.endAction;
                    // Cleared before running so the action is one-shot even if the end callback
                    // fires again.
                    animator.endAction = null;
                    runnable.run();
                }
                Object listener = view.getTag(2113929216);
                ViewPropertyAnimatorListener listener2 = listener instanceof ViewPropertyAnimatorListener ? (ViewPropertyAnimatorListener) listener : null;
                if (listener2 != null) {
                    listener2.onAnimationEnd(view);
                }
                animEndCalled = true;
            }
        }

        @Override
        public void onAnimationStart(View view) {
            animEndCalled = false;
            if (animator.oldLayerType > -1) {
                // Switches to a hardware layer for the animation when a layer type is
                // waiting to be restored.
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            if (animator.startAction != null) {
                Runnable runnable = animator.startAction;
                animator.startAction = null;
                runnable.run();
            }
            Object listener = view.getTag(2113929216);
            ViewPropertyAnimatorListener listener2 = listener instanceof ViewPropertyAnimatorListener ? (ViewPropertyAnimatorListener) listener : null;
            if (listener2 != null) {
                listener2.onAnimationStart(view);
            }
        }
    }
}
