/*
 * Shows the user's submitted questions as a paged card list, fetched as JSON pages from
 * ApiUrls.doctorQnaUrl(page) and parsed by CategoryParser.parseAspirasi. The first page loads on
 * start through fetchAspirasiList. Swipe-to-refresh clears the lists and reloads page 1 through
 * fetchQuestionList. Scrolling to the last row calls loadMore, which increments page and fetches
 * through fetchAspirasiList. The fields isLoading, endReached and page are shared by these paths
 * and their Volley callbacks, and they decide whether scrolling may start another page. Tapping a
 * card opens DetailPertanyaanActivity with that question's fields, and the add button opens
 * KategoriPertanyaanActivity.
 */
package com.prineria.mcity.kotamagelang.aspirasi;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.BaseApplication;
import com.prineria.mcity.kotamagelang.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import unnamed.ApiUrls;
import unnamed.Aspirasi;
import unnamed.AppUtils;
import unnamed.CategoryParser;
import unnamed.TimeAgoFormatter;

public class PertanyaanListActivity extends AppCompatActivity implements AbsListView.OnScrollListener {

	private ProgressDialog loadingDialog;
	private CardListView listView;
	// OTHERS
	private List<Card> cards;
	private CardArrayAdapter cardAdapter;
	/**
	 * questions is replaced by each parsed page, so it holds only the most recent page, not
	 * everything shown.
	 */
	private List<Aspirasi> questions;
	/**
	 * isLoading is true from loadMore until its reply; endReached becomes true after an empty page
	 * from fetchAspirasiList and stops scroll loading until refreshList resets it.
	 */
	private boolean isLoading = false;
	private boolean endReached = false;
	/**
	 * Only requests from fetchAspirasiList are stored here, so refreshList can cancel a pending
	 * first-page or load-more request.
	 */
	private JsonObjectRequest pageRequest;
	private int offset = 0, page = 1;
	private TimeAgoFormatter adapterHelper;
	SwipeRefreshLayout refreshLayout;
	ImageLoader requestQueue;
	FloatingActionButton addButton;
	RelativeLayout emptyLayout;
	ProgressBar loadingBar;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daftar_aspirasi);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle("Daftar Pertanyaan Terkirim");

		listView = (CardListView) findViewById(R.id.listAspirasi);
		emptyLayout = (RelativeLayout) findViewById(R.id.layEmpty);
		addButton = (FloatingActionButton) findViewById(R.id.btnAdd);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_aspirasi);
		loadingBar = (ProgressBar) findViewById(R.id.pbarLoad);

		cards = new ArrayList<>();
		questions = new ArrayList<>();
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCancelable(false);
		loadingDialog.setMessage("Memuat..");
		requestQueue = ImageLoader.getInstance();
		requestQueue.init(ImageLoaderConfiguration.createDefault(this.getApplicationContext()));

		adapterHelper = new TimeAgoFormatter(getApplicationContext());
		refreshLayout.setColorSchemeResources(
				R.color.red_500,
				R.color.orange_500,
				R.color.green_500);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh items
				refreshList();
			}
		});
		// post queues the Runnable until after onCreate returns, so cardAdapter is already
		// assigned when it is used here and the refresh spinner shows once the layout is ready.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				// Show SwipeRefreshLayout
				refreshLayout.setRefreshing(true);
				if (!cards.isEmpty()) {
					cards.clear();
					questions.clear();
					cardAdapter.clear();
				}
				fetchAspirasiList(ApiUrls.doctorQnaUrl(1));
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), KategoriPertanyaanActivity.class));
			}
		});
		listView.setOnScrollListener(this);
		// The scale-in adapter wraps cardAdapter; both go to the list so rows animate in while
		// cardAdapter keeps the data.
		cardAdapter = new CardArrayAdapter(this, cards);
		AnimationAdapter scaleAnimationAdapter = new ScaleInAnimationAdapter(cardAdapter);
		scaleAnimationAdapter.setAbsListView(listView);
		listView.setExternalAdapter(scaleAnimationAdapter, cardAdapter);
		cardAdapter.notifyDataSetChanged();

	}

	/**
	 * Clears the shown data, cancels any stored page request, resets paging to page 1 and fetches
	 * through fetchQuestionList. That path does not set endReached, and it shows the empty layout
	 * whenever the reloaded page is empty.
	 */
	protected void refreshList() {
		if (!cards.isEmpty()) {
			cards.clear();
			questions.clear();
			cardAdapter.clear();
		}
		if (pageRequest != null) {
			pageRequest.cancel();
		}
		isLoading = false;
		page = 1;
		endReached = false;
		AppUtils.logDebug("onRefresh", "Do Refresh");
		fetchQuestionList(ApiUrls.doctorQnaUrl(page));
	}

	/**
	 * Builds one QuestionCard per parsed item, in order, with an empty image string; for an empty
	 * page the loop body never runs, and both callers clear isLoading themselves.
	 */
	private void appendCards(List<Aspirasi> asp) {
		for (int i = 0; i < asp.size(); i++) {
			cards.add(
					new QuestionCard(
							getApplicationContext(),
							asp.get(i).getId(),
							asp.get(i).getTrack(),
							asp.get(i).getTitle(),
							asp.get(i).getDescription(),
							asp.get(i).getStatus(),
							asp.get(i).getCategory(),
							asp.get(i).getTimestamp(),
							"",
							asp.get(i).getDate(),
							asp.get(i).getTime(),
							asp.get(i).getName(),
							asp.get(i).getEmail(),
							asp.get(i).getPhone(),
							asp.get(i).getDelegate(),
							asp.get(i).getMedia(),
							asp.get(i).getUnit()
					)
			);
			isLoading = false;
		}

	}
	private void fetchAspirasiList(String api) {
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, api, null,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						parseResponse((JSONObject) response);
					}

					public void parseResponse(JSONObject response) {
						// Clearing isLoading first lets a scroll after this reply request the next
						// page.
						isLoading = false;
						refreshLayout.setRefreshing(false);
						emptyLayout.setVisibility(View.GONE);
						AppUtils.logDebug("Onrespon", "getAspirsi:" + response);
						try {
							questions = CategoryParser.parseAspirasi(response.getJSONArray("result"));
							loadingBar.setVisibility(View.GONE);
							AppUtils.logDebug("Panjang Max", "" + questions.size());
							// An empty page ends paging; the empty layout appears only if no cards
							// were loaded before, as with an empty page 1.
							if (questions.size() == 0) {
								endReached = true;
								if (cards.size() == 0){
									emptyLayout.setVisibility(View.VISIBLE);
								}
							}
							appendCards(questions);
							cardAdapter.notifyDataSetChanged();
						} catch (JSONException e1) {
							e1.printStackTrace();
							loadingBar.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtils.showErrorToast(PertanyaanListActivity.this,error);
						// A failed load-more step rolls page back so the next scroll retries the
						// same page; for example, a failure on page 3 sets page to 2, and loadMore
						// raises it to 3 again.
						if (isLoading && page > 1) {
							page = page - 1;
						}
						isLoading = false;
						loadingBar.setVisibility(View.GONE);
						refreshLayout.setRefreshing(false);
						if (cards.size() == 0) {
							emptyLayout.setVisibility(View.VISIBLE);
						}
					}
				});
		pageRequest = jsonRequest;
		BaseApplication.getInstance().addToRequestQueue(jsonRequest, "GET ALL ASPIRASI");
	}

	private void fetchQuestionList(String api) {
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, api, null,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						parseResponse((JSONObject) response);
					}

					public void parseResponse(JSONObject response) {
						refreshLayout.setRefreshing(false);
						AppUtils.logDebug("Onrespon", "getAspirsi:" + response);
						emptyLayout.setVisibility(View.GONE);
						try {
							questions = CategoryParser.parseAspirasi(response.getJSONArray("result"));
							loadingBar.setVisibility(View.GONE);
							appendCards(questions);
							cardAdapter.notifyDataSetChanged();
							// On this path an empty page always shows the empty layout, since
							// refreshList cleared the lists before the request.
							if (questions.size() == 0){
								emptyLayout.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							loadingBar.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
						}
						isLoading = false;
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On error the empty layout is shown whether or not cards are already
						// listed, and isLoading is left as it was.
						refreshLayout.setRefreshing(false);
						AppUtils.showErrorToast(PertanyaanListActivity.this,error);
						loadingBar.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(jsonRequest, "GET ALL QUESTION");
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible: with rows 5 to 9 of 10 showing, 5 + 5 == 10. The
		// totalItemCount check keeps an empty list from firing, since 0 + 0 == 0.
		if (((firstVisibleItem + visibleItemCount) == totalItemCount) && totalItemCount != 0) {
			if (!isLoading && !endReached) {
				AppUtils.logDebug("Loading Status", "isLoading on Scroll = " + isLoading);
				loadingBar.setVisibility(View.VISIBLE);
				AppUtils.logDebug("Do Load More", "Reach Last Item and ready loadmore");
				isLoading = false;
				loadMore();
			}
		}
	}

	private void loadMore() {
		page = page+1;
		// limit is only logged (20 for page 2); the request itself carries just the page number.
		int limit = page*10;
		isLoading = true;
		AppUtils.logDebug("Load from API", "data limit " + limit);
		fetchAspirasiList(ApiUrls.doctorQnaUrl(page));
		cardAdapter.notifyDataSetChanged();
	}
	/**
	 * QuestionCard keeps every field of one question so its click listener can pass them all on;
	 * the card layout shows only the title, first letter of the name, plain text, category and
	 * date.
	 */
	class QuestionCard extends Card {
		private int id;
		private String track, title,description,category, status,image,date,time,phone,email,name,delegate,media,unit;
		private long timeStamp;

		public QuestionCard(Context context,int id,String track, String title, String des,String status,String category,long timeStamp,String image,String date,String time, String name, String email, String phone, String delegate, String media, String unit) {
			super(context, R.layout.item_pertanyaan_medis);
			this.id=id;
			this.track=track;
			this.title=title;
			this.description=des;
			this.status=status;
			this.image=image;
			this.timeStamp=timeStamp;
			this.date=date;
			this.time=time;
			this.name=name;
			this.email=email;
			this.phone=phone;
			this.delegate=delegate;
			this.media=media;
			this.unit=unit;
			this.category=category;
			setClickAction();
		}

		/**
		 * Called from the constructor, so each card opens DetailPertanyaanActivity with its own
		 * values as extras.
		 */
		public void setClickAction(){
			Card.OnCardClickListener listener= new Card.OnCardClickListener() {
				@Override
				public void onClick(Card card, View view) {
					Bundle bundle = new Bundle();
					bundle.putInt("idAsp", id);
					bundle.putString("cat", category);
					bundle.putString("track", track);
					bundle.putString("titleAsp", title);
					bundle.putString("desAsp", description);
					bundle.putString("status", status);
					bundle.putLong("timeStamp", timeStamp);
					bundle.putString("image", image);
					bundle.putString("date", date);
					bundle.putString("time", time);
					bundle.putString("name", name);
					bundle.putString("email", email);
					bundle.putString("phone", phone);
					bundle.putString("delegate", delegate);
					bundle.putString("media", media);
					bundle.putString("unit", unit);
					startActivity(new Intent(PertanyaanListActivity.this,DetailPertanyaanActivity.class).putExtras(bundle));
				}
			};
			this.setOnClickListener(listener);
		}

		@Override
		public void setupInnerViewElements(ViewGroup parent, View view) {
			super.setupInnerViewElements(parent, view);
			TextView txt_judul = (TextView) view.findViewById(R.id.txtTitle);
			TextView txt_deskripsi = (TextView) view.findViewById(R.id.txtPertanyaan);
			AvatarView avatar = (AvatarView) view.findViewById(R.id.img_avatar_member);
			TextView txtKategori = (TextView) view.findViewById(R.id.txtKategori);
			TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
			TextView txtNama = (TextView) view.findViewById(R.id.text_nama_penanya);

			txt_judul.setText(title);
			// The name label shows only the first character, and the avatar is drawn by
			// PicassoLoader given "-" as the image argument and the name.
			txtNama.setText(name.substring(0, 1));
			// Strip html
			String isiExcerpt = description;
			// Jsoup.parse followed by text() leaves only the text content, so tags in the
			// description do not appear on the card.
			org.jsoup.nodes.Document jsoup_doc2 = Jsoup.parse(isiExcerpt);
			txt_deskripsi.setText(jsoup_doc2.text());
			txtKategori.setText(category);
			txtTime.setText(date);

			PicassoLoader avatarImageLoader = new PicassoLoader();
			avatarImageLoader.loadImage(avatar,"-", name);

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up in the action bar behaves like Back, and other items go to the superclass.
		switch(item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
