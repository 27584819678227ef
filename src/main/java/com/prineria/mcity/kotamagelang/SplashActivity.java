/*
 * Shows the splash layout, prepares the database on a worker thread, waits three seconds and then
 * routes onward. It goes to the language picker when no "bahasa" preference is saved, to
 * ShowCasePager when "marvel" is empty, and otherwise to MainActivity. Back presses are swallowed
 * during the wait.
 */
package com.prineria.mcity.kotamagelang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.showcase.ShowCasePager;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;

public class SplashActivity extends Activity {

    /**
     * Counts back presses so the toast appears only on the first one.
     */
    int backPressCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Thread background = new Thread() {
            @Override
            public void run() {
                try {
                    // Opening and then closing a writable database makes the helper create or
                    // upgrade it before any later screen uses it.
                    DatabaseHelper.getInstance(getApplicationContext()).getWritableDatabase().close();
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Routing sits in finally so it still runs if the sleep is interrupted.
                    if (TextUtils.isEmpty(AppUtils.loadStringPref(SplashActivity.this, "bahasa"))) {
                        Intent intent = new Intent(SplashActivity.this, PilihBahasaActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if (TextUtils.isEmpty(AppUtils.loadStringPref(SplashActivity.this, "marvel"))) {
                            startActivity(new Intent(SplashActivity.this, ShowCasePager.class));
                            finish();
                        } else {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                }
            }
        };

        background.start();

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back cannot close the splash screen.
        if (backPressCount == 0)
            Toast.makeText(getBaseContext(), "Ups.. You can't Back at this time", Toast.LENGTH_SHORT).show();
        backPressCount++;
    }
}
