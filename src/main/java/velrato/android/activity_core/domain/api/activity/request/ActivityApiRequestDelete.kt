/*
 * Builds the relative URL for deleting one activity, with the activity's remote id as a path
 * segment and the stored primary club id as act_as_club.
 */
package velrato.android.activity_core.domain.api.activity.request

import android.net.Uri
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.request.ApiRequestDelete

class ActivityApiRequestDelete(
    private val activity: Activity,
    private val sendUserIdAsClientUserId: Boolean
) : ApiRequestDelete() {

    override fun getPath(): String {
        val builder = Uri.parse("activity")
            .buildUpon()
            .appendPath(activity.remoteId.toString())
            .appendQueryParameter("act_as_club", VelratoAppBase.prefs.primaryClubId.toString())

        // A null userId, a userId of zero or less, or a false flag leaves client_user_id out. For
        // example, userId 42 with the flag set adds client_user_id=42.
        activity.userId?.let { clientUserId ->
            if (sendUserIdAsClientUserId && clientUserId > 0L) {
                builder.appendQueryParameter("client_user_id", activity.userId.toString())
            }
        }

        return builder
            .build()
            .toString()
    }
}
