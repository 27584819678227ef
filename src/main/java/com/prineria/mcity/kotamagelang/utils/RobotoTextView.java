/*
 * Text view that replaces its typeface with the system sans-serif family while keeping the style
 * already set, such as bold or italic.
 */
package com.prineria.mcity.kotamagelang.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** TextView dengan huruf Roboto (sans-serif bawaan Android). */
public class RobotoTextView extends AppCompatTextView {

    public RobotoTextView(Context context) {
        this(context, null);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface current = getTypeface();
        // When there is no typeface yet, the style falls back to NORMAL.
        setTypeface(Typeface.create("sans-serif", current == null ? Typeface.NORMAL : current.getStyle()));
    }
}
