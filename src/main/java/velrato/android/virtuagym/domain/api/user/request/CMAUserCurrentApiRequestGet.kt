package velrato.android.virtuagym.domain.api.user.request

import android.net.Uri
import velrato.android.common.data.AppPackage
import velrato.android.common.data.api.request.ApiRequestGet

/**
 * Requests the current user of an app restricted to one club. Example: app package "a.b", club 3
 * gives user/current?app_package=a.b&club_id=3.
 */
open class CMAUserCurrentApiRequestGet(
    private val appPackage: AppPackage,
    private val clubId: Long,
    private val deviceGuidToDeactivate: String?
) : ApiRequestGet() {

    override fun getPath(): String {
        val uriBuilder = Uri.parse("user/current").buildUpon()
            .appendQueryParameter("app_package", appPackage.name)
            .appendQueryParameter("club_id", clubId.toString())
        if (deviceGuidToDeactivate != null) {
            uriBuilder.appendQueryParameter("deactivate_device_guid", deviceGuidToDeactivate)
        }
        return uriBuilder.build().toString()
    }
}
