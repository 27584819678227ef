/*
 * Collects a new report made of sender details, a title, a description, a category, an optional
 * photo and an optional location, and posts it as form parameters to a server endpoint. The photo
 * comes from the launch extras, the gallery or the camera. Gallery and camera images are passed
 * through uCrop, and its JPEG output in the cache directory becomes the bitmap that is
 * Base64-encoded at submit time. Location comes either from a Places result or from three shared
 * preferences read in onResume. Request codes tie the flows together (2000 category, 3000 gallery,
 * 4000 camera, 1000 place, plus uCrop's own crop code), and onActivityResult dispatches them all.
 */
package com.prineria.mcity.kotamagelang.aspirasi;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.adapter.InternalStorageContentProvider;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AnalyticsTracker;
import unnamed.ApiUrls;
import unnamed.PermissionCallback;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;

/**
 * Keeps the draft report in fields until submit. The permission base class supplies
 * askPermissions, which the gallery and camera paths call before launching anything.
 */
public class AspirasiReportActivity extends ActivityManagePermission {
    /**
     * Holds the photo currently shown. Null means no photo, and at submit time a non-null bitmap
     * is the only source of the Base64 attachment.
     */
    Bitmap bitmap = null;
    ImageView imgPhoto, imgCamera, imgClear;
    RelativeLayout layImage;

    /**
     * Target file for the camera: the external storage root when it is mounted, otherwise the
     * app's files directory. Gallery picks are also copied here.
     */
    private File tempFile;
    /**
     * Set just before the camera is launched and read back in the 4000 result to start the crop,
     * so a capture must go through captureImageFromCamera first.
     */
    Uri cameraUri = null;
    /**
     * FileProvider URI for a file in the cache directory. Every crop writes its output here,
     * replacing the previous crop.
     */
    private Uri cacheUri;

    private CoordinatorLayout rootLayout;

    EditText senderName, emailEdit, phoneEdit;

    EditText titleEdit, descriptionEdit;
    /**
     * Photo URI passed in by the launching intent under "img". It is loaded once, in onCreate.
     */
    private Uri imageUri;
    /**
     * Filled only at submit time from bitmap and left as an empty string otherwise.
     */
    private String attachment = "";
    /**
     * "0" is sent for users who are not logged in. It is replaced by the stored member id when the
     * login flag is set.
     */
    private String userId = "0";
    private String name = "";
    private String email = "" ;
    private String phone = "" ;
    private String title = "" ;
    private String content = "";
    private String address = "";
    /**
     * Coordinates stay 0.0 until a place result or the picker preferences supply values.
     */
    Double latitude = 0.0;
    Double longitude = 0.0;

    CheckBox locationCheck;
    LinearLayout locationLayout;
    private GoogleApiClient apiClient;
    private AppCompatTextView locationText, categoryText;
    /**
     * Default category when there are no extras. An extras bundle without "idCat" makes getInt
     * return 0, which blocks submit until a category is picked.
     */
    int categoryId = 81;
    String categoryName;
    /**
     * Replaced in onCreate by the intent's extras, which can be null.
     */
    Bundle extras = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_asprirasi);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        this.rootLayout = findViewById(R.id.coordinate);

        getSupportActionBar().setTitle("Aduan Baru");

        locationCheck = (CheckBox) findViewById(R.id.cekLoc);
        locationLayout = (LinearLayout) findViewById(R.id.layLoc);
        locationText = findViewById(R.id.textLokasi);
        categoryText = findViewById(R.id.textKategori);
        layImage = findViewById(R.id.layImage);

        imgPhoto = findViewById(R.id.imgPhoto);
        imgCamera = findViewById(R.id.imgCamera);
        imgClear = findViewById(R.id.imgClear);

        senderName = (EditText) findViewById(R.id.editPengirim);
        emailEdit = (EditText) findViewById(R.id.editEmail);
        phoneEdit = (EditText) findViewById(R.id.editTelepon);

        titleEdit = (EditText) findViewById(R.id.editTitle);
        descriptionEdit = (EditText) findViewById(R.id.editDeskripsi);

        // Logged-in users get their stored name and email filled in and locked. Phone is always
        // typed by hand.
        if (AppUtils.loadBooleanPref(this, "islogin")) {
            userId = AppUtils.loadStringPref(this, "member_id");
            senderName.setText(AppUtils.loadStringPref(this, "member_name"));
            emailEdit.setText(AppUtils.loadStringPref(this, "member_email"));
            senderName.setEnabled(false);
            emailEdit.setEnabled(false);
        } else {
            senderName.setEnabled(true);
            emailEdit.setEnabled(true);
        }

        extras = getIntent().getExtras();
        if (extras != null) {
            categoryId = extras.getInt("idCat");
            categoryName = extras.getString("cat");
            imageUri = extras.getParcelable("img");

            // A failed load leaves bitmap null, so the clear button stays hidden and no attachment
            // is sent.
            if (imageUri != null) {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                    imgPhoto.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // categoryName is still null when the intent had no extras, which leaves the subtitle
        // empty.
        getSupportActionBar().setSubtitle(categoryName);

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.tempFile = new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg");
        } else {
            this.tempFile = new File(getFilesDir(), "temporary_file.jpg");
        }
        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for this provider authority.
        cacheUri = FileProvider.getUriForFile(this, "com.prineria.mcity.kotamagelang.provider", new File(getCacheDir(), "temporary_file.jpg"));

        // Built here, connected in onStart and disconnected in onStop.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();

        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategoryPicker();
            }
        });

        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without a result code. The chosen location is read from preferences in
                // onResume when this activity returns to the front.
                startActivity(new Intent(AspirasiReportActivity.this, PickLocationActivity.class));
            }
        });

        // The clear button's visibility mirrors whether a bitmap is loaded. The crop and clear
        // handlers keep this in step afterwards.
        if(bitmap!=null){
            imgClear.setVisibility(View.VISIBLE);
        }else{
            imgClear.setVisibility(View.GONE);
        }

        layImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view == layImage){
                    AspirasiReportActivity.this.showImageSourceDialog(view);
                }
            }
        });

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting bitmap to null here is what drops the attachment from the next submit.
                imgClear.setVisibility(View.GONE);
                imgPhoto.setImageBitmap(null);
                imgPhoto.destroyDrawingCache();
                bitmap = null;
            }
        });

        // Checked by default, so location fields are sent unless the user opts out. Because the
        // listener is attached afterwards, this call does not run the expand animation.
        locationCheck.setChecked(true);
        locationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking also resets the location label; latitude, longitude and address
                // keep their last values but are submitted only while the box is checked.
                if (locationCheck.isChecked()) {
                    expandLay(locationLayout);
                } else {
                    collapseLay(locationLayout);
                    locationText.setText(getString(R.string.hint_lokasi));
                }
            }
        });

    }

    /**
     * Uses request code 2000. The matching branch of onActivityResult reads "cat" and "idCat" from
     * the returned data.
     */
    private void openCategoryPicker() {
        Intent intent = new Intent(this, AspirasiKategoriActivity.class).putExtra("catChange", "yes") ;
        startActivityForResult(intent, 2000);
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
    }

    @Override
    public void onStop() {
        apiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 4000: {
                        // cameraUri points at the file the camera wrote, so it serves as the crop
                        // source.
                        startCrop(cameraUri);
                        break;
                    }
                    case UCrop.REQUEST_CROP:
                        handleCropResult(data);
                        break;
                    case 1000:
                        // The picked place supplies the label and the coordinates sent on submit.
                        // Its address is stored as text for the "location" parameter.
                        Place place = PlacePicker.getPlace(this, data);
                        locationText.setText(place.getAddress());

                        latitude = place.getLatLng().latitude;
                        longitude = place.getLatLng().longitude;
                        address = place.getAddress().toString();
                        break;
                    case 2000:
                        // getIntExtra falls back to 0 when "idCat" is missing, and submit then
                        // shows the pick-a-topic message.
                        categoryText.setText(data.getStringExtra("cat"));
                        categoryId = data.getIntExtra("idCat", 0);
                        getSupportActionBar().setSubtitle(data.getStringExtra("cat"));
                        break;
                    case 3000:
                        try {
                            // The gallery image is copied into tempFile before cropping, but the
                            // crop then reads from the original URI, not from the copy. Any
                            // exception, including a null data intent, is logged and shown as a
                            // toast, and skips the crop.
                            try (InputStream inputStream = this.getContentResolver().openInputStream(data.getData());
                                 FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                                AspirasiReportActivity.copyStream(inputStream, fileOutputStream);
                            }
                            startCrop(data.getData());
                        } catch (Exception e) {
                            AppUtils.logDebug("Share Photo", "onActivityResult : " + e.getMessage());
                            AppUtils.showShortToast(this, "Cannot Retrieve Selected Image");
                        }
                        break;
                }
                break;
            case UCrop.RESULT_ERROR:
                this.handleCropError(data);
                break;
        }

    }

    /**
     * Copies through a 1024-byte buffer until read returns -1. For example, a 2500-byte image
     * takes writes of 1024, 1024 and 452 bytes. Neither stream is closed here, so the caller owns
     * both.
     */
    public static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private void showImageSourceDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ArrayAdapter<String> adapter = null;

        // The "bahasa" preference chooses the option labels. Both lists must keep gallery at
        // position 0 and camera at position 1, because the click handler branches on the position.
        if(AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
            adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, AppUtils.uploadOptionsId);
        } else {
            adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, AppUtils.uploadOptionsEn);
        }

        builder.setTitle(getResources().getString(R.string.txtSelectUpload));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    AnalyticsTracker.sendEvent("user interaction", "tap choose from gallery", "list menu");
                    AspirasiReportActivity.this.pickImageFromGallery();
                } else if (which == 1) {
                    AnalyticsTracker.sendEvent("user interaction", "tap choose from camera", "list menu");
                    AspirasiReportActivity.this.captureImageFromCamera();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void pickImageFromGallery() {
        askPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The chooser result comes back under code 3000, where the picked URI is
                        // copied and cropped.
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        AspirasiReportActivity.this.startActivityForResult(Intent.createChooser(intent, AspirasiReportActivity.this.getString(R.string.label_select_picture)), 3000);
                    }

                    @Override
                    public void onDenied() {
                        // Denial here leaves the form: the menu activity is opened and this one is
                        // finished, so the draft is discarded.
                        AppUtils.showLongToast(AspirasiReportActivity.this, "Izin Ditolak, Menunda Penggunaan Fitur ULAS");
                        startActivity(new Intent(AspirasiReportActivity.this, AspirasiMenuActivity.class));
                        finish();
                    }
                });
    }

    private void captureImageFromCamera() {
        askPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Lets the camera app write into the content URI passed as EXTRA_OUTPUT.
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            // The FileProvider URI wraps tempFile only when external storage is
                            // mounted. Otherwise the internal provider's fixed URI is used as the
                            // capture target.
                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                cameraUri = FileProvider.getUriForFile(AspirasiReportActivity.this, "com.prineria.mcity.kotamagelang.provider", tempFile);
                            } else {
                                cameraUri = InternalStorageContentProvider.contentUri;
                            }
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            takePictureIntent.putExtra("return-data", true);
                            startActivityForResult(takePictureIntent, 4000);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.logDebug("Share Photo", "takePicture : " + e.getMessage());
                        }
                    }

                    @Override
                    public void onDenied() {
                        // Unlike the gallery path, denial here only shows a toast, and the form
                        // stays open.
                        AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
                    }
                });
    }

    /**
     * Crop output always goes to cacheUri. start launches uCrop for a result that returns under
     * UCrop.REQUEST_CROP.
     */
    private void startCrop(@NonNull Uri source) {
        buildCropOptions(
                unwrapCropResult(
                        UCrop.of(source, cacheUri))
        ).start(this);
    }

    private UCrop buildCropOptions(@NonNull UCrop crop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // On uCrop's 0 to 100 scale, 60 keeps the saved JPEG small, and that in turn sets the size
        // of the Base64 attachment.
        options.setCompressionQuality(60);

        options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.teal_500));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar colouring needs API 21 or later, so older devices keep the default.
            options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.teal_600));
        }
        return crop.withOptions(options);
    }

    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // The clear button is shown before the bitmap loads, so it stays visible even if
            // loading throws.
            imgClear.setVisibility(View.VISIBLE);
            try {
                this.bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                imgPhoto.setImageBitmap(this.bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.showShortToast(this, "Cannot Retrieve Cropped Image");
        }
    }

    private void handleCropError(@NonNull Intent result) {
        // Falls back to a generic message when uCrop supplied no error object.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            AppUtils.showShortToast(getApplicationContext(), cropError.getMessage());
        } else {
            AppUtils.showShortToast(getApplicationContext(), "Unexpected Error");
        }
    }

    /**
     * Returns the builder unchanged, so the crop uses only the options set in buildCropOptions.
     */
    private UCrop unwrapCropResult(@NonNull UCrop input) {
        return input;
    }

    /**
     * Posts the form through the application's shared Volley queue. The fields must already hold
     * the inputs, which onOptionsItemSelected copies in before calling this.
     */
    protected void submitReport(String url) {
        // When all three picker preferences hold non-empty values, they are removed so that a
        // later visit does not reload them in onResume. The coordinates already copied into fields
        // are still sent.
        if(AppUtils.loadStringPref(this, "picker") == null || AppUtils.loadStringPref(this, "picker").equalsIgnoreCase("") || AppUtils.loadStringPref(this, "lat_picker") == null || AppUtils.loadStringPref(this, "lat_picker").equalsIgnoreCase("") || AppUtils.loadStringPref(this, "lng_picker") == null || AppUtils.loadStringPref(this, "lng_picker").equalsIgnoreCase("")) {

        } else {
            AppUtils.removePref(this, "picker");
            AppUtils.removePref(this, "lat_picker");
            AppUtils.removePref(this, "lng_picker");
        }

        // Non-cancelable, so the form cannot be edited or resubmitted while posting. Every
        // response and error path dismisses it.
        final ProgressDialog progressDialog  = new ProgressDialog(this);
        progressDialog.setMessage("Mengirim...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest gcmRegisterRequest = new StringRequest(
            Request.Method.POST,
            url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AppUtils.logDebug("ReportActivity", "postAspirasi : " + response);
                    try {
                        // Expects an object whose "result" array holds the outcome in its first
                        // element. "status" is the text "true" on success, and "msg" is shown to
                        // the user in both cases.
                        JSONObject jsonObject = new JSONObject(response).getJSONArray("result").getJSONObject(0);
                        if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                            AppUtils.showLongToast(getApplicationContext(), jsonObject.getString("msg"));
                            progressDialog.dismiss();
                            // On success the list screen opens and this form is finished.
                            startActivity(new Intent(getApplicationContext(), AspirasiListActivity.class));
                            finish();
                        } else {
                            progressDialog.dismiss();
                            AppUtils.showLongToast(getApplicationContext(), jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A malformed body only dismisses the dialog. No message is shown and the
                        // form stays open for another try.
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.showErrorToast(getApplicationContext(), error);
                error.printStackTrace();
                progressDialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("name", name);
                params.put("email", email);
                params.put("telp", phone);
                params.put("asp_title", title);
                // The box is read at send time, so unchecking sends "0.0" and an empty location
                // while the stored values remain. Otherwise the Double is appended to "", so 1.5
                // becomes "1.5".
                params.put("lat", (locationCheck.isChecked() ? latitude : 0.0) + "");
                params.put("long", (locationCheck.isChecked() ? longitude : 0.0) + "");
                params.put("location", locationCheck.isChecked() ? address : "");
                params.put("asp_content", content);
                params.put("cat_id", categoryId + "");
                // The attachment stays empty when no photo was chosen or the photo was cleared.
                params.put("asp_attach", attachment);
                AppUtils.logDebug("Map Param", params.toString());
                return params;
            }
        };
        // Tagged "SEND" on the application's queue.
        BaseApplication.getInstance().addToRequestQueue(gcmRegisterRequest, "SEND");
    }

    /**
     * Grows the view from 0 to its measured height over height + 500 ms; a 200-pixel layout, for
     * example, takes 700 ms. If the view is already on screen, this collapses it instead.
     */
    public void expandLay(View view) {
        view.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int intialHieght = view.getMeasuredHeight();
        if (view.isShown()) {
            collapseLay(view);
        } else {
            // Starting at height 0 while visible makes the first frame grow from nothing rather
            // than show the full layout.
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The final frame switches to WRAP_CONTENT, so the layout can still resize
                    // when its content changes later.
                    view.getLayoutParams().height = interpolatedTime == 1
                            ? LinearLayout.LayoutParams.WRAP_CONTENT
                            : (int) (intialHieght * interpolatedTime);
                    view.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            int hieght = intialHieght;
            a.setDuration(hieght + 500);
            view.startAnimation(a);
        }
    }

    /**
     * Shrinks the view linearly from its last measured height toward 0 and hides it with GONE on
     * the final frame.
     */
    public void collapseLay(View view) {
        final int intialHieght = view.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // With a 200-pixel measured height, for example, the height is 100 at the
                    // halfway point.
                    view.getLayoutParams().height = intialHieght - (int) (intialHieght * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Duration comes from the layout parameter, not the pixel height. After a finished expand
        // it is WRAP_CONTENT (-2), which gives 498 ms, while a fixed 300-pixel height gives 800
        // ms.
        int intHieght = view.getLayoutParams().height;
        a.setDuration(intHieght + 500);
        view.startAnimation(a);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.report, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
           case android.R.id.home:
               // Returns immediately, so the home press never reaches the superclass handler.
               onBackPressed();
               return true;
            case R.id.action_submit:
                // Inputs are copied into fields here because getParams reads the fields, not the
                // views.
                name = senderName.getText().toString();
                email = emailEdit.getText().toString() ;
                phone = phoneEdit.getText().toString() ;
                title = titleEdit.getText().toString() ;
                content = descriptionEdit.getText().toString() ;

                // Checks run in this order, and only the first failure is reported. Email is never
                // validated.
                if (categoryId == 0) {
                    // A Snackbar duration of 0 is the long length.
                    Snackbar.make(rootLayout, "Pilih Topik Aduan ", 0).show();
                } else if (title.equals("") || title.length() >= 55) {
                    titleEdit.setError(getResources().getString(R.string.textWajib));
                    titleEdit.requestFocus();
                } else if (content.equals("") || content.length() >= 500) {
                    descriptionEdit.setError(getResources().getString(R.string.textWajib));
                    descriptionEdit.requestFocus();
                } else if (name.equals("")) {
                    senderName.setError(getResources().getString(R.string.textWajib));
                    senderName.requestFocus();
                } else if(phone.equals("")) {
                    phoneEdit.setError(getResources().getString(R.string.textWajib));
                    phoneEdit.requestFocus();
                } else {
                    // Reset first, so a photo cleared since an earlier attempt is not sent again.
                    attachment = "";
                    if(bitmap != null) {
                        attachment = AppUtils.encodeBitmapToBase64(bitmap) ;
                        AppUtils.logDebug("Aspirasi", "postAspirasi : " + attachment.toString());
                    }
                    this.submitReport(ApiUrls.kirimAspirasiUrl());
                }
                break;
        }

        // The submit case breaks out to here, so it returns whatever the superclass reports.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location is taken from preferences only when all three are non-empty. Double.valueOf
        // throws NumberFormatException if a stored coordinate is not numeric text.
        if(AppUtils.loadStringPref(this, "picker") == null || AppUtils.loadStringPref(this, "picker").equalsIgnoreCase("") || AppUtils.loadStringPref(this, "lat_picker") == null || AppUtils.loadStringPref(this, "lat_picker").equalsIgnoreCase("") || AppUtils.loadStringPref(this, "lng_picker") == null || AppUtils.loadStringPref(this, "lng_picker").equalsIgnoreCase("")) {

        } else {
            address = AppUtils.loadStringPref(this, "picker");
            latitude = Double.valueOf(AppUtils.loadStringPref(this, "lat_picker"));
            longitude = Double.valueOf(AppUtils.loadStringPref(this, "lng_picker"));
            // The label shows the stored address, matching the "location" value sent on submit.
            locationText.setText(AppUtils.loadStringPref(this, "picker"));
        }
    }
}
