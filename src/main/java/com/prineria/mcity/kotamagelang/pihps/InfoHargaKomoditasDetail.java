/*
 * Shows one commodity's price history at one market. onCreate reads the commodity, category,
 * market and date extras sent by the market price list, builds the trend query and starts
 * loadPrices. The Volley response becomes a single ItemGroup whose KeyValue entries (time as key,
 * price as value) feed both the list adapter and buildEntries. buildEntries drops unusable prices
 * and packs the rest into bar entries, line entries and the xLabels array. setupChart runs only
 * when at least one point remains, drawing bars with a curve on top on the CombinedChart.
 */
package com.prineria.mcity.kotamagelang.pihps;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;
import com.github.mikephil.charting.charts.CombinedChart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import unnamed.PriceHistoryAdapter;
import unnamed.KeyValue;
import unnamed.ItemGroup;

public class InfoHargaKomoditasDetail extends AppCompatActivity {

    /**
     * Cleared before each request and given exactly one item per successful parse, which
     * buildEntries reads at index 0.
     */
    private List<ItemGroup> commodities = new ArrayList<>();
    /**
     * Bar and line entries get the same x positions and prices, so the two chart layers line up
     * point for point.
     */
    private ArrayList<BarEntry> barEntries = new ArrayList<>();
    private ArrayList<Entry> lineEntries = new ArrayList<>();
    PriceHistoryAdapter adapter;
    RecyclerView recyclerView;
    TextView titleView;
    CombinedChart chart;
    ProgressDialog progressDialog;

    /**
     * Filled from the launching intent's extras. They stay null when no extras arrive, and
     * String.format then writes the text "null" into the query.
     */
    String komoditiId, kategoriId, pasarId, komoditiName, date;
    Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_harga_komoditas_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        progressDialog = new ProgressDialog(InfoHargaKomoditasDetail.this);
        progressDialog.setMessage("Loading...");

        extras = new Bundle();
        extras = getIntent().getExtras();

        if(extras != null) {
            komoditiId = extras.getString("komoditi_id");
            kategoriId = extras.getString("kategori_id");
            komoditiName = extras.getString("komoditi_name");
            pasarId = extras.getString("pasar_id");
            date = extras.getString("date");
        }

        LinearLayoutManager llm = new LinearLayoutManager(this);

        recyclerView = (RecyclerView) findViewById(R.id.m_recycler_view);
        titleView = (TextView) findViewById(R.id.title);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(llm);
        titleView.setText(komoditiName);
        // The four query parameters come straight from the extras, in the order category, market,
        // commodity, date.
        String url = String.format("http://data.city.example/index.php/api/trendharga?kategori_id=%s&pasar_id=%s&komoditas_id=%s&date=%s", kategoriId, pasarId, komoditiId, date);
        loadPrices(url);
    }

    private void loadPrices(String url) {
        AppUtils.logDebug("getPrice ", url);
        // Clearing here keeps the list at one item, so index 0 in buildEntries always refers to
        // this response.
        commodities.clear();
        // method 0 = GET
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseResponse(response);
                    }

                    void parseResponse(JSONObject response) {
                        // Dismissed before parsing, so the dialog also closes when the JSON is
                        // malformed.
                        progressDialog.dismiss();
                        AppUtils.logDebug("InfoHarga", "getPrice : " + response.toString());

                        try {
                            ItemGroup item = new ItemGroup();
                            JSONObject jsonObject = response.getJSONObject("result");
                            item.setCode(jsonObject.getString("komoditas_id"));
                            item.setLabel(jsonObject.getString("komoditas"));
                            item.setNote(jsonObject.getString("pasar"));
                            // Each harga_pasar element becomes a KeyValue with waktu as key and
                            // harga as value. They stay in server order, which sets the order of
                            // both the list rows and the chart points.
                            JSONArray jsonArray = response.getJSONObject("result").getJSONArray("harga_pasar");
                            List<KeyValue> mingguan = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                KeyValue keyValue = new KeyValue();
                                JSONObject object = jsonArray.getJSONObject(i);
                                keyValue.setKey(object.getString("waktu"));
                                keyValue.setValue(object.getString("harga"));
                                mingguan.add(keyValue);
                            }
                            item.setEntries(mingguan);
                            commodities.add(item);
                            int mingguanSize = mingguan.size();
                            int priceSize = commodities.size();
                            Log.d("InfoHarga", "mingguanSize: " + mingguanSize);
                            Log.d("InfoHarga", "priceSize: " + priceSize);
                            // The adapter receives every entry, including blank, dash and zero
                            // prices; only the chart filters them out.
                            adapter = new PriceHistoryAdapter(InfoHargaKomoditasDetail.this.getApplicationContext(), mingguan);
                            recyclerView.setAdapter(adapter);
                            buildEntries();
                        } catch (JSONException e) {
                            // A missing result object or field lands here and shows a no-data
                            // toast, so buildEntries is not reached.
                            AppUtils.logDebug("InfoHarga.getPrice", "onResponse : " + e.getMessage());
                            Toast.makeText(InfoHargaKomoditasDetail.this, "Tidak ada data.", Toast.LENGTH_LONG).show();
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
        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "HARGAMINGGUAN");
        // Shown after queueing; the success and error callbacks both dismiss it.
        progressDialog.show();
    }

    /**
     * Walks the first group's entries, skips blank, dash and zero prices, and places the rest at
     * consecutive x positions. Example: prices "10", "-", "12" give x 0 with price 10 and x 1 with
     * price 12, while xLabels[0] and xLabels[1] take the first and third times.
     */
    private void buildEntries() {

        // Counts only kept entries, so it is both the next free slot in xLabels and the x value of
        // the next chart entry.
        int destEntryPos = 0;
        xLabels = new String[commodities.get(0).getEntries().size()];

        for (int i = 0; i < commodities.get(0).getEntries().size(); i++) {

            String value = ((KeyValue) commodities.get(0).getEntries().get(i)).getValue();

            // skip weeks without a usable price
            if (!value.equals("") && !value.equals("-") && !value.equals("0")) {
                xLabels[destEntryPos] = ((KeyValue) commodities.get(0).getEntries().get(i)).getKey();
                barEntries.add(new BarEntry(destEntryPos, Float.parseFloat(((KeyValue) commodities.get(0).getEntries().get(i)).getValue())));
                lineEntries.add(new Entry(destEntryPos, Float.parseFloat(((KeyValue) commodities.get(0).getEntries().get(i)).getValue())));
                destEntryPos++;
            }
        }


        // When every price was skipped, setupChart is not called and a no-data toast appears
        // instead.
        if(lineEntries.size() > 0) {
            setupChart();
        } else {
            Toast.makeText(this, "Tidak ada data.", Toast.LENGTH_LONG).show();
        }
    }

    private String[] xLabels;

    /**
     * Styles the chart, combines bar and line data built from the shared entry lists, and sizes
     * the x axis to that data before it animates in.
     */
    private void setupChart() {
        chart = (CombinedChart) findViewById(R.id.chart);
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);

        // draw bars behind lines
        chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
        });

        chart.getLegend().setEnabled(false);

        chart.setDoubleTapToZoomEnabled(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setEnabled(false);
        // The axis is hidden but pinned at zero, so bar heights start from zero rather than from
        // the lowest price.
        leftAxis.setAxisMinimum(0f);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        xAxis.setGridColor(Color.WHITE);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        xAxis.setValueFormatter(new IAxisValueFormatter() {@Override public String getFormattedValue(float value, AxisBase axis) {
            // Maps an x position back to its time label. The cast truncates and the modulo wraps,
            // so with 4 labels x 5 reads xLabels[1].
            return xLabels[(int)value % xLabels.length];
        }});

        CombinedData data = new CombinedData();

        data.setData(createBarData());
        data.setData(createLineData());

        // Replaces the earlier minimum of 0 with half a unit of padding on each side, so bars
        // centred on whole x values are not cut off. Entries at 0 to 3 give an axis from -0.5 to
        // 3.5.
        xAxis.setAxisMaximum(data.getXMax() + 0.5f);
        xAxis.setAxisMinimum(data.getXMin() - 0.5f);

        chart.setData(data);
        // Bars and line grow up from the base over 1000 ms.
        chart.animateY(1000, Easing.EasingOption.EaseOutSine);
        chart.invalidate();
    }

    private LineData createLineData() {

        LineData d = new LineData();

        LineDataSet set = new LineDataSet(lineEntries, "Line DataSet");

        set.setColor(getResources().getColor(R.color.accent));
        set.setLineWidth(2.5f);
        set.setCircleColor(getResources().getColor(R.color.accent));
        set.setCircleRadius(10f);
        set.setFillColor(getResources().getColor(R.color.cardview_dark_background));
        // Cubic Bezier mode draws a smooth curve through the points instead of straight segments.
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // Values are drawn only on the line; createBarData makes bar values transparent, so each
        // price appears once.
        set.setDrawValues(true);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setValueTextColor(Color.rgb(255, 255, 255));
        set.setValueTextSize(10f);

        d.addDataSet(set);

        return d;
    }

    private BarData createBarData() {

        BarDataSet set = new BarDataSet(barEntries, "Bar 1");
        set.setColors(new int[]{getResources().getColor(R.color.amber_A400)});
        // Transparent value text hides the bar labels and leaves the line's labels as the only
        // price numbers on screen.
        set.setValueTextColor(Color.TRANSPARENT);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        BarData d = new BarData(set);

        return d;
    }
}
