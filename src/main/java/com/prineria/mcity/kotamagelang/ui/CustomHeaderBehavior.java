/*
 * Moves a CustomHeaderCollapsingToolbar in step with an AppBarLayout beside it in a
 * CoordinatorLayout. Each time the app bar moves, its scroll offset becomes a collapse fraction
 * from 0 to 1. The header's top edge and left margin change linearly with that fraction, so the
 * header slides down and inward until it is centred in an action-bar-high band at the app bar's
 * bottom. The margins come from dimension resources loaded on the first change, and the action bar
 * height is resolved from the theme.
 */
package com.prineria.mcity.kotamagelang.ui;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.prineria.mcity.kotamagelang.R;

public class CustomHeaderBehavior extends CoordinatorLayout.Behavior<CustomHeaderCollapsingToolbar> {

    private Context context;
    /**
     * Records the visibility last set before Lollipop, so setVisibility runs only when the state
     * changes.
     */
    private boolean toolbarHidden;
    /**
     * A value of 0 means not loaded yet; see loadMargins.
     */
    private int startMarginLeft;
    private int endMarginLeft;
    private int startMarginBottom;
    private int endMarginRight;

    public CustomHeaderBehavior(Context context, AttributeSet attrs) {
        this.context = context;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, CustomHeaderCollapsingToolbar child, View dependency) {
        // Only AppBarLayout siblings qualify, which lets onDependentViewChanged cast the
        // dependency without a check.
        return (dependency instanceof AppBarLayout);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, CustomHeaderCollapsingToolbar child, View dependency) {
        loadMargins(child, dependency);
        int totalScrollRange = ((AppBarLayout) dependency).getTotalScrollRange();

        // The app bar's y runs from 0 down to -totalScrollRange as it collapses, so y -300 with a
        // range of 400 gives 0.75.
        float fraction = Math.abs(dependency.getY()) / totalScrollRange;

        // At fraction 0 the header sits startMarginBottom above the app bar's visible bottom; at 1
        // its centre is half an action bar height above it. Example: height 600, y -300, fraction
        // 0.75, header 100, action bar 168 and margin 40 give 600 - 300 - 100 - 25.5 - 10 = 164.5.
        float yTranslation = dependency.getHeight() + dependency.getY()
                - child.getHeight()
                - (actionBarHeight() - child.getHeight()) * fraction / 2F
                - startMarginBottom * (1F - fraction);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // endMarginLeft is an offset added in proportion, not a final margin: values 16 and 56 at
        // fraction 0.5 give 16 + 28 = 44.
        layoutParams.leftMargin = startMarginLeft + (int) (endMarginLeft * (fraction));
        layoutParams.rightMargin = endMarginRight;
        child.setLayoutParams(layoutParams);

        child.setY(yTranslation);

        // Before Lollipop the header is hidden once fully collapsed and shown again otherwise.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (toolbarHidden && fraction < 1F) {
                child.setVisibility(View.VISIBLE);
                toolbarHidden = false;
            } else if (!toolbarHidden && fraction == 1F) {
                child.setVisibility(View.GONE);
                toolbarHidden = true;
            }
        }
        // Returning true tells the CoordinatorLayout that the child's size or position changed.
        return true;
    }

    private void loadMargins(CustomHeaderCollapsingToolbar child, View dependency) {
        // Because 0 also means not loaded, a dimension that resolves to 0 is read again on every
        // call.
        if (startMarginLeft == 0) {
            startMarginLeft = context.getResources()
                    .getDimensionPixelOffset(R.dimen.header_view_start_margin_left);
        }
        if (endMarginLeft == 0) {
            endMarginLeft = context.getResources()
                    .getDimensionPixelOffset(R.dimen.header_view_end_margin_left);
        }
        if (startMarginBottom == 0) {
            startMarginBottom = context.getResources()
                    .getDimensionPixelOffset(R.dimen.header_view_start_margin_bottom);
        }
        if (endMarginRight == 0) {
            endMarginRight = context.getResources()
                    .getDimensionPixelOffset(R.dimen.header_view_end_margin_right);
        }
    }

    public int actionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // Returns 0 when the theme attribute cannot be resolved.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue
                    .complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }
}
