/*
 * Runs one page of a multi-step risk assessment. onCreateView reads the stored coordinates and
 * builds the toolbar, header, list and send button; scheduleLoad then fills the list from a
 * bundled raw JSON resource three seconds later. The send button collects answers into the
 * JsonObject carried over from the arguments and POSTs it with the coordinates through Volley.
 * Every outcome ends in one non-cancelable dialog: a missing answer, a server reply or a failure.
 * Its button, chosen by the status text, closes the dialog, restarts at the first step or returns
 * to the main screen.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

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

/**
 * Shows the questions of one risk section, checks every question has an answer and builds the
 * request parameters from them and the earlier sections' answers handed on as "data".
 */
public class RiskFragment extends Fragment {

    private Toolbar toolbar;
    private TextView titleText;
    private TextView subTitleText;
    private TextView pageText;
    private Button sendButton;
    private RecyclerView list;
    private GeneralCheckupAdapter adapter;
    private ArrayList<Poll> items;
    private Bundle bundle;
    private Gson gson;
    private Context context;
    /**
     * Replaced in initRecycler by the JSON parsed from the "data" argument, so answers from this
     * page are added on top of earlier pages' answers.
     */
    private JsonObject answers = new JsonObject();
    private double latitude, longitude;
    /**
     * Starts false, so a send tap before any questions have loaded posts nothing.
     */
    private boolean valid = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_penilaian, container, false);

        context = getContext();
        gson = new Gson();
        // Double.parseDouble throws NumberFormatException unless these preferences hold numeric
        // text.
        latitude = Double.parseDouble(AppUtils.loadStringPref(context, "latitude"));
        longitude = Double.parseDouble(AppUtils.loadStringPref(context, "longitude"));
        initToolbar(view);
        initViews(view);
        initRecycler(view);
        initButton(view);

        return view;
    }

    private void initToolbar(View view) {
        // The id comes from the Play services resource class, so the layout must use that same id.
        toolbar = (Toolbar) view.findViewById(com.google.android.gms.R.id.toolbar);
        toolbar.setTitle("Penilaian Resiko Covid-19");
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        toolbar.setNavigationOnClickListener((v) -> onBackClick(v));
    }

    private void onBackClick(View v) {
        getActivity().finish();
    }

    private void initViews(View view) {
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        subTitleText = (TextView) view.findViewById(R.id.tvSubTitle);
        pageText = (TextView) view.findViewById(R.id.tvHal);
        list = (RecyclerView) view.findViewById(R.id.rvList);
        sendButton = (Button) view.findViewById(R.id.btnKirim);
        // getActivity().getDrawable needs API level 21 or higher.
        showHeader(getString(R.string.text_c), getString(R.string.sub_text_c), getString(R.string.tiga), getActivity().getDrawable(R.drawable.doughnut_10));
    }

    private void initRecycler(View view) {
        bundle = new Bundle();
        // The arguments must carry a "data" string holding a JSON object of earlier answers; the
        // field initializer's empty object is discarded here.
        answers = gson.fromJson(getArguments().getString("data"), JsonObject.class);
        items = new ArrayList<>();
        adapter = new GeneralCheckupAdapter(items);
        list.setAdapter(adapter);
        scheduleLoad();
    }

    private void initButton(View view) {
        sendButton.setOnClickListener((v) -> submitRisk(v));
    }

    private void submitRisk(View v) {
        Poll poll;
        // Stops at the first unanswered question. Example with three questions where the second
        // reads "kosong": the first answer is added and valid becomes true; the second shows the
        // dialog, sets valid false and breaks; nothing is posted, but the first answer stays in
        // answers.
        for (int i=0;i<adapter.getQuestions().size();i++){
            poll = adapter.getQuestions().get(i);
            if (poll.getSelected().equalsIgnoreCase("kosong")){
                showResultDialog(getString(R.string.data_kosong), getString(R.string.msg_data_kosong));
                valid = false;
                break;
            }  else{
                valid = true;
                // Answers are keyed by question id with the selection as text. A later send
                // overwrites the value for the same id instead of adding a second entry.
                answers.addProperty(poll.getId(), "" + poll.getSelected());
            }
        }

        if(valid){
            HashMap<String,String> params = new HashMap<>();
            params.put("method", "commitRisk");
            params.put("format", "json");
            // All answers travel as one JSON string in the "answer" parameter, and the coordinates
            // as decimal text.
            params.put("answer", new Gson().toJson(answers));
            params.put("lat", latitude + "");
            params.put("lng", longitude + "");
            postAnswers(params);
        }
    }

    private void postAnswers(HashMap<String, String> params) {
        // getParams is overridden so that Volley sends params as the form-encoded POST body.
        // Success goes to onAnswersSent; any network or server error opens the dialog with status
        // "error".
        StringRequest request = new StringRequest(Request.Method.POST, ApiEndpoints.buildAnswerUrl(), (response) -> onAnswersSent(response),
                (error) -> showResultDialog("error", getString(R.string.txt_server_error))) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request, "COMMIT RISK");
    }

    private void onAnswersSent(String response) {
        try {
            // Expects a "result" object with "title" and "message". The title becomes the dialog
            // status, so a title other than "error" or "data kosong" leads to the continue path. A
            // malformed reply shows the parse message under status "error".
            JSONObject result = new JSONObject(response).getJSONObject("result");
            showResultDialog(result.getString("title"), result.getString("message"));
        } catch (JSONException e) {
            showResultDialog("error", e.getMessage());
        }
    }

    private void showHeader(String title, String subTitle, String page, Drawable drawable) {
        titleText.setText(title);
        subTitleText.setText(subTitle);
        pageText.setText(page);
        pageText.setBackground(drawable);
    }

    private void scheduleLoad(){
        Handler handler = new Handler();
        // Runs three seconds later on the main thread, but only while the fragment is still
        // attached.
        handler.postDelayed(() -> { if (isAdded()) loadRiskData(); }, 3000);
    }

    private void loadRiskData() {
        try {
            JSONObject obj = new JSONObject(AppUtils.readRawResource(getContext(), R.raw.risk));
            OpdListResponse response = gson.fromJson(obj.toString(), OpdListResponse.class);
            populateItems(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void populateItems(OpdListResponse response) {
        Poll poll;
        // only the questions of the third section are shown here
        for (QuestionItem question: response.getResults().get(2).getChildren()) {
            poll = new Poll();
            poll.setId(question.getQuestionId());
            poll.setAsk(question.getQuestionText());
            poll.setOption(question.getOptions());
            items.add(poll);
        }
        // Items are appended to the list the adapter was built over, so one notify makes them
        // appear.
        adapter.notifyDataSetChanged();
    }

    private void showResultDialog(String status, String message) {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither back nor a touch outside closes the dialog. The only way out is the button,
        // which routes by status in onDialogAction.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_risk_assestment);
        dialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView msg = (TextView) dialog.findViewById(R.id.tvMessage);
        TextView btnLanjut = (TextView) dialog.findViewById(R.id.btnLanjut);
        // Matching ignores case. The two failure statuses label the button to retry, and any other
        // status labels it to continue.
        if (status.equalsIgnoreCase("error") || status.equalsIgnoreCase("data kosong")){
            btnLanjut.setText("Ulangi");
        }else {
            btnLanjut.setText("Lanjut");
        }
        title.setText(status);
        msg.setText(message);
        btnLanjut.setOnClickListener((v) -> onDialogAction(status, dialog, v));
        dialog.show();
    }

    private void onDialogAction(String status, Dialog dialog, View v) {
        if (status.equalsIgnoreCase("error")){
            // An error adds the first-step fragment into flPenilaian on top of this one.
            // commitAllowingStateLoss lets the commit go through even after the state was saved.
            getFragmentManager().beginTransaction().add(R.id.flPenilaian, new RiskAssessmentStepOneFragment()).commitAllowingStateLoss();
            dialog.dismiss();
        }else if (status.equalsIgnoreCase("data kosong")){
            dialog.dismiss();
        }else {
            // Any other status, such as a title from the server, starts the main screen with
            // CLEAR_TOP and CLEAR_TASK set.
            startActivity(new Intent(context, MainActivityNew.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            dialog.dismiss();
        }
    }
}
