/*
 * Shows a YouTube playlist as a scrolling list of cards and loads more items when the user reaches
 * the bottom. onCreate wires up the toolbar, the card adapter and the scroll listener, then
 * requests the first page. onScroll asks for the next page once the last row is visible.
 * fetchVideos sends a Volley GET whose listener parses the JSON items into YoutubeVideo objects,
 * and showVideos turns them into VideoCard rows. The loading and endReached flags and
 * nextPageToken are shared by the scroll handler and the response callbacks, so scrolling cannot
 * start a second request while one is pending, and paging stops after the last page. Tapping a
 * card opens YoutubeVideoActivity with that video's fields as extras.
 */
package com.prineria.mcity.kotamagelang.youtube;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.utils.CoreNative;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.squareup.picasso.Picasso;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.YoutubeVideo;

public class PlayListActivity extends AppCompatActivity implements AbsListView.OnScrollListener {

  /**
   * Card rows backing the adapter; pages are only ever appended here.
   */
  private List<Card> cards;
  /**
   * Holds only the videos parsed from the most recent page; it is cleared before each parse and
   * then copied into cards.
   */
  private List<YoutubeVideo> videos;
  private CardListView videoList;
  private CardArrayAdapter adapter;
  private ProgressBar loader;
  /**
   * True from the moment a request is queued until its success or error callback runs; onScroll
   * does not page while it is set.
   */
  private boolean loading = false;
  /**
   * Set once a response arrives without a nextPageToken; after that onScroll never requests again.
   */
  private boolean endReached = false;
  /**
   * Token from the last response, appended to the request URL; while it still holds its initial
   * value, the full-screen loader is in use.
   */
  private String nextPageToken = "";
  /**
   * Rebuilt on each card click and handed to the video screen as intent extras.
   */
  private Bundle videoExtras;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_youtube_play_list);
    Toolbar config_toolbar = (Toolbar) findViewById(R.id.toolbar);
    videoList = (CardListView) findViewById(R.id.listVideo);
    loader = (ProgressBar) findViewById(R.id.loader);
    cards = new ArrayList<Card>();
    videos = new ArrayList<YoutubeVideo>();
    // Once the first page fills the list, this listener drives all further paging.
    videoList.setOnScrollListener(this);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_chevron_left);
    toolbar.setTitle("Kota Sejuta Bunga Channel");
    toolbar.setTitleTextColor(getResources().getColor(R.color.black));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    });
    // The list gets both the swing-in wrapper and the underlying card adapter; later changes are
    // announced through adapter.notifyDataSetChanged().
    adapter = new CardArrayAdapter(this, cards);
    AnimationAdapter animatorAdapter = new SwingBottomInAnimationAdapter(adapter);
    animatorAdapter.setAbsListView(videoList);
    videoList.setExternalAdapter(animatorAdapter, adapter);
    adapter.notifyDataSetChanged();
    // The first request goes out with the initial token value appended as pageToken.
    String url = CoreNative.b() + "&pageToken=" + nextPageToken;
    fetchVideos(url);
  }

  /**
   * true hides the list behind the progress bar, and false shows the list again.
   */
  private void setLoading(boolean visible) {
    videoList.setVisibility(visible ? View.GONE : View.VISIBLE);
    loader.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Fires when the last adapter row is on screen, e.g. first=15, visible=5, total=20 gives 20 ==
    // 20. The total != 0 check keeps an empty list, where 0+0 == 0, from triggering a request.
    if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
      if (!loading && !endReached) {
        loadNextPage();
      }
    }
  }

  /**
   * Builds the same URL as onCreate, but with the token saved from the last response.
   */
  private void loadNextPage() {
    String url = CoreNative.b() + "&pageToken=" + nextPageToken;
    fetchVideos(url);
  }


  /**
   * The request runs asynchronously; the flags set after addToRequestQueue are in place before the
   * callbacks run on the main thread, so a callback's reset of loading is not overwritten.
   */
  public void fetchVideos(String url) {
    JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

      @Override
      public void onResponse(JSONObject response) {
        parseResponse(response);
      }

      public void parseResponse(JSONObject jsonRootObject) {
        // Only the first page hides the full-screen loader; for later pages it was never shown.
        if (nextPageToken == "") {
          setLoading(false);
        }
        loading = false;

        try {
          // A response without nextPageToken is the last page, so paging stops after these items
          // are shown.
          if (jsonRootObject.has("nextPageToken")) {
            nextPageToken = jsonRootObject.getString("nextPageToken");
          } else{
            endReached = true;
          }

          // Clearing stops showVideos from adding cards for the previous page a second time.
          if (videos != null) {
            videos.clear();
          }

          // An empty items array adds no cards and leaves the list as it is.
          if (jsonRootObject.getJSONArray("items").length()==0){

          } else {
            JSONArray jsonArray = jsonRootObject.getJSONArray("items");
            AppUtils.logDebug("getListVideo", jsonArray.toString());

            for (int i = 0; i < jsonArray.length(); i++) {
              JSONObject jsonObject = jsonArray.getJSONObject(i);
              // An item missing any snippet field is skipped, and the rest of the page is still
              // shown.
              try {
              JSONObject jsonObjectDetail=jsonObject.getJSONObject("snippet");
              YoutubeVideo s = new YoutubeVideo();
              s.setChannelTitle(jsonObjectDetail.getString("channelTitle"));
              s.setChannelId(jsonObjectDetail.getString("channelId"));
              s.setTitle(jsonObjectDetail.getString("title"));
              s.setPlaylistId(jsonObjectDetail.getString("playlistId"));
              s.setDescription(jsonObjectDetail.getString("description"));
              s.setPublishedAt(jsonObjectDetail.getString("publishedAt"));
              // The thumbnail is the "default" size URL, and the video id is read from
              // snippet.resourceId.
              s.setThumbnailUrl(jsonObjectDetail.getJSONObject("thumbnails").getJSONObject("default").getString("url"));
              s.setVideoId(jsonObjectDetail.getJSONObject("resourceId").getString("videoId"));
              videos.add(s);
              } catch (JSONException e) {
                AppUtils.logDebug("JSONException", e.toString());
              }
            }
            // Runs once per page, after every item is parsed, so the adapter is notified once.
            showVideos(videos);
          }


        } catch (JSONException e) {
          // A missing items array or token value abandons the whole page; loading is already
          // cleared, so a later scroll can request again.
          AppUtils.logDebug("JSONException", e.toString());
        }

        }

    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // After a failure the token is unchanged, so the next scroll to the bottom asks for the
        // same page again.
        if (nextPageToken == "") {
          setLoading(false);
        }
        loading = false;

        AppUtils.showShortToast(getApplicationContext(), "Data Tidak ditemukan!");
      }
    });

    // With caching off, every page request goes to the network.
    req.setShouldCache(false);
    BaseApplication.getInstance().addToRequestQueue(req, "getListVideo");

    // The spinner replaces the list only for the first page; later pages load while the list stays
    // visible.
    if (nextPageToken == "") {
      setLoading(true);
    }
    loading = true;
  }

  /**
   * Appends one VideoCard for each parsed video, so earlier pages stay in the list, then refreshes
   * the adapter once.
   */
  private void showVideos(List<YoutubeVideo> videos) {
        for(int i = 0; i< videos.size(); i++){
            cards.add(new VideoCard(getApplicationContext(), videos.get(i).getChannelId(),
                  videos.get(i).getChannelTitle(), videos.get(i).getPlaylistId(), videos.get(i).getVideoId(), videos.get(i).getTitle(),
                  videos.get(i).getDescription(), videos.get(i).getPublishedAt(), videos.get(i).getThumbnailUrl()));
        }
        adapter.notifyDataSetChanged();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The home (up) item behaves like the Back button.
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * One card row holding a single video's fields; it shows the title, channel and thumbnail and
   * opens the player screen when tapped.
   */
  class VideoCard extends Card {

    private String channelId;
    private String channelTitle;
    private String playlistId;
    private String videoId;
    private String videoTitle;
    private String videoDescription;
    private String publishedAt;
    private String thumbnailUrl;

    public VideoCard(Context context, String channelId, String channelTitle, String playlistId, String videoId, String videoTitle, String videoDescription, String publishedAt, String thumbnailUrl) {
      super(context, R.layout.item_list_youtube_video);
      this.channelId = channelId;
      this.channelTitle = channelTitle;
      this.playlistId = playlistId;
      this.videoId = videoId;
      this.videoTitle = videoTitle;
      this.videoDescription = videoDescription;
      this.publishedAt = publishedAt;
      this.thumbnailUrl = thumbnailUrl;

      // The click listener is attached during construction, so each card can be tapped as soon as
      // it is added.
      bindClick();
    }

    public void bindClick(){
      setOnClickListener(new Card.OnCardClickListener() {
        @Override
        public void onClick(Card card, View view) {
          // These keys must match the ones YoutubeVideoActivity reads from its extras.
          videoExtras = new Bundle();
          videoExtras.putString("chid", channelId);
          videoExtras.putString("chtl", channelTitle);
          videoExtras.putString("vid", videoId);
          videoExtras.putString("vitl", videoTitle);
          videoExtras.putString("vides", videoDescription);
          videoExtras.putString("vpub", publishedAt);
          videoExtras.putString("vthum", thumbnailUrl);
          videoExtras.putString("playid", playlistId);

          Intent videoIntent = new Intent(PlayListActivity.this, YoutubeVideoActivity.class).putExtras(videoExtras);
          startActivity(videoIntent);
        }
      });
    }

    @Override
    public void setupInnerViewElements(ViewGroup viewGroup, View view) {
      super.setupInnerViewElements(viewGroup, view);
      TextView txtStream_youtube = (TextView) view.findViewById(R.id.txtStream_youtube);
      TextView txtOwner_youtube = (TextView) view.findViewById(R.id.txtOwner_youtube);
      ImageView iconStream_youtube = (ImageView) view.findViewById(R.id.iconStream_youtube);
      txtStream_youtube.setText(videoTitle);
      txtOwner_youtube.setText(channelTitle);
      // Picasso shows a placeholder while the thumbnail loads and a fallback image if it fails.
      Picasso.with(PlayListActivity.this).load(thumbnailUrl).placeholder(R.drawable.img_photo_image).error(R.drawable.img_no_photo).into(iconStream_youtube);
    }
  }
}
