/*
 * Shows a fixed four-entry menu of police services in a RecyclerView and routes taps by adapter
 * position. Three entries open ShowWebActivity, each with a different extra key carrying its page,
 * and the fourth opens the complaint list. Taps are caught by a touch listener rather than the
 * adapter: a GestureDetector confirms a single tap before the position switch runs. The order
 * built in buildMenuItems must match the case numbers.
 */
package com.prineria.mcity.kotamagelang;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.prineria.mcity.kotamagelang.aspirasi.AspirasiListActivity;
import com.prineria.mcity.kotamagelang.helper.ShowWebActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.IdLabel;
import unnamed.MenuRecyclerAdapter;

public class LayananKepolisianActivity extends AppCompatActivity {

    Toolbar toolbar;
    private RecyclerView recyclerView;
    private MenuRecyclerAdapter menuAdapter;
    private List<IdLabel> menuItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_menu);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        toolbar.setTitle("Layanan Kepolisian");
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.lv_sub_menu);

        // Tells the RecyclerView that its own size does not depend on changes to the adapter's
        // content.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        menuItems = buildMenuItems();
        menuAdapter = new MenuRecyclerAdapter(menuItems, LayananKepolisianActivity.this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(menuAdapter);

        //place click listeners
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // onSingleTapUp returns true, so the detector reports true on the up event of a tap. A
            // touch that moves out of the tap region does not navigate.
            GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

            });

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                // The child under the touch point supplies the adapter position. A touch between
                // items gives null and is ignored.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (child != null && gestureDetector.onTouchEvent(e)) {
                    // Each web entry uses its own extra key ('web_polres', 'layanan_sim',
                    // 'layanan_skck'). The receiving screen must check each key to find its page.
                    switch (recyclerView.getChildAdapterPosition(child)) {
                        case 0:
                            startActivity(new Intent(LayananKepolisianActivity.this, ShowWebActivity.class).putExtra("web_polres", "https://www.polresmagelangkota.com/"));
                            break;
                        case 1:
                            startActivity(new Intent(LayananKepolisianActivity.this, ShowWebActivity.class).putExtra("layanan_sim", "http://city-portal.example/direktori/content/219/sim"));
                            break;
                        case 2:
                            startActivity(new Intent(LayananKepolisianActivity.this, ShowWebActivity.class).putExtra("layanan_skck", "https://www.polresmagelangkota.com/skck/"));
                            break;
                        case 3:
                            startActivity(new Intent(LayananKepolisianActivity.this, AspirasiListActivity.class));
                            break;
                    }
                }
                // Returning false never claims the gesture, so the RecyclerView keeps scrolling
                // normally and the onTouchEvent below is never called.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Fills the menuItems field as well as returning it. The order here is the position order used
     * by the touch switch.
     */
    private List<IdLabel> buildMenuItems() {
        menuItems = new ArrayList<>();
        menuItems.add(new IdLabel(
                R.drawable.ic_web,
                "Website Polresta Magelang"));
        menuItems.add(new IdLabel(
                R.drawable.ic_sim,
                "Informasi Layanan SIM"));
        menuItems.add(new IdLabel(
                R.drawable.ic_skck,
                "Informasi Layanan SKCK"));
        menuItems.add(new IdLabel(
                R.drawable.ic_pengaduan_press,
                "Layanan Pengaduan"));
        return menuItems;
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
