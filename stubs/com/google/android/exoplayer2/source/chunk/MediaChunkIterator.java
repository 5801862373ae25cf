// Stand-in for ExoPlayer 2 (the 2.10 API the code calls is not served): iterates over upcoming media chunks.
package com.google.android.exoplayer2.source.chunk;

public interface MediaChunkIterator {
    boolean next();
}
