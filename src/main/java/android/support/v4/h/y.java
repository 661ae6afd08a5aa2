package android.support.v4.h;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

/**
 * Chains animation settings onto the view's animator. It holds the view weakly, so each call does
 * nothing once the view has been collected.
 */
public final class y {
    private WeakReference<View> d;
    Runnable a = null;
    Runnable b = null;
    /**
     * Layer type to restore when the animation ends; -1 means none is pending.
     */
    int c = -1;

    y(View view) {
        d = new WeakReference<>(view);
    }

    // Forwards the animator callbacks of the view to the given listener.
    private void a(final View view, final z listener) {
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
    public long a() {
        long duration = 0L;
        View view = d.get();
        if (view != null) {
            duration = view.animate().getDuration();
        }
        return duration;
    }

    // Animates the alpha of the view.
    public y a(float value) {
        View view = d.get();
        if (view != null) {
            view.animate().alpha(value);
        }
        return this;
    }

    // Sets the animation duration.
    public y a(long duration) {
        View view = d.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }
        return this;
    }

    // Sets an update listener (API 19 and above only).
    public y a(final ab listener) {
        ValueAnimator.AnimatorUpdateListener wrapper = null;
        final View view = d.get();
        // Below API 19 the call is ignored entirely, and any update listener set earlier stays in
        // place.
        if (view != null && Build.VERSION.SDK_INT >= 19) {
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
    public y a(z listener) {
        View view = d.get();
        if (view != null) {
            // On older APIs the caller's listener goes into a view tag and the a_2 wrapper is
            // installed instead, so the start and end runnables and the layer type are handled
            // around it.
            if (Build.VERSION.SDK_INT < 16) {
                view.setTag(2113929216, listener);
                listener = new a_2(this);
            }
            // A null listener here removes the animator listener.
            a(view, listener);
        }
        return this;
    }

    // Sets the interpolator.
    public y a(Interpolator value) {
        View view = d.get();
        if (view != null) {
            view.animate().setInterpolator(value);
        }
        return this;
    }

    // Animates the y translation of the view.
    public y b(float value) {
        View view = d.get();
        if (view != null) {
            view.animate().translationY(value);
        }
        return this;
    }

    // Sets the start delay.
    public y b(long startDelay) {
        View view = d.get();
        if (view != null) {
            view.animate().setStartDelay(startDelay);
        }
        return this;
    }

    // Cancels the animation.
    public void b() {
        View view = d.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    // Starts the animation.
    public void c() {
        View view = d.get();
        if (view != null) {
            view.animate().start();
        }
    }

    // Runs the start/end actions and the listener stored in the view tag.
    static class a_2 implements z {
        boolean b;
        y a;

        a_2(y a) {
            this.a = a;
        }

        @Override
        public void onAnimationCancel(View view) {
            Object tag = view.getTag(2113929216);
            z listener = tag instanceof z ? (z) tag : null;
            if (listener != null) {
                listener.onAnimationCancel(view);
            }
        }

        @Override
        public void onAnimationEnd(View view) {
            // Restores the saved layer type once, then marks nothing pending.
            if (a.c > -1) {
                view.setLayerType(a.c, null);
                a.c = -1;
            }
            // Below API 16 the end work runs at most once per start, because b is set after it and
            // cleared only in onAnimationStart.
            if (Build.VERSION.SDK_INT >= 16 || !b) {
                if (a.b != null) {
                    Runnable runnable = a.b;
                    // Cleared before running so the action is one-shot even if the end callback
                    // fires again.
                    a.b = null;
                    runnable.run();
                }
                Object listener = view.getTag(2113929216);
                z listener2 = listener instanceof z ? (z) listener : null;
                if (listener2 != null) {
                    listener2.onAnimationEnd(view);
                }
                b = true;
            }
        }

        @Override
        public void onAnimationStart(View view) {
            b = false;
            if (a.c > -1) {
                // Switches to a hardware layer (type 2) for the animation when a layer type is
                // waiting to be restored.
                view.setLayerType(2, null);
            }
            if (a.a != null) {
                Runnable runnable = a.a;
                a.a = null;
                runnable.run();
            }
            Object listener = view.getTag(2113929216);
            z listener2 = listener instanceof z ? (z) listener : null;
            if (listener2 != null) {
                listener2.onAnimationStart(view);
            }
        }
    }
}
