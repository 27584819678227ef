/*
 * Shows a list of tweets from the "dialog_rriska" account. onCreate builds a timeline for that
 * screen name, wraps it in a list adapter and gives the adapter to the ListActivity's list.
 */
package com.prineria.mcity.kotamagelang.rri;

import android.app.ListActivity;
import android.os.Bundle;

import com.prineria.mcity.kotamagelang.R;

import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

public class RRITweetActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rritweet);
        final UserTimeline userTimeline = new UserTimeline.Builder()
                .screenName("dialog_rriska")
                .build();

        // The adapter takes this activity as its context and pulls its rows from the timeline
        // built just above.
        final TweetTimelineListAdapter adapter = new TweetTimelineListAdapter.Builder(this)
                .setTimeline(userTimeline)
                .build();
        setListAdapter(adapter);
    }


}
