// Stand-in for ExoPlayer 2.9's DataSource (not served in a support-library version): only its Factory type is used.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
