/*
 * Shows a three-row transport submenu and routes each tap either to an external app, found by its
 * package name, or to CategoryPager with a category code and the device coordinates. The
 * coordinates come from string preferences. They are parsed in onCreate and again in onResume, so
 * they are current whenever the screen returns to the foreground. onItemClick writes into one
 * shared Bundle, so a key set by an earlier tap, such as category, stays in it for later taps.
 */
package com.prineria.mcity.kotamagelang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prineria.mcity.kotamagelang.viewpager.CategoryPager;
import com.google.android.gms.maps.model.LatLng;

import unnamed.AppUtils;
import unnamed.SubMenuAdapter;

public class MenuInfoUmumActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private SubMenuAdapter adapter;

    double latitude = 0d;
    LatLng location = null;
    double longitude = 0d;
    /**
     * Reused for every click rather than built per click; each launch copies its current keys into
     * the Intent.
     */
    Bundle params = new Bundle();

    /**
     * The order must match menuTitles in onCreate and the cases in onItemClick, because index 0, 1
     * and 2 in each describe the same row.
     */
    private int[] iconIds = {R.drawable.ic_moov, R.drawable.ic_terminal, R.drawable.ic_stasiun};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layanan_publik);

        getSupportActionBar().setTitle("Transportasi");
        listView = (ListView) findViewById(R.id.lv_sub_menu);
        listView.setOnItemClickListener(this);

        String[] menuTitles = {"Moovit Tangsel", "Lokasi Terminal", "Lokasi Stasiun"};
        adapter = new SubMenuAdapter(this, iconIds, menuTitles);
        listView.setAdapter(adapter);

        String sLat = AppUtils.loadStringPref(this, "latitude");
        String sLng = AppUtils.loadStringPref(this, "longitude");

        // Both stored values must be decimal strings, since parseDouble throws
        // NumberFormatException on anything else.
        latitude = Double.parseDouble(sLat);
        longitude = Double.parseDouble(sLng);

        location = new LatLng(latitude, longitude);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        params.putDouble("lat", latitude);
        params.putDouble("lng", longitude);
        location = new LatLng(latitude, longitude);

        // i is the row position, in the same order as menuTitles.
        switch (i) {
            case 0:
                PackageManager packageManager = getApplicationContext().getPackageManager();

                try {
                    // Returns null when no installed package with that name has a launcher
                    // activity, which leads to the install prompt; the break there leaves the
                    // switch directly.
                    Intent intent = packageManager.getLaunchIntentForPackage("com.tranzmate");
                    if (intent == null) { showInstallDialog("Moovit App", "com.tranzmate"); break; }
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.d("e", ""+e.getMessage());
                }
                break;
            case 1:
                // The category code tells CategoryPager which listing to open, and the lat and lng
                // put above go along with it.
                params.putInt("category", 200);
                startActivity(new Intent(getApplicationContext(), CategoryPager.class).putExtras(params));
                break;
            case 2:
                params.putInt("category", 206);
                startActivity(new Intent(getApplicationContext(), CategoryPager.class).putExtras(params));
                break;
        }
    }

    /**
     * Builds and shows a two-button confirmation; only the positive button leaves the app, by
     * viewing the store details page for packageName through a market URI. packageName is final
     * because the anonymous listener captures it.
     */
    public void showInstallDialog(String appName, final String packageName){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Install");
        builder.setMessage("Apakah anda akan menginstall " + appName + "?");
        builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName));
                startActivity(intent);
            }
        });

        builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume, so coordinates saved elsewhere while this screen was hidden are
        // picked up before the next tap.
        String sLat = AppUtils.loadStringPref(this, "latitude");
        String sLng = AppUtils.loadStringPref(this, "longitude");

        latitude = Double.parseDouble(sLat);
        longitude = Double.parseDouble(sLng);

        AppUtils.logDebug("onResume", "Latitude: " + latitude);
        AppUtils.logDebug("onResume", "Latitude: " + longitude);

        location = new LatLng(latitude, longitude);
        AppUtils.logDebug("onResume", "Location: " + location);
    }
}
