/*
 * Extends the sothree panel layout. setPanelSlideListener adapts the local four-method listener to
 * the library's listener, passing on slide, collapse, expand and anchor events and dropping hidden
 * events. anchorPanel passes its offset to expandPanel.
 */
package com.prineria.mcity.kotamagelang.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's copy of the sliding-up panel: the served sothree panel, with the listener the screens
 * implement (no hidden state) and anchorPanel(float) to open the panel to a given offset.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The listener must not be null, because every forwarded event calls a method on it.
     */
    public void setPanelSlideListener(final PanelSlideListener listener) {
        super.setPanelSlideListener(new com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                listener.onPanelSlide(panel, slideOffset);
            }

            @Override
            public void onPanelCollapsed(View panel) {
                listener.onPanelCollapsed(panel);
            }

            @Override
            public void onPanelExpanded(View panel) {
                listener.onPanelExpanded(panel);
            }

            @Override
            public void onPanelAnchored(View panel) {
                listener.onPanelAnchored(panel);
            }

            // Hidden events are dropped because the local interface has no method for them.
            @Override
            public void onPanelHidden(View panel) {
            }
        });
    }

    /**
     * Returns expandPanel's result unchanged.
     */
    public boolean anchorPanel(float anchorPoint) {
        return expandPanel(anchorPoint);
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);
    }
}
