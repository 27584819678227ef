/*
 * Shows the bus timetable by loading a bundled HTML page from the app's assets into a WebView,
 * with Up shown in the action bar.
 */
package com.prineria.mcity.kotamagelang;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class JadwalBusActivity extends AppCompatActivity {

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal_bus);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.txt_bus));

        webView = (WebView) findViewById(R.id.jadwalBus);
        webView.loadUrl("file:///android_asset/bus.html");

    }

}
