/*
 * Loads the list of question categories from the server into a RecyclerView, filters it by search
 * text, and starts a new question for the chosen category. onCreate starts loadCategories; its
 * callback replaces categories and builds a new adapter in showCategories. Pull-to-refresh clears
 * the list and runs the same load again. Search text is passed to the adapter's filter, but only
 * after a load has created the adapter. onCategoryClick passes the category to the question form
 * when the user is logged in, and opens the login screen otherwise.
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
import com.prineria.mcity.kotamagelang.membership.LoginMemberActivity;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.view.CardGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AspirationCategoryAdapter;
import unnamed.CategoryParser;
import unnamed.OptionItem;

/**
 * The activity passes itself to every adapter it creates, so category taps come back to
 * onCategoryClick.
 */
public class KategoriPertanyaanActivity extends AppCompatActivity implements AspirationCategoryAdapter.OnCategoryClickListener {

    RecyclerView recyclerView;
    AspirationCategoryAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    SearchView searchView;
    private CardGridView categoryGrid;
    private List<Card> items;
    private List<OptionItem> categories;
    Uri imageUri = null;
    Bundle extras = new Bundle();
    boolean hasExtras = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kategori_aspirasi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Pilih Kategori Pertanyaan");

        recyclerView = (RecyclerView) findViewById(R.id.rv_kategori_aspirasi);

        categoryGrid = (CardGridView) findViewById(R.id.listKategori);
        // The grid shows the standard empty view whenever it has no items.
        categoryGrid.setEmptyView(findViewById(android.R.id.empty));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_kategori);
        items = new ArrayList<>();
        categories = new ArrayList<>();

        // The first load uses the same URL as pull-to-refresh below.
        loadCategories("https://lapor.city.example/?mod=services&sub=doctorQnaCategory&act=view&typ=json");

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The current list is emptied before reloading; the screen is rebuilt only when
                // the response arrives.
                if (categories != null) {
                    categories.clear();
                }
                loadCategories("https://lapor.city.example/?mod=services&sub=doctorQnaCategory&act=view&typ=json");
            }
        });

        extras = getIntent().getExtras();
        if (extras != null) {
            hasExtras = true;
        } else {
            hasExtras = false;
        }
    }

    private void loadCategories(String url) {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleCategoriesResponse(response);
                    }

                    public void handleCategoriesResponse(JSONObject response) {
                        AppUtils.logDebug("Onrespon", "getKategori:" + response);
                        // The refresh spinner is stopped on both success and error, so it never
                        // stays on after a response.
                        refreshLayout.setRefreshing(false);
                        try {
                            // A parse failure is only printed, and the previous adapter stays on
                            // screen.
                            categories = CategoryParser.parseCategories(response.getJSONArray("result"));
                            showCategories(categories);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.showErrorToast(KategoriPertanyaanActivity.this, error);
                refreshLayout.setRefreshing(false);
            }
        }
        );

        BaseApplication.getInstance().addToRequestQueue(request, "GET KATEGORI");
    }

    private void showCategories(List<OptionItem> cat) {
        // A new adapter is created on every load, so a search typed before a refresh is not
        // applied to the new list until the query changes again.
        adapter = new AspirationCategoryAdapter(cat, KategoriPertanyaanActivity.this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCategoryClick(OptionItem optionItem) {
        Bundle b = new Bundle();
        // The category id, label and image URI are passed as "idCat", "cat" and "img".
        b.putInt("idCat", optionItem.getId());
        b.putString("cat", optionItem.getLabel());
        b.putParcelable("img", imageUri);
        // This checks the "islogin" preference, which is a different key from the "asp_islogin"
        // key used on the detail screen.
        if (AppUtils.loadBooleanPref(KategoriPertanyaanActivity.this, "islogin")) {
            startActivity(new Intent(this, KirimPertanyaanActivity.class).putExtras(b));
        } else {
            // The login screen receives only the "fromTanya" marker; the chosen category is not
            // passed on.
            startActivity(new Intent(KategoriPertanyaanActivity.this, LoginMemberActivity.class).putExtra("fromTanya", "StateTanya"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(
                getComponentName()));
        searchView.setQueryHint("Ketik Nama Kategori Pertanyaan");
        // An unlimited maximum width lets the expanded search field take up the whole action bar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                if (adapter != null) {
                    adapter.getFilter().filter(query);
                }
                // Returning false leaves the SearchView to handle the submit itself after the list
                // has been filtered.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                if (adapter != null) {
                    // The null check covers typing before the first load has created an adapter.
                    adapter.getFilter().filter(query);
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // The search item is consumed here with no other action; its action view does the
            // searching.
            case R.id.action_search:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
