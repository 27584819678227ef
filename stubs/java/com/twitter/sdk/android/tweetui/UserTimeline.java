// Stand-in for Twitter Kit's UserTimeline (Twitter Kit is not served by any registry): loads a user's tweets from the stand-in server named by the mcity.server property.
package com.twitter.sdk.android.tweetui;

import android.util.Log;

import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UserTimeline {

    public static class Builder {

        private String screenName;

        public Builder() {
        }

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName);
        }
    }

    private static final String TAG = "UserTimeline";

    private final String screenName;

    UserTimeline(String screenName) {
        this.screenName = screenName;
    }

    // Blocking: call off the main thread. No server set, or any failure, gives no tweets.
    List<Tweet> loadTweets() {
        List<Tweet> tweets = new ArrayList<>();
        String server = System.getProperty("mcity.server");
        if (server == null || screenName == null) {
            return tweets;
        }
        HttpURLConnection connection = null;
        try {
            // One request goes to the host in the mcity.server system property with the Twitter
            // API path appended, and only that one page is read; Twitter Kit's UserTimeline calls
            // Twitter itself and pages through the timeline with callbacks.
            URL url = new URL(server + "/api.twitter.com/1.1/statuses/user_timeline.json?screen_name="
                    + URLEncoder.encode(screenName, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "HTTP " + connection.getResponseCode() + " for " + url);
                return tweets;
            }
            JSONArray array = new JSONArray(read(connection.getInputStream()));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                JSONObject author = item.optJSONObject("user");
                User user = author == null ? null
                        : new User(author.optString("screen_name"), author.optString("name"));
                tweets.add(new Tweet(item.optString("id_str"), item.optString("text"),
                        item.optString("created_at"), user));
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "timeline of " + screenName + " not loaded", e);
            tweets.clear();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return tweets;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
