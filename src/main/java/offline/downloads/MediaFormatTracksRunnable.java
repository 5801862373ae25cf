package offline.downloads;


import com.brightcove.player.offline.MediaDownloadable;

/**
 * Asks the downloadable for its available tracks. The answer reaches callback and is not
 * returned from run.
 */
public final class MediaFormatTracksRunnable implements Runnable {
    public final MediaDownloadable.MediaFormatTracksCallback callback;
    public final MediaDownloadable downloadable;

    @Override
    public final void run() {
        // The method reference is bound to this callback, so each runnable reports only to its own
        // callback.
        downloadable.getMediaFormatTracksAvailable(callback::onTracks);
    }

    public MediaFormatTracksRunnable(MediaDownloadable.MediaFormatTracksCallback callback,
            MediaDownloadable downloadable) {
        this.callback = callback;
        this.downloadable = downloadable;
    }
}
