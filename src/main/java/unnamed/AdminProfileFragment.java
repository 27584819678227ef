/*
 * Shows a profile read from the JSON stored under the "asp_udata" preference, and offers a logout
 * row. onCreateView looks up the views and attaches a confirmation dialog to the logout row. It
 * then parses the stored JSON and hands it to bindProfile, which fills the username, name, email
 * and unit views. Confirming logout sets the "asp_islogin" flag to false, removes the stored
 * profile and finishes the host activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminProfileFragment extends Fragment {
    private String title;
    TextView usernameText, realNameText, emailText, unitText;
    LinearLayout logoutLayout;
    /**
     * Built by bindProfile and rendered with Html.fromHtml, so the "<br>" separators between
     * numbered units become line breaks.
     */
    String unitsHtml = "";

    public static AdminProfileFragment newInstance(String val) {

        AdminProfileFragment f = new AdminProfileFragment();
        f.title = val + " ";
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profil_admin_aspirasi, container, false);
        usernameText = rootView.findViewById(R.id.text_username);
        realNameText = rootView.findViewById(R.id.text_realname);
        emailText = rootView.findViewById(R.id.txt_email);
        unitText = rootView.findViewById(R.id.txt_unit);
        logoutLayout = rootView.findViewById(R.id.layout_logout);
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog acts only on "Ya"; "Tidak" has no listener, so it just closes the
                // dialog.
                new AlertDialog.Builder(getContext())
                        .setMessage("Anda yakin ingin keluar dari Akun ini?")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag and the stored profile are both cleared before
                                // finish(), so a later onCreateView finds no "asp_udata" to parse.
                                AppUtils.saveBooleanPref(getActivity(), "asp_islogin", false);
                                AppUtils.removePref(getActivity(), "asp_udata");
                                getActivity().finish();
                            }
                        })
                        .setNegativeButton("Tidak", null)
                        .show();
            }
        });
        try {
            // The profile is read again from preferences each time the view is created. If the
            // text is not valid JSON, the exception is printed and the view is returned with the
            // fields unset.
            String data = AppUtils.loadStringPref(getActivity(), "asp_udata");
            JSONObject json = new JSONObject(data);
            bindProfile(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootView;
    }


    /**
     * Expects {"result":[{"username","name","email","units":[{"unit_name"}]}]}. With several
     * result entries, each one overwrites the same views, so the last one is shown. A missing key
     * throws JSONException, which is caught without action and leaves the views not yet set as
     * they were.
     */
    private void bindProfile(JSONObject response) {
        try {
            // A missing "result" array also throws into the catch below; an empty array sets
            // nothing.
            if (response.getJSONArray("result").length() > 0) {
                JSONArray jsonArray = response.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    usernameText.setText(jsonobject.getString("username"));
                    realNameText.setText(jsonobject.getString("name"));
                    emailText.setText(jsonobject.getString("email"));
                    JSONArray units = jsonobject.getJSONArray("units");
                    unitsHtml = "";
                    // With two or more units, shows a numbered list, e.g. "1. A<br>2. B<br>3.
                    // C"; otherwise shows only the first unit's name. An empty units array throws
                    // and ends up in the catch.
                    if (units.length() > 1) {
                        for (int j = 0; j < units.length(); j++) {
                            JSONObject unit = units.getJSONObject(j);
                            // unitsHtml is reset for each entry, so this appends only this
                            // entry's units.
                            unitsHtml += j + 1 + ". " + unit.getString("unit_name") + "<br>";
                        }
                    } else {
                        JSONObject unit = units.getJSONObject(0);
                        unitsHtml += unit.getString("unit_name");
                    }
                    unitText.setText(Html.fromHtml(unitsHtml));
                }
            }
        } catch (JSONException e) {

        }
    }
}
