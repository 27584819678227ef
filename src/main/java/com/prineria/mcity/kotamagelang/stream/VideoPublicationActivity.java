/*
 * Shows a two-entry menu list and opens a different screen for each entry. The icon and title
 * arrays are index-aligned and passed to SubMenuAdapter. onItemClick sends position 0 to
 * ListStreamActivity and position 1 to PlayListActivity.
 */
package com.prineria.mcity.kotamagelang.stream;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.youtube.PlayListActivity;

import unnamed.SubMenuAdapter;

public class VideoPublicationActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * The order must match the titles array and the positions handled in onItemClick.
     */
    private int[] icons = {R.drawable.ic_cctv_marker, R.drawable.ic_youtube_sleman};

    private SubMenuAdapter adapter;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the layout that holds the lv_sub_menu list.
        setContentView(R.layout.activity_layanan_publik);

        // getSupportActionBar returns null when the theme has no action bar, so this screen needs
        // a theme that provides one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Video Lembah Raya");

        listView = findViewById(R.id.lv_sub_menu);
        listView.setOnItemClickListener(this);

        String[] titles = new String[2];
        titles[0] = "CCTV Lembah Raya";
        titles[1] = "Kanal Taman Raya";

        adapter = new SubMenuAdapter(this, icons, titles);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts like back, returning to the previous screen rather than to a
                // declared parent.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions other than 0 and 1 do nothing.
        switch (position){
            case 0:
                startActivity(new Intent(this, ListStreamActivity.class));
                break;
            case 1:
                startActivity(new Intent(this, PlayListActivity.class));
                break;
        }
    }
}
