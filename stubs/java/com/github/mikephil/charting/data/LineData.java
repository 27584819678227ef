// Stand-in for MPAndroidChart 3.0.x's LineData (the library is not served by any registry): the line data sets of a chart.
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class LineData extends ChartData<LineDataSet> {

    public LineData() {
        super();
    }

    public LineData(LineDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
