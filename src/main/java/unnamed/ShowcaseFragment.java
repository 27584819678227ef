/*
 * Builds one page of a showcase sequence from a title passed in its arguments. Create it with
 * newInstance, because onCreateView reads the title from getArguments. Only the page titled
 * "Finish" wires up the finish button, which records completion and moves on to the main screen.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.MainActivityNew;
import com.prineria.mcity.kotamagelang.R;

/**
 * Satu halaman showcase yang menampilkan judulnya. Halaman "Finish" menyimpan pref "marvel", jadi
 * showcase tidak tampil lagi pada start berikutnya, lalu membuka MainActivityNew.
 */
public class ShowcaseFragment extends Fragment {

    public static ShowcaseFragment newInstance(String title) {
        ShowcaseFragment fragment = new ShowcaseFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_showcase, container, false);
        String title = getArguments().getString("title");

        TextView titleView = (TextView) rootView.findViewById(R.id.text_showcase_title);
        titleView.setText(title);

        Button finishButton = (Button) rootView.findViewById(R.id.btn_showcase_finish);
        // The comparison is exact and case-sensitive; on other pages the button keeps the
        // visibility set in the layout.
        if ("Finish".equals(title)) {
            finishButton.setVisibility(View.VISIBLE);
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.saveStringPref(getActivity(), "marvel", "Finish");
                    startActivity(new Intent(getActivity(), MainActivityNew.class));
                    // Finishing the host activity removes the showcase from the back stack, so
                    // Back from the main screen does not return here.
                    getActivity().finish();
                }
            });
        }
        return rootView;
    }
}
