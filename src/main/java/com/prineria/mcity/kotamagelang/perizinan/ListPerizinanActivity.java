/*
 * Shows permit types grouped under sticky category headers and opens a detail screen for the one
 * tapped. onCreate builds the lists, progress dialog and sticky layout manager, attaches the
 * layout, then queues two Volley GETs that are not chained, so their responses can arrive in
 * either order. The categories response fills kategoriList from "kategori" and refreshes the
 * adapter if one already exists. The permit-type response builds jenisIzinMap from "result",
 * creates the adapter over both collections and sets its click listener. The progress dialog
 * covers only the permit-type request.
 */
package com.prineria.mcity.kotamagelang.perizinan;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

import unnamed.AppUtils;
import unnamed.ChildItem;
import unnamed.Contact;
import unnamed.TravelPermitAdapter;

public class ListPerizinanActivity extends AppCompatActivity {

    /**
     * Replaced with a fresh list for every category key while parsing, so after a load it points
     * at the last key's list; every list it held belongs to jenisIzinMap.
     */
    private List<ChildItem> perizinanList;
    private ArrayList<Contact> kategoriList;
    /**
     * Maps each category key found in the "result" objects to its ChildItem list; recreated on
     * every loadJenisIzin call so entries from an earlier load are not mixed in.
     */
    private HashMap<String, List<ChildItem>> jenisIzinMap;
    private RecyclerView recyclerView;
    private final String tag = "ListPerizinanActivity";
    /**
     * Non-cancelable, so only a dismiss() in the permit-type response or error callback removes
     * it.
     */
    ProgressDialog progressDialog;
    StickyHeaderLayoutManager stickyHeaderLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_perizinan);

        getSupportActionBar().setTitle("Daftar Info Perizinan");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        perizinanList = new ArrayList<>();
        kategoriList = new ArrayList<>();
        // Must exist before setupStickyHeaders runs, which installs it on the RecyclerView and
        // registers its callback.
        stickyHeaderLayoutManager = new StickyHeaderLayoutManager();

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");

        recyclerView = (RecyclerView) findViewById(R.id.rv_jenis_izin);
        // Needs recyclerView, so it must come after findViewById.
        setupStickyHeaders();

        // Both requests go out back to back; neither waits for the other.
        loadKategoriIzin("https://oss.city.example/portal/index.php?mod=services&sub=GetJenisIzin&act=view&typ=html");
        loadJenisIzin("https://oss.city.example/portal/index.php?mod=services&sub=GetJenisIzin&act=view&typ=html");
    }

    public void loadKategoriIzin(String url) {
        AppUtils.logDebug(tag, "getKategoriIzin : " + url);
        // Cleared before requesting so a repeated load does not append a second copy of the
        // categories to a list the adapter may already hold.
        kategoriList.clear();
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject response) {
                        AppUtils.logDebug(tag, "onResponse : " + response.toString());
                        try {
                            // A missing "kategori" key, or a missing field on entry i, throws into
                            // the catch and ends the loop, leaving entries 0 to i-1 in the list
                            // and the adapter not refreshed.
                            JSONArray getArray = response.getJSONArray("kategori");
                            for (int i = 0; i < getArray.length(); i++) {
                                Contact contactItem = new Contact();
                                JSONObject contactObject = getArray.getJSONObject(i);
                                // Label carries the category id and value carries its display
                                // name.
                                contactItem.setLabel(contactObject.getString("kategori_id"));
                                contactItem.setValue(contactObject.getString("kategori_nama"));
                                kategoriList.add(contactItem);
                            }
                            // the permit types may have come first: show the categories now
                            if (adapter != null) adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logDebug(tag, "onErrorResponse : " + error.toString());
            }
        });
        // Caching is off so every call goes to the network instead of being answered from Volley's
        // cache.
        jsonReq.setShouldCache(false);
        // Adding request to request queue
        BaseApplication.getInstance().addToRequestQueue(jsonReq, "KATEGORIIZIN");
    }

    public void loadJenisIzin(String url) {
        AppUtils.logDebug(tag, "getJenisIzin : " + url);
        perizinanList.clear();
        jenisIzinMap = new HashMap<>();

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject response) {
                        AppUtils.logDebug(tag, "onResponse : " + response.toString());
                        // Dismissed before parsing, so the dialog clears even when parsing throws.
                        progressDialog.dismiss();
                        try {
                            JSONArray jsonArray = response.getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject parent = jsonArray.getJSONObject(i);
                                // each key names a category and holds the list of its permit types
                                Iterator<String> keys = parent.keys();
                                while (keys.hasNext()) {
                                    String kunci = keys.next();
                                    Log.d("kunci",  "setPerizinans: "+kunci);
                                    JSONArray child = parent.getJSONArray(kunci);
                                    Contact contactItem = new Contact();
                                    contactItem.setValue(kunci);
                                    // A new list per key keeps each map entry separate; reusing
                                    // one list would merge all categories into every entry.
                                    perizinanList = new ArrayList<>();
                                    for (int j = 0; j < child.length(); j++) {
                                        ChildItem chid = new ChildItem();
                                        JSONObject object = child.getJSONObject(j);
                                        Log.d("ngetes", object.getString("jenisizin_name"));
                                        chid.setKategoriIzinName(object.getString("kategoriizin_name"));
                                        chid.setKategoriIzinId(object.getString("kategoriizin_id"));
                                        chid.setJenisIzinId(object.getString("jenisizin_id"));
                                        chid.setJenisIzinName(object.getString("jenisizin_name"));
                                        chid.setWaktuPenyelesaian(object.getString("jenisizin_waktu_penyelesaian"));
                                        chid.setKeterangan(object.getString("jenisizin_keterangan"));
                                        chid.setStatusAktif(object.getString("jenisizin_status_aktif"));
                                        chid.setSingkatan(object.getString("jenisizin_singkatan"));
                                        perizinanList.add(chid);
                                    }
                                    // put replaces an existing entry, so if two objects in
                                    // "result" share a key the later wins, e.g.
                                    // [{"A":[x]},{"A":[y]}] maps "A" to [y] only.
                                    jenisIzinMap.put(contactItem.getValue(), perizinanList);
                                }
                            }

                            // kategoriList is filled by a separate request that runs at the same
                            // time; the adapter shares that list, and the categories response
                            // refreshes it when it arrives later.
                            showAdapter(kategoriList, jenisIzinMap);

                            // Set here because showAdapter has just created the adapter; the field
                            // is null until the first successful response, and each later load
                            // replaces both adapter and listener.
                            adapter.setListener(new TravelPermitAdapter.OnChildClickListener() {
                                @Override
                                public void onChildClick(View view, ChildItem child_item, int pos) {
                                    Bundle args = new Bundle();
                                    args.putString("idJenisIzin", child_item.getJenisIzinId());
                                    args.putString("namaJenisIzin", child_item.getJenisIzinName());
                                    args.putString("waktuPeyelesaian", child_item.getWaktuPenyelesaian());
                                    args.putString("keteranganJenisIzin", child_item.getKeterangan());
                                    args.putString("jenisIzinSingkatan", child_item.getSingkatan());
                                    args.putString("jenisIzinStatusAktif", child_item.getStatusAktif());
                                    args.putString("jenisIzinParentId", child_item.getParentId());
                                    args.putString("namaKategoriIzin", child_item.getKategoriIzinName());
                                    args.putString("idKategoriIzin", child_item.getKategoriIzinId());
                                    Log.d("ListPerizinan", "I Clicked:" + pos);
                                    // The tapped item's fields travel to the detail screen as
                                    // string extras under the keys set above.
                                    startActivity(new Intent(ListPerizinanActivity.this, DetailInfoPerizinanActivity.class).putExtras(args));
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // showAdapter is never reached on this path, so permit types parsed
                            // before the failure are not shown.
                            Toast.makeText(ListPerizinanActivity.this, "Gagal memuat daftar perizinan", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With 124 this dismisses on both outcomes, so the non-cancelable dialog does not
                // stay up after the request ends.
                progressDialog.dismiss();
                AppUtils.logDebug(tag, "onErrorResponse : " + error.toString());
            }
        });
        jsonReq.setShouldCache(false);
        // Adding request to request queue
        BaseApplication.getInstance().addToRequestQueue(jsonReq, "ListPerizinanActivity");
        // Shown after queuing; Volley delivers callbacks later on the main thread, so a dismiss
        // cannot run before this show.
        progressDialog.show();
    }

    TravelPermitAdapter adapter;

    /**
     * Builds a new adapter on every call and replaces whatever the RecyclerView had before.
     */
    private void showAdapter(ArrayList<Contact> kategoriIzinArrayList, HashMap<String, List<ChildItem>> jenisIzinHashMap) {
        adapter = new TravelPermitAdapter(kategoriIzinArrayList, jenisIzinHashMap, this);
        recyclerView.setAdapter(adapter);
    }

    private void setupStickyHeaders() {
        recyclerView.setLayoutManager(stickyHeaderLayoutManager);

        // the layout manager can give us callbacks when sticky states change
        stickyHeaderLayoutManager.setHeaderPositionChangedCallback(new StickyHeaderLayoutManager.HeaderPositionChangedCallback() {
            @Override
            public void onHeaderPositionChanged(int sectionIndex, View header, StickyHeaderLayoutManager.HeaderPosition oldState, StickyHeaderLayoutManager.HeaderPosition newState) {
                Log.i("asd", "onHeaderPositionChanged: section: " + sectionIndex + " -> old: " + oldState.name() + " new: " + newState.name());

                // elevate the header while it is sticky
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Elevation is in pixels: 8 while the header is STICKY, 0 in any other
                    // position.
                    header.setElevation(newState == StickyHeaderLayoutManager.HeaderPosition.STICKY ? 8 : 0);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // home is the up arrow enabled in onCreate; it behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
