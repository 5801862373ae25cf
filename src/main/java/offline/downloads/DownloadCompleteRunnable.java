/*
 * Runs the completion steps for one video on a scheduler worker: the catalog reports the completed
 * download with its status, then each download event listener gets onDownloadCompleted with the
 * same video and status, and the worker is disposed last.
 */
package offline.downloads;

import com.brightcove.player.edge.AbstractOfflineCatalog;
import com.brightcove.player.model.Video;
import com.brightcove.player.network.DownloadStatus;

import io.reactivex.Scheduler;
import io.reactivex.internal.functions.Functions;

public final class DownloadCompleteRunnable implements Runnable {
    public final AbstractOfflineCatalog catalog;
    public final Video video;
    public final DownloadStatus status;
    public final Scheduler.Worker worker;

    @Override
    public final void run() {
        AbstractOfflineCatalog catalog = this.catalog;
        catalog.reportDownloadCompleted(video, status);
        catalog.getDownloadEventListeners().subscribe(new DownloadCompletedConsumer(video, status),
            Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        // Disposing the worker also cancels any other task still scheduled on it.
        worker.dispose();
    }

    public DownloadCompleteRunnable(AbstractOfflineCatalog catalog, Video video,
            DownloadStatus status, Scheduler.Worker worker) {
        this.catalog = catalog;
        this.video = video;
        this.status = status;
        this.worker = worker;
    }
}
