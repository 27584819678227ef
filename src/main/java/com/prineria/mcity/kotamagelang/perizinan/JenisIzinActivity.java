/*
 * Lists permit types, using LeaveTypeTable as a cache. loadData counts the cached rows: if there
 * are any, it builds JenisIzinItems and attaches a new JenisIzinAdapter. If there are none, it
 * requests the list through JsonRequestHelper; parseJenisIzin stores each entry and calls loadData
 * again, which now reads from the table. A single tap on a row opens JenisPemohonanIzinActivity
 * with that row's code and title as the "id" and "name" extras.
 */
package com.prineria.mcity.kotamagelang.perizinan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.JenisIzinAdapter;
import unnamed.JenisIzinItem;
import unnamed.JsonRequestHelper;
import unnamed.LeaveTypeTable;

public class JenisIzinActivity extends AppCompatActivity {


    /**
     * Replaced with a new adapter each time showJenisIzin runs.
     */
    RecyclerView.Adapter adapter;
    /**
     * One Bundle is reused for every tap; each tap overwrites "id" and "name" before starting the
     * next screen.
     */
    Bundle args;

    /**
     * Cleared by loadData and refilled by showJenisIzin; the touch listener reads it by adapter
     * position, so its order must match the adapter's.
     */
    List<JenisIzinItem> items;
    private RecyclerView recyclerView;
    LeaveTypeTable dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jenis_izin);
        // The slide-in transition is skipped while the shared AppUtils.enabledFlag is set.
        if (!AppUtils.enabledFlag) {
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Daftar Jenis Perizinan");

        args=new Bundle();
        dbHelper = new LeaveTypeTable(this);
        items = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                View view = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (view != null && gestureDetector.onTouchEvent(motionEvent)) {
                    int position = recyclerView.getChildAdapterPosition(view);
                    args.putString("id", items.get(position).getCode());
                    args.putString("name", items.get(position).getTitle());
                    startActivity(new Intent(JenisIzinActivity.this, JenisPemohonanIzinActivity.class).putExtras(args));
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }

            // Created when the listener is constructed, so it exists before the first touch
            // reaches onInterceptTouchEvent.
            GestureDetector gestureDetector = new GestureDetector(JenisIzinActivity.this.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        });

        loadData();
    }

    public void fetchJenisIzin(String url) {
            // Both outcomes call resetAllCache, and onFinished calls loadLocalCache; only
            // onSuccess goes on to parse and store the data.
            JsonRequestHelper.requestJson(url, this, new JsonRequestHelper.JsonCallback() {
            @Override
            public void onFinished() {
                AppUtils.loadLocalCache(JenisIzinActivity.this);
            }

            @Override
            public void onSuccess(JSONObject response) {
                AppUtils.resetAllCache(JenisIzinActivity.this);
                parseJenisIzin(response);
            }

            @Override
            public void onError(String message) {
                AppUtils.resetAllCache(JenisIzinActivity.this);

            }

            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }
        });
    }

    /**
     * Expects a "data" array of objects with "idizin" and "nama_izin". A missing key throws a
     * JSONException before any row is inserted, so the table stays empty and loadData is
     * not called. If the array is empty, the table stays empty and loadData is not called, so
     * the request is not repeated.
     */
    private void parseJenisIzin(JSONObject response) {
        try {
            JSONArray perizinan = response.getJSONArray("data");
            List<String[]> rows = new ArrayList<>();
            for (int i = 0; i < perizinan.length(); i++) {
                JSONObject object = perizinan.getJSONObject(i);
                rows.add(new String[]{object.getString("idizin"), object.getString("nama_izin")});
            }
            for (String[] row : rows) {
                dbHelper.insertJenisIzin(row[0], row[1]);
            }
            if (perizinan.length() > 0) loadData();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Gagal memuat daftar jenis perizinan", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The cached row count chooses the path: more than zero shows the table, zero goes to the
     * network.
     */
    private void loadData() {
        int cache = dbHelper.countJenisIzin();
        items.clear();
        if (cache > 0) {
            showJenisIzin(dbHelper.getAllJenisIzin());
        } else {
            fetchJenisIzin("http://203.0.113.10/versi2016/api/getjenisizin");
        }
    }

    /**
     * Each row is a list of columns; column 0 becomes the code and column 1 the title, so a row
     * [A, B] gives code A and title B.
     */
    private void showJenisIzin(ArrayList<ArrayList<Object>> res) {
        for (int i = 0; i < res.size(); i++) {
            JenisIzinItem jenisIzinItem = new JenisIzinItem();
            ArrayList<Object> row = res.get(i);
            jenisIzinItem.setTitle(row.get(1).toString());
            jenisIzinItem.setCode(row.get(0).toString());
            items.add(jenisIzinItem);
        }
        adapter = new JenisIzinAdapter(items);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Plays the reverse slide when leaving, under the same flag as in onCreate.
        if (!AppUtils.enabledFlag) {
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
