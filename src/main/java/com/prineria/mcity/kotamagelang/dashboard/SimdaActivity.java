/*
 * Shows a budget-realisation dashboard to users of one allowed unit. onCreate reads the stored
 * user JSON from preferences. handleUserData saves the user and unit ids and signs the user out to
 * MainActivityNew unless the joined unit ids equal "168". For a user who stays, onCreate binds the
 * views, fills the data-status labels from today's date and queues two Volley requests.
 * loadSummary fills the revenue and expense totals. loadActivities fills the surplus, netto and
 * SILPA rows, sorts every row into revenue, expense and financing lists, and gives them to the
 * three tab fragments through TabPagerAdapter.
 */
package com.prineria.mcity.kotamagelang.dashboard;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.MainActivityNew;
import com.prineria.mcity.kotamagelang.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.BelanjaFragment;
import unnamed.BiayaFragment;
import unnamed.PendapatanFragment;
import unnamed.PendapatanItem;

public class SimdaActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressDialog progressDialog;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    /**
     * Today's date as dd-MM-yyyy; updateDateLabels splits it on "-" and relies on the order day,
     * month, year.
     */
    private String todayText;
    TextView percentRevenueText;
    TextView percentExpenseText;
    TextView targetBudgetText;
    TextView realizedRevenueText;
    TextView availableBudgetText;
    TextView realizedExpenseText;
    Button toExpenseButton, detailOpdButton;
    /**
     * userId and unitId end up holding the last user entry's id and the last unit id read in
     * handleUserData. unitIdsQuery is the joined, URL-encoded list of all unit ids, and stays null
     * when the stored JSON has an empty result array.
     */
    String userData, userId, unitId, unitIdsQuery;
    TextView surplusActivityText, surplusBudgetText, surplusRealizationText, surplusPercentageText;
    TextView nettoActivityText, nettoBudgetText, nettoRealizationText, nettoPercentageText;
    TextView silpaActivityText, silpaRealizationText;
    TextView syncStatusText, syncTimestampText;

    /**
     * Filled only by loadActivities and passed to the fragments as parcelable lists. The later
     * cast to ArrayList holds because onCreate creates each one as an ArrayList.
     */
    List<unnamed.PendapatanItem> revenueItems;
    List<unnamed.PendapatanItem> expenseItems;
    List<unnamed.PendapatanItem> financingItems;

    /**
     * Collects the id of every unit of every result entry, in reading order; unitIdsQuery is built
     * from it.
     */
    List<String> unitIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simda);

        // The lists must exist before the activities response arrives, because populateActivities
        // adds to them without checking.
        revenueItems = new ArrayList<>();
        expenseItems = new ArrayList<>();
        financingItems = new ArrayList<>();
        calendar = Calendar.getInstance();

        // Missing or empty stored user data counts as logged out: the login flag is cleared, the
        // data removed and MainActivityNew opened in place of this screen.
        if (!TextUtils.isEmpty(AppUtils.loadStringPref(getApplicationContext(), "asp_udata"))) {
            userData = AppUtils.loadStringPref(getApplicationContext(), "asp_udata");
            AppUtils.logDebug("getdata", userData);
            try {
                JSONObject userInfo = new JSONObject(userData);
                handleUserData(userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.saveBooleanPref(getApplicationContext(), "asp_islogin", false);
            AppUtils.removePref(getApplicationContext(), "asp_udata");
            startActivity(new Intent(getApplicationContext(), MainActivityNew.class));
            finish();
        }
        // Either branch above may have called finish(). Returning here keeps onCreate from binding
        // views and starting requests for a screen that is already closing.
        if (isFinishing()) return;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sedang Memroses Data....");

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        toExpenseButton = findViewById(R.id.btn_to_belanja);
        detailOpdButton = findViewById(R.id.btn_detail_opd);

        surplusActivityText = (TextView) findViewById(R.id.txt_nama_kegiatan_surplus);
        surplusBudgetText = (TextView) findViewById(R.id.text_anggaran_surplus);
        surplusRealizationText = (TextView) findViewById(R.id.text_realisasi_surplus);
        surplusPercentageText = (TextView) findViewById(R.id.text_percentage_surplus);

        syncStatusText = (TextView) findViewById(R.id.txt_sync_data_status);
        syncTimestampText = (TextView) findViewById(R.id.txt_sync_timestamp);

        nettoActivityText = (TextView) findViewById(R.id.txt_nama_kegiatan_netto);
        nettoBudgetText = (TextView) findViewById(R.id.text_anggaran_netto);
        nettoRealizationText = (TextView) findViewById(R.id.text_realisasi_netto);
        nettoPercentageText = (TextView) findViewById(R.id.text_percentage_netto);

        silpaActivityText = (TextView) findViewById(R.id.txt_nama_kegiatan_silpa);
        silpaRealizationText = (TextView) findViewById(R.id.text_realisasi_silpa);


        percentRevenueText = (TextView) findViewById(R.id.text_persentase_realisasi_pendapatan);
        percentExpenseText = (TextView) findViewById(R.id.text_persentase_realisasi_belanja);
        targetBudgetText = (TextView) findViewById(R.id.text_anggaran_target);
        realizedRevenueText = (TextView) findViewById(R.id.text_realisasi_pendapatan);
        availableBudgetText = (TextView) findViewById(R.id.text_anggaran_tersedia);
        realizedExpenseText = (TextView) findViewById(R.id.text_realisasi_belanja);

        // Reads back the user_id that handleUserData just saved under "asp_auid"; here it is only
        // logged.
        String admin_id = AppUtils.loadStringPref(SimdaActivity.this, "asp_auid");
        Log.d("ADMINID", "ID: " + admin_id);

        toExpenseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SimdaActivity.this, SimbangdaActivity.class));
            }
        });

        detailOpdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SimdaActivity.this, SimdaByOpdActivity.class));
            }
        });

        // The day-month-year pattern is what updateDateLabels expects when it splits the text.
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        todayText = dateFormat.format(calendar.getTime());
        updateDateLabels();

        // Both requests go onto the shared queue independently. Each response fills only its own
        // views, so the order in which they arrive does not matter.
        loadSummary("http://203.0.113.10:8000/apisimda/lra_1.jsp?tahun=2021&tgl_akhir=2021/12/31");

        loadActivities("http://203.0.113.10:8000/apisimda/ringkasan_lra_1.jsp?tahun=2021&tgl_akhir=2021/12/31&kd_urusan=-&kd_bidang=-&kd_unit=-&kd_sub=-");

    }

    /**
     * On success, fills the surplus, netto and SILPA cards and builds the tab pages. The progress
     * dialog is shown once the request is queued and is dismissed in both the success and the
     * error listener.
     */
    private void loadActivities(String url) {
        JsonArrayRequest request = new JsonArrayRequest(
                url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        populateActivities((JSONArray) response);
                    }

                    // Reads fixed rows by position: index 25 for surplus, 32 for netto and 33 for
                    // SILPA. The response must keep the server's row order and hold at least 34
                    // entries. If it does not, getJSONObject throws, the catch below only logs it,
                    // and the tabs are not built.
                    void populateActivities(JSONArray response) {
                        AppUtils.logDebug("Dashboard", "Kegiatan : " + response.toString());
                        progressDialog.dismiss();
                        try {
                            double surplusBudget = response.getJSONObject(25).getDouble("anggaran");
                            double surplusRealization = response.getJSONObject(25).getDouble("realisasi");
                            double surplusPercentage = response.getJSONObject(25).getDouble("procen");

                            // Negative values are shown in brackets: the minus sign becomes "("
                            // and ")" is appended only when the value is below zero. For example,
                            // -12.5 becomes "(12.5)". The surplus realisation and the netto values
                            // are not bracketed.
                            String sPercentage = String.valueOf(surplusPercentage).replace("-", "(") + (surplusPercentage < 0 ? ")" : "");
                            String mSurplusBudget = AppUtils.formatRupiah(surplusBudget).replace("-", "(") + (surplusBudget < 0 ? ")" : "");

                            String mSurplusRealization = AppUtils.formatRupiah(surplusRealization);

                            surplusActivityText.setText(response.getJSONObject(25).getString("nm_rek_3"));
                            surplusBudgetText.setText(mSurplusBudget);
                            surplusPercentageText.setText(sPercentage);
                            surplusRealizationText.setText(mSurplusRealization);

                            nettoActivityText.setText(response.getJSONObject(32).getString("nm_rek_3"));
                            nettoBudgetText.setText(AppUtils.formatRupiah(response.getJSONObject(32).getDouble("anggaran")));

                            double nettoPercentage = response.getJSONObject(32).getDouble("procen");
                            String mNettoPercentage = String.valueOf(nettoPercentage);

                            nettoPercentageText.setText(mNettoPercentage);

                            nettoRealizationText.setText(AppUtils.formatRupiah(response.getJSONObject(32).getDouble("realisasi")));

                            silpaActivityText.setText(response.getJSONObject(33).getString("nm_rek_3"));
                            silpaRealizationText.setText(AppUtils.formatRupiah(response.getJSONObject(33).getDouble("realisasi")));

                            // Each row is tested against all three categories independently on the
                            // lower-cased nm_rek_3 text. A row whose name matches keywords of more
                            // than one category is added to each of them, and a row matching none
                            // is dropped.
                            for (int i = 0; i < response.length(); i++) {
                                PendapatanItem revenueItem = new PendapatanItem();
                                PendapatanItem expenseItem = new PendapatanItem();
                                PendapatanItem financingItem = new PendapatanItem();
                                JSONObject dataObj = response.getJSONObject(i);

                                // Each pattern is a substring match, so ".*pad.*" accepts any name
                                // containing those three letters anywhere.
                                if (dataObj.getString("nm_rek_3").toLowerCase().matches(".*pendapatan.*") ||
                                        dataObj.getString("nm_rek_3").toLowerCase().matches(".*pajak.*") ||
                                        dataObj.getString("nm_rek_3").toLowerCase().matches(".*retribusi.*") ||
                                        dataObj.getString("nm_rek_3").toLowerCase().matches(".*pad.*") ||
                                        dataObj.getString("nm_rek_3").toLowerCase().matches(".*kekayaan.*")) {

                                    revenueItem.setAnggaran(dataObj.getDouble("anggaran"));
                                    revenueItem.setKodeKegiatan(dataObj.getString("kd_rek_gab"));
                                    revenueItem.setNamaKegiatan(dataObj.getString("nm_rek_3"));
                                    revenueItem.setPersentase(dataObj.getDouble("procen"));
                                    revenueItem.setRealisasi(dataObj.getDouble("realisasi"));

                                    revenueItems.add(revenueItem);
                                }

                                if (dataObj.getString("nm_rek_3").toLowerCase().matches(".*belanja.*")) {
                                    expenseItem.setAnggaran(dataObj.getDouble("anggaran"));
                                    expenseItem.setKodeKegiatan(dataObj.getString("kd_rek_gab"));
                                    expenseItem.setNamaKegiatan(dataObj.getString("nm_rek_3"));
                                    expenseItem.setPersentase(dataObj.getDouble("procen"));
                                    expenseItem.setRealisasi(dataObj.getDouble("realisasi"));

                                    expenseItems.add(expenseItem);
                                }

                                // Financing rows are chosen by keyword, but the three aggregate
                                // rows named below are left out. Those are compared against the
                                // whole name, ignoring case.
                                if ((dataObj.getString("nm_rek_3").toLowerCase().matches(".*pembiayaan.*") ||
                                        dataObj.getString("nm_rek_3").toLowerCase().matches(".*perhitungan.*") ||
                                        dataObj.getString("nm_rek_3").toLowerCase().matches(".*penerimaan.*") ||
                                        dataObj.getString("nm_rek_3").toLowerCase().matches(".*penyertaan.*")) &&
                                        (!dataObj.getString("nm_rek_3").equalsIgnoreCase("PEMBIAYAAN DAERAH") &&
                                                !dataObj.getString("nm_rek_3").equalsIgnoreCase("PEMBIAYAAN NETTO") &&
                                                !dataObj.getString("nm_rek_3").equalsIgnoreCase("SISA LEBIH PEMBIAYAAN ANGGARAN (SILPA)"))
                                ) {
                                    financingItem.setAnggaran(dataObj.getDouble("anggaran"));
                                    financingItem.setKodeKegiatan(dataObj.getString("kd_rek_gab"));
                                    financingItem.setNamaKegiatan(dataObj.getString("nm_rek_3"));
                                    financingItem.setPersentase(dataObj.getDouble("procen"));
                                    financingItem.setRealisasi(dataObj.getDouble("realisasi"));

                                    financingItems.add(financingItem);
                                }
                            }

                            Log.d("Anggaran", "Pendapatan size: " + revenueItems.size());
                            Log.d("Anggaran", "Belanja size: " + expenseItems.size());
                            Log.d("Anggaran", "Pembiayaan size: " + financingItems.size());

                            // All three lists go into one Bundle under separate keys, and the same
                            // Bundle is set as arguments on every tab fragment.
                            Bundle args = new Bundle();
                            args.putParcelableArrayList("pendapatan", (ArrayList<? extends Parcelable>) revenueItems);
                            args.putParcelableArrayList("belanja", (ArrayList<? extends Parcelable>) expenseItems);
                            args.putParcelableArrayList("pembiayaan", (ArrayList<? extends Parcelable>) financingItems);

                            // The pager is built only after every row parsed, so the tabs appear
                            // only for a complete response.
                            setupViewPager(viewPager, args);
                            // setupWithViewPager takes the tab titles from the adapter's
                            // getPageTitle, so the adapter has to be attached first, as
                            // setupViewPager does.
                            tabLayout.setupWithViewPager(viewPager);

                        } catch (JSONException e) {
                            AppUtils.logDebug("Kegiatan", "onResponse : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.logDebug("Dashboard", "Kegiatan : " + error);
                        AppUtils.showErrorToast(SimdaActivity.this, error);
                        progressDialog.dismiss();
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(request, "SIMDA_KEGIATANS");
        // Shown after queuing; the listeners that dismiss it run later, once the response or error
        // is delivered.
        progressDialog.show();
    }

    /**
     * Builds both status labels from todayText. The status names the previous month, so January
     * maps to December, and that case also lowers the year by one. The last-update day is "01"
     * when today is the first of the month and "02" on any other day; today's month and year
     * follow it.
     */
    private void updateDateLabels() {
        String[] split_data = todayText.split("-");
        int year = Integer.parseInt(split_data[2]);
        String month = "";

        // The shown data status lags one month behind the current month
        if (split_data[1].equalsIgnoreCase("01")) {
            month = "Desember";
        } else if (split_data[1].equalsIgnoreCase("02")) {
            month = "Januari";
        } else if (split_data[1].equalsIgnoreCase("03")) {
            month = "Februari";
        } else if (split_data[1].equalsIgnoreCase("04")) {
            month = "Maret";
        } else if (split_data[1].equalsIgnoreCase("05")) {
            month = "April";
        } else if (split_data[1].equalsIgnoreCase("06")) {
            month = "Mei";
        } else if (split_data[1].equalsIgnoreCase("07")) {
            month = "Juni";
        } else if (split_data[1].equalsIgnoreCase("08")) {
            month = "Juli";
        } else if (split_data[1].equalsIgnoreCase("09")) {
            month = "Agustus";
        } else if (split_data[1].equalsIgnoreCase("10")) {
            month = "September";
        } else if (split_data[1].equalsIgnoreCase("11")) {
            month = "Oktober";
        } else if (split_data[1].equalsIgnoreCase("12")) {
            month = "November";
        }

        // Only the January case wraps back into the previous year.
        if(month.equalsIgnoreCase("Desember")) {
            year -= 1;
        }

        String date;

        if(split_data[0].equalsIgnoreCase("01")) {
            date = "01";
        } else {
            date = "02";
        }

        // For month "03" of year Y and any day other than "01", the labels read "Data Status:
        // Februari Y" and "Last Update: 02-03-Y".
        syncStatusText.setText("Data Status: " + month + " " + year);
        syncTimestampText.setText("Last Update: " + date + "-" + split_data[1] + "-" + split_data[2]);
    }

    /**
     * Fills the six headline values from the first two rows: row 0 gives revenue and row 1 gives
     * expense, each with percentage, budget and realisation. It does not touch the progress
     * dialog, which loadActivities controls.
     */
    private void loadSummary(String url) {
        JsonArrayRequest request = new JsonArrayRequest(
                url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        populateSummary((JSONArray) response);
                    }

                    void populateSummary(JSONArray response) {
                        AppUtils.logDebug("Summary", "Anggaran : " + response.toString());
                        try {
                            // Percentages are shown as the plain double text, for example 87.5 as
                            // "87.5", without the bracket formatting used for the surplus.
                            percentRevenueText.setText(String.valueOf(response.getJSONObject(0).getDouble("procen")));
                            percentExpenseText.setText(String.valueOf(response.getJSONObject(1).getDouble("procen")));

                            targetBudgetText.setText(String.valueOf(AppUtils.formatRupiah(response.getJSONObject(0).getDouble("anggaran"))));
                            availableBudgetText.setText(String.valueOf(AppUtils.formatRupiah(response.getJSONObject(1).getDouble("anggaran"))));

                            realizedRevenueText.setText(String.valueOf(AppUtils.formatRupiah(response.getJSONObject(0).getDouble("realisasi"))));
                            realizedExpenseText.setText(String.valueOf(AppUtils.formatRupiah(response.getJSONObject(1).getDouble("realisasi"))));

                        } catch (JSONException e) {
                            // A response with fewer than two rows or a missing key ends here.
                            // Values set before the failure stay on screen, and the rest keep
                            // their layout text.
                            AppUtils.logDebug("Summary", "onResponse : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.logDebug("Berita.getNews", "News : " + error);
                        AppUtils.showErrorToast(SimdaActivity.this, error);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(request, "SIMDA_SUMMARY");
    }

    /**
     * Builds a fresh adapter on each call. Tab order Pendapatan, Belanja, Pembiayaan follows the
     * addFragment calls, which also supply each tab's title.
     */
    private void setupViewPager(ViewPager viewPager, Bundle args) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.clearFragments();
        Fragment pendapatanFragment = new PendapatanFragment();
        pendapatanFragment.setArguments(args);
        Fragment belanjaFragment = new BelanjaFragment();
        belanjaFragment.setArguments(args);
        Fragment biayaFragment = new BiayaFragment();
        biayaFragment.setArguments(args);

        adapter.addFragment(pendapatanFragment, "Pendapatan Daerah");
        adapter.addFragment(belanjaFragment, "Belanja Daerah");
        adapter.addFragment(biayaFragment, "Pembiayaan Daerah");
        viewPager.setAdapter(adapter);
    }

    /**
     * Expects an object whose "result" array holds entries with "user_id" and a "units" array of
     * objects with "id". For each entry, it saves that entry's user id and the joined ids
     * collected so far. With several entries, the last save wins in preferences, while unitIds
     * keeps every id. Missing keys or a missing result array are treated as a failed login.
     */
    private void handleUserData(JSONObject data) {
        AppUtils.logDebug("This Fuckin", "Was Called");
        try {
            if (data.getJSONArray("result").length() > 0) {

                JSONArray results = data.getJSONArray("result");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject userObj = results.getJSONObject(i);
                    JSONArray units = userObj.getJSONArray("units");

                    userId = userObj.getString("user_id");

                    AppUtils.saveStringPref(getApplicationContext(), "asp_auid", userId);

                    for (int j = 0; j < units.length(); j++) {
                        JSONObject unitObj = units.getJSONObject(j);
                        unitIds.add(unitObj.getString("id"));
                        unitId = unitObj.getString("id");
                    }

                    // Turns the list's toString into comma-joined ids with URL-encoded commas. Ids
                    // 5 and 7 give "[5, 7]", then "5,7", then "5%2C7".
                    unitIdsQuery = unitIds.toString().replace("[", "").replace("]", "").replaceAll("\\s+", "").replaceAll(",", "%2C");
                    AppUtils.saveStringPref(getApplicationContext(), "asp_unitid", unitIdsQuery);

                }
            }

            // Only users bound to unit 168 may stay on this dashboard
            if (!"168".equalsIgnoreCase(unitIdsQuery)) {
                // With an empty result array, unitIdsQuery stays null and equalsIgnoreCase(null)
                // returns false, so that user is signed out too. A user whose units include 168
                // plus any other id also fails the check, because the joined text then holds more
                // than one id.
                AppUtils.saveBooleanPref(getApplicationContext(), "asp_islogin", false);
                AppUtils.removePref(getApplicationContext(), "asp_udata");

                startActivity(new Intent(getApplicationContext(), MainActivityNew.class));
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException while reading the user data signs the user out the same way as a
            // failed unit check.
            AppUtils.saveBooleanPref(getApplicationContext(), "asp_islogin", false);
            AppUtils.removePref(getApplicationContext(), "asp_udata");
            startActivity(new Intent(getApplicationContext(), MainActivityNew.class));
            finish();
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so position i
     * in one always matches position i in the other.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Call before the adapter is set on the pager; getCount and getPageTitle read these lists
         * directly.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        public void clearFragments() {
            fragments.clear();
            titles.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
