/*
 * Lets the user pick a sub unit and list its budget rows. onCreate loads the sub-unit list into
 * the autocomplete field. Picking a suggestion stores that sub unit's four codes, which start as
 * "-". The search button, when the field is not empty, sends those codes in the report query. The
 * parsed rows replace the list in the RecyclerView, and its header stays hidden until the first
 * successful search.
 */
package com.prineria.mcity.kotamagelang.dashboard;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.PagingState;
import unnamed.PendapatanAdapter;
import unnamed.PendapatanItem;

public class SimdaByOpdActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener {

    /**
     * The list the RecyclerView adapter is built on; each search clears and refills it in place.
     */
    ArrayList<PendapatanItem> budgetItems;
    /**
     * Both lists are filled from the same sub-unit response in the same order. Entry i of
     * subUnitNames is the name of entry i of subUnits, and onItemClick relies on that.
     */
    List<PagingState> subUnits;
    ArrayList<String> subUnitNames;
    ArrayAdapter<String> subUnitAdapter;
    AutoCompleteTextView opdSearchInput;
    Button searchButton;
    RecyclerView activityRecycler;
    LinearLayout headerLayout;
    private ProgressDialog progressDialog;

    /**
     * Until a suggestion is picked, all four codes stay "-", the same values SimdaActivity sends
     * for its all-units query.
     */
    private String bidangCode = "-";
    private String urusanCode = "-";
    private String unitCode = "-";
    private String subCode = "-";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simda_by_opd);
        getSupportActionBar().setTitle("Pencarian Informasi Anggaran");
        getSupportActionBar().setSubtitle("SIMDA - BPKAD");

        budgetItems = new ArrayList<>();
        subUnits = new ArrayList<>();
        subUnitNames = new ArrayList<>();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sedang Memroses Data....");

        searchButton = (Button) findViewById(R.id.btn_cari);
        headerLayout = (LinearLayout) findViewById(R.id.lay_header);
        opdSearchInput = (AutoCompleteTextView) findViewById(R.id.et_opd_keyword);
        activityRecycler = (RecyclerView) findViewById(R.id.rv_kegiatan_opd);
        activityRecycler.setHasFixedSize(true);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        activityRecycler.setLayoutManager(layoutManager);

        headerLayout.setVisibility(View.GONE);

        opdSearchInput.setOnItemClickListener(this);

        // Loaded once per creation of the activity; the suggestions are available only after this
        // response arrives.
        loadSubUnits("http://203.0.113.10:8000/apisimda/sub_unit.jsp?tahun=2021");

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is refused. The codes sent are those of the last picked
                // suggestion and are not derived from the typed text.
                if(!opdSearchInput.getText().toString().equalsIgnoreCase("")) {
                    loadActivities("http://203.0.113.10:8000/apisimda/ringkasan_lra_1.jsp?tahun=2021&tgl_akhir=2021/12/31&kd_urusan=" + urusanCode + "&kd_bidang=" + bidangCode + "&kd_unit=" + unitCode + "&kd_sub=" + subCode);
                }
            }
        });
    }

    private void loadSubUnits(String url) {
        JsonArrayRequest request = new JsonArrayRequest(
                url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        populateSubUnits((JSONArray) response);
                    }

                    // Reuses PagingState fields as holders: pageIndex keeps kd_bidang, totalItems
                    // kd_sub, totalPages kd_unit, pageSize kd_urusan, and query the name.
                    // onItemClick reads them back with the same mapping.
                    void populateSubUnits(JSONArray response) {
                        AppUtils.logDebug("Dashboard", "Kegiatan : " + response.toString());
                        try {

                            if (subUnits.size() > 0) {
                                subUnits.clear();
                            }

                            for (int i = 0; i < response.length(); i++) {
                                PagingState subUnit = new PagingState();

                                JSONObject dataObj = response.getJSONObject(i);

                                subUnit.setPageIndex(dataObj.getInt("kd_bidang"));
                                subUnit.setTotalItems(dataObj.getInt("kd_sub"));
                                subUnit.setTotalPages(dataObj.getInt("kd_unit"));
                                subUnit.setQuery(dataObj.getString("nm_sub_unit"));
                                subUnit.setPageSize(dataObj.getInt("kd_urusan"));

                                subUnits.add(subUnit);

                            }

                            for(int j = 0; j < subUnits.size(); j++) {
                                subUnitNames.add(subUnits.get(j).getQuery());
                            }


                            subUnitAdapter = new ArrayAdapter<>
                                    (SimdaByOpdActivity.this, android.R.layout.select_dialog_item, subUnitNames);

                            // Suggestions start appearing after a single typed character.
                            opdSearchInput.setThreshold(1);

                            opdSearchInput.setAdapter(subUnitAdapter);

                            // For an empty response this throws after the adapter is already set,
                            // so the catch only logs it.
                            Log.i("here", response.getJSONObject(0).getString("nm_sub_unit"));

                        } catch (JSONException e) {
                            AppUtils.logDebug("Kegiatan", "onResponse : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.logDebug("Dashboard", "Kegiatan : " + error);
                        AppUtils.showErrorToast(SimdaByOpdActivity.this, error);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(request, "SIMDA_OPDS");
    }

    private void loadActivities(String url) {
        JsonArrayRequest request = new JsonArrayRequest(
                url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        populateActivities((JSONArray) response);
                    }

                    void populateActivities(JSONArray response) {
                        AppUtils.logDebug("Dashboard", "Kegiatan : " + response.toString());
                        progressDialog.dismiss();
                        try {

                            // Rows are parsed into a fresh list first, so budgetItems is replaced
                            // only when every row parsed. On a JSONException the previous results
                            // stay shown and a toast reports the failure.
                            ArrayList<PendapatanItem> parsedItems = new ArrayList<>();

                            for (int i = 0; i < response.length(); i++) {
                                PendapatanItem budget = new PendapatanItem();

                                JSONObject dataObj = response.getJSONObject(i);

                                budget.setAnggaran(dataObj.getDouble("anggaran"));
                                budget.setKodeKegiatan(dataObj.getString("kd_rek_gab"));
                                budget.setNamaKegiatan(dataObj.getString("nm_rek_3"));
                                budget.setPersentase(dataObj.getDouble("procen"));
                                budget.setRealisasi(dataObj.getDouble("realisasi"));

                                parsedItems.add(budget);
                            }

                            if (budgetItems.size() > 0) {
                                budgetItems.clear();
                            }
                            budgetItems.addAll(parsedItems);

                            // The header becomes visible only once a search has parsed
                            // successfully.
                            headerLayout.setVisibility(View.VISIBLE);

                            // A new adapter is made on every successful search, over the refilled
                            // budgetItems.
                            activityRecycler.setAdapter(new PendapatanAdapter(activityRecycler, budgetItems, SimdaByOpdActivity.this));

                        } catch (JSONException e) {
                            AppUtils.logDebug("Kegiatan", "onResponse : " + e.getMessage());
                            Toast.makeText(SimdaByOpdActivity.this, "Gagal memproses data", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.logDebug("Dashboard", "Kegiatan : " + error);
                        AppUtils.showErrorToast(SimdaByOpdActivity.this, error);
                        progressDialog.dismiss();
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(request, "SIMDA_KEGIATANS");
        progressDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is within the filtered suggestions, so look the sub unit up by its name
        int index = subUnitNames.indexOf(String.valueOf(parent.getItemAtPosition(position)));
        // indexOf returns the first match, so duplicate names resolve to the first sub unit with
        // that name. If the name is not in the list, the raw position is used as a fallback.
        if (index < 0) {
            index = position;
        }
        // The four codes are read back from PagingState with the mapping set in populateSubUnits,
        // and the next search sends them.
        this.bidangCode = String.valueOf(subUnits.get(index).getPageIndex());
        this.subCode = String.valueOf(subUnits.get(index).getTotalItems());
        this.unitCode = String.valueOf(subUnits.get(index).getTotalPages());
        this.urusanCode = String.valueOf(subUnits.get(index).getPageSize());

        Log.d("Kode", "bidang: " + this.bidangCode);
        Log.d("Kode", "sub: " + this.subCode);
        Log.d("Kode", "unit: " + this.unitCode);
        Log.d("Kode", "urusan: " + this.urusanCode);
    }
}
