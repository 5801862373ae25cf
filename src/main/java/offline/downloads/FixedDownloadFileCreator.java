/*
 * Always returns the folder given at construction as the downloads folder; the Context argument is
 * ignored, so every context shares that folder.
 */
package offline.downloads;

import android.content.Context;

import com.brightcove.player.offline.DownloadFileCreator;

import java.io.File;

public final class FixedDownloadFileCreator implements DownloadFileCreator {
    public final File folder;

    @Override
    public final File getDownloadsFolder(Context context) {
        return folder;
    }

    public FixedDownloadFileCreator(File folder) {
        this.folder = folder;
    }
}
