/*
 * Runs the cancel steps for one video on a scheduler worker: the store manager gets a null request
 * id and 0 for the video's id, the catalog reports the cancellation, each download event listener
 * is told, and the worker is disposed last.
 */
package offline.downloads;

import com.brightcove.player.edge.AbstractOfflineCatalog;
import com.brightcove.player.model.Video;

import io.reactivex.Scheduler;
import io.reactivex.internal.functions.Functions;

public final class DownloadCancelRunnable implements Runnable {
    public final AbstractOfflineCatalog catalog;
    public final Video video;
    public final Scheduler.Worker worker;

    @Override
    public final void run() {
        AbstractOfflineCatalog catalog = this.catalog;
        catalog.storeManager.updateDownloadRequestIdList(video.getId(), null, 0L);
        catalog.reportDownloadCancelled(video);
        // Errors in the listener stream have no handler here and go to RxJava's global error hook.
        catalog.getDownloadEventListeners().subscribe(new DownloadCanceledConsumer(video),
            Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        worker.dispose();
    }

    public DownloadCancelRunnable(AbstractOfflineCatalog catalog, Video video,
            Scheduler.Worker worker) {
        this.catalog = catalog;
        this.video = video;
        this.worker = worker;
    }
}
