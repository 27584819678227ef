/*
 * Shows a taxpayer's property tax records, which arrive as a serializable list under the "pajak"
 * intent extra. The first record fills a header with the object code, name and addresses, and the
 * whole list feeds a ListView below it. A scroll listener keeps a sticky bar aligned with a
 * placeholder inside the list header and moves the header at half the scroll speed. Tapping a
 * record opens a dialog that either downloads a payment slip through a view intent or leads to a
 * bank chooser, where the object code can be copied. If a bank app is missing, an install prompt
 * leads to the store page.
 */
package com.prineria.mcity.kotamagelang.epajak.epbb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.utils.RobotoTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.TaxBill;
import unnamed.TaxListAdapter;

public class DetailEpbbActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    RobotoTextView nomorWajibPajakView;
    RobotoTextView namaWajibPajakView;
    RobotoTextView alamatWajibPajakView;
    RobotoTextView alamatObjekPajakView;
    List<TaxBill> pajakList;
    String nop;
    /**
     * Holds the payment dialog so that its negative-button lambda can dismiss it after creation.
     */
    Dialog dialog;
    private Bundle extras;
    private View stickyLayout;
    private ListView pajakListView;
    private View headerLayout;
    private View stickyPlaceholder;
    private TaxListAdapter adapter;
    /**
     * Set to true each time the bank chooser is built; the Copy NOP button checks it to decide
     * between copying and dismissing.
     */
    private boolean bankOptionShown;
    int rowCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_epbb);
        stickyLayout = findViewById(R.id.laySticky);
        pajakListView = (ListView) findViewById(R.id.lvRowPBB);
        headerLayout = findViewById(R.id.layHeader);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and added as a list header, which shifts every record's list
        // position up by one. The placeholder inside it marks where the sticky layout should line
        // up.
        View header = inflater.inflate(R.layout.epbb_container_header, null);
        stickyPlaceholder = (View) header.findViewById(R.id.stickyViewPlaceholder);
        pajakListView.addHeaderView(header);

        nomorWajibPajakView = (RobotoTextView) headerLayout.findViewById(R.id.txtNomorWajibPajak);
        namaWajibPajakView = (RobotoTextView) headerLayout.findViewById(R.id.txtNamaWajibPajak);
        alamatWajibPajakView = (RobotoTextView) headerLayout.findViewById(R.id.txtAlamatWajibPajak);
        alamatObjekPajakView = (RobotoTextView) headerLayout.findViewById(R.id.txtAlamatObjekPajak);


        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Pajak Bumi dan Bangunan");

        pajakListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs only while the header is the first visible position; once it scrolls off,
                // the sticky layout and the header keep their last positions. Example: first child
                // top at -120 and placeholder top at 200 put the sticky layout at Y = max(0, 80) =
                // 80 and the header at Y = -60. From a top of -200 onward, the sticky layout stays
                // clamped at 0.
                if (pajakListView.getFirstVisiblePosition() == 0) {
                    View firstChild = pajakListView.getChildAt(0);
                    int topY = 0;
                    if (firstChild != null) {
                        topY = firstChild.getTop();
                    }
                    int headerTopY = stickyPlaceholder.getTop();
                    stickyLayout.setY(Math.max(0, headerTopY + topY));
                    // 视差滚动
                    headerLayout.setY(topY * 0.5f);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        extras = new Bundle();
        // Replaces the empty Bundle. If there are no extras, pajakList stays null and the adapter
        // below receives null.
        extras = getIntent().getExtras();
        if (extras != null) {
            pajakList = (ArrayList<TaxBill>) getIntent().getSerializableExtra("pajak");
            // All header fields come from the first record, so an empty list throws here. The
            // object address line shows the record's getNpwp value.
            nop = pajakList.get(0).getObjectCode();
            nomorWajibPajakView.setText(nop);
            namaWajibPajakView.setText("Nama : " + pajakList.get(0).getTaxpayerName());
            alamatWajibPajakView.setText("Alamat Subjek : " + pajakList.get(0).getAddress());
            alamatObjekPajakView.setText("Alamat Objek : " + pajakList.get(0).getNpwp());
        }


        pajakListView.setOnItemClickListener(this);
        adapter = new TaxListAdapter(this, pajakList);
        pajakListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the header added in onCreate, so taps on it are ignored and records are
        // read at i - 1. For example, tapping position 3 opens the dialog for pajakList.get(2).
        if (i != 0)
            showPaymentDialog(pajakList.get(i - 1).getObjectCode(), pajakList.get(i - 1).getNote());
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch, so the user must choose one
     * of its three buttons. The year in the message comes from the tapped record's getNote value.
     */
    private void showPaymentDialog(final String nop, final String tahun) {
        AlertDialog.Builder popup = new AlertDialog.Builder(this);
        popup.setCancelable(false);
        popup.setTitle("Pajak Bumi dan Bangunan");
        popup.setMessage("Apakah Anda ingin mengunduh Surat Setoran Pajak Daerah tahun " + tahun + "? Atau melakukan pembayaran tagihan Pajak Bumi dan Bangunan?");

        // Builds a view intent with nop and tahun as query parameters and lets whichever app
        // handles the link open it.
        popup.setPositiveButton("Unduh", (dialog, which) -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://onlinepajak.surakarta.go.id/sspd/cr_master.php?nop=" + nop + "&tahun=" + tahun));
            startActivity(i);
        });

        // AlertDialog buttons set this way close the dialog before running the listener, so the
        // bank chooser replaces it.
        popup.setNeutralButton("Bayar", (dialog, which) -> {
            showBankOptions();
        });

        popup.setNegativeButton("Tidak", (dialog, which) -> {
            this.dialog.dismiss();
        });

        // Stored in the field before show, because the negative lambda reads this.dialog rather
        // than its own dialog argument.
        dialog = popup.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showBankOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_bank_option, null);
        builder.setView(v);
        bankOptionShown = true;
        LinearLayout layBni = (LinearLayout) v.findViewById(R.id.lay_bni);
        LinearLayout layMandiri = (LinearLayout) v.findViewById(R.id.lay_mandiri);
        // Each bank row asks the PackageManager for the launch intent of that bank app's package.
        // When the app is not installed, the result is null and the install prompt for that
        // package is shown. Any exception raised while launching is caught and logged with the tag
        // "e".
        layBni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager manager = getApplicationContext().getPackageManager();
                try {
                    Intent i = manager.getLaunchIntentForPackage("id.co.bni.sms");
                    if (i == null) {
                        showInstallPrompt("BNI SMS Banking", "id.co.bni.sms");
                        return;
                    }
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(i);
                } catch (Exception e) {
                    Log.d("e", "" + e.getMessage());
                }
            }
        });

        layMandiri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager manager = getApplicationContext().getPackageManager();
                try {
                    Intent i = manager.getLaunchIntentForPackage("com.bankmandiri.mandirionline");
                    if (i == null) {
                        showInstallPrompt("Mandiri Online", "com.bankmandiri.mandirionline");
                        return;
                    }
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(i);
                } catch (Exception e) {
                    Log.d("e", "" + e.getMessage());
                }
            }
        });

        builder.setTitle("Pilih Bank");
        // Both buttons are created without listeners and rewired in onShow, because getButton
        // returns a button only after the dialog is shown. Buttons wired this way do not close the
        // dialog on their own, so Copy NOP can be pressed repeatedly and Cancel dismisses
        // explicitly.
        builder.setPositiveButton("Copy NOP", null);
        builder.setNegativeButton("Cancel", null);

        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface di) {
                Button cmd = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                cmd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!bankOptionShown) {
                            di.dismiss();
                        } else {
                            // Copies the first record's object code, not the code of the tapped
                            // row, and confirms it with a short toast.
                            copyToClipboard(pajakList.get(0).getObjectCode());
                            Toast.makeText(DetailEpbbActivity.this, "Tersalin NOP: " + pajakList.get(0).getObjectCode(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        di.dismiss();

                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Offers to open the store's details page for packageName through a market URI; Tidak only
     * cancels this prompt.
     */
    public void showInstallPrompt(String title, String packageName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Install");
        builder.setMessage("Apakah anda akan menginstall " + title + "?");

        // Add the buttons
        builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                startActivity(i);
            }
        });
        builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Uses the label "NOP" and replaces whatever primary clip was there before.
        ClipData clip = ClipData.newPlainText("NOP", text);
        clipboard.setPrimaryClip(clip);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Sends the up arrow to the back handling; other items go to the superclass.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
