/*
 * Lists three service entries in a RecyclerView and opens the web address tied to the row the user
 * taps in an external viewer. Taps are found by an item-touch listener that pairs a
 * GestureDetector with findChildViewUnder, not by click handlers on the rows. The position switch
 * depends on the row order that loadMenuItems sets. A separate onItemClick maps the same three
 * positions to in-app screens instead.
 */
package com.prineria.mcity.kotamagelang;

import android.content.Intent;
import android.net.Uri;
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

import com.prineria.mcity.kotamagelang.helper.ShowWebActivity;
import com.prineria.mcity.kotamagelang.perizinan.ListPerizinanActivity;
import com.prineria.mcity.kotamagelang.perizinan.ProgressPerizinanActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.IdLabel;
import unnamed.MenuRecyclerAdapter;

public class MenuLayananPublicActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    Toolbar toolbar;

    private RecyclerView recyclerView;
    private MenuRecyclerAdapter adapter;
    private List<IdLabel> menuItems;

    private int[] iconIds = {R.drawable.ic_web, R.drawable.ic_paper_perizinan, R.drawable.ic_lacak_progress};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_menu);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Tapping the navigation icon finishes the activity directly, without going through
        // onOptionsItemSelected.
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        toolbar.setTitle("Layanan Perizinan");
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.lv_sub_menu);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

        // Must run before the adapter is built, because it fills the menuItems field that the
        // adapter receives.
        this.loadMenuItems();
        adapter = new MenuRecyclerAdapter(menuItems, this);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Because onSingleTapUp returns true, onTouchEvent reports true only for the finger-up
            // of a single tap, so scrolling or pressing and holding does not open a link.
            GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Null when the touch falls between rows or below the last row, and the check
                // below then skips it.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (child != null && gestureDetector.onTouchEvent(e)) {
                    // The adapter position equals the index in menuItems; a position outside 0 to
                    // 2, including NO_POSITION, matches no case.
                    int position = recyclerView.getChildAdapterPosition(child);

                    switch (position) {
                        case 0:
                            openUrl("https://oss.go.id/portal/");
                            break;
                        case 1:
                            openUrl("https://sicantikui.layanan.go.id/");
                            break;
                        case 2:
                            openUrl("https://simbg.pu.go.id/");
                            break;
                    }
                }

                // Returning false never claims the gesture, so the list keeps scrolling and the
                // rows still receive their own touches.
                return false;
            }

            @Override public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {}
            @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (i) {
            case 0:
                startActivity(new Intent(this, ShowWebActivity.class).putExtra("oss", "https://oss.magelangkota.go.id/portal/"));
                break;
            case 1:
                startActivity(new Intent(this, ListPerizinanActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, ProgressPerizinanActivity.class));
                break;
        }
    }

    /**
     * Rebuilds the list from scratch on each call and also returns it, although onCreate uses only
     * the field.
     */
    private List<IdLabel> loadMenuItems() {
        menuItems = new ArrayList<>();
        menuItems.add(new IdLabel(R.drawable.ic_oss_perizinan, "Sistem Pelayanan Perizinan Berusaha Terintegrasi Secara Elektronik"));
        menuItems.add(new IdLabel(R.drawable.ic_sicantik_perizinan, "SICANTIK"));
        menuItems.add(new IdLabel(R.drawable.ic_simbg_pu, "Aplikasi SIMBG PUPR"));

        return menuItems;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * An implicit VIEW intent, so the system picks whichever app handles the URL's scheme.
     */
    private void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
}
