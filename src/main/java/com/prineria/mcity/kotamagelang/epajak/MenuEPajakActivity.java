/*
 * Shows a two-entry list of tax services and opens the matching screen when a row is tapped. The
 * icon array and the title array built in onCreate are index-aligned and handed together to the
 * adapter, and onItemClick maps those same positions to activities. The action-bar up arrow
 * behaves like the back button.
 */
package com.prineria.mcity.kotamagelang.epajak;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.epajak.epbb.EpbbActivity;
import com.prineria.mcity.kotamagelang.epajak.pajakumum.EpajakActivity;

import unnamed.SubMenuAdapter;

public class MenuEPajakActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    Bundle extras = new Bundle();
    /**
     * Order must match the subMenu titles, because the adapter pairs icons with titles by index
     * and onItemClick treats position 0 as the first entry and 1 as the second.
     */
    private int[] menuIcons = {
            R.drawable.ic_epbb,
            R.drawable.ic_pajak_umum
    };

    private ListView listView;
    private SubMenuAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_epajak);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("E-Pajak");

        listView = (ListView) findViewById(R.id.lv_sub_menu);
        listView.setOnItemClickListener(this);

        String[] subMenu = new String[]{
                "Pajak Bumi dan Bangunan",
                "Pajak Umum"
        };
        adapter = new SubMenuAdapter(this, menuIcons, subMenu);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list has no header view, so the position equals the title index; any position other
        // than 0 or 1 is ignored.
        switch (i) {
            case 0:
                startActivity(new Intent(getApplicationContext(), EpbbActivity.class));
                break;
            case 1:
                startActivity(new Intent(getApplicationContext(), EpajakActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives with this id; returning true marks the
            // selection as handled.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
