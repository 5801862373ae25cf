package offline.downloads;

import com.brightcove.player.edge.AbstractOfflineCatalog$5;
import com.brightcove.player.offline.MediaDownloadable;

/**
 * Asks the downloadable for its available tracks. The answer reaches callback.a and is not
 * returned from run.
 */
public final class MediaFormatTracksRunnable implements Runnable {
    public final AbstractOfflineCatalog$5 callback;
    public final MediaDownloadable downloadable;

    @Override
    public final void run() {
        // The method reference is bound to this callback, so each runnable reports only to its own
        // callback.
        downloadable.getMediaFormatTracksAvailable(callback::a);
    }

    public MediaFormatTracksRunnable(AbstractOfflineCatalog$5 callback,
            MediaDownloadable downloadable) {
        this.callback = callback;
        this.downloadable = downloadable;
    }
}
