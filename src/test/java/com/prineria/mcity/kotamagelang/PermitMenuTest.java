/*
 * A Robolectric test showing that the home menu's permit entry opens MenuLayananPublicActivity.
 * The test then checks that one of its three rows launches a web link. It reuses the static
 * openHomeMenu and tap helpers of TaxMenuTest, so it depends on their behaviour, and it prepares
 * the returning-user preferences itself before the test runs.
 */
package com.prineria.mcity.kotamagelang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtils;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class PermitMenuTest extends ServerTest {

    @Before
    public void returningUser() {
        // The two preferences are saved before any screen is built, and TaxMenuTest.openHomeMenu
        // later builds its screens with them.
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.saveStringPref(app, "bahasa", "id");
        AppUtils.saveStringPref(app, "marvel", "Finish");
    }

    @Test
    public void thePermitMenuFromHomeOpensThePermitPortals() throws Exception {
        Intent permits = TaxMenuTest.openHomeMenu("Layanan Perizinan");
        assertEquals(MenuLayananPublicActivity.class.getName(), permits.getComponent().getClassName());
        MenuLayananPublicActivity menu = Robolectric.buildActivity(MenuLayananPublicActivity.class, permits).setup().get();
        RecyclerView rows = menu.findViewById(R.id.lv_sub_menu);
        // The permit menu lists exactly three rows.
        assertEquals(3, rows.getAdapter().getItemCount());
        // Row index 1 fires an ACTION_VIEW intent whose data is the permit portal's address, not
        // an in-app screen.
        TaxMenuTest.tap(rows, 1);
        Intent portal = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertEquals("https://sicantikui.layanan.go.id/", portal.getDataString());
    }
}
