// Stand-in for ExoPlayer 2.9's BandwidthMeter (not served in a support-library version): the type a track selection factory takes.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
