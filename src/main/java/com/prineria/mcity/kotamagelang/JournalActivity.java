/*
 * Shows the journal entries stored in the local table as a list. On create and on every resume,
 * TableHelper rows are reloaded into the shared journals list that the adapter displays. Each
 * row's columns are copied into Details setters, and the time column becomes relative text. A tap
 * parses two stored columns as category and content id, fetches that item from the server behind a
 * progress dialog, and opens the detail screen with rating, distance and image URL. A long press
 * asks for confirmation and deletes the entry by its name-field value.
 */
package com.prineria.mcity.kotamagelang;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AnalyticsTracker;
import unnamed.ApiEndpoints;
import unnamed.Details;
import unnamed.JournalAdapter;
import unnamed.TableHelper;
import unnamed.TimeAgoFormatter;

public class JournalActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private ListView listView;
    private JournalAdapter adapter;
    /**
     * Handed to the adapter in onCreate. reloadJournals clears and refills this same instance, so
     * the adapter keeps reading the current rows.
     */
    private List<Details> journals;
    private TimeAgoFormatter dateFormatter;
    /**
     * latitude and longitude come from the launching intent and stay 0 when it has no extras.
     * distance keeps the raw result of AppUtils.distanceBetween from the last tap.
     */
    private double latitude, longitude, distance;
    private static NumberFormat decimalFormat;

    /**
     * Reassigned for every row in fillJournals, so each entry in journals is a separate Details
     * object.
     */
    private Details myJournal;
    Bundle extras;
    private TableHelper journalHelper;
    private String imageUrl, selectedId, selectedCategory;
    private LatLng userLocation;
    private ProgressDialog pDialog;
    int category, contentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        // The title follows the stored 'bahasa' preference: "id" in any letter case gives the
        // Indonesian title, and any other value gives English.
        if (AppUtils.loadStringPref(getApplicationContext(), "bahasa")
                .equalsIgnoreCase("id")) {
            getSupportActionBar().setTitle("Jurnal Saya");
        } else {
            getSupportActionBar().setTitle("My Journal");
        }

        setContentView(R.layout.activity_journal);
        AnalyticsTracker.sendScreenView("Journal Activity");
        listView = (ListView) findViewById(R.id.list_journal);
        // The ListView shows this view instead of rows whenever the adapter is empty.
        listView.setEmptyView(findViewById(android.R.id.empty));
        listView.setOnItemLongClickListener(this);
        decimalFormat = new DecimalFormat("#0.00");
        extras = new Bundle();
        extras = getIntent().getExtras();

        // Without extras, userLocation stays null until the first tap rebuilds it from the zero
        // coordinates.
        if (extras != null) {
            latitude = extras.getDouble("lat");
            longitude = extras.getDouble("lng");
            this.userLocation = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
            AppUtils.logDebug("Bundle Location", "lat: " + latitude + ", long: " + longitude);
        } else {
            AppUtils.logDebug("Bundle Location", "Location is null.");
        }

        journalHelper = new TableHelper(this);

        journals = new ArrayList<>();
        dateFormatter = new TimeAgoFormatter(getApplicationContext());

        // Rows are loaded before the adapter is built, so the first layout already shows them.
        reloadJournals();
        adapter = new JournalAdapter(this, journals);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);


    }

    @Override
    public void onResume() {
        // Also runs after returning from the detail screen and after a confirmed deletion, so the
        // list reflects the table's current rows.
        reloadJournals();
        super.onResume();

    }

    public void reloadJournals() {

        // Counting first lets an empty table skip the full query. The list is cleared either way,
        // so an empty table leaves no stale rows behind.
        int p = journalHelper.countJournals();
        journals.clear();

        if (p > 0) {
            ArrayList<ArrayList<Object>> list = journalHelper.getAllJournals();
            fillJournals(list);
        }
    }

    /**
     * Each row is read by position: 0 name, 1 address, 2 phone, 3 email, 4 numeric time, 5 fax, 6
     * notes. The table's column order must match these indexes.
     */
    private void fillJournals(ArrayList<ArrayList<Object>> jd) {

        for (int i = 0; i < jd.size(); i++) {
            myJournal = new Details();
            ArrayList<Object> row = jd.get(i);

            // Column 4 must hold the digits of a long. Any other text throws NumberFormatException
            // and aborts the whole reload.
            long time = Long.valueOf(row.get(4).toString());
            String timeAgo = dateFormatter.getTimeAgo(time);

            myJournal.setName(row.get(0).toString());
            myJournal.setAddress(row.get(1).toString());
            myJournal.setPhone(row.get(2).toString());
            myJournal.setEmail(row.get(3).toString());
            // the website field carries the formatted date
            myJournal.setWebsite(timeAgo);
            myJournal.setFax(row.get(5).toString());
            myJournal.setNotes(row.get(6).toString());
            journals.add(myJournal);

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilt on every tap, so distance is always measured from the coordinates this screen
        // was opened with.
        userLocation = new LatLng(latitude, longitude);
        // The address slot holds the item's content id and the phone slot holds its category. Both
        // must parse as ints, or Integer.valueOf throws before any request is made.
        selectedId = journals.get(position).getAddress().toString();
        selectedCategory = journals.get(position).getPhone();
        category = Integer.valueOf(selectedCategory);
        contentId = Integer.valueOf(selectedId);
        String bahasa = AppUtils.loadStringPref(getApplicationContext(), "bahasa");
        // category and contentId are stored in fields because the response callback reads them
        // after this method has returned.
        loadDetail(ApiEndpoints.buildItemUrl(contentId, bahasa));
    }

    private void loadDetail(String url){
        // A new dialog is made for each request. Both callbacks dismiss it, and it is shown only
        // after the request is queued.
        pDialog = new ProgressDialog(JournalActivity.this);
        pDialog.setMessage("Loading...");
        // method 0 is GET
        JsonObjectRequest getSearchResults = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        showDetail((JSONObject) response);
                    }

                    public void showDetail(final JSONObject response) {
                        pDialog.dismiss();
                        AppUtils.logDebug("JournalActivity", "getDetailSearch : " + response.toString());
                        try {
                            JSONObject resultObj = response.getJSONObject("result");
                            // The images value is joined with the category to build the URL passed
                            // on as 'img'.
                            imageUrl = ApiEndpoints.buildContentFileUrlById(category, resultObj.getString("images"));
                            Bundle args = new Bundle();
                            args.putInt("cat", category);
                            args.putString("id", contentId + "");
                            // The rating is read as a double and narrowed to float for the extras.
                            args.putFloat("rating", (float) (resultObj.getDouble("rating")));
                            args.putString("title", resultObj.getString("name"));
                            // Distance runs from userLocation to the item's own lat and lng. It is
                            // passed on divided by 1000, so a raw 2500 becomes 2.5.
                            distance = AppUtils.distanceBetween(userLocation, new LatLng(resultObj.getDouble("lat"), resultObj.getDouble("lng")));
                            args.putDouble("distance", distance / 1000);
                            args.putString("desc", resultObj.getString("description"));
                            args.putDouble("lat", resultObj.getDouble("lat"));
                            args.putDouble("lng", resultObj.getDouble("lng"));
                            args.putString("img", imageUrl);
                            args.putString("telp", resultObj.getString("telp"));
                            args.putString("goods", resultObj.getString("goods"));
                            args.putString("address", resultObj.getString("address"));
                            args.putString("goodPrices", resultObj.getString("goods_price"));
                            startActivity(new Intent(JournalActivity.this, NewDetailDestinationActivity.class).putExtras(args));
                        } catch (JSONException e) {
                            AppUtils.logDebug("JournalActivity", "onResponse : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        AppUtils.logDebug("JournalActivity", "getDetailSearch : " + error.getMessage());
                    }
                }
        );

        BaseApplication.getInstance().

                addToRequestQueue(getSearchResults,
                        "Detail");
        pDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Every literal "%s" in the confirmation text is replaced with the entry's email-slot
        // value.
        String s = getString(R.string.txtPertanyaanDelete).replaceAll("%s", journals.get(position).getEmail());
        dialog.setTitle(R.string.txtTitleDelete);
        dialog.setMessage(s);
        dialog.setPositiveButton(R.string.txtYa, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is deleted by its name-slot value. Calling onResume then reruns
                // reloadJournals, and the adapter is told of the shorter list.
                journalHelper.deleteJournal(journals.get(position).getName());
                onResume();
                adapter.notifyDataSetChanged();
            }
        });
        dialog.setNegativeButton(R.string.txtNo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Create a alert dialog box
        AlertDialog alert = dialog.create();
        alert.show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
