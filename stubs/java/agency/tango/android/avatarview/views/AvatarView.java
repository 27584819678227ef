// Stand-in for tango's avatar-view AvatarView (the library is not served by any registry): an ImageView that an IImageLoader fills with a photo or an initials placeholder.
package agency.tango.android.avatarview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AvatarView extends ImageView {

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
