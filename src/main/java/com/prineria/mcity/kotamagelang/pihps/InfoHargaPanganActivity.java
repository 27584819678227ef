/*
 * Lists food commodity prices for a chosen market and date, and opens the detail screen for a
 * tapped item. onCreate sets today's date in the year, month and day fields, wires the date dialog
 * and requests the market names. Once loadMarkets fills the spinner, each selection sets marketId
 * and calls showDate. showDate updates the day, month and year labels and, when a market is set,
 * calls loadCommodities. loadCommodities replaces the list with parsed CommodityPrice items and
 * registers a click handler that passes the commodity, category, market and date to
 * InfoHargaKomoditasDetail.
 */
package com.prineria.mcity.kotamagelang.pihps;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.CommodityPrice;
import unnamed.MarketPriceAdapter;

public class InfoHargaPanganActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Replaced as a whole by each successful price load. The click handler looks items up by
     * adapter position, so it must be the same list the adapter shows.
     */
    private List<CommodityPrice> commodities;
    private ArrayList<String> marketNames;
    private MarketPriceAdapter adapter;
    private ArrayAdapter<String> marketAdapter;
    private Calendar calendar;
    /**
     * The chosen date, starting as today. month is zero-based as Calendar returns it (0 is
     * January), so every label and query built from it adds one.
     */
    private int year, month, day;
    private TextView yearView, monthView, dayView;
    private ProgressDialog progressDialog;
    private Spinner marketSpinner;
    private String marketName;
    /**
     * Stays zero until the spinner reports a selection; showDate treats zero as no market chosen
     * yet.
     */
    private int marketId;
    LinearLayout dateLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_harga_pangan);

        commodities = new ArrayList<>();
        marketNames = new ArrayList<>();
        progressDialog = new ProgressDialog(InfoHargaPanganActivity.this);
        progressDialog.setMessage("Loading...");

        dateLayout = (LinearLayout) findViewById(R.id.lay_date);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        yearView = (TextView) findViewById(R.id.m_txt_year);
        monthView = (TextView) findViewById(R.id.m_txt_month);
        dayView = (TextView) findViewById(R.id.m_txt_date);
        marketSpinner = (Spinner) findViewById(R.id.spin_pasar);
        recyclerView = (RecyclerView) findViewById(R.id.rv_info_harga);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(llm);

        Date currentDate = new Date();

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Changes only the Calendar object; year, month and day were read before this and keep
        // today's values.
        calendar.add(Calendar.YEAR, 1);

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The managed dialog id that onCreateDialog turns into the date picker. The
                // Activity creates it on first use and reuses it after that.
                showDialog(999);
            }
        });

        // No prices are requested here; the first price load follows from the spinner selection
        // once the market names arrive.
        loadMarkets("http://data.city.example/index.php/api/pasar");

        marketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                marketName = marketSpinner.getItemAtPosition(marketSpinner.getSelectedItemPosition()).toString();
                // The server market id is taken as the spinner position plus one, so the first
                // listed name maps to id 1. This depends on the order of the pasar list matching
                // the ids.
                marketId = position + 1;
                Log.d("InfoHarga", "idPasar: " + marketId);
                // Running showDate again with the current date is what reloads prices for the
                // newly selected market.
                showDate(year, month + 1, day);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadCommodities(String url) {
        AppUtils.logDebug("getPrice ", url);
        // A local list, so a parse failure leaves the previously shown commodities in place. It
        // replaces the field only after every element has parsed.
        final List<CommodityPrice> items = new ArrayList<>();
        // method 0 = GET
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseResponse(response);
                    }

                    void parseResponse(JSONObject response) {
                        AppUtils.logDebug("InfoHarga", "getPrice : " + response.toString());
                        // Dismissed before parsing, so the dialog closes even when the JSON is
                        // malformed.
                        progressDialog.dismiss();

                        try {
                            JSONArray jsonArray = response.getJSONObject("result").getJSONArray("harga_komoditas");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CommodityPrice commodity = new CommodityPrice();
                                JSONObject object = jsonArray.getJSONObject(i);
                                commodity.setCode(object.getString("komoditi_id"));
                                commodity.setName(object.getString("nama"));
                                // The server's fields are stored in differently named setters:
                                // "kategori_id" goes to unit and "kategori" goes to date. The
                                // click handler reads unit back through getUnit into the
                                // kategori_id extra, so the two sides must change together.
                                commodity.setUnit(object.getString("kategori_id"));
                                commodity.setDate(object.getString("kategori"));
                                // The remaining fields also go into differently named setters:
                                // disurvei to price, sebelumnya to change, harga to volume, dari
                                // to high, and trend to trend.
                                commodity.setPrice(object.getString("disurvei"));
                                commodity.setChange(object.getString("sebelumnya"));
                                commodity.setVolume(object.getString("harga"));
                                commodity.setHigh(object.getString("dari"));
                                commodity.setTrend(object.getString("trend"));
                                items.add(commodity);
                            }
                            commodities = items;
                            int priceSize = commodities.size();
                            Log.d("InfoHarga", "priceSize: " + priceSize);
                            // A new adapter is built on each load, so the click listener below is
                            // registered again each time.
                            adapter = new MarketPriceAdapter(commodities, InfoHargaPanganActivity.this.getApplicationContext());
                            recyclerView.setAdapter(adapter);

                            adapter.setListener(new MarketPriceAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Bundle extras = new Bundle();

                                    extras.putString("komoditi_id", commodities.get(position).getCode());
                                    extras.putString("kategori_id", commodities.get(position).getUnit());
                                    // The market id is passed as text, using the same
                                    // position-plus-one mapping as the spinner listener.
                                    extras.putString("pasar_id", ""+marketId);
                                    extras.putString("komoditi_name", commodities.get(position).getName());
                                    // Adds one to the zero-based month and applies no zero
                                    // padding, so March 7 is sent as year-3-7.
                                    extras.putString("date", year + "-" + (month + 1) + "-" + day);

                                    Intent intent = new Intent(InfoHargaPanganActivity.this, InfoHargaKomoditasDetail.class);
                                    intent.putExtras(extras);
                                    startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            AppUtils.logDebug("InfoHarga.getPrice", "onResponse : " + e.getMessage());
                            // A missing result or field shows a failure toast and leaves the list
                            // as it was.
                            Toast.makeText(InfoHargaPanganActivity.this, "Gagal memuat data harga", Toast.LENGTH_SHORT).show();
                        }
                    }
                },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtils.logDebug("InfoHarga", "getPrice : " + error);
                    AppUtils.showErrorToast(getApplicationContext(), error);
                    progressDialog.dismiss();
                }
            }
        );
        // The tag under which the app-wide queue files this request.
        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "INFOHARGA");
        progressDialog.show();
    }

    private void loadMarkets(String url) {
        AppUtils.logDebug("spinner ", url);
        // Cleared so that a repeated call does not append duplicate names.
        marketNames.clear();
        // method 0 = GET
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseResponse(response);
                    }

                    void parseResponse(JSONObject response) {
                        AppUtils.logDebug("InfoHarga", "getPasar : " + response.toString());
                        try {
                            // Only the nama of each top-level pasar element is read. The spinner
                            // position therefore becomes the only link to a market id.
                            JSONArray jsonArray = response.getJSONArray("pasar");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String name = object.getString("nama");
                                marketNames.add(name);
                            }
                            int pasarSize = marketNames.size();
                            Log.d("InfoHarga", "pasarSize: " + pasarSize);
                            marketAdapter = new ArrayAdapter<String>(InfoHargaPanganActivity.this, android.R.layout.simple_spinner_item, marketNames);
                            marketAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // Setting the adapter makes the spinner select position 0 and call
                            // onItemSelected, which starts the first price load.
                            marketSpinner.setAdapter(marketAdapter);
                        } catch (JSONException e) {
                            // A parse failure leaves the spinner empty without a toast, so no
                            // selection and no price load follow.
                            AppUtils.logDebug("InfoHarga.getPrice", "onResponse : " + e.getMessage());
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logDebug("InfoHarga", "getPasar : " + error);
                // No progress dialog was shown for this request, so there is none to dismiss.
                AppUtils.showErrorToast(getApplicationContext(), error);
            }
        }
        );
        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "LOADPASAR");
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // Opens on the stored fields, so the picker starts at the date that was last chosen.
            return new DatePickerDialog(this, dateSetListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker picker, int pickedYear, int pickedMonth, int pickedDay) {
            // DatePicker months are zero-based
            year = pickedYear;
            // Storing the zero-based month keeps the field consistent with the Calendar.MONTH
            // value set in onCreate.
            month = pickedMonth;
            day = pickedDay;
            // showDate expects a one-based month, hence the added one.
            showDate(pickedYear, pickedMonth + 1, pickedDay);
        }
    };

    /**
     * Expects a one-based month: 1 shows Januari and 12 shows Desember, and any other value leaves
     * the month label empty.
     */
    private void showDate(int year, int month, int day) {
        Log.d("Harga Pangan", "showDate: " + month);
        dayView.setText(new StringBuilder().append(day));
        String chosenMonth = "";
        switch (month) {
            case 1:
                chosenMonth = "Januari";
                break;
            case 2:
                chosenMonth = "Februari";
                break;
            case 3:
                chosenMonth = "Maret";
                break;
            case 4:
                chosenMonth = "April";
                break;
            case 5:
                chosenMonth = "Mei";
                break;
            case 6:
                chosenMonth = "Juni";
                break;
            case 7:
                chosenMonth = "Juli";
                break;
            case 8:
                chosenMonth = "Agustus";
                break;
            case 9:
                chosenMonth = "September";
                break;
            case 10:
                chosenMonth = "Oktober";
                break;
            case 11:
                chosenMonth = "November";
                break;
            case 12:
                chosenMonth = "Desember";
                break;
        }
        monthView.setText(chosenMonth);
        yearView.setText(new StringBuilder().append(year));

        String date;
        // No zero padding, so month 3 and day 7 put year-3-7 into the query.
        date = year + "-" + month + "-" + day;
        // Prevents loading before a market is chosen, since the date dialog can fire before the
        // spinner has any data.
        if(marketId != 0) {
            loadCommodities("http://data.city.example/index.php/api/hargakomoditas?pasar_id=" + marketId + "&date=" + date);
        }
    }
}
