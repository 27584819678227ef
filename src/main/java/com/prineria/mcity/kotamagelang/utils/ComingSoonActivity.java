/*
 * Static placeholder screen that inflates its layout, titles the action bar "Segera Hadir" and
 * treats the up arrow as back.
 */
package com.prineria.mcity.kotamagelang.utils;

import android.os.Bundle;
import android.view.MenuItem;

import com.prineria.mcity.kotamagelang.BaseActivity;
import com.prineria.mcity.kotamagelang.R;

/**
 * Layar "segera hadir" untuk fitur yang belum dibuka.
 */
public class ComingSoonActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coming_soon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Segera Hadir");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home item is handled here, and every other item goes to the default handling.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
