/*
 * Runs a four-page swipeable showcase. onCreate attaches a FragmentAdapter to the ViewPager, then
 * links a circle indicator to that pager. The adapter creates one ShowcaseFragment per entry of
 * pageTitles and passes it the page's title, so that array alone fixes both how many pages exist
 * and what each one shows.
 */
package com.prineria.mcity.kotamagelang.showcase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.prineria.mcity.kotamagelang.R;
import com.viewpagerindicator.CirclePageIndicator;

import com.viewpagerindicator.PageIndicator;
import unnamed.ShowcaseFragment;

public class ShowCasePager extends FragmentActivity {
	private static final String[] pageTitles = new String[] { "Welcome", "Deskripsi", "360", "Finish"};
	FragmentAdapter adapter;
	ViewPager viewPager;
	PageIndicator indicator;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_showcase);
		adapter = new FragmentAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(adapter);
		// The indicator is bound after the pager has its adapter, so it follows a pager that
		// already has pages.
		indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
	}
	
	class FragmentAdapter extends FragmentPagerAdapter {
		/**
		 * Fixed at the array length, 4, so the pager asks only for positions 0 to 3.
		 */
		private int count = pageTitles.length;
		
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			// The modulo keeps the index inside the array; for example, position 5 would map to 5
			// % 4 = 1, "Deskripsi".
			return (ShowcaseFragment.newInstance(pageTitles[position % pageTitles.length]));
		}
		
		@Override
		public int getCount() {
			return count;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles[position % pageTitles.length];
		}
		
	}
}
