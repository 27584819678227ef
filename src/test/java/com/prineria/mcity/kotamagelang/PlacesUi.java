package com.prineria.mcity.kotamagelang;

import android.app.Application;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtils;
import unnamed.ServerTest;

/** What the places tests share: the stored position and language, visible texts, and a tap on a list row. */
public final class PlacesUi {
    public static final double LAT = -7.4797, LNG = 110.2177;

    private PlacesUi() {
    }

    /** The prefs the start route leaves: language and the last position. */
    public static Application returningUser() {
        return ServerTest.asReturningUser();
    }

    /** The prefs login writes. */
    public static void loggedIn(String memberId, String memberName) {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.saveBooleanPref(app, "islogin", true);
        AppUtils.saveStringPref(app, "member_id", memberId);
        AppUtils.saveStringPref(app, "member_name", memberName);
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The screen's map (the SupportMapFragment "map") once it holds this many markers. */
    public static GoogleMap map(FragmentActivity screen, int markers) throws InterruptedException {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        ServerTest.idleUntil(() -> map[0] != null && map[0].getMarkers().size() == markers);
        return map[0];
    }

    /** A finger tap on the row at a position of a laid-out RecyclerView. */
    public static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
    }
}
