/*
 * Calls onDownloadStarted with the stored video, byte total and extras map on each item it
 * receives, which must be a DownloadEventListener; the same extras map object is handed to every
 * listener.
 */
package offline.downloads;

import com.brightcove.player.model.Video;
import com.brightcove.player.offline.MediaDownloadable;

import io.reactivex.functions.Consumer;

import java.util.Map;

public final class DownloadStartedConsumer implements Consumer {
    public final Video video;
    public final long totalBytes;
    public final Map extras;

    @Override
    public final void accept(Object o) {
        ((MediaDownloadable.DownloadEventListener)o).onDownloadStarted(video, totalBytes, extras);
    }

    public DownloadStartedConsumer(Video video, long totalBytes, Map extras) {
        this.video = video;
        this.totalBytes = totalBytes;
        this.extras = extras;
    }
}
