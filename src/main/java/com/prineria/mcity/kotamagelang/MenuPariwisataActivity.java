/*
 * Shows seven tourism rows in a RecyclerView and, on a tap, opens CategoryPager with a category
 * code and the coordinates the caller passed in. The tap listener attached in onCreate reads the
 * extras, lat and lng fields only when a tap occurs, so it sends the values assigned at the end of
 * onCreate. One Bundle serves all taps: it starts as the caller's extras, each tap overwrites
 * category, lat and lng, and every other key the caller sent is passed on unchanged. onItemClick
 * repeats the same position-to-category table.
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
import android.widget.AdapterView;

import com.prineria.mcity.kotamagelang.viewpager.CategoryPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.IdLabel;
import unnamed.MenuRecyclerAdapter;

public class MenuPariwisataActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    Toolbar toolbar;

    private RecyclerView recyclerView;
    private MenuRecyclerAdapter adapter;
    private List<IdLabel> menuItems;

    /**
     * Coordinates from the launching Intent, 0.0 when it had no extras or lacked these keys.
     */
    private double lat;
    private double lng;

    /**
     * Replaced in onCreate by the caller's extras or a fresh Bundle, then changed by every tap.
     */
    Bundle extras = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as MenuLayananPublicActivity, with a toolbar and the lv_sub_menu list.
        setContentView(R.layout.activity_sub_menu);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        toolbar.setTitle("Menu Pariwisata");
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        // Tapping the toolbar's navigation icon finishes the activity at once.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.lv_sub_menu);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        // Fills menuItems before the adapter takes it; row i of the list is position i in both
        // switches below.
        this.loadMenuItems();
        adapter = new MenuRecyclerAdapter(menuItems, this);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Because onSingleTapUp returns true, onTouchEvent yields true only on the finger-up
            // of a single tap, so dragging the list never opens a category.
            GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Null when the touch is not over any row, such as empty space below the last
                // item.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (child != null && gestureDetector.onTouchEvent(e)) {
                    int position = recyclerView.getChildAdapterPosition(child);

                    // Positions follow loadMenuItems: row 0 sends category 4, row 4 sends 1 and
                    // row 6 sends 2; any other position, including NO_POSITION, does nothing.
                    switch (position) {
                        case 0:
                            extras.putInt("category", 4);
                            extras.putDouble("lat", lat);
                            extras.putDouble("lng", lng);
                            // The outer class is named because a plain this here would be the
                            // touch listener; putExtras copies the Bundle's entries, so later
                            // changes to extras do not alter this Intent.
                            startActivity(new Intent(MenuPariwisataActivity.this, CategoryPager.class).putExtras(extras));
                            break;
                        case 1:
                            extras.putInt("category", 24);
                            extras.putDouble("lat", lat);
                            extras.putDouble("lng", lng);
                            startActivity(new Intent(MenuPariwisataActivity.this, CategoryPager.class).putExtras(extras));
                            break;
                        case 2:
                            extras.putInt("category", 25);
                            extras.putDouble("lat", lat);
                            extras.putDouble("lng", lng);
                            startActivity(new Intent(MenuPariwisataActivity.this, CategoryPager.class).putExtras(extras));
                            break;
                        case 3:
                            extras.putInt("category", 26);
                            extras.putDouble("lat", lat);
                            extras.putDouble("lng", lng);
                            startActivity(new Intent(MenuPariwisataActivity.this, CategoryPager.class).putExtras(extras));
                            break;
                        case 4:
                            extras.putInt("category", 1);
                            extras.putDouble("lat", lat);
                            extras.putDouble("lng", lng);
                            startActivity(new Intent(MenuPariwisataActivity.this, CategoryPager.class).putExtras(extras));
                            break;
                        case 5:
                            extras.putInt("category", 3);
                            extras.putDouble("lat", lat);
                            extras.putDouble("lng", lng);
                            startActivity(new Intent(MenuPariwisataActivity.this, CategoryPager.class).putExtras(extras));
                            break;
                        case 6:
                            extras.putInt("category", 2);
                            extras.putDouble("lat", lat);
                            extras.putDouble("lng", lng);
                            startActivity(new Intent(MenuPariwisataActivity.this, CategoryPager.class).putExtras(extras));
                            break;
                    }
                }

                // False leaves the event with the RecyclerView, so scrolling keeps working and the
                // rows still get their touches.
                return false;
            }

            @Override public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {}
            @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        });

        // This runs after the listener is attached, and it replaces the empty Bundle made at field
        // initialization with the caller's extras, when there are any. getDouble returns 0.0 for a
        // key that is missing.
        extras = getIntent().getExtras();
        // If the activity started with no extras, lat and lng keep their default of 0.0.
        if (extras != null) {
            lat = extras.getDouble("lat");
            lng = extras.getDouble("lng");
        } else {
            // Taps write into extras, so it must not stay null when the Intent carried nothing.
            extras = new Bundle();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (i) {
            case 0:
                extras.putInt("category", 4);
                extras.putDouble("lat", lat);
                extras.putDouble("lng", lng);
                startActivity(new Intent(MenuPariwisataActivity.this, CategoryPager.class).putExtras(extras));
                break;
            case 1:
                extras.putInt("category", 24);
                extras.putDouble("lat", lat);
                extras.putDouble("lng", lng);
                startActivity(new Intent(MenuPariwisataActivity.this, CategoryPager.class).putExtras(extras));
                break;
            case 2:
                extras.putInt("category", 25);
                extras.putDouble("lat", lat);
                extras.putDouble("lng", lng);
                startActivity(new Intent(MenuPariwisataActivity.this, CategoryPager.class).putExtras(extras));
                break;
            case 3:
                extras.putInt("category", 26);
                extras.putDouble("lat", lat);
                extras.putDouble("lng", lng);
                startActivity(new Intent(MenuPariwisataActivity.this, CategoryPager.class).putExtras(extras));
                break;
            case 4:
                extras.putInt("category", 1);
                extras.putDouble("lat", lat);
                extras.putDouble("lng", lng);
                startActivity(new Intent(MenuPariwisataActivity.this, CategoryPager.class).putExtras(extras));
                break;
            case 5:
                extras.putInt("category", 3);
                extras.putDouble("lat", lat);
                extras.putDouble("lng", lng);
                startActivity(new Intent(MenuPariwisataActivity.this, CategoryPager.class).putExtras(extras));
                break;
            case 6:
                extras.putInt("category", 2);
                extras.putDouble("lat", lat);
                extras.putDouble("lng", lng);
                startActivity(new Intent(MenuPariwisataActivity.this, CategoryPager.class).putExtras(extras));
                break;
        }
    }

    /**
     * The order sets both what is shown and which category code each row sends; adding a row needs
     * a new case in both switches, or tapping it does nothing.
     */
    private List<IdLabel> loadMenuItems() {
        menuItems = new ArrayList<>();
        menuItems.add(new IdLabel(R.drawable.selector_menu_tourism, "Wisata Alam"));
        menuItems.add(new IdLabel(R.drawable.ic_culture_budaya, "Wisata Budaya"));
        menuItems.add(new IdLabel(R.drawable.ic_wisata_buatan, "Wisata Buatan"));
        menuItems.add(new IdLabel(R.drawable.ic_wisata_museum, "Wisata Museum"));
        menuItems.add(new IdLabel(R.drawable.ic_kuliner_press, "Kuliner"));
        menuItems.add(new IdLabel(R.drawable.ic_belanja_press, "Belanja"));
        menuItems.add(new IdLabel(R.drawable.ic_hotel_press, "Hotel"));

        return menuItems;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's up arrow acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
