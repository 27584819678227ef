// Stand-in for the ArcMenu project's RayMenu (never published to any registry): a row of menu items, each tap going to the listener given with the item.
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RayMenu extends LinearLayout {

    public RayMenu(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public RayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(View item, OnClickListener listener) {
        addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        item.setOnClickListener(listener);
    }
}
