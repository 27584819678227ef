/*
 * Shows one news item whose fields arrive as extras on the launching Intent. onCreate reads the
 * title, author, date, description and image URL, fills the text views, turns the description into
 * plain text for a WebView, and loads the image with Glide. The toolbar's back icon finishes the
 * activity, and the home menu item goes through onBackPressed.
 */
package com.prineria.mcity.kotamagelang;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class DetailBeritaActivity extends AppCompatActivity{

    private boolean isLoaded = false;
    Toolbar toolbar;
    Bundle extras;
    TextView dateView, titleView, authorView;
    ImageView thumbImage;
    WebView descWebView;
    String  newsTitle, author, pubDate, description, shortDate, imageUrl, category, plainDescription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_berita);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        extras= new Bundle();
        // Replaces the empty Bundle above, so every later read uses the Intent's extras.
        extras = getIntent().getExtras();
        newsTitle   = extras.getString("title");
        author      = extras.getString("author");
        pubDate     = extras.getString("pubDate");
        category    = extras.getString("category");
        description = extras.getString("description");
        imageUrl    = extras.getString("image");

        thumbImage  = findViewById(R.id.img_thumb_berita);
        titleView   = findViewById(R.id.title_berita);
        authorView  = findViewById(R.id.text_author);
        dateView    = findViewById(R.id.text_tgl_berita);
        descWebView = findViewById(R.id.wv_desc_berita);

        Log.d("DetailBerita", "Desc:"+description);
        // Keeps only the first 16 characters of pubDate, so pubDate must be at least 16 characters
        // long or substring throws.
        shortDate = pubDate.substring(0, 16);

        titleView.setText(newsTitle);
        dateView.setText(shortDate);
        authorView.setText(author);

        //Trim Tag HTML for some news
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // fromHtml parses the markup into a Spanned, and toString keeps only its text, so tags
            // are dropped and entities decoded; API 24 and up use the overload that takes a mode
            // flag.
            plainDescription = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            plainDescription = Html.fromHtml(description).toString();
        }

        // A transparent WebView background lets the layout's own background show behind the text.
        descWebView.setBackgroundColor(Color.TRANSPARENT);
        descWebView.getSettings().setJavaScriptEnabled(true);
        descWebView.setVerticalScrollBarEnabled(true);
        descWebView.setBackgroundColor(0);
        descWebView.getSettings().setDefaultFontSize(14);

        // Text that is empty after stripping, such as a description made only of tags, gets a
        // fixed message instead.
        if(plainDescription.equalsIgnoreCase("")){
            descWebView.loadData("<big>Ups..Sorry No Description</big>", "text/html", "utf-8");
        }else{
            // htmlEncode escapes characters such as <, > and &, so the stripped text shows
            // literally rather than being parsed as HTML again.
            descWebView.loadDataWithBaseURL(null, TextUtils.htmlEncode(plainDescription), "text/html", "utf-8", null);
        }

        // The placeholder shows until the image arrives; the result is cached on disk but not in
        // memory.
        Glide.with(this)
                .load(imageUrl)
                .apply(new RequestOptions().placeholder(R.drawable.img_photo_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true))
                .into(thumbImage);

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
