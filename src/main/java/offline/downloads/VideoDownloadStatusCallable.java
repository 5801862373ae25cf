/*
 * Defers reading the catalog's download status for videoId until call runs, on the invoking
 * thread, and wraps it in Optional so callers branch on isPresent.
 */
package offline.downloads;

import com.brightcove.player.data.Optional;
import com.brightcove.player.edge.AbstractOfflineCatalog;

import java.util.concurrent.Callable;

public final class VideoDownloadStatusCallable implements Callable {
    public final AbstractOfflineCatalog catalog;
    public final String videoId;

    @Override
    public final Object call() {
        return Optional.from(catalog.getVideoDownloadStatus(videoId));
    }

    public VideoDownloadStatusCallable(AbstractOfflineCatalog catalog, String videoId) {
        this.catalog = catalog;
        this.videoId = videoId;
    }
}
