/*
 * Full-screen zoomable view of one image whose URL and title come from the launching intent's
 * extras "img" and "title", under a transparent toolbar whose close icon acts as Up. Without
 * extras the screen shows no title and no image.
 */
package com.prineria.mcity.kotamagelang;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.prineria.mcity.kotamagelang.utils.TouchImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

public class ImageDetailActivity extends AppCompatActivity {
    Bundle extras;
    TouchImageView imageView;
    ProgressBar progressBar;
    ImageLoader imageLoader;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setBackgroundColor(Color.TRANSPARENT);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white);

        imageView = (TouchImageView)findViewById(R.id.image);
        progressBar = (ProgressBar)findViewById(R.id.progress);

        imageLoader = ImageLoader.getInstance();
        // Sets up the shared ImageLoader with the default configuration from the application
        // context; the image itself is loaded through Picasso below.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        extras = getIntent().getExtras();

        if(extras != null){
            getSupportActionBar().setTitle(extras.getString("title"));
            // Shows the placeholder while loading and the no-photo drawable if the load fails,
            // then places the result in the TouchImageView.
            Picasso.with(this)
                    .load(extras.getString("img"))
                    .placeholder(R.drawable.img_photo_image)
                    .error(R.drawable.img_no_photo)
                    .into(imageView);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes the screen the same way as the back key.
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
