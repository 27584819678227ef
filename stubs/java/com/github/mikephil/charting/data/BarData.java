// Stand-in for MPAndroidChart 3.0.x's BarData (the library is not served by any registry): the bar data sets of a chart.
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {

    public BarData(BarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
