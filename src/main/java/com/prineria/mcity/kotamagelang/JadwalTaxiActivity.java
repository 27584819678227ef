/*
 * Lists a fixed set of taxi services with their addresses and phone numbers, and opens the phone
 * dialer with the number of a tapped entry. The entries come from three parallel arrays handed to
 * TaxiAdapter.
 */
package com.prineria.mcity.kotamagelang;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.TaxiAdapter;

public class JadwalTaxiActivity extends AppCompatActivity{

	private ListView listView;
	private TaxiAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jadwal_taxi);

		getSupportActionBar().setTitle(getResources().getString(R.string.txt_taksi));

		listView = (ListView)findViewById(R.id.lv_jadwal);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The number is read back from the tapped row's view rather than from the array,
				// so it is whatever text the adapter put in taxiTelpon.
				TextView txtTelpon = (TextView)view.findViewById(R.id.taxiTelpon);

				dialPhone(txtTelpon.getText().toString());
			}
		});

		// The three arrays are matched by index, so an entry added to one must be added at the
		// same place in the other two.
		String[] title = {
				"Taksi Kosti Solo",
				"Gelora Taksi Solo",
				"Mahkota Ratu Taksi",
				"Sakura Taksi"};

		String[] subtitle = {
				"Alamat : Jl. Sumpah Pemuda No.145, Mojosongo, Surakarta, Jawa Tengah 57127, Indonesia",
				"Alamat : Jl Apel I 3, Jajar, Laweyan, Solo 57144 Jawa Tengah",
				"Alamat : JI. Sungai Sambas 15, RT 001 RW 02, Sangkrah, Pasar Kliwon, Surakarta",
				"Alamat : Jl. Kartopuran No. 88A RT.03 RW. 03 Jayengan, Serengan, Surakarta"};

		String[] telpon = {
				"(0271) 856300",
				"(0271) 731555",
				"(0271) 655666",
				"(0271) 852285"};

		adapter = new TaxiAdapter(this, title, subtitle, telpon);
		listView.setAdapter(adapter);
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in and the user still starts the
	 * call, so no call permission is needed. Parentheses and spaces stay in the tel: URI as
	 * written.
	 */
	public void dialPhone(String phoneNo) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phoneNo));
		startActivity(intent);
	}
}
