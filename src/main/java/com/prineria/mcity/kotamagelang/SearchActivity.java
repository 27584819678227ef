/*
 * Runs a keyword search against the server and lists the places it returns. The query arrives as a
 * search intent, either at creation or through onNewIntent, and handleIntent builds the URL from
 * it and the saved "bahasa" preference. searchData queues a JSON request whose listeners hide the
 * spinner, parse the "result" array into TaxObject items using the caller's lat/lng, and append
 * them to the list behind the adapter. Tapping a row copies that item's fields into extras and
 * opens NewDetailDestinationActivity.
 */
package com.prineria.mcity.kotamagelang;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsTracker;
import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.JsonParser;
import unnamed.SearchResultAdapter;
import unnamed.TaxObject;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ProgressDialog progressDialog;
    private ListView listView;
    Intent intent;
    /**
     * Reference point passed to the parser. It stays 0,0 when the intent carries no "app_data"
     * bundle.
     */
    double lat, lng;
    private String query;
    /**
     * Backing list shared with the adapter. Responses append to it, so it must remain the same
     * instance the adapter was built with.
     */
    private List<TaxObject> results;
    private SearchResultAdapter adapter;
    private ProgressBar loader;
    /**
     * Holds the distance of the last tapped item and is only used while building that item's
     * extras.
     */
    private double distance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        AnalyticsTracker.sendScreenView("Search Activity");
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_HOME_AS_UP | android.app.ActionBar.DISPLAY_SHOW_TITLE);
        intent = getIntent();
        // Read here only for the title; handleIntent reads it again before searching.
        query = intent.getStringExtra(SearchManager.QUERY);
        getSupportActionBar().setTitle("Result for : " + query);
        Bundle bundle = intent.getBundleExtra("app_data");
        if (bundle != null) {
            lat = bundle.getDouble("lat");
            lng = bundle.getDouble("lng");
        }
        progressDialog = new ProgressDialog(SearchActivity.this);
        progressDialog.setMessage("Loading...");
        loader = (ProgressBar) findViewById(R.id.loader_search);
        listView = (ListView) findViewById(R.id.lv_search);
        // While the list has no rows it shows android.R.id.empty, which is how a search with no
        // hits appears.
        listView.setEmptyView(findViewById(android.R.id.empty));
        results = new ArrayList<TaxObject>();
        adapter = new SearchResultAdapter(this, results);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Must run after the adapter and loader are set up, because searchData touches both.
        handleIntent(getIntent());
    }

    private void showLoading(boolean isLoading) {
        // Hides both the list and the empty view while loading, so the no-result view does not
        // show before the response arrives.
        listView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        findViewById(android.R.id.empty).setVisibility(isLoading ? View.GONE : View.VISIBLE);
        loader.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles searches delivered to an existing instance: the new query replaces the field and
        // a new request is sent.
        handleIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private void handleIntent(Intent intent) {
        // Intents without ACTION_SEARCH do nothing and leave the list as it is.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            searchData(ApiEndpoints.buildSearchUrl(AppUtils.urlEncode(query), AppUtils.loadStringPref(getApplicationContext(), "bahasa")));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Each value is read from the tapped TaxObject and stored under the extra key exactly as
        // written. For example, getType becomes "img" and getReceiptNo becomes "address".
        int clickedId = ((TaxObject) adapter.getItem(position)).getId();
        String clickedName = ((TaxObject) adapter.getItem(position)).getName();
        String clickedDesc = ((TaxObject) adapter.getItem(position)).getCode();
        String clickedImg = ((TaxObject) adapter.getItem(position)).getType();
        String clickedCategoryName = ((TaxObject) adapter.getItem(position)).getYear();
        String telephone = ((TaxObject) adapter.getItem(position)).getOwnerName();
        String goods = ((TaxObject) adapter.getItem(position)).getOwnerAddress();
        String address = ((TaxObject) adapter.getItem(position)).getReceiptNo();
        String goodPrices = ((TaxObject) adapter.getItem(position)).getPaymentDate();
        distance = ((TaxObject) adapter.getItem(position)).getAmount();
        double clickedLat = ((TaxObject) adapter.getItem(position)).getLatitude();
        double clickedLng = ((TaxObject) adapter.getItem(position)).getLongitude();
        float clickedRating = ((TaxObject) adapter.getItem(position)).getArea();
        Bundle bundle = new Bundle();
        bundle.putString("title", clickedName);
        // The numeric id is sent as a string, so 42 becomes "42".
        bundle.putString("id", clickedId + "");
        bundle.putString("img", clickedImg);
        bundle.putString("desc", clickedDesc);
        bundle.putDouble("distance", distance);
        bundle.putFloat("rating", clickedRating);
        bundle.putDouble("lat", clickedLat);
        bundle.putDouble("lng", clickedLng);
        // Category is always 0 when coming from search.
        bundle.putInt("cat", 0);
        bundle.putString("categoryname", clickedCategoryName);
        bundle.putString("telp", telephone);
        bundle.putString("goods", goods);
        bundle.putString("address", address);
        bundle.putString("goodPrices", goodPrices);
        startActivity(new Intent(SearchActivity.this, NewDetailDestinationActivity.class).putExtras(bundle));
    }

    private void searchData(String url) {
        AppUtils.logDebug("SearchActivity", "searchData : " + url);
        // The request body is null. Both listeners call showLoading(false), so the spinner clears
        // whether the call succeeds or fails.
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseResponse(response);
                    }

                    public void parseResponse(JSONObject response) {
                        showLoading(false);
                        AppUtils.logDebug("SearchActivity", "onResponse : " + response.toString());
                        results.clear();
                        adapter.notifyDataSetChanged();
                        try {
                            // An empty "result" array adds nothing and leaves the empty view
                            // visible. A missing key throws JSONException, which is only logged.
                            if (response.getJSONArray("result").length() > 0) {
                                // Locations are parsed relative to the lat/lng taken from the
                                // launching intent.
                                List<TaxObject> locations = JsonParser.parseLocations(response.getJSONArray("result"), new LatLng(lat, lng));
                                // Appends to the cleared list, then notifies the adapter so the
                                // ListView redraws.
                                results.addAll(locations);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException ex) {
                            AppUtils.logDebug("AllLocationActivity", "getData : " + ex.getMessage());
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showLoading(false);
                        AppUtils.logDebug("SearchActivity", "onErrorResponse : " + error.toString());
                        AppUtils.showErrorToast(SearchActivity.this, error);
                    }
                }
        );
        // Queued on the application-wide request queue under the tag "searchData".
        BaseApplication.getInstance().addToRequestQueue(getRequest, "searchData");
        showLoading(true);
    }
}
