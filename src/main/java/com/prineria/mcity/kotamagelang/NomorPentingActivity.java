/*
 * Shows the city's important phone numbers in a RecyclerView backed by PhoneNumberAdapter.
 * onCreate sets up the toolbar and binds an empty list, then loadNumbers fetches menu id 32 with
 * Volley, parses the "result" array, and hands the new list to the adapter.
 */
package com.prineria.mcity.kotamagelang;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.JsonParser;
import unnamed.PhoneNumberAdapter;
import unnamed.TaxObject;

public class NomorPentingActivity extends AppCompatActivity {

    PhoneNumberAdapter adapter;
    RecyclerView recyclerView;
    List<TaxObject> items;
    LatLng cityCenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nomor_penting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        toolbar.setTitle("Nomor Telepon Penting");
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        // The toolbar's navigation icon simply finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        items = new ArrayList<>();
        // The adapter starts with an empty list, so the list view has something to bind before the
        // response arrives.
        adapter = new PhoneNumberAdapter(items, this);

        recyclerView = (RecyclerView)findViewById(R.id.rv_nomor_penting);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // setHasFixedSize only tells RecyclerView that item changes will not resize the view
        // itself; it does not limit the number of items.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Reference point passed to the parser together with menu id 32.
        cityCenter = new LatLng(-7.472617700, 110.184737200);

        loadNumbers("http://mobile.portal.example/city/index.php?mod=m.services&sub=content&act=view&typ=html&take=content_multicat&lang=id&menu_id=32&typ_content=article");

    }

    private void loadNumbers(String url) {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppUtils.logDebug("NomorPenting", "getListNmr : " + response.toString());
                try {
                    // The old entries are cleared first, and then items is replaced by the list
                    // the parser returns. setItems followed by notifyDataSetChanged makes the
                    // adapter show the new list.
                    if (items.size() != 0) {
                        items.clear();
                    }
                    AppUtils.logDebug("getNmrPenting", "onResponse : length array " + response.getJSONArray("result").length());
                    items = JsonParser.parseLocationsWithImages(response.getJSONArray("result"), 32, cityCenter);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    Log.d("Kunjungan", "Total : "+items.size());
                } catch (JSONException e) {
                    AppUtils.logDebug("NomorPenting", "getListNmr : " + e);
                    // A malformed response is logged and the user gets a short failure toast,
                    // while a network error is reported through showErrorToast below.
                    AppUtils.showShortToast(NomorPentingActivity.this, "Gagal memuat nomor penting");

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.showErrorToast(NomorPentingActivity.this, error);
            }
        });
        // The request is queued under the tag "ALLNOMORPENTING".
        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "ALLNOMORPENTING");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home item goes through onBackPressed, so it behaves exactly like the
        // back key.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
