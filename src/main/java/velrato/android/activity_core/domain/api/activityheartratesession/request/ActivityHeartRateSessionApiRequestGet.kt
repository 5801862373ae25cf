/*
 * Returns a fixed request path for fetching an activity's heart rate data.
 */
package velrato.android.activity_core.domain.api.activityheartratesession.request

import velrato.android.common.data.api.request.ApiRequestGet
import java.util.Locale

open class ActivityHeartRateSessionApiRequestGet : ApiRequestGet() {
    override fun getPath(): String {
        // The format string has no specifiers, so 0L is ignored and the placeholder text comes
        // back literally.
        return String.format(Locale.ENGLISH, "v0/activity/{activity_remote_id}/heart_rate", 0L)
    }
}
