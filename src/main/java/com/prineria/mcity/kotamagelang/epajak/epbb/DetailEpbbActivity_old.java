/*
 * Earlier form of the property tax detail screen. It reads the "pajak" list from the intent and
 * fills the header from the first record. Instead of using a ListView, it inflates one row view
 * per record into a LinearLayout. The rows only display amounts, payment info and alternating
 * backgrounds; nothing in them opens dialogs or performs payment actions.
 */
package com.prineria.mcity.kotamagelang.epajak.epbb;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.utils.RobotoTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.TaxBill;

public class DetailEpbbActivity_old extends AppCompatActivity {

    List<TaxBill> pajakList;
    LinearLayout rowWrapper;
    RobotoTextView nomorWajibPajakView;
    RobotoTextView namaWajibPajakView;
    RobotoTextView alamatWajibPajakView;
    RobotoTextView alamatObjekPajakView;
    String nop;
    private Bundle extras;
    private LayoutInflater inflater;
    /**
     * Incremented once per inflated row and never reset, so repeated calls to addPajakRows keep
     * adding to it.
     */
    int rowCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_epbb_old);
        nomorWajibPajakView = (RobotoTextView) findViewById(R.id.txtNomorWajibPajak);
        namaWajibPajakView = (RobotoTextView) findViewById(R.id.txtNamaWajibPajak);
        alamatWajibPajakView = (RobotoTextView) findViewById(R.id.txtAlamatWajibPajak);
        alamatObjekPajakView = (RobotoTextView) findViewById(R.id.txtAlamatObjekPajak);
        inflater = LayoutInflater.from(this);
        rowWrapper = (LinearLayout) findViewById(R.id.row_wrapper);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Pajak Bumi dan Bangunan");

        extras = new Bundle();
        extras = getIntent().getExtras();
        // Runs only when the intent has extras; the header reads get(0), so the list must contain
        // at least one record.
        if (extras != null) {
            pajakList = (ArrayList<TaxBill>) getIntent().getSerializableExtra("pajak");
            nop = pajakList.get(0).getObjectCode();
            nomorWajibPajakView.setText(nop);
            namaWajibPajakView.setText("Nama : " + pajakList.get(0).getTaxpayerName());
            alamatWajibPajakView.setText("Alamat Subjek : " + pajakList.get(0).getAddress());
            alamatObjekPajakView.setText("Alamat Objek : " + pajakList.get(0).getNpwp());
            addPajakRows(pajakList);
        }
    }

    /**
     * Clearing the wrapper first means a repeated call rebuilds the rows instead of appending
     * duplicates.
     */
    private void addPajakRows(List<TaxBill> pajakList) {
        int index;
        if (rowWrapper != null) {
            rowWrapper.removeAllViews();
        }

        for (index = 0; index < pajakList.size(); index++) {
            rowCount++;
            // Inflated without a parent and then added to rowWrapper at the end of the loop, in
            // list order.
            View view = inflater.inflate(R.layout.item_row_pajak, null);
            RobotoTextView tahunWajibPajakView = (RobotoTextView) view.findViewById(R.id.txtTahunWajibPajak);
            RobotoTextView pajakObjekPajakView = (RobotoTextView) view.findViewById(R.id.txtPajakObjekPajak);
            RobotoTextView jmlBayarWajibPajakView = (RobotoTextView) view.findViewById(R.id.txtJmlBayarWajibPajak);
            RobotoTextView txtTglBayarWajibPajakView = (RobotoTextView) view.findViewById(R.id.txtTglBayarWajibPajak);
            RobotoTextView jatuhTempoView = (RobotoTextView) view.findViewById(R.id.txtJatuhTempoWajibPajak);
            RobotoTextView dendaWajibPajakView = (RobotoTextView) view.findViewById(R.id.txtDendaWajibPajak);


            ImageView cetakImageView = (ImageView) view.findViewById(R.id.imgCetakPBB);

            LinearLayout layPajakRow = (LinearLayout) view.findViewById(R.id.layPajakRow);
            tahunWajibPajakView.setText(pajakList.get(index).getNote());

            // The tax column shows getMonth, the paid column getStatus and the fine column
            // getYear. A value of 0 is shown as "-"; any other value is widened to Double and
            // formatted with AppUtils.formatRupiah. For example, 150000 is passed as 150000.0, and
            // 0 becomes "-".
            if (pajakList.get(index).getMonth() != 0) {
                pajakObjekPajakView.setText(AppUtils.formatRupiah(Double.valueOf(pajakList.get(index).getMonth())));
            } else {
                pajakObjekPajakView.setText("-");
            }
            if (pajakList.get(index).getStatus() != 0) {
                jmlBayarWajibPajakView.setText(AppUtils.formatRupiah(Double.valueOf(pajakList.get(index).getStatus())));
            } else
                jmlBayarWajibPajakView.setText("-");
            if (pajakList.get(index).getYear() != 0) {
                dendaWajibPajakView.setText(AppUtils.formatRupiah(Double.valueOf(pajakList.get(index).getYear())));
            } else
                dendaWajibPajakView.setText("-");
            // Concatenating with "" turns the receipt value into text for setText.
            txtTglBayarWajibPajakView.setText(pajakList.get(index).getReceiptNo() + "");
            // Rows at odd indexes (1, 3, …) get a white background, and even rows keep the
            // layout's own background, giving alternating stripes.
            if (index % 2 == 1)
                layPajakRow.setBackgroundColor(Color.WHITE);

            cetakImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            rowWrapper.addView(view);
        }

    }
}
