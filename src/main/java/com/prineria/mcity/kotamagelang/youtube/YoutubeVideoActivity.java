/*
 * Plays one YouTube video and shows its title, channel and description, all read from the extras
 * PlayListActivity puts on the intent. onCreate starts player initialization and fills the text
 * views. When initialization succeeds, the player gets its listeners and the video is cued rather
 * than played. On a recoverable failure an error dialog is shown with request code 1, and
 * onActivityResult initializes the player again when that code comes back. Both listener classes
 * receive player events but take no action.
 */
package com.prineria.mcity.kotamagelang.youtube;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{

    private YouTubePlayerView playerView;
    /**
     * Set only once initialization succeeds and null before that.
     */
    private YouTubePlayer player;

    private PlayerStateListener playerStateListener;
    private YoutubeVideoActivity.PlaybackListener playbackListener;

    /**
     * This field and the ones below stay null when the intent carries no extras.
     */
    private String videoId;
    private String channelTitle;
    private String videoTitle;
    private String videoDescription;
    private String publishedAt;
    private String thumbnailUrl;
    private String playlistId;
    private String channelId;
    private TextView titleView;
    private TextView ownerView;
    private TextView descriptionView;


    /**
     * Replaced by the intent's extras in onCreate, so this initial Bundle is discarded.
     */
    Bundle extras = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_video);

        playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        // Initialization is asynchronous; its result arrives later through onInitializationSuccess
        // or onInitializationFailure.
        playerView.initialize(getResources().getString(R.string.map_api_key), this);

        playerStateListener = new PlayerStateListener();
        playbackListener = new YoutubeVideoActivity.PlaybackListener();

        titleView = (TextView) findViewById(R.id.txtStream_youtube);
        ownerView = (TextView) findViewById(R.id.txtOwner_youtube);
        descriptionView = (TextView) findViewById(R.id.txtDesc_youtube);

        extras = getIntent().getExtras();
        if (extras!=null){
            channelId = extras.getString("chid");
            channelTitle = extras.getString("chtl");
            playlistId = extras.getString("playid");
            videoId = extras.getString("vid");
            videoTitle = extras.getString("vitl");
            videoDescription = extras.getString("vides");
            publishedAt = extras.getString("vpub");
            thumbnailUrl = extras.getString("vthum");
        }

        titleView.setText(videoTitle);
        ownerView.setText(channelTitle);
        descriptionView.setText(videoDescription);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
        player = youTubePlayer;
        player.setPlayerStateChangeListener(playerStateListener);
        player.setPlaybackEventListener(playbackListener);

        // b is the library's wasRestored flag; when the player restored its own state, the video
        // is not cued again.
        if (!b) {
            // cueVideo loads the video without starting playback.
            player.cueVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Recoverable errors show the library's own dialog with request code 1, the code
        // onActivityResult checks for.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, 1).show();
        } else {
            // Other errors appear as a toast; 1 equals Toast.LENGTH_LONG.
            Toast.makeText(this, errorReason.toString(), 1).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the error dialog's code starts a retry; resultCode is not checked, so any return
        // from that dialog initializes the player again.
        if (requestCode == 1) {
            //Jika gagal menjalankan video youtube.. ngulang lagi
            getProvider().initialize(getResources().getString(R.string.map_api_key), this);
        }
    }

    /**
     * The player view is the provider that initialization is retried on.
     */
    protected YouTubePlayer.Provider getProvider() {
        return playerView;
    }

    /**
     * Receives playback events; each handler is empty.
     */
    private final class PlaybackListener implements YouTubePlayer.PlaybackEventListener {
        @Override
        public void onPlaying() {
        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onBuffering(boolean b) {

        }

        @Override
        public void onSeekTo(int i) {

        }
    }

    /**
     * Receives player state changes, including errors; each handler is empty.
     */
    private final class PlayerStateListener implements YouTubePlayer.PlayerStateChangeListener {
        @Override
        public void onLoading() {
        }

        @Override
        public void onLoaded(String s) {
        }

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onVideoStarted() {
        }

        @Override
        public void onVideoEnded() {
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
        }
    }



}
