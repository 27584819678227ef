// Stand-in for ExoPlayer 2.9's TrackSelector (not served in a support-library version): the type a player is built with.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
