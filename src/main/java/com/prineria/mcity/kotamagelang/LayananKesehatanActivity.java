/*
 * Builds a health-services screen: a toolbar that closes the activity, and an expandable list with
 * one general group and five hospital groups, each a ParentItem header with Value children.
 * Coordinates from the launching intent are kept in fields and forwarded only when the
 * facility-location child is tapped. The renderer fills header and child rows, and each child's
 * click listener picks a target by comparing the row text with fixed labels, so the label strings
 * in the section builders and in the click dispatch must stay identical. Each other child opens
 * ShowWebActivity with one address extra.
 */
package com.prineria.mcity.kotamagelang;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.helper.ShowWebActivity;
import com.prineria.mcity.kotamagelang.viewpager.CategoryPager;

import iammert.com.expandablelib.ExpandableLayout;
import iammert.com.expandablelib.Section;

import unnamed.ParentItem;
import unnamed.Value;

public class LayananKesehatanActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{

    Bundle intentExtras = new Bundle();
    private double latitude, longitude;

    /**
     * Indexed by the section builders: index 0 by generalHealthSection, then 1 to 5 by
     * tidarSection, rsjSection, rshSection, rstSection and rsiSection in that order. A builder
     * reading past index 5 would throw ArrayIndexOutOfBoundsException.
     */
    String[] parentTitles = {"Layanan Kesehatan Kota Magelang", "RSUD Tidar Kota Magelang", "RSJ dr. Soerojo",
                             "RS Harapan", "RST dr. Soedjono", "RSI Kota Magelang"};

    private int[] tidarLogos           = {R.drawable.logo_rsud_tidar, R.drawable.logo_rsud_tidar,R.drawable.logo_rsud_tidar};
    private int[] pmiLogos             = {R.drawable.ic_medical_spgdt, R.drawable.ic_logo_pmi_red};

    private int[] rsiLogos             = {R.drawable.ic_logo_rsi, R.drawable.ic_logo_rsi};
    private int[] rsjLogos             = {R.drawable.ic_logo_rsj, R.drawable.ic_logo_rsj, R.drawable.ic_logo_rsj};
    private int[] rstLogos             = {R.drawable.ic_logo_rst, R.drawable.ic_logo_rst};
    private int[] rshLogos             = {R.drawable.ic_logo_rsh, R.drawable.ic_logo_rsh};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_layanan_kesehatan);

        /*
         *   setting up toolbar
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        toolbar.setTitle("Layanan Kesehatan");
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));

        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                finish();
            }
        });

        // getExtras replaces the initial empty Bundle and returns null when the activity was
        // started without extras. In that case latitude and longitude keep their default 0.0, and
        // getDouble also gives 0.0 for a missing "lat" or "lng" key.
        intentExtras = getIntent().getExtras();

        if (intentExtras != null){
            latitude = intentExtras.getDouble("lat");
            longitude = intentExtras.getDouble("lng");
        }

        ExpandableLayout expandableLayout = (ExpandableLayout) findViewById(R.id.expand_layout_kesehatan);

        // The anonymous renderer supplies renderParent and renderChild. renderParent, taking a
        // ParentItem and isExpanded, fills the title, logo, description and arrow views.
        // renderChild, taking a Value, fills the child text and attaches the tap handler.
        expandableLayout.setRenderer(new ExpandableLayout.Renderer<ParentItem, Value>() {
            @Override
            public void renderParent(View view, ParentItem parentItem, boolean isExpanded, int position) {

                TextView title = (TextView)  view.findViewById(R.id.title_parent);
                title.setText(parentItem.getTitle());

                ImageView logo = (ImageView) view.findViewById(R.id.img_thumb_parent);
                logo.setImageResource(parentItem.getImageRes());

                TextView desc  = (TextView) view.findViewById(R.id.description_parent);
                desc.setText(parentItem.getDescription());

                // isExpanded chooses the arrow: the up drawable when the group is open, the down
                // drawable when it is closed. The icon therefore follows whatever state is passed
                // to this call.
                view.findViewById(R.id.arrow).setBackgroundResource(isExpanded ? R.drawable.ic_keyboard_arrow_up : R.drawable.ic_keyboard_arrow_down);
            }

            @Override
            public void renderChild(View view, Value value, int i, int i1) {

                TextView textView = view.findViewById(R.id.title_menu_child);
                textView.setText(value.getValue());

                // The listener is set on every bind, and setOnClickListener replaces any earlier
                // one. A row therefore always acts on the Value most recently bound to it, which
                // the lambda reads through the effectively final parameter.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Dispatch compares the child's text with literal labels, ignoring case.
                        // Each label must equal a string passed to new Value in a section builder.
                        // If the two drift apart, tapping that row matches no branch and nothing
                        // starts, because there is no final else.
                        if (value.getValue().equalsIgnoreCase("Lokasi Fasilitas Kesehatan")){

                            // Only this branch opens CategoryPager instead of a web page. It
                            // passes the fixed category 27 and forwards the coordinates read in
                            // onCreate, which are 0.0 each when no extras arrived.
                            Bundle extras = new Bundle();
                            extras.putInt("category", 27);
                            extras.putDouble("lat", latitude);
                            extras.putDouble("lng", longitude);
                            startActivity(new Intent(LayananKesehatanActivity.this, CategoryPager.class).putExtras(extras));

                        }else if (value.getValue().equalsIgnoreCase("Informasi Stok Darah PMI")){

                            // Every web branch starts ShowWebActivity with a single string extra
                            // holding an address, and every branch uses a different extra key.
                            // Changing a key here changes what ShowWebActivity receives for that
                            // item.
                            startActivity(new Intent(LayananKesehatanActivity.this, ShowWebActivity.class)
                                    .putExtra("pmi", "http://magelangkota.pmi.or.id/halaman/detail/stok-darah-update"));

                        }else if (value.getValue().equalsIgnoreCase("Pendaftaran RSUD Tidar")){

                            startActivity(new Intent(LayananKesehatanActivity.this, ShowWebActivity.class)
                                    .putExtra("tidar_reg", "http://103.105.253.183/portal/public/"));

                        }else if (value.getValue().equalsIgnoreCase("Layanan Ketersediaan Ruang RSUD Tidar")){

                            startActivity(new Intent(LayananKesehatanActivity.this, ShowWebActivity.class)
                                    .putExtra("info_bed", "http://103.105.253.182:8090/infobed"));

                        }else if (value.getValue().equalsIgnoreCase("Jadwal Poliklinik RSUD Tidar")){

                            startActivity(new Intent(LayananKesehatanActivity.this, ShowWebActivity.class)
                                    .putExtra("jadwal_poli", "http://rsudtidar.magelangkota.go.id/jadwal-pelayanan"));

                        } else if (value.getValue().equalsIgnoreCase("Website RSJ dr. Soerojo")){

                            startActivity(new Intent(LayananKesehatanActivity.this, ShowWebActivity.class)
                                    .putExtra("webrsj", "https://rsjsoerojo.co.id/"));

                        }else if (value.getValue().equalsIgnoreCase("Jadwal Pelayanan RSJ dr. Soerojo")){

                            startActivity(new Intent(LayananKesehatanActivity.this, ShowWebActivity.class)
                                    .putExtra("webrsjlayanan", "https://rsjsoerojo.co.id/jadwal-dokter/"));

                        }else if (value.getValue().equalsIgnoreCase("Informasi Ketersediaan Kamar RSJ dr. Soerojo")){

                            startActivity(new Intent(LayananKesehatanActivity.this, ShowWebActivity.class)
                                    .putExtra("webrsjinfobed", "https://rsjsoerojo.co.id/ketersediaan-kamar/"));

                        } else if (value.getValue().equalsIgnoreCase("Pendaftaran RS Harapan")){

                            startActivity(new Intent(LayananKesehatanActivity.this, ShowWebActivity.class)
                                    .putExtra("rshdaftar", "http://rsh.co.id/page/index/"));

                        }else if (value.getValue().equalsIgnoreCase("Jadwal Pelayanan RS Harapan")){

                            startActivity(new Intent(LayananKesehatanActivity.this, ShowWebActivity.class)
                                    .putExtra("rshlayanan", "http://rsh.co.id/doctor/timetable2"));

                        } else if (value.getValue().equalsIgnoreCase("Website RST dr. Soedjono")){

                            startActivity(new Intent(LayananKesehatanActivity.this, ShowWebActivity.class)
                                    .putExtra("webrst", "http://rstdrsoedjono.co.id"));

                        }else if (value.getValue().equalsIgnoreCase("Jadwal Pelayanan RST dr. Soedjono")){

                            startActivity(new Intent(LayananKesehatanActivity.this, ShowWebActivity.class)
                                    .putExtra("webrstpelayanan", "http://rstdrsoedjono.co.id/jadwal-dokter"));

                        }else if (value.getValue().equalsIgnoreCase("Website RSI Kota Magelang")){

                            startActivity(new Intent(LayananKesehatanActivity.this, ShowWebActivity.class)
                                    .putExtra("webrsi", "http://rsikotamagelang.com/"));

                        }else if (value.getValue().equalsIgnoreCase("Jadwal Pelayanan RSI Kota Magelang")){

                            startActivity(new Intent(LayananKesehatanActivity.this, ShowWebActivity.class)
                                    .putExtra("webrsilayanan", "http://rsikotamagelang.com/jadwal-dokter-poliklinik/"));

                        }
                    }
                });
            }
        });


        /*
         * Adding Section
         */
        expandableLayout.addSection(generalHealthSection());
        // Groups are handed to expandableLayout.addSection in a fixed order: the general group first, then
        // the five hospital groups in the same order as parentTitles indices 1 to 5.
        expandableLayout.addSection(tidarSection());
        expandableLayout.addSection(rsjSection());
        expandableLayout.addSection(rshSection());
        expandableLayout.addSection(rstSection());
        expandableLayout.addSection(rsiSection());



        // Expand and collapse events are passed to the static handlers below, along with the group
        // index, its ParentItem and the header view.
        expandableLayout.setExpandListener((int i, ParentItem parentItem, View view) -> {
            onSectionExpanded(i, parentItem, view);
        });

        expandableLayout.setCollapseListener((int i , ParentItem parentItem, View view) -> {
            onSectionCollapsed(i, parentItem, view);
        });

    }

    /**
     * Positions 0, 1 and 2 open the same three pages as the second group's children, with the same
     * keys and addresses. Any other position hits default and starts nothing. If an address
     * changes, it must be updated here and in the click dispatch above.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position){

            case 0 :
                startActivity(new Intent(this, ShowWebActivity.class).putExtra("tidar_reg", "http://103.105.253.183/portal/public/"));
                break;
            case 1 :
                startActivity(new Intent(this, ShowWebActivity.class).putExtra("info_bed", "http://103.105.253.182:8090/infobed"));
                break;
            case 2 :
                startActivity(new Intent(this, ShowWebActivity.class).putExtra("jadwal_poli", "http://rsudtidar.magelangkota.go.id/jadwal-pelayanan"));
                break;
            default:
                break;
        }
    }


    private static void onSectionExpanded(int i, ParentItem parentItem, View view){

    }

    private static void onSectionCollapsed(int i, ParentItem parentItem, View view){

    }

    /*
     *  General Section
     */

    public Section<ParentItem, Value> generalHealthSection(){
        // Each call creates a new group. Its header takes parentTitles[0], and its two children
        // are shown in the order they are added. The expanded flag is set to false, so the group
        // starts closed.
        Section<ParentItem, Value> section = new Section<>();
        ParentItem parent                          = new ParentItem(R.drawable.logo_kota_magelang, parentTitles[0], "Informasi layanan kesehatan di Kota Magelang");
        Value place_health                         = new Value("Lokasi Fasilitas Kesehatan");
        Value pmi                                  = new Value("Informasi Stok Darah PMI");
        section.parent = parent;
        section.children.add(place_health);
        section.children.add(pmi);
        section.expanded = false;

        return section;
    }

    /*
     *  RSUD TIDAR
     */

    public Section<ParentItem, Value> tidarSection(){
        // The header uses parentTitles[1]. The three child texts, registration, room availability
        // and clinic schedule, must match the labels in the click dispatch exactly.
        Section<ParentItem, Value> section = new Section<>();
        ParentItem parent                          = new ParentItem(R.drawable.logo_rsud_tidar, parentTitles[1], "Informasi layanan kesehatan di RSUD Tidar Kota Magelang");
        Value tidar_reg                            = new Value("Pendaftaran RSUD Tidar");
        Value tidar_rawat_inap                     = new Value("Layanan Ketersediaan Ruang RSUD Tidar");
        Value tidar_jadwal_poli                    = new Value("Jadwal Poliklinik RSUD Tidar");
        section.parent = parent;
        section.children.add(tidar_reg);
        section.children.add(tidar_rawat_inap);
        section.children.add(tidar_jadwal_poli);
        section.expanded = false;

        return section;
    }

    /*
     *  RSJ dr. Soerojo
     */

    public Section<ParentItem, Value> rsjSection(){
        // Same shape as tidarSection, with parentTitles[2] and three children whose texts must
        // match the dispatch labels.
        Section<ParentItem, Value> section = new Section<>();
        ParentItem parent                          = new ParentItem(R.drawable.ic_logo_rsj, parentTitles[2], "Informasi layanan kesehatan di RSJ dr. Soerojo");
        Value rsj_web                              = new Value("Website RSJ dr. Soerojo");
        Value rsj_jadwal_poli                      = new Value("Jadwal Pelayanan RSJ dr. Soerojo");
        Value rsj_info_bed                         = new Value("Informasi Ketersediaan Kamar RSJ dr. Soerojo");
        section.parent = parent;
        section.children.add(rsj_web);
        section.children.add(rsj_jadwal_poli);
        section.children.add(rsj_info_bed);
        section.expanded = false;

        return section;
    }

    /*
     *  RS Harapan
     */

    public Section<ParentItem, Value> rshSection(){

        // Uses parentTitles[3] and two children. The variable names do not decide anything: only
        // the text passed to new Value is matched on tap.
        Section<ParentItem, Value> section = new Section<>();
        ParentItem parent                          = new ParentItem(R.drawable.ic_logo_rsh, parentTitles[3], "Informasi layanan kesehatan di RS Harapan");
        Value rsh_reg                              = new Value("Pendaftaran RS Harapan");
        Value rsh_rawat_inap                       = new Value("Jadwal Pelayanan RS Harapan");
        section.parent = parent;
        section.children.add(rsh_reg);
        section.children.add(rsh_rawat_inap);
        section.expanded = false;

        return section;
    }


    /*
     *  RST dr. Soedjono
     */

    public Section<ParentItem, Value> rstSection(){
        // Uses parentTitles[4]. Both children are matched on tap purely by their text, whatever
        // the variables are called.
        Section<ParentItem, Value> section = new Section<>();
        ParentItem parent                          = new ParentItem(R.drawable.ic_logo_rst, parentTitles[4], "Informasi layanan kesehatan di RST dr. Soedjono");
        Value rst_reg                              = new Value("Website RST dr. Soedjono");
        Value rst_rawat_inap                       = new Value("Jadwal Pelayanan RST dr. Soedjono");
        section.parent = parent;
        section.children.add(rst_reg);
        section.children.add(rst_rawat_inap);
        section.expanded = false;

        return section;
    }


    /*
     *  RSI Kota Magelang
     */

    public Section<ParentItem, Value> rsiSection(){

        // Uses parentTitles[5], the last valid index, with two children matched on tap by their
        // text.
        Section<ParentItem, Value> section = new Section<>();
        ParentItem parent                          = new ParentItem(R.drawable.ic_logo_rsi, parentTitles[5], "Informasi layanan kesehatan di RSI Kota Magelang");
        Value rsi_web                              = new Value("Website RSI Kota Magelang");
        Value rsi_jadwal_poli                      = new Value("Jadwal Pelayanan RSI Kota Magelang");
        section.parent = parent;
        section.children.add(rsi_web);
        section.children.add(rsi_jadwal_poli);
        section.expanded = false;

        return section;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            // The home item goes through onBackPressed, while the toolbar navigation icon calls
            // finish directly. Any other item falls through to the superclass.
            case android.R.id.home :
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
