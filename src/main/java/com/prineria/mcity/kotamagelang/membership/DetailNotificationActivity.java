/*
 * Shows the details of one notification, passed in through the launching intent's extras: title,
 * HTML description, poster, post time and a banner image loaded with Picasso. The more button
 * switches the description between four lines and full height, and the expanded flag records which
 * state it set last. Tapping the banner opens a GalleryDialogFragment with the title and image
 * URL, but only when that URL is non-empty.
 */
package com.prineria.mcity.kotamagelang.membership;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import unnamed.GalleryDialogFragment;
import com.squareup.picasso.Picasso;

public class DetailNotificationActivity extends AppCompatActivity{

    TextView titleText, descText, postByText, postDateText;
    ImageView bannerImage;
    Bundle extras;
    /**
     * Records the state the more button set last. It starts false, so the first tap expands the
     * description.
     */
    private boolean expanded = false;
    private Toolbar toolbar;
    private ImageView moreButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_notification);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        extras = new Bundle();
        // The lookups below read straight from this bundle, so the launching intent must carry
        // extras under these keys.
        extras = getIntent().getExtras();

        titleText = (TextView) findViewById(R.id.text_title);
        descText = (TextView) findViewById(R.id.text_desc_content);
        bannerImage = (ImageView) findViewById(R.id.img_banner_detail_notification);
        postByText = (TextView) findViewById(R.id.tvPostBy);
        postDateText = (TextView) findViewById(R.id.tvPostDate);
        moreButton = (ImageView) findViewById(R.id.ivMore);

        String title;
        String imgUrl;
        String postDate = extras.getString("insertTimestamp");
        String postBy = extras.getString("insertBy");

        title = extras.getString("titleNotif");
        imgUrl = extras.getString("img");

        titleText.setText(title);
        // The description is parsed as HTML, so markup in the titleDesc extra is shown as
        // formatted text rather than as raw tags.
        descText.setText(Html.fromHtml(extras.getString("titleDesc")));
        postDateText.setText(postDate);
        postByText.setText(postBy);

        // The placeholder drawable shows until the download finishes.
        Picasso.with(DetailNotificationActivity.this).load(imgUrl).placeholder(R.drawable.img_photo_image)
                        .into(bannerImage);

        {
            // toggles the description between four lines and its full length
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(expanded){
                        descText.setMaxLines(4);
                        moreButton.setImageDrawable(getDrawable(R.drawable.ic_down_arrow_expand));
                    }else{
                        // Integer.MAX_VALUE removes the line cap, so the whole description shows
                        // however long it is.
                        descText.setMaxLines(Integer.MAX_VALUE);
                        moreButton.setImageDrawable(getDrawable(R.drawable.ic_up_arrow_collapse));
                    }

                    // The flag flips only after the view is updated, so each tap reverses the
                    // previous one.
                    expanded = !expanded;
                }
            });
        }

        // ================== BANNER ===================
        final String finalTitle = title;
        // The anonymous click listener can only capture final locals, hence these copies of title
        // and imgUrl.
        final String finalImgUrl = imgUrl;
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("title", finalTitle);
                params.putString("imgLoc", finalImgUrl);

                // An empty image URL leaves the banner tap with no effect.
                if(!finalImgUrl.equalsIgnoreCase("")) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    GalleryDialogFragment newFragment = GalleryDialogFragment.newInstance();
                    newFragment.setArguments(params);
                    // The dialog is shown through a new transaction under the tag "slideshow".
                    newFragment.show(ft, "slideshow");
                }
            }
        });
    }
}
