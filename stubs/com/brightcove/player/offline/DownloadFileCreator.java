// Stand-in for the Brightcove player SDK (no registry serves it): says where downloads are stored.
package com.brightcove.player.offline;

import android.content.Context;

import java.io.File;

public interface DownloadFileCreator {
    File getDownloadsFolder(Context context);
}
