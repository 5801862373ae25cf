// Stand-in for the Brightcove player SDK (no registry serves it): a video that can be downloaded, and the listener of its download events. No
// downloads are made here: the estimated size is unknown (-1) and no format tracks are offered.
package com.brightcove.player.offline;

import com.brightcove.player.model.Video;
import com.brightcove.player.network.DownloadStatus;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MediaDownloadable {
    public interface DownloadEventListener {
        void onDownloadRequested(Video video);

        void onDownloadStarted(Video video, long estimatedSize, Map<String, Object> mediaProperties);

        void onDownloadProgress(Video video, DownloadStatus status);

        void onDownloadPaused(Video video, DownloadStatus status);

        void onDownloadCompleted(Video video, DownloadStatus status);

        void onDownloadCanceled(Video video);

        void onDownloadDeleted(Video video);

        void onDownloadFailed(Video video, DownloadStatus status);
    }

    /** Receives the estimated download size in bytes. */
    public interface SizeCallback {
        void onSize(long size);
    }

    /** Receives the format tracks a download can choose from. */
    public interface MediaFormatTracksCallback {
        void onTracks(List<Object> tracks);
    }

    public void estimatedSize(SizeCallback callback) {
        callback.onSize(-1L);
    }

    public void getMediaFormatTracksAvailable(MediaFormatTracksCallback callback) {
        callback.onTracks(Collections.emptyList());
    }
}
