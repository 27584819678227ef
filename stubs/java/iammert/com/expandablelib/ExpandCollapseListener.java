// Stand-in for iammert's expandablelib ExpandCollapseListener (the library is not served by any registry): told when a tap opens or closes a section.
package iammert.com.expandablelib;

import android.view.View;

public interface ExpandCollapseListener {

    interface ExpandListener<P> {
        void onExpanded(int parentIndex, P parent, View view);
    }

    interface CollapseListener<P> {
        void onCollapsed(int parentIndex, P parent, View view);
    }
}
