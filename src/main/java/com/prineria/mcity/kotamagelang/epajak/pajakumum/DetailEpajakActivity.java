/*
 * Shows a list of PajakItem records received under the "pajak" extra. The first item fills a
 * header block, and the whole list feeds a ListView through PajakAdapter. A scroll listener gives
 * the header a parallax effect: while the top of the list is visible, the header layout moves at
 * half the scroll speed. The sticky layout tracks a transparent placeholder inside the list header
 * until it pins at the top of the screen.
 */
package com.prineria.mcity.kotamagelang.epajak.pajakumum;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.utils.RobotoTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.PajakAdapter;
import unnamed.PajakItem;

public class DetailEpajakActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{

    /**
     * stickyLayout and headerLayout sit in the activity layout above the list, whereas
     * stickyPlaceholder lives inside the list's header view and marks where the sticky layout
     * should sit.
     */
    private View stickyLayout, headerLayout;
    private View stickyPlaceholder;
    private ListView listView;
    private PajakAdapter adapter;
    private Bundle extras;
    RobotoTextView npwpdText, nopText, nameText, addressText, objectAddressText, descriptionText;
    List<PajakItem> items;
    String nop, npwpd;
    int selectedIndex=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pajak);
        stickyLayout = findViewById(R.id.laySticky);
        listView = (ListView) findViewById(R.id.lvRowPBB);
        headerLayout = findViewById(R.id.layHeader);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(R.layout.epbb_container_header, null);

        // the "transparent placeholder" within the ListView Header
        stickyPlaceholder = header.findViewById(R.id.stickyViewPlaceholder);

        // add the LIstView header
        listView.addHeaderView(header);

        npwpdText   = (RobotoTextView) headerLayout.findViewById(R.id.txtNPWPD);
        nopText     = (RobotoTextView) headerLayout.findViewById(R.id.txtNomorWajibPajak);
        nameText    = (RobotoTextView) headerLayout.findViewById(R.id.txtNamaWajibPajak);
        addressText = (RobotoTextView) headerLayout.findViewById(R.id.txtAlamatWajibPajak);
        objectAddressText    = (RobotoTextView) headerLayout.findViewById(R.id.txtAlamatObjekPajak);
        descriptionText    = (RobotoTextView) headerLayout.findViewById(R.id.txtUraianPajak);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Pajak");

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the header view, so the offsets update only while the header is on
                // screen. Once it scrolls off, both layouts keep their last positions.
                if (listView.getFirstVisiblePosition() == 0) {

                    // check if the first item of the list is visible
                    View firstChild = listView.getChildAt(0);
                    int topY = 0;
                    if (firstChild != null) {
                        topY = firstChild.getTop();
                    }
                    int heroTopY = stickyPlaceholder.getTop();
                    // For example, with the placeholder at top 300 and the list scrolled 120 px
                    // (topY = -120), the sticky layout sits at y 180 and the header at -60. After
                    // 300 px of scrolling, the max clamps the sticky layout at 0 so it stays
                    // pinned.
                    stickyLayout.setY(Math.max(0, heroTopY + topY));
                    headerLayout.setY(topY * 0.5f);
                }
            }
        });

        extras = new Bundle();
        extras = getIntent().getExtras();

        if(extras != null){
            // The header reads element 0, so the list must be non-empty; EpajakActivity starts
            // this screen only after adding at least one row.
            items = (ArrayList<PajakItem>) getIntent().getSerializableExtra("pajak");
            // Getter names differ from what EpajakActivity stored in them: getAlamat holds NOP and
            // getKeterangan holds NPWPD.
            nop = items.get(0).getAlamat();
            npwpd = items.get(0).getKeterangan();

            nopText.setText(nop);
            npwpdText.setText(npwpd);
            // Again by the sender's mapping, getNoPajak holds NAMAWP, getNamaWajibPajak ALAMATWP,
            // getKodeObjek ALAMATOBJEK and getStatus URAIANPAJAK.
            nameText.setText("Nama : "+items.get(0).getNoPajak());
            addressText.setText("Alamat Subjek : "+items.get(0).getNamaWajibPajak());
            objectAddressText.setText("Alamat Objek : "+items.get(0).getKodeObjek());
            descriptionText.setText("Uraian Pajak : "+items.get(0).getStatus());
        }

        listView.setOnItemClickListener(this);
        // The adapter gets the full list, so the first item appears both in the header block and
        // as a list row.
        adapter = new PajakAdapter(DetailEpajakActivity.this, items);
        listView.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button.
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
