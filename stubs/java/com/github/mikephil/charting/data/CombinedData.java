// Stand-in for MPAndroidChart 3.0.x's CombinedData (the library is not served by any registry): the line and bar data of a combined chart; its data sets are those of both.
package com.github.mikephil.charting.data;

public class CombinedData extends ChartData<DataSet<? extends Entry>> {

    private LineData mLineData;
    private BarData mBarData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        mLineData = data;
        collectDataSets();
    }

    public void setData(BarData data) {
        mBarData = data;
        collectDataSets();
    }

    private void collectDataSets() {
        mDataSets.clear();
        if (mBarData != null) {
            for (int i = 0; i < mBarData.getDataSetCount(); i++) {
                mDataSets.add(mBarData.getDataSetByIndex(i));
            }
        }
        if (mLineData != null) {
            for (int i = 0; i < mLineData.getDataSetCount(); i++) {
                mDataSets.add(mLineData.getDataSetByIndex(i));
            }
        }
    }
}
