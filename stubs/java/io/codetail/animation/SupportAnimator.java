// Stand-in for CircularReveal 1.x's SupportAnimator (the library is not served by any registry): a circular reveal animation that can be reversed and whose listener hears start, end, cancel and repeat.
package io.codetail.animation;

import android.view.animation.Interpolator;

public abstract class SupportAnimator {

    public abstract void start();

    public abstract void setDuration(int duration);

    public abstract void setInterpolator(Interpolator value);

    public abstract void addListener(AnimatorListener listener);

    /**
     * A new animator running the same reveal backwards, with the same duration and interpolator.
     */
    public abstract SupportAnimator reverse();

    public interface AnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }
}
