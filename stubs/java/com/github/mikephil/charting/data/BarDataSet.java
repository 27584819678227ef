// Stand-in for MPAndroidChart 3.0.x's BarDataSet (the library is not served by any registry): the entries of one bar series.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}
