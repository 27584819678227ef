// Stand-in for the maker's private xcod.dev.mcitylibs ObservableScrollView (not published anywhere; a copy of ksoichiro's ObservableScrollView): a ScrollView that reports its scroll offset, touch start and scroll direction to a ScrollViewProvider.
package xcod.dev.mcitylibs.osv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import unnamed.ScrollCallbacks;
import unnamed.ScrollDirection;
import unnamed.ScrollViewProvider;

public class ObservableScrollView extends ScrollView implements ScrollCallbacks {

    private ScrollViewProvider mCallbacks;
    private int mScrollY;
    private int mDownScrollY;
    private boolean mFirstScroll;
    private boolean mDragging;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewCallbacks(ScrollViewProvider listener) {
        mCallbacks = listener;
    }

    @Override
    public int getCurrentScrollY() {
        return mScrollY;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mScrollY = t;
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(t, mDragging, mFirstScroll);
        }
        mFirstScroll = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackTouch(ev);
        return super.onTouchEvent(ev);
    }

    // A touch going down resets the callbacks; lifting it reports which way the content moved meanwhile.
    private void trackTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mDragging) {
                    mDragging = true;
                    mFirstScroll = true;
                    mDownScrollY = mScrollY;
                    if (mCallbacks != null) {
                        mCallbacks.reset();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mFirstScroll = false;
                    if (mCallbacks != null) {
                        ScrollDirection direction = mScrollY > mDownScrollY ? ScrollDirection.UP
                                : mScrollY < mDownScrollY ? ScrollDirection.DOWN : ScrollDirection.STOP;
                        mCallbacks.setScrollState(direction);
                    }
                }
                break;
        }
    }
}
