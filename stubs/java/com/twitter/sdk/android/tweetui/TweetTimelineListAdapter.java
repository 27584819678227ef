// Stand-in for Twitter Kit's TweetTimelineListAdapter (Twitter Kit is not served by any registry): a list adapter whose rows are TextViews of the timeline's tweets.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

public class TweetTimelineListAdapter extends BaseAdapter {

    public static class Builder {

        private final Context context;
        private UserTimeline timeline;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTimeline(UserTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        public TweetTimelineListAdapter build() {
            if (timeline == null) {
                throw new IllegalArgumentException("Timeline must not be null");
            }
            return new TweetTimelineListAdapter(context, timeline);
        }
    }

    private final Context context;
    private final UserTimeline timeline;
    private final List<Tweet> tweets = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TweetTimelineListAdapter(Context context, UserTimeline timeline) {
        this.context = context;
        this.timeline = timeline;
        load();
    }

    private void load() {
        new Thread(() -> {
            final List<Tweet> loaded = timeline.loadTweets();
            mainHandler.post(() -> {
                tweets.clear();
                tweets.addAll(loaded);
                notifyDataSetChanged();
            });
        }, "UserTimeline").start();
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public Tweet getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        try {
            return Long.parseLong(tweets.get(position).idStr);
        } catch (NumberFormatException e) {
            return position;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows here are plain TextViews of name, screen name, text and date, unlike Twitter Kit,
        // whose adapter shows its own tweet views.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        Tweet tweet = getItem(position);
        StringBuilder text = new StringBuilder();
        if (tweet.user != null) {
            text.append(tweet.user.name).append(" @").append(tweet.user.screenName).append('\n');
        }
        text.append(tweet.text);
        if (tweet.createdAt != null && !tweet.createdAt.isEmpty()) {
            text.append('\n').append(tweet.createdAt);
        }
        row.setText(text);
        return row;
    }
}
