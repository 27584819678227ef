package unnamed;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableHelperTest extends ServerTest {
    private TableHelper table;

    @Before
    public void open() {
        table = new TableHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void favoritesListOnlyActiveRowsByName() {
        table.insertFavorite("7", "Hotel", "Wisma", "desc", "-7.4", "110.2", "a.jpg", 1);
        table.insertFavorite("3", "Kuliner", "Bakso", "desc", "-7.5", "110.3", "b.jpg", 1);
        table.insertFavorite("9", "Wisata", "Candi", "desc", "-7.6", "110.4", "c.jpg", 1);

        table.updateFavoriteStatus("9", 0);
        ArrayList<ArrayList<Object>> rows = table.getAllFavorites();
        assertEquals(Arrays.asList("3", "Kuliner", "Bakso", "desc", "-7.5", "110.3", "b.jpg"), rows.get(0));
        assertEquals("Wisma", rows.get(1).get(2));
        assertEquals(2, rows.size());
        assertEquals(1, table.countFavoriteById("9"));

        table.deleteInactiveFavorites();
        table.deleteFavorite("7");
        assertEquals(1, table.countFavorites());
    }

    @Test
    public void journalsComeNewestFirstAndAreDeletedByCheckIn() {
        table.insertJournal("4", "Hotel", "Wisma", "08:00", "2026-12-01", "a.jpg");
        table.insertJournal("4", "Hotel", "Wisma", "09:00", "2026-12-02", "a.jpg");

        ArrayList<ArrayList<Object>> rows = table.getAllJournals();
        assertEquals("2026-12-02", rows.get(0).get(5));
        assertEquals("4", rows.get(0).get(1));

        table.deleteJournal((String) rows.get(0).get(0));
        assertEquals(1, table.countJournals());
        assertEquals("2026-12-01", table.getAllJournals().get(0).get(5));
    }

    @Test
    public void taxHistoriesKeepNumberNameAndDescription() {
        table.insertPbb("33.71.010.001", "Budi", "Jl. Pemuda 1");
        table.insertPajak("P.1.0001", "Toko Sari", "Pajak Restoran");

        assertEquals(Arrays.asList("33.71.010.001", "Budi", "Jl. Pemuda 1"), table.getAllPbb().get(0));
        assertEquals(Arrays.asList("P.1.0001", "Toko Sari", "Pajak Restoran"), table.getAllPajak().get(0));
        assertEquals(1, table.countPbb());
        assertEquals(1, table.countPajak());
    }
}
