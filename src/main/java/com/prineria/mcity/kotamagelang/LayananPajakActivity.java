/*
 * Shows a tax-services screen: a toolbar and a RecyclerView with three fixed IdLabel rows built by
 * buildMenuItems. A touch listener turns a single tap on a row into its adapter position and opens
 * ShowWebActivity with one of three address extras. onItemClick holds the same position-to-address
 * mapping, so row order, both switches and the three URL fields must stay in step.
 */
package com.prineria.mcity.kotamagelang;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import java.util.ArrayList;
import java.util.List;

import unnamed.IdLabel;
import unnamed.MenuRecyclerAdapter;

public class LayananPajakActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{

    Toolbar toolbar;
    private List<IdLabel> menuItems;
    private RecyclerView subMenuList;
    private MenuRecyclerAdapter subMenuAdapter;
    private double latitude, longitude;

    Bundle intentExtras = new Bundle();

    private int[] menuIcons = {
            R.drawable.ic_bank_pajak,
            R.drawable.ic_bank_pajak,
            R.drawable.ic_bank_pajak
    };

    /**
     * These three addresses are shared by the touch handler and onItemClick, so changing one here
     * updates both paths.
     */
    private final String bphtbUrl = "http://e-bphtb.magelangkota.go.id";
    private final String sptpdUrl ="http://e-sptpd.magelangkota.go.id";
    private final String retroUrl = "http://si-retro.magelangkota.go.id";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub_menu);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        toolbar.setTitle("Layanan Pajak");
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));

        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                finish();
            }
        });

        // setHasFixedSize(true) tells RecyclerView that changes to the items do not change its own
        // size. That holds here because the list always has three rows.
        subMenuList = (RecyclerView) findViewById(R.id.lv_sub_menu);
        subMenuList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);


        // buildMenuItems both assigns the menuItems field and returns it. The order in which it
        // adds rows fixes positions 0 to 2 used by the click switches.
        menuItems = buildMenuItems();
        subMenuAdapter = new MenuRecyclerAdapter(menuItems, this);
        subMenuList.setLayoutManager(layoutManager);
        subMenuList.setAdapter(subMenuAdapter);
        // With no extras the coordinates stay 0.0, and getDouble also returns 0.0 for a missing
        // key.
        intentExtras = getIntent().getExtras();

        if (intentExtras != null){
            latitude = intentExtras.getDouble("lat");
            longitude = intentExtras.getDouble("lng");
        }

        /*
         *  OnItemClick recycleView section
         */

        subMenuList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // onSingleTapUp returns true, so gestureDetector.onTouchEvent returns true only for
            // the event that completes a single tap. Down events and scroll moves return false,
            // and no activity is started for them.
            GestureDetector gestureDetector = new GestureDetector(getApplicationContext(),
                    new GestureDetector.SimpleOnGestureListener(){
                        @Override
                        public boolean onSingleTapUp(MotionEvent event){
                            return true;
                        }
                    });

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // findChildViewUnder returns null when the touch lands on no row. The && then
                // short-circuits, so the detector is not fed that event and nothing is opened.
                View child = subMenuList.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)){
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1). That value
                    // matches no case, so the tap is ignored.
                    int clickPosition = subMenuList.getChildAdapterPosition(child);

                    switch (clickPosition){
                        case 0:
                            startActivity(new Intent(LayananPajakActivity.this, ShowWebActivity.class).putExtra("bphtb", bphtbUrl));
                            break;
                        case 1:
                            startActivity(new Intent(LayananPajakActivity.this, ShowWebActivity.class).putExtra("sptpd", sptpdUrl));
                            break;
                        case 2:
                            startActivity(new Intent(LayananPajakActivity.this, ShowWebActivity.class).putExtra("retro", retroUrl));
                            break;
                    }
                }
                // Always returning false means the listener never intercepts. RecyclerView keeps
                // handling scrolling, and the onTouchEvent below is not called for this listener.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions 0 to 2 repeat the touch handler's mapping to the bphtb, sptpd and retro keys.
        // Any other position does nothing.
        switch (position){

            case 0:
                startActivity(new Intent(this, ShowWebActivity.class).putExtra("bphtb", bphtbUrl));
                break;
            case 1 :
                startActivity(new Intent(this, ShowWebActivity.class).putExtra("sptpd", sptpdUrl));
                break;
            case 2 :
                startActivity(new Intent(this, ShowWebActivity.class).putExtra("retro", retroUrl));
                break;
            default:
                //do nothing
        }
    }

    /**
     * The list is rebuilt each call, and the row order defines the click positions. Moving a row
     * means reordering both switch statements.
     */
    private List<IdLabel> buildMenuItems() {

        menuItems = new ArrayList<IdLabel>();
        menuItems.add(new IdLabel(R.drawable.ic_bank_pajak, "BPHTB Kota Magelang"));
        menuItems.add(new IdLabel(R.drawable.ic_bank_pajak, "Pajak Daerah Kota Magelang"));
        menuItems.add(new IdLabel(R.drawable.ic_bank_pajak, "Retribusi Kota Magelang"));

        return menuItems;

    }

    /*
     *  OnOptionSelected
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            // The home item goes through onBackPressed, while the toolbar navigation icon calls
            // finish directly. Other items are passed to the superclass.
            case android.R.id.home :
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
