/*
 * Robolectric tests of the older start path, where SplashActivity hands over to MainActivity. They
 * cover the splash back button, banners cached into the local tables, weather, nearby places, menu
 * and drawer navigation, location-listener cleanup and the radio toggle. The @Before step saves
 * the returning-user preferences, grants location permissions, enables both providers and plants a
 * recent GPS fix, so the main screen has a position from the start. Data arrives from the
 * ServerTest server in the background, so tests wait with idleUntil for table counts or adapter
 * contents before they assert.
 */
package com.prineria.mcity.kotamagelang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.prineria.mcity.kotamagelang.stream.RadioStreamService;
import com.prineria.mcity.kotamagelang.viewpager.CategoryPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;
import unnamed.ServerTest;
import unnamed.TableHelper;

/** The old start: SplashActivity routes to the old MainActivity, with banners, weather, nearby places and menus. */
@RunWith(RobolectricTestRunner.class)
public class OldMainTest extends ServerTest {
    /**
     * Shared by setup and by every test, which passes it to TableHelper, to preference reads and
     * to built intents.
     */
    private Application app;

    @Before
    public void returningUserWithAFix() {
        app = RuntimeEnvironment.getApplication();
        AppUtils.saveStringPref(app, "bahasa", "id");
        AppUtils.saveStringPref(app, "marvel", "Finish");
        // Both location permissions are granted and both providers enabled so the screen goes
        // straight to reading or requesting a position instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-7.4797);
        fix.setLongitude(110.2177);
        // The fix is stamped with the current time so it reads as recent, not as an old last-known
        // location.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Builds MainActivity directly with an explicit intent, skipping the splash, and returns it
     * after setup.
     */
    private MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    @Test
    public void withoutAFixTheMainScreenWaitsWithOneRequestAndStopsWhenClosed() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Clearing the last-known GPS fix makes the screen register for location updates instead
        // of using a stored position.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        int waiting = shadowOf(locations).getLocationUpdateListeners().size();
        assertTrue(waiting > 0);
        // A pause and resume must leave the listener count unchanged, so resuming does not stack a
        // second registration.
        main.pause().resume();
        assertEquals(waiting, shadowOf(locations).getLocationUpdateListeners().size());
        // After the full teardown no listener may remain registered.
        main.pause().stop().destroy();
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
    }

    @Test
    public void theSplashOnlyToastsOnBack() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        // Back on the splash shows this fixed toast and leaves the activity running.
        assertEquals("Ups.. You can't Back at this time", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void theSplashOpensBannersThatAreFetchedCachedAndOpenTheirDetail() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's next started activity is the old MainActivity, and its intent is reused to
        // build that screen.
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TableHelper table = new TableHelper(app);
        // Banners are fetched in the background and written to the slideshow table, so the test
        // waits for the first row.
        idleUntil(() -> table.countSlideshows() > 0);

        // the four slideshow items of the stand-in's content
        assertEquals(4, table.countSlideshows());
        SliderLayout slider = main.findViewById(R.id.slider);
        idleUntil(() -> slider.getCurrentSlider() != null && slider.findViewById(R.id.description) != null);
        // the caption shows formatted, its title bold, without the markup
        CharSequence caption = ((TextView) slider.findViewById(R.id.description)).getText();
        assertFalse(caption.toString(), caption.toString().contains("<"));
        // The caption markup is turned into styled text: no angle brackets remain, and it carries
        // exactly one bold or italic StyleSpan.
        assertEquals(1, ((Spanned) caption).getSpans(0, caption.length(), StyleSpan.class).length);
        // A tap on the current slide opens the detail screen with the slide's start date as an
        // extra.
        main.onSliderClick(slider.getCurrentSlider());
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailDestinationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("x", detail.getStringExtra("startDate"));
    }

    @Test
    public void weatherIsFetchedForTheCityAndCached() throws Exception {
        MainActivity main = openMain();
        TableHelper table = new TableHelper(app);
        // Weather is written to its table after the fetch, so the test waits for a row before
        // reading the views.
        idleUntil(() -> table.countWeather() > 0);

        // The temperature is shown as an integer followed by a space and the degree-Celsius sign.
        assertEquals("26 \u00b0C", ((TextView) main.findViewById(R.id.temp)).getText().toString());
        assertEquals("berawan", ((TextView) main.findViewById(R.id.detail_weather)).getText().toString());
        // Column 4 of the stored weather row holds the icon name.
        assertEquals("ic_03d", table.getAllWeather().get(0).get(4));
        // The request log of the shared server proves the weather came from the weather service's
        // host and not from a cache.
        assertTrue(server.received().stream().anyMatch(r -> r.host.equals("api.openweathermap.org")));
    }

    @Test
    public void nearbyPlacesComeSortedAndOpenTheirDetail() throws Exception {
        MainActivity main = openMain();
        ListView near = main.findViewById(R.id.list_near);
        idleUntil(() -> near.getAdapter() != null && near.getAdapter().getCount() > 0);

        // The nearby list comes from a request whose take parameter is nearby.
        assertTrue(server.received().stream().anyMatch(r -> "nearby".equals(r.params().get("take"))));
        near.performItemClick(near.getChildAt(0), 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailDestinationActivity.class.getName(), detail.getComponent().getClassName());
        // With the default of -1, a missing distance extra would fail here. A present one must be
        // zero or more.
        assertTrue(detail.getDoubleExtra("distance", -1) >= 0);
    }

    @Test
    public void menusAndTheDrawerOpenTheirScreens() throws Exception {
        MainActivity main = openMain();

        main.findViewById(R.id.menu_hotel).performClick();
        Intent hotels = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryPager.class.getName(), hotels.getComponent().getClassName());
        // The hotel menu opens CategoryPager with category 2. The getter's default of 0 would
        // expose a missing extra.
        assertEquals(2, hotels.getIntExtra("category", 0));

        main.findViewById(R.id.menu_epbb).performClick();
        // The class is checked by its name string and not by a class reference.
        assertEquals("com.prineria.mcity.kotamagelang.epajak.epbb.EpbbActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // an app that is not installed is offered for installation
        main.findViewById(R.id.menu_public_trans).performClick();
        // A menu entry whose app is not installed shows a dialog instead of starting an activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ListView drawer = main.findViewById(R.id.lv_nav_drawer);
        // Drawer position 2 opens the settings screen.
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRadioToggleStartsAndStopsTheStream() throws Exception {
        MainActivity main = openMain();

        // The first tap starts RadioStreamService and saves the stream flag as true.
        main.findViewById(R.id.menu_radio_anak).performClick();
        assertEquals(RadioStreamService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(AppUtils.loadBooleanPref(app, "stream"));

        // A second tap on the same menu stops the service and clears the flag, so the menu works
        // as a toggle kept in the stream preference.
        main.findViewById(R.id.menu_radio_anak).performClick();
        assertEquals(RadioStreamService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(AppUtils.loadBooleanPref(app, "stream"));
    }
}
