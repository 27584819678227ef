// Stand-in for android-maps-utils' IconGenerator (its served versions need the AndroidX maps): draws its content view (a TextView unless
// setContentView gave another) into a Bitmap for a marker icon.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IconGenerator {
    private final FrameLayout container;
    private TextView textView;

    public IconGenerator(Context context) {
        container = new FrameLayout(context);
        setContentView(new TextView(context));
    }

    public void setContentView(View contentView) {
        container.removeAllViews();
        if (contentView.getParent() instanceof ViewGroup) ((ViewGroup) contentView.getParent()).removeView(contentView);
        container.addView(contentView);
        textView = contentView instanceof TextView ? (TextView) contentView : null;
    }

    public Bitmap makeIcon(CharSequence text) {
        if (textView != null) textView.setText(text);
        return makeIcon();
    }

    public Bitmap makeIcon() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int width = Math.max(1, container.getMeasuredWidth());
        int height = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
