/*
 * Image view that turns on adjustViewBounds in both constructors, so the platform sizes the view
 * to keep the drawable's aspect ratio.
 */
package com.prineria.mcity.kotamagelang.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** ImageView yang tingginya mengikuti perbandingan gambar. */
public class AdjustableImageView extends AppCompatImageView {

    public AdjustableImageView(Context context) {
        this(context, null);
    }

    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }
}
