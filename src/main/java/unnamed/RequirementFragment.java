/*
 * Shows the requirements for one permit type. It appends the "idJenisIzin" argument to the
 * requirement URL and issues a Volley GET through the application-wide queue. Each successful
 * response is parsed into a new Requirement list, wrapped in a fresh RequirementAdapter and set on
 * the RecyclerView. An error response is only logged, so the list stays without rows.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RequirementFragment extends Fragment {
    /**
     * Holds the last parsed result; each response assigns a new list instead of adding to this
     * one.
     */
    List<Requirement> requirements;
    RequirementAdapter adapter;
    private RecyclerView recyclerView;
    String jenisIzinId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_syarat_perizinan, container, false);
        requirements = new ArrayList<>();

        // getArguments() must be non-null here or this throws. A missing key yields null, which
        // the URL concatenation turns into the text "null".
        jenisIzinId = getArguments().getString("idJenisIzin");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_syarat_perizinan);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Called from onCreateView, so a recreated view triggers another network request.
        loadRequirements(ApiEndpoints.buildRequirementUrl() + jenisIzinId);

        return rootView;
    }

    public void loadRequirements(String Url) {
        AppUtils.logDebug("SyaratPerizinanFragment", "getDataSyarat : " + Url);
        // Clears only the previous list object, since bindRequirements swaps in the freshly parsed
        // list.
        requirements.clear();
        // The raw listener type makes onResponse take Object, which is cast back to the JSONObject
        // this request type produces.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, Url, null,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        bindRequirements((JSONObject) response);
                    }

                    public void bindRequirements(JSONObject response) {
                        AppUtils.logDebug("SyaratPerizinanFragment", "onResponse : " + response.toString());
                        requirements = JsonParser.parseRequirements(response);

                        // Each response gets its own adapter around the new list, replacing any
                        // earlier one.
                        adapter = new RequirementAdapter(requirements, getActivity());
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logDebug("SyaratPerizinanFragment", "onErrorResponse : " + error.toString());
            }
        });
        // Caching is off, so Volley never answers from its cache and always goes to the network.
        jsonRequest.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "SyaratPerizinanFragment");
    }
}
