/*
 * Robolectric tests of the risk questionnaire and the screening form: each page's questions appear
 * three seconds after it opens, the test answers them Ya or Tidak, sends, and reads the result
 * dialog and the last memberAnswer request. The tests take the newest fragment of RiskActivity as
 * the page in view, and three four-question pages end in a result. The latitude and longitude
 * saved before each test are sent with the answers.
 */
package com.prineria.mcity.kotamagelang.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prineria.mcity.kotamagelang.MainActivityNew;
import com.prineria.mcity.kotamagelang.R;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import unnamed.AppUtils;
import unnamed.ServerTest;

// a tall screen, so that every question row of a page is bound at once
@Config(qualifiers = "w411dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class MemberRiskTest extends ServerTest {

    /**
     * Saves the location prefs before each test; the latitude comes back as the lat parameter of
     * the sent answers.
     */
    @Before
    public void locationKnown() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.saveStringPref(app, "latitude", "-7.4797");
        AppUtils.saveStringPref(app, "longitude", "110.2177");
    }

    /** Waits for the page's questions (read 3 s after it opens), answers them (true = "Ya") and sends the page. */
    private static void answerPage(View page, boolean... yes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The extra 100 ms lets the rows bind, so every position has a view holder to click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = page.findViewById(R.id.rvList);
        // Fails early if the page holds a different number of questions than answers given.
        assertEquals(yes.length, list.getAdapter().getItemCount());
        for (int i = 0; i < yes.length; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(yes[i] ? R.id.rbYa : R.id.rbTidak).performClick();
        }
        page.findViewById(R.id.btnKirim).performClick();
        // Idling after the send lets the next page or the result dialog appear before the caller
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View newestPage(RiskActivity risk) {
        List<Fragment> pages = risk.getSupportFragmentManager().getFragments();
        // The last fragment of the manager is taken as the current page.
        return pages.get(pages.size() - 1).getView();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Dialog resultDialog() throws InterruptedException {
        // Waits for a dialog that is showing, which both the result and the empty-data dialog are.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static List<StubServer.Received> answersSent() {
        return server.received().stream().filter(r -> "memberAnswer".equals(r.params().get("sub"))).toList();
    }

    @Test
    public void riskAssessmentOfThreePagesSendsTheAnswersAndShowsTheLevel() throws Exception {
        RiskActivity risk = Robolectric.buildActivity(RiskActivity.class).setup().get();
        answerPage(newestPage(risk), true, true, true, true);
        // After the first page the newest fragment is page 2, shown by its tvHal counter.
        assertEquals("2", ((TextView) newestPage(risk).findViewById(R.id.tvHal)).getText().toString());
        answerPage(newestPage(risk), true, true, true, true);
        answerPage(newestPage(risk), true, true, true, true);
        Dialog result = resultDialog();

        // the eight "Ya" of the first two pages are risky, those of the last page are not
        assertEquals("Risiko Tinggi", text(result, R.id.tvTitle));
        assertEquals("Lanjut", text(result, R.id.btnLanjut));
        Map<String, String> sent = answersSent().get(answersSent().size() - 1).params();
        assertEquals("commitRisk", sent.get("method"));
        assertEquals("json", sent.get("format"));
        assertEquals("-7.4797", sent.get("lat"));
        // The answer parameter is a JSON object with one key per question, r1 to r12 across the
        // three pages, and 1 for each Ya.
        JsonObject answer = new JsonParser().parse(sent.get("answer")).getAsJsonObject();
        assertEquals(12, answer.size());
        assertEquals("1", answer.get("r1").getAsString());
        assertEquals("1", answer.get("r12").getAsString());

        result.findViewById(R.id.btnLanjut).performClick();
        Intent main = shadowOf(risk).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), main.getComponent().getClassName());
        // The main screen opens with FLAG_ACTIVITY_CLEAR_TASK, so the questionnaire is not left in
        // the back stack.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void leavingAPageBeforeItsQuestionsAreReadClosesQuietly() throws Exception {
        for (int answered = 0; answered < 3; answered++) {
            ActivityController<RiskActivity> risk = Robolectric.buildActivity(RiskActivity.class).setup();
            // Answers 0, 1 or 2 pages, then destroys the activity while the next page's questions
            // are still pending.
            for (int page = 0; page < answered; page++) answerPage(newestPage(risk.get()), true, true, true, true);
            risk.pause().stop().destroy();
            // Idles past the three-second question delay after destruction; the loop passes only
            // if nothing throws and the activity reports destroyed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(risk.get().isDestroyed());
        }
    }

    @Test
    public void anUnansweredQuestionKeepsThePageWithTheEmptyDataDialog() throws Exception {
        // Baseline: the refused page must add no memberAnswer request.
        int sent = answersSent().size();
        RiskActivity risk = Robolectric.buildActivity(RiskActivity.class).setup().get();
        View page = newestPage(risk);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = page.findViewById(R.id.rvList);
        // Only the first question is answered, leaving the rest empty.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rbYa).performClick();
        page.findViewById(R.id.btnKirim).performClick();
        Dialog empty = resultDialog();

        assertEquals(risk.getString(R.string.data_kosong), text(empty, R.id.tvTitle));
        assertEquals("Ulangi", text(empty, R.id.btnLanjut));
        empty.findViewById(R.id.btnLanjut).performClick();
        assertFalse(empty.isShowing());
        // Retrying dismisses the dialog and keeps the single first page rather than adding
        // another.
        assertEquals(1, risk.getSupportFragmentManager().getFragments().size());
        assertEquals(sent, answersSent().size());
    }

    @Test
    public void screeningSendsTheAnswersAndShowsTheScoredResult() throws Exception {
        ScreeningActivity screening = Robolectric.buildActivity(ScreeningActivity.class).setup().get();
        // The screening form is one page in the activity itself, so its decor view serves as the
        // page for answerPage.
        answerPage(screening.getWindow().getDecorView(), true, true, true, true, true, true);
        Dialog result = resultDialog();

        // five of six answers are risky: the highest level
        assertEquals("Risiko Tinggi", text(result, R.id.tvTitle));
        assertEquals("Segera hubungi fasilitas kesehatan terdekat.", text(result, R.id.tvMessage));
        assertEquals("Lanjut", text(result, R.id.btnLanjut));
        Map<String, String> sent = answersSent().get(answersSent().size() - 1).params();
        assertEquals("commitScreening", sent.get("method"));
        // The s keys hold the screening answers; s4, answered Ya, is sent as 1.
        assertEquals("1", new JsonParser().parse(sent.get("answer")).getAsJsonObject().get("s4").getAsString());

        result.findViewById(R.id.btnLanjut).performClick();
        assertEquals(MainActivityNew.class.getName(), shadowOf(screening).getNextStartedActivity().getComponent().getClassName());
        // Continuing opens the main screen and finishes the screening activity.
        assertTrue(screening.isFinishing());
    }
}
