/*
 * Shows a fixed directory of emergency contacts in a ListView and opens the phone dialer when a
 * row is tapped. Three parallel arrays of names, phone numbers and addresses, one entry per index,
 * go to HealthCenterAdapter. The id from newInstance is kept in the arguments and parsed in
 * onCreateView.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class EmergencyInfoFragment extends Fragment implements AdapterView.OnItemClickListener {

    private LatLng location = null;
    /**
     * Static, so every instance of this class shares the id parsed last.
     */
    private static int selectedId;
    private List<TaxObject> items;
    private LinearLayout emptyView;
    HealthCenterAdapter adapter;
    ProgressBar loader;
    private String idText;
    ListView listView;

    /**
     * Holds 19 entries. The phone and address arrays must keep the same length and order, since
     * one index describes one contact across all three.
     */
    String[] emergencyNames = {
            "Gawat Darurat",
            "Terminal Tirtonadi",
            "SPK POLRESTA Surakarta",
            "Polsek Banjarsari",
            "Polsek Jebres",
            "Polsek Laweyan",
            "Polsek Pasar Kliwon",
            "Polsek Serengan",
            "Satlantas Polresta Surakarta",
            "Pemadam Kebakaran",
            "Gangguan Listrik PLN",
            "Gangguan Telepon",
            "Ambulance",
            "RAPI Daerah Jateng",
            "Palang Merah Indonesia",
            "SAR UNS",
            "Stasiun KA.Solo-Balapan",
            "Bandarta Adi Sumarmo",
            "Mobil Derek SATLANTAS Polresta Ska"
    };

    String[] emergencyPhones = {
            "119",
            "0271-717297",
            "0271-712600",
            "0271-644400",
            "0271-644506",
            "0271-713500",
            "0271-633506",
            "0271-646502",
            "0271-713004",
            "0271-655772/113",
            "0271-722091/123",
            "117",
            "118",
            "0271-620481",
            "0271-642640",
            "0271-636399",
            "0271-714039",
            "0271-780400",
            "0271-713004"
    };

    /**
     * Every address is empty, yet the array keeps 19 entries to match the other two.
     */
    String[] emergencyAddresses = {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    };

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public EmergencyInfoFragment() {
    }

    /**
     * idText is also kept in the arguments, so a fragment re-created by the system restores it in
     * onCreate.
     */
    public static EmergencyInfoFragment newInstance(String id) {
        // Appending a space and deleting the last character leaves the text of id unchanged.
        EmergencyInfoFragment pal = new EmergencyInfoFragment();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(id).append(" ");
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        pal.idText = stringBuilder.toString();
        Bundle args = new Bundle();
        args.putString("id", pal.idText);
        pal.setArguments(args);
        return pal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (idText == null && getArguments() != null) {
            idText = getArguments().getString("id");
        }

        location = new LatLng(0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menu_info, container, false);

        listView = (ListView) rootView.findViewById(R.id.lvMenuInfo);

        emptyView = (LinearLayout)rootView.findViewById(R.id.empty_data);
        loader = (ProgressBar) rootView.findViewById(R.id.loader);

        // idText must be decimal integer text, or Integer.valueOf throws NumberFormatException
        // before the list is built.
        selectedId = Integer.valueOf(idText);

        items = new ArrayList<>();

        // The argument order is names, addresses, phones, which is not the order of the fields
        // above.
        adapter = new HealthCenterAdapter(getActivity(), emergencyNames, emergencyAddresses, emergencyPhones);

        adapter.notifyDataSetChanged();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            int position, long id) {

        // The number is the row's displayed puskesmas_telp text, not a lookup into
        // emergencyPhones, so the dialer receives whatever the adapter shows.
        TextView telp = (TextView) view.findViewById(R.id.puskesmas_telp);
        String number = telp.getText().toString();

        dialNumber(number);

    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. The user still places the call,
     * so no call permission is needed.
     */
    public void dialNumber(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }
}
