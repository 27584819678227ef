/*
 * Image view that passes every touch to a scale gesture detector and collects the pinch zoom in
 * one Matrix, kept between 1x and 4x.
 */
package com.prineria.mcity.kotamagelang.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** ImageView yang bisa diperbesar dengan cubitan dua jari. */
public class TouchImageView extends AppCompatImageView {
    /**
     * This matrix holds all the zoom applied so far, and scale tracks its total factor.
     */
    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Example: at scale 3, a factor of 1.5 gives 4.5, which is clamped to 4, so the
                // matrix is post-scaled by 4/3 around the pinch focus.
                float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                zoom.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                // The MATRIX scale type is required for setImageMatrix to take effect.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(zoom);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Every event is consumed so the gesture keeps arriving. Because super.onTouchEvent is
        // never called, no click handling runs.
        return true;
    }
}
