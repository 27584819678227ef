/*
 * Lists the comments for one content item and lets a logged-in member post a new comment with a
 * rating. The intent's 'cat' and 'id' ints select the item, and onCreate fetches its comment list.
 * The button opens the rate dialog when the 'islogin' preference is set; otherwise it sends the
 * user to login and closes this screen. The dialog posts the comment with form fields that switch
 * between content and event for category 88, and a true status triggers a fresh fetch. ratingBar
 * and commentInput are shared with the form builder, so the dialog must exist before a post is
 * queued.
 */
package com.prineria.mcity.kotamagelang;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.membership.LoginMemberActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ApiEndpoints;
import unnamed.CacheHelper;
import unnamed.Comment;
import unnamed.CommentAdapter;
import unnamed.JsonParser;

public class KomentarActivity extends AppCompatActivity {

    /**
     * A new dialog is created on each showRateDialog call. The post callbacks hide whichever
     * dialog was created last.
     */
    Dialog dialog;
    EditText commentInput;
    /**
     * Both are assigned only in showRateDialog and read later by the post's form body, so they are
     * null until the dialog has been shown.
     */
    RatingBar ratingBar;
    int category, contentId;

    private RecyclerView commentList;
    private CommentAdapter commentAdapter;
    private List<Comment> comments;
    private Button commentButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_komentar);

        Intent intent = getIntent();

        // If the extras are missing, both values default to 0.
        category = intent.getIntExtra("cat", 0);
        contentId = intent.getIntExtra("id", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);

        comments = new ArrayList<>();
        // Starts empty. loadComments replaces both the list and the adapter when the reply is not
        // empty.
        commentAdapter = new CommentAdapter(comments);

        commentList = (RecyclerView) findViewById(R.id.recycler_komen);
        commentButton = (Button) findViewById(R.id.lay_comment);

        commentList.setAdapter(commentAdapter);

        reloadComments();

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateOrLogin();
            }
        });
    }

    private void loadComments(String url) {

        AppUtils.logDebug("getKomentar", "URL : "+url);
        // method 0 is GET
        JsonObjectRequest getKomentar =
                new JsonObjectRequest(Request.Method.GET,
                        url,
                        null,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleCommentsResponse((JSONObject) response);
                            }

                            public void handleCommentsResponse(JSONObject jObj) {
                                AppUtils.logDebug("getKomentar", "onResponse : " + jObj.toString());
                                try {
                                    JSONArray resultObjArray = jObj.getJSONArray("result");
                                    // An empty result array hides the list and keeps any earlier
                                    // comments in memory. A non-empty array replaces them.
                                    if(resultObjArray.length()>0){
                                        commentList.setVisibility(View.VISIBLE);
                                        if(comments.size()>0){
                                            AppUtils.logDebug("getKomentar", "onResponse : " + "clear komentar");
                                            comments.clear();
                                        }
                                        // parseComments yields a new list, so a new adapter is
                                        // attached instead of notifying the old one. The clear
                                        // above only empties the list being replaced.
                                        comments = JsonParser.parseComments(jObj.getJSONArray("result"));
                                        commentAdapter = new CommentAdapter(comments);
                                        commentList.setAdapter(commentAdapter);
                                        commentAdapter.notifyDataSetChanged();
                                    }else{
                                        commentList.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    AppUtils.logDebug("getKomentar", "onResponse : " + e.getMessage());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                AppUtils.logDebug("getKomentar", "onErrorResponse : " + error.toString());
                                // Besides logging, the user sees an error toast built from the
                                // failure.
                                AppUtils.showErrorToast(
                                        KomentarActivity.this,
                                        error
                                );
                            }
                        });

        BaseApplication.getInstance().
                addToRequestQueue(getKomentar,
                        "detail");
    }

    private void rateOrLogin(){
        // Login state is read from the 'islogin' boolean preference.
        if (AppUtils.loadBooleanPref(this, "islogin")) {

            showRateDialog();

        } else {
            Intent intent = new Intent(this, LoginMemberActivity.class);
            startActivity(intent);
            // Finishing here keeps this screen out of the back stack behind the login screen.
            finish();
        }
    }

    private void showRateDialog() {

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_rate);
        // The dialog spans the full screen width, and its height wraps the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        TextView title = (TextView) dialog.findViewById(R.id.title);
        ratingBar = (RatingBar) dialog.findViewById(R.id.rate_user);
        commentInput = (EditText) dialog.findViewById(R.id.et_input_komentar);
        final Button btnComment = (Button) dialog.findViewById(R.id.btn_komen);

        // category 88 is an event, which takes no rating
        if (category == 88) {
            ratingBar.setVisibility(View.GONE);
        }

        btnComment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (v == btnComment) {
                    // Any non-empty comment is enough to post, even with a rating of 0. Member
                    // name and comment text are URL-encoded into the query.
                    if (!commentInput.getText().toString().equalsIgnoreCase("")) {

                        String memberId = AppUtils.loadStringPref(getApplicationContext(), "member_id");
                        String memberName = AppUtils.loadStringPref(getApplicationContext(), "member_name");
                        memberName = AppUtils.urlEncode(memberName);

                        String url = ApiEndpoints.buildRateContentUrl(memberId,
                                contentId,
                                ratingBar.getRating(),
                                memberName,
                                AppUtils.urlEncode(commentInput.getText().toString()));
                        postComment(url);
                    }else {
                        // With an empty comment, the error appears only for a non-event item with
                        // rating 0. For example, category 5 with rating 3 and empty text does
                        // nothing at all.
                        if (category != 88 && commentInput.getText().toString().equalsIgnoreCase("") &&
                                ratingBar.getRating() == 0) {

                            commentInput.requestFocus();
                            commentInput.setError("Give Rating and Comment First");

                        }
                    }
                }
            }
        });

        dialog.show();


    }

    private void postComment(String url){

        // method 1 is POST
        StringRequest rateRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The reply arrives as a raw string and is parsed here. The overlay and
                        // dialog are hidden before parsing, so they close even when the JSON is
                        // malformed.
                        handlePostResponse((String) response);
                    }

                    public void handlePostResponse(String response) {
                        AppUtils.logDebug("RateActivity.postKomentar", "onResponse : " + response);
                        CacheHelper.hideLoading(KomentarActivity.this);
                        dialog.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            JSONObject r = jObj.getJSONObject("result");
                            boolean status = r.getBoolean("status");
                            // Only a true result.status refetches the list. False leaves the list
                            // unchanged, and the user is not told.
                            if (status == true) {
                                reloadComments();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CacheHelper.hideLoading(KomentarActivity.this);
                        AppUtils.logDebug("RateActivity.postKomentar", "onErrorResponse : " + error.getMessage());
                        AppUtils.showErrorToast(
                                KomentarActivity.this,
                                error
                        );
                    }
                }
        ){
                // POST parameters of the comment
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    // Built when the request is sent, so it reads the dialog's current rating and
                    // text. Member id and name are sent unencoded here, while the URL carries the
                    // encoded name.
                    HashMap<String, String> map = new HashMap<String, String>();
                    String memberId = AppUtils.loadStringPref(getApplicationContext(), "member_id");
                    String memberName = AppUtils.loadStringPref(getApplicationContext(), "member_name");
                    map.put("mod", "m.services");

                    // Non-event items send the rating bar value together with content_id. Events
                    // (88) send event_id and the fixed rate_date value "5" instead.
                    if (category != 88) {
                        map.put("sub", "setCommentContent");
                        map.put("rate", ratingBar.getRating() + "");
                        map.put("content_id", contentId + "");

                    } else {
                        map.put("sub", "setCommentEvent");
                        map.put("rate_date", "5");
                        map.put("event_id", contentId + "");
                    }
                    map.put("act", "do");
                    map.put("typ", "json");
                    map.put("user_id", memberId);
                    map.put("name", memberName);
                    map.put("comment", commentInput.getText().toString());
                    return map;
                }
            };

        // The loading overlay is shown after queuing, and both callbacks hide it again.
        BaseApplication.getInstance().addToRequestQueue(rateRequest, "rate");
        CacheHelper.showLoading(this);
    }

    private void reloadComments(){
        if (category != 88) {
            loadComments(ApiEndpoints.buildContentUrl(contentId));
        } else {
            loadComments(ApiEndpoints.buildEventUrl(contentId));
        }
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
}
