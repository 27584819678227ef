/*
 * Shows an admin area with two swipeable tabs, an aspiration list and a profile, for a user whose
 * login data is kept in preferences. On create it reads the stored user JSON, collects the user's
 * unit ids into shared fields, registers the device for push messages once per unit, and saves a
 * URL-encoded unit list that the list tab later reads back. If the stored data is empty or
 * malformed, or names a unit outside the allowed set, the login preferences are cleared and the
 * user is sent back to the menu screen. Parsing must run before the pager adapter builds its first
 * fragment, because that fragment reads the saved unit list.
 */
package com.prineria.mcity.kotamagelang.aspirasi;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.prineria.mcity.kotamagelang.R;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdminProfileFragment;
import unnamed.ApiUrls;
import unnamed.AppUtils;
import unnamed.AspirasiListFragment;

public class AspirasiAdminAreaActivity extends AppCompatActivity {

    private static final String[] tabTitles = {"Aspirasi", "Profil"};

    FragmentStatePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    String userData;
    /**
     * Filled by parseUserUnits across every result entry and never cleared, so it holds the units
     * of all entries in the stored data.
     */
    List<String> unitIds = new ArrayList<>();
    String unitId, unitIdsQuery, userId;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin_aspirasi);

        // An empty or missing preference means no logged-in user, and the else branch logs out.
        if (!TextUtils.isEmpty(AppUtils.loadStringPref(getApplicationContext(), "asp_udata"))) {
            userData = AppUtils.loadStringPref(getApplicationContext(), "asp_udata");
            AppUtils.logDebug("getdata", userData);
            try {
                JSONObject userJson = new JSONObject(userData);
                parseUserUnits(userJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.saveBooleanPref(getApplicationContext(), "asp_islogin", false);
            AppUtils.removePref(getApplicationContext(), "asp_udata");
            startActivity(new Intent(getApplicationContext(), AspirasiMenuActivity.class));
            // finish() does not end onCreate, so the toolbar and pager below are still set up
            // before the activity closes.
            finish();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Dokter Area");

        // Created after parseUserUnits so that the list tab's fragment can read the unit list
        // saved there.
        pagerAdapter = new AdminPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(0).setText(tabTitles[0 % tabTitles.length]);
        tabLayout.getTabAt(1).setText(tabTitles[1 % tabTitles.length]);
    }

    class AdminPagerAdapter extends FragmentStatePagerAdapter {

        public AdminPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Tabs are chosen by comparing titles: position 0 maps to the list title and position
            // 1 to the profile title.
            if (tabTitles[position % tabTitles.length].equals(tabTitles[0])){
                // Passes the encoded unit ids saved by parseUserUnits, such as 179%2C180.
                return AspirasiListFragment.newInstance(AppUtils.loadStringPref(getApplicationContext(), "asp_unitid"));
            } else if (tabTitles[position % tabTitles.length].equals(tabTitles[1])){
                return AdminProfileFragment.newInstance(tabTitles[position % tabTitles.length]);
            } else
                return AspirasiListFragment.newInstance(tabTitles[position % tabTitles.length]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position
            return tabTitles[position % tabTitles.length];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }


    }

    /**
     * Reads the "result" array of user entries. For each entry it saves the user id, so the last
     * entry wins, adds every unit id to unitIds and registers the device token with each unit. It
     * then checks the collected units.
     */
    private void parseUserUnits(JSONObject jObject) {
        AppUtils.logDebug("This Fuckin", "Was Called");
        String fcmId;
        try {
            // A missing "result" key throws and lands in the catch, which logs the user out.
            if (jObject.getJSONArray("result").length()>0){
                JSONArray result = jObject.getJSONArray("result");
                fcmId = AppUtils.loadStringPref(getApplicationContext(), "fcm_id");
                AppUtils.logDebug("This Fuckin", fcmId);
                for (int i = 0; i<result.length();i++){
                    JSONObject object = result.getJSONObject(i);
                    JSONArray units = object.getJSONArray("units");
                    userId = object.getString("user_id");
                    AppUtils.saveStringPref(getApplicationContext(), "asp_auid",
                            userId);
                    for (int j = 0; j<units.length(); j++){
                        JSONObject units_obj = units.getJSONObject(j);
                        unitIds.add(units_obj.getString("id"));
                        unitId = units_obj.getString("id");
                        // loadStringPref never gives null, so the instance-id token is always
                        // fetched.
                        if (fcmId!=null)
                            fcmId = FirebaseInstanceId.getInstance().getToken();
                        AppUtils.sendRegisterGcm(getApplicationContext(), ApiUrls.registerDeviceUrl(),
                                fcmId, userId, unitId);
                    }
                    // The list's text form becomes a URL-encoded comma list: [179, 180] turns into
                    // 179,180 and then 179%2C180. Because unitIds grows across entries, the value
                    // saved after the last entry holds every unit.
                    unitIdsQuery = unitIds.toString().replace("[", "").replace("]", "").replaceAll("\\s+", "").
                            replaceAll(",", "%2C");
                    AppUtils.saveStringPref(getApplicationContext(), "asp_unitid", unitIdsQuery);
                }
            }

            // Only users whose units are all among the area units 179-183 may stay logged in here
            if (unitIds.isEmpty() || !Arrays.asList("179", "180", "181", "182", "183").containsAll(unitIds)){
                // Reached when no unit was collected or one falls outside the list. containsAll
                // ignores duplicates and order, so 180,180,179 stays logged in while 179,200 does
                // not.
                AppUtils.saveBooleanPref(getApplicationContext(), "asp_islogin", false);
                AppUtils.removePref(getApplicationContext(), "asp_udata");
                startActivity(new Intent(getApplicationContext(), AspirasiMenuActivity.class));
                finish();
            }
        } catch (JSONException e) {
            // A missing key or wrong type inside any entry ends parsing here and logs the user
            // out, even after earlier units were registered.
            e.printStackTrace();
            AppUtils.saveBooleanPref(getApplicationContext(), "asp_islogin", false);
            AppUtils.removePref(getApplicationContext(), "asp_udata");
            startActivity(new Intent(getApplicationContext(), AspirasiMenuActivity.class));
            finish();
        }
    }

}
