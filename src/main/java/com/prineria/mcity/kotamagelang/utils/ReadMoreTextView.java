/*
 * Text view that limits its height to trimLines lines and switches between that limit and
 * unlimited lines each time the view is tapped.
 */
package com.prineria.mcity.kotamagelang.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

/** TextView yang dipotong sampai sejumlah baris; ketukan membuka atau menutup sisanya. */
public class ReadMoreTextView extends AppCompatTextView implements View.OnClickListener {
    /**
     * The default limit of 3 lines is applied in the constructor.
     */
    private int trimLines = 3;
    private boolean expanded;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(trimLines);
        setOnClickListener(this);
    }

    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
        // While the text is expanded, the new limit is only stored and takes effect on the next
        // collapse.
        if (!expanded) setMaxLines(trimLines);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        // Integer.MAX_VALUE removes the line limit.
        setMaxLines(expanded ? Integer.MAX_VALUE : trimLines);
    }
}
