/*
 * Runs a general check-up questionnaire: three seconds after start it reads the question set from
 * a bundled raw JSON resource, turns each QuestionItem into a Poll and shows them through
 * GeneralCheckupAdapter. On submit, every Poll's selection is collected into a JSON object keyed
 * by question id. That object goes into a request parameter map together with the latitude and
 * longitude read from stored preferences, and the map is handed to sendToServer. If any question
 * still carries the "kosong" marker, a dialog with request code 0 is shown instead, and its button
 * only dismisses it.
 */
package com.prineria.mcity.kotamagelang.membership;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.MainActivityNew;
import com.prineria.mcity.kotamagelang.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.GeneralCheckupAdapter;
import unnamed.Poll;
import unnamed.QuestionItem;
import unnamed.QuestionResponse;

public class ScreeningActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Used only to map the raw resource into QuestionResponse; the submit path builds its own
     * Gson.
     */
    private Gson gson;

    private RecyclerView recyclerView;
    private GeneralCheckupAdapter adapter;
    /**
     * The same list instance is given to the adapter, so populateItems must append to it rather
     * than replace it, or the adapter would never see the rows.
     */
    private ArrayList<Poll> items;
    private Button submitButton;

    private double latitude, longitude;

    /**
     * Written on every pass of the submit loop; its last value decides whether the parameters are
     * built and sent.
     */
    private boolean hasAnswers = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screening);

        gson = new Gson();

        setupToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.rvList);
        submitButton = (Button) findViewById(R.id.btnKirim);

        // Double.parseDouble throws if the stored text is not a number, so this screen expects
        // both preferences to have been saved earlier as numeric strings.
        latitude = Double.parseDouble(AppUtils.loadStringPref(this, "latitude"));
        longitude = Double.parseDouble(AppUtils.loadStringPref(this, "longitude"));

        items = new ArrayList<>();
        // The adapter starts with an empty list; rows appear only once the delayed load has run
        // and notified it.
        adapter = new GeneralCheckupAdapter(items);
        recyclerView.setAdapter(adapter);

        scheduleDataLoad();
        submitButton.setOnClickListener((v) -> onSubmitClicked(v));


    }

    /**
     * Stops at the first Poll whose selection equals "kosong", ignoring case, and shows the
     * request-code-0 dialog. Example: with three polls where the second is unanswered, the first
     * answer is added, the loop breaks, hasAnswers is false and nothing is sent.
     */
    private void onSubmitClicked(View view) {
        JsonObject object = new JsonObject();

        for (Poll item : adapter.getQuestions()) {
            if (item.getSelected().equalsIgnoreCase("kosong")) {
                showResultDialog("", getString(R.string.data_kosong), getString(R.string.msg_data_kosong), 0, "");
                hasAnswers = false;
                break;
            } else {
                hasAnswers = true;
                // The empty-string prefix turns the selection into its string form before it is
                // stored under the Poll's id.
                object.addProperty(item.getId(), "" + item.getSelected());
            }

        }
        if (hasAnswers) {
            HashMap<String, String> params = new HashMap<>();
            params.put("method", "commitScreening");
            params.put("format", "json");
            // The whole id-to-selection object travels as one JSON text in the "answer" field.
            params.put("answer", new Gson().toJson(object));
            // String concatenation formats the doubles, so 110.2 becomes "110.2".
            params.put("lat", "" + latitude);
            params.put("lng", "" + longitude);
            sendToServer(params);
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("General Check Up");
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        toolbar.setNavigationOnClickListener((v) -> onBackClicked(v));

    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * The Handler is created on the UI thread, so the load runs there 3000 ms later and
     * populateItems can touch the adapter directly.
     */
    private void scheduleDataLoad() {
        new Handler().postDelayed(() -> loadScreeningData(), 3000);
    }

    private void loadScreeningData() {
        try {
            // The resource text is parsed to a JSONObject and serialized again for Gson; a
            // JSONException is only printed, which leaves the list empty.
            JSONObject screeningObj = new JSONObject(AppUtils.readRawResource(this, R.raw.screening));
            QuestionResponse data = gson.fromJson(screeningObj.toString(), QuestionResponse.class);
            populateItems(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void populateItems(QuestionResponse data) {
        for (QuestionItem question: data.getResult()) {
            Poll item = new Poll();
            item.setId(question.getQuestionId());
            item.setAsk(question.getQuestionText());
            item.setOption(question.getOptions());

            items.add(item);
        }
        // One full refresh after all rows are appended, rather than one per row.
        adapter.notifyDataSetChanged();
    }

    /**
     * With requestCode 1 the dialog shows a result: white text, a background and button text in
     * the given colour, and an icon chosen by resultValue ("ringan", "sedang", "berat", or the
     * stethoscope otherwise). Color.parseColor throws on an empty or malformed string, so callers
     * passing 1 must supply a colour such as "#RRGGBB". Any other code keeps the layout's colours
     * and labels the button "Ulangi".
     */
    public void showResultDialog(String resultValue, String resultTitle, String resultMessage, int requestCode, String color) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither back nor an outside touch closes it, so the button is the only way out.
        dialog.setCancelable(false);
        ColorDrawable dialogColor = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(dialogColor);
        dialog.setContentView(R.layout.dialog_risk_assestment);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        TextView btnLanjut = dialog.findViewById(R.id.btnLanjut);
        LinearLayout llBackground = dialog.findViewById(R.id.llBackground);
        ImageView ivDialog = dialog.findViewById(R.id.ivDialog);

        ivDialog.setImageTintList(ContextCompat.getColorStateList(this, R.color.white));

        if (requestCode == 1) {
            btnLanjut.setText("Lanjut");

            tvTitle.setTextColor(getResources().getColor(android.R.color.white));
            tvMessage.setTextColor(getResources().getColor(android.R.color.white));


            llBackground.setBackgroundColor(Color.parseColor(color));
            switch (resultValue) {
                case "ringan":
                    ivDialog.setImageResource(R.drawable.ic_pop_scren_rendah);
                    break;
                case "sedang":
                    ivDialog.setImageResource(R.drawable.ic_pop_scren_sedang);
                    break;

                case "berat":
                    ivDialog.setImageResource(R.drawable.ic_pop_scren_tinggi);
                    break;
                default:
                    ivDialog.setImageResource(R.drawable.ic_stethoscope);
                    break;
            }

            btnLanjut.setBackgroundResource(R.drawable.bg_button_ovale_white);
            btnLanjut.setTextColor(Color.parseColor(color));
        } else {

            btnLanjut.setText("Ulangi");
        }


        tvTitle.setText(resultTitle);
        tvMessage.setText(resultMessage);


        btnLanjut.setOnClickListener((v) -> onDialogButtonClicked(dialog, requestCode, v));


        dialog.show();
    }

    /**
     * The dialog is always dismissed. With request code 1 the screen returns to MainActivityNew;
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of it, and finish
     * closes this one.
     */
    private void onDialogButtonClicked(Dialog dialog, int requestCode, View v) {
        dialog.dismiss();
        if (requestCode == 1) {
            Intent intent = new Intent(this, MainActivityNew.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void sendToServer(HashMap<String, String> params) {
        StringRequest request = new StringRequest(Request.Method.POST, ApiEndpoints.buildAnswerUrl(), (response) -> onServerResponse(response),
                (error) -> AppUtils.showErrorToast(this, error)) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request, "COMMIT SCREENING");
    }

    private void onServerResponse(String response) {
        try {
            JSONObject result = new JSONObject(response).getJSONObject("result");
            showResultDialog(result.getString("value"), result.getString("title"), result.getString("message"), 1, result.getString("color"));
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Gagal memproses hasil screening", Toast.LENGTH_LONG).show();
        }
    }
}
