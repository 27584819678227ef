/*
 * Inflates the BPJS layout, sets an action bar titled "BPJS Kesehatan" with an up arrow, and wires
 * one button to start the web screen. The up arrow returns like back.
 */
package com.prineria.mcity.kotamagelang;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.prineria.mcity.kotamagelang.helper.ShowWebActivity;

/**
 * Info singkat BPJS Kesehatan; tombolnya membuka pencarian fasilitas kesehatan BPJS di
 * ShowWebActivity (extra "faskesbpjs").
 */
public class BPJSActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bpjs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("BPJS Kesehatan");

        Button faskesButton = (Button) findViewById(R.id.btn_faskes_bpjs);
        faskesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search address is passed only as the string extra under the key
                // "faskesbpjs", so the screen that reads it must use exactly that key.
                startActivity(new Intent(BPJSActivity.this, ShowWebActivity.class)
                        .putExtra("faskesbpjs", "https://faskes.bpjs-kesehatan.go.id/aplicares/"));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home item is handled here, as a back press, and other items go to the
        // superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
