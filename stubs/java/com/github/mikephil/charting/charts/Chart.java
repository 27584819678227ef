// Stand-in for MPAndroidChart 3.0.x's Chart (the library is not served by any registry): a view that keeps its data, description, legend, x axis, marker and settings and draws nothing of its own; a tap highlights the nearest entry of the first data set and refreshes the marker with it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends ViewGroup {

    protected T mData;
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerDragEnabled = true;
    protected float mDragDecelerationFrictionCoef = 0.9f;
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected XAxis mXAxis = new XAxis();
    protected IMarker mMarker;
    protected Highlight[] mIndicesToHighlight;
    protected int mAnimationDurationX;
    protected int mAnimationDurationY;
    protected Easing.EasingOption mAnimationEasingY;

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float newValue) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(newValue, 0.999f));
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    /**
     * animateX and animateY only record their arguments and redraw once, whereas MPAndroidChart
     * runs an animator that redraws the chart over the given duration.
     */
    public void animateX(int durationMillis) {
        mAnimationDurationX = durationMillis;
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        mAnimationDurationY = durationMillis;
        mAnimationEasingY = easing;
        invalidate();
    }

    /**
     * Picks the entry nearest to x (the first one on a tie) and refreshes the marker at once,
     * whereas MPAndroidChart refreshes it while drawing; an invalid index or an empty set clears
     * the highlight.
     */
    public void highlightValue(float x, int dataSetIndex) {
        Entry nearest = null;
        if (mData != null && dataSetIndex >= 0 && dataSetIndex < mData.getDataSetCount()) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(dataSetIndex);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                    nearest = e;
                }
            }
        }
        if (nearest == null) {
            mIndicesToHighlight = null;
        } else {
            Highlight highlight = new Highlight(nearest.getX(), nearest.getY());
            mIndicesToHighlight = new Highlight[]{highlight};
            if (mMarker != null) {
                mMarker.refreshContent(nearest, highlight);
            }
        }
        invalidate();
    }

    // The x value under a tap is read across the view's width, from the data's smallest to its largest x.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || mData.getDataSetCount() == 0) {
            return super.onTouchEvent(event);
        }
        // Only a lift counts, always against data set 0, and every event is consumed, so unlike
        // MPAndroidChart there is no drag, zoom or fling.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float fraction = getWidth() > 0 ? event.getX() / getWidth() : 0f;
            float xMin = mData.getXMin();
            float xMax = mData.getXMax();
            highlightValue(xMin + fraction * (xMax - xMin), 0);
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(left, top, right, bottom);
        }
    }
}
