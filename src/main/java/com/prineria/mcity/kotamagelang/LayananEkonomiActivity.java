/*
 * Shows a two-entry submenu of economic services and routes taps by list position. Position 0
 * opens the commodity price screen. Position 1 opens CategoryPager for category 29, passing on the
 * coordinates this screen received. icons, the title array and the switch cases are matched by
 * index, so they must stay in the same order.
 */
package com.prineria.mcity.kotamagelang;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prineria.mcity.kotamagelang.viewpager.CategoryPager;

import unnamed.SubMenuAdapter;

public class LayananEkonomiActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private SubMenuAdapter adapter;
    /**
     * Index-aligned with the titles built in onCreate and with the positions handled in
     * onItemClick.
     */
    private int[] icons = {
            R.drawable.ic_belanja_press,
            R.drawable.ic_kerajinan_press,
    };
    private double latitude, longitude;

    Bundle extras = new Bundle();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layanan_publik);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Layanan Ekonomi");

        // The intent extras replace the field's initial Bundle when there are any. When the intent
        // has none, the coordinates stay 0.
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            latitude = extras.getDouble("lat");
            longitude = extras.getDouble("lng");
        }

        listView = (ListView)findViewById(R.id.lv_sub_menu);
        listView.setOnItemClickListener(this);


        String[] title = {
                "Harga Komoditas di Kota Magelang",
                "UMKM",
        };


        adapter = new SubMenuAdapter(this, icons, title);
        listView.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                startActivity(new Intent(this, HargaKomoditasActivity.class));
                break;
            case 1:
                // The received extras are reused and extended with category 29 and the coordinates
                // before being forwarded.
                extras.putInt("category", 29);
                extras.putDouble("lat", latitude);
                extras.putDouble("lng", longitude);
                startActivity(new Intent(this, CategoryPager.class).putExtras(extras));
                break;
        }
    }
}
