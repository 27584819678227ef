/*
 * Lists one category's entries in a RecyclerView that toggles between a two-column grid and a card
 * list. Data comes from the TableHelper cache for the category id and language preference. On a
 * miss, Volley fetches JSON, the response is saved to that cache with a local broadcast, and the
 * cache is read again. Parsed TaxObject items back both the adapter and the tap handler, which
 * opens NewDetailDestinationActivity with the tapped item's fields.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.NewDetailDestinationActivity;
import com.prineria.mcity.kotamagelang.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPagerFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;

    /**
     * Category number from the intent extras or the saved state. Parsing and the detail screen's
     * cat extra use it, while the cache and the URL use categoryId instead.
     */
    private int category;
    private Bundle extras;

    /**
     * Passed to the parser with each result. It is null only after a fresh start whose intent had
     * no extras.
     */
    private LatLng location = null;

    /**
     * Rows shown and tapped. parseResponse swaps in a new list and gives it to a new adapter, so
     * tap positions index the adapter's own list.
     */
    private List<TaxObject> items;
    /**
     * Parsed from categoryIdText in onCreateView; it keys the cache rows and builds the request
     * URL.
     */
    int categoryId;

    private String url, language;

    private LocationAdapter gridAdapter;
    private LocationCardAdapter listAdapter;

    private LinearLayout emptyView;
    ImageView gridMenu, listMenu, refreshMenu;
    TableHelper helper;

    private boolean isLoading = false;
    private ProgressBar loader;

    /**
     * Layout chosen with the toggle: 0 for grid, 1 for list.
     */
    private int layoutMode = 0;

    /**
     * Obtained in onCreate: getActivity() is still null when field initializers run.
     */
    LocalBroadcastManager broadcaster;

    /**
     * Must be decimal integer text, because Integer.valueOf in onCreateView throws
     * NumberFormatException otherwise.
     */
    private String categoryIdText;

    /**
     * @param id id category
     * @return new instance
     */
    public static CategoryPagerFragment newInstance(String id) {
        // The id is also kept in fragment arguments, so it is restored when the system re-creates
        // the fragment through the empty constructor.
        CategoryPagerFragment categoryInst = new CategoryPagerFragment();
        // Appending a space and deleting the last character leaves the text of id unchanged; a
        // null id becomes the text null.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(id).append(" ");
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        categoryInst.categoryIdText = stringBuilder.toString();
        Bundle args = new Bundle();
        args.putString("categoryIdText", categoryInst.categoryIdText);
        categoryInst.setArguments(args);
        AppUtils.logDebug("CATEGORY DARI ADAPTER", id);
        return categoryInst;
    }

    /**
     * The intent action is fixed, and the argument travels only as the messageBroadcast extra,
     * which is left out when it is null. Only receivers registered with the same
     * LocalBroadcastManager see it.
     */
    public void broadcastUpdate(String action){
        Intent broadcast = new Intent("com.prineria.mcity.kotamagelang.result.content.loaded.change.UI.CategoryPager");

        if (action != null) {
            broadcast.putExtra("messageBroadcast", action);
        }

        broadcaster.sendBroadcast(broadcast);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcaster = LocalBroadcastManager.getInstance(getActivity());
        if (categoryIdText == null && getArguments() != null) {
            categoryIdText = getArguments().getString("categoryIdText");
        }

        // Fresh start: category and location come from the host activity's intent. If that intent
        // has no extras, location stays null and onSaveInstanceState saves no lat/lng.
        if (savedInstanceState == null) {
            extras = getActivity().getIntent().getExtras();

            if (extras != null) {
                category = extras.getInt("category");
                // Missing keys read as defaults, so extras without lat and lng give location (0,
                // 0), and a missing category gives 0.
                location = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
            }
        } else {
            // A saved state always yields a non-null location: when lat and lng were not saved,
            // both read back as 0.0.
            category = savedInstanceState.getInt("category");
            location = new LatLng(savedInstanceState.getDouble("lat"), savedInstanceState.getDouble("lng"));
        }

        AppUtils.logDebug("CATEGORY DARI BUNDLE", category+"");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category_pager_new, container, false);
        helper = new TableHelper(getActivity());
        language = AppUtils.loadStringPref(getActivity(), "bahasa");
        loader = (ProgressBar) rootView.findViewById(R.id.loader);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_data);
        categoryId = Integer.valueOf(categoryIdText);
        url = ApiEndpoints.buildCategoryUrl(language, categoryId);

        items = new ArrayList<>();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.try_rv);
        refreshMenu = (ImageView) rootView.findViewById(R.id.refresh_menu);

        // recyclerView, emptyView and loader must be found before this call, since a cache hit
        // shows rows at once and a miss shows the loader.
        loadData(categoryId, language);

        gridMenu = (ImageView) rootView.findViewById(R.id.grid_menu);
        listMenu = (ImageView) rootView.findViewById(R.id.list_menu);
        gridMenu.setOnClickListener(this);
        listMenu.setOnClickListener(this);
        updateViewToggle(layoutMode == 0, layoutMode == 1);

        // position indexes items, which is the same list the current adapter was given.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Copies the tapped item into extras for the detail screen, with each key paired
                // to the getter beside it. The cat extra carries category, not categoryId.
                Bundle bundle = new Bundle();
                bundle.putString("title", items.get(position).getName());
                bundle.putString("id", String.valueOf(items.get(position).getId()));
                bundle.putString("img", items.get(position).getType());
                bundle.putString("desc", items.get(position).getCode());
                bundle.putDouble("distance", items.get(position).getAmount());
                bundle.putFloat("rating", items.get(position).getArea());
                bundle.putDouble("lat", items.get(position).getLatitude());
                bundle.putDouble("lng", items.get(position).getLongitude());
                bundle.putInt("cat", category);
                bundle.putString("categoryname", items.get(position).getYear());
                bundle.putParcelableArrayList("img_gal", (ArrayList<? extends Parcelable>) items.get(position).getItems());
                bundle.putString("telp", items.get(position).getOwnerName());
                bundle.putString("goods", items.get(position).getOwnerAddress());
                bundle.putString("address", items.get(position).getReceiptNo());
                bundle.putString("goodPrices", items.get(position).getPaymentDate());

                Log.d("PagerFragment", "Telepon: "+items.get(position).getOwnerName());
                Log.d("PagerFragment", "Goods: "+items.get(position).getOwnerAddress());
                Log.d("PagerFragment", "Address: "+items.get(position).getReceiptNo());
                Log.d("PagerFragment", "goodPrices: "+items.get(position).getPaymentDate());

                startActivity(new Intent(getActivity(), NewDetailDestinationActivity.class).putExtras(bundle));
            }
        }));

        refreshMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing mutates the list the current adapter holds, so the old rows vanish
                // until the response rebuilds items; the adapter is told at once.
                if (items != null){
                    items.clear();
                    if (recyclerView.getAdapter() != null)
                        recyclerView.getAdapter().notifyDataSetChanged();
                }
                // Refresh always goes to the network, even when a cached row exists; the response
                // then updates that row.
                requestData(url);
            }
        });

        return rootView;

    }

    /**
     * Cache first: a positive row count for this id and language parses the stored JSON, otherwise
     * the network is asked. The parameter category shadows the field and receives categoryId.
     */
    private void loadData(int category, String language){
        int count = helper.countContent(category+"", language);
        ArrayList<ArrayList<Object>> rows = helper.getContentByIdAndLanguage(category+"", language);

        if (count > 0){
            parseCachedRows(rows);
            AppUtils.logDebug("GetData", "From DB");
        } else {
            AppUtils.logDebug("GetData", "From API");
            requestData(url);
        }
    }

    /**
     * Each row's index 2 holds one stored response as text. Every parsed row replaces items, so
     * with several rows the last non-empty result stays. A row whose text is not valid JSON has
     * its stack trace printed and is skipped.
     */
    private void parseCachedRows(ArrayList<ArrayList<Object>> rows){
        for (int i = 0; i < rows.size(); i++){
            ArrayList<Object> row = rows.get(i);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(row.get(2).toString());
                parseResponse(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing or non-array result throws JSONException, which is only logged and leaves the
     * screen unchanged. An empty array shows emptyView without touching items or the adapter.
     */
    private void parseResponse(JSONObject jsonObject){
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            if (jsonArray.length() > 0) {
                // Uses category and location from onCreate and replaces the field before
                // showLayout attaches the new list.
                items = JsonParser.parseLocationsWithImages(jsonArray, category, location);
                emptyView.setVisibility(View.GONE);
                showLayout(items, layoutMode);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e){
            AppUtils.logDebug("CategoryPagerFragement", "getData : "+e.getMessage());
        }
    }

    /**
     * Full opacity (255) marks the active layout and 128 dims the other. Passing true/true or
     * false/false changes neither icon.
     */
    private void updateViewToggle(boolean isGrid, boolean isList){
        if(isGrid && !isList){
            gridMenu.setAlpha(255);
            listMenu.setAlpha(128);

        } else if (!isGrid && isList){
            gridMenu.setAlpha(128);
            listMenu.setAlpha(255);
        }
    }

    /**
     * layoutMode is stored so that results parsed later keep the chosen layout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.grid_menu:
                updateViewToggle(true, false);
                layoutMode = 0;
                showLayout(items, 0);
                break;

            case R.id.list_menu:
                updateViewToggle(false, true);
                layoutMode = 1;
                showLayout(items, 1);
                break;
        }
    }

    /**
     * Only category and location are saved, so a re-created fragment reloads from the cache and
     * starts in grid layout.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        AppUtils.logDebug("AllLocationActivity", "onSaveInstanceState : ");

        outState.putInt("category", category);
        // location is null only when the activity intent had no extras; then no lat/lng is saved.
        if (location != null) {
            outState.putDouble("lat", location.latitude);
            outState.putDouble("lng", location.longitude);
        }
    }

    /**
     * Swaps the list for the spinner while a request is pending; emptyView is left as it is.
     */
    private void setLoading(boolean isLoading) {
        recyclerView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        loader.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Volley posts both callbacks to the main thread after this method returns, so
     * setLoading(true) at the end runs before either of them hides the loader.
     */
    private void requestData(String url) {
        AppUtils.logDebug("CategoryPagerFragement", "getData : " + url);
        // method 0 is GET
        JsonObjectRequest cities = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        setLoading(false);
                        AppUtils.logDebug("CategoryPagerFragement", "onResponse : " + response.toString());

                        // Keeps one row per id and language: an existing row is updated, otherwise
                        // one is inserted. The broadcast message names which case happened.
                        if (helper.countContent(categoryId+"", language) > 0){
                            helper.updateContent(categoryId+"", language, response.toString());
                            broadcastUpdate("com.prineria.mcity.kotamagelang.message.content.refreshed.change.UI.CategoryPager");
                        } else {
                            helper.insertContent(categoryId+"", language, response.toString());
                            broadcastUpdate("com.prineria.mcity.kotamagelang.message.content.loaded.change.UI.CategoryPager");
                        }

                        // The list is rebuilt from the stored row rather than from response
                        // directly.
                        loadData(categoryId, language);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError response) {
                        // On error, nothing is cached and the list keeps whatever it showed
                        // before, which after a refresh tap is nothing.
                        setLoading(false);
                        AppUtils.logDebug("CategoryPagerFragement", "onErrorResponse : "+response.toString());

                    }
                });

        // add the request object to the queue to be executed
        BaseApplication.getInstance().addToRequestQueue(cities, "CategoryPagerFragement");

        setLoading(true);
    }

    /**
     * Each call builds a new layout manager and adapter over the given list: 0 gives a two-column
     * grid, 1 a vertical list, and any other value changes nothing.
     */
    private void showLayout(List<TaxObject> items, int layout){
        switch (layout){
            case 0: // grid
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                gridAdapter = new LocationAdapter(getActivity(), items);
                recyclerView.setAdapter(gridAdapter);
                break;

            case 1: // list
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                listAdapter = new LocationCardAdapter(getActivity(), items);
                recyclerView.setAdapter(listAdapter);
                break;
        }

    }
}
