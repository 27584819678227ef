/*
 * Shows a list of PendapatanItem passed in through the fragment arguments. onCreateView inflates
 * the layout and prepares the RecyclerView with a vertical LinearLayoutManager. onViewCreated,
 * which the framework calls afterwards, reads the list and attaches the adapter.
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

public class PendapatanFragment extends Fragment {

    RecyclerView recyclerView;
    ArrayList<PendapatanItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pendapatan, container, false);

        recyclerView = view.findViewById(R.id.rv_pendapatan);

        // Fixed size tells RecyclerView that item changes never change its own size, so it can
        // skip relayout of itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must exist and hold a parcelable list under "pendapatan"; with no
        // arguments, getArguments returns null and this line throws.
        items = getArguments().getParcelableArrayList("pendapatan");

        recyclerView.setAdapter(new PendapatanAdapter(recyclerView, items, getActivity()));
    }
}
