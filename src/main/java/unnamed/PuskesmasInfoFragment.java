/*
 * Shows a fixed list of 17 area entries with addresses and phone numbers in a ListView and opens
 * the phone dialer when a row is tapped. The three parallel arrays describe one entry per index
 * and go to HealthCenterAdapter. onCreate reloads idText from the id argument, and onCreateView
 * parses it.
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

public class PuskesmasInfoFragment extends Fragment implements AdapterView.OnItemClickListener {

    private LatLng location = null;
    /**
     * Static, so the last parsed id is shared by every instance.
     */
    private static int selectedId;
    private List<TaxObject> items;
    private LinearLayout emptyView;
    HealthCenterAdapter adapter;
    ProgressBar loader;
    private String idText;
    ListView listView;

    /**
     * Holds 17 entries. Phones and addresses must keep this length and order, one entry per index.
     */
    String[] villageNames = {
            "Pajang",
            "Penumping",
            "Purwosari",
            "Jayengan",
            "Kratonan",
            "Gajahan",
            "Sangkrah",
            "Purwodiningratan",
            "Ngoresan",
            "Sibela",
            "Pucangsawit",
            "Nusukan",
            "Manahan",
            "Gilingan",
            "Banyuanyar",
            "Setabelan",
            "Gambirsari"
    };

    String[] villagePhones = {
            "(0271)714594",
            "(0271)714832",
            "(0271)716333",
            "(0271)641257",
            "(0271)655539",
            "(0271)654077",
            "(0271)655061",
            "(0271)647545",
            "(0271)646919",
            "(0271)854252",
            "(0271)648990",
            "(0271)717736",
            "(0271)719313",
            "(0271)637025",
            "(0271)711244",
            "(0271)641033",
            "(0271)7060514"
    };

    String[] villageAddresses = {
            "Jl. Sidoluhur no. 29 Songgalan RT 03/IV",
            "Jl. Ki Ageng Mangir Gg. II Penumping",
            "Jl. Flamboyan Dalam no. 2 RT 002/XI",
            "Kartopuran RT 12 / V",
            "Jl. Pringgodani no. 34 (57113)",
            "Jl. Veteran no. 46 (57115)",
            "Jl. S. Indragiri RT 04 RW I (57119)",
            "Jl. Suryo no. 49 (57128)",
            "Jl. Kartika IV no. 2 RT 03 RW 18",
            "Jl. Sibela Timur no. 1, Perum. Mojosongo",
            "Jl. Waringin no. 1 RT 03 RW 13 Pucangsawit",
            "Jl. Sriwijaya Utara III / 5 (57135)",
            "Jl. Srigunting VII / 11 (57139)",
            "Bibis Wetan RT 03 / 19",
            "Jl. Bone Utama no. 38",
            "Jl. D.I. Panjaitan no. 5",
            "Jl. Kelud Barat RT 06 RW 13 Kadipiro "
    };

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PuskesmasInfoFragment() {
    }

    /**
     * idText is also stored in arguments, so it is restored in onCreate after the system
     * re-creates the fragment.
     */
    public static PuskesmasInfoFragment newInstance(String id) {
        // The StringBuilder round trip returns the text of id unchanged; a null id becomes the
        // text null.
        PuskesmasInfoFragment pal = new PuskesmasInfoFragment();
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
        // Reads the argument even when idText is already set. After newInstance both hold the same
        // text, and after a system re-creation only the argument survives.
        if (getArguments() != null) {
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

        // Throws NumberFormatException when idText is null or not decimal text, as with a fragment
        // built by the empty constructor without arguments.
        selectedId = Integer.valueOf(idText);

        items = new ArrayList<>();

        // The argument order is names, addresses, phones.
        adapter = new HealthCenterAdapter(getActivity(), villageNames, villageAddresses, villagePhones);

        adapter.notifyDataSetChanged();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            int position, long id) {

        // The dialed number is the row's displayed puskesmas_telp text, not villagePhones looked
        // up by position.
        TextView telp = (TextView) view.findViewById(R.id.puskesmas_telp);
        String number = telp.getText().toString();

        dialNumber(number);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
     * user, so no call permission is needed.
     */
    public void dialNumber(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }
}
