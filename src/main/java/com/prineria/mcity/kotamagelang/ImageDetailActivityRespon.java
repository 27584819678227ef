/*
 * Full-screen zoomable image viewer that takes its URL from the "imgUrl" extra and loads it
 * through the shared ImageLoader, keeping a spinner visible only while the load runs. Scale
 * animations are applied on open and on pause unless AppUtils.enabledFlag is set. The toolbar is
 * transparent and its close icon acts as Up.
 */
package com.prineria.mcity.kotamagelang;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.prineria.mcity.kotamagelang.utils.TouchImageView;

import unnamed.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageDetailActivityRespon extends AppCompatActivity {

    Bundle extras;
    String imageUrl;
    TouchImageView imageView;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail_respon);
        // Called right after setContentView so that the opening animation replaces the default one
        // for this launch.
        if(!AppUtils.enabledFlag) {
            overridePendingTransition(R.anim.activity_open_scale, android.R.anim.fade_out);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setBackgroundColor(Color.TRANSPARENT);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white);

        imageView = (TouchImageView)findViewById(R.id.imageTouch);
        progressBar = (ProgressBar)findViewById(R.id.progress_spinner);

        extras = getIntent().getExtras();

        if(extras != null){
            imageUrl = extras.getString("imgUrl");
        }

        // Runs even when there were no extras, in which case imageUrl is still null and is passed
        // on as is.
        loadImage(imageUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so no menu item ever reaches the superclass handling.
        return true;
    }

    private  void loadImage(String imgUrl) {
        ImageLoader.getInstance()
                .displayImage(imgUrl, imageView, BaseApplication.createPhotoDisplayOptions(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap b) {
                                super.onLoadingComplete(s, view, b);
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason f) {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingStarted(String s, View view) {
                                super.onLoadingStarted(s, view);
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                );
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, not only when the screen finishes, and checks the same flag as
        // onCreate.
        if(!AppUtils.enabledFlag) {
            overridePendingTransition(R.anim.activity_close_scale, android.R.anim.fade_out);
        }
    }
}
