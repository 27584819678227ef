/*
 * Shows server-hosted photos in an animated card grid that loads one page at a time as the user
 * scrolls, and lets a logged-in user pick or shoot a new photo to crop. Paging is driven by page,
 * loading and reachedEnd: onScroll calls loadNextPage, fetchPhotos queues the request, and the
 * listeners append cards and clear the flag. A new photo comes from the system picker (request 1)
 * or from the camera writing into tempFile (request 2). onActivityResult hands either source to
 * startCrop, and a cropped result goes on to PhotoReadyActivity.
 */
package com.prineria.mcity.kotamagelang;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.membership.LoginMemberActivity;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;
import it.gmariotti.cardslib.library.view.CardGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsTracker;
import unnamed.AppUtils;
import unnamed.ApiEndpoints;
import unnamed.ItemDetail;
import unnamed.JsonParser;
import unnamed.PermissionCallback;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;

public class GalleryActivity extends ActivityManagePermission implements View.OnClickListener, AbsListView.OnScrollListener {

    private CardGridView gridView;

    private ProgressBar loader, spinner;
    private FloatingActionButton cameraButton;
    private LinearLayout emptyView;

    // Paging state
    private boolean loading = false;
    /**
     * loading blocks onScroll from firing a second request while one is in flight. reachedEnd is
     * set once the server returns an empty page, and it stops paging for the life of the screen.
     */
    private boolean reachedEnd = false;

    /**
     * Pages are numbered from 1 and the counter rises before each further request, so the first
     * scroll-triggered load asks for page 2.
     */
    private int page = 1;
    private CardGridArrayAdapter adapter;

    /**
     * photos holds only the most recently fetched page, while cards accumulates every page shown
     * in the grid.
     */
    private List<ItemDetail> photos;
    private List<Card> cards;
    private ProgressDialog uploadDialog;

    /**
     * tempFile receives the camera shot and a copy of any picked image. outputUri points at a
     * separate file in the cache directory, which is the crop target.
     */
    private File tempFile;
    private Uri outputUri;
    /**
     * Kept as a field because the camera only reports back through onActivityResult, which needs
     * this URI to start the crop.
     */
    Uri cameraUri = null;

    private GoogleApiClient apiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsTracker.sendScreenView("Gallery Activity");

        setContentView(R.layout.activity_gallery);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        spinner = (ProgressBar) findViewById(R.id.progress_spinner);
        emptyView    = (LinearLayout) findViewById(R.id.empty_gallery);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);


        if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")){
            actionBar.setTitle("Gallery Foto");
        }else{
            actionBar.setTitle("Photo Gallery");
        }

        gridView = (CardGridView) findViewById(R.id.grid);
        loader = (ProgressBar) findViewById(R.id.loader);
        cameraButton = (FloatingActionButton) findViewById(R.id.btn_image);

        cards = new ArrayList<>();
        photos = new ArrayList<ItemDetail>();

        // External storage is used when it is mounted, and the private files directory otherwise.
        // Either way the same file name is reused, so each new photo overwrites the previous one.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            tempFile = new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg");
        }else {
            tempFile = new File(getFilesDir(), "temporary_file.jpg");
        }

        // The authority string must match a FileProvider declared in the app manifest, or
        // getUriForFile throws; takePhoto uses the same authority.
        outputUri = FileProvider.getUriForFile(this,"com.prineria.mcity.kotamagelang.provider", new File(getCacheDir(),"temporary_file.jpg"));
        // Only warns when offline; the first page is still requested below, and a failure there is
        // reported by the error listener.
        checkConnection();

        uploadDialog = new ProgressDialog(this);
        uploadDialog.setCancelable(false);
        uploadDialog.setMessage(getResources().getString(R.string.txtUploading));



        fetchPhotos(ApiEndpoints.buildPageUrl(page));
        gridView.setOnScrollListener(this);
        cameraButton.setOnClickListener(this);
        adapter = new CardGridArrayAdapter(GalleryActivity.this, cards);

        AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(gridView);
        gridView.setExternalAdapter(animationAdapter,adapter);

        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void checkConnection(){
        if (!isNetworkConnected(getApplicationContext())){
            showAlert(GalleryActivity.this, getString(R.string.txt_Connection), getString(R.string.txt_InfoConnection), true);
        }
    }

    /**
     * Swaps the whole grid for the central loader. The paging code uses this only when page is 0
     * and shows the small spinner otherwise.
     */
    private void showLoading(boolean show) {
        gridView.setVisibility( show ? View.GONE : View.VISIBLE);
        loader.setVisibility(show? View.VISIBLE: View.GONE);
    }

    /**
     * Queues a GET for one page and raises the loading flag. Both listeners clear the flag and
     * hide whichever indicator was shown, so a later scroll can request again.
     */
    private void fetchPhotos(String url) {
        // method 0 is GET
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                handleImageList(response);
            }

            public void handleImageList(JSONObject response) {
                AppUtils.logDebug("GalleryActivity", "getListImage : "+response.toString());
                loading = false;
                if (page == 0) showLoading(false);
                else spinner.setVisibility(View.GONE);

                try {
                    // A non-empty result replaces photos with just this page's items and appends
                    // them to cards through addPhotos. An empty result ends paging, and it shows
                    // the empty view only when photos holds nothing, that is, when no page ever
                    // loaded.
                    if (response.getJSONArray("result").length() > 0){
                        AppUtils.logDebug("GalleryActivity.getListImage","onResponse : length array "+response.getJSONArray("result").length());
                        List<ItemDetail> photo = JsonParser.parseGalleries(response.getJSONArray("result"));
                        if (photos.size() > 0){
                            photos.clear();
                        }
                        for (ItemDetail p:photo){
                            photos.add(p);
                        }
                        addPhotos(photos);
                    }else{
                        if(photos.size()==0) emptyView.setVisibility(View.VISIBLE);
                        reachedEnd = true;
                    }
                } catch (JSONException e) {
                    AppUtils.logDebug("GalleryActivity", "getListImage : "+e);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path also clears loading, so a later scroll can fire another request,
                // and it shows the error as a toast.
                if (page == 0) showLoading(false);
                else spinner.setVisibility(View.GONE);
                if (page > 1) page--;
                AppUtils.showErrorToast(GalleryActivity.this, error);
                loading = false;
            }
        });

        BaseApplication.getInstance().addToRequestQueue(request, "GALLERY");

        // The indicator is shown and the flag set right after queueing; with page at 1 or above,
        // this shows the small spinner.
        if (page == 0) showLoading(true);
        else spinner.setVisibility(View.VISIBLE);
        loading = true;
    }

    /**
     * A grid cell for one photo; the tap action is attached at construction and carries every
     * stored field to the detail screen.
     */
    class GalleryCard extends Card {

        private int photoId;
        private int likes;
        private String uploadedBy;
        private String imageUrl;
        private String facebookId;

        public GalleryCard(Context context, int photoId, int likes, String imageUrl, String uploadedBy, String facebookId) {
            super(context, R.layout.item_card_grid_gallery);
            this.photoId = photoId;
            this.likes = likes;
            this.uploadedBy = uploadedBy;
            this.imageUrl = imageUrl;
            this.facebookId = facebookId;
            setupListeners();
        }

        public void setupListeners(){

            setOnClickListener(new Card.OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {
                    // Open the photo detail screen
                    Bundle bundle = new Bundle();
                    // These key names are the only link between this card's data and
                    // GalleryDetailActivity, so they must match the keys that screen reads.
                    bundle.putInt("idGal",photoId);
                    bundle.putString("img",imageUrl);
                    bundle.putString("upload",uploadedBy);
                    bundle.putString("idFb",facebookId);
                    bundle.putInt("likes",likes);

                    startActivity(new Intent(GalleryActivity.this, GalleryDetailActivity.class)
                            .putExtras(bundle));

                }
            });

        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            super.setupInnerViewElements(parent, view);

            ImageView thumbView = (ImageView) view.findViewById(R.id.thumb_gallery);
            ProgressBar loader = (ProgressBar) view.findViewById(R.id.loader);
            TextView uploaded = (TextView)view.findViewById(R.id.uploaded_by);
            ImageView thumbUser = (ImageView)view.findViewById(R.id.thumbUserGallery);

            Picasso.with(GalleryActivity.this)
                    .load(imageUrl)
                    .placeholder(R.drawable.img_photo_image)
                    .error(R.drawable.img_no_photo)
                    .into(thumbView);

            uploaded.setText(uploadedBy);

        }

    }

    /**
     * Appends one card per Gallery item, never clearing cards, then refreshes the adapter once.
     * The getters map by position: getPageSize to photoId, getCount to likes, getTitle to
     * imageUrl, getCode to uploadedBy and getDescription to facebookId.
     */
    protected void addPhotos(final List<ItemDetail> photos) {

        for (int i = 0; i < photos.size(); i++) {
            cards.add(new GalleryCard(GalleryActivity.this,
                    photos.get(i).getPageSize(),
                    photos.get(i).getCount(),
                    photos.get(i).getTitle(),
                    photos.get(i).getCode(),
                    photos.get(i).getDescription()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last item is on screen. For example, with 20 items, the first visible at
        // 14 and 6 visible, 14 + 6 = 20 triggers a load. An empty grid, a request in flight or a
        // reached end each block it.
        if ((firstVisibleItem + visibleItemCount == totalItemCount)
                && totalItemCount != 0 && !loading && !reachedEnd)
            loadNextPage();
    }

    private void loadNextPage() {
        // The counter advances before the request, so it always names the page being fetched.
        page++;

        fetchPhotos(ApiEndpoints.buildPageUrl(page));
    }

    @Override
    public void onClick(View view) {
        // The event is sent before the view check, so it fires for every click routed to this
        // listener.
        AnalyticsTracker.sendEvent("user interaction", "tap icon camera", "icon");
        if(view==cameraButton){
            // Upload requires the islogin preference; without it, the user gets a toast and is
            // sent to LoginMemberActivity instead of the source dialog.
            if (AppUtils.loadBooleanPref(GalleryActivity.this,"islogin")) {
                showImageSourceDialog(view);
            }else{
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.login_req));
                startActivity(new Intent(this, LoginMemberActivity.class));
            }
        }
    }

    private void showImageSourceDialog(View view) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ArrayAdapter<String> select_dialog_item;
        // The chosen row index decides the action below, so both item arrays must list the gallery
        // choice first and the camera choice second.
        if (AppUtils.loadStringPref(getApplicationContext(), "bahasa").equalsIgnoreCase("id")){
            select_dialog_item = new ArrayAdapter<>(this, android.R.layout.select_dialog_item,  AppUtils.uploadOptionsId);
        }else{
            select_dialog_item = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, AppUtils.uploadOptionsEn);
        }
        builder.setTitle(getResources().getString(R.string.txtSelectUpload));
        builder.setAdapter(select_dialog_item, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if(item==0){
                    AnalyticsTracker.sendEvent("user interaction", "tap choose from gallery", "list menu");
                    pickFromGallery();
                }else if(item==1){
                    AnalyticsTracker.sendEvent("user interaction", "tap choose from camera", "list menu");
                    takePhoto();
                }
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void pickFromGallery(){

        askPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_PICK);
                        // Request code 1 routes the picked image to the copy-and-crop branch of
                        // onActivityResult.
                        startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), 1);
                    }

                    @Override
                    public void onDenied() {
                        AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
                    }
                });
    }

    private void takePhoto(){
        askPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The FileProvider URI for tempFile goes in EXTRA_OUTPUT so the camera
                        // writes the full image there, and the write-grant flag lets the camera
                        // app write through that URI. Request code 2 later crops from the same
                        // stored URI.
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            String state = Environment.getExternalStorageState();
                            cameraUri = FileProvider.getUriForFile(GalleryActivity.this,"com.prineria.mcity.kotamagelang.provider",tempFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            takePictureIntent.putExtra("return-data", true);

                            startActivityForResult(takePictureIntent, 2);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.logDebug("Share Photo","takePicture : "+e.getMessage());
                        }
                    }

                    @Override
                    public void onDenied() {
                        AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
                    }
                });
    }


    /**
     * Copies in 1024-byte chunks until read returns -1; for example, 2500 bytes become writes of
     * 1024, 1024 and 452. Neither stream is closed here, so the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are routed by request code; the crop error arrives as result code
        // 96, whatever the request was.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 1:
                    try {

                        // The picked image is copied into tempFile, while the crop starts from the
                        // picked URI itself. Any failure, including a null data intent, is
                        // logged and shown as a toast, and no crop starts.
                        try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                             FileOutputStream fout = new FileOutputStream(tempFile)) {
                            copyStream(inputStream, fout);
                        }

                        startCrop(data.getData());

                    } catch (Exception e) {
                        AppUtils.logDebug("Share Photo","onActivityResult : "+e.getMessage());
                        AppUtils.showShortToast(GalleryActivity.this, "Cannot Retrieve Selected Image");
                    }

                    break;
                case 2:
                    if (cameraUri == null) {
                        cameraUri = FileProvider.getUriForFile(this, "com.prineria.mcity.kotamagelang.provider", tempFile);
                    }
                    startCrop(cameraUri);
                    break;
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
        else if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager or
     * network array counts as offline.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        break;
                    }
                }
            }
        }
        return connected;
    }

    public void showAlert(  Context context,String title,String message,Boolean status ){
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // The listener is empty because pressing the button already dismisses the dialog.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }

    /**
     * Asks for write permission first. Once it is granted, builds the crop request from the source
     * uri to outputUri, passes it through cropRequest and buildCropOptions, and starts it from
     * this activity.
     */
    private void startCrop(@NonNull final Uri uri) {

        askPermission("android.permission.WRITE_EXTERNAL_STORAGE", new PermissionCallback() {
            @Override
            public void onGranted() {
                UCrop uCrop = UCrop.of(uri, outputUri);
                uCrop = cropRequest(uCrop);
                buildCropOptions(uCrop).start(GalleryActivity.this);
            }

            @Override
            public void onDenied() {
                AppUtils.showLongToast(getApplicationContext(), "Permission Denied");
            }
        });
    }

    /**
     * Returns the request unchanged; it sits between creation and options as the one place to
     * alter the request itself.
     */
    private UCrop cropRequest(@NonNull UCrop uCrop){
        return uCrop;
    }

    private UCrop buildCropOptions(@NonNull UCrop uCrop){
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG); //will be in format jpeg
        options.setCompressionQuality(60); //quality
        options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.primary));
        // The primary_dark colour is only passed from API 21 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_dark));
        }

        return uCrop.withOptions(options);
    }

    /**
     * On success, the cropped URI goes to PhotoReadyActivity and this screen finishes, so going
     * back from there skips the gallery; a null URI only shows a toast.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            PhotoReadyActivity.start(GalleryActivity.this, resultUri);
            finish();
        } else {
            AppUtils.showShortToast(GalleryActivity.this, "Cannot Retrieve Cropped Image");
        }
    }

    private void handleCropError(@NonNull final Intent result) {
        // Shows the crop error's own message, or a fixed fallback text when the result carries no
        // error.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            AppUtils.showShortToast(getApplicationContext(), cropError.getMessage());
        } else {
            AppUtils.showShortToast(getApplicationContext(), "Unexpected Error");
        }
    }
}
