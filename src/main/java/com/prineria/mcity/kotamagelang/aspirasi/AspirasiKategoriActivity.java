/*
 * Lets the user pick a complaint category. On creation it fetches the category list as JSON
 * through the app-wide request queue, parses the "result" array into OptionItems and shows them in
 * a RecyclerView through AspirationCategoryAdapter. Swipe-to-refresh empties the list and fetches
 * again. The toolbar search view filters the current adapter as text changes or is submitted.
 * Choosing a category starts AspirasiReportActivity with the category id, label and imageUri as
 * extras; when the form itself asked for a category change, they go back to it as the result.
 */
package com.prineria.mcity.kotamagelang.aspirasi;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.view.CardGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AppUtils;
import unnamed.AspirationCategoryAdapter;
import unnamed.CategoryParser;
import unnamed.OptionItem;

public class AspirasiKategoriActivity extends AppCompatActivity implements AspirationCategoryAdapter.OnCategoryClickListener
{
    private List<OptionItem> kategoriList;
    /**
     * This is sent unchanged as the "img" extra with every selection; nothing in this class
     * assigns it, so it travels as null.
     */
    Uri imageUri = null;
    private CardGridView kategoriGrid;
    Bundle extras=new Bundle();
    boolean hasExtras = false;
    private List<Card> cardItems;
    SwipeRefreshLayout refreshLayout;
    AspirationCategoryAdapter kategoriAdapter;
    RecyclerView recyclerView;
    SearchView searchView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kategori_aspirasi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setTitle("Pilih Topik Aduan");

        recyclerView=(RecyclerView)findViewById(R.id.rv_kategori_aspirasi);
        // The grid only receives the empty view; the categories themselves are shown in
        // recyclerView.
        kategoriGrid = (CardGridView) findViewById(R.id.listKategori);
        kategoriGrid.setEmptyView(findViewById(android.R.id.empty));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_kategori);
        cardItems = new ArrayList<Card>();
        kategoriList = new ArrayList<OptionItem>();

        // The first fetch starts at once, and swipe-to-refresh repeats it with the same URL.
        loadKategori(ApiUrls.categoryUrl());

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (kategoriList != null) {
                    // Empties the list held now. A successful response then replaces kategoriList
                    // with a newly parsed list and builds a new adapter over it.
                    kategoriList.clear();
                }

                loadKategori(ApiUrls.categoryUrl());
            }
        });

        extras = getIntent().getExtras();

        if (extras != null) {
            hasExtras = true;
        }
        else hasExtras=false;

    }

    private void loadKategori(String url) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }

                    public void handleResponse (JSONObject response) {
                        AppUtils.logDebug("Onrespon", "getKategori:" + response);

                        // The spinner is stopped before parsing, so it stops even when the body
                        // has no "result" array.
                        refreshLayout.setRefreshing(false);
                        try{
                            // A missing or non-array "result" throws JSONException, which is
                            // caught below. The previous adapter then stays on screen.
                            kategoriList = CategoryParser.parseKategori(response.getJSONArray("result"));
                            showKategori(kategoriList);

                        } catch (JSONException jx) {
                            jx.printStackTrace();
                            AppUtils.showShortToast(getApplicationContext(), jx.getMessage());
                        }
                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request failure a toast is shown and the spinner is stopped; the list on
                // screen is left as it was.
                AppUtils.showErrorToast(AspirasiKategoriActivity.this, error);
                refreshLayout.setRefreshing(false);
            }
        });

        BaseApplication.getInstance().addToRequestQueue(jsonObjReq,
                "GET KATEGORI");
    }

    private void showKategori(List<OptionItem> kategoriList){
        // A new adapter is built for every successful load, with this activity as its click
        // listener, so search filtering always works on the latest list.
        kategoriAdapter = new AspirationCategoryAdapter(kategoriList, this);
        recyclerView.setAdapter(kategoriAdapter);
        kategoriAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCategoryClick(OptionItem item) {
        Bundle bundle = new Bundle();
        // These extras are what AspirasiReportActivity receives: the category id under "idCat",
        // its label under "cat" and imageUri under "img".
        bundle.putInt("idCat", item.getId());
        bundle.putString("cat", item.getLabel());
        bundle.putParcelable("img", imageUri);

        if (hasExtras) {
            setResult(RESULT_OK, new Intent().putExtras(bundle));
            finish();
            return;
        }
        Intent goToAduan = new Intent(this, AspirasiReportActivity.class);
        goToAduan.putExtras(bundle);
        startActivity(goToAduan);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_search, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenu = menu.findItem(R.id.action_search);

        searchView = (SearchView) searchMenu.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint("Ketik Nama Kategori Aduan");
        // Integer.MAX_VALUE removes the width cap, so the expanded search field can span the whole
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                // this is your adapter that will be filtered
                if (kategoriAdapter != null) {
                    kategoriAdapter.getFilter().filter(query);
                }
                // Returning false leaves the SearchView's default handling of the submit in place.
                return false;
            }


            public boolean onQueryTextChange(String newText) {
                // this is your adapter that will be filtered
                if (kategoriAdapter != null) {
                    kategoriAdapter.getFilter().filter(newText);
                }
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // The up arrow behaves like the back button and returns to the screen that opened this
            // one.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }

            // The search item is consumed here because its action view handles the interaction
            // itself.
            case R.id.action_search:{
                return true;
            }

            default:{
                return super.onOptionsItemSelected(item);
            }
        }
    }

}
