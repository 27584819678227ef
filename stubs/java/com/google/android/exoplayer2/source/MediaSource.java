// Stand-in for ExoPlayer 2.9's MediaSource (not served in a support-library version): the type a player is prepared with.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
