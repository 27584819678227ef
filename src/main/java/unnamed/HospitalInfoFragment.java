/*
 * Shows a fixed list of hospitals with addresses and phone numbers in a ListView and opens the
 * phone dialer when a row is tapped. The three parallel arrays hold one hospital per index and go
 * to HealthCenterAdapter. The id from newInstance is kept under the key idText and restored from
 * the arguments in onCreateView rather than in onCreate.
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

public class HospitalInfoFragment extends Fragment implements AdapterView.OnItemClickListener {

    private LatLng location = null;
    /**
     * Static, so every instance shares whichever id was parsed last.
     */
    private static int selectedId;
    private List<TaxObject> items;
    private LinearLayout emptyView;
    HealthCenterAdapter adapter;
    ProgressBar loader;
    private String idText;
    ListView listView;

    /**
     * Holds 13 entries. Phones and addresses must keep this length and order, one hospital per
     * index.
     */
    String[] hospitalNames = {
            "RS DR.MOEWARDI",
            "RSU. Slamet Riyadi (DKT) ",
            "RSUD Kota Surakarta",
            "RSJD. Pusat",
            "RS PKU Muhammadiyah ",
            "RS Kasih Ibu ",
            "RS Panti Waluyo ",
            "RSK. Puri Waluyo",
            "RS Kustati",
            "RS Brayat Minulyo",
            "RS Tri Harsi",
            "RS Panti Kosala/dr. Oen",
            "RSK Mata Solo"
    };

    String[] hospitalPhones = {
            "(0271)637415",
            "(0271)714656",
            "(0271)632024",
            "(0271)641442",
            "(0271)714578",
            "(0271)714422",
            "(0271)712077",
            "(0271)765188",
            "(0271)643013",
            "(0271)716646",
            "(0271)656903",
            "(0271)643139",
            "(0271)713333"
    };

    String[] hospitalAddresses = {
            "Jl. Kol. Sutarto 132",
            "Jl. Brig.Jen. Slamet Riyadi 302",
            "Jl. Lumban Tobing 10 Stabelan",
            "Jl. Ki Hajar Dewantoro 80 Kentingan Jebres",
            "Jl. Ronggo Warsito 130",
            "Jl. Brig.Jen. Slamet Riyadi 402",
            "Jl. Jen. Ahmad Yani No. 1-2 Surakarta",
            "Jl. Adi Sucipto No. 167",
            "Jl. Kapten Mulyadi No. 249 ",
            "Jl. Dr. Setia Budi No. 106 ",
            "JL. Monginsidi No. 82",
            "Jl. Brig.Jen. Katamso 56 ",
            "Jl. Adi Sucipto"
    };

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public HospitalInfoFragment() {
    }

    /**
     * idText is also kept in the fragment arguments, so a system re-creation can restore it.
     */
    public static HospitalInfoFragment newInstance(String id) {
        // Adding a space and removing the last character leaves the text of id as it is; a null id
        // becomes the text null.
        HospitalInfoFragment pal = new HospitalInfoFragment();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(id).append(" ");
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        pal.idText = stringBuilder.toString();
        Bundle args = new Bundle();
        // Stored under idText, the key that onCreateView reads back.
        args.putString("idText", pal.idText);
        pal.setArguments(args);
        return pal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        location = new LatLng(0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menu_info, container, false);

        listView = (ListView) rootView.findViewById(R.id.lvMenuInfo);

        emptyView = (LinearLayout)rootView.findViewById(R.id.empty_data);
        loader = (ProgressBar) rootView.findViewById(R.id.loader);

        // The restore must stay before the parse below, since Integer.valueOf throws
        // NumberFormatException for null or non-numeric text.
        if (idText == null && getArguments() != null) {
            idText = getArguments().getString("idText");
        }
        selectedId = Integer.valueOf(idText);

        items = new ArrayList<>();

        // The adapter takes names, then addresses, then phones.
        adapter = new HealthCenterAdapter(getActivity(), hospitalNames, hospitalAddresses, hospitalPhones);

        adapter.notifyDataSetChanged();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            int position, long id) {

        // Dials the row's displayed puskesmas_telp text, so the number matches what the adapter
        // shows rather than hospitalPhones by position.
        TextView telp = (TextView) view.findViewById(R.id.puskesmas_telp);
        String number = telp.getText().toString();

        dialNumber(number);
    }

    /**
     * Builds a tel: URI from the text and opens the dialer prefilled; placing the call is left to
     * the user.
     */
    public void dialNumber(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }
}
