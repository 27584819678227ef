// Stand-in for ExoPlayer 2.9's DefaultBandwidthMeter (not served in a support-library version): nothing is transferred, so nothing is measured.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {

    public DefaultBandwidthMeter() {
    }
}
