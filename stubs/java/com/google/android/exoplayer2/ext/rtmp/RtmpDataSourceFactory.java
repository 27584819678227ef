// Stand-in for ExoPlayer 2.9's RTMP extension factory (extension-rtmp 2.9 is not served): a DataSource.Factory for rtmp:// streams.
package com.google.android.exoplayer2.ext.rtmp;

import com.google.android.exoplayer2.upstream.DataSource;

public final class RtmpDataSourceFactory implements DataSource.Factory {

    public RtmpDataSourceFactory() {
    }
}
