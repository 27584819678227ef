/*
 * Shows one submitted question passed in through intent extras, loads its answers from the server,
 * and lets a logged-in user reply, mark the question as responded, or message the asker on
 * WhatsApp. onCreate copies the extras into fields, and populateViews fills the header from them
 * and starts loadAnswers. sendReply and sendStatusChange queue form requests on the shared
 * application queue and show a progress indicator, which their success and error callbacks both
 * hide. A successful reply runs loadAnswers again, and showAnswers rebuilds the list from scratch
 * rather than appending. showReplyDialog must run before sendReply, because it sets replyText and
 * replyDialog, which sendReply's parameter builder and success callback read.
 */
package com.prineria.mcity.kotamagelang.aspirasi;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import unnamed.AppUtils;
import unnamed.TimeAgoFormatter;
import unnamed.CacheHelper;
import unnamed.CategoryParser;
import unnamed.ApiUrls;
import unnamed.Event;

public class DetailPertanyaanActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate; populateViews and the asynchronous request callbacks write into
     * these views afterwards.
     */
    TextView titleView, senderView, dateView, questionView, categoryView, moreView, statusView;
    Switch respondSwitch;
    ProgressBar progressBar;
    LinearLayout answersContainer, noAnswerContainer, switchContainer;
    FloatingActionMenu fabMenu;
    FloatingActionButton whatsappFab, replyFab;
    private LayoutInflater inflater;
    /**
     * Holds the most recently parsed answer list; it stays null until a load returns at least one
     * row, and each later non-empty load replaces it.
     */
    private List<Event> answers;
    /**
     * Taken from the "idAsp" extra (0 if the extra is absent); it builds the answers URL and is
     * sent as "id" by both form requests.
     */
    private int questionId;
    private String track;
    private String title;
    private String description;
    private String status;
    private long timeStamp;
    private String image;
    private String date;
    private String time;
    private String name;
    private String email;
    private String phone;
    private String delegate;
    private String media;
    private String unit;
    private String category;
    TimeAgoFormatter dateFormatter;
    /**
     * The empty Bundle is replaced in onCreate by the intent's extras, which can be null.
     */
    Bundle extras = new Bundle();

    EditText replyInput;
    /**
     * Captured when the dialog's send button is pressed and read later, when sendReply's parameter
     * map is built.
     */
    String replyText;
    /**
     * Points at the dialog from the latest showReplyDialog call; it is dismissed only after a
     * reply succeeds.
     */
    Dialog replyDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pertanyaan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Detail Pertanyaan");

        inflater = LayoutInflater.from(getApplicationContext());
        dateFormatter = new TimeAgoFormatter(getApplicationContext());
        titleView = findViewById(R.id.txt_question_title);
        senderView = findViewById(R.id.txt_sender);
        questionView = findViewById(R.id.text_question);
        dateView = findViewById(R.id.txt_date);
        categoryView = findViewById(R.id.txtKategori);
        answersContainer = findViewById(R.id.container_respon);
        progressBar = findViewById(R.id.progress_respon);
        noAnswerContainer = findViewById(R.id.container_no_respon);
        moreView = findViewById(R.id.txt_more_respon);
        respondSwitch = findViewById(R.id.switch_respon);
        statusView = findViewById(R.id.txtStatus);
        fabMenu = findViewById(R.id.menu_fab);
        whatsappFab = findViewById(R.id.fab_whatsapp);
        replyFab = findViewById(R.id.fab_respon);
        switchContainer = findViewById(R.id.lay_switch_respon);

        // Without extras, populateViews never runs and the WhatsApp button gets no listener, so
        // the header keeps its layout defaults and no answers load.
        extras = getIntent().getExtras();
        if (extras != null) {
            questionId = extras.getInt("idAsp");
            category = extras.getString("cat");
            track = extras.getString("track");
            title = extras.getString("titleAsp");
            description = extras.getString("desAsp");
            status = extras.getString("status");
            timeStamp = extras.getLong("timeStamp");
            image = extras.getString("image");
            date = extras.getString("date");
            time = extras.getString("time");
            name = extras.getString("name");
            email = extras.getString("email");
            phone = extras.getString("phone");
            delegate = extras.getString("delegate");
            media = extras.getString("media");
            unit = extras.getString("unit");

            // populateViews calls substring on name and equalsIgnoreCase on status, so both extras
            // must be present and name must be at least one character long.
            populateViews();
            Log.d("DetailPertanyaan", "Phone: " + phone);
            whatsappFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fabMenu.isOpened()) {
                        fabMenu.close(true);
                    }
                    // The message text is fixed when the button is clicked, using the category and
                    // description read from the extras.
                    sendWhatsApp(phone, "Ini adalah pesan otomatis. Anda pernah bertanya tentang " + category + " di aplikasi Kota Pintar.\nPertanyaan Anda\" " + description + "\"");
                }
            });
        }

        // The same "asp_islogin" preference is checked again below for the switch row, so the FAB
        // menu and the status switch are shown or hidden together.
        if (AppUtils.loadBooleanPref(getApplicationContext(), "asp_islogin")) {
            fabMenu.setVisibility(View.VISIBLE);
        } else {
            fabMenu.setVisibility(View.GONE);
        }

        // This listener is set even when the FAB menu is hidden; it can only be reached while the
        // menu is visible.
        replyFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                }
                showReplyDialog();
            }
        });

        if (AppUtils.loadBooleanPref(this, "asp_islogin")) {
            switchContainer.setVisibility(View.VISIBLE);
        } else {
            switchContainer.setVisibility(View.GONE);
        }

        // populateViews sets the initial checked state before this listener is attached, so that
        // setup does not send a request; any later toggle, on or off, does.
        respondSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String url = "https://lapor.city.example/index.php?mod=services&sub=changeStatusToResponded&typ=json&act=do";
                sendStatusChange(url);

                // Locks the switch after the first toggle, so the status request can be sent only
                // once per visit to this screen.
                respondSwitch.setClickable(false);
            }
        });
    }

    private void populateViews() {
        // Only the first character of the name is shown; for example "Abc" is displayed as "A".
        String senderInitial = name.substring(0, 1);
        titleView.setText(title);
        senderView.setText(senderInitial);
        dateView.setText(date);
        statusView.setText(status);

        // A case-insensitive match on "Direspon" shows the switch as checked and locks it; any
        // other status leaves it unchecked and clickable.
        if (status.equalsIgnoreCase("Direspon")) {
            respondSwitch.setClickable(false);
            respondSwitch.setChecked(true);
        } else {
            respondSwitch.setClickable(true);
            respondSwitch.setChecked(false);
        }
        // The question body is rendered as HTML here, while answers are reduced to plain text in
        // showAnswers.
        questionView.setText(Html.fromHtml(description));
        categoryView.setText(category);

        loadAnswers(ApiUrls.responseUrl(questionId));
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Sends the question id and the stored "asp_auid" user id; a toast appears only when the
     * server reports success, and a false status just hides the progress indicator.
     */
    private void sendStatusChange(String url) {
        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleStatusResponse(response);
                    }

                    public void handleStatusResponse(String response) {
                        AppUtils.logDebug("performSendRespon", "response : " + response);
                        try {
                            // Expects a "result" array whose first object has "status" and
                            // "message"; if parsing fails, the error is printed and the code still
                            // reaches hideProgress below.
                            JSONObject result = new JSONObject(response).getJSONArray("result").getJSONObject(0);
                            if (result.getBoolean("status")) {
                                AppUtils.showShortToast(getApplicationContext(), result.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        CacheHelper.hideProgress(DetailPertanyaanActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logDebug("performSendRespon", "onErrorResponse : " + error);
                AppUtils.showErrorToast(DetailPertanyaanActivity.this, error);
                CacheHelper.hideProgress(DetailPertanyaanActivity.this);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();

                params.put("id", questionId + "");
                params.put("user_id", AppUtils.loadStringPref(DetailPertanyaanActivity.this, "asp_auid"));
                AppUtils.logDebug("Param", params.toString());
                return params;
            }
        };

        // The request is queued under the tag "CHANGERESPON" and then the progress indicator is
        // shown; both callbacks hide it again.
        BaseApplication.getInstance().addToRequestQueue(request, "CHANGERESPON");
        CacheHelper.showProgress(DetailPertanyaanActivity.this);
    }

    /**
     * Posts the reply text and reports the outcome through the dialog: a failure keeps the dialog
     * open for another try, and a success closes it and reloads the answers.
     */
    protected void sendReply(String url) {
        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleSendResponse(response);
                    }

                    public void handleSendResponse(String response) {
                        AppUtils.logDebug("performSendRespon", "response : " + response);
                        try {
                            JSONObject result = new JSONObject(response).getJSONArray("result").getJSONObject(0);
                            // The branch is inverted compared with sendStatusChange: a false
                            // status shows the server message, and a true status dismisses the
                            // dialog and refreshes the list.
                            if (!result.getBoolean("status")) {
                                AppUtils.showShortToast(getApplicationContext(), result.getString("message"));
                            } else {
                                replyDialog.dismiss();
                                loadAnswers(ApiUrls.responseUrl(questionId));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppUtils.showShortToast(getApplicationContext(), e.getMessage());
                            replyDialog.dismiss();
                            loadAnswers(ApiUrls.responseUrl(questionId));
                        }
                        // Runs after the try block, so the progress indicator is hidden even when
                        // the JSON cannot be parsed.
                        CacheHelper.hideProgress(DetailPertanyaanActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logDebug("performSendRespon", "onErrorResponse : " + error);
                AppUtils.showErrorToast(DetailPertanyaanActivity.this, error);
                CacheHelper.hideProgress(DetailPertanyaanActivity.this);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();

                params.put("id", questionId + "");
                // These fixed values are sent with every reply, together with an empty attachment
                // field.
                params.put("media_id", "3");
                params.put("user_id", AppUtils.loadStringPref(DetailPertanyaanActivity.this, "asp_auid"));
                params.put("conv_type", "1");
                // Reads the field set by the send button, so the text sent is the untrimmed input
                // from that click.
                params.put("respon", replyText);
                params.put("res_attach", "");
                AppUtils.logDebug("Param", params.toString());
                return params;
            }
        };

        BaseApplication.getInstance().addToRequestQueue(request, "SENDRESPON");
        CacheHelper.showProgress(DetailPertanyaanActivity.this);
    }

    /**
     * Fetches the answers for the question, shows the spinner while waiting, and on failure shows
     * the no-answer view instead of the list.
     */
    private void loadAnswers(String url) {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleAnswersResponse(response);
                    }

                    public void handleAnswersResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            // An empty result array changes nothing except the spinner, so both
                            // the earlier rows and the no-answer view stay as they were.
                            if (response.getJSONArray("result").length() > 0) {
                                // Clears the previous list before its reference is replaced by a
                                // newly parsed one.
                                if (answers != null && answers.size() > 0) {
                                    answers.clear();
                                }
                                answers = CategoryParser.parseEvents(response.getJSONArray("result"));
                                noAnswerContainer.setVisibility(View.GONE);
                                showAnswers(answers);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse error is treated the same as a network error: the no-answer
                            // view is shown.
                            noAnswerContainer.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                noAnswerContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
        );

        BaseApplication.getInstance().addToRequestQueue(request, "RESPON");
        // The spinner is shown after the request is queued; both callbacks and showAnswers hide
        // it.
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showAnswers(List<Event> answers) {
        // Removing the old rows first means a reload replaces the list instead of adding
        // duplicates.
        answersContainer.removeAllViews();
        for (Event e : answers) {
            // The view is inflated with no parent, so the layout parameters are set explicitly
            // below before the row is added.
            View answerView = inflater.inflate(R.layout.item_answer, null);
            LinearLayout.LayoutParams eventInstanceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            eventInstanceParams.setMargins(0, 0, 0, 0);
            answerView.setLayoutParams(eventInstanceParams);
            final TextView txtSender = answerView.findViewById(R.id.txt_sender);
            final TextView txtDate = answerView.findViewById(R.id.txt_date);
            final TextView txtAnswer = answerView.findViewById(R.id.text_message_outgoing);

            txtSender.setText(e.getTitle());
            // The event's timestamp is formatted as relative time by the shared formatter.
            txtDate.setText(dateFormatter.getTimeAgo(e.getTimestamp()));
            // Jsoup parses the answer as HTML and keeps only its text, so tags never show in the
            // row.
            txtAnswer.setText(Jsoup.parse(e.getDescription()).text());

            answersContainer.addView(answerView);
        }
        progressBar.setVisibility(View.GONE);
    }

    private void showReplyDialog() {
        // A new dialog is built on every FAB click; only the newest one is kept in replyDialog.
        replyDialog = new Dialog(this);
        replyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not closed by touches outside it, so it closes only after a successful
        // send or by the Back key.
        replyDialog.setCanceledOnTouchOutside(false);
        replyDialog.setContentView(R.layout.dialog_reply_question);

        replyInput = (EditText) replyDialog.findViewById(R.id.edit_respon_detail);
        Button sendButton = (Button) replyDialog.findViewById(R.id.btnKirim_respon);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyText = replyInput.getText().toString();
                // Input that is empty or only whitespace is rejected with a required-field error;
                // any other input is sent.
                if (!replyText.trim().equals("")) {
                    sendReply(ApiUrls.manajemenResponseUrl());
                    // The keyboard is hidden using the send button's window token, while the
                    // request is still pending.
                    hideKeyboard(v);
                } else {
                    replyInput.setError(getResources().getString(R.string.txt_wajib_input));
                    replyInput.requestFocus();
                }
            }
        });

        replyDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void sendWhatsApp(String number, String message) {
        if (isPackageInstalled("com.whatsapp")) {
            // local number with leading zero to international format
            number = "+62" + number.substring(1);
            // The message is URI-encoded so that its newline and quotes survive in the query; for
            // example "0812" becomes "+62812" in the phone parameter.
            Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + number + "&text=" + Uri.encode(message));
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(sendIntent);
        } else {
            // If the app is not installed, a toast is shown and then the app's store listing is
            // opened.
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            AppUtils.showShortToast(getApplicationContext(), "WhatsApp not Installed");
            startActivity(sendIntent);
        }
    }

    /**
     * Reports whether the package exists by catching NameNotFoundException from getPackageInfo; no
     * other exception is caught.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean isInstalled;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }
}
