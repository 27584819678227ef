/*
 * Abstract base screen that inflates a layout chosen by the subclass, adopts the toolbar if there
 * is one, and moves a sliding panel into one of three states by translating it vertically. The
 * state is kept in locationStatus, survives recreation through the saved-instance bundle, and is
 * applied only after the panel has been laid out. Calls to setScrollState drive animated moves
 * between the states. The permission helpers pass through to the permission library's base class.
 */
package com.prineria.mcity.kotamagelang.animation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.prineria.mcity.kotamagelang.R;

import unnamed.ColorUtils;
import unnamed.PermissionCallback;
import unnamed.ScrollCallbacks;
import unnamed.ScrollDirection;
import unnamed.ScrollViewProvider;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;

/**
 * Layar dengan panel yang digeser naik di atas konten, mengikuti ide sampel SlidingUpBaseActivity
 * dari android-observablescrollview. Layout turunan memuat R.id.main_content, panel
 * R.id.sliding_panel dan kepala panel R.id.sliding_header, yang tetap terlihat saat panel di bawah.
 */
public abstract class SlidingUpBaseActivity extends ActivityManagePermission implements ScrollViewProvider {
    /**
     * These state codes are stored in locationStatus and in the saved bundle. setSlidingState
     * treats any value other than TOP or MIDDLE as BOTTOM.
     */
    protected static final int SLIDING_STATE_TOP = 0;
    protected static final int SLIDING_STATE_MIDDLE = 1;
    protected static final int SLIDING_STATE_BOTTOM = 2;
    private static final String STATE_SLIDING_STATE = "slidingState";

    protected View contentView;
    /**
     * The state starts at BOTTOM, so a new screen shows only the panel header until it is moved.
     */
    protected int locationStatus = SLIDING_STATE_BOTTOM;
    private View slidingPanel;
    private View slidingHeader;
    private ScrollCallbacks scrollable;

    /**
     * The returned layout must contain main_content, sliding_panel and sliding_header, because
     * onCreate looks them up by id.
     */
    public abstract int getContentLayout();

    /**
     * This is called after setContentView, so it may look up views in the inflated layout. Its
     * getCurrentScrollY decides whether a downward scroll may leave TOP.
     */
    public abstract ScrollCallbacks getScrollableView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A layout without R.id.toolbar simply skips setSupportActionBar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        contentView = findViewById(R.id.main_content);
        slidingPanel = findViewById(R.id.sliding_panel);
        slidingHeader = findViewById(R.id.sliding_header);
        scrollable = getScrollableView();
        if (savedInstanceState != null) {
            locationStatus = savedInstanceState.getInt(STATE_SLIDING_STATE, SLIDING_STATE_BOTTOM);
        }
        // The state has to wait for layout, because getHeight() returns 0 before then. Without
        // waiting, MIDDLE would translate by 0 and BOTTOM by minus the header height.
        ColorUtils.runOnGlobalLayout(slidingPanel, new Runnable() {
            @Override
            public void run() {
                setSlidingState(locationStatus, false);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SLIDING_STATE, locationStatus);
    }

    /**
     * Atas: panel menutup konten; tengah: separuh tinggi; bawah: hanya kepala panel yang tampak.
     */
    public void setSlidingState(int state, boolean animated) {
        locationStatus = state;
        // Example with an 800 px panel and a 120 px header: TOP gives 0, MIDDLE gives 400, and
        // BOTTOM gives 680, which moves the panel down by everything except the header.
        float height = slidingPanel.getHeight();
        float translationY;
        if (state == SLIDING_STATE_TOP) {
            translationY = 0;
        } else if (state == SLIDING_STATE_MIDDLE) {
            translationY = height / 2;
        } else {
            translationY = height - slidingHeader.getHeight();
        }
        // An animated move takes 200 ms, but locationStatus has already changed before the
        // animation starts.
        if (animated) {
            slidingPanel.animate().translationY(translationY).setDuration(200).start();
        } else {
            slidingPanel.setTranslationY(translationY);
        }
    }

    /**
     * Checks the permission against the given context rather than this activity.
     */
    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(String permission, PermissionCallback callback) {
        askPermission(permission, callback);
    }

    @Override
    public void onScrollChanged(int y, boolean dragging, boolean scroll) {
    }

    /**
     * Menggulir isi panel ke atas membuka panel penuh; menarik ke bawah dari puncak isi
     * mengembalikannya ke tengah.
     */
    @Override
    public void setScrollState(ScrollDirection state) {
        // UP moves from MIDDLE or BOTTOM to TOP. DOWN moves to MIDDLE only from TOP and only while
        // the content is scrolled to 0. No direction here ever leads to BOTTOM.
        if (state == ScrollDirection.UP && locationStatus != SLIDING_STATE_TOP) {
            setSlidingState(SLIDING_STATE_TOP, true);
        } else if (state == ScrollDirection.DOWN && locationStatus == SLIDING_STATE_TOP
                && scrollable.getCurrentScrollY() == 0) {
            setSlidingState(SLIDING_STATE_MIDDLE, true);
        }
    }

    @Override
    public void reset() {
    }
}
