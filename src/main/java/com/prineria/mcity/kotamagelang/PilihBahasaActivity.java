/*
 * Lets the user pick one of two languages from a list, passes the choice to AppUtils.setLocale,
 * then moves on to ShowCasePager when the "marvel" preference is empty, otherwise to
 * MainActivityNew. When it is opened with extras, as SettingActivity does, a back press returns to
 * the settings screen.
 */
package com.prineria.mcity.kotamagelang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prineria.mcity.kotamagelang.showcase.ShowCasePager;

import unnamed.AppUtils;
import unnamed.LanguageAdapter;

public class PilihBahasaActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * The order here must match the switch in onItemClick, where index 0 maps to "id" and index 1
     * to "en". languageFlags is paired with these names by index.
     */
    private String[] languageNames = {"Bahasa Indonesia", "English US"};
    private int[] languageFlags = {R.drawable.img_ina, R.drawable.img_en};

    private ListView listView;
    private LanguageAdapter adapter;
    /**
     * Null when the screen is launched without extras, as from the splash screen, and non-null
     * when launched from settings.
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilih_bahasa);
        extras = getIntent().getExtras();
        listView = (ListView) findViewById(R.id.lv_select_lang);
        adapter = new LanguageAdapter(this, languageFlags, languageNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppUtils.logDebug("PilihBahasaActivity", "onItemClick : " + position);
        // Any position other than 0 or 1 leaves the locale unchanged but still navigates on.
        switch (position) {
            case 0:
                AppUtils.setLocale(this, "id");
                break;
            case 1:
                AppUtils.setLocale(this, "en");
                break;
        }

        if (TextUtils.isEmpty(AppUtils.loadStringPref(PilihBahasaActivity.this, "marvel"))) {
            startActivity(new Intent(PilihBahasaActivity.this, ShowCasePager.class));
            finish();
        } else {
            startActivity(new Intent(PilihBahasaActivity.this, MainActivityNew.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen, and settings is reopened only on the path that
        // came from settings.
        if (extras != null) {
            startActivity(new Intent(PilihBahasaActivity.this, SettingActivity.class));
            finish();
        }
    }
}
