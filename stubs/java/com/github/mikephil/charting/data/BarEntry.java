// Stand-in for MPAndroidChart 3.0.x's BarEntry (the library is not served by any registry): one bar of a bar data set.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
