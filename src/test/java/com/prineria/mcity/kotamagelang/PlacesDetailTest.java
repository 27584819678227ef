/*
 * Robolectric tests of the place detail screens: NewDetailDestinationActivity,
 * DetailDestinationActivity and DetailDestinationActivity_old, plus KomentarActivity for the full
 * comment list. Each screen is built from intents that copy the extras a real caller passes.
 * Comments are loaded from and posted to the shared ServerTest server. Posts are found in the
 * server's request log by their sub parameter, and the rate helper fills whichever dialog opened
 * last. The server keeps state across tests, so comment counts are compared with a before value
 * rather than a fixed number. Login state comes from PlacesUi.loggedIn, and screens built before
 * that call behave as a guest's.
 */
package com.prineria.mcity.kotamagelang;

import static com.prineria.mcity.kotamagelang.PlacesUi.LAT;
import static com.prineria.mcity.kotamagelang.PlacesUi.LNG;
import static com.prineria.mcity.kotamagelang.PlacesUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.android.gms.maps.GoogleMap;
import com.prineria.mcity.kotamagelang.membership.LoginMemberActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.GalleryDialogFragment;
import unnamed.GalleryImage;
import unnamed.ServerTest;
import unnamed.TableHelper;

@RunWith(RobolectricTestRunner.class)
public class PlacesDetailTest extends ServerTest {
    /**
     * Set once per test by PlacesUi.returningUser and used to build intents and read string
     * resources.
     */
    private Application app;

    @Before
    public void setUp() {
        app = PlacesUi.returningUser();
    }

    /** The extras a category page puts for a place of content.json. */
    private Intent fromCategoryPage(String id, String title, String goods, String address, String telp) {
        // The extras have fixed types: distance a double, rating a float, cat an int, and id a
        // String. A screen that reads one with a different getter would see the default instead.
        return new Intent(app, NewDetailDestinationActivity.class).putExtra("title", title).putExtra("id", id)
                .putExtra("img", "http://mobile.portal.example/city/files/content/x.jpg")
                .putExtra("desc", "<p>Tentang " + title + "</p>").putExtra("distance", 1.49).putExtra("rating", 4.5f)
                .putExtra("lat", LAT).putExtra("lng", LNG).putExtra("cat", 28).putExtra("categoryname", "Wisata")
                .putExtra("telp", telp).putExtra("goods", goods).putExtra("address", address).putExtra("goodPrices", "15000");
    }

    /** The extras the old main screen's nearby list puts (an event adds its dates). */
    private Intent fromOldNearbyList(Class<?> screen, String id, int cat) {
        // Every call puts the start and end dates, and each screen decides whether to show them
        // from the cat value.
        return new Intent(app, screen).putExtra("desc", "<p>Sate kambing muda</p>").putExtra("title", "Warung Sate Kambing Pak Darmo")
                .putExtra("id", id).putExtra("img", "http://mobile.portal.example/city/files/content/kuliner1.jpg")
                .putExtra("lat", -7.4781).putExtra("lng", 110.2169).putExtra("rating", 4.5f).putExtra("cat", cat)
                .putExtra("distance", 0.19).putExtra("startDate", "1 Mei 2026").putExtra("endDate", "3 Mei 2026");
    }

    /** Fills and sends the rating dialog. */
    private static void rate(float stars, String text) {
        // It takes whichever dialog opened last, so the click that opens the rating dialog must
        // come right before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rate_user)).setRating(stars);
        ((EditText) dialog.findViewById(R.id.et_input_komentar)).setText(text);
        dialog.findViewById(R.id.btn_komen).performClick();
    }

    private static List<StubServer.Received> posts() {
        // Only requests whose sub parameter is setCommentContent count as comment posts. The list
        // spans every test that used the shared server.
        return server.received().stream().filter(r -> "setCommentContent".equals(r.params().get("sub"))).toList();
    }

    private static Map<String, String> lastPost() {
        List<StubServer.Received> posts = posts();
        // Returns the most recent post's parameters. It throws if nothing was posted yet.
        return posts.get(posts.size() - 1).params();
    }

    @Test
    public void newDetailShowsThePlaceItsPhotosContactsAndFiveCommentsWithALinkToAll() throws Exception {
        // Two gallery images are passed as a parcelable list under img_gal.
        ArrayList<GalleryImage> photos = new ArrayList<>();
        for (String image : List.of("wisata1a.jpg", "wisata1b.jpg")) {
            photos.add(new GalleryImage());
            photos.get(photos.size() - 1).setImage("http://mobile.portal.example/city/files/content/" + image);
        }
        NewDetailDestinationActivity detail = Robolectric.buildActivity(NewDetailDestinationActivity.class,
                fromCategoryPage("3", "Taman Bukit Melati", "Tiket masuk", "Jl. Bukit Melati", "0293-364777")
                        .putParcelableArrayListExtra("img_gal", photos)).setup().get();
        RecyclerView comments = detail.findViewById(R.id.recycler_komen);
        // Comments load in the background, so the test waits until the adapter has items before
        // checking the screen.
        idleUntil(() -> comments.getAdapter().getItemCount() > 0);

        // The screen shows the title, the goods, the address, the price from goodPrices and the
        // rating 4.5, among its visible texts.
        assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(
                List.of("Taman Bukit Melati", "Tiket masuk", "Jl. Bukit Melati", "15000", "4.5", "2")));
        detail.findViewById(R.id.img_banner_detail_location).performClick();
        // A tap on the banner opens a GalleryDialogFragment under the tag slideshow.
        idleUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("slideshow") != null);
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag("slideshow") instanceof GalleryDialogFragment);
        detail.findViewById(R.id.lay_call).performClick();
        // The contact row dials a tel: URI built from the telp extra as given.
        assertEquals("tel:0293-364777", nextStarted(detail).getDataString());
        detail.findViewById(R.id.fab_open_map).performClick();
        // The map button opens a directions URL whose daddr is the lat and lng extras joined by a
        // comma.
        assertEquals("https://maps.google.com/maps?daddr=" + LAT + "," + LNG, nextStarted(detail).getDataString());

        // The list is capped at five even when six or more comments exist, and this screen hides
        // its comment entry.
        assertEquals(5, comments.getAdapter().getItemCount()); // of 6 or more
        assertEquals(View.GONE, detail.findViewById(R.id.lay_comment).getVisibility());
        detail.findViewById(R.id.txt_more).performClick();
        Intent all = nextStarted(detail);
        assertEquals(KomentarActivity.class.getName(), all.getComponent().getClassName());
        // The "more" link opens KomentarActivity with the id, passed here as the String "3",
        // forwarded as the int 3.
        assertEquals(3, all.getIntExtra("id", 0));
    }

    @Test
    public void aMemberRatesAPlaceAndTheCommentIsKeptAndListed() throws Exception {
        PlacesUi.loggedIn("m-401", "Sari Wulandari");
        NewDetailDestinationActivity detail = Robolectric.buildActivity(NewDetailDestinationActivity.class,
                fromCategoryPage("1", "Warung Sate Kambing Pak Darmo", "Sate kambing", "Jl. Pemuda No. 14", "0293-361201")).setup().get();
        RecyclerView comments = detail.findViewById(R.id.recycler_komen);
        idleUntil(() -> comments.getAdapter().getItemCount() > 0);
        // The count is taken after loading because earlier tests may already have added comments
        // for this place.
        int before = comments.getAdapter().getItemCount(); // 2, and what other tests posted

        detail.findViewById(R.id.lay_comment).performClick();
        rate(4, "Pelayanan cepat & ramah");
        // A successful post adds exactly one row to the list.
        idleUntil(() -> comments.getAdapter().getItemCount() == before + 1);
        assertEquals(before + 1, comments.getAdapter().getItemCount());
        Map<String, String> sent = lastPost();
        // The post carries the member's id and name, the rating as the float text "4.0" for 4
        // stars, the content id from the id extra and the comment text as typed.
        assertEquals(List.of("m-401", "Sari Wulandari", "4.0", "1", "Pelayanan cepat & ramah"), List.of(sent.get("user_id"),
                sent.get("name"), sent.get("rate"), sent.get("content_id"), sent.get("comment")));
    }

    @Test
    public void guestsAreSentToLogin() throws Exception {
        NewDetailDestinationActivity detail = Robolectric.buildActivity(NewDetailDestinationActivity.class,
                fromCategoryPage("1", "Warung Sate Kambing Pak Darmo", "", "", "")).setup().get();
        // With an empty phone number the whole contact row is GONE.
        assertEquals(View.GONE, detail.findViewById(R.id.wrapper_cp).getVisibility()); // no phone, no contact row
        detail.findViewById(R.id.lay_comment).performClick();
        // A guest tapping comment gets the login-required toast and is sent to
        // LoginMemberActivity.
        assertEquals(app.getString(R.string.login_req), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginMemberActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        Intent fromDetail = new Intent(app, KomentarActivity.class).putExtra("cat", 28).putExtra("id", 3);
        KomentarActivity all = Robolectric.buildActivity(KomentarActivity.class, fromDetail).setup().get();
        all.findViewById(R.id.lay_comment).performClick();
        assertEquals(LoginMemberActivity.class.getName(), nextStarted(all).getComponent().getClassName());
        // KomentarActivity also finishes itself when it sends a guest to login.
        assertTrue(all.isFinishing());
    }

    @Test
    public void allCommentsAreListedAndAnEmptyCommentWithoutRatingIsRefused() throws Exception {
        PlacesUi.loggedIn("m-402", "Budi Santoso");
        Intent fromDetail = new Intent(app, KomentarActivity.class).putExtra("cat", 28).putExtra("id", 3);
        KomentarActivity all = Robolectric.buildActivity(KomentarActivity.class, fromDetail).setup().get();
        RecyclerView comments = all.findViewById(R.id.recycler_komen);
        // Waits for six or more, since other tests may have posted to the same place.
        idleUntil(() -> comments.getAdapter().getItemCount() >= 6);
        int before = comments.getAdapter().getItemCount(); // 6, and what other tests posted
        // Snapshot of posts so far, so the one new post can be counted regardless of test order.
        int posted = posts().size();

        all.findViewById(R.id.lay_comment).performClick();
        // No stars and no text is refused with an error on the text field and nothing posted.
        rate(0, "");
        assertEquals("Give Rating and Comment First",
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_komentar)).getError().toString());
        // A zero rating with text is accepted, so the refusal needs both to be empty, and exactly
        // one post follows.
        rate(0, "Tamannya sejuk");
        idleUntil(() -> comments.getAdapter().getItemCount() == before + 1);
        assertEquals(posted + 1, posts().size());
        assertEquals("Budi Santoso", lastPost().get("name"));
    }

    @Test
    public void oldDetailKeepsFavouriteAndCheckInAndCommentsAsTheMember() throws Exception {
        PlacesUi.loggedIn("m-403", "Rina Kusuma");
        // cat 1 yields the title Rincian Kuliner on the older detail screen.
        DetailDestinationActivity detail = Robolectric.buildActivity(DetailDestinationActivity.class,
                fromOldNearbyList(DetailDestinationActivity.class, "1", 1)).setup().get();
        View box = detail.findViewById(R.id.container_komentar);
        // This screen adds comments as views inside container_komentar rather than a RecyclerView,
        // so the test reads their texts.
        idleUntil(() -> texts(box).contains("Dwi Lestari"));
        assertEquals("Rincian Kuliner", detail.getSupportActionBar().getTitle());
        // The distance extra 0.19 is shown as "0.19 km".
        assertTrue(texts(detail.findViewById(android.R.id.content)).contains("0.19 km"));
        detail.findViewById(R.id.btn_map).performClick();
        GoogleMap map = PlacesUi.map(detail, 1);
        assertEquals("Warung Sate Kambing Pak Darmo", map.getMarkers().get(0).getTitle());

        TableHelper db = new TableHelper(app);
        // The favourite control toggles: the first tap stores the place and shows a toast, and the
        // second removes it again.
        detail.findViewById(R.id.lay_favorite).performClick();
        assertEquals(app.getString(R.string.txt_add_to_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.countFavoriteById("1"));
        detail.findViewById(R.id.lay_favorite).performClick();
        assertEquals(0, db.countFavoriteById("1"));
        // A check-in writes one journal row and shows its own toast.
        detail.findViewById(R.id.lay_check_in).performClick();
        assertEquals(app.getString(R.string.txt_add_to_jur), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.countJournals());

        detail.findViewById(R.id.lay_comment).performClick();
        rate(5, "Enak sekali");
        idleUntil(() -> texts(box).contains("Enak sekali"));
        assertTrue(texts(box).contains("Rina Kusuma"));
        assertEquals("m-403", lastPost().get("user_id"));
    }

    @Test
    public void anEventInTheOldDetailListsEventCommentsAndOpensNearbyHotels() throws Exception {
        // No login is set, and cat 88 is treated as an event: event comments are listed and both
        // dates shown.
        DetailDestinationActivity detail = Robolectric.buildActivity(DetailDestinationActivity.class,
                fromOldNearbyList(DetailDestinationActivity.class, "1", 88)).setup().get();
        idleUntil(() -> texts(detail.findViewById(R.id.container_komentar)).contains("Acaranya meriah sekali."));
        assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(List.of("1 Mei 2026 -", "3 Mei 2026")));

        detail.findViewById(R.id.lay_nearby_hotel).performClick();
        Intent hotels = nextStarted(detail);
        assertEquals(NearbyHotelsActivity.class.getName(), hotels.getComponent().getClassName());
        // The nearby-hotels screen gets the place's latitude from the lat extra.
        assertEquals(-7.4781, hotels.getDoubleExtra("lat", 0), 1e-9);
    }

    /** The older detail screen, reached through its manifest entry: a guest gets only a toast; a member's comment is kept. */
    @Test
    public void olderDetailCommentsAsTheMember() throws Exception {
        Intent intent = fromOldNearbyList(DetailDestinationActivity_old.class, "3", 0);
        // As a guest this screen only shows the login toast and starts no activity, unlike the
        // newer screens.
        DetailDestinationActivity_old guest = Robolectric.buildActivity(DetailDestinationActivity_old.class, intent).setup().get();
        guest.findViewById(R.id.lay_comment).performClick();
        assertEquals(app.getString(R.string.login_req), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guest).getNextStartedActivity());

        // The member screen is a second instance built after login, so it reads the member state
        // at setup.
        PlacesUi.loggedIn("m-404", "Yoga Saputra");
        DetailDestinationActivity_old detail = Robolectric.buildActivity(DetailDestinationActivity_old.class, intent).setup().get();
        View box = detail.findViewById(R.id.container_komentar);
        idleUntil(() -> texts(box).contains("Bayu Nugroho"));
        // cat 0 yields the title Rincian Lokasi.
        assertEquals("Rincian Lokasi", detail.getSupportActionBar().getTitle());
        detail.findViewById(R.id.lay_comment).performClick();
        rate(3, "Lumayan ramai");
        idleUntil(() -> texts(box).contains("Lumayan ramai"));
        assertEquals(List.of("m-404", "Yoga Saputra"), List.of(lastPost().get("user_id"), lastPost().get("name")));
    }
}
