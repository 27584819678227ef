package com.prineria.mcity.kotamagelang.aspirasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class AspirasiAduanTest extends ServerTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    @Test
    public void theListShowsComplaintsPageByPageNewestFirst() throws Exception {
        AspirasiListActivity screen = Robolectric.buildActivity(AspirasiListActivity.class, new Intent()).setup().get();
        ListView list = screen.findViewById(R.id.listAspirasi);
        idleUntil(() -> list.getAdapter().getCount() >= 10);
        View first = row(list, 0);
        assertEquals("Usulan taman baca di kelurahan", text(first, R.id.txtTitle));
        assertEquals("Mohon dibangun taman baca untuk anak-anak di balai kelurahan.", text(first, R.id.txtDeskripsi));
        assertEquals("open", text(first, R.id.txtStatus));

        list.setSelection(list.getAdapter().getCount() - 1);
        idleUntil(() -> list.getAdapter().getCount() == 12);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Lampu lalu lintas mati di simpang Kebonpolo", text(row(list, 11), R.id.txtTitle));
    }
}
