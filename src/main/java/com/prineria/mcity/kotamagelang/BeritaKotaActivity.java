/*
 * Fetches a JSON array of city news and turns each element into a WideRow that holds nine string
 * columns. The rows are listed in a RecyclerView through NewsAdapter. The activity and the adapter
 * share one list, so rows that onNewsResponse appends appear once notifyDataSetChanged runs. The
 * progress bar is shown when the request is queued and hidden on either a response or an error. A
 * tap rebuilds the site and image addresses from the stored columns and sends every field as an
 * extra.
 */
package com.prineria.mcity.kotamagelang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.NewsAdapter;
import unnamed.WideRow;

/**
 * Daftar berita kota dari feed yang sama dengan HomeFragment; tap membuka DetailBeritaActivity.
 */
public class BeritaKotaActivity extends BaseActivity {

    /**
     * This list is shared by reference with newsAdapter, so any change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<WideRow> newsItems;
    private NewsAdapter newsAdapter;
    private ProgressBar loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_berita_kota);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Berita Kota");

        loader = (ProgressBar) findViewById(R.id.loader_berita);
        RecyclerView newsView = (RecyclerView) findViewById(R.id.rv_berita_kota);
        newsItems = new ArrayList<WideRow>();
        newsAdapter = new NewsAdapter(newsItems, this);
        // The adapter position is used directly as the index into newsItems.
        newsAdapter.setOnItemClickListener((position) -> {
            openNews(position);
        });
        newsView.setLayoutManager(new LinearLayoutManager(this));
        newsView.setAdapter(newsAdapter);

        requestNews("http://www.magelangkota.go.id/feed/5/");
    }

    private void requestNews(String url) {
        // Both callbacks hide the loader first, so it never stays visible after the request ends.
        JsonArrayRequest req = new JsonArrayRequest(url, response -> {
            loader.setVisibility(View.GONE);
            onNewsResponse(response);
        }, error -> {
            loader.setVisibility(View.GONE);
            AppUtils.logDebug("BeritaKota.getNews", "News : " + error);
            AppUtils.showErrorToast(BeritaKotaActivity.this, error);
        });
        BaseApplication.getInstance().addToRequestQueue(req, "BERITA");
        // Volley delivers its callbacks later on the main thread, so showing the loader after
        // queueing still comes before either hide.
        loader.setVisibility(View.VISIBLE);
    }

    private void onNewsResponse(JSONArray response) {
        try {
            // A missing key throws and stops the loop. Rows parsed before the failing element stay
            // in the list, later elements are skipped, and a short toast reports the partial load.
            for (int i = 0; i < response.length(); i++) {
                WideRow single = new WideRow();
                JSONObject obj = response.getJSONObject(i);
                single.setColumn1(obj.getString("tittle"));
                single.setColumn2(obj.getString("description"));
                single.setColumn3(obj.getString("link"));
                single.setColumn4(obj.getString("guid"));
                single.setColumn5(obj.getString("pubDate"));
                single.setColumn6(obj.getString("author"));
                single.setColumn7(obj.getString("category"));
                single.setColumn8(obj.getString("image"));
                single.setColumn9(obj.getString("copyright"));
                newsItems.add(single);
            }
        } catch (JSONException e) {
            AppUtils.logDebug("BeritaKota.getNews", "onResponse : " + e.getMessage());
            Toast.makeText(this, "Sebagian berita gagal dimuat", Toast.LENGTH_SHORT).show();
        }
        // This also runs after a parse failure, so the rows that were parsed are still shown.
        newsAdapter.notifyDataSetChanged();
    }

    private void openNews(int position) {
        WideRow news = newsItems.get(position);
        Bundle args = new Bundle();
        args.putString("title", news.getColumn1());
        args.putString("description", news.getColumn2());
        args.putString("guid", news.getColumn4());
        // The first 42 characters of the link are cut off and the remaining tail is appended to
        // the detail address, so a tail of "abc" gives ".../home/detail/abc". The link must be at
        // least 42 characters long, or substring throws.
        args.putString("link", "http://www.magelangkota.go.id/home/detail/" + news.getColumn3().substring(42));
        // An empty image column yields the bare upload directory. Otherwise the first 48
        // characters are cut and the rest is appended, so a non-empty value must be at least 48
        // characters long.
        args.putString("image", "http://backend.magelangkota.go.id/assets/upload/" + (news.getColumn8().isEmpty() ? "" : news.getColumn8().substring(48)));
        args.putString("copyright", news.getColumn9());
        args.putString("pubDate", news.getColumn5());
        args.putString("author", news.getColumn6());
        args.putString("category", news.getColumn7());
        startActivity(new Intent(this, DetailBeritaActivity.class).putExtras(args));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
