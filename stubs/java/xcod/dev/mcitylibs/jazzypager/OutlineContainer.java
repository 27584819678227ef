// Stand-in for the maker's private JazzyViewPager OutlineContainer (not published anywhere; from jfeinstein's JazzyViewPager): the FrameLayout that can wrap a pager page.
package xcod.dev.mcitylibs.jazzypager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
