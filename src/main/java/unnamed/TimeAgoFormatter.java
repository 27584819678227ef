package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.prineria.mcity.kotamagelang.R;

import java.util.Date;

public class TimeAgoFormatter {
    protected Context context;

    /**
     * Pass the application context to the constructor so that we can later retrieve the localized text.
     * @param context
     */
    public TimeAgoFormatter(Context context) {
        this.context = context;
    }

    /**
     * Convert a timestamp to a readable string of elapsed time such as "3 hours ago", "1 day ago", etc.
     * The message will be rounded to the nearest time unit.
     *
     * @param timestamp A UNIX timestamp of the time to convert.
     *                  This is the number of seconds that have elapsed since January 1, 1970 (midnight UTC/GMT).
     * @return A human-readable string representing an amount of time e.g. "5 hours ago"
     */
    public String getTimeAgo(long timestamp) {
        // The timestamp is in seconds, and diff is taken with abs, so future times read the same
        // as past ones.
        long diff = new Date().getTime() - timestamp*1000l;

        // Fetch our resources from the Android framework.
        Resources res = context.getResources();

        // Grab the prefix and suffix labels.
        String ago = res.getString(R.string.time_ago_prefix);
        String in = res.getString(R.string.time_ago_suffix);

        // Create variables to store the time as different units.
        double seconds, minutes, hours, days, years;

        // Determine what the units should be based on the time difference.
        seconds = Math.abs(diff)/1000;
        minutes = seconds / 60;
        hours = minutes / 60;
        days = hours / 24;
        years = days / 365;

        String words;

        // Each bucket has a halfway cutoff, e.g. 60 to 89 s reads as one minute and 24 to 41 h as
        // one day. Months are days/30 rounded, so 200 days gives 7.
        if (seconds < 60) {
            // Seconds
            words = res.getString(R.string.time_ago_seconds, (int)Math.round(seconds));
        } else if (seconds < 90) {
            // A minute
            words = res.getString(R.string.time_ago_minute, 1);
        } else if (minutes < 60) {
            // Minutes
            words = res.getQuantityString(R.plurals.time_ago_minutes, (int) Math.round(minutes), (int) Math.round(minutes));
        } else if (minutes < 90) {
            // An hour
            words = res.getString(R.string.time_ago_hour, 1);
        } else if (hours < 24) {
            // Hours
            words = res.getQuantityString(R.plurals.time_ago_hours, (int) Math.round(hours), (int) Math.round(hours));
        } else if (hours < 42) {
            // A day
            words = res.getString(R.string.time_ago_day, 1);
        } else if (days < 30) {
            // Days
            words = res.getQuantityString(R.plurals.time_ago_days, (int) Math.round(days), (int) Math.round(days));
        } else if (days < 45) {
            // A month
            words = res.getString(R.string.time_ago_month, 1);
        } else if (days < 365) {
            // Months
            words = res.getQuantityString(R.plurals.time_ago_months, (int) Math.round(days/30), (int) Math.round(days/30));
        } else if (years < 1.5) {
            // A year
            words = res.getString(R.string.time_ago_year, 1);
        } else {
            // Years
            words = res.getQuantityString(R.plurals.time_ago_years, (int) Math.round(years), (int) Math.round(years));
        }

        // Join together the components of the result message and return it.
        StringBuilder timeStr = new StringBuilder();
        // The prefix and suffix are added only past 60 seconds; shorter spans show the bare words.
        if (seconds > 60) {
            if (ago != null && ago.length() > 0) {
                timeStr.append(ago).append(" ");
            }
            timeStr.append(words);
            if (in != null && in.length() > 0) {
                timeStr.append(" ").append(in);
            }
        }
        else
            timeStr.append(words);
        return timeStr.toString().trim();

    }

}
