/*
 * Displays hospital bed availability in a pull-to-refresh list and, from the menu, a dialog of
 * blood stock. loadDashboard queues a JSON request and shows a blocking progress dialog. Its
 * response handler parses hospitals into dashboardItems and installs a new BedAvailabilityAdapter;
 * the error handler only closes the progress indicators and logs. The blood stock menu item runs
 * loadBloodStock, whose success handler fills bloodStocks and only then calls showStockDialog, so
 * the dialog always reads the freshly parsed list. Both requests go through the application-wide
 * request queue, each under its own tag.
 */
package com.prineria.mcity.kotamagelang.spgdt;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.BedAvailabilityAdapter;
import unnamed.NarrowRow;
import unnamed.Hospital;
import unnamed.JsonParser;

public class DashboardSPGDTActivity extends AppCompatActivity {

    /**
     * Replaced wholesale on each successful dashboard response rather than appended to.
     */
    private List<Hospital> dashboardItems;
    /**
     * Starts empty and is replaced by the parsed result before showStockDialog reads it.
     */
    private List<NarrowRow> bloodStocks;
    private BedAvailabilityAdapter dashboardAdapter;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;

    /**
     * Recreated on every blood stock response; the close icon dismisses whichever dialog was built
     * last.
     */
    private Dialog stockDialog;

    /**
     * Built once in onCreate and reused by both the first load and every swipe refresh.
     */
    private String dashboardUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spgdt);

        // Show the Up button in the action bar.
        getSupportActionBar().setTitle("Dashboard SPGDT");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the screen stays blocked until a response or error handler hides it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");

        bloodStocks = new ArrayList<>();

        dashboardItems = new ArrayList<>();
        dashboardUrl = ApiEndpoints.buildRsUrl();

        listView = (ListView) findViewById(R.id.lv_spgdt);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped straight away; the progress dialog that
                // loadDashboard shows takes over as the loading indicator.
                swipeRefresh.setRefreshing(false);
                loadDashboard(dashboardUrl);
            }
        });

        loadDashboard(dashboardUrl);
    }


    private void loadDashboard(String url) {
        AppUtils.logDebug(DashboardSPGDTActivity.class.getSimpleName(), "getDataDashboard : " + url);
        JsonObjectRequest dashboardRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleDashboard(response);
                    }

                    // Handle JSON parsing
                    private void handleDashboard(JSONObject response) {
                        swipeRefresh.setRefreshing(false);
                        // Dismissing here and in the error handler pairs with the show() at the end of
                        // loadDashboard, so the dialog closes whichever way the request ends.
                        progressDialog.dismiss();
                        swipeRefresh.setRefreshing(false);
                        dashboardItems = JsonParser.parseHospitals(response);
                        // A new adapter is built over the new list each time, so earlier rows are
                        // dropped rather than merged.
                        dashboardAdapter = new BedAvailabilityAdapter(getApplicationContext(),
                                dashboardItems);

                        listView.setAdapter(dashboardAdapter);
                        dashboardAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                swipeRefresh.setRefreshing(false);
                AppUtils.logDebug(DashboardSPGDTActivity.class.getSimpleName(),
                        "onErrorResponse : " + error.toString());

            }
        });

        dashboardRequest.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(dashboardRequest, DashboardSPGDTActivity.class.getSimpleName());
        // show() runs after the request is queued; the handlers hide the dialog again when the
        // request finishes.
        progressDialog.show();
    }

    private void loadBloodStock(String url) {
        AppUtils.logDebug("StokDarah", "getData : " + url);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleBloodStock(response);
                    }

                    private void handleBloodStock(JSONObject response) {
                        AppUtils.logDebug("StokDarah", "onResponse : " + response.toString());

                        bloodStocks = JsonParser.parseBloodStock(response);
                        Log.d("StokDarah", "Size: " + bloodStocks.size());

                        // The dialog is opened from inside the success handler, so it never
                        // appears when the request fails; the error handler only logs.
                        showStockDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logDebug("StokDarah", "onErrorResponse : " + error.toString());
            }
        });

        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "STOKDARAH");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.spgdt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;

        } else if (id == R.id.action_blood_stock) {
            // There is no return here, so handling falls through to the superclass call below, and
            // its result is returned.
            loadBloodStock(ApiEndpoints.buildPmiUrl());

        }
        return super.onOptionsItemSelected(item);
    }

    private void showStockDialog() {
        stockDialog = new Dialog(this);
        stockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stockDialog.setCanceledOnTouchOutside(false);
        stockDialog.setCancelable(true);
        stockDialog.setContentView(R.layout.dialog_stok_darah);
        stockDialog.getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView txtLastUpdate = (TextView) stockDialog.findViewById(R.id.text_last_update);
        final TextView pmi            = (TextView) stockDialog.findViewById(R.id.txt_nama_pmi);
        final TextView aPos          = (TextView) stockDialog.findViewById(R.id.txt_jml_darah_a);
        final TextView bPos          = (TextView) stockDialog.findViewById(R.id.txt_jml_darah_b);
        final TextView oPos          = (TextView) stockDialog.findViewById(R.id.txt_jml_darah_o);
        final TextView abPos         = (TextView) stockDialog.findViewById(R.id.txt_jml_darah_ab);

        final ImageView imgClose = (ImageView) stockDialog.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stockDialog.dismiss();
            }
        });

        // Each pass overwrites the same six views, so only the last entry stays visible; with
        // three stocks, the texts come from index 2. With an empty list the views keep their
        // layout text.
        for (int i = 0; i < bloodStocks.size(); i++) {
            txtLastUpdate.setText(bloodStocks.get(i).getColumn2());
            pmi.setText(bloodStocks.get(i).getColumn3());
            // The columns are not in order: A reads column 7, B column 5, O column 4 and AB column
            // 6.
            aPos.setText(bloodStocks.get(i).getColumn7());
            bPos.setText(bloodStocks.get(i).getColumn5());
            oPos.setText(bloodStocks.get(i).getColumn4());
            abPos.setText(bloodStocks.get(i).getColumn6());

        }
        stockDialog.show();
    }

}
