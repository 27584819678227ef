/*
 * Shows a fixed set of twelve numbered images as swipeable pages in a JazzyViewPager, with next
 * and previous arrows outside the pager. MagazinePagerAdapter inflates each page, builds its URL
 * from PortalConfig.baseUrl and the page number, and hands the URL to loadPage. The adapter writes
 * the page's title and image views into activity fields that loadPage then reads, so those fields
 * always point at the most recently built page. The single shared progress bar reflects whichever
 * load last started or ended.
 */
package com.prineria.mcity.kotamagelang;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.utils.TouchImageView;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import unnamed.PortalConfig;
import unnamed.AppUtils;

import xcod.dev.mcitylibs.jazzypager.JazzyViewPager;
import xcod.dev.mcitylibs.jazzypager.OutlineContainer;

public class InfoLebaranActivity extends Activity {
    private JazzyViewPager pager;
    private TouchImageView bannerImage;
    private TextView titleText;
    private ProgressBar progressBar;
    private ImageView nextButton;
    private ImageView prevButton;

    String language;
    private String pageUrl;
    /**
     * Number of pages; getCount returns it, and the next arrow is hidden on the page where
     * position + 1 reaches it.
     */
    int pageCount = 12;
    ArrayList<String> pageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_info_lebaran);

        progressBar = (ProgressBar)findViewById(R.id.loader);
        nextButton = (ImageView) findViewById(R.id.img_next);
        prevButton = (ImageView) findViewById(R.id.img_prev);
        language = AppUtils.loadStringPref(getApplicationContext(), "bahasa");

        pageList = new ArrayList<String>();

        // Must run after setContentView, because setTransition looks up the pager in the inflated
        // layout.
        setTransition(JazzyViewPager.TransitionEffect.Standard);
    }

    private void setTransition(final JazzyViewPager.TransitionEffect transitionEffect) {
        pager = (JazzyViewPager) findViewById(R.id.jazzy_pager_magazine);
        pager.setTransitionEffect(transitionEffect);
        pager.setAdapter(new MagazinePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showArrows(position);
            }
        });
        showArrows(0);
    }

    private void showArrows(final int position) {
        // With 12 pages, position 10 gives 12 > 11 and shows the arrow, while position 11
        // gives 12 > 12, which is false, and hides it.
        if(pageCount > (position+1)){
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
        }

        if(position == 0){
            prevButton.setVisibility(View.GONE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }

        // The arrows are shared by all pages, so they are set for the page on screen only.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position+1, true);
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position-1, true);
            }
        });
    }

    class MagazinePagerAdapter extends PagerAdapter {
        private MagazinePagerAdapter() {}

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Each page inflates its own copy of the page layout, so the view lookups below must
            // be made on this layout and not on the activity.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_info_lebaran, container, false);

            titleText = (TextView) layout.findViewById(R.id.title);
            bannerImage = (TouchImageView)layout.findViewById(R.id.img_banner_detail_location);

            // Page numbers are one-based: position 0 loads "/lebaran/1.jpg" and position 11 loads
            // "/lebaran/12.jpg" under the base URL.
            pageUrl = PortalConfig.baseUrl+"/lebaran/"+(position+1)+".jpg";
            loadPage(pageUrl);

            container.addView(layout);
            pager.setObjectForPosition(layout, position);
            return layout;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView(pager.findViewFromObject(position));
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // When the pager wraps a page in an OutlineContainer, the object returned by
            // instantiateItem is the wrapper's first child, so that child is compared instead of
            // the wrapper.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }
    }

    private void loadPage(String url) {
        // Clears the title of the page currently held in titleText; nothing in this class sets it
        // to any other text.
        titleText.setText("");
        // Loads into whichever bannerImage was assigned last, so this must be called right after
        // instantiateItem sets the fields.
        ImageLoader.getInstance()
                .displayImage(url, bannerImage, BaseApplication.createPhotoDisplayOptions(),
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
}
