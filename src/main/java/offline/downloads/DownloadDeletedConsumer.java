/*
 * Calls onDownloadDeleted with the stored video on each item it receives, which must be a
 * DownloadEventListener or the cast throws ClassCastException.
 */
package offline.downloads;

import com.brightcove.player.model.Video;
import com.brightcove.player.offline.MediaDownloadable;

import io.reactivex.functions.Consumer;

public final class DownloadDeletedConsumer implements Consumer {
    public final Video video;

    @Override
    public final void accept(Object o) {
        ((MediaDownloadable.DownloadEventListener)o).onDownloadDeleted(video);
    }

    public DownloadDeletedConsumer(Video video) {
        this.video = video;
    }
}
