// Stand-in for the YouTube Android Player API's YouTubePlayerView (the API needs the YouTube app and is not served): a FrameLayout whose initialize() hands over a player that keeps the video it is given; plays nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Player player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(developerKey)) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                return;
            }
            if (player == null) {
                player = new Player(mainHandler);
            }
            // wasRestored is always false here, while the library's view passes true when the
            // player comes back from saved state.
            listener.onInitializationSuccess(this, player, false);
        });
    }

    private static final class Player implements YouTubePlayer {

        private final Handler handler;
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private String videoId;

        Player(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            // The playback listener is only stored and nothing here ever calls it, while the
            // library's player reports playing, pausing, buffering and seeks to it.
            playbackListener = listener;
        }

        // Cueing loads without playing: the state listener hears loading, then loaded (or an error).
        @Override
        public void cueVideo(final String videoId) {
            this.videoId = videoId;
            if (stateListener != null) {
                stateListener.onLoading();
            }
            handler.post(() -> {
                if (stateListener == null || !TextUtils.equals(this.videoId, videoId)) {
                    return;
                }
                if (TextUtils.isEmpty(videoId)) {
                    stateListener.onError(ErrorReason.NOT_PLAYABLE);
                } else {
                    stateListener.onLoaded(videoId);
                }
            });
        }
    }
}
