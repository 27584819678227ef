/*
 * Looks up the processing status of a permit application by its number and shows the result in a
 * dialog. The track button requires non-blank input, then loadProgress sends one uncached GET with
 * the number URL-encoded into the id parameter and shows a non-cancelable progress dialog. On
 * success the JSON goes to JsonParser.parsePermits, and showResultDialog fills a freshly built
 * dialog from progressItems, or shows a toast when nothing came back. On error a toast is shown
 * instead. progressItems is the state passed from the response handler to showResultDialog.
 */
package com.prineria.mcity.kotamagelang.perizinan;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.PermitStatus;
import unnamed.JsonParser;

public class ProgressPerizinanActivity extends AppCompatActivity {

    private Button trackButton;
    private EditText nomorEditText;
    /**
     * Replaced wholesale by each response instead of being filled in place; the clear() in
     * loadProgress only empties the previous list.
     */
    private List<PermitStatus> progressItems;
    /**
     * Rebuilt on every response; the field keeps the latest one so the close icon's listener
     * dismisses that dialog.
     */
    private Dialog resultDialog;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_perizinan);

        this.nomorEditText = (EditText) findViewById(R.id.et_nomor_perizinan);
        this.trackButton = (Button) findViewById(R.id.btn_lacak_progress);
        progressItems = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        this.trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, so no request is sent for it.
                if (TextUtils.isEmpty(nomorEditText.getText().toString().trim())) {
                    Toast.makeText(ProgressPerizinanActivity.this, "Isikan Nomor Permohonan Izin Anda", Toast.LENGTH_SHORT).show();
                } else {
                    // Uri.encode escapes characters that are reserved in a query, so the typed
                    // number cannot alter the URL, e.g. "12/3" is sent as "12%2F3".
                    loadProgress("https://oss.city.example/portal/index.php?mod=services&sub=GetTrackingProsesPerizinan&act=view&typ=html&id="
                            + Uri.encode(nomorEditText.getText().toString()));
                }
            }
        });
    }

    private void loadProgress(String url) {
        AppUtils.logDebug("ProgressPerizinanActivity", "getDataDashboard : " + url);
        progressItems.clear();
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject response) {
                        AppUtils.logDebug("ProgressPerizinanActivity", "onResponse : " + response.toString());
                        // Dismissed before building the result dialog, so the two dialogs never
                        // overlap.
                        progressDialog.dismiss();
                        // size() is called on the result right away, so a null return would throw
                        // here.
                        progressItems = JsonParser.parsePermits(response);
                        Log.d("Progress", "Size: " + progressItems.size());
                        showResultDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Paired with the dismiss at 313, so the non-cancelable progress dialog ends on
                // both outcomes.
                progressDialog.dismiss();
                AppUtils.logDebug("ProgressPerizinanActivity", "onErrorResponse : " + error.toString());
                Toast.makeText(ProgressPerizinanActivity.this, "Gagal memuat data, silakan coba lagi", Toast.LENGTH_SHORT).show();
            }
        });
        jsonReq.setShouldCache(false);
        // Adding request to request queue
        BaseApplication.getInstance().addToRequestQueue(jsonReq, "ProgressPerizinanActivity");
        progressDialog.show();
    }

    private void showResultDialog() {
        resultDialog = new Dialog(this);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the back key or the close icon can dismiss the dialog; touches outside it are
        // ignored.
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.setCancelable(true);
        resultDialog.setContentView(R.layout.dialog_result_progress);
        // Set after setContentView so the dialog spans the screen width and sizes its height to
        // the content.
        resultDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout layoutSelesai      = (LinearLayout) resultDialog.findViewById(R.id.lay_tgl_selesai);
        TextView noUrutText             = (TextView) resultDialog.findViewById(R.id.value_no_urut);
        TextView statusPerizinanText    = (TextView) resultDialog.findViewById(R.id.text_status_perizinan);
        TextView tglPermohonanText      = (TextView) resultDialog.findViewById(R.id.text_tgl_permohonan);
        TextView tglSelesaiText         = (TextView) resultDialog.findViewById(R.id.text_tgl_selesai);
        TextView tglPeninjauanText      = (TextView) resultDialog.findViewById(R.id.text_tgl_peninjauan);
        TextView pemohonText            = (TextView) resultDialog.findViewById(R.id.text_pemohon);
        TextView jenisIzinText          = (TextView) resultDialog.findViewById(R.id.text_jenis_izin);
        TextView jenisUsahaText         = (TextView) resultDialog.findViewById(R.id.text_jenis_usaha);
        TextView badanUsahaText         = (TextView) resultDialog.findViewById(R.id.text_badan_usaha);
        TextView petugasSurveyText      = (TextView) resultDialog.findViewById(R.id.text_petugas_survey);
        TextView petugasInputText       = (TextView) resultDialog.findViewById(R.id.text_petugas_input);
        TextView izinSelesaiText        = (TextView) resultDialog.findViewById(R.id.text_izin_selesai);

        ImageView closeDialogButton = (ImageView) resultDialog.findViewById(R.id.img_close);
        closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });
        // An empty list means the number was not found: only the toast appears and the dialog is
        // never shown.
        if(progressItems.size()!=0) {
            // Every pass writes into the same views, so with more than one item the last item's
            // values are what remain visible.
            for (int i = 0; i < progressItems.size(); i++) {
                noUrutText.setText(progressItems.get(i).getBirthPlace());
                statusPerizinanText.setText(progressItems.get(i).getReligion());
                tglPermohonanText.setText(formatDate(progressItems.get(i).getBirthDate()));
                // The value is shown as a count of working days by appending the suffix.
                tglSelesaiText.setText(progressItems.get(i).getNotes() + " hari kerja");
                // "-" means the permit has not been completed yet
                if(progressItems.get(i).getGender().equalsIgnoreCase("-")){
                    layoutSelesai.setVisibility(View.GONE);
                }else {
                    layoutSelesai.setVisibility(View.VISIBLE);
                    izinSelesaiText.setText(formatDate(progressItems.get(i).getGender()));
                }
                // "-" is shown as is because "-".split("-") yields an empty array, and formatDate
                // would then throw on temp[2].
                if(progressItems.get(i).getReviewDate().equalsIgnoreCase("-")){
                    tglPeninjauanText.setText(progressItems.get(i).getReviewDate());
                }else {
                    tglPeninjauanText.setText(formatDate(progressItems.get(i).getReviewDate()));
                }
                pemohonText.setText(progressItems.get(i).getJob());
                jenisIzinText.setText(progressItems.get(i).getAddress());
                jenisUsahaText.setText(progressItems.get(i).getPhone());
                badanUsahaText.setText(progressItems.get(i).getEmail());
                petugasSurveyText.setText(progressItems.get(i).getDistrict());
                petugasInputText.setText(progressItems.get(i).getVillage());
            }
            resultDialog.show();
        }else {
            Toast.makeText(this, "Nomor urut Anda Tidak Terdaftar", Toast.LENGTH_SHORT).show();

            resultDialog.dismiss();
        }
    }

    // reverses the order of a dash-separated date, e.g. yyyy-MM-dd to dd-MM-yyyy
    public String formatDate(String s) {
        String[] temp;
        temp = s.split("-");

        // Needs at least three dash-separated parts or indexing throws
        // ArrayIndexOutOfBoundsException; extra parts are dropped, e.g. "a-b-c-d" gives "c-b-a".
        return temp[2] + "-" + temp[1] + "-" + temp[0];
    }
}
