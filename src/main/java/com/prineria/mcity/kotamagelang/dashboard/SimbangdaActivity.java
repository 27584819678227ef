/*
 * Fetches month-and-year figures from three JSON endpoints with Volley and shows them as summary
 * texts, as two line charts of target against realisation (one for the physical series, one for
 * the financial series) and as a list of rows by OPD. onCreate wires the views and spinners and
 * starts the first three loads for month 11 of 2021. Picking a year reloads all three with the
 * stored month, while picking a month only stores it. The two chart handlers clear their row
 * lists, refill them from JSON, then turn them into Entry lists and label arrays held in fields
 * that the draw methods and axis formatters read. Only the zoning request drives the progress
 * dialog, and every queued request is recorded so onDestroy can cancel it.
 */
package com.prineria.mcity.kotamagelang.dashboard;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;
import com.github.mikephil.charting.charts.LineChart;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import unnamed.MarkerInfoView;
import unnamed.Account;
import unnamed.User;
import unnamed.Choice;
import unnamed.Summary;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import unnamed.ZoningItem;
import unnamed.ZoningAdapter;

/**
 * The activity itself is the month spinner's click listener (onItemClick below), while the year
 * spinner gets its own anonymous listener that also triggers the reload.
 */
public class SimbangdaActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Shown only by loadZoning and dismissed by that request's success or error callback, or by
     * onDestroy; the two chart requests never touch it.
     */
    private ProgressDialog progressDialog;
    TextView realisasiFisikPercent, targetFisikPercent, targetKeuanganPercent, realisasiKeuanganPercent,
            pagu, realisasiKeuangan, realisasiPersen, fisikTarget, fisikRealisasi;
    /**
     * Index order must match the year switch in onCreate: position 0 is "2021", 1 is "2022", 2 is
     * "2023".
     */
    String[] yearOptions = new String[]{"2021", "2022", "2023"};
    /**
     * Position i in this list maps to month number i + 1 in onItemClick, for example "Maret" at
     * index 2 becomes "3".
     */
    String[] monthOptions = new String[]{"Januari", "Februari", "Maret", "April",
            "Mei", "Juni", "Juli", "Agustus", "September", "Oktober", "November", "Desember"};
    MaterialBetterSpinner monthSpinner, yearSpinner;
    LineChart chartFisik, chartKeuangan;
    /**
     * Parsed rows from the last successful chart responses, cleared at the start of each response;
     * the odd holder types are filled through their own setters as they stand.
     */
    List<Account> realisasiFisikList;
    List<User> targetFisikList;
    List<Choice> realisasiKeuanganList;
    List<Summary> targetKeuanganList;
    RecyclerView zoningRecycler;
    /**
     * Axis labels by row index, replaced on each chart response; empty until then, so the
     * formatters return "" before the first data arrives.
     */
    private String[] nameFisik = new String[]{};
    private String[] namesKeu = new String[]{};
    /**
     * Chart points rebuilt from the row lists by the prepare methods and passed straight into the
     * LineDataSets, so the draw methods always plot whatever these lists currently hold.
     */
    private ArrayList<Entry> targetFisikList2 = new ArrayList<>();
    private ArrayList<Entry> realisasiFisikList2 = new ArrayList<>();
    private ArrayList<Entry> targetKeuanganList2 = new ArrayList<>();
    private ArrayList<Entry> realisasiKeuanganList2 = new ArrayList<>();
    /**
     * Defaults must agree with the spinner texts and the hard-coded first URLs in onCreate, since
     * a year pick reuses whichever month is stored here.
     */
    String selectedMonth = "11";
    String selectedYear = "2021";
    List<ZoningItem> zoningList;
    LinearLayout layUnder, layBetween, layAbove;
    /**
     * Grows by one for every load call and is never trimmed, so onDestroy cancels every request
     * made during the activity's life, finished or not.
     */
    private final List<JsonObjectRequest> pendingRequests = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simbangda);

        // Created before any load is queued, because the response handlers call size() and clear()
        // on these lists.
        realisasiFisikList = new ArrayList<>();
        targetFisikList = new ArrayList<>();
        zoningList = new ArrayList<>();
        realisasiKeuanganList = new ArrayList<>();
        targetKeuanganList = new ArrayList<>();
        progressDialog = new ProgressDialog(SimbangdaActivity.this);
        progressDialog.setMessage("Sedang Memroses Data....");

        realisasiFisikPercent = findViewById(R.id.text_realisasi_fisik_percent);
        targetFisikPercent = findViewById(R.id.text_target_fisik_percent);
        targetKeuanganPercent = findViewById(R.id.text_target_keuangan_percent);
        realisasiKeuanganPercent = findViewById(R.id.text_real_keu_percent);
        pagu = findViewById(R.id.text_pagu);
        realisasiKeuangan = findViewById(R.id.text_realisasi_keu);
        realisasiPersen = findViewById(R.id.text_realisasi_persen);
        fisikTarget = findViewById(R.id.text_fisik_target);
        fisikRealisasi = findViewById(R.id.text_fisik_rea);
        zoningRecycler = findViewById(R.id.rv_zoning);
        layUnder = findViewById(R.id.lay_under);
        layBetween = findViewById(R.id.lay_between);
        layAbove = findViewById(R.id.lay_above);

        monthSpinner = findViewById(R.id.spin_bulan);
        yearSpinner = findViewById(R.id.spin_tahun);
        chartFisik = findViewById(R.id.chartFisik);
        chartKeuangan = findViewById(R.id.chartKeuangan);

        // Plain one-line dropdown adapters over the fixed option arrays; the spinners report the
        // clicked position, which the listeners map back to strings.
        ArrayAdapter<String> adapterMonth = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, monthOptions);
        ArrayAdapter<String> adapterYear = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, yearOptions);

        monthSpinner.setAdapter(adapterMonth);
        monthSpinner.setOnItemClickListener(this);
        yearSpinner.setAdapter(adapterYear);
        // Positions outside 0..2 leave selectedYear unchanged, and the three loads still run with
        // the current month and year.
        yearSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        selectedYear = "2021";
                        break;
                    case 1:
                        selectedYear = "2022";
                        break;
                    case 2:
                        selectedYear = "2023";
                        break;
                }
                Log.d("Simbangda", "tahun: " + selectedYear);
                Log.d("Simbangda", "bulan: " + selectedMonth);
                // URLs end in month then year without zero padding, for example month "3" and year
                // "2022" give .../realisasi_fisik/3/2022.
                loadRealisasiFisik("http://monitoring.example/2021/api/realisasi_fisik/" + selectedMonth + "/" + selectedYear);
                loadRealisasiKeuangan("http://monitoring.example/2021/api/realisasi_keuangan/" + selectedMonth + "/" + selectedYear);
                loadZoning("http://monitoring.example/2021/api/zoning/" + selectedMonth + "/" + selectedYear);
            }
        });

        zoningRecycler.setHasFixedSize(true);
        zoningRecycler.setLayoutManager(new LinearLayoutManager(this));

        // Only the displayed text is set here; no click event fires, so selectedMonth and
        // selectedYear keep their field defaults, which match these texts.
        monthSpinner.setText("November");
        yearSpinner.setText("2021");
        // First load for the default period; the three requests run independently and their
        // responses may arrive in any order.
        loadRealisasiFisik("http://monitoring.example/2021/api/realisasi_fisik/11/2021");
        loadRealisasiKeuangan("http://monitoring.example/2021/api/realisasi_keuangan/11/2021");
        loadZoning("http://monitoring.example/2021/api/zoning/11/2021");

        // Each colour band in the legend explains itself with a long toast when tapped.
        layUnder.setOnClickListener(v -> Toast.makeText(SimbangdaActivity.this, "Angka Realisasi dengan Warna Merah, berada di bawah Rata-rata OPD", Toast.LENGTH_LONG).show());
        layBetween.setOnClickListener(v -> Toast.makeText(SimbangdaActivity.this, "Angka Realisasi dengan Warna Kuning, berada di antara Rata-rata OPD dan Rata-rata Kota", Toast.LENGTH_LONG).show());
        layAbove.setOnClickListener(v -> Toast.makeText(SimbangdaActivity.this, "Angka Realisasi dengan Warna Hijau, berada di atas Rata-rata Kota", Toast.LENGTH_LONG).show());

    }

    @Override
    protected void onDestroy() {
        // Volley does not deliver a response or error for a cancelled request, so no handler runs
        // against views of a destroyed activity.
        for (JsonObjectRequest request : pendingRequests) {
            request.cancel();
        }
        // Dismissed before super.onDestroy so the dialog does not outlive its window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Loads the OPD zoning list plus the headline pagu, realisation and physical percentages. The
     * dialog is shown after queuing and closed by whichever callback runs first.
     */
    private void loadZoning(String url) {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppUtils.logDebug("Onrespon", "Zoning:" + response);
                // Dismissed before parsing, so the dialog closes even when the JSON is malformed.
                progressDialog.dismiss();
                try {
                    // The list is cleared before parsing, and cleared again if parsing fails
                    // partway, so the list never holds a partial response.
                    if (zoningList.size() > 0) {
                        zoningList.clear();
                    }

                    // Expects {"result": {"data": [...], "summary_*": ...}}; a missing key throws
                    // JSONException and lands in the catch.
                    JSONObject rootZoning = response.getJSONObject("result");
                    JSONArray zoningArr = rootZoning.getJSONArray("data");

                    // Thousand separators are stripped before parsing, for example "1,250,000"
                    // becomes 1250000.0. Text with any other non-numeric character throws
                    // NumberFormatException, which the catch below also handles.
                    String paguRp = rootZoning.getString("summary_pagu_rp").replace(",", "");
                    String keuanganRp = rootZoning.getString("summary_keuangan_rp").replace(",", "");

                    double pagu = Double.valueOf(paguRp);
                    // Parsed to double only so AppUtils can format it; the raw string is not
                    // shown.
                    String rupiahPagu = AppUtils.formatRupiah(pagu);
                    SimbangdaActivity.this.pagu.setText(rupiahPagu);

                    double keuangan = Double.valueOf(keuanganRp);
                    String rupiahKeuangan = AppUtils.formatRupiah(keuangan);
                    realisasiKeuangan.setText(rupiahKeuangan);

                    // Percent fields are shown exactly as received with "%" appended; they are not
                    // parsed, so any text passes.
                    realisasiPersen.setText(rootZoning.getString("summary_keuangan_persen") + "%");
                    fisikTarget.setText(rootZoning.getString("summary_target_fisik_persen") + "%");
                    fisikRealisasi.setText(rootZoning.getString("summary_realisasi_fisik_persen") + "%");

                    /*ZoningDetails*/
                    for (int i = 0; i < zoningArr.length(); i++) {
                        ZoningItem zoningItem = new ZoningItem();
                        JSONObject zoningObj = zoningArr.getJSONObject(i);
                        // Every field is read with getString, so numeric JSON values arrive as
                        // their string form and the adapter receives text.
                        zoningItem.setDinasCode(zoningObj.getString("id"));
                        zoningItem.setDinasName(zoningObj.getString("opd"));
                        zoningItem.setPagu(zoningObj.getString("pagu_rp"));
                        zoningItem.setRealisasiPersen(zoningObj.getString("keuangan_persen"));
                        zoningItem.setRealisasiKeu(zoningObj.getString("keuangan_rp"));
                        zoningItem.setFisikRea(zoningObj.getString("realisasi_fisik_persen"));
                        zoningItem.setFisikTarget(zoningObj.getString("target_fisik_persen"));
                        // Colour status values for the physical and financial percentages are
                        // stored as received; turning them into colours is left to ZoningAdapter.
                        zoningItem.setStatusFisik(zoningObj.getString("warna_fisik_persen"));
                        zoningItem.setStatusKeu(zoningObj.getString("warna_keuangan_persen"));
                        zoningList.add(zoningItem);
                    }

                    // A fresh adapter is attached on each successful response rather than
                    // notifying an existing one.
                    zoningRecycler.setAdapter(new ZoningAdapter(zoningList, zoningRecycler, SimbangdaActivity.this));
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    zoningList.clear();
                    // The adapter is null if no response has parsed yet, as setAdapter only runs
                    // on success.
                    if (zoningRecycler.getAdapter() != null) {
                        zoningRecycler.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: the zoning list and summaries keep their previous
                // values.
                AppUtils.showErrorToast(SimbangdaActivity.this, error);
                progressDialog.dismiss();
            }
        });

        // Tagged per endpoint, so all zoning loads share the same tag.
        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "GET_ZONING_OPD");
        pendingRequests.add(jsonRequest);

        // Called after queuing; since the response is delivered later on the main thread, show
        // always precedes the dismiss in the callbacks.
        progressDialog.show();
    }

    /**
     * Loads the monthly physical target and realisation series and their summary percentages, then
     * builds and draws the physical chart.
     */
    private void loadRealisasiFisik(String url) {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppUtils.logDebug("Onrespon", "Fisik:" + response);
                try {
                    if (targetFisikList.size() > 0) {
                        targetFisikList.clear();
                    }
                    if (realisasiFisikList.size() > 0) {
                        realisasiFisikList.clear();
                    }
                    // Expects result.data_realisasi_fisik and result.data_target_fisik arrays with
                    // bulan_angka, bulan_huruf and a value field per row.
                    JSONObject rootData = response.getJSONObject("result");
                    JSONArray realizeArr = rootData.getJSONArray("data_realisasi_fisik");
                    JSONArray targetArr = rootData.getJSONArray("data_target_fisik");
                    realisasiFisikPercent.setText(rootData.getString("summary_realisasi_fisik") + "%");
                    targetFisikPercent.setText(rootData.getString("summary_target_fisik") + "%");
                    /*TargetData*/
                    for (int i = 0; i < targetArr.length(); i++) {
                        User initUser = new User();
                        JSONObject targetFisik = targetArr.getJSONObject(i);
                        initUser.setId(targetFisik.getInt("bulan_angka"));
                        initUser.setEmail(targetFisik.getString("target_fisik"));
                        initUser.setName(targetFisik.getString("bulan_huruf"));
                        targetFisikList.add(initUser);
                    }
                    /*RealizeData*/
                    for (int i = 0; i < realizeArr.length(); i++) {
                        Account accountInit = new Account();
                        JSONObject realizeFisik = realizeArr.getJSONObject(i);
                        accountInit.setUserId(realizeFisik.getInt("bulan_angka"));
                        accountInit.setUserName(realizeFisik.getString("bulan_huruf"));
                        accountInit.setToken(realizeFisik.getString("realisasi_fisik"));
                        realisasiFisikList.add(accountInit);
                    }

                    // Realisation must run first because it rebuilds nameFisik. Each prepare step
                    // that finds points calls drawPhysicalChart, so the chart can be drawn twice:
                    // first with new realisation points beside the previous target points, then
                    // with both series current.
                    preparePhysicalRealization();
                    preparePhysicalTarget();

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast; the chart and percentages keep the previous period's values.
                AppUtils.showErrorToast(SimbangdaActivity.this, error);
            }
        });

        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "GET_REALISASI_FISIK");
        pendingRequests.add(jsonRequest);
    }

    /**
     * Financial counterpart of loadRealisasiFisik, reading data_realisasi_keuangan and
     * data_target_keuangan and drawing chartKeuangan.
     */
    private void loadRealisasiKeuangan(String url) {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppUtils.logDebug("Onrespon", "Keuangan:" + response);
                try {
                    if (realisasiKeuanganList.size() > 0) {
                        realisasiKeuanganList.clear();
                    }
                    if (targetKeuanganList.size() > 0) {
                        targetKeuanganList.clear();
                    }
                    JSONObject rootData = response.getJSONObject("result");
                    JSONArray realizeArr = rootData.getJSONArray("data_realisasi_keuangan");
                    JSONArray targetArr = rootData.getJSONArray("data_target_keuangan");
                    realisasiKeuanganPercent.setText(rootData.getString("summary_realisasi_keuangan") + "%");
                    targetKeuanganPercent.setText(rootData.getString("summary_target_keuangan") + "%");
                    /*TargetData*/
                    for (int i = 0; i < targetArr.length(); i++) {
                        Summary initSummary = new Summary();
                        JSONObject targetKeuangan = targetArr.getJSONObject(i);
                        initSummary.setCount(targetKeuangan.getInt("bulan_angka"));
                        initSummary.setDescription(targetKeuangan.getString("target_keuangan"));
                        initSummary.setTitle(targetKeuangan.getString("bulan_huruf"));
                        targetKeuanganList.add(initSummary);
                    }
                    /*RealizeData*/
                    for (int i = 0; i < realizeArr.length(); i++) {
                        // Realisation rows go into Choice objects: count is the month number,
                        // label the month name used for axis labels, value the raw string.
                        Choice choice = new Choice();
                        JSONObject realizeKeuangan = realizeArr.getJSONObject(i);
                        choice.setCount(realizeKeuangan.getInt("bulan_angka"));
                        choice.setLabel(realizeKeuangan.getString("bulan_huruf"));
                        choice.setValue(realizeKeuangan.getString("realisasi_keuangan"));
                        realisasiKeuanganList.add(choice);
                    }

                    // Same order and double-draw rule as the physical chart; realisation first so
                    // namesKeu is rebuilt before either draw.
                    prepareFinanceRealization();
                    prepareFinanceTarget();

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.showErrorToast(SimbangdaActivity.this, error);
            }
        });

        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "GET_REALISASI_KEUANGAN");
        pendingRequests.add(jsonRequest);
    }

    /**
     * Builds the realisation Entry list and nameFisik from realisasiFisikList, then draws or
     * warns. Example: rows Jan "12.5", Feb "-", Mar "30" give entries (0, 12.5) and (2, 30) with
     * labels for all three months.
     */
    private void preparePhysicalRealization() {
        if (realisasiFisikList2.size() > 0) {
            realisasiFisikList2.clear();
        }
        // Sized to every row, including skipped ones, so labels stay aligned with the entry x
        // values.
        nameFisik = new String[realisasiFisikList.size()];

        for (int i = 0; i < realisasiFisikList.size(); i++) {
            String value = realisasiFisikList.get(i).getToken();
            // Entry x is the row's place in the year, the same for the target series, and every
            // row's month is stored as the label at that index.
            nameFisik[i] = realisasiFisikList.get(i).getUserName();
            // Blank, "-" and "0" values are skipped, so a month with no reported progress has no
            // point.
            if (!value.equals("") && !value.equals("-") && !value.equals("0")) {
                // Float.parseFloat throws NumberFormatException on any other non-numeric text,
                // which the catch in the response handler also handles.
                realisasiFisikList2.add(new Entry(i, Float.parseFloat(value)));
            }
        }

        // A series whose values are all blank, "-" or "0" is not drawn, and the chart keeps
        // whatever it showed before.
        if (realisasiFisikList2.size() > 0) {
            drawPhysicalChart();
        } else {
            Toast.makeText(this, "Tidak ada data.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the physical target entries from targetFisikList; it does not touch nameFisik, so
     * axis labels come only from the realisation rows.
     */
    private void preparePhysicalTarget() {
        if (targetFisikList2.size() > 0) {
            targetFisikList2.clear();
        }
        for (int i = 0; i < targetFisikList.size(); i++) {
            String value = targetFisikList.get(i).getEmail();
            // Same x as the realisation row of the same month, whichever months either series
            // skips. The labels on the axis follow the realisation rows.
            if (!value.equals("") && !value.equals("-") && !value.equals("0")) {
                targetFisikList2.add(new Entry(i, Float.parseFloat(value)));
            }
        }

        // When the realisation series also had no points, this is a second "Tidak ada data." toast
        // for the same response.
        if (targetFisikList2.size() > 0) {
            drawPhysicalChart();
        } else {
            Toast.makeText(this, "Tidak ada data.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the financial target entries from targetKeuanganList with the same skip rule; called
     * after prepareFinanceRealization so namesKeu is current.
     */
    private void prepareFinanceTarget() {
        if (targetKeuanganList2.size() > 0) {
            targetKeuanganList2.clear();
        }
        for (int i = 0; i < targetKeuanganList.size(); i++) {
            String value = targetKeuanganList.get(i).getDescription();
            // Same skip rule and the same x per month as the realisation series.
            if (!value.equals("") && !value.equals("-") && !value.equals("0")) {
                targetKeuanganList2.add(new Entry(i, Float.parseFloat(value)));
            }
        }
        // Draws with both current financial series, since realisation entries were rebuilt just
        // before.
        if (targetKeuanganList2.size() > 0) {
            drawFinanceChart();
        } else {
            Toast.makeText(this, "Tidak ada data.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds financial realisation entries and namesKeu. Example: values "0", "40", "" give one
     * entry (1, 40) and a three-label array.
     */
    private void prepareFinanceRealization() {
        if (realisasiKeuanganList2.size() > 0) {
            realisasiKeuanganList2.clear();
        }
        // Replaced rather than cleared, so the formatter sees the new array at its next draw.
        namesKeu = new String[realisasiKeuanganList.size()];
        for (int i = 0; i < realisasiKeuanganList.size(); i++) {
            String value = realisasiKeuanganList.get(i).getValue();
            namesKeu[i] = realisasiKeuanganList.get(i).getLabel();
            if (!value.equals("") && !value.equals("-") && !value.equals("0")) {
                realisasiKeuanganList2.add(new Entry(i, Float.parseFloat(value)));
            }
        }
        if (realisasiKeuanganList2.size() > 0) {
            drawFinanceChart();
        } else {
            Toast.makeText(this, "Tidak ada data.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Configures chartKeuangan for touch, drag and pinch, sets axes and marker, then plots the
     * current financial Entry lists. Safe to call repeatedly; each call replaces the chart data.
     */
    private void drawFinanceChart() {
        chartKeuangan.setTouchEnabled(true);
        // Close to 1, so a fling keeps scrolling for a while before it stops.
        chartKeuangan.setDragDecelerationFrictionCoef(.9f);
        chartKeuangan.setDragEnabled(true);
        chartKeuangan.setScaleEnabled(true);
        chartKeuangan.setDrawGridBackground(false);
        chartKeuangan.setHighlightPerDragEnabled(true);
        chartKeuangan.setPinchZoom(true);

        // Starts the X animation before the data is set; animateY after setData runs alongside it
        // on its own phase.
        chartKeuangan.animateX(1500);
        XAxis xAxis = chartKeuangan.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        IAxisValueFormatter xAxisFormatter;
        // Same label lookup as the physical chart; a zero-length array gives an empty label.
        xAxisFormatter = (value, axis) -> namesKeu.length == 0 ? "" : namesKeu[(int) value % namesKeu.length];

        YAxis leftAxis = chartKeuangan.getAxisLeft();
        leftAxis.setTextColor(ContextCompat.getColor(this, R.color.black));
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(false);

        // Both series are bound to the right axis, whose labels use the white colour, while the
        // left axis keeps black labels.
        YAxis rightAxis = chartKeuangan.getAxisRight();
        rightAxis.setTextColor(ContextCompat.getColor(this, R.color.white));
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);
        chartKeuangan.getDescription().setEnabled(false);
        chartKeuangan.setDrawGridBackground(false);
        // With the legend off, the two lines are told apart only by their colours in the data set
        // methods.
        chartKeuangan.getLegend().setEnabled(false);
        chartKeuangan.setDoubleTapToZoomEnabled(false);
        xAxis.setValueFormatter(xAxisFormatter);
        MarkerInfoView mv = new MarkerInfoView(this, R.layout.custom_marker_view_chart);
        mv.setChartView(chartKeuangan); // For bounds control
        chartKeuangan.setMarker(mv); // Set the marker to the chart

        // Realisation is added first, target second; both read the Entry lists at the moment of
        // this call.
        LineDataSet dataSet1 = realisasiKeuanganDataSet();
        LineDataSet dataSet2 = targetKeuanganDataSet();
        LineData data = new LineData(dataSet1, dataSet2);
        data.setValueTextColor(ContextCompat.getColor(this, R.color.black));
        // Point values get zero text size; values show through the marker on a highlighted point
        // instead.
        data.setValueTextSize(0f);
        chartKeuangan.setData(data);

        chartKeuangan.animateY(1000, Easing.EasingOption.EaseOutSine);
        chartKeuangan.invalidate();
    }

    /**
     * Same configuration as drawFinanceChart, applied to chartFisik with the physical Entry lists
     * and nameFisik labels.
     */
    private void drawPhysicalChart() {
        chartFisik.setTouchEnabled(true);
        chartFisik.setDragDecelerationFrictionCoef(.9f);
        chartFisik.setDragEnabled(true);
        chartFisik.setScaleEnabled(true);
        chartFisik.setDrawGridBackground(false);
        chartFisik.setHighlightPerDragEnabled(true);
        chartFisik.setPinchZoom(true);

        chartFisik.animateX(1500);

        XAxis xAxis = chartFisik.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        IAxisValueFormatter xAxisFormatter;
        // Labels come from nameFisik, which is indexed by row like the entries' x. The modulo
        // keeps any axis value inside the array, for example value 14 with 12 names gives index 2,
        // and a zero-length array gives an empty label.
        xAxisFormatter = (value, axis) -> nameFisik.length == 0 ? "" : nameFisik[(int) value % nameFisik.length];

        YAxis left = chartFisik.getAxisLeft();
        left.setTextColor(ContextCompat.getColor(this, R.color.black));
        left.setDrawGridLines(false);
        left.setGranularityEnabled(false);

        YAxis right = chartFisik.getAxisRight();
        right.setTextColor(ContextCompat.getColor(this, R.color.white));
        right.setDrawGridLines(false);
        right.setDrawZeroLine(false);
        right.setGranularityEnabled(false);

        chartFisik.getDescription().setEnabled(false);
        chartFisik.setDrawGridBackground(false);
        chartFisik.getLegend().setEnabled(false);
        chartFisik.setDoubleTapToZoomEnabled(false);
        xAxis.setValueFormatter(xAxisFormatter);
        MarkerInfoView mv = new MarkerInfoView(this, R.layout.custom_marker_view_chart);
        mv.setChartView(chartFisik); // For bounds control
        chartFisik.setMarker(mv); // Set the marker to the chart

        // Built fresh on each call from realisasiFisikList2 and targetFisikList2, so a draw that
        // runs before the target list is rebuilt shows the previous target line.
        LineDataSet dataSet1 = realisasiFisikDataSet();
        LineDataSet dataSet2 = targetFisikDataSet();
        LineData data = new LineData(dataSet1, dataSet2);
        data.setValueTextColor(ContextCompat.getColor(this, R.color.black));
        data.setValueTextSize(0f);
        chartFisik.setData(data);

        chartFisik.animateY(1000, Easing.EasingOption.EaseOutSine);
        chartFisik.invalidate();
    }

    /**
     * Month spinner handler: maps position 0..11 to "1".."12" without zero padding and stores it;
     * no request is sent here, so a new month only takes effect at the next year pick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                selectedMonth = "1";
                break;
            case 1:
                selectedMonth = "2";
                break;
            case 2:
                selectedMonth = "3";
                break;
            case 3:
                selectedMonth = "4";
                break;
            case 4:
                selectedMonth = "5";
                break;
            case 5:
                selectedMonth = "6";
                break;
            case 6:
                selectedMonth = "7";
                break;
            case 7:
                selectedMonth = "8";
                break;
            case 8:
                selectedMonth = "9";
                break;
            case 9:
                selectedMonth = "10";
                break;
            case 10:
                selectedMonth = "11";
                break;
            case 11:
                selectedMonth = "12";
                break;
        }
        // Logs only the month; the year stays whatever selectedYear already holds.
        Log.d("Simbangda", "bulan: " + selectedMonth);
    }

    /**
     * Realisation line for the physical chart: light blue, 2 units wide, no point circles, bound
     * to the right axis.
     */
    private LineDataSet realisasiFisikDataSet() {
        LineDataSet set;
        set = new LineDataSet(realisasiFisikList2, "Realisasi Fisik");
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set.setColor(ContextCompat.getColor(this, R.color.light_blue_300));
        set.setLineWidth(2f);
        set.setDrawCircles(false);
        return set;
    }

    /**
     * Target line for the physical chart, styled like the realisation line except in orange.
     */
    private LineDataSet targetFisikDataSet() {
        LineDataSet set;
        set = new LineDataSet(targetFisikList2, "Target Fisik");
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set.setColor(ContextCompat.getColor(this, R.color.orange_500));
        set.setLineWidth(2f);
        set.setDrawCircles(false);
        return set;
    }

    /**
     * Financial realisation line, styled like the physical one so both charts share one colour
     * scheme.
     */
    private LineDataSet realisasiKeuanganDataSet() {
        LineDataSet set1;
        set1 = new LineDataSet(realisasiKeuanganList2, "Realisasi Keuangan");
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set1.setColor(ContextCompat.getColor(this, R.color.light_blue_300));
        set1.setLineWidth(2f);
        set1.setDrawCircles(false);
        return set1;
    }

    /**
     * Financial target line in orange on the right axis, paired with the light blue realisation
     * line.
     */
    private LineDataSet targetKeuanganDataSet() {
        LineDataSet set1;
        set1 = new LineDataSet(targetKeuanganList2, "Target Keuangan");
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set1.setColor(ContextCompat.getColor(this, R.color.orange_500));
        set1.setLineWidth(2f);
        set1.setDrawCircles(false);
        return set1;
    }

}
