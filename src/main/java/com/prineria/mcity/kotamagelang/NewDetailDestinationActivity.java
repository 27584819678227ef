/*
 * Shows the detail screen for one place or event that arrives through intent extras: banner image,
 * title, rating, description, address, price, contact actions and a short list of comments fetched
 * from the server. onCreate copies the extras into fields and wires the views, then calls
 * refreshComments, which picks a content or event URL by cat and passes it to loadComments. A
 * rating sent from the dialog built in showRatingDialog is posted by submitRating, which reloads
 * the comments the same way when the server reports success. The value cat == 88 puts the whole
 * screen into event mode: rating views are hidden and event endpoints and parameters are used. The
 * click handlers read id, cat, title, phone and goods, so onCreate must fill those fields before
 * any handler can run.
 */
package com.prineria.mcity.kotamagelang;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.membership.LoginMemberActivity;
import com.prineria.mcity.kotamagelang.utils.ReadMoreTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.AppUtils;
import unnamed.CacheHelper;
import unnamed.Comment;
import unnamed.GalleryDialogFragment;
import unnamed.GalleryImage;
import unnamed.JsonParser;
import unnamed.LimitedCommentAdapter;
import unnamed.TableHelper;

/**
 * This activity is its own listener for app bar offset changes and for clicks on four views, which
 * onClick sorts out by view id.
 */
public class NewDetailDestinationActivity extends AppCompatActivity
        implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {


    private ProgressBar progressBar;
    private ImageView bannerImage, photoIcon;
    private TextView titleView, categoryView, photoCountView, addressView, noCommentView, rateView, moreView, priceView;
    private ReadMoreTextView descriptionView;
    private RatingBar ratingBar;
    private Button commentButton;
    private LinearLayout contactWrapper, addressWrapper, callLayout, waLayout, smsLayout;
    /**
     * Intent extras kept after onCreate for the banner click listener, image loading and
     * refreshComments; null when the activity starts without extras.
     */
    private Bundle extras;
    private ProgressDialog progressDialog;
    /**
     * Backs the comment adapter; loadComments replaces the list with a freshly parsed one on each
     * non-empty response, so the adapter is rebuilt with it.
     */
    private List<Comment> comments;
    private LimitedCommentAdapter commentAdapter;
    private RecyclerView commentList;
    private boolean loadingComments = false;
    private ShareActionProvider shareProvider;
    TableHelper helper;
    /**
     * Gallery passed in as the "img_gal" parcelable list; may be null, which onCreate checks
     * before counting photos.
     */
    private ArrayList<GalleryImage> galleryImages;
    private FloatingActionButton mapButton;
    String title, desc, img;
    float rating;
    /**
     * Category code from the extras: 88 selects event mode everywhere, and 0 changes how the
     * gallery size is counted.
     */
    int cat;
    double lat, lng;
    int id;
    String categoryName;
    int photoCount;
    Dialog ratingDialog;
    /**
     * Rating bar of the current dialog, stored so getParams can read its value when the request
     * body is built.
     */
    RatingBar dialogRating;
    /**
     * Comment field of the current dialog, also read by getParams at send time.
     */
    EditText commentInput;
    RelativeLayout galleryIndicator;

    // toolbar stuff
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Tracks whether the collapsing toolbar currently shows the title, so onOffsetChanged blanks
     * it only once per expansion.
     */
    boolean titleShown = true;
    /**
     * -1 means the app bar scroll range has not been measured yet; onOffsetChanged fills it on the
     * first callback.
     */
    int scrollRange = -1;

    /**
     * Defaults used when no extras are passed; onCreate overwrites them with the extras values.
     */
    String type="0";
    String address = "";
    String phone = "";
    String goods = "";
    String goodPrices = "";
    String idText="0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_detail_destination);

        helper = new TableHelper(getApplicationContext());
        galleryImages = new ArrayList<>();
        extras = getIntent().getExtras();
        // Replaces the empty list made just above with the intent list, which is null when the
        // "img_gal" extra is missing.
        galleryImages = getIntent().getParcelableArrayListExtra("img_gal");

        // toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
        // Shows the up arrow; its taps reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Submit Comment");

        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // Registers this activity so scrolling the app bar calls onOffsetChanged.
        appBarLayout.addOnOffsetChangedListener(this);

        progressBar = (ProgressBar) findViewById(R.id.loader);
        bannerImage = (ImageView) findViewById(R.id.img_banner_detail_location);
        titleView = (TextView) findViewById(R.id.title);
        categoryView = (TextView) findViewById(R.id.eventCategory);
        ratingBar = (RatingBar) findViewById(R.id.rating_loc);

        descriptionView = (ReadMoreTextView) findViewById(R.id.detail_desti);
        addressView = (TextView) findViewById(R.id.txt_address);
        noCommentView = (TextView) findViewById(R.id.txt_no_comment_des);
        rateView = (TextView) findViewById(R.id.txt_rate);
        moreView = (TextView) findViewById(R.id.txt_more);
        mapButton = (FloatingActionButton) findViewById(R.id.fab_open_map);
        priceView = (TextView) findViewById(R.id.text_harga);

        photoIcon = (ImageView) findViewById(R.id.info_photo_collection);
        photoCountView = (TextView) findViewById(R.id.txt_info_photo_collection);
        commentButton = (Button) findViewById(R.id.lay_comment);
        galleryIndicator = (RelativeLayout)findViewById(R.id.lay_indicator_gallery);
        callLayout = (LinearLayout) findViewById(R.id.lay_call);
        waLayout = (LinearLayout) findViewById(R.id.lay_wa);
        smsLayout = (LinearLayout) findViewById(R.id.lay_sms);
        contactWrapper = (LinearLayout) findViewById(R.id.wrapper_cp);
        addressWrapper = (LinearLayout) findViewById(R.id.wrapper_address);

        comments = new ArrayList<Comment>();
        commentAdapter = new LimitedCommentAdapter(comments);
        commentList = (RecyclerView) findViewById(R.id.recycler_komen);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        commentList.setLayoutManager(llm);
        commentList.setAdapter(commentAdapter);
        // Both the list and the empty-comments text start hidden; loadComments shows one of them
        // once a response arrives.
        commentList.setVisibility(View.GONE);
        noCommentView.setVisibility(View.GONE);

        if(extras != null){
            type = extras.getString("type");
            title = extras.getString("title");
            desc = extras.getString("desc");
            img = extras.getString("img");
            rating = extras.getFloat("rating");
            cat = extras.getInt("cat");
            address = extras.getString("address");
            phone = extras.getString("telp");
            goods = extras.getString("goods");
            goodPrices = extras.getString("goodPrices");
            lat = extras.getDouble("lat");
            lng = extras.getDouble("lng");
            // The id arrives as a string; it is parsed for the API calls, while idText keeps the
            // raw form. A non-numeric string makes Integer.valueOf throw NumberFormatException.
            id = Integer.valueOf(extras.getString("id"));
            idText = extras.getString("id");
            categoryName = extras.getString("categoryname");

            Log.d("DetailDes","Category Name: "+categoryName);
            Log.d("DetailDes","Telepon: "+phone);
            Log.d("DetailDes","Address: "+address);
            Log.d("DetailDes","Goods: "+goods);
            Log.d("DetailDes","Good Prices: "+goodPrices);
        }

        // Worked example for cat 0: six images become 3 and show the filter icon with "3"; five
        // stay 5; two become 1, fall to the else branch and show the single-image icon with "1".
        if(galleryImages != null) {
            photoCount = galleryImages.size();
            if (cat == 0) {
                // in category 0 an even gallery size is counted as half
                if (photoCount > 1) {
                    if (photoCount % 2 == 0) {
                        photoCount = photoCount / 2;
                    }

                }
                if(photoCount>1){
                    photoIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_filter));
                    photoCountView.setText(photoCount + "");
                }else {
                    photoIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_image_black));
                    photoCountView.setText("1");
                }
            } else {
                // For other categories the full gallery size is used unchanged.
                photoCount = galleryImages.size();
                if(photoCount>1) {
                    photoIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_filter));
                    photoCountView.setText(photoCount + "");
                }else{
                    photoIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_image_black));
                    photoCountView.setText("1");
                }
            }
        } else {
            // With no gallery list, an image URL ending in "0" hides the gallery indicator; any
            // other URL shows the single-image icon and a count of 1.
            if(extras.getString("img").endsWith("0")) {
                galleryIndicator.setVisibility(View.GONE);
            } else {
                photoIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_image_black));
                photoCountView.setText("1");
            }
        }

        // The banner opens the gallery dialog only when the image URL does not end in "0"; the
        // bundle carries both the gallery list and the banner URL.
        if (!extras.getString("img").endsWith("0")) {
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("imgGallery", galleryImages);
                    bundle.putString("imgLoc", extras.getString("img"));

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    GalleryDialogFragment frag = GalleryDialogFragment.newInstance();
                    frag.setArguments(bundle);
                    frag.show(ft, "slideshow");

                }
            });
        }

        // Starts an asynchronous load; the comment views change later, inside the response
        // listener of loadComments.
        refreshComments();

        titleView.setText(title);

        // Event mode hides both the rating bar and the rating text; the text is still filled
        // below, but stays hidden.
        if(cat == 88) {
            ratingBar.setVisibility(View.GONE);
            rateView.setVisibility(View.GONE);
        } else {
            ratingBar.setRating(rating);
        }
        rateView.setText(rating+"");

        // A non-empty goods string is shown in the category slot in place of the category name.
        if (!goods.equalsIgnoreCase("") && !goods.isEmpty()) {
            categoryView.setText(goods);
        } else {
            categoryView.setText(categoryName);
        }

        descriptionView.setTrimLines(5);
        descriptionView.setText(Html.fromHtml(desc));

        // The address row, and with it the tap-to-open-map target, appears only when an address
        // string is present.
        if (!address.equalsIgnoreCase("") && !address.isEmpty()) {
            addressWrapper.setVisibility(View.VISIBLE);
            addressView.setText(address);
        } else {
            addressWrapper.setVisibility(View.GONE);
        }

        if (!goodPrices.equalsIgnoreCase("") && !goodPrices.isEmpty()) {
            priceView.setText(goodPrices);
        } else {
            priceView.setVisibility(View.GONE);
        }

        // A phone of "0" counts as no phone, the same as an empty one, so the call, WhatsApp and
        // SMS row is hidden in both cases.
        if (!phone.equalsIgnoreCase("") && !phone.equalsIgnoreCase("0") && !phone.isEmpty()) {

            contactWrapper.setVisibility(View.VISIBLE);
            waLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The prefilled message names the goods value read from the extras.
                    openWhatsApp(phone, "Ini adalah pesan otomatis dari Kota Pintar. Saya akan memesan " + goods + ".");
                }
            });

            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone(phone);
                }
            });

            smsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSms(phone,"Ini adalah pesan otomatis dari Kota Pintar. Saya akan memesan " + goods + ".");
                }
            });
        } else {
            contactWrapper.setVisibility(View.GONE);
        }

        // These four views share this activity's onClick, which dispatches by view id.
        commentButton.setOnClickListener(this);
        moreView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        mapButton.setOnClickListener(this);

        // hanlde image loading
        ImageLoader.getInstance().displayImage(extras.getString("img"), bannerImage, BaseApplication.createPhotoDisplayOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail_location, menu);

        // The share provider gets its intent once, when the menu is created, so it carries the
        // title as it was at that moment.
        MenuItem shareItem = menu.findItem(R.id.action_share);
        shareProvider =
                (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

        shareProvider.setShareIntent(createShareIntent());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_comment:
                onCommentClicked();
                break;
            case R.id.txt_more:
                // Opens the full comment list, passing cat and the numeric id so that screen can
                // choose the matching endpoint.
                Intent intent = new Intent(this,KomentarActivity.class);
                intent.putExtra("cat",cat);
                intent.putExtra("id",id);
                startActivity(intent);
                break;
            case R.id.txt_address:
                // Locale.ENGLISH keeps a dot as the decimal separator; for lat -7.47, lng 110.21
                // and title "Park" this gives "geo:-7.470000,110.210000(Park)", since %f prints
                // six decimals.
                String uriString = String.format(Locale.ENGLISH, "geo:%f,%f(%s)", lat, lng, title);
                Intent geointent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                startActivity(geointent);
                break;
            case R.id.fab_open_map:
                // Coordinates are joined with plain string concatenation, so they appear in
                // Double.toString form, for example "daddr=-7.47,110.21".
                String geoString = "https://maps.google.com/maps?daddr="+lat+","+lng;
                Intent mapintent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoString));
                startActivity(mapintent);
                break;
            default:
                break;
        }
    }

    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // FLAG_ACTIVITY_NEW_TASK is set on the share intent before it is handed to the share
        // provider.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " - See Details");
        shareIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        getResources().getString(
                                R.string.app_name)
                                + ": \n"
                                + title
                                + "\nGet In Google Play\nhttps://play.google.com/store/apps/details?id=YOUR_APP_ID");
        return shareIntent;
    }

    private void onCommentClicked() {

        // The "islogin" boolean preference gates commenting; without it the user gets a toast and
        // is sent to the member login screen.
        if(AppUtils.loadBooleanPref(this, "islogin")) {
            showRatingDialog();
        } else {
            AppUtils.showShortToast(getApplicationContext(),getResources().getString(R.string.login_req));
            startActivity(new Intent(this, LoginMemberActivity.class));
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The range is read once, on the first callback, and reused for every later offset.
        if (scrollRange == -1) {
            scrollRange = appBarLayout.getTotalScrollRange();
        }
        // The offset runs from 0 when fully expanded down to minus the range when collapsed; with
        // a range of 400, offset -400 sums to 0 and shows the title, while any other offset blanks
        // it once.
        if (scrollRange + offset == 0) {
            collapsingToolbar.setTitle(title);
            titleShown = true;
        } else if (titleShown) {
            // A single space is set rather than an empty title.
            collapsingToolbar.setTitle(" ");
            titleShown = false;
        }
    }

    private void showRatingDialog() {

        // A new dialog is built on each call, and its views replace the ones stored in
        // dialogRating and commentInput.
        ratingDialog = new Dialog(this);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setCanceledOnTouchOutside(false);
        ratingDialog.setContentView(R.layout.dialog_rate);
        ratingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // This local title shadows the field, which is why the field is reached through this.title
        // below.
        final TextView title = (TextView) ratingDialog.findViewById(R.id.title);
        final RatingBar userRating = (RatingBar) ratingDialog.findViewById(R.id.rate_user);
        final EditText commentField = (EditText) ratingDialog.findViewById(R.id.et_input_komentar);
        final Button submitButton = (Button) ratingDialog.findViewById(R.id.btn_komen);
        // Stored in fields because getParams runs later, inside Volley, and reads the values from
        // there.
        dialogRating = userRating;
        commentInput = commentField;

        if(cat == 88) {
            userRating.setVisibility(View.GONE);
        }
        title.setText(this.title);

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (v == submitButton) {
                    String memberId = AppUtils.loadStringPref(getApplicationContext(), "member_id");
                    String memberName = AppUtils.loadStringPref(getApplicationContext(),"member_name");
                    if(cat!=88) {
                        // The rating and URL-encoded comment are placed in the URL here, and
                        // getParams also sends them in the POST body. The event branch also passes
                        // the rating, even though the bar is hidden in event mode.
                        submitRating(ApiEndpoints.buildRateContentUrl(memberId, id, userRating.getRating(), memberName, AppUtils.urlEncode(commentField.getText().toString())));
                    }else {

                        submitRating(ApiEndpoints.buildRateEventUrl(memberId,id,userRating.getRating(),memberName,AppUtils.urlEncode(commentField.getText().toString())));
                    }
                }
            }
        });

        ratingDialog.show();
    }

    private void submitRating(String url) {

        String TAG = "RateActivity.postKomentar";
        // POST request to the built URL, with its body supplied by the getParams override below.
        StringRequest postKomentar = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppUtils.logDebug(TAG, "onResponse : " + response);
                        // Progress is hidden first, whatever the body turns out to hold.
                        CacheHelper.hideProgress(NewDetailDestinationActivity.this);
                        // The dialog is dismissed, and a new Dialog is made each time the comment
                        // button is used.
                        ratingDialog.dismiss();

                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject result = object.getJSONObject("result");
                            // Comments reload only when the server reports status true. A false
                            // status closes the dialog without any message to the user; a
                            // malformed body shows a short message.
                            if (result.getBoolean("status")) {
                                refreshComments();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppUtils.showShortToast(getApplicationContext(), "Failed to submit comment");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the progress is hidden but the dialog stays open,
                        // keeping the typed comment.
                        AppUtils.showErrorToast(NewDetailDestinationActivity.this, error);
                        CacheHelper.hideProgress(NewDetailDestinationActivity.this);
                        AppUtils.logDebug(TAG, "onErrorResponse : " + error.getMessage());
                    }
                }
        ) {
            @Override
            public Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                String memberId = AppUtils.loadStringPref(getApplicationContext(), "member_id");
                String memberName = AppUtils.loadStringPref(getApplicationContext(),"member_name");

                // The mod, sub, act and typ keys pick the server action; sub switches between
                // content and event comments.
                params.put("mod","m.services");
                if(cat!=88) {

                    params.put("sub","setCommentContent");
                    params.put("rate", dialogRating.getRating()+"");
                    params.put("content_id", id + "");
                }
                else {
                    params.put("sub","setCommentEvent");
                    // Event submissions send rate_date as the fixed string "5" and send no rate
                    // value.
                    params.put("rate_date","5");
                    params.put("event_id", id + "");
                }
                params.put("act","do");
                params.put("typ","json");
                params.put("user_id",memberId);
                params.put("name",memberName);
                params.put("comment",commentInput.getText().toString());
                return params;
            }
        };

        // The request is queued under the "rate" tag, and the progress display is shown right
        // after; both response listeners hide it again.
        BaseApplication.getInstance().addToRequestQueue(postKomentar, "rate");
        CacheHelper.showProgress(this);
    }

    private void refreshComments() {
        // Without extras there is no id to query, so nothing is loaded.
        if (extras != null) {
            if (cat != 88) {
                loadComments(ApiEndpoints.buildContentUrl(id));
            } else {
                loadComments(ApiEndpoints.buildEventUrl(id));
            }
        }
    }

     private void loadComments(String url) {
        String TAG = "getKomentar";

        AppUtils.logDebug(TAG, "URL : " + url);
        JsonObjectRequest getKomentar = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppUtils.logDebug(TAG, "onResponse : " + response.toString());
                        try {
                            // An empty "result" array shows the no-comment text and hides the
                            // list.
                            if (response.getJSONArray("result").length() > 0) {
                                commentList.setVisibility(View.VISIBLE);
                                noCommentView.setVisibility(View.GONE);
                                // The old list is cleared before the field is pointed at the newly
                                // parsed list.
                                if (comments.size() > 0) {
                                    AppUtils.logDebug(TAG, "onResponse : clear komentar");
                                    comments.clear();
                                }
                                // A new adapter is set on every load because the comments field
                                // now refers to a different list object.
                                comments = JsonParser.parseComments(response.getJSONArray("result"));
                                commentAdapter = new LimitedCommentAdapter(comments);
                                commentList.setAdapter(commentAdapter);
                                commentAdapter.notifyDataSetChanged();
                                // With more than five comments, for example six, the "more" link
                                // appears and the comment button is hidden; with five or fewer,
                                // neither view is changed here.
                                if(comments.size()>5){
                                    moreView.setVisibility(View.VISIBLE);
                                    commentButton.setVisibility(View.GONE);
                                }
                            } else {
                                commentList.setVisibility(View.GONE);
                                noCommentView.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            // A missing or non-array "result" is only logged, and the comment
                            // views keep their previous state.
                            AppUtils.logDebug(TAG, "onResponse : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures are logged and shown as a toast; the comment views stay
                        // as they were.
                        AppUtils.logDebug(TAG, "onErrorResponse : " + error.toString());
                        AppUtils.showErrorToast(NewDetailDestinationActivity.this, error);
                    }
                }
        );

        BaseApplication.getInstance().addToRequestQueue(getKomentar, "detail");
    }

    private void openWhatsApp(String number, String messages){

        if(isPackageInstalled("com.whatsapp")) {
            // The first character of the number is replaced by +62, so "08123456" becomes
            // "+628123456"; an empty number makes substring(1) throw.
            String countryCode = "+62";
            String phone = countryCode + number.substring(1);
            // The message is encoded before it is put into the query string, so spaces and
            // other characters in the goods name do not break the URL.
            String url = "https://api.whatsapp.com/send?phone="+phone+"&text="+Uri.encode(messages);
            Uri webpage = Uri.parse(url);
            Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(myIntent);
        } else {
            // When WhatsApp is missing, a toast is shown and the app store page for it is opened.
            String url = "market://details?id=com.whatsapp";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            AppUtils.showShortToast(getApplicationContext(), "WhatsApp not Installed");
            startActivity(intent);
        }
    }

    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is the false case.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    private void openSms(String phone, String message){
        // ACTION_SENDTO with an "smsto:" URI opens a messaging app addressed to the number, with
        // "sms_body" prefilling the text.
        Uri uri = Uri.parse("smsto:" + phone);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", message);
        startActivity(it);
    }

    public void callPhone(String number) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }
}
