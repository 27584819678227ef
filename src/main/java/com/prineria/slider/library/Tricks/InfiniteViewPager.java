/*
 * Keeps the pager positioned far from page zero when its adapter is an InfinitePagerAdapter, so
 * the position has room on either side. setAdapter resets to item 0, which the setCurrentItem
 * override wraps and shifts by an offset.
 */
package com.prineria.slider.library.Tricks;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

public class InfiniteViewPager extends ViewPagerEx{
    public InfiniteViewPager(Context context) {
        super(context);
    }
    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        setCurrentItem(0);
    }
    @Override
    public void setCurrentItem(int item) {
        // Wraps the item by the adapter count and adds the offset, so callers pass positions
        // relative to the first real page.
        super.setCurrentItem(getOffsetAmount() + (item % getAdapter().getCount()));
    }
    public void nextItem() {
        // Calls the superclass directly, so the step is neither wrapped nor offset.
        super.setCurrentItem(getCurrentItem() + 1);
    }
    private int getOffsetAmount(){
        // With five real pages the offset is 500; other adapters get no offset.
        if (getAdapter() instanceof InfinitePagerAdapter)
            return ((InfinitePagerAdapter)getAdapter()).getRealCount()*100;
        else
            return 0;
    }
}
