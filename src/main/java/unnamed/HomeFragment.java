/*
 * Drives the home screen: it builds a shortcut menu, a horizontal slideshow of featured places, a
 * news list, a prayer-times card, a survey banner and the member avatar, and sends taps on them to
 * other screens. onCreateView wires the views and adapters, restores the menus from preferences
 * and starts the slideshow and news requests. onViewCreated then resolves a location and either
 * reads prayer times from the local table or fetches them. Volley callbacks fill the shared lists
 * and notify the adapters. Menus are stored as JSON strings in preferences, and a login dialog
 * posts credentials before it opens the dashboard.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.prineria.mcity.kotamagelang.BPJSActivity;
import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.BeritaKotaActivity;
import com.prineria.mcity.kotamagelang.DetailBeritaActivity;
import com.prineria.mcity.kotamagelang.LayananKepolisianActivity;
import com.prineria.mcity.kotamagelang.LayananKesehatanActivity;
import com.prineria.mcity.kotamagelang.LayananPajakActivity;
import com.prineria.mcity.kotamagelang.LayananPublikActivity;
import com.prineria.mcity.kotamagelang.MenuLayananPublicActivity;
import com.prineria.mcity.kotamagelang.MenuPariwisataActivity;
import com.prineria.mcity.kotamagelang.NewDetailDestinationActivity;
import com.prineria.mcity.kotamagelang.NomorPentingActivity;
import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.SearchActivity;
import com.prineria.mcity.kotamagelang.aspirasi.AspirasiListActivity;
import com.prineria.mcity.kotamagelang.aspirasi.AspirasiMenuActivity;
import com.prineria.mcity.kotamagelang.dashboard.SimdaActivity;
import com.prineria.mcity.kotamagelang.fragments.ReplacableActivity;
import com.prineria.mcity.kotamagelang.helper.ShowWebActivity;
import com.prineria.mcity.kotamagelang.membership.LoginMemberActivity;
import com.prineria.mcity.kotamagelang.membership.NotificationListActivity;
import com.prineria.mcity.kotamagelang.pihps.InfoHargaPanganActivity;
import com.prineria.mcity.kotamagelang.stream.ListStreamActivity;
import com.prineria.mcity.kotamagelang.utils.ComingSoonActivity;
import com.prineria.mcity.kotamagelang.viewpager.CategoryPager;
import com.prineria.mcity.kotamagelang.youtube.PlayListActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the LocationListener, so one-off fixes from onViewCreated and the updates
 * requested in onResume all land in onLocationChanged. The query-listener methods below do the
 * same work as the listener set on the library search widget.
 */
public class HomeFragment extends Fragment implements LocationListener, SearchView.OnQueryTextListener {
    private static final String TAG = "yz";
    /**
     * Slideshow items; each featured-image response replaces the whole list, and a slide tap reads
     * it by adapter position.
     */
    private List<MapQuery> destinations;
    private RecyclerView slideshowView;
    private SlideShowAdapter destinationAdapter;
    /**
     * News rows appended by onNewsResponse; openNews reads it by the clicked position, so it must
     * stay in step with what newsAdapter shows.
     */
    private List<WideRow> newsItems;
    private RecyclerView newsView;
    private NewsAdapter newsAdapter;
    private TextView temperatureView, dateView, weatherDetailView;
    private ImageView weatherIconView;
    /**
     * Today's date as yyyy-MM-dd, set in onViewCreated; the stored-date comparison and the
     * prayer-times URL both use it, so no prayer request can be built before it is set.
     */
    private String todayDateText;
    private LocationManager locationManager;
    /**
     * Times parsed from the last prayer response; they are written to the local table and the card
     * is filled from the table afterwards, not from this list.
     */
    private List<PrayerTimes> salatTimes;
    private ShimmerFrameLayout shimmerLayout;
    private ProgressBar salatProgressBar;
    private LinearLayout salatLayout;
    private TextView hideSalatButton, showSalatButton;
    private ImageView refreshSalatButton;
    /**
     * One bundle shared by slide taps and menu taps; keys put by an earlier tap stay in it, and
     * onViewCreated seeds it with lat and lng.
     */
    Bundle args;
    private ImageView nonLoginAvatarView;
    private AvatarView memberAvatarView;
    private TextView cityView;
    private TextView subuhTimeView, dhuhurTimeView, asharTimeView, maghribTimeView, isyaTimeView;
    private TextView surveyTextView;
    private ImageView closeSurveyButton;
    private LinearLayout surveyWrapper;
    private com.lapism.searchview.SearchView searchView;
    Dialog loginDialog;
    EditText usernameField, passwordField;
    String username, password;
    /**
     * Local table helper holding the prayer-time rows; this class counts, inserts, reads all of
     * them and deletes all of them.
     */
    TableHelper prefs;
    Date currentDate;
    SimpleDateFormat displayDateFormat;
    Date today;
    String storedDate;
    String locationProvider;
    String address;
    Toolbar toolbar;
    /**
     * Starting coordinates used for prayer times, search and menu extras when no last-known fix
     * exists; onLocationChanged overwrites both.
     */
    double latitude = -7.4778088 , longitude = 110.2166770;
    /**
     * Built from latitude and longitude in onViewCreated and used as the origin for slide
     * distances; it is null until then.
     */
    LatLng location = null;
    /**
     * True while the password is masked; the eye-icon handler flips it, and showLoginDialog resets
     * it to true each time the dialog opens.
     */
    boolean passwordVisible = true;
    private boolean loaded = true, refreshing = false;
    private MenuAdapter houseHoldAdapter;
    private MenuRobotoAdapter fragmentMenuAdapter;
    private MenuRemoveAdapter houseHoldGridAdapter;
    private MenuAddAdapter fragmentMenuAddAdapter;
    /**
     * Shortcut items shown in the menu grid. MenuAdapter and MenuRemoveAdapter are built on this
     * same list object, so it is cleared and refilled in place rather than reassigned.
     */
    ArrayList<HomeMenuItem> houseHold = new ArrayList<>();
    ArrayList<HomeMenuItem> houseHoldRemove = new ArrayList<>();
    /**
     * Snapshots stored under the *_old preference keys; setDefaultMenus(false) appends them back
     * onto the live lists.
     */
    ArrayList<HomeMenuItem> houseHoldOld = new ArrayList<>();
    ArrayList<HomeMenuItem> fragmentMenu = new ArrayList<>();
    ArrayList<HomeMenuItem> fragmentMenuOld = new ArrayList<>();
    private RecyclerView menuRecyclerView;
    private int maxItems = 24;
    /**
     * Its output is compared with the stored "date" preference and placed in the path of the
     * prayer-times URL, so both sides share this pattern.
     */
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Prefix and suffix are joined for display, and their lengths decide which range gets the
     * accent color, so editing either text moves the colored part with it.
     */
    private String surveyTextPrefix = "Bantu Pemerintah Kota Magelang agar keterbukaan informasi dan pelayanan publik menjadi lebih baik.";
    private String surveyTextSuffix = " Ikuti survei Kepuasan Magelang Cerdas di sini.";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The table helper and the date format are created before any view exists, because
        // onCreateView and onViewCreated use prefs right away.
        prefs = new TableHelper(getActivity());
        currentDate = Calendar.getInstance().getTime();
        displayDateFormat = new SimpleDateFormat("EEE, d MMM yy", Locale.getDefault());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View myView =  inflater.inflate(R.layout.fragment_personalise_home, container, false);
        // Installs this toolbar as the activity's action bar; the cast requires the host to be an
        // AppCompatActivity.
        toolbar = (Toolbar) myView.findViewById(R.id.toolbar_home);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // A fresh bundle and fresh lists are made every time the view is created, so a recreated
        // view starts with empty news and prayer data.
        args = new Bundle();
        salatTimes = new ArrayList<>();
        newsItems = new ArrayList<WideRow>();
        menuRecyclerView = (RecyclerView) myView.findViewById(R.id.menu_recycler);
        newsView = (RecyclerView) myView.findViewById(R.id.rv_berita);
        searchView = (com.lapism.searchview.SearchView) myView.findViewById(R.id.searchView);
        LinearLayoutManager lManager = new LinearLayoutManager(getActivity());


        /* Find Views */
        cityView = (TextView) myView.findViewById(R.id.city);
        temperatureView = (TextView) myView.findViewById(R.id.temp);
        weatherDetailView = (TextView) myView.findViewById(R.id.detail_weather);
        dateView = (TextView) myView.findViewById(R.id.date);
        weatherIconView = (ImageView) myView.findViewById(R.id.weather_icon);
        nonLoginAvatarView = (ImageView) myView.findViewById(R.id.img_avatar_non_log);
        memberAvatarView = (AvatarView) myView.findViewById(R.id.img_avatar_member);
        /* shalat widget */
        salatProgressBar = (ProgressBar) myView.findViewById(R.id.pBar_waktu_salat);
        salatLayout = (LinearLayout) myView.findViewById(R.id.lay_salat);
        subuhTimeView = (TextView) myView.findViewById(R.id.waktu_subuh);
        dhuhurTimeView = (TextView) myView.findViewById(R.id.waktu_dhuhur);
        asharTimeView = (TextView) myView.findViewById(R.id.waktu_ashar);
        maghribTimeView = (TextView) myView.findViewById(R.id.waktu_maghrib);
        isyaTimeView = (TextView) myView.findViewById(R.id.waktu_isya);
        showSalatButton = (TextView) myView.findViewById(R.id.text_do_show);
        hideSalatButton = (TextView) myView.findViewById(R.id.text_do_hide);
        refreshSalatButton = (ImageView) myView.findViewById(R.id.img_refresh_salat);
        /* survey widget */
        closeSurveyButton = (ImageView) myView.findViewById(R.id.img_close);
        surveyTextView = (TextView) myView.findViewById(R.id.text_to_survey);
        surveyWrapper = (LinearLayout) myView.findViewById(R.id.wrapper_survey);

        /* Set Up RecyclerView Adapter */
        houseHoldAdapter = new MenuAdapter(houseHold, getActivity());
        // All four menu adapters exist before loadMenus and ensureMenus run below, because
        // setDefaultMenus calls notifyDataSetChanged on each of them. Two adapters share houseHold
        // and two share fragmentMenu.
        houseHoldGridAdapter = new MenuRemoveAdapter(getActivity(), houseHold);
        fragmentMenuAdapter = new MenuRobotoAdapter(fragmentMenu, getActivity());
        fragmentMenuAddAdapter = new MenuAddAdapter(fragmentMenu, getActivity());
        newsAdapter = new NewsAdapter(newsItems, getActivity());

        // Only houseHoldAdapter is attached to a view here; the other three adapters are kept and
        // notified but no RecyclerView in this method uses them.
        menuRecyclerView.setHasFixedSize(true);
        menuRecyclerView.setAdapter(houseHoldAdapter);

        newsView.setHasFixedSize(true);
        newsView.setLayoutManager(lManager);
        newsView.setAdapter(newsAdapter);

        /* Set Up Initial View State and Listeners */
        salatLayout.setVisibility(View.GONE);
        // The prayer card and its show, hide and refresh controls stay hidden until times arrive,
        // either from the network or from the table.
        showSalatButton.setVisibility(View.GONE);
        hideSalatButton.setVisibility(View.GONE);
        refreshSalatButton.setVisibility(View.GONE);

        showSalatButton.setOnClickListener(v -> revealSalatCard(v));
        hideSalatButton.setOnClickListener(v -> hideSalatCard(v));
        refreshSalatButton.setOnClickListener(v -> refreshSalat(v));
        closeSurveyButton.setOnClickListener(v -> hideSurvey(v));

        /* Format survey text */
        surveyTextView.setText(surveyTextPrefix + surveyTextSuffix, TextView.BufferType.SPANNABLE);
        // Because the text was set with BufferType.SPANNABLE, getText returns a Spannable that can
        // be cast and styled in place.
        Spannable surveyText = (Spannable) surveyTextView.getText();
        int surveyTextPrefixLenght = surveyTextPrefix.length();
        int surveyTextSuffixLenght = surveyTextSuffix.length();
        // The range from the prefix length to the prefix length plus the suffix length covers
        // exactly the suffix. For example, a 10-character prefix and a 5-character suffix tint
        // characters 10 to 14. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
        // color.
        surveyText.setSpan(
                new ForegroundColorSpan(0xFF00AA8F),
                surveyTextPrefixLenght,
                surveyTextPrefixLenght + surveyTextSuffixLenght,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        surveyTextView.setOnClickListener(v -> openSurvey(v));

        /* Action for member login */
        nonLoginAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guest avatar opens the login screen and the member avatar opens another
                // screen; showSalatCard decides which of the two is visible.
                startActivity(new Intent(getActivity(), LoginMemberActivity.class));
            }
        });
        memberAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ReplacableActivity.class));
            }
        });
        weatherIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), NotificationListActivity.class));
            }
        });
        // Compares the two stored menu-version strings, ignoring case. When they differ, the four
        // saved menu lists are dropped and the new version is recorded, so loadMenus below finds
        // empty preferences and rebuilds the defaults. This check must run before loadMenus.
        String versi_menu_old = AppUtils.loadStringPref(getActivity(), "version_menu_old");
        String versi_menu = AppUtils.loadStringPref(getActivity(), "version_menu_new");
        if(!versi_menu_old.equalsIgnoreCase(versi_menu)){
            AppUtils.removePref(getActivity(), "main_menu");
            AppUtils.removePref(getActivity(), "menu_other");
            AppUtils.removePref(getActivity(), "main_menu_old");
            AppUtils.removePref(getActivity(), "menu_other_old");
            AppUtils.logDebug("visitor", "keganti?");
            AppUtils.logDebug("visitor", "version_menu_new huaa version_menu_old");
            AppUtils.saveStringPref(getActivity(), "version_menu_old", versi_menu);
        }
        // loadMenus restores from preferences or falls back to the defaults. ensureMenus then
        // covers a stored but empty shortcut list: a stored "[]" gives zero items, and the
        // defaults are appended.
        loadMenus();
        ensureMenus();

        destinations = new ArrayList<>();
        destinationAdapter = new SlideShowAdapter(destinations, getActivity());
        slideshowView = (RecyclerView) myView.findViewById(R.id.rv_slideshow);
        shimmerLayout = (ShimmerFrameLayout) myView.findViewById(R.id.shimmer_placeholder);

        LinearLayoutManager sLay;
        sLay = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        slideshowView.setHasFixedSize(true);
        slideshowView.setLayoutManager(sLay);
        slideshowView.setAdapter(destinationAdapter);

        // Snaps the nearest slide into place when a scroll or fling ends.
        final LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(slideshowView);
        String urlFeaturedImage;
        // The slideshow URL depends on the language saved under "bahasa".
        String Language = AppUtils.loadStringPref(getActivity(), "bahasa");
        urlFeaturedImage = ApiEndpoints.buildSlideUrl(Language);
        requestFeatures(urlFeaturedImage);

        /* Begin Berita Request */
        String newsApiUrl = "http://www.magelangkota.go.id/feed/5/";
        requestNews(newsApiUrl);
        /* End of Berita Request */

        Log.d("Home", "My Latitude: "+latitude);
        Log.d("Home", "My Longitude: "+longitude);

        // The tap is reported by adapter position. onMenuClicked maps that position to an item and
        // then dispatches on the item's id, so reordering the menu does not change where an item
        // leads.
        menuRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), (view1, position) -> {
            onMenuClicked(view1, position);

        }));

        slideshowView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // The detector returns true only for a single tap-up, so drags and flings never open a
            // detail screen.
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Acts only when a slide lies under the touch and the detector reports a completed
                // tap.
                View child = rv.findChildViewUnder(e.getX(),e.getY());
                if(child != null && gestureDetector.onTouchEvent(e)) {
                    int currentPosition = rv.getChildAdapterPosition(child);
                    // distanceBetween gives metres from the current location to the slide, and the
                    // division turns them into kilometres, so 2500 m becomes 2.5. This depends on
                    // location having been set in onViewCreated.
                    double meters = AppUtils.distanceBetween(location, new LatLng(destinations.get(currentPosition).getLatitude(), destinations.get(currentPosition).getLongitude()));
                    double kilometers = meters / 1000;
                    AppUtils.logDebug("Destination Distance: ", "" +kilometers);
                    String imageUrl = ApiEndpoints.buildContentFileUrl(destinations.get(currentPosition).getKeyword());

                    // Each extra key takes the getter shown beside it, such as offset under "id"
                    // and zoom under "rating". The receiving screen gets these exact keys.
                    args.putString("id", String.valueOf(destinations.get(currentPosition).getOffset()));
                    args.putString("desc", destinations.get(currentPosition).getCategory());
                    args.putString("title", destinations.get(currentPosition).getRegion());

                    args.putString("img", imageUrl);
                    args.putDouble("lat", destinations.get(currentPosition).getLatitude());
                    args.putDouble("lng", destinations.get(currentPosition).getLongitude());
                    args.putFloat("rating", destinations.get(currentPosition).getZoom());
                    args.putString("startDate", destinations.get(currentPosition).getTitle());
                    args.putString("endDate", destinations.get(currentPosition).getSubtitle());
                    args.putString("categoryname", destinations.get(currentPosition).getSearchText());
                    args.putDouble("distance", kilometers);
                    /* Bawaan Text kosong */
                    args.putString("telp", "");
                    args.putString("goods", "");

                    args.putString("address", "");
                    args.putString("goodPrices", "");

                    startActivity(new Intent(getActivity(), NewDetailDestinationActivity.class).putExtras(args));
                    // Returns false even after starting the activity, so the RecyclerView never
                    // takes over the gesture stream and normal scrolling continues.
                    return false;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) { }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // Search setup runs only when the layout contains the library search widget.
        if (searchView != null) {
            searchView.setNavigationIcon(R.drawable.ic_search_black_24dp);
            searchView.setHint(R.string.txt_hint_search);
            searchView.setVersionMargins(2002);
            searchView.setOnQueryTextListener(new com.lapism.searchview.SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Closes the widget before launching, so it is collapsed when the user comes
                    // back. The query goes in SearchManager.QUERY, and a bundle with the current
                    // coordinates goes in APP_DATA under ACTION_SEARCH.
                    searchView.close(true);
                    Intent query_intent = new Intent(getActivity(), SearchActivity.class);
                    query_intent.putExtra(SearchManager.QUERY, query);
                    Bundle args = new Bundle();
                    args.putDouble("lat", latitude);
                    args.putDouble("lng", longitude);
                    query_intent.putExtra(SearchManager.APP_DATA, args);
                    query_intent.setAction(Intent.ACTION_SEARCH);
                    startActivity(query_intent);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            // Opening and closing both leave the toolbar visible, so the search widget never hides
            // it.
            searchView.setOnOpenCloseListener(new com.lapism.searchview.SearchView.OnOpenCloseListener() {
                @Override
                public boolean onClose() {
                    toolbar.setVisibility(View.VISIBLE);
                    return true;
                }

                @Override
                public boolean onOpen() {
                    toolbar.setVisibility(View.VISIBLE);
                    return true;
                }
            });
        }


        // Despite its name, showSalatCard only sets which avatar is shown; the prayer card is
        // handled in onViewCreated.
        showSalatCard();
        return myView;
    }

    /* Salat UI Related Methods */
    private void revealSalatCard(View view) {
        // Shows the card and swaps the toggles, so only the hide control is visible while the card
        // is open.
        salatLayout.setVisibility(View.VISIBLE);
        hideSalatButton.setVisibility(View.VISIBLE);
        showSalatButton.setVisibility(View.GONE);
    }

    private void hideSalatCard(View view) {
        salatLayout.setVisibility(View.GONE);
        showSalatButton.setVisibility(View.VISIBLE);
        hideSalatButton.setVisibility(View.GONE);
    }

    /**
     * Works only when online; offline the tap does nothing. Clearing the table first makes
     * loadSalat find zero rows and request fresh times. INVISIBLE keeps the card's space in the
     * layout while the request runs.
     */
    private void refreshSalat(View view) {
        if(AppUtils.isNetworkConnected(getActivity())) {
            prefs.deleteAllSalat();
            salatLayout.setVisibility(View.INVISIBLE);
            hideSalatButton.setVisibility(View.GONE);
            showSalatButton.setVisibility(View.GONE);
            loadSalat();
        }
    }

    /* Survey UI Related Methods */
    private void hideSurvey(View view) {
        // Hides the survey banner for the life of this view only; nothing about it is saved.
        surveyWrapper.setVisibility(View.GONE);
    }

    /**
     * Opens the survey form in the in-app web screen, with the address passed under the "survei"
     * extra.
     */
    private void openSurvey(View view) {
        startActivity(
                new Intent(getActivity(), ShowWebActivity.class)
                        .putExtra("survei", "https://docs.google.com/forms/d/1r7VT_jI6SPaTxaublz_ZEuapTSJDQSDKBTzGiK7-lC4/viewform?edit_requested=true"));
    }

    /**
     * Puts the item title under "nama" before branching, so every branch that forwards args
     * carries it. Branches match ids "1" to "24" as set in setDefaultMenus, ignoring case, and an
     * id outside that set does nothing.
     */
    private void onMenuClicked(View view, int position) {
        args.putString("nama", houseHold.get(position).getTitle());
        if (houseHold.get(position).getId().equalsIgnoreCase("1")) {
            startActivity(new Intent(getActivity(), AspirasiListActivity.class));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("2")) {
            startActivity(new Intent(getActivity(), LayananKesehatanActivity.class).putExtras(args));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("3")) {
            startActivity(new Intent(getActivity(), BPJSActivity.class));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("4")) {
            // The category number selects what CategoryPager lists; ids 4, 8 and 22 share that
            // screen and differ only in this value.
            args.putInt("category", 28);
            startActivity(new Intent(getActivity(), CategoryPager.class).putExtras(args));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("5")) {
            // ACTION_VIEW hands the page to whatever app the system picks, instead of the in-app
            // web screen used by other items.
            openUrl("http://layanan.disdukcapil.magelangkota.go.id/pelayanan/");
        } else if (houseHold.get(position).getId().equalsIgnoreCase("6")) {
            args.putDouble("lat", latitude);
            args.putDouble("lng", longitude);
            startActivity(new Intent(getActivity(), LayananPublikActivity.class).putExtras(args));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("7")) {
            startActivity(new Intent(getActivity(), InfoHargaPanganActivity.class));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("8")) {
            args.putInt("category", 29);
            startActivity(new Intent(getActivity(), CategoryPager.class).putExtras(args));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("9")) {
            startActivity(new Intent(getActivity(), MenuLayananPublicActivity.class));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("10")) {
            startActivity(new Intent(getActivity(), LayananPajakActivity.class));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("11")) {
            String url = "https://ibanking.bankjateng.co.id/bpdiibs/signin";
            startActivity(new Intent(getActivity(), ShowWebActivity.class).putExtra("ibanking", url));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("12")) {
            startActivity(new Intent(getActivity(), BeritaKotaActivity.class));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("13")) {
            startActivity(new Intent(getActivity(), MenuPariwisataActivity.class).putExtras(args));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("14")) {
            startActivity(new Intent(getActivity(), ListStreamActivity.class));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("15")) {
            startActivity(new Intent(getActivity(), PlayListActivity.class));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("16")) {
            String url = "http://datago.magelangkota.go.id/frontend";
            startActivity(new Intent(getActivity(), ShowWebActivity.class).putExtra("datago", url));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("17")) {
            // getLaunchIntentForPackage returns null when the package is not installed, and the
            // install dialog is offered instead. Any exception while launching is logged and
            // swallowed.
            PackageManager pm = getActivity().getPackageManager();
            try {
                Intent intent = pm.getLaunchIntentForPackage("mam.reader.imagelang");
                if (intent == null) {
                    showInstallDialog("iMagelang", "mam.reader.imagelang");
                    return;
                }
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent);
            } catch (Exception e) {
                Log.d("e", "" + e.getMessage());
            }
        } else if (houseHold.get(position).getId().equalsIgnoreCase("18")) {
            String url = "http://ppid.magelangkota.go.id/";
            startActivity(new Intent(getActivity(), ShowWebActivity.class).putExtra("ppid", url));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("19")) {
            String url = "http://tiyh-magelangkota.taibacreative.co.id/";
            startActivity(new Intent(getActivity(), ShowWebActivity.class).putExtra("tower", url));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("20")) {
            startActivity(new Intent(getActivity(), NomorPentingActivity.class));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("21")) {
            startActivity(new Intent(getActivity(), LayananKepolisianActivity.class));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("22")) {
            args.putInt("category", 36);
            startActivity(new Intent(getActivity(), CategoryPager.class).putExtras(args));
        } else if (houseHold.get(position).getId().equalsIgnoreCase("23")) {
            // Chooses between two screens by comparing the stored "date" preference with a fixed
            // date string.
            if(AppUtils.loadStringPref(getActivity(), "date").equalsIgnoreCase("2020-04-13")){
                startActivity(new Intent(getActivity(), ComingSoonActivity.class));
            }else {
                startActivity(new Intent(getActivity(), AspirasiMenuActivity.class));
            }
        } else if (houseHold.get(position).getId().equalsIgnoreCase("24")) {
            // Gated on the "asp_islogin" flag. Without it the login dialog appears, and a
            // successful performLogin sets the flag and opens this same dashboard.
            if(!AppUtils.loadBooleanPref(getActivity(), "asp_islogin")){
                showLoginDialog();
            }else {
                startActivity(new Intent(getActivity(), SimdaActivity.class));
            }
        }
    }

    /**
     * Runs after onCreateView, so every view field and args are already set.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // getBestProvider with false may name a provider that is switched off. That name is kept
        // for requestLocationUpdates in onResume.
        locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        locationProvider = locationManager.getBestProvider(criteria, false);
        // Uses a stored last-known fix and waits for no new one. When a fix exists, it goes
        // through onLocationChanged so the coordinates are updated before any URL below is built;
        // otherwise a toast appears and the starting coordinates stay.
        Location location = getBestLocation();
        if (location != null) {
            System.out.println("Provider " + locationProvider + " has been selected.");
            onLocationChanged(location);
        } else {
            Toast.makeText(getActivity(), "Lokasi Anda Tidak Tersedia", Toast.LENGTH_SHORT).show();
        }

        String urlGetSalatTime;
        // Built only after location resolution, so slide distances and the args coordinates use
        // the best value available.
        this.location = new LatLng(latitude, longitude);
        args.putDouble("lat", latitude);
        args.putDouble("lng", longitude);
        String Language = AppUtils.loadStringPref(getActivity(), "bahasa");
        String urlFeaturedImage = ApiEndpoints.buildSlideUrl(Language);
        requestFeatures(urlFeaturedImage);
        // Prayer-time source: when today's ISO date differs from the stored "date" preference, any
        // saved rows are deleted and fresh times are requested. When they match, loadSalat reads
        // the table, and it still falls back to a request if the table is empty.
        today = Calendar.getInstance().getTime();
        todayDateText = isoDateFormat.format(today);
        storedDate = AppUtils.loadStringPref(getActivity(), "date");
        Log.d("Home", "todayDate: "+todayDateText);
        Log.d("Home", "storedDate: "+storedDate);
        if(!todayDateText.equalsIgnoreCase(storedDate)){
            int countDataSalat = prefs.countSalat();
            if(countDataSalat > 0) {
                prefs.deleteAllSalat();
            }

            Log.d("Home", "Tidak Sama");
            // The URL carries today's date in its path and the current coordinates as query
            // parameters, along with a fixed method value.
            urlGetSalatTime = "http://api.aladhan.com/v1/timings/"+todayDateText+"?latitude="+latitude+"&longitude="+longitude+"&method=5";
            requestSalat(urlGetSalatTime);

        }else {
            loadSalat();
        }
    }

    /**
     * The request is tagged "WAKTUSALAT" in the shared queue. The spinner is shown right after
     * enqueueing, and both callbacks hide it.
     */
    private void requestSalat(String url) {
        AppUtils.logDebug("getSalat ", url);
        JsonObjectRequest salatRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> onSalatResponse(response),
                error -> onSalatError(error)
        );
        BaseApplication.getInstance().addToRequestQueue(salatRequest, "WAKTUSALAT");
        salatProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Parses the response, shows the card controls, then stores the rows. The text views are
     * filled only through saveSalatTimes, which reloads from the table, so storing is what makes
     * the times appear.
     */
    private void onSalatResponse(JSONObject response) {
        salatProgressBar.setVisibility(View.GONE);
        AppUtils.logDebug("Home.getSalat", "getSalat : " + response.toString());
        salatTimes = JsonParser.parsePrayerTimes(response);
        salatLayout.setVisibility(View.VISIBLE);
        hideSalatButton.setVisibility(View.VISIBLE);
        refreshSalatButton.setVisibility(View.VISIBLE);

        saveSalatTimes(salatTimes);
    }

    private void onSalatError(VolleyError error) {
        salatProgressBar.setVisibility(View.GONE);
        AppUtils.logDebug("Home.getSalat", "getWaktuSalat : " + error);
        AppUtils.showErrorToast(getActivity(), error);
    }

    /**
     * With rows present it shows them. With none it clears the table, which changes nothing when
     * it is already empty, and requests today's times, so a response, an insert and a reload then
     * follow.
     */
    private void loadSalat() {
        /* Get prayer times from db */
        int count = prefs.countSalat();
        if(count > 0) {
            ArrayList<ArrayList<Object>> salat = prefs.getAllSalat();
            showSalatTimes(salat);
        } else {
            prefs.deleteAllSalat();
            String urlGetSalatTime = "http://api.aladhan.com/v1/timings/"+todayDateText+"?latitude="+latitude+"&longitude="+longitude+"&method=5";
            requestSalat(urlGetSalatTime);
        }
    }

    /**
     * Inserts every parsed entry with its six fields, then reloads, so the display always reflects
     * the table.
     */
    private void saveSalatTimes(List<PrayerTimes> salatTimes) {
        for (PrayerTimes p :
                salatTimes) {
            prefs.insertSalat(p.getCity(), p.getName(), p.getNumber(), p.getDate(), p.getStatus(), p.getRemarks());
        }
        loadSalat();
    }

    /**
     * The card controls are revealed only when at least one row exists.
     */
    private void showSalatTimes(ArrayList<ArrayList<Object>> data) {
        Log.d("Salat", "size data object: "+data.size());
        if(data.size() > 0) {
            salatLayout.setVisibility(View.VISIBLE);
            hideSalatButton.setVisibility(View.VISIBLE);
            refreshSalatButton.setVisibility(View.VISIBLE);
        }

        for(int i = 0; i < data.size(); i++){

            ArrayList<Object> salat = data.get(i);

                // Columns 1 to 5 of a row fill the five time views, and column 0 is not shown.
                // Each pass overwrites the views, so with several rows the last row's values stay
                // on screen.
                subuhTimeView.setText(salat.get(1).toString());
                dhuhurTimeView.setText(salat.get(2).toString());
                asharTimeView.setText(salat.get(3).toString());
                maghribTimeView.setText(salat.get(4).toString());
                isyaTimeView.setText(salat.get(5).toString());
        }
    }

    /**
     * The request is tagged with TAG in the shared queue.
     */
    private void requestFeatures(String url) {
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> onFeatureResponse(response),
                error -> onFeatureError(error)
        );
        BaseApplication.getInstance().addToRequestQueue(req, TAG);
    }

    /**
     * Reads the "result" array and replaces the slide list. The touch handler reads the
     * destinations field, so it sees the new list.
     */
    private void onFeatureResponse(JSONObject response) {
        AppUtils.logDebug("MainActivity.getFeatureImage", "getFeatureImage : " + response.toString());

        try {
            JSONArray array = response.getJSONArray("result");
            destinations = JsonParser.parseFeatureImages(array);
            destinationAdapter.setItems(destinations);
            destinationAdapter.notifyDataSetChanged();
            // The shimmer placeholder stops and disappears only after a successful parse; after a
            // JSONException or a network error it keeps running.
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
        } catch (JSONException e) {
            AppUtils.logDebug("MainActivity.getFeatureImage", "onResponse : " + e.getMessage());
        }
    }

    /**
     * A network failure shows an error toast and leaves the slideshow empty.
     */
    private void onFeatureError(VolleyError error) {
        AppUtils.logDebug("MainActivity.getFeatureImage", "getFeatureImage : " + error);
        AppUtils.showErrorToast(getActivity(), error);
    }

    /**
     * This constructor issues a GET, and the request is tagged "BERITA" in the shared queue.
     */
    private void requestNews(String url) {
        JsonArrayRequest req = new JsonArrayRequest(url, response -> {
            onNewsResponse(response);
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logDebug("Berita.getNews", "News : " + error);
                AppUtils.showErrorToast(getActivity(), error);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(req, "BERITA");
    }

    /**
     * Every object must have all nine string keys. getString throws on the first missing one,
     * which ends the loop; rows already added stay, and a toast says some news failed to load.
     */
    private void onNewsResponse(JSONArray response) {
        AppUtils.logDebug("Home.getNews", "News : " + response.toString());

        try {
            for (int i = 0; i < response.length(); i++) {
                WideRow single = new WideRow();
                JSONObject obj = response.getJSONObject(i);
                single.setColumn1(obj.getString("tittle")); //Judul Berita
                single.setColumn2(obj.getString("description")); //Ringkasan Berita
                single.setColumn3(obj.getString("link")); //URL Berita
                single.setColumn4(obj.getString("guid")); // ID Berita
                single.setColumn5(obj.getString("pubDate")); //Date Publish Berita
                single.setColumn6(obj.getString("author")); //Author Berita
                single.setColumn7(obj.getString("category")); //Kategori Berita
                single.setColumn8(obj.getString("image")); //Link Gambar Berita
                single.setColumn9(obj.getString("copyright")); //Copyright Berita

                // Rows are appended to what the list already holds; nothing here clears it first.
                newsItems.add(single);
            }
        } catch (JSONException e) {
            AppUtils.logDebug("Home.getNews", "onResponse : " + e.getMessage());
            AppUtils.showShortToast(getActivity(), "Sebagian berita gagal dimuat");
        }
        // The adapter is refreshed and the click listener attached whether or not parsing
        // finished, so a partial list stays usable.
        newsAdapter.setItems(newsItems);
        newsAdapter.notifyDataSetChanged();
        newsAdapter.setOnItemClickListener((position) -> {
            openNews(position);
        });
    }

    /**
     * The link must be longer than 42 characters, or substring throws. For example, a 50-character
     * link keeps its last 8 characters, which are then appended to the site's detail base.
     */
    private void openNews(int position) {
        String url = newsItems.get(position).getColumn3();
        url = url.substring(42);
        String url_image = newsItems.get(position).getColumn8();
        // an item without a picture has an empty image, as the list also allows
        url_image = url_image.isEmpty() ? "" : url_image.substring(48);
        // This is a local bundle, not the shared args field, so news extras do not leak into menu
        // or slide taps.
        Bundle args = new Bundle();
        args.putString("title", newsItems.get(position).getColumn1());
        args.putString("description", newsItems.get(position).getColumn2());
        args.putString("guid", newsItems.get(position).getColumn4());
        args.putString("link", "http://www.magelangkota.go.id/home/detail/"+url);
        args.putString("image", "http://backend.magelangkota.go.id/assets/upload/"+url_image);
        args.putString("copyright", newsItems.get(position).getColumn9());
        args.putString("pubDate", newsItems.get(position).getColumn5());
        args.putString("author", newsItems.get(position).getColumn6());
        args.putString("category", newsItems.get(position).getColumn7());

        startActivity(new Intent(getActivity(), DetailBeritaActivity.class).putExtras(args));
    }

    /**
     * Coordinates are updated before geocoding, so they stand even when the address lookup fails.
     */
    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
        StringBuilder strReturnedAddress = new StringBuilder();
        try {
            // Asks for at most one address, so the loop runs zero or one time and appends only
            // that address's sub-locality. An IOException, for example with no geocoder backend,
            // or a NullPointerException is swallowed, and address keeps its previous value.
            List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
            Log.d("Home", "Address: "+addresses.size());
            for (int e = 0; e < addresses.size(); e++) {
                addresses.get(0).getAddressLine(e);
                String locality = addresses.get(0).getLocality();
                String subLocality = addresses.get(0).getSubLocality();
                strReturnedAddress.append(subLocality);
                strReturnedAddress.append("");
                Log.d("Home", "Address: "+locality);
                Log.d("Home", "Address: "+subLocality);
            }
            address = strReturnedAddress.toString();
            Log.d("Home", "Address: "+address);
            Log.d("Home", "Latitude and Longitude: "+latitude+", "+longitude);
        } catch (IOException e) {
        } catch (NullPointerException e) {
        }
    }

    /**
     * Required by the LocationListener interface; status and provider changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Returns null when no enabled provider has a stored fix. Otherwise it returns the fix with
     * the smallest accuracy radius: a 15 m GPS fix beats a 400 m network fix.
     */
    private Location getBestLocation() {
        // Iterate through the current providers, and return the Location with
        // the best (highest) accuracy.
        Location bestLocation = null;
        // getProviders(true) lists only enabled providers. The permission lint is suppressed here,
        // and the call relies on location permission already being granted.
        for (String provider : locationManager.getProviders(true)) {
            @SuppressLint("MissingPermission")
            Location location = locationManager.getLastKnownLocation(provider);
            Log.d("Prov and Loc", provider+" "+location);

            if (location != null) {
                if (bestLocation == null || bestLocation.getAccuracy() > location.getAccuracy()) {
                    bestLocation = location;
                    Log.d("found best", ""+location);
                }
            }
        }
        if(bestLocation == null) {
            return null;
        } else {
            return bestLocation;
        }
    }


    /**
     * Writes the four lists under the same keys that loadMenus reads back.
     */
    private void saveMenus() {
        AppUtils.saveStringPref(getActivity(),"main_menu", toJson2(houseHold));
        AppUtils.saveStringPref(getActivity(),"menu_other", toJson2(fragmentMenu));
        AppUtils.saveStringPref(getActivity(),"main_menu_old", toJson2(houseHoldOld));
        AppUtils.saveStringPref(getActivity(),"menu_other_old", toJson2(fragmentMenuOld));
    }

    /**
     * Only an empty shortcut list triggers the defaults. setDefaultMenus appends, so calling it on
     * a filled list would duplicate items.
     */
    private void ensureMenus() {
        if (houseHold.size() == 0) {
            setDefaultMenus(true);
        }
    }

    /**
     * A new Gson is built on every call; the output is the JSON text stored in preferences.
     */
    public static String toJson2(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * The Type comes from a TypeToken, so list elements come back as HomeMenuItem objects and not
     * generic maps; the caller casts the result.
     */
    public static Object fromJson2(String jsonString, Type type) {
        return new Gson().fromJson(jsonString, type);
    }

    /**
     * Clears all four lists first so a reload never duplicates items. Missing data in any of the
     * four keys sends everything back to the defaults.
     */
    private void loadMenus() {
        houseHold.clear();
        fragmentMenu.clear();
        houseHoldOld.clear();
        fragmentMenuOld.clear();
        String shortcuts = AppUtils.loadStringPref(getActivity(),"main_menu");
        String menus = AppUtils.loadStringPref(getActivity(),"menu_other");
        String shortcutsOld = AppUtils.loadStringPref(getActivity(),"main_menu_old");
        String menusOld = AppUtils.loadStringPref(getActivity(),"menu_other_old");
        if (TextUtils.isEmpty(shortcuts) || TextUtils.isEmpty(menus) || TextUtils.isEmpty(shortcutsOld) || TextUtils.isEmpty(menusOld)) {
            setDefaultMenus(true);
        } else {
            // Each deserialized list is copied item by item into new HomeMenuItem objects built
            // from id, type, title and image url. "main_menu_old" goes into houseHoldOld and
            // "menu_other_old" into fragmentMenuOld, whatever the local variable names suggest.
            ArrayList<HomeMenuItem> listShortcut = (ArrayList<HomeMenuItem>) fromJson2(shortcuts, new TypeToken<ArrayList<HomeMenuItem>>(){}.getType());
            ArrayList<HomeMenuItem> listMenu = (ArrayList<HomeMenuItem>) fromJson2(menus, new TypeToken<ArrayList<HomeMenuItem>>(){}.getType());
            ArrayList<HomeMenuItem> listMenuOld = (ArrayList<HomeMenuItem>) fromJson2(shortcutsOld, new TypeToken<ArrayList<HomeMenuItem>>(){}.getType());
            ArrayList<HomeMenuItem> listShortcutOld = (ArrayList<HomeMenuItem>) fromJson2(menusOld, new TypeToken<ArrayList<HomeMenuItem>>(){}.getType());
            for (int i = 0; i < listShortcut.size(); i++) {
                houseHold.add(new HomeMenuItem(listShortcut.get(i).getId(), listShortcut.get(i).getType(), listShortcut.get(i).getTitle(), listShortcut.get(i).getImageUrl()));
            }
            for (int i = 0; i < listMenu.size(); i++) {
                fragmentMenu.add(new HomeMenuItem(listMenu.get(i).getId(), listMenu.get(i).getType(), listMenu.get(i).getTitle(), listMenu.get(i).getImageUrl()));
            }
            for (int i = 0; i < listMenuOld.size(); i++) {
                houseHoldOld.add(new HomeMenuItem(listMenuOld.get(i).getId(), listMenuOld.get(i).getType(), listMenuOld.get(i).getTitle(), listMenuOld.get(i).getImageUrl()));
            }
            for (int i = 0; i < listShortcutOld.size(); i++) {
                fragmentMenuOld.add(new HomeMenuItem(listShortcutOld.get(i).getId(), listShortcutOld.get(i).getType(), listShortcutOld.get(i).getTitle(), listShortcutOld.get(i).getImageUrl()));
            }
        }
    }

    /**
     * With true it appends the 24 default shortcuts, ids "1" to "24", all of type DEFAULT. It
     * notifies the adapters, snapshots both live lists, and saves. With false it appends the saved
     * snapshots back. Both paths append, so callers clear the lists first: loadMenus clears, and
     * ensureMenus runs only on an empty list.
     */
    private void setDefaultMenus(boolean isSet) {
        if (isSet) {
            houseHold.add(new HomeMenuItem("1", "DEFAULT", "Monggo Lapor", "http://mobile.egov.co.id/kotamagelang/files/ico/0df51588162e5afb0ccf690eb9395163.png"));
            houseHold.add(new HomeMenuItem("2", "DEFAULT", "Layanan Kesehatan", "http://mobile.egov.co.id/kotamagelang/files/ico/dd4b20863b4f5daa6814316ad156347d.png"));
            houseHold.add(new HomeMenuItem("3", "DEFAULT", "BPJS Kesehatan", "http://mobile.egov.co.id/kotamagelang/files/ico/aaeebaf05e34319261d9d99c051029ec.png"));
            houseHold.add(new HomeMenuItem("4", "DEFAULT", "Layanan Pendidikan", "http://mobile.egov.co.id/kotamagelang/files/ico/9b3f1ec56aee7ef7d36a2c8ffd980a61.png"));
            houseHold.add(new HomeMenuItem("5", "DEFAULT", "Layanan Kependudukan", "http://mobile.egov.co.id/kotamagelang/files/ico/5a5f2fb61a2280cb78478019f9fcb432.png"));
            houseHold.add(new HomeMenuItem("6", "DEFAULT", "Layanan Publik", "http://mobile.egov.co.id/kotamagelang/files/ico/19f5ad291d45817180488c050dfdcb84.png"));
            houseHold.add(new HomeMenuItem("7", "DEFAULT", "Harga Komoditas", "http://mobile.egov.co.id/kotamagelang/files/ico/6817dd052063217c9664d8deeda33d83.png"));
            houseHold.add(new HomeMenuItem("8", "DEFAULT", "UMKM", "http://mobile.egov.co.id/kotamagelang/files/ico/19c2649d3a345053102ec9ca8488c11c.png"));
            houseHold.add(new HomeMenuItem("9", "DEFAULT", "Layanan Perizinan", "http://mobile.egov.co.id/kotamagelang/files/ico/15fddc5188dcb041b8f6833e52ba1c24.png"));
            houseHold.add(new HomeMenuItem("10", "DEFAULT", "Layanan Pajak", "http://mobile.egov.co.id/kotamagelang/files/ico/b56ef7aa202d7d5078a6674e5b6d0cd9.png"));
            houseHold.add(new HomeMenuItem("11", "DEFAULT", "iBanking", "http://mobile.egov.co.id/kotamagelang/files/ico/19555e0c75c103ff7740c50af1772a14.png"));
            houseHold.add(new HomeMenuItem("12", "DEFAULT", "Berita Kota", "http://mobile.egov.co.id/kotamagelang/files/ico/462e7bfdea8ae692872297a056789f41.png"));
            houseHold.add(new HomeMenuItem("13", "DEFAULT", "Wisata", "http://mobile.egov.co.id/kotamagelang/files/ico/fe7138e97646294c09dd30e44a5ea6e2.png"));
            houseHold.add(new HomeMenuItem("14", "DEFAULT", "CCTV", "http://mobile.egov.co.id/kotamagelang/files/ico/894c2dd28875c8c6b5b289708ac96997.png"));
            houseHold.add(new HomeMenuItem("15", "DEFAULT", "KSB Channel", "http://mobile.egov.co.id/kotamagelang/files/ico/7bfe83562ef59a3cacec933ab97c3910.png"));
            houseHold.add(new HomeMenuItem("16", "DEFAULT", "DataGo", "http://mobile.egov.co.id/kotamagelang/files/ico/83429f7f2769a345d8ffcb97b48574ae.png"));
            houseHold.add(new HomeMenuItem("17", "DEFAULT", "Perpustakaan", "http://mobile.egov.co.id/kotamagelang/files/ico/5f93d565d7f4dac4e19405e80a27da37.png"));
            houseHold.add(new HomeMenuItem("18", "DEFAULT", "PPID", "http://mobile.egov.co.id/kotamagelang/files/ico/1493269fa7b2007cd9beb9c2ab0f4047.png"));
            houseHold.add(new HomeMenuItem("19", "DEFAULT", "Tower in Your Hand", "http://mobile.egov.co.id/kotamagelang/files/ico/fcd049622c49e09ae41f22a5368b3840.png"));
            houseHold.add(new HomeMenuItem("20", "DEFAULT", "Telepon Penting", "http://mobile.egov.co.id/kotamagelang/files/ico/4ad3f92e7a8d1d0a036fbbaf9b999e11.png"));
            houseHold.add(new HomeMenuItem("21", "DEFAULT", "Layanan Kepolisian", "http://mobile.egov.co.id/kotamagelang/files/ico/d75c8a7fe5e6a0d3e701e55415a876db.png"));
            houseHold.add(new HomeMenuItem("22", "DEFAULT", "Belanja dan Kuliner", "http://mobile.egov.co.id/kotamagelang/files/ico/dd8f0435f16b729a5efcdb13710d6c7a.png"));
            houseHold.add(new HomeMenuItem("23", "DEFAULT", "Tanya Dokter", "http://mobile.egov.co.id/kotamagelang/files/ico/19a9000a2f48c8d5aab415fc20b324b9.png"));
            houseHold.add(new HomeMenuItem("24", "DEFAULT", "Dashboard", "http://mobile.egov.co.id/kotamagelang/files/ico/d566e57f65ad700aa6a36a642f760d54.png"));


            // All four adapters are notified, so onCreateView must create them before any call
            // that reaches this method.
            houseHoldAdapter.notifyDataSetChanged();
            houseHoldGridAdapter.notifyDataSetChanged();
            fragmentMenuAdapter.notifyDataSetChanged();
            fragmentMenuAddAdapter.notifyDataSetChanged();

            // The snapshots are new list copies, so later edits to the live lists leave them
            // unchanged, while the adapters keep the original list objects.
            houseHoldOld = new ArrayList<HomeMenuItem>(houseHold);
            fragmentMenuOld = new ArrayList<HomeMenuItem>(fragmentMenu);
            AppUtils.saveStringPref(getContext(), "main_menu", toJson2(houseHold));
            AppUtils.saveStringPref(getContext(), "menu_other", toJson2(fragmentMenu));
            AppUtils.saveStringPref(getContext(), "main_menu_old", toJson2(houseHoldOld));
            AppUtils.saveStringPref(getContext(), "menu_other_old", toJson2(fragmentMenuOld));
        } else {
            // Restores the last saved snapshots onto whatever the live lists already hold.
            houseHold.addAll(houseHoldOld);
            fragmentMenu.addAll(fragmentMenuOld);

            houseHoldAdapter.notifyDataSetChanged();
            houseHoldGridAdapter.notifyDataSetChanged();
            fragmentMenuAdapter.notifyDataSetChanged();
            fragmentMenuAddAdapter.notifyDataSetChanged();
        }

        // Both branches end by saving; in the true branch this writes the same four values a
        // second time.
        saveMenus();
    }

    /**
     * With no app able to handle the URL, startActivity throws ActivityNotFoundException.
     */
    private void openUrl(String url) {
        Intent dataGo = new Intent(Intent.ACTION_VIEW);
        dataGo.setData(Uri.parse(url));
        startActivity(dataGo);
    }

    public void showInstallDialog(String app, final String packageName){
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Install");
        alert.setMessage("Apakah anda akan menginstall "+app+"?");
        alert.setPositiveButton("Install", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which){
                Intent install = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
                startActivity(install);
            }
        });
        alert.setNegativeButton("Tidak", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which){
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * Restarts the shimmer. onResume runs each time the screen returns, so the avatar state below
     * is refreshed and a login made elsewhere shows at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        shimmerLayout.startShimmer();
        searchView.hideKeyboard();
        if (locationManager != null) {
            // locationManager is null until onViewCreated has run. Updates are requested only when
            // fine or coarse location permission is granted.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Asks for updates no more often than every 400 ms and for moves of at least 1 m,
                // all delivered to onLocationChanged.
                locationManager.requestLocationUpdates(locationProvider, 400, 1, this);

            }
        }
        showSalatCard();
    }

    /**
     * Mirrors onResume: it stops the shimmer and removes the location updates under the same
     * permission check, so no fixes arrive while the fragment is paused.
     */
    @Override
    public void onPause() {
        shimmerLayout.stopShimmer();
        super.onPause();
        if (locationManager != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //garbage collection
        System.gc();
    }

    /**
     * The fragment's own query listener builds the same search intent as the widget listener in
     * onCreateView, but without closing a widget.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Intent query_intent = new Intent(getActivity(), SearchActivity.class);
        query_intent.putExtra(SearchManager.QUERY, query);
        Bundle args = new Bundle();
        args.putDouble("lat", latitude);
        args.putDouble("lng", longitude);
        query_intent.putExtra(SearchManager.APP_DATA, args);
        query_intent.setAction(Intent.ACTION_SEARCH);
        startActivity(query_intent);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Handles no menu items itself and passes every selection up unchanged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Changes the avatars only when the network is up; offline they keep their current visibility.
     * An empty "member_token" preference selects the guest avatar, and any other value selects the
     * member profile.
     */
    private void showSalatCard() {

        if(AppUtils.isNetworkConnected(getActivity())){
            if (TextUtils.isEmpty(AppUtils.loadStringPref(getActivity(), "member_token"))) {
                nonLoginAvatarView.setVisibility(View.VISIBLE);
                memberAvatarView.setVisibility(View.GONE);
            } else {
                showMemberProfile();
            }
        }


    }

    /**
     * Swaps to the member avatar and loads the picture from the saved photo url, with the saved
     * name passed alongside.
     */
    private void showMemberProfile(){
        nonLoginAvatarView.setVisibility(View.GONE);
        memberAvatarView.setVisibility(View.VISIBLE);
        String name = AppUtils.loadStringPref(getActivity(), "member_name");
        String email = AppUtils.loadStringPref(getActivity(), "member_email");
        AppUtils.loadStringPref(getActivity(), "member_phone");
        String url = AppUtils.loadStringPref(getActivity(), "photo_url");
        Log.d("Profile", "url: "+url);
        Log.d("Profile", "email: "+email);
        IImageLoader avaLoader = new PicassoLoader();
        // An empty photo url is replaced by "-", so the loader never receives an empty url string.
        if(!url.equalsIgnoreCase("")) {
            avaLoader.loadImage(memberAvatarView,url, name);
        }else {
            avaLoader.loadImage(memberAvatarView,"-", name);
        }
    }
    /**
     * A new dialog is built on every call. It has no title bar and does not close when the user
     * touches outside it, so only the close icon or a successful login dismisses it.
     */
    private void showLoginDialog() {
        passwordVisible = true;
        loginDialog = new Dialog(getActivity());
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.setContentView(R.layout.dialog_login_aspirasi);
        usernameField = loginDialog.findViewById(R.id.editUsername_login);
        passwordField = loginDialog.findViewById(R.id.editPassword_Login);
        Button login = loginDialog.findViewById(R.id.btn_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = usernameField.getText().toString();
                password = passwordField.getText().toString();
                // The request is sent only when both trimmed fields are non-empty. Whitespace-only
                // input counts as empty.
                if (!username.trim().equals("") && !password.trim().equals("")) {
                    performLogin(ApiUrls.loginUrl());
                    hideKeyboard(v);
                }
                // Only one field gets an error per click, username first. Clicking with both
                // fields blank marks only the username field.
                if (username.trim().equals("")) {
                    usernameField.setError(getResources().getString(R.string.txt_wajib_input));
                    usernameField.requestFocus();
                } else if (password.trim().equals("")) {
                    passwordField.setError(getResources().getString(R.string.txt_wajib_input));
                    passwordField.requestFocus();
                }
            }
        });
        // Tapping the right-hand eye icon toggles masking; other taps pass through to the field.
        passwordField.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // getCompoundDrawables returns drawables in left, top, right, bottom order, so
                // index 2 is the right-hand icon.
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    // A release counts as an icon tap when its x lies within the icon's width from
                    // the right edge. With a field 300 px wide and a 48 px icon, x of 252 or more
                    // qualifies.
                    if(event.getX() >= (passwordField.getWidth() - passwordField.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
                    {
                        // Switches between plain and masked text, moves the cursor to the end, and
                        // swaps the icon to match the new state.
                        if(passwordVisible){
                            passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            passwordVisible = false;
                            passwordField.requestFocus();
                            // Move cursor to end
                            passwordField.setSelection(passwordField.getText().length());
                            passwordField.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_visibility_off, 0);
                        }else {
                            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            passwordVisible = true;
                            passwordField.requestFocus();
                            // Move cursor to end
                            passwordField.setSelection(passwordField.getText().length());
                            passwordField.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_visibility_on, 0);
                        }
                        // Returning true consumes the release, so an icon tap does not also act as
                        // an ordinary tap in the text.
                        return true;
                    }
                }
                return false;
            }
        });
        ImageView close = loginDialog.findViewById(R.id.close_login);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
            }
        });
        loginDialog.show();
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Sends the credentials as form fields in a POST. The progress indicator is shown after
     * enqueueing, and the success and error paths both hide it.
     */
    protected void performLogin(final String url) {
        StringRequest login = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void onResponse(String response) {
                parseLoginResponse(response);
            }


            // Expects a JSON object whose "result" array starts with an object holding "status".
            // When status is false, its "message" is shown. When it is true, the dialog closes,
            // the raw response is saved under "asp_udata", the login flag is set and the dashboard
            // opens. Any JSONException, including an empty array, shows its message instead.
            @SuppressLint("CommitPrefEdits")
            public void parseLoginResponse(String response) {
                AppUtils.logDebug("performLogin", "response : " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray array = obj.getJSONArray("result");
                    JSONObject result = array.getJSONObject(0);
                    if (!result.getBoolean("status")) {
                        AppUtils.showShortToast(getActivity(), result.getString("message"));
                    } else {
                        loginDialog.dismiss();
                        AppUtils.saveStringPref(getActivity(), "asp_udata", response.toString());
                        AppUtils.saveBooleanPref(getActivity(), "asp_islogin", true);
                        startActivity(new Intent(getActivity(), SimdaActivity.class));
                    }
                } catch (JSONException e) {
                    AppUtils.logDebug("performLogin", "onResponse : " + e.getMessage());
                    AppUtils.showShortToast(getActivity(), e.getMessage());
                }
                // Runs after either branch or a parse failure, so the progress indicator never
                // stays up after a response.
                CacheHelper.hideProgress(getActivity());
            }
        }, new Response.ErrorListener() {
            // Network or server errors show an error toast and leave the dialog open for another
            // try.
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logDebug("performLogin", "onErrorResponse : " + error);
                AppUtils.showErrorToast(getActivity(), error);
                CacheHelper.hideProgress(getActivity());
            }
        }) {

            // Called when the request body is built, so it reads the username and password stored
            // by the last login click.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user", username);
                params.put("pass", password);
                AppUtils.logDebug("Login: ", username);

                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(login, "LOGIN");
        CacheHelper.showProgress(getActivity());
    }
}
