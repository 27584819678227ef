/*
 * Shows the public-services submenu as a list and turns each tapped row into an action: a billing
 * SMS dialog, a category screen, a web page, the radio stream toggle or the dashboard.
 * buildMenuItems fills the list, and a touch listener on the RecyclerView maps the tapped position
 * to the action. Coordinates from the launching intent are passed on to the category screens. The
 * radio state lives in the static streamRunning flag and the "stream" preference, which
 * startStream and stopStream keep equal. onCreate resumes the radio when that preference is true.
 */
package com.prineria.mcity.kotamagelang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.dashboard.SimbangdaActivity;
import com.prineria.mcity.kotamagelang.helper.ShowWebActivity;
import com.prineria.mcity.kotamagelang.stream.RadioStreamWithExo;
import com.prineria.mcity.kotamagelang.viewpager.CategoryPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.IdLabel;
import unnamed.MenuRecyclerAdapter;

public class LayananPublikActivity extends AppCompatActivity {

    /**
     * Row order here fixes the positions that the touch listener's switch acts on, so both must
     * change together.
     */
    private List<IdLabel> menuItems;
    private RecyclerView recyclerView;
    private MenuRecyclerAdapter adapter;
    Toolbar toolbar;
    private double latitude;
    private double longitude;
    /**
     * onCreate replaces this with the intent's extras or, when there are none, a fresh Bundle.
     * Later taps write "category", "lat" and "lng" into this same bundle, so each tap overwrites
     * the previous values.
     */
    Bundle extras = new Bundle();

    Intent radioIntent;
    /**
     * Static, so its value is shared by every instance of this screen. MainActivityNew clears only
     * the preference, not this flag.
     */
    public static boolean streamRunning;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_menu);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
        toolbar.setTitle("Layanan Publik");
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.lv_sub_menu);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        // Must run before the adapter is built, because it fills the menuItems field that the
        // adapter receives.
        buildMenuItems();
        adapter = new MenuRecyclerAdapter(menuItems, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        radioIntent = new Intent(this, RadioStreamWithExo.class);
        // A true value left by an earlier visit restarts the radio as soon as the screen opens.
        streamRunning = AppUtils.loadBooleanPref(this, "stream");

        // jika radio sebelumnya menyala, nyalakan lagi radionya
        if (streamRunning)
            startStream();

        // getExtras returns null when the intent carries none. If extras exist but lack "lat" or
        // "lng", getDouble yields 0.0 for the missing key.
        extras = getIntent().getExtras();
        if (extras != null) {
            latitude = extras.getDouble("lat");
            longitude = extras.getDouble("lng");

            Log.d("Latitude: ", "" + latitude);
            Log.d("Longitude: ", "" + longitude);
        } else {
            extras = new Bundle();
        }

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // onSingleTapUp returning true makes onTouchEvent report true only on the finger-up of
            // a plain tap, so scrolls and long presses trigger no action.
            GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

            });

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    // The adapter position equals the index in menuItems, so case 0 is the first
                    // label in buildMenuItems, and so on.
                    int position = recyclerView.getChildAdapterPosition(child);
                    switch (position) {
                        case 0:
                            showPdamDialog();
                            break;
                        case 1:
                            // The category number and the coordinates go to CategoryPager
                            // together; case 2 does the same with a different number.
                            extras.putInt("category", 17);
                            extras.putDouble("lat", latitude);
                            extras.putDouble("lng", longitude);
                            startActivity(new Intent(LayananPublikActivity.this, CategoryPager.class)
                                    .putExtras(extras));
                            break;
                        case 2:
                            extras.putInt("category", 30);
                            extras.putDouble("lat", latitude);
                            extras.putDouble("lng", longitude);
                            startActivity(new Intent(LayananPublikActivity.this, CategoryPager.class)
                                    .putExtras(extras));
                            break;
                        case 3:
                            startActivity(new Intent(LayananPublikActivity.this, ShowWebActivity.class)
                                    .putExtra("majalah", "https://drive.google.com/file/d/1TZ4foGMZw8JZbIFxAGhdO8T2dK09OX6I/view"));
                            break;
                        case 4:
                            toggleStream();
                            break;
                        case 5:
                            startActivity(new Intent(LayananPublikActivity.this, SimbangdaActivity.class));
                            break;

                    }
                }
                // Returning false never claims the gesture, so the RecyclerView still scrolls
                // normally after the action runs.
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
     * The buttons get null listeners at build time and real ones in onShow, because getButton only
     * returns them once the dialog is shown. A button with its own click listener does not dismiss
     * the dialog, so it stays open when the number is blank.
     */
    private void showPdamDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_input_cek_pdam, null);
        builder.setView(view);

        final EditText inputNumber = view.findViewById(R.id.editNomorPelanggan);

        builder.setTitle("FORMAT SMS TAGIHAN PDAM");
        builder.setNegativeButton("TUTUP", null);
        builder.setPositiveButton("KIRIM SMS", null);


        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface di) {

                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Input made only of spaces counts as empty. Otherwise the body is
                        // "TAGIHAN " plus the text as typed, so 12345 gives "TAGIHAN 12345".
                        if (inputNumber.getText().toString().trim().equals(""))
                            Toast.makeText(LayananPublikActivity.this, "Isikan nomor pelanggan Anda terlebih dahulu", Toast.LENGTH_SHORT).show();
                        else
                            sendSms("081100000000", "TAGIHAN "+inputNumber.getText().toString());
                    }
                });
                Button c = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                c.setOnClickListener(new View.OnClickListener() {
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
     * ACTION_SENDTO with an smsto: URI opens a messaging app with the number and "sms_body" filled
     * in. The user still has to press send there.
     */
    private void sendSms(String number, String message) {
        Uri uri = Uri.parse("smsto:" + number);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", message);
        startActivity(intent);
    }

    /**
     * The two arrays are parallel: index i pairs an icon with a label. The loop runs over
     * menuLabel's length, so menuImage needs at least as many entries. onCreate ignores the return
     * value and uses the field.
     */
    private List<IdLabel> buildMenuItems() {

        String[] menuLabel = new String[] {
                "Informasi Tagihan PDAM",
                "Fasilitas Umum",
                "Informasi Transportasi",
                "Majalah Dinamika",
                "Magelang FM",
                "Dashboard"
        };

        int[] menuImage = new int[] {
                R.drawable.img_logo_pdam,
                R.drawable.ic_service_press,
                R.drawable.ic_transport,
                R.drawable.ic_majalah_dinamika,
                R.drawable.logo_magelang_fm,
                R.drawable.ic_service_press,
        };

        menuItems = new ArrayList<>();
        for (int i = 0; i < menuLabel.length; i++) {
            IdLabel item = new IdLabel(menuImage[i], menuLabel[i]);
            menuItems.add(item);
        }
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
     * The flag and preference change only if startService does not throw, so a failed start leaves
     * both as they were.
     */
    private void startStream() {
        try {
            startService(radioIntent);
            streamRunning = true;
            AppUtils.saveBooleanPref(this, "stream", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopStream() {
        try {
            stopService(radioIntent);
            streamRunning = false;
            AppUtils.saveBooleanPref(this, "stream", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving this screen stops the radio and stores false, so it only resumes on next open if it
     * was started again. A rotation keeps it on, and onCreate of the new screen finds it so.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        if (!isChangingConfigurations())
            stopStream();
    }

    /**
     * The choice follows the static flag, which startStream and stopStream set, not the service's
     * actual state.
     */
    protected void toggleStream() {
        if (!streamRunning)
            startStream();
        else
            stopStream();
    }
}
