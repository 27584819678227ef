/*
 * Second step of the permit flow: lists the application types for the permit id passed as the "id"
 * extra. The types follow the same cache-or-fetch pattern, keyed by that id through
 * LeaveTypeTable's JenisIzinMohon methods. After a fetch they are stored and then loaded again
 * from the table. Tapping a type requests its requirements with both the permit id and the type's
 * code. parseSyarat fills syaratItems and then opens a dialog that lists them with SyaratAdapter.
 * Requirements are not cached and are fetched on every tap.
 */
package com.prineria.mcity.kotamagelang.perizinan;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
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
import unnamed.IzinMenuAdapter;
import unnamed.IzinMenuItem;
import unnamed.JsonRequestHelper;
import unnamed.LeaveTypeTable;
import unnamed.SyaratAdapter;
import unnamed.SyaratItem;

public class JenisPemohonanIzinActivity extends AppCompatActivity {

    List<IzinMenuItem> jenisPemohonanItems;
    List<SyaratItem> syaratItems;
    /**
     * Both are null when the intent has no extras; izinId is used in the request URLs and as the
     * table key.
     */
    String izinId, izinName;
    LeaveTypeTable dbHelper;
    RecyclerView.Adapter adapter;
    Bundle extras;
    private RecyclerView recyclerView;
    /**
     * Holds the most recently built dialog, which the close icon's listener dismisses.
     */
    private Dialog syaratDialog;
    /**
     * Set by parseSyarat from the response and shown in the dialog title.
     */
    String permohonanName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jenis_mohon);
        if (!AppUtils.enabledFlag) {
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is cleared below, so the permit name appears only in the layout's own
        // TextView.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        extras = getIntent().getExtras();
        if(extras != null){
            izinId = extras.getString("id");
            izinName = extras.getString("name");
        }

        TextView textTitle = (TextView)findViewById(R.id.textTitle);
        String titleName = izinName;
        textTitle.setText(titleName);
        getSupportActionBar().setTitle(null);
        dbHelper=new LeaveTypeTable(this);
        jenisPemohonanItems =new ArrayList<>();
        syaratItems = new ArrayList<>();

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
                    fetchSyarat("http://203.0.113.10/versi2016/api/getpersyaratan?idizin="+izinId+"&idpermohonan="+jenisPemohonanItems.get(position).getCode());
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }

            // Responds only to single tap-up, matching the list screen before this one.
            GestureDetector gestureDetector = new GestureDetector(JenisPemohonanIzinActivity.this.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        });

        loadJenisPemohonan(izinId);
    }

    public void fetchJenisPemohonan(String url) {
        // Same callback pattern as the permit list: both outcomes call resetAllCache, onFinished
        // calls loadLocalCache, and only onSuccess parses.
        JsonRequestHelper.requestJson(url, this, new JsonRequestHelper.JsonCallback() {
            @Override
            public void onFinished() {
                AppUtils.loadLocalCache(JenisPemohonanIzinActivity.this);
            }

            @Override
            public void onSuccess(JSONObject response) {
                AppUtils.resetAllCache(JenisPemohonanIzinActivity.this);
                parseJenisPemohonan(response);
            }

            @Override
            public void onError(String message) {
                AppUtils.resetAllCache(JenisPemohonanIzinActivity.this);

            }

            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }
        });
    }

    /**
     * Each entry of "data" is stored under the current izinId, so counts and reads stay separate
     * per permit. A missing "idpermohonan" or "nama_permohonan" aborts before any row is stored.
     * An empty array leaves the count at zero and skips the reload, so no request is repeated.
     */
    private void parseJenisPemohonan(JSONObject response) {
        try {
            JSONArray perizinan = response.getJSONArray("data");
            List<String[]> rows = new ArrayList<>();
            for (int i = 0; i < perizinan.length(); i++) {
                JSONObject object = perizinan.getJSONObject(i);
                rows.add(new String[]{object.getString("idpermohonan"), object.getString("nama_permohonan")});
            }
            for (String[] row : rows) {
                dbHelper.insertJenisIzinMohon(izinId, row[0], row[1]);
            }
            if (perizinan.length() > 0) loadJenisPemohonan(izinId);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Gagal memuat jenis permohonan", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Clearing first keeps rows from an earlier load from being shown twice when the list is
     * rebuilt.
     */
    private void loadJenisPemohonan(String id) {
        int cache = dbHelper.countJenisIzinMohon(id);
        jenisPemohonanItems.clear();
        if (cache > 0) {
            showJenisPemohonan(dbHelper.getAllJenisIzinMohon(id));
        } else {
            fetchJenisPemohonan("http://203.0.113.10/versi2016/api/getjenispermohonan?idizin="+id);
        }
    }

    /**
     * Rows are read by column: column 1 is the type's code, column 2 its title, and column 0 is
     * not used here.
     */
    private void showJenisPemohonan(ArrayList<ArrayList<Object>> res) {
        for (int i = 0; i < res.size(); i++) {
            IzinMenuItem jenisPemohonan = new IzinMenuItem();
            ArrayList<Object> row = res.get(i);
            jenisPemohonan.setCode(row.get(1).toString());
            jenisPemohonan.setTitle(row.get(2).toString());
            jenisPemohonanItems.add(jenisPemohonan);
        }
        // A fresh adapter per load; the touch listener indexes jenisPemohonanItems, so it must be
        // the list this adapter shows.
        adapter = new IzinMenuAdapter(jenisPemohonanItems);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onPause() {
        super.onPause();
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

    /**
     * parseSyarat fills a new list for each response, so each dialog shows only its own
     * requirements.
     */
    public void fetchSyarat(String url) {
        if(syaratItems != null){
            syaratItems.clear();
        }

        JsonRequestHelper.requestJson(url, this, new JsonRequestHelper.JsonCallback() {

            @Override
            public void onFinished() {
                AppUtils.loadLocalCache(JenisPemohonanIzinActivity.this);
            }

            @Override
            public void onSuccess(JSONObject response) {
                AppUtils.resetAllCache(JenisPemohonanIzinActivity.this);
                parseSyarat(response);
            }

            @Override
            public void onError(String message) {
                AppUtils.resetAllCache(JenisPemohonanIzinActivity.this);

            }

            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }
        });
    }

    /**
     * Needs both a "data" array and an "izin" object. Every item gets the screen's izinName as
     * title, the response's "nama_izin" as code, "nomor" as position and "nama_syarat" as label.
     * Any JSONException stops before the dialog, and items already added stay until the next
     * fetchSyarat clears them.
     */
    private void parseSyarat(JSONObject response) {
        try {
            JSONArray syarat = response.getJSONArray("data");
            JSONObject izin = response.getJSONObject("izin");
            permohonanName = izin.getString("nama_permohonan");
            syaratItems = new ArrayList<>();
            for(int i = 0; i < syarat.length(); i++) {
                JSONObject object = syarat.getJSONObject(i);
                SyaratItem item = new SyaratItem();
                item.setTitle(izinName);
                item.setCode(izin.getString("nama_izin"));
                item.setPosition(object.getInt("nomor"));
                item.setLabel(object.getString("nama_syarat"));
                syaratItems.add(item);
            }
            showSyaratDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new dialog is built on every call and replaces the field, so the close icon always
     * dismisses the dialog it belongs to.
     */
    private void showSyaratDialog(){
        syaratDialog = new Dialog(this);

        syaratDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back closes the dialog but a touch outside does not.
        syaratDialog.setCanceledOnTouchOutside(false);
        syaratDialog.setCancelable(true);

        syaratDialog.setContentView(R.layout.dialog_syarat_permohonan);
        // Animation and full-width size are applied to the window after setContentView and before
        // show.
        syaratDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationLand;
        syaratDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        RecyclerView rvDialogSyarat = (RecyclerView)syaratDialog.findViewById(R.id.recycler_view);
        TextView txtTitleDialog = (TextView)syaratDialog.findViewById(R.id.txtTitleDialog);
        AppCompatImageView imgCloseDialog = (AppCompatImageView)syaratDialog.findViewById(R.id.imgCloseDialog);

        final Dialog dialog = syaratDialog;
        imgCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        txtTitleDialog.setText("Syarat : "+permohonanName);

        rvDialogSyarat.setHasFixedSize(true);
        rvDialogSyarat.setLayoutManager(new LinearLayoutManager(JenisPemohonanIzinActivity.this));
        // The adapter receives syaratItems itself, so later clears or appends change what an open
        // dialog would show.
        rvDialogSyarat.setAdapter(new SyaratAdapter(JenisPemohonanIzinActivity.this, syaratItems));

        syaratDialog.show();
    }
}
