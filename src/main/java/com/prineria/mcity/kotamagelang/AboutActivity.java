/*
 * Shows the app name and the installed version on one screen, and the up arrow in the action bar
 * works as back.
 */
package com.prineria.mcity.kotamagelang;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Menampilkan nama aplikasi dan versinya.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Tentang");

        TextView appNameText = (TextView) findViewById(R.id.text_app_name);
        TextView versionText = (TextView) findViewById(R.id.text_app_version);
        appNameText.setText(R.string.app_name);
        try {
            // The version comes from the package manager's record for this package. If that lookup
            // throws NameNotFoundException, the version line is left blank, so no bare "Versi "
            // label appears.
            versionText.setText("Versi " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow (android.R.id.home) is handled like the back button, and every other item
        // goes to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
