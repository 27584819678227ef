/*
 * Exercises the photo detail screen under Robolectric in Indonesian: each test taps a card on the
 * gallery grid, takes the intent the grid starts, builds the detail screen from it and waits for
 * the like counter to show the expected text. With member preferences saved, a like, a comment, an
 * unlike and a share are checked against both the screen and the requests the server got; without
 * them, both actions lead to the login screen and change nothing. Comments are read back as
 * "sender: text" lines to check they arrive five at a time, newest first.
 */
package com.prineria.mcity.kotamagelang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.capricorn.RayMenu;
import com.like.LikeButton;
import com.prineria.mcity.kotamagelang.membership.LoginMemberActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;
import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class GalleryDetailTest extends ServerTest {
    private Application app;

    @Before
    public void indonesian() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUtils.saveStringPref(app, "bahasa", "id");
    }

    /**
     * Saves the three preferences the screens read for a logged-in member; the id 3030 reappears
     * as user_id in the unlike request checked below.
     */
    private void logIn() {
        AppUtils.saveBooleanPref(app, "islogin", true);
        AppUtils.saveStringPref(app, "member_id", "3030");
        AppUtils.saveStringPref(app, "member_name", "Putri Ayu");
    }

    /** Taps the gallery card at the given position and returns the detail intent the gallery starts. */
    private static Intent tapCard(int position) throws Exception {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.grid);
        // The grid fills after setup, so the card at the requested position must exist before
        // getView is asked for it.
        idleUntil(() -> grid.getAdapter().getCount() > position);
        grid.getAdapter().getView(position, null, grid).performClick();
        return nextStarted(gallery);
    }

    private static GalleryDetailActivity open(Intent intent, String likes) throws Exception {
        GalleryDetailActivity detail = Robolectric.buildActivity(GalleryDetailActivity.class, intent).setup().get();
        // Waits for the count text and then asserts it, so a wait that ends without the text still
        // fails here with both values shown.
        idleUntil(() -> text(detail, R.id.total_like).equals(likes));
        assertEquals(likes, text(detail, R.id.total_like));
        return detail;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String commentsShown(GalleryDetailActivity detail) {
        ViewGroup rows = detail.findViewById(R.id.container_komentar_photo);
        StringBuilder out = new StringBuilder();
        // Each comment row becomes "sender: text" and a newline; no rows give an empty string,
        // which the waits below treat as not loaded yet.
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.append(((TextView) rows.getChildAt(i).findViewById(R.id.sender_com_gallery)).getText()).append(": ")
                    .append(((TextView) rows.getChildAt(i).findViewById(R.id.coment_gallery)).getText()).append("\n");
        }
        return out.toString();
    }

    @Test
    public void aMemberLikesCommentsUnlikesAndSharesAPhoto() throws Exception {
        logIn();
        Intent intent = tapCard(6); // Agus Prasetyo's water tower: one like, no comments
        // The card's gallery id travels as "idGal" and comes back as gallery_id in the unlike
        // request.
        assertEquals(102, intent.getIntExtra("idGal", 0));
        GalleryDetailActivity detail = open(intent, "1 Menyukai");
        assertEquals("Agus Prasetyo", text(detail, R.id.uploaded_by_detail));
        assertEquals("0 Komentar", text(detail, R.id.total_comment));

        detail.findViewById(R.id.img_like).performClick();
        // Checked before any wait, so the counter must change on the tap itself, not after the
        // server answers.
        assertEquals("2 Menyukai", text(detail, R.id.total_like));
        // The comment is sent only after the like request has reached the server.
        idleUntil(() -> server.received().stream().anyMatch(r -> r.toString().contains("sub=setLikeGallery")));
        ((EditText) detail.findViewById(R.id.et_komen)).setText("Menaranya ikonik");
        detail.findViewById(R.id.btnKomenPhoto).performClick();
        idleUntil(() -> !commentsShown(detail).isEmpty());
        assertEquals("Putri Ayu: Menaranya ikonik\n", commentsShown(detail));
        assertEquals("1 Komentar", text(detail, R.id.total_comment));

        // coming back, the stand-in remembers the like and the comment
        GalleryDetailActivity again = open(intent, "2 Menyukai");
        // The button's liked state is waited for on its own, apart from the counter that open
        // already matched.
        idleUntil(() -> ((LikeButton) again.findViewById(R.id.img_like)).isLiked());
        assertTrue(((LikeButton) again.findViewById(R.id.img_like)).isLiked());
        assertEquals("1 Komentar", text(again, R.id.total_comment));

        again.findViewById(R.id.img_like).performClick();
        // A second tap on a liked button unlikes it, taking the counter from 2 back to 1.
        assertEquals("1 Menyukai", text(again, R.id.total_like));
        idleUntil(() -> server.received().stream().anyMatch(r -> r.toString().contains("sub=setRateGallery")));
        // The unlike goes out as setRateGallery with this card's gallery id and the member id
        // saved by logIn.
        assertTrue(server.received().stream().anyMatch(r ->
                r.toString().contains("sub=setRateGallery&act=do&typ=json&gallery_id=102&user_id=3030")));

        RayMenu share = again.findViewById(R.id.ray_menu);
        // The first item of the ray menu is the share action, which starts an ACTION_SEND intent
        // whose text credits the uploader.
        share.getChildAt(0).performClick();
        Intent sent = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Photo By : Agus Prasetyo"));
    }

    @Test
    public void commentsComeFiveAtATimeNewestFirstUntilAllAreShown() throws Exception {
        GalleryDetailActivity detail = open(tapCard(5), "0 Menyukai"); // Dewi Lestari's Tidar: seven comments
        idleUntil(() -> !commentsShown(detail).isEmpty());
        // Five rows, newest first, out of the seven comments this photo has.
        assertEquals("Sri Handayani: Mantap\nHendra Wijaya: Foto yang cantik\nDewi Lestari: Terima kasih semuanya\n"
                + "Lina Marlina: Ayo ke sana lagi\nYoga Saputra: Sudah pernah ke puncak\n", commentsShown(detail));
        TextView more = detail.findViewById(R.id.txt_more_comment_gal);
        // The link counts what is still hidden: 7 comments minus 5 shown gives 2.
        assertEquals("lihat 2 komentar lainnya", more.getText().toString());
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        // Waiting for 7 rows means the two older comments were appended below the five, after
        // which the link is hidden.
        idleUntil(() -> ((ViewGroup) detail.findViewById(R.id.container_komentar_photo)).getChildCount() == 7);
        assertEquals(View.GONE, more.getVisibility());
        assertTrue(commentsShown(detail).endsWith("Agus Prasetyo: Pemandangannya bagus\nRina Kartika: Tangganya banyak tapi seru\n"));
    }

    @Test
    public void withoutLoginLikingOrCommentingSendsTheVisitorToLogin() throws Exception {
        GalleryDetailActivity detail = open(tapCard(0), "1 Menyukai");
        detail.findViewById(R.id.img_like).performClick();
        // Without the "islogin" preference a like tap shows the login toast and starts the login
        // screen.
        assertEquals(app.getString(R.string.login_req), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginMemberActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        ((EditText) detail.findViewById(R.id.et_komen)).setText("Halo");
        detail.findViewById(R.id.btnKomenPhoto).performClick();
        assertEquals(LoginMemberActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // nothing was counted or sent
        assertEquals("1 Menyukai", text(detail, R.id.total_like));
        // The typed comment stays in the field, since nothing was sent.
        assertEquals("Halo", text(detail, R.id.et_komen));
    }
}
