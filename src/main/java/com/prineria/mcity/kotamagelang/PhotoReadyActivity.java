/*
 * Lets the user confirm and upload a finished photo whose Uri arrives as the intent data. The
 * image is shown inside readyView. On share, the whole view is drawn to a bitmap, Base64-encoded
 * and posted as form parameters together with the member id and name read from preferences. A
 * successful upload, the cancel button, the back key and the home item all return to
 * GalleryActivity and finish this screen.
 */
package com.prineria.mcity.kotamagelang;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.prineria.mcity.kotamagelang.utils.AdjustableImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.CacheHelper;

public class PhotoReadyActivity extends AppCompatActivity {
    View readyView;
    AdjustableImageView readyImage;
    Button shareButton, cancelButton;
    private HashMap<String, String> uploadParams;
    private ProgressDialog progressDialog;
    private String memberId, memberName, encodedImage;

    /**
     * Callers pass the image as the intent's data Uri, which onCreate reads back with
     * getIntent().getData().
     */
    public static void start(@NonNull Context caller, @NonNull Uri image) {
        Intent intent = new Intent(caller, PhotoReadyActivity.class);
        intent.setData(image);
        caller.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_ready);

        // Both values are read once at creation and later sent as the "user_id" and "name" upload
        // parameters.
        memberId = AppUtils.loadStringPref(this, "member_id");
        memberName = AppUtils.loadStringPref(this, "member_name");

        readyView = findViewById(R.id.view_ready);
        readyImage = (AdjustableImageView) readyView.findViewById(R.id.ready);
        shareButton = (Button) findViewById(R.id.btnshare);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("Finishing");
        }

        Uri image = getIntent().getData();
        readyImage.setImageURI(image);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Uploading Your Photo...");

        readyView.setDrawingCacheEnabled(true);
        readyView.buildDrawingCache(true);

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills the size fields of bmOptions and does
        // not allocate the image pixels.
        bmOptions.inJustDecodeBounds = true;
        // The Uri's path is treated directly as a filesystem path.
        File imgFile = new File(getIntent().getData().getPath());
        BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bmOptions);
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhotoReadyActivity.this, GalleryActivity.class));
                finish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIntent().getData();

                // The bitmap takes the view's laid-out size at click time, so the upload is the
                // view as it appears on screen, not the source file. ARGB_8888 uses 4 bytes per
                // pixel; a 1080×1080 view needs about 4.67 MB before encoding.
                Bitmap bitmap = Bitmap.createBitmap(readyView.getWidth(), readyView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                readyView.draw(canvas);

                // Kept in a field because getParams reads it later, when Volley builds the request
                // body.
                encodedImage = AppUtils.encodeBitmapToBase64(bitmap);

                uploadPhoto(ApiEndpoints.buildGalleryUploadUrl());
            }
        });
    }

    /**
     * POSTs the photo as form fields. On success it hides the progress indicator and returns to
     * the gallery. On error it shows a toast, hides the progress and stays here, so share can be
     * pressed again.
     */
    private void uploadPhoto(String url) {
        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppUtils.logDebug("GalleryActivity.postPhoto", "postPhoto : " + response);
                        CacheHelper.hideProgress(PhotoReadyActivity.this);
                        startActivity(new Intent(PhotoReadyActivity.this, GalleryActivity.class));
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.logDebug("GalleryActivity.postPhoto", "postPhoto : " + error);
                        AppUtils.showErrorToast(PhotoReadyActivity.this, error);
                        CacheHelper.hideProgress(PhotoReadyActivity.this);
                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                uploadParams = new HashMap<>();
                uploadParams.put("user_id", memberId);
                uploadParams.put("name", memberName);
                uploadParams.put("desc", "");
                uploadParams.put("image_gallery", encodedImage);

                AppUtils.logDebug("Upload ", memberId + " " + memberName);

                return uploadParams;
            }
        };
        // The progress indicator is shown right after the request is queued under the tag
        // "UPLOAD", and both response paths hide it.
        BaseApplication.getInstance().addToRequestQueue(request, "UPLOAD");
        CacheHelper.showProgress(this);
    }

    @Override
    public void onBackPressed() {
        // Back does not just close this screen: it opens GalleryActivity and then finishes.
        startActivity(new Intent(this, GalleryActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
