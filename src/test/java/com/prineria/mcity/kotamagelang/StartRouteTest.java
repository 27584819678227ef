/*
 * Checks the first-run route screen by screen: the splash with a fix, with no fix and with
 * location denied, then the language picker, and the showcase leading to the main screen. Before
 * every test device() enables the GPS provider, and grantLocation and fixAt add permissions and a
 * last known fix only where a test needs them. Each activity is built and set up directly, and the
 * screen it starts is read with nextStarted rather than opened. Stored preferences are checked
 * through AppUtils.
 */
package com.prineria.mcity.kotamagelang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.prineria.mcity.kotamagelang.showcase.ShowCasePager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class StartRouteTest extends ServerTest {
    private Application app;
    private LocationManager locations;

    /**
     * Runs before each test so the GPS provider is enabled in every case; permissions and the fix
     * are left to each test.
     */
    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Stores a GPS fix at these coordinates, stamped with the current time, as the provider's last
     * known location.
     */
    private void fixAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void aFreshInstallStoresTheFixAndLatestDateThenAsksForALanguage() throws Exception {
        grantLocation();
        fixAt(-7.4797, 110.2177);

        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        // The intent the splash starts is only read, not opened, so only the splash's own work
        // runs.
        Intent next = nextStarted(splash);

        assertEquals(PilihBahasaActivity.class.getName(), next.getComponent().getClassName());
        // The fix is stored as decimal strings, so -7.4797 reads back as "-7.4797".
        assertEquals("-7.4797", AppUtils.loadStringPref(app, "latitude"));
        assertEquals("110.2177", AppUtils.loadStringPref(app, "longitude"));
        // The date is stored after the coordinates, so the test idles until it appears before
        // comparing.
        idleUntil(() -> !AppUtils.loadStringPref(app, "date").isEmpty());
        // the newest item of menu 34 carries the date flag
        assertEquals("2026-12-10", AppUtils.loadStringPref(app, "date"));
    }

    @Test
    public void withoutAFixDecliningGpsUsesTheDefaultPoint() throws Exception {
        // Permission is granted but no fix is set, so the splash shows a GPS dialog, which is
        // waited for here.
        grantLocation();
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog gps = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button declines GPS.
        gps.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertEquals(PilihBahasaActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // The stored coordinates then equal String.valueOf of AppConfig's latitude and longitude.
        assertEquals(String.valueOf(AppConfig.latitude), AppUtils.loadStringPref(app, "latitude"));
        assertEquals(String.valueOf(AppConfig.longitude), AppUtils.loadStringPref(app, "longitude"));
    }

    @Test
    public void deniedLocationKeepsTheSplash() throws Exception {
        // No permission is granted, so the splash asks for it, and the requested names are read
        // back to answer the request.
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;

        // Both permissions come back denied; the result array lines up with the two requested
        // names.
        splash.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The clock runs 3500 ms past the denial, so a delayed start of another screen would
        // already have happened.
        long splashTime = System.currentTimeMillis() + 3500;
        idleUntil(() -> System.currentTimeMillis() > splashTime);

        assertEquals("Izin ditolak, tidak dapat membuka aplikasi", ShadowToast.getTextOfLatestToast());
        // the only intent is the system's permission dialog
        assertEquals(null, shadowOf(splash).getNextStartedActivity().getComponent());
        // getNextStartedActivity removes each intent it returns, so this second read sees the
        // queue once the permission request is gone.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("", AppUtils.loadStringPref(app, "latitude"));
    }

    @Test
    public void choosingEnglishStoresItAndOpensTheShowcase() throws Exception {
        PilihBahasaActivity picker = Robolectric.buildActivity(PilihBahasaActivity.class).setup().get();
        ListView languages = picker.findViewById(R.id.lv_select_lang);

        // The row at position 1 is clicked, with position and id both 1.
        languages.performItemClick(languages.getChildAt(1), 1, 1);

        assertEquals("en", AppUtils.loadStringPref(app, "bahasa"));
        // The language is applied to the picker's own resources as well as stored.
        assertEquals("en", picker.getResources().getConfiguration().locale.getLanguage());
        assertEquals(ShowCasePager.class.getName(), nextStarted(picker).getComponent().getClassName());
        // The picker finishes itself after starting the showcase.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void finishingTheShowcaseOpensTheMainScreenAndIsNotShownAgain() throws Exception {
        grantLocation();
        fixAt(-7.4797, 110.2177);
        // The language is stored beforehand, as the picker would have left it.
        AppUtils.saveStringPref(app, "bahasa", "id");
        ShowCasePager showcase = Robolectric.buildActivity(ShowCasePager.class).setup().get();
        ViewPager pager = showcase.findViewById(R.id.pager);
        // Jumps to the last page and idles until the pager reports it current, since the finish
        // button is looked for on that page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idleUntil(() -> pager.getCurrentItem() == pager.getAdapter().getCount() - 1);

        shownFinishButton(pager).performClick();

        // Finishing stores a non-empty marvel value, and a fresh splash built afterwards goes
        // straight to MainActivityNew instead of the language picker.
        assertFalse(AppUtils.loadStringPref(app, "marvel").isEmpty());
        assertEquals(MainActivityNew.class.getName(), nextStarted(showcase).getComponent().getClassName());
        NewSplashActivity again = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        assertEquals(MainActivityNew.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    /**
     * Looks through the pager's child pages, which include neighbours of the current one, and
     * returns the first finish button that is shown. If none is shown, the test fails.
     */
    private static android.view.View shownFinishButton(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View button = pager.getChildAt(i).findViewById(R.id.btn_showcase_finish);
            if (button != null && button.isShown()) return button;
        }
        throw new AssertionError("no Finish button shown");
    }
}
