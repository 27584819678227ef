package com.prineria.mcity.kotamagelang;

import static com.prineria.mcity.kotamagelang.PlacesUi.LAT;
import static com.prineria.mcity.kotamagelang.PlacesUi.LNG;
import static com.prineria.mcity.kotamagelang.PlacesUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.prineria.mcity.kotamagelang.membership.LoginMemberActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.ServerTest;
import unnamed.TableHelper;

@RunWith(RobolectricTestRunner.class)
public class PlacesDetailTest extends ServerTest {
    private Application app;

    @Before
    public void setUp() {
        app = PlacesUi.returningUser();
    }

    /** The extras a category page puts for a place of content.json. */
    private Intent fromCategoryPage(String id, String title, String goods, String address, String telp) {
        return new Intent(app, NewDetailDestinationActivity.class).putExtra("title", title).putExtra("id", id)
                .putExtra("img", "http://mobile.portal.example/city/files/content/x.jpg")
                .putExtra("desc", "<p>Deskripsi " + title + "</p>").putExtra("distance", 1.49).putExtra("rating", 4.5f)
                .putExtra("lat", LAT).putExtra("lng", LNG).putExtra("cat", 28).putExtra("categoryname", "Wisata")
                .putExtra("telp", telp).putExtra("goods", goods).putExtra("address", address).putExtra("goodPrices", "15000");
    }

    /** The last request the server got for a portal sub. */
    private static Map<String, String> lastPost(String sub) {
        StubServer.Received last = null;
        for (StubServer.Received r : server.received()) if (sub.equals(r.params().get("sub"))) last = r;
        return last.params();
    }

    @Test
    public void newDetailShowsThePlaceAndFiveCommentsWithALinkToAll() throws Exception {
        NewDetailDestinationActivity detail = Robolectric.buildActivity(NewDetailDestinationActivity.class,
                fromCategoryPage("3", "Taman Bukit Melati", "Tiket masuk", "Jl. Bukit Melati", "0293-364777")).setup().get();
        RecyclerView comments = detail.findViewById(R.id.recycler_komen);
        idleUntil(() -> comments.getAdapter().getItemCount() > 0);

        assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(
                java.util.List.of("Taman Bukit Melati", "Tiket masuk", "Jl. Bukit Melati", "15000", "4.5")));
        assertEquals(5, comments.getAdapter().getItemCount()); // of 6
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_more).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.lay_comment).getVisibility());

        detail.findViewById(R.id.txt_more).performClick();
        Intent all = nextStarted(detail);
        assertEquals(KomentarActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(3, all.getIntExtra("id", 0));
    }

    @Test
    public void aMemberRatesAPlaceAndTheCommentIsKeptAndListed() throws Exception {
        PlacesUi.loggedIn("m-401", "Sari Wulandari");
        NewDetailDestinationActivity detail = Robolectric.buildActivity(NewDetailDestinationActivity.class,
                fromCategoryPage("1", "Warung Sate Kambing Pak Darmo", "Sate kambing", "Jl. Pemuda No. 14", "0293-361201")).setup().get();
        RecyclerView comments = detail.findViewById(R.id.recycler_komen);
        idleUntil(() -> comments.getAdapter().getItemCount() > 0);
        int before = comments.getAdapter().getItemCount(); // 2, and what other tests posted

        detail.findViewById(R.id.lay_comment).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rate_user)).setRating(4);
        ((EditText) rate.findViewById(R.id.et_input_komentar)).setText("Pelayanan cepat & ramah");
        rate.findViewById(R.id.btn_komen).performClick();
        idleUntil(() -> comments.getAdapter().getItemCount() == before + 1);

        assertEquals(before + 1, comments.getAdapter().getItemCount());
        Map<String, String> sent = lastPost("setCommentContent");
        assertEquals("m-401", sent.get("user_id"));
        assertEquals("4.0", sent.get("rate"));
        assertEquals("1", sent.get("content_id"));
        assertEquals("Pelayanan cepat & ramah", sent.get("comment"));
    }

    @Test
    public void aGuestIsSentToLogin() throws Exception {
        NewDetailDestinationActivity detail = Robolectric.buildActivity(NewDetailDestinationActivity.class,
                fromCategoryPage("1", "Warung Sate Kambing Pak Darmo", "", "", "")).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.wrapper_cp).getVisibility()); // no phone, no contact row
        detail.findViewById(R.id.lay_comment).performClick();
        assertEquals(app.getString(R.string.login_req), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginMemberActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void allCommentsAreListedAndAnEmptyCommentWithoutRatingIsRefused() throws Exception {
        PlacesUi.loggedIn("m-402", "Budi Santoso");
        Intent fromDetail = new Intent(app, KomentarActivity.class).putExtra("cat", 28).putExtra("id", 3);
        KomentarActivity all = Robolectric.buildActivity(KomentarActivity.class, fromDetail).setup().get();
        RecyclerView comments = all.findViewById(R.id.recycler_komen);
        idleUntil(() -> comments.getAdapter().getItemCount() >= 6);
        int before = comments.getAdapter().getItemCount(); // 6, and what other tests posted

        all.findViewById(R.id.lay_comment).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        EditText text = rate.findViewById(R.id.et_input_komentar);
        long posts = server.received().stream().filter(r -> "setCommentContent".equals(r.params().get("sub"))).count();
        rate.findViewById(R.id.btn_komen).performClick();
        assertEquals("Give Rating and Comment First", text.getError().toString());

        text.setText("Tamannya sejuk");
        rate.findViewById(R.id.btn_komen).performClick();
        idleUntil(() -> comments.getAdapter().getItemCount() == before + 1);
        assertEquals(posts + 1, server.received().stream().filter(r -> "setCommentContent".equals(r.params().get("sub"))).count());
        assertEquals("Budi Santoso", lastPost("setCommentContent").get("name"));
    }

    @Test
    public void aGuestOnTheCommentListGoesToLogin() throws Exception {
        Intent fromDetail = new Intent(app, KomentarActivity.class).putExtra("cat", 28).putExtra("id", 3);
        KomentarActivity all = Robolectric.buildActivity(KomentarActivity.class, fromDetail).setup().get();
        all.findViewById(R.id.lay_comment).performClick();
        assertEquals(LoginMemberActivity.class.getName(), nextStarted(all).getComponent().getClassName());
        assertTrue(all.isFinishing());
    }

    /** The extras the old main screen's nearby list puts. */
    private Intent fromOldNearbyList(Class<?> screen, String id, int cat) {
        return new Intent(app, screen).putExtra("desc", "<p>Sate kambing muda</p>").putExtra("title", "Warung Sate Kambing Pak Darmo")
                .putExtra("id", id).putExtra("img", "http://mobile.portal.example/city/files/content/kuliner1.jpg")
                .putExtra("lat", -7.4781).putExtra("lng", 110.2169).putExtra("rating", 4.5f).putExtra("cat", cat)
                .putExtra("distance", 0.19).putExtra("startDate", "1 Mei 2026").putExtra("endDate", "3 Mei 2026");
    }

    @Test
    public void oldDetailKeepsFavouriteAndCheckInAndCommentsAsTheMember() throws Exception {
        PlacesUi.loggedIn("m-403", "Rina Kusuma");
        DetailDestinationActivity detail = Robolectric.buildActivity(DetailDestinationActivity.class,
                fromOldNearbyList(DetailDestinationActivity.class, "1", 1)).setup().get();
        View box = detail.findViewById(R.id.container_komentar);
        idleUntil(() -> texts(box).contains("Dwi Lestari"));
        assertEquals("Rincian Kuliner", detail.getSupportActionBar().getTitle());
        assertTrue(texts(detail.findViewById(android.R.id.content)).contains("0.19 km"));

        TableHelper db = new TableHelper(app);
        detail.findViewById(R.id.lay_favorite).performClick();
        assertEquals(app.getString(R.string.txt_add_to_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.countFavoriteById("1"));
        detail.findViewById(R.id.lay_favorite).performClick();
        assertEquals(0, db.countFavoriteById("1"));
        detail.findViewById(R.id.lay_check_in).performClick();
        assertEquals(app.getString(R.string.txt_add_to_jur), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.countJournals());

        detail.findViewById(R.id.lay_comment).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rate_user)).setRating(5);
        ((EditText) rate.findViewById(R.id.et_input_komentar)).setText("Enak sekali");
        rate.findViewById(R.id.btn_komen).performClick();
        idleUntil(() -> texts(box).contains("Enak sekali"));
        assertTrue(texts(box).contains("Rina Kusuma"));
        assertEquals("m-403", lastPost("setCommentContent").get("user_id"));
    }

    @Test
    public void anEventInTheOldDetailListsEventCommentsAndOpensNearbyHotels() throws Exception {
        DetailDestinationActivity detail = Robolectric.buildActivity(DetailDestinationActivity.class,
                fromOldNearbyList(DetailDestinationActivity.class, "1", 88)).setup().get();
        idleUntil(() -> texts(detail.findViewById(R.id.container_komentar)).contains("Acaranya meriah sekali."));
        assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(java.util.List.of("1 Mei 2026 -", "3 Mei 2026")));

        detail.findViewById(R.id.lay_nearby_hotel).performClick();
        Intent hotels = nextStarted(detail);
        assertEquals(NearbyHotelsActivity.class.getName(), hotels.getComponent().getClassName());
        assertEquals(-7.4781, hotels.getDoubleExtra("lat", 0), 1e-9);
    }

    /** The older detail screen, reached through its manifest entry: a guest gets only a toast; a member's comment is kept. */
    @Test
    public void olderDetailCommentsAsTheMember() throws Exception {
        Intent intent = fromOldNearbyList(DetailDestinationActivity_old.class, "3", 0);
        DetailDestinationActivity_old guest = Robolectric.buildActivity(DetailDestinationActivity_old.class, intent).setup().get();
        guest.findViewById(R.id.lay_comment).performClick();
        assertEquals(app.getString(R.string.login_req), ShadowToast.getTextOfLatestToast());
        assertEquals(null, org.robolectric.Shadows.shadowOf(guest).getNextStartedActivity());

        PlacesUi.loggedIn("m-404", "Yoga Saputra");
        DetailDestinationActivity_old detail = Robolectric.buildActivity(DetailDestinationActivity_old.class, intent).setup().get();
        View box = detail.findViewById(R.id.container_komentar);
        idleUntil(() -> texts(box).contains("Bayu Nugroho"));
        assertEquals("Rincian Lokasi", detail.getSupportActionBar().getTitle());
        detail.findViewById(R.id.lay_comment).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rate_user)).setRating(3);
        ((EditText) rate.findViewById(R.id.et_input_komentar)).setText("Lumayan ramai");
        rate.findViewById(R.id.btn_komen).performClick();
        idleUntil(() -> texts(box).contains("Lumayan ramai"));
        assertEquals("m-404", lastPost("setCommentContent").get("user_id"));
        assertEquals("Yoga Saputra", lastPost("setCommentContent").get("name"));
    }
}
