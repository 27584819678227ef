// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (the API needs the YouTube app and is not served): the plain Activity that hosts YouTubePlayerViews.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
