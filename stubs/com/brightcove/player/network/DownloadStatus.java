// Stand-in for the Brightcove player SDK (no registry serves it): the state of a video download.
package com.brightcove.player.network;

public class DownloadStatus {
    private final int code;
    private final long bytesDownloaded;
    private final long maxSize;

    public DownloadStatus(int code, long bytesDownloaded, long maxSize) {
        this.code = code;
        this.bytesDownloaded = bytesDownloaded;
        this.maxSize = maxSize;
    }

    public int getCode() { return code; }

    public long getBytesDownloaded() { return bytesDownloaded; }

    public long getMaxSize() { return maxSize; }
}
