/*
 * Calls onDownloadCompleted with the stored video and status on each item it receives; each item
 * must be a DownloadEventListener, as accept casts to it and throws ClassCastException otherwise.
 */
package offline.downloads;

import com.brightcove.player.model.Video;
import com.brightcove.player.network.DownloadStatus;
import com.brightcove.player.offline.MediaDownloadable;

import io.reactivex.functions.Consumer;

public final class DownloadCompletedConsumer implements Consumer {
    public final Video video;
    public final DownloadStatus status;

    @Override
    public final void accept(Object o) {
        ((MediaDownloadable.DownloadEventListener)o).onDownloadCompleted(video, status);
    }

    public DownloadCompletedConsumer(Video video, DownloadStatus status) {
        this.video = video;
        this.status = status;
    }
}
