/*
 * Holds app-wide static state and lookup tables: shared preferences, current date parts and a
 * calendar, a flag, category, upload-option and month names in Indonesian and English, default
 * coordinates and two stream URLs. No field here is set for preferences, the date parts, the
 * calendar or the flag, so they are null or false until assigned elsewhere.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Calendar;

public class AppConfig {

    public static SharedPreferences prefs;
    public static String currentDay;
    public static String currentMonth;
    public static String currentYear;
    public static Calendar calendar;
    public static boolean enabledFlag;

    // data kategori
    public static String[] categoryNamesId = {"Kuliner", "Hotel", "Belanja", "Wisata", "Fasilitas Umum", "", "Kerajinan"};
    /**
     * Parallel to the Indonesian array: the same index names the same category in both, and index
     * 5 is empty in each.
     */
    public static String[] categoryNamesEn = {"Culinary", "Hotel", "Shopping", "Tourism", "Public Facilities", "", "Handicraft"};
    public static final String[] uploadOptionsId = {"Ambil dari galeri", "Menggunakan kamera"};
    public static final String[] uploadOptionsEn = {"Pick from Gallery", "Use the Camera"};
    public static String[] monthNamesId = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus", "September", "Oktober", "November", "Desember"};
    /**
     * Zero-based like Calendar.MONTH: index 0 is January and 11 is December.
     */
    public static String[] monthNamesEn = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

    // data lokasi
    public static Double latitude = -7.574645;
    public static Double longitude = 110.828677;

    public static String rtmpStreamUrl = "rtmp://rtmp.stream.netmedia.co.id/live/nettv_mid";
    public static String rtspStreamUrl = "rtsp://203.0.113.10:1935/rtplive/KlecoPTZ.stream";
}
