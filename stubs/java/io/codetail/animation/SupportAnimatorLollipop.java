// Stand-in for CircularReveal 1.x's SupportAnimatorLollipop (the library is not served by any registry): a SupportAnimator run by the platform's android.view.ViewAnimationUtils circular reveal.
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

final class SupportAnimatorLollipop extends SupportAnimator {

    private final View target;
    private final int centerX;
    private final int centerY;
    private final float startRadius;
    private final float endRadius;
    private int duration = -1;
    private Interpolator interpolator;
    private final List<AnimatorListener> listeners = new ArrayList<>();

    SupportAnimatorLollipop(View target, int centerX, int centerY, float startRadius, float endRadius) {
        this.target = target;
        this.centerX = centerX;
        this.centerY = centerY;
        this.startRadius = startRadius;
        this.endRadius = endRadius;
    }

    @Override
    public void start() {
        // The platform animator is made only when start() runs, so each start builds a new reveal
        // from the settings of that moment, and listeners added afterwards are not heard by the
        // running one; CircularReveal makes its animator when createCircularReveal is called.
        Animator animator = android.view.ViewAnimationUtils.createCircularReveal(target, centerX, centerY, startRadius, endRadius);
        if (duration >= 0) {
            animator.setDuration(duration);
        }
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        final List<AnimatorListener> current = new ArrayList<>(listeners);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (AnimatorListener listener : current) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (AnimatorListener listener : current) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                for (AnimatorListener listener : current) {
                    listener.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                for (AnimatorListener listener : current) {
                    listener.onAnimationRepeat();
                }
            }
        });
        animator.start();
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void setInterpolator(Interpolator value) {
        interpolator = value;
    }

    @Override
    public void addListener(AnimatorListener listener) {
        listeners.add(listener);
    }

    @Override
    public SupportAnimator reverse() {
        SupportAnimatorLollipop reversed = new SupportAnimatorLollipop(target, centerX, centerY, endRadius, startRadius);
        reversed.duration = duration;
        reversed.interpolator = interpolator;
        return reversed;
    }
}
