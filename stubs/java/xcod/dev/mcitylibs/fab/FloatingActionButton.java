// Stand-in for the maker's private xcod.dev.mcitylibs FloatingActionButton (not published anywhere): a plain ImageButton, enough for the layouts and the clicks that use it.
package xcod.dev.mcitylibs.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
