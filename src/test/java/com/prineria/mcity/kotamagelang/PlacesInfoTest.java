/*
 * Drives the place detail screen through Robolectric and checks what it shows and what it starts.
 * The intents are built the way the screen's manifest entry would start it. An "info" item hides
 * the map button and distance and renders its HTML in the WebView. A "place" item shows a rounded
 * distance, a fallback text for empty HTML, and a map button that depends on the location
 * providers. The location case must run in order: providers off, tap, accept the dialog, idle the
 * looper, then providers on and a pause–resume cycle before the second tap.
 */
package com.prineria.mcity.kotamagelang;

import static com.prineria.mcity.kotamagelang.PlacesUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class PlacesInfoTest extends ServerTest {
    private Application app;

    @Before
    public void setUp() {
        // Runs before each test, so every screen built below reads the stored language and
        // position prefs from its first lifecycle step.
        app = PlacesUi.returningUser();
    }

    /** Nothing in the app starts these two screens: through their manifest entries, with the extras the code reads. */
    private Intent info(String type, String desc) {
        // These extras are what the second test expects back. The map intent's destination is
        // built from lat -7.4771 and lng 110.2176. The distance 0.3456 must be rendered with two
        // decimals as 0.35 km.
        return new Intent(app, DetailInfoActivity.class).putExtra("type", type).putExtra("title", "Alun-alun Kota")
                .putExtra("desc", desc).putExtra("img", "http://mobile.portal.example/city/files/content/alun.jpg")
                .putExtra("lat", -7.4771).putExtra("lng", 110.2176).putExtra("distance", 0.3456);
    }

    private void gps(boolean on) {
        // Both GPS and network are switched together, so the screen sees location as all on or all
        // off, whichever provider it checks.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    @Test
    public void anInfoItemShowsItsTextWithoutMapOrDistanceAndTheProfileDetailOpens() {
        DetailInfoActivity screen = Robolectric.buildActivity(DetailInfoActivity.class, info("info", "<p>Pusat kegiatan warga</p>")).setup().get();
        assertTrue(texts(screen.findViewById(android.R.id.content)).contains("Alun-alun Kota"));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_map).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_distance).getVisibility());
        // An info item's HTML is read from the loadDataWithBaseURL record, while the empty place
        // below is read from loadData, so each assertion uses the shadow record for the call that
        // screen makes.
        String shown = shadowOf((WebView) screen.findViewById(R.id.wv_description)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("Pusat kegiatan warga"));

        // Built with no extras; it only has to get through setup without finishing itself.
        DetailProfilActivity profile = Robolectric.buildActivity(DetailProfilActivity.class).setup().get();
        assertFalse(profile.isFinishing());
    }

    @Test
    public void aPlaceWithoutTextSaysSoAndItsMapButtonNeedsLocationOn() {
        gps(false);
        ActivityController<DetailInfoActivity> controller = Robolectric.buildActivity(DetailInfoActivity.class, info("place", "<p></p>")).setup();
        DetailInfoActivity screen = controller.get();
        assertTrue(texts(screen.findViewById(android.R.id.content)).contains("0.35 km"));
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.wv_description)).getLastLoadData().data.contains("No Description"));

        screen.findViewById(R.id.btn_map).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog delivers its button click as a main-looper message, so the looper is idled
        // before the settings intent is looked for.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        gps(true); // back from the settings: resume reads the providers again
        // Without this cycle the screen keeps what it read while the providers were off, and the
        // tap would ask again instead of starting navigation.
        controller.pause().resume();
        screen.findViewById(R.id.btn_map).performClick();
        assertEquals("http://maps.google.com/maps?daddr=-7.4771,110.2176", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
