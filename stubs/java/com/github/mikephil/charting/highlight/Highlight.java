// Stand-in for MPAndroidChart 3.0.x's Highlight (the library is not served by any registry): which entry is highlighted.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float mX;
    private final float mY;

    public Highlight(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
