/*
 * Shows one aspiration in a two-tab pager, "Aspirasi" and "Komentar", under a toolbar with an up
 * arrow and a KenBurnsView header. The activity builds a DetailPagerAdapter whose page count and
 * titles both come from TAB_TITLES. It links the TabLayout to the ViewPager, then sets the tab
 * labels again from the same array. Each page is a DetailFragment that inflates fragment_detail,
 * reads the "idAsp" extra from the hosting activity's intent and looks up its views.
 */
package com.prineria.mcity.kotamagelang.aspirasi;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.prineria.mcity.kotamagelang.R;

import unnamed.TimeAgoFormatter;

public class AspirasiDetailActivityOld extends AppCompatActivity {

    FragmentStatePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * The array's length is the page count, and positions index it modulo that length, so position
     * 0 maps to "Aspirasi" and position 1 to "Komentar".
     */
    private static final String[] TAB_TITLES = new String[] { "Aspirasi", "Komentar"};
    KenBurnsView kenBurnsImage;


    public static class DetailFragment extends Fragment {

        TextView nameView;
        TextView phoneView;
        TextView dateView;
        TextView timeView;
        TextView descriptionView;
        TextView dispositionView;
        TimeAgoFormatter responseLoader;
        TextView moreResponseView;
        Bundle extras;
        int aspirasiId;
        private String titlePrefix;
        private ProgressBar responseProgress;
        private LayoutInflater layoutInflater;
        private LinearLayout responseContainer;
        private LinearLayout noResponseContainer;

        /**
         * Keeps the text with a trailing space in titlePrefix, so newInstance("Komentar") stores
         * "Komentar ".
         */
        public static DetailFragment newInstance(String text) {
            DetailFragment frag = new DetailFragment();
            frag.titlePrefix = text + " ";
            return frag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_detail, container, false);

            // The id comes from the activity's intent, not from fragment arguments, so both pages
            // read the same value. aspirasiId stays 0 when the intent has no extras or the "idAsp"
            // key is absent.
            extras = getActivity().getIntent().getExtras();

            if (extras != null) {
                aspirasiId = extras.getInt("idAsp");
            }

            nameView = (TextView) v.findViewById(R.id.txtNama_detail);
            phoneView = (TextView) v.findViewById(R.id.txtPhone_detail);
            dateView = (TextView) v.findViewById(R.id.txtTanggal_detail);
            timeView = (TextView) v.findViewById(R.id.txtJam_detail);
            descriptionView = (TextView) v.findViewById(R.id.txtDesc_detail);
            dispositionView = (TextView) v.findViewById(R.id.txtDisposisi_detail);
            // The inflater and the TimeAgoFormatter are built from the hosting activity, which is
            // attached by the time onCreateView runs.
            layoutInflater = LayoutInflater.from(getActivity());
            responseLoader = new TimeAgoFormatter(getActivity());
            responseContainer = (LinearLayout) v.findViewById(R.id.container_respon);
            noResponseContainer = (LinearLayout) v.findViewById(R.id.container_no_respon);
            moreResponseView = (TextView) v.findViewById(R.id.txt_more_respon);
            responseProgress = (ProgressBar) v.findViewById(R.id.progress_respon);
            return v;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_aspirasi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);

        kenBurnsImage = (KenBurnsView) findViewById(R.id.image);
        // The adapter must be set before setupWithViewPager, which creates the tabs from the
        // adapter's page count and titles.
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // getTabAt(0) and getTabAt(1) return tabs only because getCount returns two; with fewer
        // than two titles these calls would hit a null tab. Each uses the same modulo lookup as
        // getPageTitle.
        tabLayout.getTabAt(0).setText(TAB_TITLES[0 % TAB_TITLES.length]);
        tabLayout.getTabAt(1).setText(TAB_TITLES[1 % TAB_TITLES.length]);

    }

    class DetailPagerAdapter extends FragmentStatePagerAdapter{

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every branch passes the position's own title. Position 1 gives "Komentar", which
            // matches TAB_TITLES[1] and yields newInstance("Komentar"); the final return covers a
            // title that matches neither.
            String toIgnore = TAB_TITLES[position % TAB_TITLES.length];
            if (toIgnore.equals(TAB_TITLES[0])) {
                return DetailFragment.newInstance(TAB_TITLES[position % TAB_TITLES.length]);
            } else if (TAB_TITLES[position % TAB_TITLES.length].equals(TAB_TITLES[1])){
                return DetailFragment.newInstance(TAB_TITLES[position % TAB_TITLES.length]);
            }

            return DetailFragment.newInstance(TAB_TITLES[position % TAB_TITLES.length]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // This is the label shown on each tab; position 0 gives "Aspirasi".
            return TAB_TITLES[position % TAB_TITLES.length];
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;

        }
    }
}
