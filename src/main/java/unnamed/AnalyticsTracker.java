package unnamed;

import android.content.Context;

import com.prineria.mcity.kotamagelang.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * tracker stays null until initTracker runs; calling either send method before that throws
 * NullPointerException.
 */
public class AnalyticsTracker {
    private static Tracker tracker;

    /***
     * Tracking screen view
     *
     * @param screenName screen name to be displayed on GA dashboard
     */
    public static void sendScreenView(String screenName) {
        tracker.setScreenName(screenName);

        // Send a screen view.
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /***
     * Tracking event
     *
     * @param category event category
     * @param action   action of the event
     * @param label    label
     */
    public static void sendEvent(String category, String action, String label) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /***
     * Initialize the global tracker
     *
     * @param applicationContext context used to obtain the analytics instance
     */
    public static synchronized void initTracker(Context applicationContext) {
        // Only the first call creates the tracker; later contexts are ignored.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(applicationContext);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
    }
}
