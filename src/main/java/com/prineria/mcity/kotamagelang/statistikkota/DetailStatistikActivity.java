/*
 * Shows one statistics group as a header image above a card list of its documents, where each card
 * opens its document link in an outside viewer. onCreate reads the group's "title", "img" and
 * "dokumen" extras and loads the header image from PortalConfig.baseUrl plus the image path. It
 * turns every RegionInfo into a DocumentCard before the card adapter is created. Tapping the
 * header passes the title and the full image URL on to ImageDetailActivity.
 */
package com.prineria.mcity.kotamagelang.statistikkota;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.ImageDetailActivity;
import com.prineria.mcity.kotamagelang.R;

import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.PortalConfig;
import unnamed.AppUtils;
import it.gmariotti.cardslib.library.internal.Card;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.squareup.picasso.Picasso;
import unnamed.RegionGroup;
import unnamed.RegionInfo;

public class DetailStatistikActivity extends AppCompatActivity {

    ImageView headerImage;
    private CardListView documentList;
    private CardArrayAdapter cardAdapter;

    private List<RegionGroup> galleryItems;
    private List<Card> cards;
    private List<RegionInfo> documents;
    String title, imageUrl;
    /**
     * Overwritten in onCreate by the launching intent's extras, which can be null.
     */
    private Bundle extras = new Bundle();
    private ProgressDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_statistik_kota);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setCollapsible(false);
        setSupportActionBar(toolbar);

        documentList = (CardListView) findViewById(R.id.listDokumen);
        headerImage = (ImageView)findViewById(R.id.imageHeader);

        cards = new ArrayList<>();
        galleryItems = new ArrayList<>();
        documents = new ArrayList<>();

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");

        // These keys match the extras StatistikKotaActivity puts in the bundle when one of its
        // cards is clicked.
        extras = getIntent().getExtras();
        if(extras != null) {
            title = extras.getString("title");
            imageUrl = extras.getString("img");
            Picasso.with(this)
                    .load(PortalConfig.baseUrl + imageUrl)
                    .placeholder(R.drawable.img_preload)
                    .error(R.drawable.img_no_photo)
                    .into(headerImage);
            // Without extras this block is skipped: documents stays the empty list from above, no
            // cards are added, and title stays null.
            documents = (List<RegionInfo>) extras.getSerializable("dokumen");
            AppUtils.logDebug("dokumen detail", ""+documents.size());
            // Cards are added before the adapter below exists, so the adapter starts with the full
            // list.
            addCards(documents);
        }

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setTitle(title);

        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("title", title);
                // The full URL, baseUrl joined with imageUrl, is passed on rather than the bare
                // imageUrl kept in this activity.
                b.putString("img", PortalConfig.baseUrl + imageUrl);
                startActivity(new Intent(getApplicationContext(), ImageDetailActivity.class).putExtras(b));
            }
        });

        cardAdapter = new CardArrayAdapter(this, cards);
        // The animation adapter wraps the card adapter and is attached to the list view, which is
        // then given both adapters.
        AnimationAdapter animCardAdapter = new AlphaInAnimationAdapter(cardAdapter);
        animCardAdapter.setAbsListView(documentList);
        documentList.setExternalAdapter(animCardAdapter, cardAdapter);
        cardAdapter.notifyDataSetChanged();
    }

    private void addCards(List<RegionInfo> documents) {
        for (int i = 0; i < documents.size(); i++) {
            // The RegionInfo code field carries the document URL, since StatistikKotaActivity
            // fills it from "docUrl", and that URL becomes the card's click target.
            cards.add(new DocumentCard(getApplicationContext(), documents.get(i).getName(), documents.get(i).getCode()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class DocumentCard extends Card {
        /**
         * url holds the address that onClick parses; title is the only text bound into the card
         * layout.
         */
        private String title, url;

        public DocumentCard(Context context, String title, String url) {
            super(context, R.layout.item_card_detail_statistik);
            this.title = title;
            this.url = url;
            initClickListener();
        }

        public void initClickListener(){
            this.setOnClickListener(new OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {
                    Intent intent;
                    intent = new Intent(Intent.ACTION_VIEW);
                    // An ACTION_VIEW intent with this URI leaves opening the document to whichever
                    // installed app handles it.
                    intent.setData(Uri.parse(url));
                    DetailStatistikActivity.this.startActivity(intent);
                }

            });
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View convertView) {
            // The superclass binding runs first, then the title is written into the inflated
            // card's textTitle view.
            super.setupInnerViewElements(parent, convertView);
            TextView titleText = (TextView) convertView.findViewById(R.id.textTitle);
            titleText.setText(title);
        }
    }
}
