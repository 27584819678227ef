/*
 * Walks the city statistics screens in order: the group grid, one group's document list, the view
 * intent for a document's file, and the image screen opened from the header. Each screen after the
 * first is built from the intent the previous one started, fetched with the inherited nextStarted,
 * so extras pass along exactly as the app sends them.
 */
package com.prineria.mcity.kotamagelang.statistikkota;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.ImageDetailActivity;
import com.prineria.mcity.kotamagelang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class DashboardStatistikTest extends ServerTest {

    /** The card at a position, bound by the app's own card. */
    private static View card(AbsListView list, int position) {
        // A null convert view makes the adapter inflate a fresh card on each call.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void groupsOpenTheirOwnDocumentsAndADocumentOpensItsFile() throws Exception {
        StatistikKotaActivity groups = Robolectric.buildActivity(StatistikKotaActivity.class).setup().get();
        AbsListView grid = groups.findViewById(R.id.grid);
        // The wait is for exactly three groups; position 2 is the third card.
        idleUntil(() -> grid.getAdapter().getCount() == 3);
        View ekonomi = card(grid, 2);
        assertEquals("Ekonomi", ((TextView) ekonomi.findViewById(R.id.textUsername)).getText().toString());

        ekonomi.performClick();
        Intent next = nextStarted(groups);
        // The document screen is built straight from the started intent with no wait, so its title
        // and its three documents must be in place by the end of setup.
        DetailStatistikActivity documents = Robolectric.buildActivity(DetailStatistikActivity.class, next).setup().get();
        AbsListView list = documents.findViewById(R.id.listDokumen);
        assertEquals("Ekonomi", documents.getSupportActionBar().getTitle());
        assertEquals(3, list.getAdapter().getCount());
        View inflasi = card(list, 1);
        assertEquals("Inflasi Kota Magelang 2020", ((TextView) inflasi.findViewById(R.id.textTitle)).getText().toString());

        inflasi.performClick();
        Intent open = nextStarted(documents);
        // A document opens as a plain view action on the full address of its file rather than
        // inside the app.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://mobile.portal.example/city/files/statistik/inflasi-2020.pdf", open.getDataString());

        // The header image opens the image screen, with the image address passed as the img extra.
        documents.findViewById(R.id.imageHeader).performClick();
        Intent image = nextStarted(documents);
        assertEquals(ImageDetailActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://mobile.portal.example/city/files/statistik/ekonomi.jpg", image.getStringExtra("img"));
    }
}
