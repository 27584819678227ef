/*
 * Hosts the app's main screen: five bottom-navigation tabs whose fragments are added once under
 * their class names, then hidden and shown on each switch. onCreate sizes the navigation bar by
 * screen density and diagonal, restores the saved tab, starts a Volley fetch of what's-new content
 * and a Firebase Remote Config version check. These two run independently. When the check finds a
 * higher version it opens a dialog, and fillWhatsNew fills it from whichever finishes last. A
 * broadcast receiver tracks connectivity while the activity is registered. The back key returns to
 * the home tab, and a second press within two seconds exits.
 */
package com.prineria.mcity.kotamagelang;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.EventFragment;
import unnamed.HomeFragment;
import unnamed.JsonParser;
import unnamed.MoreFragment;
import unnamed.NearbyFragment;
import unnamed.ProfileFragment;
import unnamed.TaxObject;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;

public class MainActivityNew extends ActivityManagePermission {

    private BottomNavigationView bottomNavigation;
    private boolean ready = false;

    /**
     * Public static sizes that other classes can read. onCreate overwrites them for the matched
     * density names. Because they are static, a later instance keeps the previous values when no
     * name matches.
     */
    public static float navItemHeight = 70f;
    public static int navTextSize = 14;
    public static int navIconWidth = 72;
    public static int navBarHeight = 100;
    public static int navPadding =  4;
    public static int dialogHeight = 300;

    /**
     * selectFragment adds each fragment under its simple class name, so these tags are what
     * findFragmentByTag must look up.
     */
    private static final String homeFragmentTag = HomeFragment.class.getSimpleName();
    private static final String nearbyFragmentTag = NearbyFragment.class.getSimpleName();
    private static final String eventFragmentTag = EventFragment.class.getSimpleName();
    private static final String profileFragmentTag = ProfileFragment.class.getSimpleName();
    private static final String moreFragmentTag = MoreFragment.class.getSimpleName();

    FragmentManager fragmentManager;
    Bundle extras;
    /**
     * Set by selectFragment, saved in onSaveInstanceState and compared with the home item in
     * onBackPressed.
     */
    private int selectedItemId;

    /**
     * Written only by connectivityReceiver. Each flag changes only when its own network type is
     * the active one, so the other keeps its last value.
     */
    boolean wifiConnected = false;
    boolean mobileConnected = false;

    private Dialog whatsNewDialog;
    /**
     * Both the date and the formatted text are taken once, when the activity object is created.
     */
    Date currentDate = Calendar.getInstance().getTime();
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    String todayText;
    /**
     * Holds the pieces of todayText split on dashes: [0] is the day of month and [1] the
     * abbreviated month name, which the dialog displays.
     */
    String dateParts[];
    private double screenDiagonalInches;

    /**
     * Two back presses on the home tab must fall within this many milliseconds for the app to
     * exit.
     */
    private static int exitDelayMillis = 2000;
    private long lastBackPressTime;
    private List<TaxObject> whatsNewList;
    private Activity activity;
    private Context context;
    LatLng defaultLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppUtils.getKeyHash(getApplicationContext());

        String densityName = AppUtils.getDensityName(getApplicationContext());
        float density = getBaseContext().getResources().getDisplayMetrics().density;

        // An empty density name gets the largest values. xxhdpi, xhdpi and hdpi get progressively
        // smaller ones. Any other name keeps whatever the static fields already hold.
        if(densityName.equals("")){
            navItemHeight = 180f;
            navTextSize = 26;
            navIconWidth = 150;
            navBarHeight = 230;
            navPadding = 10;
            dialogHeight = 650;
        } else if(densityName.equals("xxhdpi")){
            navItemHeight = 150f;
            navTextSize = 28;
            navIconWidth = 120;
            navBarHeight = 200;
            navPadding = 8;
            dialogHeight = 550;
        } else if(densityName.equals("xhdpi")){
            navItemHeight = 100f;
            navTextSize = 24;
            navIconWidth = 80;
            navBarHeight = 150;
            navPadding = 6;
            dialogHeight = 380;
        } else if(densityName.equals("hdpi")){
            navItemHeight = 70f;
            navTextSize = 16;
            navIconWidth = 72;
            navBarHeight = 120;
            navPadding = 4;
            dialogHeight = 350;
        }




        context = getApplicationContext();
        activity = this;
        setContentView(R.layout.activity_main_new);

        fragmentManager = getSupportFragmentManager();
        extras = new Bundle();

        whatsNewList = new ArrayList<>();

        // This fixed coordinate is passed to the JSON parser along with the fetched items.
        defaultLocation = new LatLng(-7.4726177, 110.1847372);


        System.out.println("Current time => " + currentDate);
        todayText = dateFormat.format(currentDate);
        Log.d("MainActNew", "Tanggale: " + todayText);
        // dateFormat's month text follows the default locale, and dateParts[1] shows it as is.
        dateParts = todayText.split("-");

/*
*          Ukuran diagonal layar (inci), dipakai untuk menyesuaikan ukuran ikon pada tablet:
*          Diagonal (inches) = SquareRoot((widthPx/xdpi)2 + (heightPx/ydpi)2)
* */

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        // Pixels divided by dots per inch give inches per side. For example, 1080 px at 400 xdpi
        // is 2.7 and 1920 px at 400 ydpi is 4.8, so the diagonal is sqrt(7.29 + 23.04), about 5.5
        // inches.
        double wi = (double) widthPixels / (double) dm.xdpi;
        double hi = (double) heightPixels / (double) dm.ydpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        screenDiagonalInches = Math.sqrt(x + y);

        bottomNavigation = findViewById(R.id.btm_navigation);
        // The cast assumes the BottomNavigationView's first child is its internal menu view, whose
        // children are the item views with an R.id.icon view.
        BottomNavigationMenuView mBnm = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
        for (int i = 0; i < mBnm.getChildCount(); i++) {
            View item = mBnm.getChildAt(i);

            final View icon = item.findViewById(R.id.icon);
            final ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();

            final DisplayMetrics metrics = getResources().getDisplayMetrics();

            // Diagonals from 7.0 to 7.9 get 32 dp icons and 8.367 or more get 48 dp. Everything
            // else, including a value such as 8.0, gets 24 dp.
            if (screenDiagonalInches >= 7.0 && screenDiagonalInches <=7.9) {
                // set your dimensions
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, metrics);
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, metrics);
            } else if (screenDiagonalInches >= 8.367) {
                // set your dimensions
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, metrics);
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, metrics);
            } else {
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, metrics);
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, metrics);
            }

            icon.setLayoutParams(layoutParams);
        }

        // set default menu, which will active on loading home fragment
        final MenuItem reselectIfForceClosed = bottomNavigation.getMenu().getItem(0);
        bottomNavigation.setOnNavigationItemSelectedListener
                (new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Returning true lets the view mark the item selected. selectFragment also
                        // sets the checked state itself.
                        selectFragment(item);
                        return true;
                    }
                });

        MenuItem selectedItem;

        if (savedInstanceState!=null) {
            // findItem returns null for an id that is not in the menu, such as the default 0. The
            // null check below then falls back to item 0.
            selectedItemId = savedInstanceState.getInt("arg_selected_item", 0);
            selectedItem = bottomNavigation.getMenu().findItem(selectedItemId);
        } else {
            // otherwise, select the default menu
            selectedItem = bottomNavigation.getMenu().getItem(0);
        }

        Log.d("MainActivityNew", "selectedItem: "+selectedItem);
        Log.d("MainActivityNew", "reselectIfForceClosed: "+reselectIfForceClosed);

        if(selectedItem == null)
            selectFragment(reselectIfForceClosed);
        else
            selectFragment(selectedItem);

        // The list was created empty a few lines earlier, so this fetch starts on every onCreate.
        if (whatsNewList.size() == 0)
            fetchWhatsNew("http://api.cityportal.example/city/index.php?mod=m.services&sub=content&act=view&typ=html&take=content_multicat&lang=id&menu_id=33&typ_content=article");

        // Runs at the same time as the fetch. Either may finish first, and fillWhatsNew handles
        // both orders.
        checkForUpdate();
    }

    // ========================================================================================

    @Override
    public void onResume(){
        super.onResume();
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Reapplies the language stored under "bahasa" every time the screen comes back.
        AppUtils.setLocale(MainActivityNew.this, AppUtils.loadStringPref(MainActivityNew.this, "bahasa"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the tab id so that onCreate restores the same tab after recreation.
        outState.putInt("arg_selected_item", selectedItemId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy(){
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();

        System.gc();

        // Clears the radio preference so that LayananPublikActivity does not restart the stream
        // the next time it opens.
        AppUtils.saveBooleanPref(getApplicationContext(), "stream", false);
    }

    @Override
    public void onBackPressed() {

        // From any other tab, back returns to home. On home, presses at t and t+1500 ms exit,
        // while a second press at t+2500 ms only shows the toast again.
        final MenuItem homeItem = bottomNavigation.getMenu().getItem(0);

        if (selectedItemId != homeItem.getItemId()) {
            // select home item
            selectFragment(homeItem);
        } else {
            // lastBackPressTime starts at 0, so the first press on home always shows the toast.
            if (lastBackPressTime + exitDelayMillis > System.currentTimeMillis()) {
                super.onBackPressed();
                finish();
            } else {
                Toast.makeText(getBaseContext(), R.string.confirm_exit, Toast.LENGTH_SHORT).show();
            }
            // Recorded on every press on the home tab, so each press starts a new two-second
            // window.
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * A new fragment object is built on every call but is added only when no fragment with its tag
     * exists yet; otherwise it is discarded and the existing one is shown.
     */
    private void selectFragment(MenuItem item) {
        Fragment frag = null;
        // init corresponding fragment

        switch (item.getItemId()) {
            case R.id.btm_nav_home:
                frag = new HomeFragment();
                break;
            case R.id.btm_nav_nearby:
                frag = new NearbyFragment();
                break;
            case R.id.btm_nav_event:
                frag = new EventFragment();
                break;
            case R.id.btm_nav_profile:
                frag = new ProfileFragment();
                break;
            case R.id.btm_nav_more:
                frag = new MoreFragment();
                break;
        }

        selectedItemId = item.getItemId();
        AppUtils.logDebug("mainActivity", "mSelectedItem "+selectedItemId);
        AppUtils.logDebug("mainActivity", "btmNav "+bottomNavigation.getMenu().size());

        // update selected item
        for (int i = bottomNavigation.getMenu().size() - 1; i >= 0; i--) {
            MenuItem menuItem = bottomNavigation.getMenu().getItem(i);
            menuItem.setChecked(menuItem.getItemId() == item.getItemId());
        }

        final FragmentTransaction ft = fragmentManager.beginTransaction();

        // A fragment added in this transaction is not committed yet, so the lookups below return
        // null for it. It is therefore neither hidden nor shown here and simply appears once
        // added.
        if (fragmentManager.findFragmentByTag(frag.getClass().getSimpleName())== null){
            ft.add(R.id.frame_container, frag, frag.getClass().getSimpleName());
        }

            Fragment innerFragHome = fragmentManager.findFragmentByTag(homeFragmentTag);
            Fragment innerFragNearby = fragmentManager.findFragmentByTag(nearbyFragmentTag);
            Fragment innerFragEvent = fragmentManager.findFragmentByTag(eventFragmentTag);
            Fragment innerFragMore = fragmentManager.findFragmentByTag(moreFragmentTag);
            Fragment innerFragProfile = fragmentManager.findFragmentByTag(profileFragmentTag);

            if (innerFragHome != null)
                ft.hide(innerFragHome);

            if (innerFragNearby != null)
                ft.hide(innerFragNearby);

            if (innerFragProfile != null)
                ft.hide(innerFragProfile);

            if (innerFragEvent != null)
                ft.hide(innerFragEvent);

            if (innerFragMore != null)
                ft.hide(innerFragMore);

            if (frag.getClass().getSimpleName().equals(homeFragmentTag)) {
                if (innerFragHome != null)
                    ft.show(innerFragHome);
            }

            if (frag.getClass().getSimpleName().equals(nearbyFragmentTag)) {
                if (innerFragNearby != null)
                    ft.show(innerFragNearby);
            }

            if (frag.getClass().getSimpleName().equals(eventFragmentTag)) {
                if (innerFragEvent != null)
                    ft.show(innerFragEvent);
            }

            if (frag.getClass().getSimpleName().equals(moreFragmentTag)) {
                if (innerFragMore != null)
                    ft.show(innerFragMore);
            }

            if (frag.getClass().getSimpleName().equals(profileFragmentTag)) {
                if (innerFragProfile != null)
                    ft.show(innerFragProfile);
            }

       // commitAllowingStateLoss lets the switch happen even after the state has been saved, at
       // the cost that such a change is not restored if the activity is recreated.
       ft.commitAllowingStateLoss();
    }

    /**
     * Broadcast Receiver to update network connection
     */

    private BroadcastReceiver connectivityReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager cm =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // getActiveNetworkInfo returns null when no network is active, which leads to the
            // toast.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null) {
                // connected to the internet

                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    wifiConnected = activeNetwork.isConnected();

                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    mobileConnected = activeNetwork.isConnected();
                }
            } else {
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.txt_InfoConnection));;
            }
            AppUtils.logDebug("network status", "wifi == " + wifiConnected + " and mobile == " + mobileConnected);
        }
    };


    /**
     * Check newest version on Firebase remote config
     */

    private void checkForUpdate() {

        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        // With developer mode off, the condition below stays false, so fetches within an hour
        // reuse cached values instead of contacting the server.
        long cacheExpiration = 3600; // 1 hour in seconds.
        // If developer mode is enabled reduce cacheExpiration to 0 so that
        // each fetch goes to the server.
        if (firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Fetched values become visible to getString only after activation.
                            firebaseRemoteConfig.activateFetched();
                        }

                        // Read even when the fetch fails, so the last activated or default value
                        // is used. An empty or non-numeric value counts as no newer release.
                        String responseCode = firebaseRemoteConfig.getString("version_code");

                        Log.d("responseCek", "onComplete: "+responseCode);
                        int remoteVersion;
                        try {
                            remoteVersion = Integer.parseInt(responseCode);
                        } catch (NumberFormatException e) {
                            remoteVersion = 0;
                        }
                        // For example, "82" opens the dialog, while "81", an empty string or
                        // non-numeric text (0 after the catch) do not.
                        if (remoteVersion > 81) {
                            Log.d("ResponseCek", "checkUpdate: "+"success");
                            showWhatsNewDialog();
                        } else {
                            Log.d("ResponseCek", "checkUpdate: "+"false");
                        }
                    }
                });
    }

    private void showWhatsNewDialog() {

        whatsNewDialog = new Dialog(MainActivityNew.this);
        whatsNewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        whatsNewDialog.setCanceledOnTouchOutside(false);
        whatsNewDialog.setCancelable(true);
        whatsNewDialog.setContentView(R.layout.dialog_whats_new);
        // The dialog spans the full width and is as tall as its content.
        whatsNewDialog.getWindow().setLayout((int)android.app.ActionBar.LayoutParams.MATCH_PARENT, (int)android.app.ActionBar.LayoutParams.WRAP_CONTENT);

        Button btnClose = (Button) whatsNewDialog.findViewById(R.id.btn_close);
        Button btnUpdate = (Button) whatsNewDialog.findViewById(R.id.btn_update);
        TextView textTglWhatNew = (TextView)whatsNewDialog.findViewById(R.id.text_tgl_what_new);
        TextView textBlnWhatNew = (TextView)whatsNewDialog.findViewById(R.id.text_bln_what_new);
        WebView mWbkWhatNew = (WebView)whatsNewDialog.findViewById(R.id.wv_what_new);
        ProgressBar mPbarWhatNew = (ProgressBar)whatsNewDialog.findViewById(R.id.pBar_what_new);

        mWbkWhatNew.setBackgroundColor(Color.TRANSPARENT);
        // Scripts in the fetched HTML do not run.
        mWbkWhatNew.getSettings().setJavaScriptEnabled(false);
        mWbkWhatNew.setVerticalScrollBarEnabled(true);
        mWbkWhatNew.setBackgroundColor(Color.TRANSPARENT);

        // Uses the same diagonal bands as the navigation icons: 18 pt for 7.0 to 7.9 inches, 24 pt
        // for 8.367 and up, 14 pt otherwise.
        if (screenDiagonalInches >= 7.0 && screenDiagonalInches <=7.9) {
            mWbkWhatNew.getSettings().setDefaultFontSize(18);
        } else if (screenDiagonalInches >= 8.367) {
            mWbkWhatNew.getSettings().setDefaultFontSize(24);
        } else {
            mWbkWhatNew.getSettings().setDefaultFontSize(14);
        }

        // The dialog body uses the first fetched item; if the fetch has not finished yet, the
        // progress bar shows until the content is filled in when the fetch completes.
        fillWhatsNew(mWbkWhatNew, mPbarWhatNew);

        // Shows today's month and day, not a date taken from the fetched content.
        textBlnWhatNew.setText(dateParts[1]);
        textTglWhatNew.setText(dateParts[0]);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String package_name = getApplicationContext().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+package_name)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+package_name)));
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.saveStringPref(MainActivityNew.this ,"dc", "Shazam");
                whatsNewDialog.dismiss();
            }
        });

        whatsNewDialog.show();
    }
    /**
     * Only the first item's description is used. An empty one shows a fixed message, and any other
     * text is wrapped in a dark font tag. The progress bar hides as soon as there is at least one
     * item.
     */
    private void fillWhatsNew(WebView mWbkWhatNew, ProgressBar mPbarWhatNew) {
        if (whatsNewList.size()>0){
                if (whatsNewList.get(0).getDescription().equalsIgnoreCase(""))
                    mWbkWhatNew.loadData("<big>Ups..Sorry No Description</big>", "text/html", "utf-8");
                else
                    mWbkWhatNew.loadDataWithBaseURL(null, "<font color=\"#212121\">" +whatsNewList.get(0).getDescription()+"</font>", "text/html", "utf-8", null);
            mPbarWhatNew.setVisibility(View.GONE);
        }
        else{
            mPbarWhatNew.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A Volley GET whose JSON response must hold a "result" array. Without it, getJSONArray throws
     * JSONException, which is only logged, and the list stays as it was.
     */
    private void fetchWhatsNew(final String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseWhatsNew(response);
                    }

                    public void parseWhatsNew(JSONObject response) {

                        AppUtils.logDebug("WhatsNew", "getListNmr : " + response.toString());
                        try {
                            if (whatsNewList.size() != 0)
                                whatsNewList.clear();

                            AppUtils.logDebug("WhatsNew", "onResponse : length array " + response.getJSONArray("result").length());
                            // The list is replaced by the parser's result, which uses 33 and the
                            // default location as arguments.
                            whatsNewList = JsonParser.parseLocationsWithImages(response.getJSONArray("result"), 33, defaultLocation);

                            Log.d("Kunjungan", "Total : " + whatsNewList.size());

                            // Refills the dialog when it was opened before this response arrived
                            // and is still on screen.
                            if (whatsNewDialog != null && whatsNewDialog.isShowing())
                                fillWhatsNew((WebView) whatsNewDialog.findViewById(R.id.wv_what_new), (ProgressBar) whatsNewDialog.findViewById(R.id.pBar_what_new));

                        } catch (JSONException e) {
                            AppUtils.logDebug("WhatsNew", "getListNmr : " + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error, only a toast appears. The list stays
                        // empty, so an open dialog keeps its progress bar.
                        AppUtils.showErrorToast(MainActivityNew.this, error);
                    }
                }
        );

        // The tag "ALLWHATSNEW" lets this request be found in the application-wide Volley queue,
        // for example to cancel it.
        BaseApplication.getInstance().addToRequestQueue(request, "ALLWHATSNEW");
    }


}
