// Stand-in for the Brightcove player SDK (no registry serves it): receives the video a catalog request found, or its errors.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

import java.util.List;

public abstract class VideoListener {
    public abstract void onVideo(Video video);

    public void onError(List<CatalogError> errors) {
    }
}
