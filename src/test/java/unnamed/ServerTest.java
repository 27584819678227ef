package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Starts the stand-in server, points the app at it, and installs the app afresh for each test. */
public abstract class ServerTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        server.proxyAll();
        System.setProperty("mcity.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("mcity.server");
        server.stop();
    }

    @Before
    public void installApp() throws Exception {
        // DatabaseHelper keeps the first context for the process; each test has a new one.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // so does FileProvider with the roots of its first app
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // an installed app is signed
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082016f30820118a003020102")};
    }

    /** A user who chose a language, saw the showcase and has a stored position, as the start leaves them. */
    public static Application asReturningUser() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.setLocale(app, "id"); // stored, and applied as the main screen applies it at the start
        AppUtils.saveStringPref(app, "marvel", "Finish");
        AppUtils.saveStringPref(app, "latitude", "-7.4797");
        AppUtils.saveStringPref(app, "longitude", "110.2177");
        return app;
    }

    /** Runs the main looper until the activity starts another one, and returns that intent. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
