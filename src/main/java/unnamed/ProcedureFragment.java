/*
 * Shows the procedures for one permit type. It reads "idJenisIzin" from the fragment arguments and
 * appends it to the procedure URL. It then sends a Volley GET through the application's shared
 * request queue. On success, the JSON is parsed into Procedure objects and a new ProcedureAdapter
 * is set on the RecyclerView. On failure, the error is only logged, so the list shows no rows.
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

public class ProcedureFragment extends Fragment {
    private ProcedureAdapter adapter;
    private RecyclerView recyclerView;
    private String jenisIzinId = "";
    /**
     * Replaced as a whole by each successful response, not filled in place.
     */
    private List<Procedure> procedures;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_prosedur_perizinan, container, false);
        procedures = new ArrayList<>();

        // Arguments must be set before the view is created, or getArguments() is null and this
        // throws. If the key is missing, the null id becomes the text "null" at the end of the
        // URL.
        jenisIzinId = getArguments().getString("idJenisIzin");

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_prosedur);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The request starts while the view is being built, so every recreation of the view sends
        // a fresh request.
        loadProcedures(ApiEndpoints.buildProcedureUrl() + jenisIzinId);

        return rootView;
    }

    public void loadProcedures(String Url) {
        AppUtils.logDebug("ProsedurPerizinanFragment", "getDataSyarat : " + Url);
        // Only empties the old list object. The response handler assigns a new parsed list instead
        // of adding to this one.
        procedures.clear();
        // The listener is raw, so onResponse receives Object and casts it to the JSONObject that a
        // JsonObjectRequest delivers.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, Url, null,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        bindProcedures((JSONObject) response);
                    }

                    public void bindProcedures(JSONObject response) {
                        AppUtils.logDebug("ProsedurPerizinanFragment", "onResponse : " + response.toString());
                        procedures = JsonParser.parseProcedures(response);

                        // A new adapter is built for every response and wraps the parsed list,
                        // replacing any adapter set earlier.
                        adapter = new ProcedureAdapter(procedures, getActivity());
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logDebug("ProsedurPerizinanFragment", "onErrorResponse : " + error.toString());
            }
        });
        // With caching off, Volley neither serves a stored copy nor stores this response, so each
        // call fetches from the network.
        jsonRequest.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "ProsedurPerizinanFragment");
    }
}
