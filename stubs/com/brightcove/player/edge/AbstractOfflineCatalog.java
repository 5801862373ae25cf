// Stand-in for the Brightcove player SDK (no registry serves it): the catalog of downloaded videos. No downloads are made here: no video is
// stored offline, and download events only reach the listeners.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;
import com.brightcove.player.network.DownloadStatus;
import com.brightcove.player.network.HttpRequestConfig;
import com.brightcove.player.offline.MediaDownloadable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;

public abstract class AbstractOfflineCatalog {
    /** The download request ids kept per video. */
    public static class DownloadStore {
        private final Map<String, Long> requestIds = new HashMap<>();

        public void updateDownloadRequestIdList(String videoId, List<Long> requestIds, long downloadId) {
            if (requestIds == null) this.requestIds.remove(videoId);
            else this.requestIds.put(videoId, downloadId);
        }
    }

    public final DownloadStore storeManager = new DownloadStore();
    private final List<MediaDownloadable.DownloadEventListener> downloadEventListeners = new CopyOnWriteArrayList<>();

    public void addDownloadEventListener(MediaDownloadable.DownloadEventListener listener) {
        downloadEventListeners.add(listener);
    }

    public Observable<MediaDownloadable.DownloadEventListener> getDownloadEventListeners() {
        return Observable.fromIterable(downloadEventListeners);
    }

    public Video findOfflineVideoById(String videoId, HttpRequestConfig config) {
        return null;
    }

    public DownloadStatus getVideoDownloadStatus(String videoId) {
        return null;
    }

    public void reportDownloadCancelled(Video video) {
    }

    public void reportDownloadCompleted(Video video, DownloadStatus status) {
    }
}
