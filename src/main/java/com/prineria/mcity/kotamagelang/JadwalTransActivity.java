/*
 * Schedule submenu that shows four entries with icons and opens the matching schedule screen for
 * the one tapped. Icons, titles and the cases in onItemClick all share one order by position.
 */
package com.prineria.mcity.kotamagelang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.fids.FidsPager;

import unnamed.SubMenuAdapter;

public class JadwalTransActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private SubMenuAdapter adapter;
	/**
	 * The order must match the title array built in onCreate and the positions handled in
	 * onItemClick.
	 */
	private int[] iconIds = {
			R.drawable.ic_jadwal_kereta,
			R.drawable.ic_jadwal_pesawat,
			R.drawable.ic_jadwal_taxi,
			R.drawable.ic_bus};
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layanan_publik);

		getSupportActionBar().setTitle(getResources().getString(R.string.txt_jadwal));

		listView = (ListView)findViewById(R.id.lv_sub_menu);

		listView.setOnItemClickListener(this);

		String[] title = {getResources().getString(R.string.txt_kereta),
				getResources().getString(R.string.txt_pesawat),
				getResources().getString(R.string.txt_taksi),
				getResources().getString(R.string.txt_bus)};

		adapter = new SubMenuAdapter(this, iconIds, title);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 only shows a toast; 1 opens FidsPager, 2 the taxi list and 3 the bus
		// timetable. Any other position does nothing.
		switch (position){
			case 0:
                Toast.makeText(getApplicationContext(), "Coming Soon", Toast.LENGTH_LONG).show();
				break;
			case 1:
				startActivity(new Intent(this, FidsPager.class));
				break;
			case 2:
				startActivity(new Intent(this, JadwalTaxiActivity.class));
				break;
			case 3:
				startActivity(new Intent(this, JadwalBusActivity.class));
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				// Up closes this screen as back would; other items go to the superclass.
				onBackPressed();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

}
