/*
 * Shows a one-item settings list whose only entry opens the language picker. The action bar title
 * comes from the saved "bahasa" preference: Indonesian when it equals "id" in any case, English
 * otherwise.
 */
package com.prineria.mcity.kotamagelang;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import unnamed.AppUtils;

public class SettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_HOME_AS_UP | android.app.ActionBar.DISPLAY_SHOW_TITLE);
        if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
            getSupportActionBar().setTitle("Pengaturan");
        } else {
            getSupportActionBar().setTitle("Settings");
        }
        listView = (ListView) findViewById(R.id.lv_setting);
        // There is a single entry, so onItemClick handles only position 0. The label comes from
        // string resources.
        String[] settingMenuItem = {
                getResources().getString(R.string.txt_change_lang)
        };
        listView.setAdapter(new ArrayAdapter<String>(SettingActivity.this, android.R.layout.simple_list_item_1, settingMenuItem));
        listView.setOnItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up behaves exactly like the system back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // The "setting" extra makes PilihBahasaActivity's extras non-null, so its back
                // press reopens this screen. Finishing here keeps a second settings instance off
                // the stack.
                Bundle bundle = new Bundle();
                bundle.putInt("setting", 1);
                startActivity(new Intent(SettingActivity.this, PilihBahasaActivity.class).putExtras(bundle));
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logDebug("SettingActivity", "onResume : ");


    }

}
