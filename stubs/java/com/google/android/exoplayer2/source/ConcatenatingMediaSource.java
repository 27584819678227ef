// Stand-in for ExoPlayer 2.9's ConcatenatingMediaSource (not served in a support-library version): keeps its child sources in order.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

public class ConcatenatingMediaSource implements MediaSource {

    private final List<MediaSource> mediaSources = new ArrayList<>();

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        for (MediaSource source : mediaSources) {
            addMediaSource(source);
        }
    }

    public synchronized void addMediaSource(MediaSource mediaSource) {
        if (mediaSource == null) {
            throw new NullPointerException();
        }
        mediaSources.add(mediaSource);
    }
}
