/*
 * Shows flight schedule pages in a ViewPager filled by FidsPagerAdapter, with a TitlePageIndicator
 * above it that tracks the current page. The indicator must be bound to the pager after the
 * adapter is set.
 */
package com.prineria.mcity.kotamagelang.fids;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.prineria.mcity.kotamagelang.R;
import com.viewpagerindicator.TitlePageIndicator;

import unnamed.FidsPagerAdapter;
import com.viewpagerindicator.PageIndicator;

public class FidsPager extends AppCompatActivity {

    ViewPager viewPager;
    PageIndicator indicator;
    FidsPagerAdapter pagerAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal_pesawat);
        getSupportActionBar().setTitle(getResources().getString(R.string.txt_pesawat));

        pagerAdapter = new FidsPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        TitlePageIndicator indicator = (TitlePageIndicator)findViewById(R.id.indicator);
        this.indicator = indicator;
        indicator.setViewPager(viewPager);

        // Footer sizes are given in dp and scaled to pixels, e.g. at density 2.0 the line is 2 px
        // and the underline 6 px.
        final float density = getResources().getDisplayMetrics().density;

        indicator.setFooterColor(getResources().getColor(R.color.red_500));
        indicator.setFooterLineHeight(1 * density);
        indicator.setFooterIndicatorHeight(3 * density);
        indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
        // Both colours share the same RGB part and differ only in alpha, so unselected titles are
        // a translucent version of the selected one.
        indicator.setTextColor(0x44D61F27);
        indicator.setSelectedColor(0xFFD61F27);
        indicator.setSelectedBold(true);
    }
}
