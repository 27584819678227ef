// Stand-in for tango's avatar-view PicassoLoader (the library is not served by any registry): loads the avatar URL with Picasso over an initials placeholder, which stays when the URL is empty or fails.
package agency.tango.android.avatarview.loader;

import com.squareup.picasso.Picasso;

import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.views.AvatarView;
import unnamed.InitialsDrawable;

public class PicassoLoader implements IImageLoader {

    public PicassoLoader() {
    }

    @Override
    public void loadImage(AvatarView avatarView, String avatarUrl, String name) {
        // the app keeps its own copy of the library's initials placeholder
        InitialsDrawable placeholder = new InitialsDrawable(name, "-");
        if (avatarUrl == null || avatarUrl.trim().isEmpty()) {
            avatarView.setImageDrawable(placeholder);
            return;
        }
        Picasso.with(avatarView.getContext())
                .load(avatarUrl)
                .placeholder(placeholder)
                .into(avatarView);
    }
}
