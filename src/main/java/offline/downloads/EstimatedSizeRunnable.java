package offline.downloads;


import com.brightcove.player.offline.MediaDownloadable;

/**
 * Asks the downloadable for its size estimate. The answer reaches callback and is not returned
 * from run.
 */
public final class EstimatedSizeRunnable implements Runnable {
    public final MediaDownloadable.SizeCallback callback;
    public final MediaDownloadable downloadable;

    @Override
    public final void run() {
        // The method reference is bound to this callback, so each runnable reports only to its own
        // callback.
        downloadable.estimatedSize(callback::onSize);
    }

    public EstimatedSizeRunnable(MediaDownloadable.SizeCallback callback,
            MediaDownloadable downloadable) {
        this.callback = callback;
        this.downloadable = downloadable;
    }
}
