/*
 * Lists markets in a two-column grid from a nested JSON reference document fetched once through
 * the app's shared Volley queue. The response holds an array of provinces, each of which may hold
 * regencies, each of which may hold markets. All three levels are parsed into their own lists, but
 * only markets whose regency_id passes a fixed exclusion filter reach the MarketAdapter. The
 * adapter is created inside the response callback, so the grid stays empty until a response
 * arrives and is never filled when the request fails.
 */
package com.prineria.mcity.kotamagelang.pihps;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.MarketAdapter;
import unnamed.MarketItem;
import unnamed.ProfileUpdate;
import unnamed.ShareData;

public class PilihPasarActivity extends AppCompatActivity {

    private List<ProfileUpdate> provinces;
    private List<ShareData> regencies;
    private List<MarketItem> markets;
    private RecyclerView recyclerView;
    private MarketAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilih_pasar);

        getSupportActionBar().setTitle("Pilih Pasar di Tangerang Selatan");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only the markets list is bound to the adapter; the provinces and regencies lists are
        // filled while parsing and not read elsewhere in this file.
        provinces = new ArrayList<>();
        regencies = new ArrayList<>();
        markets = new ArrayList<>();

        GridLayoutManager mLayout = new GridLayoutManager(this, 2);

        recyclerView = (RecyclerView) findViewById(R.id.rv_pasar);
        // Fixed size is declared because the grid is not resized by its content.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayout);

        loadMarkets("http://market-data.example/getjson?option=com_gtpihps&task=json.references&all=1");
    }

    /**
     * Starts an asynchronous request; the list and the grid are filled only once the response is
     * handled on the listener.
     */
    private void loadMarkets(String url) {
        AppUtils.logDebug("getPasar ", url);

        // Only markets is cleared before loading; provinces and regencies keep growing if this
        // method is called again.
        markets.clear();

        // method 0 is a GET request
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppUtils.logDebug("PilihPasar", "getPasar : " + response.toString());
                        // Any JSONException aborts parsing partway; markets already added are
                        // still shown and an error message is displayed.
                        try {
                            JSONArray result = response.getJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {
                                ProfileUpdate province = new ProfileUpdate();
                                JSONObject provinceObject = result.getJSONObject(i);
                                // The province's id is stored through setName and its name through
                                // setEmail; MarketAdapter and any other reader must follow this
                                // mapping.
                                province.setName(provinceObject.getString("id"));
                                province.setEmail(provinceObject.getString("name"));
                                provinces.add(province);

                                // Missing regencies or markets arrays are skipped, but a missing
                                // id, name, province_id or regency_id field throws and stops
                                // parsing.
                                if (provinceObject.has("regencies")) {
                                    JSONArray regencies_array = provinceObject.getJSONArray("regencies");
                                    for (int j = 0; j < regencies_array.length(); j++) {
                                        ShareData regency = new ShareData();
                                        JSONObject regencyObject = regencies_array.getJSONObject(j);
                                        regency.setSubject(regencyObject.getString("id"));
                                        regency.setText(regencyObject.getString("province_id"));
                                        regency.setUrl(regencyObject.getString("name"));
                                        regencies.add(regency);

                                        if (regencyObject.has("markets")) {
                                            JSONArray marketArray = regencyObject.getJSONArray("markets");
                                            for (int k = 0; k < marketArray.length(); k++) {
                                                MarketItem market = new MarketItem();
                                                JSONObject marketObject = marketArray.getJSONObject(k);
                                                // regency_id is compared as a string against the
                                                // listed values, so "7" and "11" pass while "10" is
                                                // dropped; the same five fields are read for every
                                                // market that passes.
                                                if (!marketObject.getString("regency_id").equalsIgnoreCase("1")
                                                        && !marketObject.getString("regency_id").equalsIgnoreCase("2")
                                                        && !marketObject.getString("regency_id").equalsIgnoreCase("3")
                                                        && !marketObject.getString("regency_id").equalsIgnoreCase("4")
                                                        && !marketObject.getString("regency_id").equalsIgnoreCase("5")
                                                        && !marketObject.getString("regency_id").equalsIgnoreCase("6")
                                                        && !marketObject.getString("regency_id").equalsIgnoreCase("8")
                                                        && !marketObject.getString("regency_id").equalsIgnoreCase("9")
                                                        && !marketObject.getString("regency_id").equalsIgnoreCase("10")) {
                                                    // As with provinces, fields go into setters by
                                                    // position: province_id into setCode, regency_id
                                                    // into setDistrict and price_type_id into setCity.
                                                    market.setId(marketObject.getString("id"));
                                                    market.setCode(marketObject.getString("province_id"));
                                                    market.setDistrict(marketObject.getString("regency_id"));
                                                    market.setLabel(marketObject.getString("name"));
                                                    market.setCity(marketObject.getString("price_type_id"));
                                                    markets.add(market);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            Log.d("PilihPasar", "pasarSize: " + markets.size());
                        } catch (JSONException ex) {
                            AppUtils.logDebug("PilihPasar.getPasar", "onResponse : " + ex.getMessage());
                            Toast.makeText(PilihPasarActivity.this, "Gagal memuat data pasar", Toast.LENGTH_SHORT).show();
                        }

                        // This runs after the try block, so a partial parse still produces a grid
                        // of the markets collected before the exception.
                        adapter = new MarketAdapter(markets, getApplicationContext()); // Contains the data
                        recyclerView.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logDebug("PilihPasar", "getPasar : " + error);
                // Only a toast is shown, and no adapter is set, so the grid stays blank.
                AppUtils.showErrorToast(PilihPasarActivity.this, error);
            }
        });

        // The tag lets the queue address this request as a group, for example when requests tagged
        // "PASAR" are cancelled.
        BaseApplication.getInstance().addToRequestQueue(req, "PASAR");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) { // handle close button click here
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
