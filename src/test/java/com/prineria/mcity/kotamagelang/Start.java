/*
 * Drives the app through its first run the way a device would, and can run outside a test runner
 * through main. startRoute prepares the device: the server URL property, a package signature,
 * location permissions and a GPS last known fix. It then opens the manifest's launcher activity
 * and loops: settle waits for the screen to start another, show prints its visible texts and maybe
 * a PNG, open builds the next screen, and choose makes the first-run choice on it. The walkers
 * print, shown and find all search the view tree depth first. The route ends when a screen starts
 * nothing within settle's eight seconds.
 */
package com.prineria.mcity.kotamagelang;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start: plays the device's part for a new user. It starts the stand-in server, grants the
 * permissions, gives a location fix, launches the manifest's launcher activity and follows the
 * start route (language, showcase, main screen), printing each screen's visible texts.
 * Run with `mvn -B -q test-compile exec:java`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * True only on amd64 or x86_64 hosts; it switches on native graphics in main and the PNG
     * pictures in show.
     */
    private static final boolean PICTURES = System.getProperty("os.arch").matches("amd64|x86_64");

    public static void main(String[] args) {
        // Both properties are set before JUnitCore starts the Robolectric runner, so the run picks
        // them up.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (PICTURES) System.setProperty("robolectric.graphicsMode", "NATIVE");
        // Runs this one test class directly, prints each failure's stack trace and exits with 0
        // only when every test passed.
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void startRoute() throws Exception {
        StubServer server = StubServer.start(0);
        server.proxyAll();
        // The server's URL is published as the mcity.server system property before any activity is
        // created.
        System.setProperty("mcity.server", server.url());
        Application app = RuntimeEnvironment.getApplication();
        // an installed app is signed
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082016f30820118a003020102")};
        // Location permissions are granted up front, so the launcher screen finds them already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-7.4797);
        fix.setLongitude(110.2177);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix becomes the last known location of an enabled GPS provider, stamped with the
        // current time.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // The launcher intent names the activity class, which open then loads by name.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        int step = 0;
        // Each pass shows the current screen and then opens the one it started. choose acts on the
        // new screen before the next settle, so its choice is what makes that screen start the
        // following one. Steps count 0, 1, 2 and name the pictures.
        while (screen != null) {
            Intent next = settle(screen);
            show(screen, step++);
            // A screen that starts nothing within the wait ends the route.
            if (next == null) break;
            screen = open(next);
            choose(screen);
        }
        server.stop();
    }

    /** The first-run choices a new user makes. */
    private void choose(Activity screen) throws Exception {
        // The first language row, position 0, is clicked.
        if (screen instanceof PilihBahasaActivity) {
            android.widget.ListView languages = find(screen.getWindow().getDecorView(), android.widget.ListView.class);
            languages.performItemClick(languages.getChildAt(0), 0, 0);
        } else if (screen instanceof com.prineria.mcity.kotamagelang.showcase.ShowCasePager) {
            android.support.v4.view.ViewPager pager = screen.findViewById(R.id.pager);
            // Every page is made current and given a 200 ms idle, so its main-looper work has run
            // before the texts are printed.
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page);
                idle(200);
            }
            // Step -1 prints the texts but makes no picture.
            show(screen, -1);
            // The pager keeps neighbouring pages alive, so the finish button is looked for among
            // shown views only.
            shown(screen.getWindow().getDecorView(), R.id.btn_showcase_finish).performClick();
        }
    }

    /**
     * Builds the activity the intent names with that intent as its own and runs setup, taking it
     * through creation to a resumed, visible screen.
     */
    private Activity open(Intent next) {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // The component is there because settle returns only intents that have one, and the
            // launch intent names its activity. A class missing from the classpath becomes an
            // unchecked IllegalStateException.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles until the screen starts another one (or for a while), and returns that intent. */
    private Intent settle(Activity screen) throws InterruptedException {
        // Polls for at most 8000 ms, idling about 50 ms between checks. getNextStartedActivity
        // takes each intent off the queue, so an intent without a component is dropped and the
        // wait goes on.
        long deadline = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < deadline) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            idle(50);
        }
        // null means no screen was started in the time allowed.
        return null;
    }

    /**
     * The do-while drains the main looper at least once, even for 0 ms. The 10 ms sleep lets other
     * threads post their results before the next drain.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private void show(Activity screen, int step) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The header is the activity's simple name, followed by its title in brackets when it has
        // one.
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.getTitle() == null ? "" : " (" + screen.getTitle() + ")"));
        print(root, "  ");
        // A picture needs native graphics, a real step and a laid-out root, since a zero width
        // would make createBitmap throw. For example, step 1 on PilihBahasaActivity writes
        // target/start-1-PilihBahasaActivity.png, and the target directory must already exist.
        if (PICTURES && step >= 0 && root.getWidth() > 0) {
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File file = new File("target/start-" + step + "-" + screen.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + file);
        }
    }

    private static void print(View view, String indent) {
        // Hidden views and their whole subtrees are skipped, and empty texts are not printed. Line
        // breaks become spaces so each text takes one output line, and the indent stays the same
        // at every depth.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    /** The shown view with this id (a pager keeps its neighbouring pages too). */
    private static View shown(View view, int id) {
        // A matching id on a hidden view doesn't stop the search, since its children are still
        // tried. The first shown match in depth-first order wins, or null if there is none.
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Returns the first view of the type in depth-first order, the root itself included, or
        // null; choose uses the result without a null check.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
