/*
 * Plays one live stream in full screen with ExoPlayer, taking the address from the "url" extra
 * sent by ListStreamActivity. It builds a player with adaptive track selection, binds it to the
 * PlayerView, and wraps the url in an RTMP-backed ExtractorMediaSource. It then prepares the
 * player and starts playback at once.
 */
package com.prineria.mcity.kotamagelang.stream;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.prineria.mcity.kotamagelang.R;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class LiveStreamFrameActivity extends Activity {
    String streamUrl = "";
    Bundle extras;
    private ProgressBar loadingBar;
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_stream_frame);

        // 1. Create the adaptive track selection factory
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        // 2. Create the player
        player =
                ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(videoTrackSelectionFactory));

        PlayerView playerView = (PlayerView) findViewById(R.id.simple_player);
        loadingBar = (ProgressBar) findViewById(R.id.pBarLoad);
        loadingBar.setVisibility(View.VISIBLE);

        playerView.setPlayer(player);

        // Without extras, streamUrl keeps its "" default and that is what gets parsed.
        extras = getIntent().getExtras();
        if (extras != null) {
            streamUrl = extras.getString("url");
            Log.d("StreamCCTV", streamUrl);
        }
        // RTMP data source, so the url is read over RTMP rather than HTTP.
        RtmpDataSourceFactory dataSourceFactory =
                new RtmpDataSourceFactory();

        ExtractorMediaSource videoSource =
                new ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(streamUrl));
        // The loading bar is hidden once the source is built, before prepare is called.
        loadingBar.setVisibility(View.GONE);
        // Prepare the player with the source.
        player.prepare(videoSource);
        // Starts playback as soon as the player has enough media buffered, with no extra user
        // action.
        player.setPlayWhenReady(true);


    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
