/*
 * Shows the PendapatanItem list passed in the arguments under "pembiayaan" in a vertical
 * RecyclerView through PembiayaanAdapter. onCreateView sets up the list, and onViewCreated runs
 * after it to read the arguments and attach the adapter.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;

public class BiayaFragment extends Fragment {

    RecyclerView recyclerView;
    ArrayList<PendapatanItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_biaya, container, false);
        recyclerView = view.findViewById(R.id.rv_biaya);
        // Tells RecyclerView that item changes do not change its own size, so it can skip a full
        // layout pass.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs arguments that hold a "pembiayaan" Parcelable list; without them, getArguments()
        // or the adapter's item count fails.
        items = getArguments().getParcelableArrayList("pembiayaan");
        recyclerView.setAdapter(new PembiayaanAdapter(recyclerView, items, getActivity()));

    }
}
