/*
 * Shows a paged, pull-to-refresh card list of aspirasi items for one query, which is sent as
 * unit_id through ApiUrls.unitQnaUrl. Each page is fetched with a Volley GET, and
 * CategoryParser.parseAspirasi turns its "result" array into Aspirasi objects. appendItems wraps
 * these as AspirasiCard entries in the cards list behind cardAdapter. Scrolling to the last row
 * calls loadNextPage, which advances page and goes through loadAspirasi; swipe-to-refresh clears
 * the list and goes through fetchAspirasi. The page, isLoading and isLastPage fields are shared by
 * both paths and decide whether another page is requested. Tapping a card opens
 * DetailPertanyaanActivity with that item's fields as extras.
 */
package unnamed;

import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.aspirasi.DetailPertanyaanActivity;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class AspirasiListFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Unit id sent with every page request; onCreateView restores it from the arguments bundle.
     */
    private String query;
    private CardListView cardList;
    /**
     * CardArrayAdapter is built over this same list, so cards added here appear once
     * notifyDataSetChanged is called.
     */
    private List<Card> cards;
    private CardArrayAdapter cardAdapter;
    /**
     * Holds only the most recent page's items, because each response replaces it instead of adding
     * to it.
     */
    private List<Aspirasi> aspirasiList;
    SwipeRefreshLayout swipeRefresh;
    ProgressBar progressBar;
    RelativeLayout emptyView;
    TimeAgoFormatter sessionManager;
    ImageLoader controller;
    /**
     * Blocks onScroll from starting another page while one is in flight. The response handlers and
     * appendItems clear it.
     */
    private boolean isLoading = false;
    /**
     * Set once loadAspirasi receives an empty page, which stops onScroll from asking for more;
     * refresh clears it.
     */
    private boolean isLastPage = false;
    private int pageStart = 0;
    /**
     * Page number of the last requested page; starts at 1, is reset to 1 on refresh, is
     * pre-incremented by loadNextPage and taken back by a failed request.
     */
    private int page = 1;
    /**
     * Most recent request made by loadAspirasi, kept so refresh can cancel it; fetchAspirasi
     * requests are not stored here.
     */
    private JsonObjectRequest pageRequest;

    /**
     * The query also goes into the arguments bundle because Android restores arguments, not
     * fields, when it recreates the fragment.
     */
    public static AspirasiListFragment newInstance(String query) {

        AspirasiListFragment f = new AspirasiListFragment();
        f.query = query;
        Bundle args = new Bundle();
        args.putString("query", query);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            query = getArguments().getString("query");
        }
        View rootView = inflater.inflate(R.layout.fragment_daftar_aspirasi, container, false);
        cardList = (CardListView) rootView.findViewById(R.id.listAspirasi);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.layEmpty);
        swipeRefresh = rootView.findViewById(R.id.refresh_layout_aspirasi);
        progressBar = rootView.findViewById(R.id.pbarLoad);

        cards = new ArrayList<>();
        aspirasiList = new ArrayList<>();
        controller = ImageLoader.getInstance();
        controller.init(ImageLoaderConfiguration.createDefault(getActivity()));
        sessionManager = new TimeAgoFormatter(getActivity());
        swipeRefresh.setColorSchemeResources(R.color.red_500, R.color.orange_500, R.color.green_500);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Posted so it runs after onCreateView has returned, when cardAdapter below exists. It
        // shows the refresh spinner and loads page 1 through loadAspirasi.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                if (!cards.isEmpty()) {
                    cards.clear();
                    aspirasiList.clear();
                    cardAdapter.clear();
                }
                loadAspirasi(ApiUrls.unitQnaUrl(query, 1));
            }
        });
        cardList.setOnScrollListener(this);
        cardAdapter = new CardArrayAdapter(getActivity(), cards);
        // The scale-in adapter wraps cardAdapter to animate rows; setExternalAdapter gives the
        // list both the wrapper to display and the inner card adapter.
        AnimationAdapter mAnimAdapter = new ScaleInAnimationAdapter(cardAdapter);
        mAnimAdapter.setAbsListView(cardList);
        cardList.setExternalAdapter(mAnimAdapter, cardAdapter);
        cardAdapter.notifyDataSetChanged();
        return rootView;
    }


    /**
     * Dipanggil secara otomatis saat Swipe-To-Refresh dipanggil (Swipe layar dari atas ke bawah)
     */
    protected void refresh() {
        // Clearing is skipped when the list is already empty; page goes back to 1, isLastPage is
        // reset and any pending page request is cancelled.
        if (pageRequest != null) {
            pageRequest.cancel();
        }
        // A cancelled Volley request does not deliver to its listeners, so the loading flag is
        // reset here instead.
        isLoading = false;
        if (!cards.isEmpty()) {
            cards.clear();
            aspirasiList.clear();
            cardAdapter.clear();
        }
        page = 1;
        isLastPage = false;
        AppUtils.logDebug("onRefresh", "Do Refresh");
        // Goes through fetchAspirasi, so this request is not kept in pageRequest, and an error
        // here leaves page at 1.
        fetchAspirasi(ApiUrls.unitQnaUrl(query, page));
    }


    /**
     * Wraps each Aspirasi in an AspirasiCard and appends it to cards in order, passing an empty
     * string as the image. An empty list adds nothing and leaves isLoading unchanged.
     */
    private void appendItems(List<Aspirasi> items) {
        for (int i = 0; i < items.size(); i++) {
            cards.add(
                    new AspirasiCard(getActivity(), items.get(i).getId(), items.get(i).getTrack(),
                            items.get(i).getTitle(),
                            items.get(i).getDescription(),
                            items.get(i).getStatus(),
                            items.get(i).getCategory(),
                            items.get(i).getTimestamp(), "", items.get(i).getDate(),
                            items.get(i).getTime(),
                            items.get(i).getName(),
                            items.get(i).getEmail(),
                            items.get(i).getPhone(),
                            items.get(i).getDelegate(),
                            items.get(i).getMedia(),
                            items.get(i).getUnit()
                    ));
            isLoading = false;
        }
    }

    /**
     * Load data Aspirasi dengan menggunakan Volley JsonObjectRequest
     * Digunakan untuk load aspirasi pertama kali dan saat load more
     *
     * @param url
     */
    private void loadAspirasi(String url) {
        // The request is kept in pageRequest below so refresh can cancel it. It is queued on the
        // application's shared Volley queue under the tag "GET ALL ASPIRASI".
        final JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                isLoading = false;
                swipeRefresh.setRefreshing(false);
                emptyView.setVisibility(View.GONE);
                AppUtils.logDebug("Onrespon", "getAspirsi:" + response);
                try {
                    // A response without a "result" array throws JSONException, and the catch
                    // shows the empty view even when earlier pages are on screen.
                    JSONArray jsonarray = response.getJSONArray("result");
                    aspirasiList = CategoryParser.parseAspirasi(jsonarray);
                    progressBar.setVisibility(View.GONE);
                    AppUtils.logDebug("Panjang Max", aspirasiList.size() + "");

                    // An empty page ends paging. For example, page 3 returning [] sets isLastPage,
                    // and the empty view appears only if no earlier page added cards.
                    if (aspirasiList.size() == 0) {
                        isLastPage = true;
                        if (cards.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    appendItems(aspirasiList);
                    cardAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.showErrorToast(getActivity(), error);
                isLoading = false;
                // Undoes loadNextPage's increment so the same page is asked for again. For
                // example, a failed page 3 sets page back to 2, and the next scroll requests 3
                // again; page 1 stays at 1.
                if (page > 1) {
                    page = page - 1;
                }
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // Shows the empty view only when nothing has loaded, so a failed next page keeps
                // existing cards visible.
                if (cards.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        pageRequest = jsonObjectReq;
        BaseApplication.getInstance().addToRequestQueue(jsonObjectReq, "GET ALL ASPIRASI");
    }

    /**
     * Load data Aspirasi dengan menggunakan Volley JsonObjectRequest
     * Digunakan saat metode swipe-to-refresh
     *
     * @param url
     */
    private void fetchAspirasi(String url) {
        // Runs after refresh has emptied cards, so this response fills the list from page 1. An
        // empty result shows the empty view but does not set isLastPage, unlike loadAspirasi.
        final JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                swipeRefresh.setRefreshing(false);
                AppUtils.logDebug("Onrespon", "getAspirsi:" + response);
                emptyView.setVisibility(View.GONE);
                try {
                    JSONArray jsonarray = response.getJSONArray("result");
                    aspirasiList = CategoryParser.parseAspirasi(jsonarray);
                    progressBar.setVisibility(View.GONE);
                    appendItems(aspirasiList);
                    cardAdapter.notifyDataSetChanged();
                    if (aspirasiList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                isLoading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the empty view without checking cards, which refresh has already cleared.
                swipeRefresh.setRefreshing(false);
                AppUtils.showErrorToast(getActivity(), error);
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(jsonObjectReq, "GET ALL ASPIRASI");
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is visible, e.g. firstVisibleItem 7 plus visibleItemCount 3
        // equals totalItemCount 10. The totalItemCount != 0 check keeps an empty list from
        // triggering, and isLoading and isLastPage stop repeat requests.
        if (((firstVisibleItem + visibleItemCount) == totalItemCount) && (totalItemCount != 0) && !(isLoading) && !(isLastPage)) {
            AppUtils.logDebug("Loading Status", "isLoading on Scroll = " + isLoading);
            progressBar.setVisibility(View.VISIBLE);
            AppUtils.logDebug("Do Load More", "Reach Last Item and ready loadmore");
            isLoading = false;
            loadNextPage();
        }
    }

    private void loadNextPage() {
        // Pre-increments page and requests the new value, so page 1 becomes 2 and page 2 is
        // fetched. isLoading is set before queueing so later scroll events are ignored until a
        // response arrives.
        int currentPosition = ++page;
        isLoading = true;
        loadAspirasi(ApiUrls.unitQnaUrl(query, currentPosition));
        cardAdapter.notifyDataSetChanged();
    }

    /**
     * Card row for one item, using layout item_pertanyaan_medis. It keeps its own copies of the
     * item's fields so the click handler can forward them.
     */
    class AspirasiCard extends Card {
        private String title, description, status, image, date, time, name, email, phone, delegate, media, unit, track, category;
        private int id;
        private long timestamp;

        /**
         * The constructor always calls setOnClick, so every card opens the detail screen when
         * tapped.
         */
        public AspirasiCard(Context context, int id, String track, String title, String description, String status, String category, long timestamp, String image, String date, String time, String name, String email, String phone, String delegate, String media, String unit) {
            super(context, R.layout.item_pertanyaan_medis);
            this.id = id;
            this.track = track;
            this.title = title;
            this.description = description;
            this.status = status;
            this.image = image;
            this.timestamp = timestamp;
            this.date = date;
            this.time = time;
            this.name = name;
            this.email = email;
            this.phone = phone;
            this.delegate = delegate;
            this.media = media;
            this.unit = unit;
            this.category = category;
            setOnClick();
        }

        public void setOnClick() {
            this.setOnClickListener(new OnCardClickListener() {
                @Override
                public void onClick(Card baseCard, View view) {
                    // The detail screen receives the item only through these extra keys, e.g.
                    // "idAsp" for the id and "timeStamp" for the long timestamp; "image" carries
                    // whatever image string the card was built with.
                    Bundle bundle = new Bundle();
                    bundle.putInt("idAsp", id);
                    bundle.putString("cat", category);
                    bundle.putString("track", track);
                    bundle.putString("titleAsp", title);
                    bundle.putString("desAsp", description);
                    bundle.putString("status", status);
                    bundle.putLong("timeStamp", timestamp);
                    bundle.putString("image", image);
                    bundle.putString("date", date);
                    bundle.putString("time", time);
                    bundle.putString("name", name);
                    bundle.putString("email", email);
                    bundle.putString("phone", phone);
                    bundle.putString("delegate", delegate);
                    bundle.putString("media", media);
                    bundle.putString("unit", unit);
                    startActivity(new Intent(getActivity(), DetailPertanyaanActivity.class).putExtras(bundle));
                }
            });
        }


        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            // cardslib calls this to fill the inflated row; the title, category and date are shown
            // exactly as given.
            super.setupInnerViewElements(parent, view);
            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            TextView txtPertanyaan = (TextView) view.findViewById(R.id.txtPertanyaan);
            AvatarView avatarView = (AvatarView) view.findViewById(R.id.img_avatar_member);
            TextView kategori = (TextView) view.findViewById(R.id.txtKategori);
            TextView tglPertanyaan = (TextView) view.findViewById(R.id.txtTime);
            TextView textNama = (TextView) view.findViewById(R.id.text_nama_penanya);

            txtTitle.setText(title);
            // Shows only the first character of the name; an empty name shows nothing.
            textNama.setText(name.isEmpty() ? "" : name.substring(0, 1));
            // Jsoup parses the description as HTML and keeps only its text, so tags do not appear
            // in the preview.
            txtPertanyaan.setText(Jsoup.parse(description).text());
            kategori.setText(category);
            tglPertanyaan.setText(date);

            PicassoLoader avatarImageLoader = new PicassoLoader();
            avatarImageLoader.loadImage(avatarView, "-", name);

        }
    }
}
