/*
 * Robolectric tests of MainActivityNew covering bottom-tab switching, the back button and the
 * what's-new dialog, run against the shared test server that ServerTest provides. Before each test
 * a returning user is prepared, and each test then builds a fresh activity. Tab visibility is read
 * from the support fragment manager by tag. Each tab change is waited out with idleUntil before
 * any assertion. One test raises the remote config version_code and puts it back in a finally
 * block, because the other test expects the value 81 and no dialog.
 */
package com.prineria.mcity.kotamagelang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest extends ServerTest {

    @Before
    public void returningUser() {
        Application app = asReturningUser();
    }

    /**
     * A tab counts as shown only if a fragment exists under the tag, is added and is not hidden,
     * so a tab that was switched away from but kept attached reads as not shown.
     */
    private static boolean shown(FragmentManager fragments, String tag) {
        Fragment fragment = fragments.findFragmentByTag(tag);
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    @Test
    public void tabsSwitchAndBackGoesHomeThenExitsOnASecondPress() throws Exception {
        // setup() drives create, start and resume, so the home tab must already be showing before
        // any click.
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        FragmentManager fragments = main.getSupportFragmentManager();
        assertTrue(shown(fragments, "HomeFragment"));

        main.findViewById(R.id.btm_nav_more).performClick();
        idleUntil(() -> shown(fragments, "MoreFragment"));
        assertTrue(shown(fragments, "MoreFragment"));
        assertFalse(shown(fragments, "HomeFragment"));

        main.findViewById(R.id.btm_nav_profile).performClick();
        idleUntil(() -> shown(fragments, "ProfileFragment"));
        assertFalse(shown(fragments, "MoreFragment"));

        // Back from a tab other than home returns to home instead of finishing.
        main.onBackPressed();
        idleUntil(() -> shown(fragments, "HomeFragment"));
        assertTrue(shown(fragments, "HomeFragment"));
        assertFalse(main.isFinishing());

        // From home the activity needs two back presses to close: the first only shows the
        // confirm-exit toast, and the second finishes.
        main.onBackPressed();
        assertEquals(main.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // version 81 in remote config: no what's-new dialog
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.wv_what_new) == null);
    }

    @Test
    public void aNewerVersionInRemoteConfigShowsWhatsNew() throws Exception {
        // A version_code of 82, one above 81, is what makes the dialog appear on startup.
        server.setRemoteConfig("version_code", "82");
        try {
            Robolectric.buildActivity(MainActivityNew.class).setup();
            idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wv_what_new) != null);

            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restoring 81 keeps later tests on the same server free of the dialog, even if an
            // assertion above fails.
            server.setRemoteConfig("version_code", "81");
        }
    }
}
