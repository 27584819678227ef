// Stand-in for the prayer-time API's computation: daily prayer times from the sun's position (declination and equation of time from the Julian day).
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class PrayerTimes {

    private PrayerTimes() {}

    /** Twilight angles {Fajr, Isha} in degrees below the horizon, by calculation method id. */
    private static final Map<Integer, double[]> METHODS = Map.of(
            2, new double[] {15, 15},     // Islamic Society of North America
            3, new double[] {18, 17},     // Muslim World League
            5, new double[] {19.5, 17.5}); // Egyptian General Authority of Survey

    /** The whole answer in the public API's shape; unknown methods fall back to method 5. */
    static JsonObject answer(LocalDate date, double lat, double lng, int method, double tzHours) {
        if (!METHODS.containsKey(method)) method = 5;
        double[] angles = METHODS.get(method);

        JsonObject timings = new JsonObject();
        timings(date, lat, lng, tzHours, angles[0], angles[1]).forEach(timings::addProperty);

        JsonObject weekday = new JsonObject();
        weekday.addProperty("en", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        JsonObject month = new JsonObject();
        month.addProperty("number", date.getMonthValue());
        month.addProperty("en", date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        JsonObject gregorian = new JsonObject();
        gregorian.addProperty("date", date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        gregorian.addProperty("format", "DD-MM-YYYY");
        gregorian.addProperty("day", date.format(DateTimeFormatter.ofPattern("dd")));
        gregorian.add("weekday", weekday);
        gregorian.add("month", month);
        gregorian.addProperty("year", String.valueOf(date.getYear()));
        JsonObject day = new JsonObject();
        day.addProperty("readable", date.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)));
        ZoneOffset offset = ZoneOffset.ofTotalSeconds((int) Math.round(tzHours * 3600));
        day.addProperty("timestamp", String.valueOf(date.atStartOfDay(offset).toEpochSecond()));
        day.add("gregorian", gregorian);

        JsonObject methodObj = new JsonObject();
        methodObj.addProperty("id", method);
        JsonObject meta = new JsonObject();
        meta.addProperty("latitude", lat);
        meta.addProperty("longitude", lng);
        meta.add("method", methodObj);

        JsonObject data = new JsonObject();
        data.add("timings", timings);
        data.add("date", day);
        data.add("meta", meta);
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("status", "OK");
        o.add("data", data);
        return o;
    }

    /** Local "HH:mm" times; Asr with shadow factor 1, Midnight halfway from Sunset to Fajr. */
    static Map<String, String> timings(LocalDate date, double lat, double lng, double tzHours,
                                       double fajrAngle, double ishaAngle) {
        double jd = julianDay(date) - lng / (15 * 24);
        // Each time is first guessed, then refined with the sun's position at the guessed moment.
        double fajr = 5, sunrise = 6, dhuhr = 12, asr = 13, sunset = 18, isha = 18;
        for (int i = 0; i < 2; i++) {
            fajr = sunAngleTime(jd, lat, fajrAngle, fajr, true);
            sunrise = sunAngleTime(jd, lat, 0.833, sunrise, true);
            dhuhr = midDay(jd, dhuhr);
            asr = asrTime(jd, lat, 1, asr);
            sunset = sunAngleTime(jd, lat, 0.833, sunset, false);
            isha = sunAngleTime(jd, lat, ishaAngle, isha, false);
        }
        double shift = tzHours - lng / 15; // from local solar time to clock time
        fajr += shift; sunrise += shift; dhuhr += shift; asr += shift; sunset += shift; isha += shift;
        double midnight = sunset + fixHour(fajr - sunset) / 2;

        Map<String, String> t = new LinkedHashMap<>();
        t.put("Fajr", format(fajr));
        t.put("Sunrise", format(sunrise));
        t.put("Dhuhr", format(dhuhr));
        t.put("Asr", format(asr));
        t.put("Sunset", format(sunset));
        t.put("Maghrib", format(sunset));
        t.put("Isha", format(isha));
        t.put("Imsak", format(fajr - 10 / 60.0));
        t.put("Midnight", format(midnight));
        return t;
    }

    private static double julianDay(LocalDate date) {
        int y = date.getYear(), m = date.getMonthValue(), d = date.getDayOfMonth();
        if (m <= 2) { y--; m += 12; }
        double a = Math.floor(y / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + b - 1524.5;
    }

    /** {declination in degrees, equation of time in hours} at Julian day jd. */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double l = fixAngle(q + 1.915 * sin(g) + 0.020 * sin(2 * g));
        double e = 23.439 - 0.00000036 * d;
        double ra = Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15;
        double eqt = q / 15 - fixHour(ra);
        double decl = Math.toDegrees(Math.asin(sin(e) * sin(l)));
        return new double[] {decl, eqt};
    }

    /** Solar noon, in local solar hours. */
    private static double midDay(double jd, double hour) {
        return fixHour(12 - sunPosition(jd + hour / 24)[1]);
    }

    /** When the sun is {@code angle} degrees below the horizon, before (ccw) or after noon. */
    private static double sunAngleTime(double jd, double lat, double angle, double hour, boolean beforeNoon) {
        double decl = sunPosition(jd + hour / 24)[0];
        double noon = midDay(jd, hour);
        double t = Math.toDegrees(Math.acos((-sin(angle) - sin(decl) * sin(lat)) / (cos(decl) * cos(lat)))) / 15;
        return noon + (beforeNoon ? -t : t);
    }

    /** Asr: an object's shadow is {@code factor} times its length plus its noon shadow. */
    private static double asrTime(double jd, double lat, double factor, double hour) {
        double decl = sunPosition(jd + hour / 24)[0];
        double angle = -Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(lat - decl))))));
        return sunAngleTime(jd, lat, angle, hour, false);
    }

    private static String format(double hours) {
        if (Double.isNaN(hours)) return "--:--";
        double h = fixHour(hours + 0.5 / 60); // round to the nearest minute
        int hh = (int) Math.floor(h);
        int mm = (int) Math.floor((h - hh) * 60);
        return String.format(Locale.ROOT, "%02d:%02d", hh, mm);
    }

    private static double sin(double deg) { return Math.sin(Math.toRadians(deg)); }

    private static double cos(double deg) { return Math.cos(Math.toRadians(deg)); }

    private static double fixAngle(double a) { return a - 360 * Math.floor(a / 360); }

    private static double fixHour(double h) { return h - 24 * Math.floor(h / 24); }
}
