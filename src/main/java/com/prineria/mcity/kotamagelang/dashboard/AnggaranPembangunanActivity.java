/*
 * Loads a monthly budget realisation list with one GET request, turns each entry of the "rfk"
 * array into a BudgetItem and shows them in a RecyclerView through OpdAdapter. The month and year
 * labels come from the first entry, with the month number turned into an Indonesian month name.
 * The search view filters the adapter by the typed text, but only after the response has created
 * the adapter. Network errors are shown as a toast, while parse errors are only logged.
 */
package com.prineria.mcity.kotamagelang.dashboard;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;
import com.lapism.searchview.SearchView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.BudgetItem;
import unnamed.OpdAdapter;

public class AnggaranPembangunanActivity extends AppCompatActivity implements OpdAdapter.OnOpdClickListener{

    /**
     * Rows parsed from the response; the list is created once in onCreate and each response
     * appends to it.
     */
    List<BudgetItem> items;

    RecyclerView opdList;

    OpdAdapter adapter;

    TextView monthText,yearText;

    /**
     * Holds the last month name toMonthName produced and starts empty.
     */
    String selectedMonth = "";

    SearchView searchView ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anggaran_pembangunan);

        items = new ArrayList<>();

        opdList = (RecyclerView) findViewById(R.id.rv_opd);
        searchView = (SearchView) findViewById(R.id.searchView);
        monthText = (TextView) findViewById(R.id.text_bulan);
        yearText = (TextView) findViewById(R.id.text_tahun);

        opdList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        opdList.setLayoutManager(layoutManager);

        // The request runs on each onCreate, so a recreated activity fetches the data again.
        fetchOpdData("http://api.simbangda.com/rfk/bulan");

        if (searchView != null) {
            searchView.setNavigationIcon(R.drawable.ic_search_black_24dp);
            searchView.setHint("Ketik Nama OPD");
            searchView.setVersionMargins(2002);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // filter the list by OPD name, once it has loaded
                    if (adapter != null)
                        adapter.getFilter().filter(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // filter the list by OPD name, once it has loaded
                    if (adapter != null)
                        adapter.getFilter().filter(newText);
                    return false;
                }

            });

            searchView.setOnOpenCloseListener(new SearchView.OnOpenCloseListener() {
                @Override
                public boolean onClose() {
                    return true;
                }

                @Override
                public boolean onOpen() {

                    return true;
                }
            });
        }
    }

    private void fetchOpdData(String url) {

        // 0 is the GET request method
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The listener is untyped, so the response object is cast to JSONObject before
                // parsing.
                parseOpdResponse((JSONObject) response);
            }

            public void parseOpdResponse(JSONObject response) {

                AppUtils.logDebug("Onrespon", "getOpd:" + response);

                try {
                    // getJSONArray throws JSONException if "rfk" is missing or not an array; the
                    // catch then logs it and no adapter is set.
                    JSONArray opd = response.getJSONArray("rfk");

                    // A missing key or wrong type in any entry ends the whole loop through the
                    // catch; rows added before it stay in items but are not shown, since the
                    // adapter is created only after the loop.
                    for(int c = 0;c<opd.length();c++){
                        BudgetItem item = new BudgetItem();

                        JSONObject object = opd.getJSONObject(c);

                        // Keys map to setters as the trailing comments show, e.g. "tahun" goes
                        // into code and "bulan" into rank, and the month and year labels read
                        // those two back.
                        item.setOpdName(object.getString("nama_opd"));
                        item.setCode(object.getString("tahun"));// TAHUN
                        item.setRank(object.getInt("bulan"));// BULAN
                        item.setProgramName(object.getString("kode_opd"));// KODE OPD
                        item.setUnitCode(object.getString("akronim_opd"));// AKRONIM OPD
                        item.setFundSource(object.getString("kode_urusan")); // KODE URUSAN
                        item.setActivityName(object.getString("nama_kegiatan"));// NAMA KEGIATAN
                        item.setSectorCode(object.getString("kode_program"));//KODE PROGRAM
                        item.setStatusKeuangan(object.getString("kode_kegiatan"));// KODE KEGIATAN
                        item.setPagu(object.getString("pagu_anggaran"));// PAGU ANGGARAN
                        item.setRealisasiPersen(object.getString("keu_persen"));// keu_persen %
                        item.setRealisasiKeu(object.getString("keu_rp"));// keu_rp
                        item.setStatusFisik(object.getString("keu_target"));// keu_target
                        item.setFisikTarget(object.getString("fisik_target"));
                        item.setFisikRea(object.getString("fisik_realisasi"));


                        items.add(item);
                    }

                    // A new adapter over the shared items list; until this line adapter is null,
                    // which the search listeners check before filtering.
                    adapter = new OpdAdapter(items, AnggaranPembangunanActivity.this);
                    opdList.setAdapter(adapter);

                    // Month and year labels come from the first entry only, assuming all rows
                    // share one period; an empty "rfk" array leaves them unset.
                    if (!items.isEmpty()) {
                        monthText.setText(toMonthName(items.get(0).getRank()));
                        yearText.setText(items.get(0).getCode());
                    }

                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors such as timeouts or HTTP failures go to the toast helper, and
                // items stays empty.
                AppUtils.showErrorToast(AnggaranPembangunanActivity.this, error);
            }
        });

        // Queued on the application-wide request queue under the tag "GET OPD".
        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "GET OPD");

    }

    /**
     * Tapping a row does nothing, because the body is empty.
     */
    @Override
    public void onItemSelected(BudgetItem item) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the soft keyboard each time the screen comes back to the foreground.
        searchView.hideKeyboard();
    }


    /**
     * Maps 1 to 12 to Indonesian month names through the selectedMonth field; any other number
     * returns the previous name, or "" if none was set yet. For example, toMonthName(3) gives
     * "Maret", and a following toMonthName(0) gives "Maret" again.
     */
    private String toMonthName(int month){
        switch (month){
            case 1:
                selectedMonth = "Januari";
                break;
            case 2:
                selectedMonth = "Februari";
                break;
            case 3:
                selectedMonth = "Maret";
                break;
            case 4:
                selectedMonth = "April";
                break;
            case 5:
                selectedMonth = "Mei";
                break;
            case 6:
                selectedMonth = "Juni";
                break;
            case 7:
                selectedMonth = "Juli";
                break;
            case 8:
                selectedMonth = "Agustus";
                break;
            case 9:
                selectedMonth = "September";
                break;
            case 10:
                selectedMonth = "Oktober";
                break;
            case 11:
                selectedMonth = "November";
                break;
            case 12:
                selectedMonth = "Desember";
                break;
        }

        return selectedMonth;
    }
}
