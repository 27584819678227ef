/*
 * Drives the app's home screen: a banner slider of featured items, current weather, a list of
 * nearby places, a grid of menu icons, a navigation drawer and a toggle for a background radio
 * stream. Featured slides and weather are served from a local table cache and fetched with Volley
 * only when their table is empty; each response is written to the cache and the load method is
 * called again to display the stored rows. Location state is kept in a few flags (providers on, a
 * fix received, default location accepted) that onClick, onItemClick and onSliderClick all check
 * before opening location-dependent screens. onResume refreshes provider state, registers a
 * connectivity receiver and restarts location updates, while onDestroy unregisters the receiver,
 * stops updates and stops the stream.
 */
package com.prineria.mcity.kotamagelang;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.animation.SlidingUpBaseActivity;
import com.prineria.mcity.kotamagelang.aspirasi.AspirasiMenuActivity;
import com.prineria.mcity.kotamagelang.epajak.epbb.EpbbActivity;
import com.prineria.mcity.kotamagelang.perizinan.JenisIzinActivity;
import com.prineria.mcity.kotamagelang.pihps.PIHPSActivity;
import com.prineria.mcity.kotamagelang.stream.RadioStreamService;
import com.prineria.mcity.kotamagelang.viewpager.CategoryPager;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.maps.model.LatLng;
import com.skyfishjy.library.RippleBackground;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import unnamed.AppUtils;
import unnamed.AnalyticsTracker;
import unnamed.ApiEndpoints;
import unnamed.ScrollViewProvider;
import unnamed.ScrollCallbacks;
import unnamed.PermissionCallback;
import unnamed.NavDrawerAdapter;
import unnamed.NearbyAdapter;
import unnamed.MapQuery;
import unnamed.TaxObject;
import unnamed.Weather;
import unnamed.JsonParser;
import unnamed.LocationHelper;
import unnamed.TableHelper;

import xcod.dev.mcitylibs.osv.ObservableScrollView;

/**
 * Acts as its own click listener for the menu icons (through onClick), for both the nearby list
 * and the drawer list (through onItemClick, told apart by the parent's id) and for banner slides
 * (through onSliderClick); it also hands the observable scroll view to the base class through
 * getScrollableView.
 */
public class MainActivity extends SlidingUpBaseActivity implements BaseSliderView.OnSliderClickListener, OnClickListener,
		OnItemClickListener, ScrollViewProvider{
	//preference untuk layout
	public static int iconSizeDp = 72, thumbSizeDp = 100, gridColumns=4, bannerHeightDp=300;
	/**
	 * Window in milliseconds within which a second back press exits; see onBackPressed.
	 */
	private static int backExitIntervalMs = 2000;
	/**
	 * Loaded from the saved "stream" preference in onCreate, set by startRadio and cleared by
	 * stopRadio; toggleRadio reads it to pick the next action.
	 */
	public static boolean isStreamPlaying;

	/**
	 * Animated indicator shown only while the stream is running; startRadio shows it, and
	 * stopRadio or a failed start hides it.
	 */
	public static ImageView streamStatusIcon;

	public static float  headerHeightDp = 70;
	public static int titleTextSize=14;

	/**
	 * Built once in onCreate; the same intent starts and stops the stream service, so both calls
	 * address the same service.
	 */
	private Intent streamIntent;

	/**
	 * Time of the previous back press in milliseconds; it starts at 0, so the first press never
	 * exits.
	 */
	private long lastBackPressTime;

    //Slider
	private SliderLayout bannerSlider;
	/**
	 * Put into every slide's bundle under the key "img_gal".
	 */
	List<String> galleryImageUrls;

	//Activity
    private Activity activity;
	/**
	 * Layout resource supplied to the base activity.
	 */
	@Override
	public int getContentLayout() {
		return R.layout.activity_main_dev;
	}

    //Views
	private ImageView menuWisata, menuAgenda, menuTransportasi, menuGallery, menuHotel, menuKuliner, menuKerajinan,
            menuLalin, menuInfo, menuPihps, menuPublicTrans, menuPengaduan, menuPanorama, menuRadioAnak,
            menuPerizinan, menuEpbb;
	private Button logoutButton;
	private ImageView connectButton, thumbUser;
	private TextView userNameText, userDetailText, userLoginText;

	//Cons
	private Context appContext;

	//Drawer

	private DrawerLayout drawerLayout;
	/**
	 * Connects the drawer to the action bar home button; it is synced in onPostCreate and told
	 * about configuration changes so its icon matches the drawer state.
	 */
	private ActionBarDrawerToggle drawerToggle;
	private LinearLayout leftDrawer, drawerHeader;
	private ListView navDrawerList;
	private NavDrawerAdapter drawerAdapter;

	//Layout Inflater
	private LayoutInflater layoutInflater;

	//Weather
	private TextView cityText, tempText, detailWeatherText, dateText;
	/**
	 * Last parsed weather entries; each one becomes a cached row in saveWeather.
	 */
	private List<Weather> weatherList;

    //Features
	private List<MapQuery> featureList;

	//Nearby Destinations
	private List<TaxObject> nearbyList;
	private ListView nearListView;
	/**
	 * Recreated on every successful nearby response, together with a new nearbyList.
	 */
	private NearbyAdapter nearAdapter;

	/**
	 * Spinner shown while the featured-image request is in flight.
	 */
	private ProgressBar loader;
	private RelativeLayout viewConnect;
	private LinearLayout viewUser, layUserInfo;
	private ImageView refreshIcon, weatherIcon;
	
	//Location
	LocationHelper locationHelper;
	/**
	 * Receives fixes from locationHelper; each initLocationListener call replaces it together with
	 * the helper.
	 */
	LocationHelper.FirstFixListener locationListener;
	
	/**
	 * Becomes true at the first non-null fix and is never reset in this class.
	 */
	private boolean hasLocation;
	/**
	 * Refreshed by checkLocationProviders: true when the GPS or the network provider is on.
	 */
	private boolean isLocationEnabled;
	/**
	 * Set when the user answers "No" in the GPS dialog; from then on the location gates pass, and
	 * updateExtras sends the fixed coordinates from AppUtils.
	 */
	private boolean usingDefaultLocation;
	/**
	 * Keeps onResume from opening a second GPS dialog while one is up; either dialog button resets
	 * it.
	 */
	private boolean isGpsDialogShowing = false;
	/**
	 * Result of the last requestUpdates call; retryLocationRequest only asks again while this is
	 * false.
	 */
	private boolean locationRequested = false;
	/**
	 * These hold 0.0 until the first fix arrives.
	 */
	double currentLatitude, currentLongitude;
	LatLng currentLatLng;
	Dialog gpsDialog;
	RippleBackground rippleRadar;
	/**
	 * Local cache for the banner slides and the weather rows; the refresh icon clears both tables.
	 */
	TableHelper nearbyDatabase;
	/**
	 * Captured once in onCreate, so every weather row cached during this activity's life carries
	 * that date.
	 */
	Date currentDate;
	SimpleDateFormat dateFormat;
	String currentTemp, language;
	ProgressDialog progressDialog;
	/**
	 * Carries coordinates and, for some menu items, a category to the next screen. updateExtras
	 * replaces it only when a location source is known, so otherwise keys from an earlier click
	 * stay in it.
	 */
	Bundle extras = new Bundle();
	
	LinearLayout emptyNearView, gpsOffView;
	TextView headerText;
	ImageView radarIcon, gpsOffIcon, moreDownIcon;
	AnimationDrawable radarAnimation;
	ObservableScrollView scrollView;
	/**
	 * Updated by networkReceiver for the active network type only. Both start false, so
	 * refreshNearby treats the device as offline until a connectivity broadcast arrives.
	 */
	boolean wifiConnected = false;
    boolean mobileConnected = false;
	
	/**
	 * Sets sizes, binds views and listeners, restores the stream, then loads banners and weather.
	 * checkLocationProviders runs before any location flag is read, and nearbyList is created
	 * last, after the banner and weather loads have been started.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtils.getKeyHash(getApplicationContext());

		//Density
		String density = AppUtils.getDensityName(getApplicationContext());
		float sizeInDp = getBaseContext().getResources().getDisplayMetrics().density;

		// Four density names set their own sizes, from the largest values in the first branch down
		// to hdpi; e.g. "xhdpi" gives a 100dp header, 80dp icons and 6 grid columns. Any other
		// name leaves the static values as they are.
		if(density.equals("")){
			headerHeightDp = 180;
			titleTextSize = 26;
			iconSizeDp = 150;
			thumbSizeDp = 230;
			gridColumns = 10;
			bannerHeightDp=650;
		}else if(density.equals("xxhdpi")){
			headerHeightDp = 150;
			titleTextSize = 28;
			iconSizeDp = 120;
			thumbSizeDp = 200;
			gridColumns = 8;
			bannerHeightDp=550;
		}else if(density.equals("xhdpi")){
			headerHeightDp = 100;
			titleTextSize = 24;
			iconSizeDp = 80;
			thumbSizeDp = 150;
            gridColumns=6;
			bannerHeightDp=380;
		}else if(density.equals("hdpi")){
			headerHeightDp = 70;
			titleTextSize = 16;
			iconSizeDp = 72;
			thumbSizeDp = 120;
			gridColumns = 4;
			bannerHeightDp=350;
		}

		appContext = getApplicationContext();
		activity = MainActivity.this;
		// Without the fine-location grant a permission request starts; a later grant builds the
		// location listener through the callback.
		if(!hasPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)){
			requestLocationPermission();
		}


		//Analytics
		AnalyticsTracker.sendScreenView("Main Activity");


		AppUtils
				.updateLegacyFlag();

		// The custom open transition is used only while AppUtils.enabledFlag is false; onPause
		// mirrors this with the closing pair.
		if(!AppUtils.enabledFlag)
			overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
		checkLocationProviders();
		layoutInflater = LayoutInflater.from(this);

		bannerSlider = (SliderLayout) findViewById(R.id.slider);

		language = AppUtils.loadStringPref(getApplicationContext(), "bahasa");
		
		progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");
        
		viewUser = (LinearLayout) findViewById(R.id.view_user);
		viewConnect = (RelativeLayout) findViewById(R.id.view_connect);

		refreshIcon = (ImageView) findViewById(R.id.refresh_icon);

		menuTransportasi = (ImageView) findViewById(R.id.menu_transportasi);
		menuLalin = (ImageView) findViewById(R.id.menu_lalin);
        menuGallery = (ImageView) findViewById(R.id.menu_gallery);
		menuInfo = (ImageView) findViewById(R.id.menu_info);
		menuPihps = (ImageView) findViewById(R.id.menu_pihps);
		menuPerizinan = (ImageView) findViewById(R.id.menu_perizinan);
		menuPublicTrans = (ImageView) findViewById(R.id.menu_public_trans);
		menuPanorama = (ImageView) findViewById(R.id.menu_panorama);
		loader = (ProgressBar) findViewById(R.id.loader);

		menuWisata = (ImageView) findViewById(R.id.menu_wisata);
		menuAgenda = (ImageView) findViewById(R.id.menu_agenda);
		menuKerajinan = (ImageView) findViewById(R.id.menu_kerajinan);
		menuKuliner = (ImageView) findViewById(R.id.menu_kuliner);
		menuHotel = (ImageView) findViewById(R.id.menu_hotel);
        menuPengaduan = (ImageView) findViewById(R.id.menu_pengaduan);
        menuRadioAnak = (ImageView) findViewById(R.id.menu_radio_anak);
        menuEpbb = (ImageView) findViewById(R.id.menu_epbb);
		navDrawerList = (ListView) findViewById(R.id.lv_nav_drawer);
		leftDrawer = (LinearLayout) findViewById(R.id.leftDrawer);
		drawerHeader = (LinearLayout) findViewById(R.id.drawer_header);

		connectButton = (ImageView) findViewById(R.id.btn_connect);
		logoutButton = (Button) findViewById(R.id.btn_logout);
		userNameText = (TextView) findViewById(R.id.txt_user_name);
		userDetailText = (TextView) findViewById(R.id.txt_user_det_profil);
		userLoginText = (TextView) findViewById(R.id.txt_user_login);
		thumbUser = (ImageView) findViewById(R.id.thumb_user);
		layUserInfo = (LinearLayout) findViewById(R.id.lay_user_info);

		cityText = (TextView) findViewById(R.id.city);
		tempText = (TextView) findViewById(R.id.temp);
		detailWeatherText = (TextView) findViewById(R.id.detail_weather);
		dateText = (TextView) findViewById(R.id.date);
		weatherIcon = (ImageView) findViewById(R.id.weather_icon);

		emptyNearView = (LinearLayout) findViewById(R.id.empty_near);
		gpsOffView = (LinearLayout) findViewById(R.id.gps_off);
		radarIcon = (ImageView) findViewById(R.id.ic_radar);
		gpsOffIcon = (ImageView) findViewById(R.id.ic_gps_off);
		headerText = (TextView) findViewById(R.id.txtHeader);
		moreDownIcon = (ImageView) findViewById(R.id.img_more_down);
		scrollView = (ObservableScrollView) findViewById(R.id.scroll);
		rippleRadar = (RippleBackground) findViewById(R.id.content);

		// The background must be set first, since the cast below relies on it being an
		// AnimationDrawable.
		radarIcon.setBackgroundResource(R.drawable.nearby_drawable);
		radarAnimation = (AnimationDrawable) radarIcon.getBackground();

		streamStatusIcon = (ImageView) findViewById(R.id.img_stat_stream);

		nearbyDatabase = new TableHelper(this);

		// Posted to the main looper so the radar and ripple animations start after onCreate
		// returns rather than during view setup.
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override
			public void run() {
				radarAnimation.start();
				rippleRadar.startRippleAnimation();
			}
		});

		// These icons route to onClick, where the location gate applies. menuTransportasi's
		// listener here is replaced further down by one that opens the schedule screen directly.
		menuTransportasi.setOnClickListener(this);
		menuWisata.setOnClickListener(this);
		menuAgenda.setOnClickListener(this);
		menuInfo.setOnClickListener(this);
		menuHotel.setOnClickListener(this);
		menuKerajinan.setOnClickListener(this);
		menuKuliner.setOnClickListener(this);

		menuPublicTrans.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PackageManager package_manager = getPackageManager();
				try {
					// Launches an external app by package name. When no launch intent exists, only
					// the install prompt is shown.
					Intent intent = package_manager.getLaunchIntentForPackage("com.tranzmate");
					if(intent == null){
						//appNotInstalled
						promptInstall("Moovit App", "com.tranzmate");
						return;
					}
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					startActivity(intent);
				} catch (Exception e) {
					Log.d("e",""+e.getMessage());
				}

			}
		});

		// Opens its screen without any location check, like the EPBB, pengaduan and perizinan
		// icons below.
		menuPihps.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
                AnalyticsTracker.sendEvent("user interaction", "tap menu pihps", "menu");
				startActivity(new Intent(getApplicationContext(), PIHPSActivity.class));
			}
		});

		streamStatusIcon.setBackgroundResource(R.drawable.radio_stream);
		// Started right away; the icon's visibility decides whether the user sees it.
		final AnimationDrawable streamAnimation = (AnimationDrawable) streamStatusIcon.getBackground();
		streamAnimation.start();

		//Radio Streaming
		streamIntent = new Intent(this, RadioStreamService.class);
        // Restores playback when the saved "stream" flag is true, so a stream left on keeps
        // playing when the screen is created again.
        isStreamPlaying = AppUtils.loadBooleanPref(this, "stream");
        if(isStreamPlaying){
            startRadio();
        }
		menuRadioAnak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.logDebug("btnRadio", "Clicked");
				toggleRadio();
			}
		});

		// Same pattern as the public transport icon: launch the installed app, or offer to install
		// it when the package has no launch intent.
		menuLalin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PackageManager package_manager = getPackageManager();
				try {
					Intent intent = package_manager.getLaunchIntentForPackage("dishub.lalin.solo");
					if(intent == null){
						//appNotInstalled
						promptInstall("Info Lalin Solo", "dishub.lalin.solo");
						return;
					}
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					startActivity(intent);
				} catch (Exception e) {
					Log.d("e",""+e.getMessage());
				}

			}
		});

        menuEpbb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), EpbbActivity.class));
            }
        });

        menuPengaduan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AspirasiMenuActivity.class));
            }
        });

        menuPerizinan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                   startActivity(new Intent(getApplicationContext(), JenisIzinActivity.class));
            }
        });

		// When online, both caches are cleared so that loadFeatured and loadWeather find them
		// empty and fetch fresh data. When offline, the tap only logs the event and keeps the
		// cache.
		refreshIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                AnalyticsTracker.sendEvent("user interaction", "tap refresh", "icon");
                if(AppUtils.isNetworkConnected(getApplicationContext())){
                    //Delete Database
                    nearbyDatabase.deleteAllSlideshows();
                    nearbyDatabase.deleteAllWeather();

                    loadFeatured();
                    loadWeather();
                }
			}
		});

		menuGallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
                AnalyticsTracker.sendEvent("user interaction", "tap menu gallery", "menu");
				startActivity(new Intent(getApplicationContext(), GalleryActivity.class));
			}
		});
		menuTransportasi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
                AnalyticsTracker.sendEvent("user interaction", "tap menu transportasi", "menu");
				startActivity(new Intent(getApplicationContext(), JadwalTransActivity.class));
			}
		});
		
		// Only records the analytics event; no login flow starts here.
		connectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
                AnalyticsTracker.sendEvent("user interaction", "tap login button", "button");
			}
		});
		
		gpsOffIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openLocationSettings();
			}
		});

		// Likewise only records an analytics event.
		userDetailText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
                AnalyticsTracker.sendEvent("user interaction", "tap logout button", "button");
			}
		});

		drawerHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

        // Jumps the scroll view to the top once the next layout pass finishes, then changes the
        // sliding panel state through the base class.
        moreDownIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
                setSlidingState(1, false);
            }
        });

        menuPanorama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

		// Title order must match the icon array below and the positions 0, 1 and 2 handled in
		// onItemClick.
		String drawerTitleArray[] = new String[]{
				getResources().getString(R.string.txt_drawer_favorie),
				getResources().getString(R.string.txt_drawer_jurnal),
				getResources().getString(R.string.txt_drawer_pengaturan)};

		drawerAdapter = new NavDrawerAdapter(this,
				new int[]{R.drawable.ic_favourite, R.drawable.ic_jurnal, R.drawable.ic_pengaturan},
				drawerTitleArray);
		navDrawerList.setAdapter(drawerAdapter);
		navDrawerList.setOnItemClickListener(this);
		//Weather Date
		currentDate = Calendar.getInstance().getTime();
		// Formats the date cached with each weather row, using the device locale.
		dateFormat = new SimpleDateFormat("EEE, d MMM yy", Locale.getDefault());
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.txt_open, R.string.txt_close);
		drawerLayout.setDrawerListener(drawerToggle);
		// Shows the offline alert and the guest layout before the loads below, which then serve
		// cached data or fail with an error toast.
		checkConnection();

		// Both read the cache first and only use the network when their table is empty.
		loadFeatured();
		loadWeather();

		// Created after the loads above have started; loadNearby fills the nearby list later.
		nearListView = (ListView) findViewById(R.id.list_near);
		nearbyList = new ArrayList<TaxObject>();
		nearListView.setOnItemClickListener(this);

	}

	/**
	 * Asks for the fine-location grant. On success only the listener and helper are built; updates
	 * are requested later by onResume or retryLocationRequest.
	 */
	private void requestLocationPermission(){
		requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
			@Override
			public void onGranted() {
				initLocationListener();
			}

			@Override
			public void onDenied() {
				AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
			}
		});
	}

	/**
	 * Without the grant, asks for it again. With the grant and no request in place, rebuilds the
	 * listener and helper and records whether requestUpdates succeeded, so repeated taps while
	 * waiting for a fix do not stack requests.
	 */
	private void retryLocationRequest(){
		if(!hasPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)){
			requestLocationPermission();
		}else if(!locationRequested){
			initLocationListener();
			locationRequested = locationHelper.requestUpdates(getApplicationContext(), locationListener);
		}
	}

	/**
	 * Builds a fresh listener and helper; callers that need updates must then call requestUpdates
	 * on the new helper, as onResume and retryLocationRequest do.
	 */
	private void initLocationListener(){
		locationListener = new LocationHelper.FirstFixListener()
		{
			@Override
			public void onLocationChanged(Location loc){
			    if(loc != null){
					hasLocation = true;
					currentLatitude = loc.getLatitude();
					currentLongitude = loc.getLongitude();
					currentLatLng = new LatLng(currentLatitude, currentLongitude);
					// A fix loads nearby places only when the list is still empty and the base
					// class locationStatus is 2, so later fixes do not reload a filled list.
					if(nearbyList.size() == 0 && locationStatus == 2){
						refreshNearby();
					}

					Log.d("MAINACTIVITY", "lat: "+currentLatitude+", long: "+currentLongitude);
				}else
					Log.d("MAINACTIVITY", "Location is null.");
			}
		};

		// A helper still waiting from an earlier request stops before it is replaced.
		if(locationHelper != null)
			locationHelper.removeUpdates();
		locationHelper = new LocationHelper();
	}

	/**
	 * Cache first: stored rows are shown directly. An empty table triggers a fetch whose response
	 * is saved and then shown by calling this method again.
	 */
	private void loadWeather(){
		if(nearbyDatabase.countWeather() > 0){
			showWeatherDetails(nearbyDatabase.getAllWeather());
		}else {
			loadCurrentWeather("http://api.openweathermap.org/data/2.5/weather?q=magelang,ID&units=metric&appid=YOUR_OPENWEATHERMAP_APP_ID");
		}
	}

	/**
	 * Shows the nearby list area when the receiver has seen a connected network; when it has not,
	 * it hides all three nearby views and stops the ripple. It then loads nearby places if a
	 * location source is known. With providers on but no fix, it shows the waiting toast and
	 * retries the location request instead; with providers off and no default location, nothing is
	 * loaded.
	 */
	private void refreshNearby() {
		if (!mobileConnected && !wifiConnected) {
			gpsOffView.setVisibility(View.GONE);
			nearListView.setVisibility(View.GONE);
			emptyNearView.setVisibility(View.GONE);

			if(rippleRadar.isRippleAnimationRunning()){
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						rippleRadar.stopRippleAnimation();
					}
				});
			}
		} else {
			// The ripple runs while results are awaited; loadNearby stops it on response or error.
			if(!rippleRadar.isRippleAnimationRunning()){
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						rippleRadar.startRippleAnimation();
					}
				});
			}
			gpsOffView.setVisibility(View.GONE);
			nearListView.setVisibility(View.VISIBLE);
			nearbyList.clear();
			emptyNearView.setVisibility(View.VISIBLE);
		}

		// Same gate as onClick: a fix or the accepted default location lets the request go out
		// with the current coordinate fields.
		if((!isLocationEnabled && hasLocation) || (isLocationEnabled && hasLocation) || usingDefaultLocation){
			String URL = ApiEndpoints.buildNearbyUrl(AppUtils.loadStringPref(this, "bahasa"), currentLatitude, currentLongitude);
			loadNearby(URL);
		}else if(isLocationEnabled && !hasLocation){
			Toast.makeText(getApplicationContext(), R.string.txt_waiting_loc, Toast.LENGTH_LONG).show();
			checkLocationProviders();
			retryLocationRequest();
		}
	}

	/**
	 * Writes every row into the same views, so with several cached rows the last one stays on
	 * screen. Columns 1 to 4 are read as description, temperature, date and an icon drawable name,
	 * which getIdentifier turns into a resource id.
	 */
	private void showWeatherDetails(ArrayList<ArrayList<Object>> weather) {
		for (int i = 0; i < weather.size(); i++) {
			ArrayList<Object> row = weather.get(i);
			detailWeatherText.setText(row.get(1).toString());
			dateText.setText(row.get(3).toString());
			tempText.setText(row.get(2).toString());
			String iconName = row.get(4).toString();
			int iconId = this.getResources().getIdentifier(iconName, "drawable", this.getPackageName());
			Drawable img = ContextCompat.getDrawable(getApplicationContext(), iconId);
			// setBackground needs API 16; older versions fall back to setting the image resource.
			if(Build.VERSION.SDK_INT >= 16){
				weatherIcon.setBackground(img);
			}else{
				weatherIcon.setImageResource(iconId);
			}

		}
	}

	/**
	 * Offline only: shows the alert and switches the header to the guest layout. Online, the views
	 * stay as inflated.
	 */
	private void checkConnection() {
		if(!AppUtils.isNetworkConnected(getApplicationContext())){
			showAlert(this, getString(R.string.txt_Connection), getString(R.string.txt_InfoConnection), true);
			viewUser.setVisibility(View.GONE);
			layUserInfo.setVisibility(View.GONE);
			viewConnect.setVisibility(View.VISIBLE);
			userNameText.setText("Guess");
		}
	}

	/**
	 * The search view submits to the activity's searchable configuration. While it is expanded,
	 * the base class contentView is hidden, and it comes back on collapse.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search_news);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                contentView.setVisibility(View.GONE);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                contentView.setVisibility(View.VISIBLE);
                return true;
            }
        });

        searchView.setQueryHint(getResources().getString(R.string.txt_hint_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		return true;
	}

	/**
	 * The drawer toggle consumes the home button tap that opens or closes the drawer; other items
	 * go to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(drawerToggle.onOptionsItemSelected(item)){
			return true;
		}else{
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Applies the closing transition only when the flag is off, matching the opening pair set in
	 * onCreate.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(!AppUtils.enabledFlag)
			overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Runs on every return to the screen, including after the location settings screen opened from
	 * the GPS dialog.
	 */
	@Override
	public void onResume() {
		super.onResume();
		checkLocationProviders();
		// The dialog appears only when both providers are off, the default location was not
		// accepted and no dialog is already up.
		if(!isLocationEnabled && !usingDefaultLocation && !isGpsDialogShowing){
			showGpsDialog();
		}
		// Registered on every resume; the receiver updates the wifi and mobile flags that
		// refreshNearby reads.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Applies the language saved under "bahasa" each time the screen comes back.
		AppUtils.setLocale(this,AppUtils.loadStringPref(this, "bahasa"));
		if(AppUtils.isNetworkConnected(this)){
			AppUtils.loadBooleanPref(getApplicationContext(), "islogin");
            // Location updates are only set up while a network is connected.
            if(!hasPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)){
                requestLocationPermission();
            }else{
                // A new listener and helper replace the earlier ones on each resume before
                // requesting updates.
                initLocationListener();
                locationRequested = locationHelper.requestUpdates(getApplicationContext(), locationListener);
            }
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}
	
	/**
	 * updateExtras runs first so the bundle carries the latest coordinates, and
	 * checkLocationProviders refreshes isLocationEnabled before the gate below reads it.
	 */
	@Override
	public void onClick(View view) {
		updateExtras();
		checkLocationProviders();
		// Gate shared by the menu, drawer and slider handlers. The first two terms reduce to
		// hasLocation, so the action proceeds when a fix has arrived or the user accepted the
		// default location. With providers on but no fix yet, a "waiting" toast is shown and
		// location updates are requested if none are pending. Any other state shows the GPS dialog.
		if((!isLocationEnabled && hasLocation) || (isLocationEnabled && hasLocation) || usingDefaultLocation){
			switch (view.getId()) {

				case R.id.menu_agenda:
                    AnalyticsTracker.sendEvent("user interaction", "tap menu event", "menu");
					// Categories 88, 2, 29 and 1 are put into extras for menu_agenda, menu_hotel,
					// menu_kerajinan and menu_kuliner; the info and wisata items send extras
					// without changing the category.
					extras.putInt("category", 88);
					if(!hasLocation && !usingDefaultLocation){
						Toast.makeText(this, getResources().getString(R.string.txt_gps_activated), Toast.LENGTH_SHORT).show();
					}else{
						startActivity(new Intent(this, EventActivity.class).putExtras(extras));
					}
					break;
				case R.id.menu_hotel:
                    AnalyticsTracker.sendEvent("user interaction", "tap menu hotel", "submenu");
					extras.putInt("category", 2);
					if(!hasLocation && !usingDefaultLocation){
						Toast.makeText(this, getResources().getString(R.string.txt_gps_activated), Toast.LENGTH_SHORT).show();
					}else{
						startActivity(new Intent(this, CategoryPager.class).putExtras(extras));
					}
					break;
				case R.id.menu_info:
					AnalyticsTracker.sendEvent("user interaction", "tap menu Info", "menu");
					if(!hasLocation && !usingDefaultLocation){
						Toast.makeText(this, getResources().getString(R.string.txt_gps_activated), Toast.LENGTH_SHORT).show();
					}else{
                        startActivity(new Intent(getApplicationContext(), MenuInfoUmumActivity.class).putExtras(extras));
					}
					break;
				case R.id.menu_kerajinan:
                    AnalyticsTracker.sendEvent("user interaction", "tap menu kerajinan", "submenu");
					extras.putInt("category", 29);
					if(!hasLocation && !usingDefaultLocation){
						Toast.makeText(this, getResources().getString(R.string.txt_gps_activated), Toast.LENGTH_SHORT).show();
					}else{
						startActivity(new Intent(this, CategoryPager.class).putExtras(extras));
					}
					break;
				case R.id.menu_kuliner:
                    AnalyticsTracker.sendEvent("user interaction", "tap menu kuliner", "submenu");
					extras.putInt("category", 1);
					if(!hasLocation && !usingDefaultLocation){
						Toast.makeText(this, getResources().getString(R.string.txt_gps_activated), Toast.LENGTH_SHORT).show();
					}else{
						startActivity(new Intent(this, CategoryPager.class).putExtras(extras));
					}
					break;
				case R.id.menu_wisata:
                    AnalyticsTracker.sendEvent("user interaction", "tap menu wisata", "menu");
					if(!hasLocation && !usingDefaultLocation){
						Toast.makeText(this, getResources().getString(R.string.txt_gps_activated), Toast.LENGTH_SHORT).show();
					}else{
						startActivity(new Intent(this, MenuPariwisataActivity.class).putExtras(extras));
					}
					break;
			}

		} else if(isLocationEnabled && !hasLocation){
			Toast.makeText(getApplicationContext(), R.string.txt_waiting_loc, Toast.LENGTH_LONG).show();
			checkLocationProviders();
			// Location updates are requested only if they were not requested yet; the receiver
			// stays as registered by onResume.
			retryLocationRequest();
		} else showGpsDialog();
		
	}
	
	/**
	 * Handles both the nearby list and the drawer list, told apart by the parent's id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		updateExtras();
		checkLocationProviders();
			
		if(parent.getId() == R.id.list_near){
			// A new bundle per tap: the destination's fields replace the coordinates set by
			// updateExtras. Keys are filled from the item's getters as they stand, with desc from
			// getCode, rating from getArea, cat from getStatus and distance from getAmount.
			extras = new Bundle();
			 extras.putString("desc", nearbyList.get(position).getCode());
	         extras.putString("title", nearbyList.get(position).getName());
	         extras.putString("id", nearbyList.get(position).getId()+"");
	         extras.putString("img", nearbyList.get(position).getType());
	         extras.putDouble("lat", nearbyList.get(position).getLatitude());
	         extras.putDouble("lng", nearbyList.get(position).getLongitude());
            extras.putFloat("rating", nearbyList.get(position).getArea());
            extras.putInt("cat", nearbyList.get(position).getStatus());
            extras.putDouble("distance", nearbyList.get(position).getAmount());
			startActivity(new Intent(getApplicationContext(), DetailDestinationActivity.class).putExtras(extras));
		}else if(parent.getId() == R.id.lv_nav_drawer){
			// Positions 0 and 1 use the same location gate as onClick; position 2 always opens
			// settings.
			switch (position) {
				case 0:
					if((!isLocationEnabled && hasLocation) || (isLocationEnabled && hasLocation) || usingDefaultLocation){
                        AnalyticsTracker.sendEvent("user interaction", "tap drawer menu favorite", "drawer menu");
						startActivity(new Intent(this, FavoritedActivity.class).putExtras(extras));
					} else if(isLocationEnabled && !hasLocation){
                        Toast.makeText(getApplicationContext(), R.string.txt_waiting_loc, Toast.LENGTH_LONG).show();
                        checkLocationProviders();
                        retryLocationRequest();
                    } else showGpsDialog();
					break;
	
				case 1:
					if((!isLocationEnabled && hasLocation) || (isLocationEnabled && hasLocation) || usingDefaultLocation){
                        AnalyticsTracker.sendEvent("user interaction", "tap drawer menu journal", "drawer menu");
						startActivity(new Intent(this, JournalActivity.class).putExtras(extras));
					} else if(isLocationEnabled && !hasLocation){
                        Toast.makeText(getApplicationContext(), R.string.txt_waiting_loc, Toast.LENGTH_LONG).show();
                        checkLocationProviders();
                        retryLocationRequest();
                    } else showGpsDialog();
					break;
				case 2:
					AnalyticsTracker.sendEvent("user interaction", "tap drawer menu setting", "drawer menu");
					startActivity(new Intent(this, SettingActivity.class));
					break;
			}			
		}

	}
	
	/**
	 * Rebuilds extras from the fix, then from the default location; when both apply, the default
	 * wins because its block runs last. E.g. a fix plus an accepted "No" in the GPS dialog sends
	 * AppUtils.latitude and longitude. With neither, extras and currentLatLng are left as they
	 * were.
	 */
	private void updateExtras(){
		if(hasLocation){
			extras = new Bundle();
			extras.putDouble("lat", currentLatitude);
			extras.putDouble("lng", currentLongitude);
			currentLatLng = new LatLng(currentLatitude, currentLongitude);
		}
		if(usingDefaultLocation){
			extras = new Bundle();
			extras.putDouble("lat", AppUtils.latitude);
			extras.putDouble("lng", AppUtils.longitude);
			currentLatLng = new LatLng(AppUtils.latitude, AppUtils.longitude);
		}
	}

	/**
	 * Fetches featured items. On success the parsed "result" array goes to saveFeatures; on
	 * failure an error toast is shown. Both callbacks hide the loader. A response without "result"
	 * is only logged and leaves the banner empty.
	 */
	private void loadFeatureImages(String url) {
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				AppUtils.logDebug("MainActivity.getFeatureImage", "getFeatureImage : " + response.toString());
				loader.setVisibility(View.GONE);

				try {
					featureList = JsonParser.parseFeatureImages(response.getJSONArray("result"));
					saveFeatures(featureList);

				} catch (JSONException e) {
					AppUtils.logDebug("MainActivity.getFeatureImage", "onResponse : " + e.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppUtils.logDebug("MainActivity.getFeatureImage", "getFeatureImage : " + error);
				AppUtils.showErrorToast(MainActivity.this, error);
				loader.setVisibility(View.GONE);
			}
		});

		// Queued under the "MAINACTIVITY" tag, the same tag the weather request uses.
		BaseApplication.getInstance().addToRequestQueue(jsonRequest, "MAINACTIVITY");
		// The loader is shown after queueing; Volley delivers the callbacks later on the main
		// thread, so they hide it after this line.
		loader.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Stores each item through insertSlideshow, then reloads. With rows now in the table,
	 * loadFeatured shows them instead of fetching again.
	 */
	private void saveFeatures(List<MapQuery> featureList) {
		for(MapQuery featureImage : featureList){
			Jsoup.parse(featureImage.getCategory()).text();
			nearbyDatabase.insertSlideshow(featureImage.getOffset(), featureImage.getPageNumber(),
					featureImage.getRegion(), featureImage.getCategory(),
					String.valueOf(featureImage.getZoom()),
					String.valueOf(featureImage.getLatitude()),
					String.valueOf(featureImage.getLongitude()),
					featureImage.getKeyword(),
					featureImage.getTitle(),
					featureImage.getSubtitle(),
					featureImage.getTotal());
		}

		// If the response contains an empty "result" array, nothing is inserted and no further
		// fetch is started.
		if(!featureList.isEmpty()) loadFeatured();
	}

	/**
	 * Shows cached slides when the table has rows; otherwise it clears the table and fetches
	 * slides in the language saved under "bahasa".
	 */
	private void loadFeatured(){
		if(nearbyDatabase.countSlideshows() > 0) showBanners(nearbyDatabase.getAllSlideshows());
		else {
			nearbyDatabase.deleteAllSlideshows();
			loadFeatureImages(ApiEndpoints.buildSlideUrl(AppUtils.loadStringPref(this, "bahasa")));
		}
	}
	
	/**
	 * Rebuilds the slider from cached rows: all old slides are removed, then each row becomes one
	 * slide whose caption, image URL and bundle come from fixed column positions.
	 */
	private void showBanners(ArrayList<ArrayList<Object>> slideshows) {
		bannerSlider.removeAllSliders();
        for (int i = 0; i < slideshows.size(); i++) {
            ArrayList<Object> row = slideshows.get(i);

            // A fresh map per row, so the inner loop adds exactly one slide per row.
            HashMap<String,String> url_maps = new HashMap<String, String>();
            url_maps.clear();
			Point size = new Point();
			int height = 0;
			int width = 0;
			// Screen width in pixels decides how long the caption text may be.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
				WindowManager w = getWindowManager();
				w.getDefaultDisplay().getSize(size);
				width = size.x;
				height = size.y;
			}else{
				WindowManager w = getWindowManager();
				Display d = w.getDefaultDisplay();
				width = d.getWidth();
				height = d.getHeight();
			}

			// Column positions: 0 id, 1 category, 2 title, 3 HTML description, 4 rating, 5 and 6
			// coordinates, 7 the value turned into the image URL, 8 and 9 start and end dates. A
			// non-numeric value in column 1, 4, 5 or 6 throws NumberFormatException.
			String desc = row.get(3).toString();
			String pureText = Jsoup.parse(desc).text();
			String title = row.get(2).toString();
            String img = ApiEndpoints.buildContentFileUrl(row.get(7).toString());
            String id = row.get(0).toString();
            int cat =Integer.valueOf(row.get(1).toString());
            float rating = Float.valueOf(row.get(4).toString());
			double latitude = Double.valueOf(row.get(5).toString());
			double longitude = Double.valueOf(row.get(6).toString());

            String startDate = row.get(8).toString();
            String endDate = row.get(9).toString();

            //Detail String
            String detailString;

            // Caption length comes from the plain text. At width 480, a 250-character text becomes
            // its first 150 characters plus "...". At width 1080, the same text is kept whole
            // because the wider cut starts at 300, while a 350-character text is cut to 200 plus
            // "...".
            int charLength = pureText.length();
			if(width <= 320 && charLength >= 200) detailString = pureText.substring(0, 150)+"...";
            else if (width <= 480 && charLength >= 200 ) detailString = pureText.substring(0, 150)+"...";
			else if(width > 480 && charLength >= 300)  detailString = pureText.substring(0, 200)+"...";
			else detailString = pureText.substring(0, charLength);

            // The caption HTML is used as the map key and passed to description, while the image
            // URL is the value passed to image. The slide shows the caption as formatted text.
            url_maps.put("<b>" + title + "</b><br><small>" + detailString + "</small><br>", img);

            for(String name : url_maps.keySet()){
            	// getView is overridden so the description is rendered from HTML, keeping the bold
            	// title and small body of the caption.
            	TextSliderView slider = new TextSliderView(MainActivity.this) {
            		@Override
            		public View getView() {
            			View view = super.getView();
            			((TextView) view.findViewById(R.id.description)).setText(Html.fromHtml(getDescription()));
            			return view;
            		}
            	};
                // Each slide carries its own bundle, which onSliderClick reads back and passes on
                // to the detail screen.
                slider.description(name)
                .image(url_maps.get(name))
                .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                .setOnSliderClickListener(MainActivity.this).bundle(new Bundle());
                slider.getBundle().putString("desc", desc);
                slider.getBundle().putString("title", title);
                slider.getBundle().putString("id", id);
				slider.getBundle().putString("img", img);
                slider.getBundle().putDouble("lat", latitude);
                slider.getBundle().putDouble("lng", longitude);
                slider.getBundle().putFloat("rating", rating);

                //Date for Agenda
                slider.getBundle().putString("startDate", startDate);
                slider.getBundle().putString("endDate", endDate);

                // Slides whose start date equals "x", ignoring case, keep their row category; any
                // other start date sends category 88, the value the agenda menu uses.
                if(startDate.equalsIgnoreCase("x")) {
                    slider.getBundle().putInt("cat", cat);
                    AppUtils.logDebug("Category", cat+"");
                } else {
                    slider.getBundle().putInt("cat", 88);
                    AppUtils.logDebug("Category", "88");
                }

				slider.getBundle().putStringArrayList("img_gal", (ArrayList<String>) galleryImageUrls);
				AppUtils.logDebug("SENT IMG",galleryImageUrls+"");

				bannerSlider.addSlider(slider);
            }

			// Inside the row loop, so these settings are re-applied for each row; a slide changes
			// every 10000 ms.
			bannerSlider.setPresetTransformer(SliderLayout.Transformer.DepthPage);
			bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
			bannerSlider.setCustomAnimation(new DescriptionAnimation());
			bannerSlider.setDuration(10000);
        }
		
	}

	/**
	 * Same gate as onClick. On success, the distance from currentLatLng to the slide's coordinates
	 * is added to its bundle before the detail screen opens.
	 */
	@Override
	public void onSliderClick(BaseSliderView slider) {
		checkLocationProviders();
		// updateExtras must run before the distance below, since it sets currentLatLng from the
		// fix or the default location.
		updateExtras();
		
		if((!isLocationEnabled && hasLocation) || (isLocationEnabled && hasLocation) || usingDefaultLocation){
			AppUtils.logDebug("Current Loc ", "Lat "+currentLatitude+" Lng "+currentLongitude);
			AppUtils.logDebug("Destination Loc ", "Lat "+slider.getBundle().getDouble("lat")+" Lng "+slider.getBundle().getDouble("lng"));
			
			// The helper's result divided by 1000; e.g. 2500 becomes 2.5.
			double distance = AppUtils.distanceBetween(currentLatLng, new LatLng(slider.getBundle().getDouble("lat"), slider.getBundle().getDouble("lng"))) / 1000.0;
			AppUtils.logDebug("Destination Distance: ", ""+distance);
			slider.getBundle().putDouble("distance", distance);
			startActivity(new Intent(this, DetailDestinationActivity.class).putExtras(slider.getBundle()));
		} else if(isLocationEnabled && !hasLocation){
			Toast.makeText(getApplicationContext(), R.string.txt_waiting_loc, Toast.LENGTH_LONG).show();
			checkLocationProviders();
			retryLocationRequest();
		} else showGpsDialog();
		
	}
	
	/**
	 * Fetches nearby places for the given URL. Both callbacks hide the searching view and stop the
	 * ripple; on success, nearbyList is parsed from the "result" array with the value 4 and
	 * currentLatLng.
	 */
	private void loadNearby(String url) {
        AppUtils.logDebug("getNearby ", url);
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				AppUtils.logDebug("MainActivity.getNearby", "getNearby : " + response.toString());

				emptyNearView.setVisibility(View.GONE);
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						rippleRadar.stopRippleAnimation();
					}
				});

				try {
					// A new list and adapter replace the old ones; onItemClick reads nearbyList by
					// position, so both must change together.
					nearbyList = JsonParser.parseLocationsWithImages(response.getJSONArray("result"), 4, currentLatLng);
					nearAdapter = new NearbyAdapter(getApplicationContext(), nearbyList);
					nearListView.setAdapter(nearAdapter);
					nearAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					AppUtils.logDebug("MainActivity.getNearby", "onResponse : " + e.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				emptyNearView.setVisibility(View.GONE);
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					@Override
					public void run() {
						rippleRadar.stopRippleAnimation();
					}
				});
                AppUtils.logDebug("MainActivity.getNearby", "getFeatureImage : " + error);
				AppUtils.showErrorToast(MainActivity.this, error);
			}
		});

		BaseApplication.getInstance().addToRequestQueue(jsonRequest, "NEARBY");
		// The radar animations start and the searching view is shown right after queueing, so they
		// are visible while the request is in flight.
		runOnUiThread(new Runnable()
        {
            public void run()
            {
                radarAnimation.start();
				rippleRadar.startRippleAnimation();
            }
        });
		emptyNearView.setVisibility(View.VISIBLE);
	}
		
	/**
	 * Caches one row per weather entry, using the temperature from the last response and the date
	 * captured in onCreate, then reloads so loadWeather shows the stored rows. An empty list
	 * stores nothing and stops there.
	 */
	private void saveWeather(List<Weather> weatherList) {
		for(Weather weather : weatherList){
			nearbyDatabase.insertWeather(weather.getDescription(), currentTemp, dateFormat.format(currentDate)+"", weather.getName());
		}
		
		if(!weatherList.isEmpty()) loadWeather();
	}

	/**
	 * Reads the integer temperature from "main" and shows it, then hands the "weather" array to
	 * saveWeather. "Loading..." is set before queueing and replaced by the temperature, or by "No
	 * Data" on error.
	 */
	private void loadCurrentWeather(String url) {
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				AppUtils.logDebug("MainActivity.getCurrentWeather", "getCurrentWeather : " + response.toString());
				try {
					JSONObject tempObject = response.getJSONObject("main");
					// getInt drops the fraction, e.g. 27.6 becomes "27 °C". Without a "temp" key,
					// the previous currentTemp is shown and cached.
					if(tempObject.has("temp")) currentTemp = tempObject.getInt("temp")+" \u00b0C";
					tempText.setText(currentTemp);
					weatherList = JsonParser.parseWeather(response.getJSONArray("weather"));
					saveWeather(weatherList);
				} catch (JSONException e) {
					AppUtils.logDebug("MainActivity.getCurrentWeather(...).new Listener() {...}", "onResponse : " + e.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				tempText.setText("No Data");
				AppUtils.logDebug("MainActivity.getCurrentWeather(...).new ErrorListener() {...}", "getCurrentWeather : " + error);
				AppUtils.showErrorToast(MainActivity.this, error);
			}
		});

		tempText.setText("Loading...");
		BaseApplication.getInstance().addToRequestQueue(jsonRequest, "MAINACTIVITY");
	}
	
	/**
	 * Called before each location gate, since providers can be switched in settings at any time.
	 */
	private void checkLocationProviders(){
		// get status service LocationManager
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		// Location counts as enabled when the GPS or the network provider is on.
		if(gpsEnabled || networkEnabled){
			isLocationEnabled = true;
		} else {
			isLocationEnabled = false;
		}
		
	}

	/**
	 * Builds a dialog that is non-cancelable and ignores outside touches, so one of its two
	 * buttons must be chosen.
	 */
	private void showGpsDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(R.string.txt_alert_title_gps_status);
		builder.setMessage(R.string.txt_alert_message_gps_status);
	
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                AnalyticsTracker.sendEvent("user interaction", "tap yes button gps service", "dialog");
				// onResume rechecks the providers when the settings screen closes.
				openLocationSettings();
				isGpsDialogShowing = false;
			}
		});
	
		// Switches to the default location: the GPS-off view replaces the header and the nearby
		// list, and any loaded places are dropped.
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.txt_default_loc));
				usingDefaultLocation = true;
				isGpsDialogShowing = false;
				gpsOffView.setVisibility(View.VISIBLE);
				headerText.setVisibility(View.GONE);
				emptyNearView.setVisibility(View.GONE);
				setSlidingState(1, true);
				nearListView.setVisibility(View.GONE);
				
				// Clearing both the list and the adapter keeps the list view from showing rows
				// that nearbyList no longer holds.
				if(nearbyList.size() > 0){
					nearbyList.clear();
					nearListView.setAdapter(null);	
				}
                AnalyticsTracker.sendEvent("user interaction", "tap no button gps service", "dialog");
			}
		});

		gpsDialog = builder.create();
		gpsDialog.setCanceledOnTouchOutside(false);
		// Set before show so that an onResume during the dialog's life does not open another.
		isGpsDialogShowing = true;
		gpsDialog.show();
	}
	
	/**
	 * The provider state is read again in onResume after the settings screen closes.
	 */
	private void openLocationSettings(){
		Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(callGPSSettingIntent, 1);
	}

	/**
	 * An open drawer is closed first. Otherwise, a press within backExitIntervalMs of the previous
	 * one exits and stops the stream: after a press at 10000 ms, a second at 11500 exits, while
	 * one at 12500 only shows the confirm toast again. Each press records its time.
	 */
	@Override
	public void onBackPressed() {
        AnalyticsTracker.sendEvent("user interaction", "tap back menu", "devices button");
		if(drawerLayout.isDrawerOpen(leftDrawer)){
			drawerLayout.closeDrawer(leftDrawer);
		}else{
			if(lastBackPressTime + backExitIntervalMs > System.currentTimeMillis()){
				super.onBackPressed();
				stopRadio();
				finish();

			}else{
				Toast.makeText(getBaseContext(), R.string.confirm_exit, Toast.LENGTH_SHORT).show();
			}
			lastBackPressTime = System.currentTimeMillis();
		}
	}

	/**
	 * Updates only the flag of the active network's type, so switching from wifi to mobile leaves
	 * wifiConnected as it was last set. With no active network, it shows a toast and changes
	 * neither flag.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    wifiConnected = networkInfo.isConnected();
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    mobileConnected = networkInfo.isConnected();
                }
            } else AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.txt_InfoConnection));

            AppUtils.logDebug("network status", "wifi == "+wifiConnected+ " and mobile == "+mobileConnected);
        }
    };

	/**
	 * Plain alert whose OK button only logs the event; the dialog closes when the button is
	 * pressed.
	 */
	public void showAlert(Context ctx, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);

		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
                AnalyticsTracker.sendEvent("user interaction", "tap oke button alert no connection", "dialog");
			}
		});
		alertDialog.show();
	}

	/**
	 * Unregisters the receiver added in onResume and stops location updates, then stops the
	 * stream, which also saves the "stream" flag as false.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(networkReceiver);
		if(locationHelper != null)
			locationHelper.removeUpdates();
		super.onDestroy();
		System.gc();
		stopRadio();
	}

    /**
     * Looks up the scroll view and registers this activity for its scroll callbacks on each call.
     */
    protected ObservableScrollView findScrollView() {
        ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.scroll);
		scrollView.setScrollViewCallbacks(this);
        return scrollView;
    }

    /**
     * Base class hook; every call re-registers the callbacks through findScrollView.
     */
    @Override
    public ScrollCallbacks getScrollableView() {
        return findScrollView();
    }

	/**
	 * Waits for the next layout pass, then posts the jump to the top so it runs once layout is
	 * done. The listener removes itself on its first call; removeOnGlobalLayoutListener needs API
	 * 16, hence the target annotation.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void scrollToTop() {
		ViewTreeObserver vto = scrollView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(View.FOCUS_UP);
					}
				});
				scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	/**
	 * Picks the action from isStreamPlaying, so the flag must track the service state.
	 */
	protected void toggleRadio() {
		if (!isStreamPlaying) {
			startRadio();
		} else {
			stopRadio();
		}
	}

	/**
	 * On success, the flag and the saved "stream" preference turn true and the indicator is shown.
	 * If startService throws, only the indicator is hidden and the flag keeps its value.
	 */
	private void startRadio() {
		try {
			startService(streamIntent);
			isStreamPlaying = true;
            AppUtils.saveBooleanPref(getApplicationContext(), "stream", true);
			streamStatusIcon.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			streamStatusIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the flag and the saved preference so that the next onCreate does not restart
	 * playback; the indicator is hidden either way.
	 */
	private void stopRadio() {
		try {
			stopService(streamIntent);
			isStreamPlaying = false;
            AppUtils.saveBooleanPref(getApplicationContext(), "stream", false);
			streamStatusIcon.setVisibility(View.GONE);
		} catch (Exception e) {
			streamStatusIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks the user first, then opens the store listing for packageName through a market URI; the
	 * negative button only cancels the dialog.
	 */
	public void promptInstall(String appName, final String packageName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("Install");
		builder.setMessage("Apakah anda akan menginstall "+appName+"?");
		builder.setPositiveButton("Install",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id="+packageName));
						startActivity(intent);
					}
				});
		builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		builder.show();
	}
}
