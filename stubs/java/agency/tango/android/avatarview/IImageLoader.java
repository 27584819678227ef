// Stand-in for tango's avatar-view IImageLoader (the library is not served by any registry): loads an avatar photo, or the name's initials, into an AvatarView.
package agency.tango.android.avatarview;

import agency.tango.android.avatarview.views.AvatarView;

public interface IImageLoader {
    void loadImage(AvatarView avatarView, String avatarUrl, String name);
}
