/*
 * Shows a list of tweets from the "dialog_rriska" account. onCreate builds a timeline for that
 * screen name, wraps it in a list adapter and gives the adapter to the ListActivity's list.
 */
package com.prineria.mcity.kotamagelang.rri;

import android.app.ListActivity;
import android.os.Bundle;

import com.prineria.mcity.kotamagelang.R;

import unnamed.TweetListAdapter;
import unnamed.TweetTimeline;

public class RRITweetActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rritweet);
        final TweetTimeline userTimeline = new TweetTimeline.Builder()
                .screenName("dialog_rriska")
                .build();

        // The adapter takes this activity as its context and pulls its rows from the timeline
        // built just above.
        final TweetListAdapter adapter = new TweetListAdapter.Builder(this)
                .timeline(userTimeline)
                .build();
        setListAdapter(adapter);
    }


}
