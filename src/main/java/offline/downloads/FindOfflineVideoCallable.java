/*
 * Defers the offline video lookup by id and request config until call runs, on the invoking
 * thread, and wraps the result in Optional so callers branch on isPresent rather than the raw
 * value.
 */
package offline.downloads;

import com.brightcove.player.data.Optional;
import com.brightcove.player.edge.AbstractOfflineCatalog;
import com.brightcove.player.network.HttpRequestConfig;

import java.util.concurrent.Callable;

public final class FindOfflineVideoCallable implements Callable {
    public final AbstractOfflineCatalog catalog;
    public final String videoId;
    public final HttpRequestConfig config;

    @Override
    public final Object call() {
        return Optional.from(catalog.findOfflineVideoById(videoId, config));
    }

    public FindOfflineVideoCallable(AbstractOfflineCatalog catalog, String videoId,
            HttpRequestConfig config) {
        this.catalog = catalog;
        this.videoId = videoId;
        this.config = config;
    }
}
