/*
 * Lists named emergency phone numbers and, when a row is tapped, opens the phone dialer prefilled
 * with that row's number. The names and numbers are two parallel arrays handed to
 * EmergencyCallAdapter. A tap reads the number back from the row's emergencyTelpon view rather
 * than from the array.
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

import unnamed.EmergencyCallAdapter;

public class EmergencyCallActivity extends AppCompatActivity {

    private ListView listView;

    private EmergencyCallAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the activity_jadwal_taxi layout and its lv_jadwal list; only the action bar title
        // is changed.
        setContentView(R.layout.activity_jadwal_taxi);

        getSupportActionBar().setTitle(getResources().getString(R.string.txt_emergency_number));

        this.listView = (ListView) findViewById(R.id.lv_jadwal);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final TextView emergencyTelpon = (TextView) view.findViewById(R.id.emergencyTelpon);
                dialNumber(emergencyTelpon.getText().toString());
            }
        });
        // Index-aligned with noTelepon: entry i of each array describes the same contact. Both
        // arrays must keep their 19 entries in the same order whenever one is edited.
        String namaNomor[] = {"Gawat Darurat", "Terminal Tirtonadi", "SPK POLRESTA Surakarta",
                "Polsek Banjarsari","Polsek Jebres", "Polsek Laweyan", "Polsek Pasar Kliwon",
                "Polsek Serengan", "Satlantas Polresta Surakarta", "Pemadam Kebakaran",
                "Gangguan Listrik PLN","Gangguan Telepon" , "Ambulance" , "RAPI Daerah Jateng",
                "Palang Merah Indonesia", "SAR UNS", "Stasiun KA.Solo-Balapan", "Bandarta Adi Sumarmo",
                "Mobil Derek SATLANTAS Polresta Ska"};

        // Some entries hold two numbers joined by "/"; the whole string goes into the tel: URI
        // unchanged.
        String noTelepon[] = {"119", "0271-717297", "0271-712600", "0271-644400", "0271-644506",
                "0271-713500", "0271-633506", "0271-646502", "0271-713004", "0271-655772/113",
                "0271-722091/123", "117", "118", "0271-620481", "0271-642640", "0271-636399",
                "0271-714039", "0271-780400", "0271-713004"};

        this.adapter = new EmergencyCallAdapter(this, namaNomor, noTelepon);
        this.listView.setAdapter(adapter);

    }

    /**
     * ACTION_DIAL only fills in the dialer and the user still presses call, so no call permission
     * is needed.
     */
    public void dialNumber(String number){
        Intent newCallIntent = new Intent(Intent.ACTION_DIAL);
        newCallIntent.setData(Uri.parse("tel:" + number));
        EmergencyCallActivity.this.startActivity(newCallIntent);
    }


}
