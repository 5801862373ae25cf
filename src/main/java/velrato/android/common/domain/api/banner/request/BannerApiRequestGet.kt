package velrato.android.common.domain.api.banner.request

import android.net.Uri
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.domain.sync.CommonSyncTimestampTracker

/** The banners of the user's clubs changed since the last banner sync. */
class BannerApiRequestGet : ApiRequestGet() {
    override fun getPath(): String = Uri.parse("banner").buildUpon()
        .appendQueryParameter(
            "sync_from",
            CommonSyncTimestampTracker.forOption(CommonSyncTimestampTracker.Options.BANNER).getLastSyncTimestamp().toString()
        )
        .build().toString()
}
