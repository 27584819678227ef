/*
 * Shows one aspiration report passed in through intent extras, loads its responses from the server
 * and lets a logged-in user post a new response with an optional photo. onCreate copies the extras
 * into fields and calls loadDetail, which fills the views and requests the response list; a
 * finished list is drawn by showResponList. The response dialog owns the photo views, so gallery
 * or camera picking, cropping and showing the bitmap all assume that dialog was opened first.
 * Sending encodes the held bitmap into attachment, queues the post and, on success, clears the
 * photo and reloads the list. The app bar offset listener shows or hides a second header view as
 * the bar collapses and expands.
 */
package com.prineria.mcity.kotamagelang.aspirasi;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.ImageDetailActivityRespon;
import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.adapter.InternalStorageContentProvider;
import com.prineria.mcity.kotamagelang.ui.CustomHeaderCollapsingToolbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import unnamed.AnalyticsTracker;
import unnamed.ApiUrls;
import unnamed.AppUtils;
import unnamed.CacheHelper;
import unnamed.CategoryParser;
import unnamed.Event;
import unnamed.PermissionCallback;
import unnamed.TimeAgoFormatter;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;

/**
 * Extends ActivityManagePermission for askPermission, which guards gallery and camera access, and
 * listens to its own app bar offset.
 */
public class AspirasiDetailActivity extends ActivityManagePermission implements AppBarLayout.OnOffsetChangedListener {

    ImageView imageView;

    private int aspirasiId;
    /**
     * Filled from intent extras in onCreate and read by loadDetail, so they stay null when the
     * activity starts without extras.
     */
    private String category, title, description, status, imageUrl, name, email, phone, date, time, trackId, delegate, media, unit;
    private long timeStamp;

    Bundle extras;

    CollapsingToolbarLayout collapsingToolbar;
    TextView nameText, phoneText, dateText, timeText, trackIdText, statusText, descriptionText, delegateText, moreResponText;
    TimeAgoFormatter relativeTimeFormatter;

    ImageView photoImage;
    ImageView cameraButton, clearImage;
    FloatingActionButton responButton;

    CustomHeaderCollapsingToolbar headerToolbar, floatToolbar;

    Dialog responDialog;
    EditText responInput;

    /**
     * Captured from the input on the send click and read again when the send request builds its
     * field map.
     */
    String responText;

    /**
     * Last parsed response list; it is replaced on each successful non-empty load.
     */
    private List<Event> responList;
    private ProgressBar progressRespon;
    private LinearLayout containerRespon, containerNoRespon;
    private LayoutInflater inflater;

    /**
     * Base64 form of photoBitmap; the empty string means no photo and is what the send request
     * carries then.
     */
    private String attachment="";

    // change_image file
    private File tempFile;
    /**
     * Output location handed to the crop step; it lives in the cache directory, while tempFile
     * takes the camera and gallery copies.
     */
    private Uri tempUri;

    /**
     * Where the camera was asked to write its picture; read again when request code 2 returns, to
     * start cropping.
     */
    Uri cameraUri = null;
    /**
     * Cropped photo chosen for the next response; when it is non-null, the clear button shows as
     * the dialog opens.
     */
    Bitmap photoBitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_aspirasi);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setTitle("");
        headerToolbar = (CustomHeaderCollapsingToolbar) findViewById(R.id.toolbar_header_view);
        floatToolbar = (CustomHeaderCollapsingToolbar) findViewById(R.id.toolbar_float_view);
        appBar = (AppBarLayout) findViewById(R.id.appBarLayout);
        inflater = LayoutInflater.from(getApplicationContext());

        containerRespon = (LinearLayout) findViewById(R.id.container_respon);
        containerNoRespon = (LinearLayout) findViewById(R.id.container_no_respon);
        moreResponText = (TextView) findViewById(R.id.txt_more_respon);
        progressRespon = (ProgressBar) findViewById(R.id.progress_respon);

        responButton = (FloatingActionButton) findViewById(R.id.btnRespon);
        responButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResponDialog();
            }
        });

        relativeTimeFormatter = new TimeAgoFormatter(getApplicationContext());
        imageView = (ImageView) findViewById(R.id.image);
        nameText = (TextView) findViewById(R.id.txtNama_detail);
        phoneText = (TextView) findViewById(R.id.txtPhone_detail);
        dateText = (TextView) findViewById(R.id.txtTanggal_detail);
        timeText = (TextView) findViewById(R.id.txtJam_detail);
        trackIdText = (TextView) findViewById(R.id.txtTrackID);
        statusText = (TextView) findViewById(R.id.txtStatus_detail);
        descriptionText = (TextView) findViewById(R.id.txtDesc_detail);
        delegateText = (TextView) findViewById(R.id.txtDisposisi_detail);


        // Without extras, loadDetail is skipped and the views keep their layout defaults.
        extras = getIntent().getExtras();
        if (extras != null) {
            aspirasiId = extras.getInt("idAsp");
            category = extras.getString("cat");
            trackId = extras.getString("track");
            title = extras.getString("titleAsp");
            description = extras.getString("desAsp");
            status = extras.getString("status");
            timeStamp = extras.getLong("timeStamp");
            imageUrl = extras.getString("image");
            date = extras.getString("date");
            time = extras.getString("time");
            name = extras.getString("name");
            email = extras.getString("email");
            phone = extras.getString("phone");
            delegate = extras.getString("delegate");
            media = extras.getString("media");
            unit = extras.getString("unit");

            loadDetail();
        }

        collapsingToolbar.setTitleEnabled(false);
        // Registers this activity as the offset listener, so onOffsetChanged runs on every app bar
        // scroll.
        appBar.addOnOffsetChangedListener(this);

        //Uri file for image change_image
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            tempFile = new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg");
        else
            tempFile = new File(getFilesDir(), "temporary_file.jpg");

        tempUri = Uri.fromFile(new File(getCacheDir(), "temporary_file.jpg"));

        // Only a user with the asp_islogin preference set sees the button that opens the response
        // dialog.
        if (AppUtils.loadBooleanPref(getApplicationContext(), "asp_islogin")){
            responButton.setVisibility(View.VISIBLE);
        } else {
            responButton.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the header and detail views from the fields, then starts the response list request, so
     * the list loads once per onCreate and again after each successful send.
     */
    private void loadDetail(){
        collapsingToolbar.setTitle("");
        headerToolbar.setHeaderText(AspirasiDetailActivity.this, title, category);
        floatToolbar.setHeaderText(AspirasiDetailActivity.this, title, category);
        nameText.setText(name.toUpperCase());
        phoneText.setText(phone);
        dateText.setText(date);
        timeText.setText(time);
        trackIdText.setText("TRACKID#"+trackId);
        setStatus(status);
        descriptionText.setText(Html.fromHtml(description));
        // The unit name is wrapped in strong and i tags, which Html.fromHtml renders bold and
        // italic.
        delegateText.setText(Html.fromHtml("Aspirasi didelegasikan ke : <strong><i>"+unit+"</i></strong>"));

        // an image value ending in "-" or "x" means there is no photo
        if (!imageUrl.substring(imageUrl.length()-1).equalsIgnoreCase("-") && !imageUrl.substring(imageUrl.length()-1).equalsIgnoreCase("x")) {
            // Only the last character is checked: a value ending in ".jpg" loads from the URL,
            // while one ending in "-" or "X" falls to the placeholder, because the compare ignores
            // case.
            Picasso.with(this).load(imageUrl)
                    .placeholder(R.drawable.img_photo_image)
                    .error(R.drawable.img_no_photo_asp)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.img_no_photo_asp);
        }

        loadResponList(ApiUrls.responseUrl(aspirasiId));
    }

    /**
     * Picks the label background by a case-insensitive match: "OPEN" gives green_500,
     * "didelegasikan" orange_500, "Ditutup" red_500, and anything else, including the "respon" set
     * after responses load, blue_500.
     */
    private void setStatus(String s){
        int color = s.equalsIgnoreCase("open") ? R.color.green_500 : s.equalsIgnoreCase("didelegasikan") ? R.color.orange_500 :
                s.equalsIgnoreCase("ditutup") ? R.color.red_500 : R.color.blue_500;
        statusText.setBackgroundResource(color);
        statusText.setText(s);
    }

    /**
     * Starts false and is true while the header view is hidden, so each branch in onOffsetChanged
     * fires only once per transition.
     */
    private boolean collapsed = false;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Example: with a 300px scroll range, an offset of -300 gives 1.0 (fully collapsed) and
        // -150 gives 0.5. With a range of 0 and an offset of 0 the ratio is NaN, and neither
        // branch runs because both comparisons with NaN are false.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

        //collapsed
        if (percentage == 1f && collapsed){
            //header
            headerToolbar.setVisibility(View.VISIBLE);

            // The flag turns false once the bar reaches full collapse, so later callbacks at 1.0
            // do nothing until the bar opens again.
            collapsed = !collapsed;

        }else if (percentage < 1f && (!collapsed)){
            //header
            headerToolbar.setVisibility(View.GONE);

            // The first callback below full collapse hides the header and sets the flag. For
            // example, offset 0 at start hides it at once, and scrolling to -300 of 300 then shows
            // it.
            collapsed = !collapsed;

        }

    }

    /**
     * Builds a new dialog on each call, so typed text is lost between openings. photoBitmap and
     * attachment are fields and survive, which is why the clear button's visibility is decided
     * from photoBitmap here.
     */
    private void showResponDialog(){
        responDialog = new Dialog(AspirasiDetailActivity.this);
        responDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        responDialog.setCanceledOnTouchOutside(false);
        responDialog.setContentView(R.layout.dialog_replay_aspirasi);

        responInput = (EditText) responDialog.findViewById(R.id.edit_respon_detail);

        // These views are reassigned on every opening and later used by clearPhoto and
        // handleCropResult, so a crop result lands in the dialog most recently built.
        imageLayout = (RelativeLayout) responDialog.findViewById(R.id.layImage);
        photoImage = (ImageView) responDialog.findViewById(R.id.imgPhoto);
        cameraButton = (ImageView) responDialog.findViewById(R.id.imgCamera);
        clearImage = (ImageView) responDialog.findViewById(R.id.imgClear);

        if (photoBitmap != null){
            clearImage.setVisibility(View.VISIBLE);
        } else {
            clearImage.setVisibility(View.GONE);
        }


        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The source chooser opens only for taps on the image area itself.
                if (view == imageLayout){
                    showImageSourceDialog(view);
                }
            }
        });

        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPhoto();
            }
        });

        Button btnKirim = (Button) responDialog.findViewById(R.id.btnKirim_respon);
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                responText = responInput.getText().toString();
                // Text that is empty or only whitespace is refused with an error on the input
                // instead of being sent.
                if (!responText.trim().equals("")){
                    if (photoBitmap != null){
                        // The bitmap is encoded only at send time; without a photo, attachment
                        // keeps whatever clearPhoto or its initial value left, which is the empty
                        // string.
                        attachment = AppUtils.encodeBitmapToBase64(photoBitmap);
                        AppUtils.logDebug("Aspirasi", "postAspirasi : "+ attachment.toString());
                    }
                    sendRespon(ApiUrls.manajemenResponseUrl());
                    // The keyboard hides as soon as the request is queued; the dialog stays open
                    // until a success reply.
                    hideKeyboard(view);

                } else {
                    responInput.setError(getResources().getString(R.string.txt_wajib_input));
                    responInput.requestFocus();
                }
            }
        });

        responDialog.show();
    }

    /**
     * Resets the photo state in both the dialog views and the fields; it is called from the clear
     * button and after a successful send.
     */
    private void clearPhoto() {
        clearImage.setVisibility(View.GONE);
        photoImage.setImageBitmap(null);
        photoImage.destroyDrawingCache();
        photoBitmap = null;
        attachment = "";
    }

    private void hideKeyboard(View v){
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Sends the new response and expects a reply with a result array whose first object holds a
     * status boolean and a message. A false status shows the message and leaves the dialog open
     * for another try; true dismisses it, clears the photo and reloads the responses.
     */
    protected void sendRespon(String url) {

        StringRequest gcmReg = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppUtils.logDebug("performSendRespon", "response : " + response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);

                            JSONArray json = jsonObj.getJSONArray("result");
                            JSONObject jsondata = json.getJSONObject(0);
                            boolean status = jsondata.getBoolean("status");
                            if (!status) {
                                AppUtils.showShortToast(getApplicationContext(), jsondata.getString("message"));
                            } else {
                                responDialog.dismiss();
                                clearPhoto();
                                loadResponList(ApiUrls.responseUrl(aspirasiId));
                            }

                        } catch (JSONException e1) {
                            AppUtils.logDebug("performSendRespon", "onResponse : " + e1.getMessage());
                            AppUtils.showShortToast(getApplicationContext(), e1.getMessage());
                        }
                        // The loading indicator is hidden on both the reply and error paths,
                        // including when the JSON fails to parse.
                        CacheHelper.hideLoading(AspirasiDetailActivity.this);
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.logDebug("performSendRespon", "onErrorResponse : " + error);
                        AppUtils.showErrorToast(AspirasiDetailActivity.this, error);
                        CacheHelper.hideLoading(AspirasiDetailActivity.this);
                    }

                }

        ) {
            // The map is built when the request asks for it, so it reads responText and attachment
            // as they stand then. id comes from the aspiration and user_id from the asp_auid
            // preference; the other entries are fixed.
            @Override
            public Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", ""+aspirasiId);
                params.put("media_id", "3");
                params.put("user_id", AppUtils.loadStringPref(AspirasiDetailActivity.this, "asp_auid"));
                params.put("conv_type", "1");
                params.put("respon", responText);
                params.put("res_attach", attachment);
                AppUtils.logDebug("Param", params.toString());
                return params;
            }

        };

        // Queued under the tag SENDRESPON; the loading indicator then shows until one of the
        // callbacks hides it.
        BaseApplication.getInstance().addToRequestQueue(gcmReg, "SENDRESPON");
        CacheHelper.showLoading(AspirasiDetailActivity.this);

    }

    /**
     * Requests this aspiration's responses; the progress bar shows after queueing, and every
     * callback path hides it.
     */
    private void loadResponList(String url){
        JsonObjectRequest req2 = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressRespon.setVisibility(View.GONE);
                        try {
                            // An empty result array changes nothing else: the status label keeps
                            // its value and any rows already shown stay.
                            if (response.getJSONArray("result").length() > 0){
                                // Any response at all relabels the status as "respon", which
                                // setStatus colors blue.
                                setStatus("respon");

                                // The old list is emptied before the newly parsed list replaces
                                // the field.
                                if (responList != null && responList.size() > 0){
                                    responList.clear();
                                }

                                responList = CategoryParser.parseResponseList(response.getJSONArray("result"));
                                containerNoRespon.setVisibility(View.GONE);
                                showResponList(responList);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON is shown the same way as having no responses.
                            containerNoRespon.setVisibility(View.VISIBLE);
                            progressRespon.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also shows the no-response container.
                containerNoRespon.setVisibility(View.VISIBLE);
                progressRespon.setVisibility(View.GONE);
            }
        });

        BaseApplication.getInstance().addToRequestQueue(req2, "RESPON");
        progressRespon.setVisibility(View.VISIBLE);

    }

    /**
     * Rebuilds the response rows from scratch; removeAllViews runs first, so a reload after
     * sending does not duplicate rows. Each Event supplies its title as the sender, its timestamp
     * as relative time, its description as HTML stripped to plain text, and its location as the
     * attachment path.
     */
    private void showResponList(List<Event> responList) {
        containerRespon.removeAllViews();

        for (Event event : responList){
            View layoutContainer = inflater.inflate(R.layout.item_response_aspirasi, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            layoutContainer.setLayoutParams(layoutParams);

            TextView senderText = (TextView) layoutContainer.findViewById(R.id.sender_respon);
            TextView timeText = (TextView) layoutContainer.findViewById(R.id.time_respon);
            TextView contentText = (TextView) layoutContainer.findViewById(R.id.content_respon);
            final ImageView attachmentImage = (ImageView) layoutContainer.findViewById(R.id.imgLampiran);
            final LinearLayout attachmentLayout = (LinearLayout) layoutContainer.findViewById(R.id.layLampiran);
            final ProgressBar progressBar = (ProgressBar) layoutContainer.findViewById(R.id.pBarloadLampiran);

            senderText.setText(event.getTitle().toUpperCase());
            timeText.setText(relativeTimeFormatter.getTimeAgo(event.getTimestamp()));
            contentText.setText(Jsoup.parse(event.getDescription()).text());



            // A location of "x", in any case, hides the attachment area.
            if (event.getLocation().equalsIgnoreCase("x")){
                attachmentLayout.setVisibility(View.GONE);
            } else {
                attachmentLayout.setVisibility(View.VISIBLE);
            }

            // The attachment address is a fixed server base with the location appended, so a
            // location of "upload/a.jpg" is requested at the base plus "upload/a.jpg". The load
            // also runs for "x", whose area is hidden.
            final String attachmentUrl = "https://lapor.magelangkota.go.id/"+event.getLocation();
            ImageLoader.getInstance().displayImage(attachmentUrl, attachmentImage, BaseApplication.createDefaultDisplayOptions(), new SimpleImageLoadingListener(){

                // The override taking a Bitmap hides the row's progress bar and only then makes
                // the image tappable, opening ImageDetailActivityRespon with the same address
                // under imgUrl.
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    progressBar.setVisibility(View.GONE);
                    attachmentImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(AspirasiDetailActivity.this, ImageDetailActivityRespon.class)
                                    .putExtra("imgUrl", attachmentUrl));
                        }
                    });
                }

                // The two-argument override shows the row's progress bar.
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    progressBar.setVisibility(View.VISIBLE);
                }

                // The override taking FailReason does nothing, so the row's progress bar keeps its last
                // state.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }
            });
            containerRespon.addView(layoutContainer);
        }

        // Hides the list progress bar once every row has been added.
        progressRespon.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    AppBarLayout appBar;

    RelativeLayout imageLayout;

    /**
     * Offers gallery or camera. The option list is Indonesian when the bahasa preference is "id"
     * in any case and English otherwise; position 0 means gallery and 1 means camera.
     */
    private void showImageSourceDialog(View v){
        //dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(AspirasiDetailActivity.this);
        ArrayAdapter<String> adapter;

        if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
            adapter = new ArrayAdapter<String>(AspirasiDetailActivity.this, android.R.layout.select_dialog_item, AppUtils.uploadOptionsId);
        } else {
            adapter = new ArrayAdapter<String>(AspirasiDetailActivity.this, android.R.layout.select_dialog_item, AppUtils.uploadOptionsEn);
        }

        builder.setTitle(getResources().getString(R.string.txtSelectUpload));

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    AnalyticsTracker.sendEvent("user interaction", "tap choose from gallery", "list menu");
                    pickFromGallery();
                } else if (which == 1) {
                    AnalyticsTracker.sendEvent("user interaction", "tap choose from camera", "list menu");
                    takePhotoWithCamera();
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Codes 1 and 2 are the gallery and camera requests started below; 69 is handled as the
        // crop result, and a result code of 96 as a crop error. Other results, such as a cancelled
        // pick, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    handleCropResult(result);
                    break;
                case 1: //gallery
                    try {
                        // The picked content is copied into tempFile, but cropping starts from the
                        // picked URI itself. Any failure, including null data, is logged and shown
                        // as a toast, and no crop starts.
                        try (InputStream inputStream = getContentResolver().openInputStream(result.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                            copyStream(inputStream, fileOutputStream);
                        }

                        startCrop(result.getData());
                    } catch (Exception e) {
                        AppUtils.logDebug("Share Photo", "onActivityResult : " + e.getMessage());
                        AppUtils.showShortToast(AspirasiDetailActivity.this, "Cannot Retrieve Selected Image");
                    }
                    break;
                case 2: //camera
                    // Nothing is read from the returned intent here; the picture sits at
                    // cameraUri, which was set before capture started.
                    startCrop(cameraUri);
                    break;

            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(result);

        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
     * caller closes both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buf = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buf)) != -1) {
            output.write(buf, 0, bytesRead);
        }
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE first. The picker opens with request code 1 only after a
     * grant; a denial shows a toast.
     */
    private void pickFromGallery() {
        askPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {

            @Override
            public void onGranted() {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), 1);

            }

            @Override
            public void onDenied() {
                AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
            }

        });
    }

    /**
     * Asks for CAMERA before starting capture with request code 2; a denial shows a toast.
     */
    private void takePhotoWithCamera() {

        askPermission(Manifest.permission.CAMERA, new PermissionCallback() {

            @Override
            public void onGranted() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        // Mounted external storage gives a file URI for tempFile; otherwise the
                        // URI comes from InternalStorageContentProvider.
                        cameraUri = Uri.fromFile(tempFile);

                    } else {
                        cameraUri = InternalStorageContentProvider.contentUri;
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, 2);

                } catch (ActivityNotFoundException e) {
                    // With no app to handle the capture, only a log entry is written; cameraUri
                    // has already been set.
                    AppUtils.logDebug("Share Photo", "takePicture : " + e.getMessage());
                }

            }

            @Override
            public void onDenied() {
                AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
            }

        });
    }

    /**
     * Passes the source and tempUri to UCrop.of, applies the options and starts it from this
     * activity; passThroughCrop returns its argument unchanged.
     */
    private void startCrop(@NonNull Uri source) {

        UCrop crop = UCrop.of(source, tempUri);
        crop = applyCropOptions(passThroughCrop(crop));
        crop.start(AspirasiDetailActivity.this);
    }

    private UCrop applyCropOptions(@NonNull UCrop crop) {

        // Sets JPEG, 60 and teal_500. The teal_600 value is set only on Lollipop (API 21) and
        // later.
        final UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(60);
        options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.teal_500));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.teal_600));
        }

        return crop.withOptions(options);
    }

    /**
     * Reads the output URI from the returned intent. When one is present, the clear button shows
     * and the bitmap is decoded into photoBitmap and displayed; otherwise a toast reports it.
     */
    private void handleCropResult(@NonNull Intent result) {

        final Uri resultUri = UCrop.getOutput(result);

        if (resultUri != null) {

            clearImage.setVisibility(View.VISIBLE);

            try {
                photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                photoImage.setImageBitmap(photoBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            AppUtils.showShortToast(AspirasiDetailActivity.this, "Cannot Retrieve Cropped Image");
        }
    }
    /**
     * Shows the error's message, or a generic text when the intent carries no error.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            AppUtils.showShortToast(getApplicationContext(), cropError.getMessage());
        } else {
            AppUtils.showShortToast(getApplicationContext(), "Unexpected Error");
        }
    }

    /**
     * Returns its argument as is; startCrop routes through it before the options are applied.
     */
    private UCrop passThroughCrop(@NonNull UCrop crop) {
        return crop;
    }

}
