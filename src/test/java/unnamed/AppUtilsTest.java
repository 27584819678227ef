/*
 * Pins down the output of AppUtils' helpers: the distance in metres between two LatLng points,
 * Rupiah amounts in the Indonesian locale, and dates written with Indonesian month names. The
 * tests that depend on the default Locale or TimeZone set it for themselves and restore it in a
 * finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void distanceIsInMetres() {
        // one degree of latitude is about 110.6 km near the equator
        double metres = AppUtils.distanceBetween(new LatLng(-7.0, 110.0), new LatLng(-8.0, 110.0));
        // 500 m of slack allows for the earth model used; one degree should come out near 110.6
        // km.
        assertEquals(110_600, metres, 500);
        // Identical points must give exactly zero, with no tolerance.
        assertEquals(0, AppUtils.distanceBetween(new LatLng(-7.47, 110.22), new LatLng(-7.47, 110.22)), 0);
    }

    @Test
    public void rupiahUsesDotsForThousandsAndCommaForCents() {
        Locale before = Locale.getDefault();
        // The separators follow the default locale, so it is forced here and restored afterwards,
        // even if an assertion fails.
        Locale.setDefault(new Locale("in", "ID"));
        try {
            assertEquals("Rp 1.500.000,00", AppUtils.formatRupiah(1500000));
            // Amounts below one keep two decimals after the comma.
            assertEquals("Rp 0,50", AppUtils.formatRupiah(0.5));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void datesAreWrittenWithIndonesianMonthNames() {
        assertEquals("5 Maret 2020", AppUtils.formatIndonesianDate("2020-03-05"));
        // A date with a time after it still formats, and the time part plays no role in the
        // result.
        assertEquals("31 Desember 2019", AppUtils.formatIndonesianDate("2019-12-31 23:59"));
        TimeZone before = TimeZone.getDefault();
        // formatTimestamp turns seconds since the epoch into a date in the default zone, so the
        // zone is pinned to keep the day fixed.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"));
        try {
            // 2020-04-13 00:30 in Jakarta
            assertEquals("13 April 2020", AppUtils.formatTimestamp(1586712600L, "yyyy-MM-dd HH:mm"));
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test(expected = StringIndexOutOfBoundsException.class)
    public void aShortDateIsRefused() {
        // The input is shorter than a full date, so reading the day part runs past the end of the
        // string.
        AppUtils.formatIndonesianDate("2020-03");
    }
}
