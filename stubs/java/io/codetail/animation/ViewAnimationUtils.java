// Stand-in for CircularReveal 1.x's ViewAnimationUtils (the library is not served by any registry): makes the SupportAnimator of a circular reveal on a view.
package io.codetail.animation;

import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new SupportAnimatorLollipop(view, centerX, centerY, startRadius, endRadius);
    }
}
