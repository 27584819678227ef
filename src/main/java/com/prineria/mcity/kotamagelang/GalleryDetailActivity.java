/*
 * Shows one gallery photo with its uploader, like count and paged comments, and lets a logged-in
 * member like, unlike and comment on it. onCreate reads the gallery id and member id, then queues
 * Volley requests for the like check (only when logged in), the photo detail and the uploader
 * picture. The detail response sets the counts and starts the first comment page. Likes from the
 * LikeButton or a double tap on the image change the local state first and then send a request
 * that is rolled back on a network error. A successful comment post clears the shown rows and
 * reloads paging from page zero, and likeCount, commentCount, commentPage and liked are shared by
 * all these callbacks.
 */
package com.prineria.mcity.kotamagelang;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.capricorn.RayMenu;
import com.prineria.mcity.kotamagelang.membership.LoginMemberActivity;
import com.prineria.mcity.kotamagelang.utils.AdjustableImageView;
import com.like.LikeButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AnalyticsTracker;
import unnamed.TimeAgoFormatter;
import com.like.OnLikeListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;
import unnamed.ApiEndpoints;
import unnamed.Comment;
import unnamed.JsonParser;
import unnamed.CircleCropTransform;

import xcod.dev.mcitylibs.fab.FloatingActionButton;

public class GalleryDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The order matters: the ray menu loop in onCreate passes each icon's array index to its click
     * handler, where index 0 shares text and index 1 shares the image.
     */
    private static final int[] menuIcons = {R.drawable.ic_news_arc, R.drawable.ic_photo_arc, R.drawable.ic_fb_arc};
    /**
     * Rebuilt from scratch each time the comment request's getParams runs.
     */
    private HashMap<String, String> uploadParams;
    private LayoutInflater inflater;
    private Bundle extras;
    private int galleryId;

    private ProgressDialog progressDialog;
    private ProgressBar imageLoader, commentLoader;

    private EditText commentInput;

    private TextView likeCountView, commentCountView, likeStatView, uploaderName,
            noCommentView, moreCommentsView;

    FloatingActionButton commentFab;
    LikeButton likeButton;

    /**
     * liked mirrors the like button's state; the like and unlike paths and checkLiked set it, and
     * sendLike reads it to decide on rollback.
     */
    private boolean liked = false, commentPending = false, interactionEnabled = false;

    private ImageView uploaderThumb;
    /**
     * Set from the detail response's "totalLikes", then moved by one on each local like or unlike
     * and never taken below zero.
     */
    private int likeCount = 0;
    /**
     * Set from "totalComment" in the detail response and raised by one after each successful
     * comment post; showComments compares it with the rows shown.
     */
    private int commentCount = 0;
    /**
     * Zero-based page index passed to buildPagedUrl; loadMoreComments advances it and a successful
     * comment post resets it to 0.
     */
    private int commentPage = 0;
    String imageUrl;
    /**
     * Member id from preferences, used in the like-check, like and unlike URLs.
     */
    private String fbId;
    /**
     * Uploader id from the intent extra "idFb", used only to build the uploader's picture URL.
     */
    private String facebookId;
    String uploadedBy; // for share action
    private String commentLabel, likeLabel;
    private LinearLayout commentContainer;
    /**
     * Copy of the image view's drawing cache, made in shareImage.
     */
    Bitmap shareBitmap;

    private List<Comment> comments;
    private AdjustableImageView galleryImage;
    private TimeAgoFormatter timeFormatter;

    private GestureDetector gestureDetector;
    View.OnTouchListener touchListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.sendScreenView("Gallery Detail Activity");
        setContentView(R.layout.activity_gallery_detail);
        // show title and home-as-up
        getSupportActionBar().setDisplayOptions(12);
        // A "bahasa" preference equal to "id" (any case) selects Indonesian text; every other
        // value gives English, here and in the label and "more comments" code below.
        if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
            getSupportActionBar().setTitle("Rincian Foto");
        } else
            getSupportActionBar().setTitle("Photo Details");
        timeFormatter = new TimeAgoFormatter(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        inflater = LayoutInflater.from(GalleryDetailActivity.this);
        // Must run before the like check and detail request below, since both URLs need galleryId
        // and fbId.
        loadGalleryArgs();
        galleryImage = (AdjustableImageView) findViewById(R.id.img_gallery_detail);
        commentContainer = (LinearLayout) findViewById(R.id.container_komentar_photo);
        commentFab = (FloatingActionButton) findViewById(R.id.btnKomenPhoto);
        imageLoader = (ProgressBar) findViewById(R.id.loader_img);
        uploaderName = (TextView) findViewById(R.id.uploaded_by_detail);
        likeCountView = (TextView) findViewById(R.id.total_like);
        commentCountView = (TextView) findViewById(R.id.total_comment);
        noCommentView = (TextView) findViewById(R.id.txt_no_comment_gal);
        likeStatView = (TextView) findViewById(R.id.stat_like);
        commentInput = (EditText) findViewById(R.id.et_komen);
        likeButton = (LikeButton) findViewById(R.id.img_like);
        uploaderThumb = (ImageView) findViewById(R.id.thumb_user_uploaded_gallery);
        commentLoader = (ProgressBar) findViewById(R.id.progress_comment_photo);
        moreCommentsView = (TextView) findViewById(R.id.txt_more_comment_gal);

        moreCommentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMoreComments();
            }
        });
        // The like check runs only for a logged-in member; its response sets liked and the button,
        // and without it liked keeps its default false.
        if (AppUtils.loadBooleanPref(GalleryDetailActivity.this, "islogin")) {
            checkLiked(ApiEndpoints.buildGalleryCheckLikeUrl(galleryId, fbId));
        }
        loadPhotoDetail(ApiEndpoints.buildDetailUrl(galleryId));
        extras = getIntent().getExtras();
        if (extras != null) {
            // When the intent carries "img", the photo and uploader name show at once from the
            // extras; the detail response later replaces the photo and, if it has "name", the
            // uploader text.
            if (extras.getString("img") != null) {
                imageUrl = extras.getString("img");
                uploadedBy = extras.getString("upload");
                ImageLoader.getInstance().displayImage(imageUrl, galleryImage, BaseApplication.createPhotoDisplayOptions());
                uploaderName.setText(uploadedBy);
            }
            // facebookId stays null when the intent has no extras, and it is passed to buildFacebookPictureUrl
            // as it is.
            facebookId = extras.getString("idFb");
        }
        loadUploaderImage(ApiEndpoints.buildFacebookPictureUrl(facebookId), uploaderThumb);

        /**
         * Onclick listener for comment fab button
         */
        commentFab.setOnClickListener(this);

        AppUtils.logDebug("ID IMAGE", galleryId + "");
        // The counts are still 0 here, so English labels start as " Like" and " Comment" until the
        // detail response recomputes them.
        updateLikeLabel();
        updateCommentLabel();
        // shareImage reads this drawing cache through getDrawingCache, so caching must stay
        // enabled on galleryImage.
        galleryImage.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED sizes and laying out by hand gives the view a size before the
        // normal layout pass, so a cache can be built right away.
        galleryImage.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Layout the view
        galleryImage.layout(0, 0, galleryImage.getMeasuredWidth(), galleryImage.getMeasuredHeight());

        // Cache the drawing so the photo can be shared
        galleryImage.buildDrawingCache(true);

        // Optimistic update: the button, text, count and liked flag change first and sendLike
        // follows; sendLike's error handler undoes the change if the request fails.
        likeButton.setOnLikeListener(new OnLikeListener() {

            @Override
            public void liked(LikeButton button) {

                if (AppUtils.loadBooleanPref(GalleryDetailActivity.this, "islogin")) {
                    AnalyticsTracker.sendEvent("user interaction", "tap icon like", "icon");
                    likeButton.setLiked(true);
                    likeStatView.setText("Liked");
                    likeCount++;
                    updateLikeLabel();
                    // Counts above 999 are capped for display; for example likeCount 1000 with
                    // English labels gives "999+ " plus " Likes".
                    String likes = likeCount > 999 ? "999+ " : String.valueOf(likeCount);
                    likeCountView.setText(new StringBuilder(likes).append(likeLabel).toString());
                    // liked must be set before sendLike, which takes a snapshot of it to decide on
                    // rollback.
                    liked = true;
                    sendLike(ApiEndpoints.buildGalleryLikeUrl(galleryId, fbId));
                } else {
                    AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.login_req));
                    startActivity(new Intent(GalleryDetailActivity.this, LoginMemberActivity.class));
                }

            }

            @Override
            public void unLiked(LikeButton button) {

                if (AppUtils.loadBooleanPref(GalleryDetailActivity.this, "islogin")) {
                    AnalyticsTracker.sendEvent("user interaction", "tap icon unlike", "icon");
                    likeButton.setLiked(false);
                    likeStatView.setText("Like");
                    // Keeps the count from going negative when the server total was already 0.
                    if (likeCount != 0)
                        likeCount--;
                    updateLikeLabel();
                    updateCommentLabel();
                    String likes = likeCount > 999 ? "999+ " : String.valueOf(likeCount);
                    likeCountView.setText(new StringBuilder(likes).append(likeLabel).toString());
                    liked = false;
                    // Unlike uses the rate URL rather than the like URL; both go through the same
                    // sendLike handling.
                    sendLike(ApiEndpoints.buildGalleryRateUrl(galleryId, fbId));
                } else {
                    AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.login_req));
                    startActivity(new Intent(GalleryDetailActivity.this, LoginMemberActivity.class));
                }

            }

        });

        RayMenu rayMenu = (RayMenu) findViewById(R.id.ray_menu);
        for (int i = 0, size = menuIcons.length; i < size; i++) {
            ImageView item = new ImageView(this);
            item.setImageResource(menuIcons[i]);

            // A final copy of the loop index is needed for the anonymous listener to capture it.
            final int index = i;
            rayMenu.addItem(item, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    switch (index) {
                        case 0:
                            AnalyticsTracker.sendEvent("user interaction", "tap icon share info", "icon");
                            shareText();
                            break;
                        case 1:
                            AnalyticsTracker.sendEvent("user interaction", "tap icon share photo", "icon");
                            shareImage();
                            break;
                        case 2:
                            break;
                    }
                }
            });
        }
        // Touches on the photo go to GestureHandler, which turns a double tap into a like toggle.
        gestureDetector = new GestureDetector(this, new GestureHandler());
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
        galleryImage.setOnTouchListener(touchListener);
    }

    // loadarg
    private void loadGalleryArgs() {
        // The intent must carry extras with "idGal"; if the key is missing, Bundle.getInt returns
        // 0.
        extras = getIntent().getExtras();
        galleryId = extras.getInt("idGal");
        fbId = AppUtils.loadStringPref(getApplicationContext(), "member_id");
        AppUtils.logDebug("ID FB", fbId);
    }


    /**
     * Indonesian uses one label for every count; English is plural only above 1, so 0 and 1 give "
     * Like" and 2 gives " Likes".
     */
    private void updateLikeLabel() {
        if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
            likeLabel = " Menyukai";
        } else
            likeLabel = (likeCount > 1) ? " Likes" : " Like";
    }

    private void updateCommentLabel() {
        if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
            commentLabel = " Komentar";
        } else
            commentLabel = (commentCount > 1) ? " Comments" : " Comment";
    }

    /**
     * Fetches the photo record, fills in uploader name, counts and full image, then starts the
     * first comment page when the total is above zero.
     */
    private void loadPhotoDetail(String url) {

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handlePhotoDetail((JSONObject) response);
                    }

                    public void handlePhotoDetail(JSONObject response) {
                        AppUtils.logDebug("GalleryDetailActivity.getImageByID", "getImageByID : " + response.toString());

                        try {
                            // Only the first element of the "result" array is used; a missing key
                            // or empty array throws JSONException, which is logged, and the rest
                            // of the update is skipped.
                            JSONObject photoObject = response.getJSONArray("result").getJSONObject(0);

                            if (photoObject.has("name")) {
                                uploaderName.setText(photoObject.getString("name"));
                            }

                            // Fields absent from the record keep their current values, so the
                            // counts stay 0 when the server omits them.
                            if (photoObject.has("totalLikes")) {
                                likeCount = photoObject.getInt("totalLikes");

                            }
                            updateLikeLabel();
                            // This text is not capped at "999+ " as the like and comment handlers'
                            // text is.
                            likeCountView.setText(String.valueOf(likeCount) + likeLabel);

                            if (photoObject.has("totalComment")) {
                                commentCount = photoObject.getInt("totalComment");
                            }

                            updateCommentLabel();
                            commentCountView.setText(String.valueOf(commentCount) + commentLabel);

                            if (photoObject.has("gallery_photo")) {
                                // The record holds a file name that is turned into a full URL; the
                                // loading listener shows imageLoader while the image loads and
                                // hides it on success or failure.
                                String imgUrl = ApiEndpoints.buildGalleryFileUrl(photoObject.getString("gallery_photo"));
                                ImageLoader.getInstance().displayImage(imgUrl, galleryImage, BaseApplication.createPhotoDisplayOptions(),
                                        new SimpleImageLoadingListener() {

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                super.onLoadingComplete(imageUri, view, loadedImage);
                                                imageLoader.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                imageLoader.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                                super.onLoadingStarted(imageUri, view);
                                                imageLoader.setVisibility(View.VISIBLE);
                                            }
                                        }
                                );
                            }

                            // Comments are requested only when the total is positive; otherwise
                            // the spinner is hidden and the "no comment" text shown.
                            if (commentCount > 0) {
                                noCommentView.setVisibility(View.GONE);
                                loadComments(ApiEndpoints.buildPagedUrl(galleryId, commentPage));
                            } else {
                                commentLoader.setVisibility(View.GONE);
                                noCommentView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {

                            AppUtils.logDebug("GalleryDetailActivity.getImageByID", "onResponse : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                });

        // The comment spinner is shown before queuing; the comment branch of the detail response
        // or loadComments hides it.
        commentLoader.setVisibility(View.VISIBLE);
        BaseApplication.getInstance().addToRequestQueue(request, "GalleryDetail");
    }

    /**
     * Sends a like or unlike request whose body is only checked for shape; the local state already
     * reflects the tap, and only a network error changes it back.
     */
    private void sendLike(String url) {
        AppUtils.logDebug("Set Like", url);
        // Snapshot of the state this request is meant to set, compared in the error handler.
        final boolean wasLiked = liked;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleLikeResponse((JSONObject) response);
                    }

                    public void handleLikeResponse(JSONObject response) {

                        try {
                            // The response is only checked for shape, and the local like state is
                            // never changed from it. Network errors undo the local change.
                            response.getJSONArray("result").getJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.showErrorToast(GalleryDetailActivity.this, error);
                        // If liked has changed since this request was sent, a later tap owns the
                        // state and this failure leaves it alone.
                        if (liked != wasLiked)
                            return;
                        // Rollback example: a like moved liked to true and likeCount from 5 to 6;
                        // on failure liked becomes false and the count returns to 5.
                        liked = !wasLiked;
                        likeButton.setLiked(liked);
                        likeStatView.setText(liked ? "Liked" : "Like");
                        if (liked)
                            likeCount++;
                        else if (likeCount != 0)
                            likeCount--;
                        updateLikeLabel();
                        String likes = likeCount > 999 ? "999+ " : String.valueOf(likeCount);
                        likeCountView.setText(new StringBuilder(likes).append(likeLabel).toString());
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(request, "like");
    }

    /**
     * Asks the server whether this member already likes the photo; "result" must be an object with
     * a boolean "response".
     */
    private void checkLiked(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleCheckResponse((JSONObject) response);
                    }

                    public void handleCheckResponse(JSONObject response) {
                        AppUtils.logDebug("GalleryDetailActivity", "cekLiked : " + response.toString());
                        try {
                            // A missing key or non-boolean value throws JSONException, which is
                            // printed and leaves the current state as it is.
                            JSONObject obj = response.getJSONObject("result");
                            if (obj.getBoolean("response") == false) {
                                liked = false;
                                likeButton.setLiked(false);
                                likeStatView.setText("Like");
                            } else {
                                liked = true;
                                likeButton.setLiked(true);
                                likeStatView.setText("Liked");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    // Network errors here are ignored, so the button keeps its default unliked
                    // state.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        BaseApplication.getInstance().addToRequestQueue(request, "ceklike");
    }

    /**
     * Appends one row per comment to the container, without clearing earlier pages, then sets the
     * "more comments" text from how many are still unseen.
     */
    private void showComments(List<Comment> comments) {

        for (Comment cmnt : comments) {
            // Inflated with no parent, so layout params are set by hand: full width, wrapped
            // height and a 10-pixel bottom margin.
            View commentView = inflater.inflate(R.layout.item_comment_gallery, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            param.setMargins(0, 0, 0, 10);
            commentView.setLayoutParams(param);

            TextView name = (TextView) commentView.findViewById(R.id.sender_com_gallery);
            TextView date = (TextView) commentView.findViewById(R.id.time_com_gallery);
            TextView content = (TextView) commentView.findViewById(R.id.coment_gallery);
            ImageView imgUser = (ImageView) commentView.findViewById(R.id.thumb_com_gallery);

            name.setText(cmnt.getName());
            date.setText(timeFormatter.getTimeAgo(cmnt.getDate()));
            content.setText(cmnt.getComment());
            // load img
            loadUploaderImage(ApiEndpoints.buildFacebookPictureUrl(cmnt.getUserId()), imgUser);
            commentContainer.addView(commentView);
        }
        // remnant counts comments not yet shown; for example with commentCount 12 and 5 rows
        // shown, remnant is 7 and English reads "view 7 more comments".
        int remnant = commentCount - commentContainer.getChildCount();
        if (remnant > 1)
        {
            if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
                moreCommentsView.setText(new StringBuilder("lihat ").append(remnant).append(" komentar lainnya").toString());
            } else
                moreCommentsView.setText(new StringBuilder("view ").append(remnant).append(" more comments").toString());
        }
        else if (remnant == 1) {

            if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
                moreCommentsView.setText("lihat " + remnant + " komentar lainnya");
            }
            else
                moreCommentsView.setText("view " + remnant + " more comment");
        }
        else
            moreCommentsView.setVisibility(View.GONE);


        commentLoader.setVisibility(View.GONE);

    }

    /**
     * Posts the typed comment as form data with the gallery id and the member's id and name from
     * preferences; the progress dialog shows until either outcome.
     */
    private void uploadComment(String url) {
        // Method code 1 sends the form parameters from getParams() in the body.
        StringRequest request = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleUploadResponse((String) response);
                    }

                    public void handleUploadResponse(String response) {
                        progressDialog.dismiss();
                        commentInput.setText("");
                        //dismiss keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

                        AppUtils.logDebug("GalleryDetailActivity.uploadComment", "uploadComment : " + response);
                        // The total is raised locally rather than fetched again, so the label and
                        // remnant count include the new comment.
                        commentCount++;
                        updateCommentLabel();
                        String comments = commentCount > 999 ? "999+ " : String.valueOf(commentCount);
                        commentCountView.setText(new StringBuilder(comments).append(commentLabel).toString());
                        // Rows are cleared and paging restarts from the first page, so the reload
                        // does not duplicate the rows already shown.
                        if (commentContainer.getChildCount() > 0)
                            commentContainer.removeAllViews();
                        commentPage = 0;
                        // Made visible again so showComments can recompute it after the reload.
                        moreCommentsView.setVisibility(View.VISIBLE);
                        loadComments(ApiEndpoints.buildPagedUrl(galleryId, commentPage));
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        AppUtils.logDebug("GalleryDetailActivity.uploadComment", "uploadComment : " + error);
                        AppUtils.showErrorToast(GalleryDetailActivity.this, error);
                    }
                }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                uploadParams = new HashMap<String, String>();
                String username = AppUtils.loadStringPref(GalleryDetailActivity.this, "member_name");
                uploadParams.put("gallery_id", galleryId + "");
                uploadParams.put("user_id", AppUtils.loadStringPref(GalleryDetailActivity.this, "member_id"));
                uploadParams.put("name", username);
                AppUtils.logDebug("GalleryDetailActivity.uploadComment", "getParams : " + commentInput.getText().toString());
                uploadParams.put("comment", commentInput.getText().toString() + "");
                return uploadParams;
            }
        };
        progressDialog.show();
        BaseApplication.getInstance().addToRequestQueue(request, "upload");
    }

    /**
     * Fetches one page of comments; a non-empty "result" array is parsed and its rows appended,
     * and an empty array leaves the container unchanged.
     */
    private void loadComments(String url) {

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleCommentsResponse((JSONObject) response);
                    }

                    public void handleCommentsResponse(JSONObject response) {
                        commentLoader.setVisibility(View.GONE);
                        noCommentView.setVisibility(View.GONE);
                        AppUtils.logDebug("GalleryDetailActivity.getKomen", "onResponse : " + response.toString());
                        try {
                            if (response.getJSONArray("result").length() > 0) {
                                // The list is cleared before being replaced, so only the newest
                                // page is held in comments, while the rows of all pages stay in
                                // the container.
                                if (comments != null && comments.size() > 0)
                                    comments.clear();
                                comments = JsonParser.parsePhotoComments(response.getJSONArray("result"));
                                showComments(comments);
                            }
                        } catch (JSONException e) {

                            AppUtils.logDebug("GalleryDetailActivity.getKomen", "onResponse : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the spinner goes away and the "no comment" text is shown.
                        commentLoader.setVisibility(View.GONE);
                        noCommentView.setVisibility(View.VISIBLE);
                        AppUtils.logDebug("GalleryDetailActivity.getKomen", "getKomen : " + error.getMessage());
                    }
                });

        commentLoader.setVisibility(View.VISIBLE);
        noCommentView.setVisibility(View.GONE);
        BaseApplication.getInstance().addToRequestQueue(request, "comment");
    }

    @Override
    public void onClick(View view) {
        // The analytics event is sent for every click routed here, before the view is checked.
        AnalyticsTracker.sendEvent("user interaction", "tap button comment gallery", "button");
        if (view == commentFab) {
            if (AppUtils.loadBooleanPref(GalleryDetailActivity.this, "islogin")) {

                // Blank input is ignored with no message; a member not logged in gets a toast and
                // the login screen instead.
                if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                    uploadComment(ApiEndpoints.buildGalleryCommentUrl());
                }
            } else {
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.login_req));
                startActivity(new Intent(GalleryDetailActivity.this, LoginMemberActivity.class));
            }
        }
    }

    /**
     * Expects a JSON object with "data" holding a "url", then loads that picture into the given
     * view with a circular crop; used for the uploader and for each comment row.
     */
    private void loadUploaderImage(String url, final ImageView v) {
        AppUtils.logDebug("DetailLocationActivity", "getImageUserFB : ");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleUploaderResponse((JSONObject) response);
                    }

                    public void handleUploaderResponse(JSONObject response) {
                        try {
                            JSONObject imgObj = response.getJSONObject("data");
                            AppUtils.logDebug("GalleryDetailActivity.getImageUserFB", "onResponse : " + imgObj.getString("url"));

                            // Picasso loads the picture off the main thread and sets it on v when
                            // ready.
                            Picasso.with(GalleryDetailActivity.this).load(imgObj.getString("url")).transform(new CircleCropTransform()).into(v);

                        } catch (JSONException e) {
                            AppUtils.logDebug("DetailLocationActivity.getImageUserFB", "onResponse : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.logDebug("DetailLocationActivity.getImageUserFB", "getImageUserFB : " + error.getMessage());
                    }
                });

        BaseApplication.getInstance().addToRequestQueue(request, "img");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home button behaves like the back key.
            case android.R.id.home:
                GalleryDetailActivity.this.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //share image with social media
    private Intent shareImage() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // createBitmap makes a copy, so the shared image does not depend on the cache staying
        // valid.
        shareBitmap = Bitmap.createBitmap(galleryImage.getDrawingCache());
        String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                shareBitmap, "mcity", null);
        Uri screenshotUri = Uri.parse(path);
        // The returned intent is unused by the ray menu, which only starts it.
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        sharingIntent.setType("image/*");
        startActivity(sharingIntent);
        return sharingIntent;
    }

    //share text
    private Intent shareText() {

        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " - Please Like This Photo");
        i.putExtra(Intent.EXTRA_TEXT, "Take a look\n" + "Photo By : " + uploadedBy + "\n" + "Get In Google Play\n" + "https://play.google.com/store/apps/details?id=com.prineria.mcity.kotamagelang");
        startActivity(i);
        return i;
    }

    /**
     * Advances the page before fetching, so the first call after the detail load requests page 1;
     * showComments appends the rows under the ones already shown.
     */
    private void loadMoreComments() {
        commentPage++;
        loadComments(ApiEndpoints.buildPagedUrl(galleryId, commentPage));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Rows are removed after the back action has been handled.
        if (commentContainer.getChildCount() > 0)
            commentContainer.removeAllViews();
    }

    /**
     * Turns gestures on the photo into like toggles; attached in onCreate through touchListener.
     */
    class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        private GestureHandler() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (AppUtils.loadBooleanPref(GalleryDetailActivity.this, "islogin")) {


                // Chooses by the liked flag rather than the button, then runs the same steps as
                // the LikeButton listener's like or unlike path, so both inputs share the rollback
                // in sendLike.
                if (!liked) {
                    AnalyticsTracker.sendEvent("user interaction", "tap icon like", "icon");
                    likeButton.setLiked(true);
                    likeStatView.setText("Liked");
                    likeCount++;
                    updateLikeLabel();
                    String likes = likeCount > 999 ? "999+ " : String.valueOf(likeCount);
                    likeCountView.setText(new StringBuilder(likes).append(likeLabel).toString());
                    liked = true;
                    sendLike(ApiEndpoints.buildGalleryLikeUrl(galleryId, fbId));
                } else {
                    AnalyticsTracker.sendEvent("user interaction", "tap icon unlike", "icon");
                    likeButton.setLiked(false);
                    likeStatView.setText("Like");
                    if (likeCount != 0)
                        likeCount--;
                    updateLikeLabel();
                    updateCommentLabel();
                    String likes = likeCount > 999 ? "999+ " : String.valueOf(likeCount);
                    likeCountView.setText(new StringBuilder(likes).append(likeLabel).toString());
                    liked = false;
                    sendLike(ApiEndpoints.buildGalleryRateUrl(galleryId, fbId));
                }
            } else {
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.login_req));
                startActivity(new Intent(GalleryDetailActivity.this, LoginMemberActivity.class));
            }
            // The double tap is consumed whether or not the member is logged in.
            return true;
        }
    }

}
