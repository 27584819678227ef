// Stand-in for the maker's private JazzyViewPager (not published anywhere; a fork of jfeinstein's JazzyViewPager): a support ViewPager that keeps the chosen transition effect and the object of each page, so a page's view can be found again by position.
package xcod.dev.mcitylibs.jazzypager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard
    }

    private TransitionEffect mEffect = TransitionEffect.Standard;
    private final HashMap<Integer, Object> mObjs = new HashMap<>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The stand-in draws no page transition; Standard is the plain ViewPager slide.
    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    public View findViewFromObject(int position) {
        Object o = mObjs.get(position);
        PagerAdapter adapter = getAdapter();
        if (o == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (adapter.isViewFromObject(v, o)) {
                return v;
            }
        }
        return null;
    }
}
