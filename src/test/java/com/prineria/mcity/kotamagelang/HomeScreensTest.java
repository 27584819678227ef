/*
 * Covers screens reached from the home and More tabs under Robolectric, each started for a
 * returning user. Search is started the way a submitted query starts it, as ACTION_SEARCH with the
 * query and a bundle holding latitude and longitude, and its rows, request parameters and empty
 * view are checked. The settings test follows a language change across three screens and checks
 * that the preference, the resources' locale and later titles all switch to English, while leaving
 * the picker with back keeps the preference. The news, web and PDF tests check what each screen
 * lists, loads or keeps showing.
 */
package com.prineria.mcity.kotamagelang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.prineria.mcity.kotamagelang.helper.ShowWebActivity;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;
import unnamed.ServerTest;

/** Screens the home tab and the More tab open: search, settings and language, city news, web pages, the PDF schedule. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends ServerTest {
    private Application app;

    @Before
    public void returningUser() {
        // asReturningUser returns the application used below for preferences and strings.
        app = asReturningUser();
    }

    /** The intent HomeFragment builds when a query is submitted. */
    private static Intent search(String query, double lat, double lng) {
        // The position rides in SearchManager.APP_DATA as a Bundle with "lat" and "lng" doubles.
        Bundle position = new Bundle();
        position.putDouble("lat", lat);
        position.putDouble("lng", lng);
        return new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, query).putExtra(SearchManager.APP_DATA, position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsTheMatchesNearestFirstAndATapOpensTheDetail() throws Exception {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search("Bukit", -7.4975, 110.2065)).setup().get();
        ListView list = screen.findViewById(R.id.lv_search);
        // Waits for both matches of "Bukit" before any row is read.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Result for : Bukit", screen.getSupportActionBar().getTitle());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Penginapan Bukit Sumbing", text(first, R.id.title_result_search));
        // The expected text is formatted with the JVM's default locale, so its decimal separator
        // follows that locale, giving "0.08" or "0,08".
        assertEquals(String.format("%.2f", 0.08) + " km", text(first, R.id.distance_result_search));
        // The farther match comes second.
        assertEquals("Taman Bukit Melati", text(list.getAdapter().getView(1, null, list), R.id.title_result_search));

        list.performItemClick(first, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewDetailDestinationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("11", detail.getStringExtra("id"));
        assertEquals("http://mobile.portal.example/city/files/content/hotel2.jpg", detail.getStringExtra("img"));
        assertTrue(detail.getStringExtra("desc").startsWith("<p>Penginapan sederhana"));
        assertEquals("Hotel", detail.getStringExtra("categoryname"));
        // The default -1 tells a missing extra apart from the expected 0.
        assertEquals(0, detail.getIntExtra("cat", -1));
    }

    @Test
    public void aQueryOfTwoWordsIsSentWhole() throws Exception {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search("Taman Bukit", -7.4797, 110.2177)).setup().get();
        ListView list = screen.findViewById(R.id.lv_search);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        // The whole two-word query arrives in one "title" parameter, with "id" as the language.
        assertTrue(server.received().stream().anyMatch(r -> "Taman Bukit".equals(r.params().get("title")) && "id".equals(r.params().get("lang"))));
    }

    @Test
    public void aSearchWithoutMatchesShowsTheEmptyView() throws Exception {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search("Planetarium", -7.4797, 110.2177)).setup().get();
        View empty = screen.findViewById(android.R.id.empty);
        // The empty view turns visible only after the search answers, so its visibility is waited
        // for.
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_search)).getAdapter().getCount());
    }

    @Test
    public void settingsChangeTheLanguageThroughThePickerAndTheUiFollows() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Pengaturan", settings.getSupportActionBar().getTitle());
        ListView rows = settings.findViewById(R.id.lv_setting);
        assertEquals(app.getString(R.string.txt_change_lang), rows.getAdapter().getItem(0));
        // The first row is the change-language entry.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent picker = shadowOf(settings).getNextStartedActivity();
        // "setting" 1 marks the picker as opened from settings; the back test below depends on it.
        assertEquals(1, picker.getIntExtra("setting", 0));
        // Settings finishes itself as it opens the picker.
        assertTrue(settings.isFinishing());

        PilihBahasaActivity languages = Robolectric.buildActivity(PilihBahasaActivity.class, picker).setup().get();
        ListView choices = languages.findViewById(R.id.lv_select_lang);
        // Row 1 of the picker is English: the tap saves "en", switches the resources' locale and
        // starts the main screen.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        assertEquals("en", AppUtils.loadStringPref(app, "bahasa"));
        assertEquals(Locale.ENGLISH.getLanguage(), app.getResources().getConfiguration().locale.getLanguage());
        assertEquals(MainActivityNew.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());
        // A settings screen built after the change shows an English title and rows.
        SettingActivity english = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Settings", english.getSupportActionBar().getTitle());
        assertEquals("Change language", ((ListView) english.findViewById(R.id.lv_setting)).getAdapter().getItem(0));
    }

    @Test
    public void backFromThePickerOpenedBySettingsReturnsToSettings() throws Exception {
        Intent picker = new Intent(app, PilihBahasaActivity.class).putExtra("setting", 1);
        PilihBahasaActivity languages = Robolectric.buildActivity(PilihBahasaActivity.class, picker).setup().get();
        // Back with "setting" 1 returns to settings and saves no language, so the preference stays
        // "id".
        languages.onBackPressed();
        assertEquals(SettingActivity.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());
        assertEquals("id", AppUtils.loadStringPref(app, "bahasa"));
    }

    @Test
    public void theCityNewsScreenListsTheFeedAndOpensAStory() throws Exception {
        BeritaKotaActivity screen = Robolectric.buildActivity(BeritaKotaActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_berita_kota);
        // Both the item count and more than one laid-out child are waited for, since getChildAt(1)
        // below needs the second row in place.
        idleUntil(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 1);
        assertEquals(5, list.getAdapter().getItemCount());
        // The loader is hidden once the list is filled.
        assertEquals(View.GONE, screen.findViewById(R.id.loader_berita).getVisibility());
        View second = list.getChildAt(1);
        assertEquals("Vaksinasi Anak di Puskesmas", text(second, R.id.text_title_berita));
        // The tap goes to the row's inner layout, whose click starts the story with its image and
        // author extras.
        second.findViewById(R.id.lay_item_berita).performClick();
        Intent story = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailBeritaActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("http://backend.magelangkota.go.id/assets/upload/vaksin.jpg", story.getStringExtra("image"));
        assertEquals("Dinas Kesehatan", story.getStringExtra("author"));
    }

    @Test
    public void theWebScreenLoadsTheUrlOfTheExtraItIsGivenAndCloses() throws Exception {
        Intent page = new Intent(app, ShowWebActivity.class).putExtra("ppid", "http://ppid.magelangkota.go.id/");
        ShowWebActivity web = Robolectric.buildActivity(ShowWebActivity.class, page).setup().get();
        // The loaded URL is exactly the "ppid" extra.
        assertEquals("http://ppid.magelangkota.go.id/", shadowOf((WebView) web.findViewById(R.id.wv_page)).getLastLoadedUrl());
        web.findViewById(R.id.img_close).performClick();
        // The close icon finishes the screen.
        assertTrue(web.isFinishing());
    }

    @Test
    public void thePdfScheduleScreenStaysOpenAndEmptyWithoutTheNativeRenderer() throws Exception {
        PDFViewerActivity pdf = Robolectric.buildActivity(PDFViewerActivity.class).setup().get();
        PDFView view = pdf.findViewById(R.id.pdf_view);
        // pdfium's native library does not load on the JVM: the viewer's decoding task fails, and the view recycles itself
        idleUntil(view::isRecycled);
        assertTrue(view.isRecycled());
        // A recycled view reports zero pages, and the activity itself does not finish.
        assertEquals(0, view.getPageCount());
        assertFalse(pdf.isFinishing());
    }
}
