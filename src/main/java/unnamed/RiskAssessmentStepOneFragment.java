/*
 * Runs the first page of a two-step questionnaire. After a delay it loads question group 0 from a
 * raw JSON resource into a list. On send it collects each question's selected answer into a JSON
 * object keyed by question id. When every answer is set, the JSON string is passed as the "data"
 * argument to RiskAssessmentStepTwoFragment, which is added over this page in the flPenilaian
 * container; an unanswered question opens a dialog instead, whose button action depends on its
 * title.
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

import com.prineria.mcity.kotamagelang.MainActivityNew;
import com.prineria.mcity.kotamagelang.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskAssessmentStepOneFragment extends Fragment {

    private TextView titleText, subtitleText, pageText;
    private RecyclerView itemsRecyclerView;
    /**
     * The adapter's backing list; it stays empty until the delayed load fills it.
     */
    private ArrayList<Poll> answers;
    private GeneralCheckupAdapter answerAdapter;
    private Button sendButton;
    /**
     * Set by submitAnswers on each pass; it stays false when the adapter has no questions, so
     * tapping send then does nothing.
     */
    private boolean allAnswered = false;
    /**
     * Kept across taps, and addProperty overwrites an id's earlier value, so a retry after a blank
     * answer replaces entries instead of duplicating them.
     */
    private JsonObject answersJson = new JsonObject();
    private Bundle arguments;
    private Context context;
    private Gson gson;
    private Toolbar toolbar;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_penilaian, container, false);
        context = getContext();
        gson = new Gson();
        setupToolbar(rootView);
        bindViews(rootView);
        setupList(rootView);
        setupSendClick(rootView);
        return rootView;
    }

    private void setupToolbar(View v) {
        toolbar = v.findViewById(com.google.android.gms.R.id.toolbar);
        toolbar.setTitle("Penilaian Resiko Covid-19");
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        toolbar.setNavigationOnClickListener(view -> goBack(view));
    }

    private void goBack(View view) {
        // Back closes the whole hosting activity, not just this page.
        getActivity().finish();
    }

    private void bindViews(View v){
        titleText = (TextView) v.findViewById(R.id.tvTitle);
        subtitleText = (TextView) v.findViewById(R.id.tvSubTitle);
        pageText = (TextView) v.findViewById(R.id.tvHal);
        itemsRecyclerView = (RecyclerView) v.findViewById(R.id.rvList);
        sendButton = (Button) v.findViewById(R.id.btnKirim);

        // Page-one header: the group A texts, with the page label drawn on the doughnut_8
        // background.
        setHeader(getString(R.string.text_a), getString(R.string.sub_text_a), getString(R.string.satu),
                getActivity().getDrawable(R.drawable.doughnut_8));

    }

    private void setupList(View v){
        arguments = new Bundle();
        answers = new ArrayList<>();
        answerAdapter = new GeneralCheckupAdapter(answers);
        itemsRecyclerView.setAdapter(answerAdapter);
        scheduleDataLoad();
    }

    private void setupSendClick(View v){
        sendButton.setOnClickListener(view -> submitAnswers(view));
    }
    /**
     * Walks the questions in adapter order. The first answer equal to "kosong", ignoring case,
     * shows the empty-data dialog and stops the walk; answers before it are already stored.
     * Example: with three questions and the second one blank, only the first answer is stored and
     * no navigation happens.
     */
    private void submitAnswers(View v){
        for (Poll q : answerAdapter.getQuestions()) {
            if (q.getSelected().equalsIgnoreCase("kosong")) {
                showRiskDialog(getString(R.string.data_kosong), getString(R.string.msg_data_kosong));
                allAnswered = false;
                break;
            }
            allAnswered = true;
            answersJson.addProperty(q.getId(), q.getSelected() + "");
        }
        if (allAnswered) {
            String jsonAnswer = new Gson().toJson(answersJson);
            arguments.putString("data", jsonAnswer);
            Fragment stepTwo = new RiskAssessmentStepTwoFragment();
            stepTwo.setArguments(arguments);
            // add rather than replace puts step two on top of this fragment in the same container,
            // and commitAllowingStateLoss lets the commit go ahead even after the activity's state
            // has been saved.
            getFragmentManager().beginTransaction().add(R.id.flPenilaian, stepTwo).commitAllowingStateLoss();
        }
    }

    private void setHeader(String title, String subtitle, String page, Drawable drawable){
        titleText.setText(title);
        subtitleText.setText(subtitle);
        pageText.setText(page);
        pageText.setBackground(drawable);
    }

    private void scheduleDataLoad() {
        Handler loadHandler = new Handler();
        // Runs after 3000 ms, but only while the fragment is still attached.
        loadHandler.postDelayed(() -> { if (isAdded()) loadRiskData(); }, 3000);
    }
    private void loadRiskData(){
        try {
            // The raw resource is parsed to a JSONObject and then re-serialized for Gson; a
            // JSONException is only printed, which leaves the list empty.
            JSONObject obj = new JSONObject(AppUtils.readRawResource(getContext(), R.raw.risk));
            OpdListResponse opdListResponse = gson.fromJson(obj.toString(), OpdListResponse.class);
            populateAnswers(opdListResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void populateAnswers(OpdListResponse opdListResponse) {
        // Group 0 of the results holds this page's questions; step two reads group 1.
        TreeNode node = opdListResponse.getResults().get(0);
        List<QuestionItem> questionItems = node.getChildren();

        for (int i = 0; i < questionItems.size(); i++) {
            Poll q = new Poll();
            q.setId(questionItems.get(i).getQuestionId());
            q.setAsk(questionItems.get(i).getQuestionText());
            q.setOption(questionItems.get(i).getOptions());
            answers.add(q);
        }
        // Needed because the questions were added straight into the adapter's list.
        answerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a dialog with no title that the back key or an outside tap cannot close, on a
     * transparent background. The button reads "Ulangi" when the title equals "error" or "data
     * kosong", ignoring case, and "Lanjut" otherwise.
     */
    private void showRiskDialog(String title, String message) {
        final Dialog dialog;
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_risk_assestment);
        dialog.setCanceledOnTouchOutside(false);

        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        final TextView btnLanjut = (TextView) dialog.findViewById(R.id.btnLanjut);

        if (title.equalsIgnoreCase("error") || title.equalsIgnoreCase("data kosong")) {
            btnLanjut.setText("Ulangi");
        } else {
            btnLanjut.setText("Lanjut");
        }

        tvTitle.setText(title);
        tvMessage.setText(message);
        btnLanjut.setOnClickListener(view -> onDialogButton(title, dialog, view));
        dialog.show();
    }

    /**
     * The action follows the title: "error" adds a new step-one page, "data kosong" only closes
     * the dialog so the blank can be filled, and any other title starts MainActivityNew with the
     * task cleared.
     */
    private void onDialogButton(String title, Dialog dialog, View view) {
        if (title.equalsIgnoreCase("error")) {
            getFragmentManager().beginTransaction().add(R.id.flPenilaian, new RiskAssessmentStepOneFragment()).commitAllowingStateLoss();
            dialog.dismiss();
        } else if (title.equalsIgnoreCase("data kosong")) {
            dialog.dismiss();
        } else {
            startActivity(new Intent(context, MainActivityNew.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            dialog.dismiss();
        }
    }
}
