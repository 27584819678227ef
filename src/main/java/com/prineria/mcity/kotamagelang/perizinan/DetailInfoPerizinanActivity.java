/*
 * Shows one permit type in detail. It copies the string extras of the launching intent into
 * fields, logs them, and puts the name into the collapsing toolbar and the processing time into
 * the estimate text. It builds a three-tab pager (Deskripsi, Syarat, Prosedur) whose fragments all
 * receive the same extras bundle as arguments. DetailPagerAdapter keeps each fragment and its tab
 * title in two parallel lists.
 */
package com.prineria.mcity.kotamagelang.perizinan;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PerizinanDescFragment;
import unnamed.ProcedureFragment;
import unnamed.RequirementFragment;

public class DetailInfoPerizinanActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Bundle extras;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView titleText, estimateText;

    private final String logTag = "DetailPerizinanActivity";

    /**
     * The empty defaults only hold when there are no extras at all. Bundle.getString returns null
     * for a missing key, so, for example, an absent processing time shows as "null hari kerja".
     */
    String permitName = "", permitId = "", processTime = "", permitDescription = "", permitAbbreviation = "",
    activeStatus = "", parentId = "", categoryName = "", categoryId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_info_perizinan);

        // Whatever the intent carries, possibly null, ends up in extras; the null check below
        // guards the reads.
        extras = new Bundle();
        extras = getIntent().getExtras();

        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_izin_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.detail_header_collapse);
        collapsingToolbar.setTitleEnabled(true);

        titleText = (TextView) findViewById(R.id.title_content);
        estimateText = (TextView) findViewById(R.id.txt_estimasi_waktu);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        if(extras != null){
            permitName = extras.getString("namaJenisIzin");
            permitId = extras.getString("idJenisIzin");
            processTime = extras.getString("waktuPeyelesaian");
            permitDescription = extras.getString("keteranganJenisIzin");
            permitAbbreviation = extras.getString("jenisIzinSingkatan");
            activeStatus = extras.getString("jenisIzinStatusAktif");
            parentId = extras.getString("jenisIzinParentId");
            categoryName = extras.getString("namaKategoriIzin");
            categoryId = extras.getString("idKategoriIzin");
        }

        Log.i(logTag, "jenisIzin: "+permitName);
        Log.i(logTag, "idJenisIzin: "+permitId);
        Log.i(logTag, "estimasi: "+processTime);
        Log.i(logTag, "singkatan: "+permitAbbreviation);
        Log.i(logTag, "statusAktif: "+activeStatus);
        System.out.println("Deskripsi Izin: " + permitDescription);

        // The adapter must be set before setupWithViewPager so the tabs can take their labels from
        // getPageTitle.
        setupViewPager(viewPager, extras);
        tabLayout.setupWithViewPager(viewPager);

        collapsingToolbar.setTitle(permitName);
        estimateText.setText(processTime+ " hari kerja");
    }

    /**
     * All three fragments share one Bundle instance as arguments, and get null arguments if the
     * intent had no extras.
     */
    private void setupViewPager(ViewPager viewPager, Bundle extras){
        DetailPagerAdapter adapter = new DetailPagerAdapter(getSupportFragmentManager());
        Fragment descFragment = new PerizinanDescFragment();
        Fragment reqFragment = new RequirementFragment();
        Fragment procFragment = new ProcedureFragment();

        descFragment.setArguments(extras);
        reqFragment.setArguments(extras);
        procFragment.setArguments(extras);

        // The order of addFragment calls fixes tab positions: 0 Deskripsi, 1 Syarat, 2 Prosedur.
        adapter.addFragment(descFragment, "Deskripsi");
        adapter.addFragment(reqFragment, "Syarat");
        adapter.addFragment(procFragment, "Prosedur");
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow behaves like the back button.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Position i refers to fragments.get(i) and titles.get(i), so the two lists must always grow
     * together.
     */
    class DetailPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public DetailPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Call this only before the adapter is attached to the pager; both lists are appended in
         * the same step to keep their indexes aligned.
         */
        public void addFragment(Fragment fragment, String title){
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
