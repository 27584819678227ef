// Stand-in for MPAndroidChart 3.0.x's Easing (the library is not served by any registry): names the easing a chart animation asks for.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseOutSine
    }
}
