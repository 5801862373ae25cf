/*
 * Describes the GET of one video file. The base URL is the static host from the application
 * component, and the path is "/videos/" plus the file name, for example "/videos/squat.mp4".
 */
package velrato.android.common.domain.asset.request

import velrato.android.common.data.http.HttpRequest
import velrato.android.common.injection.CommonInjector

/** GET of an exercise video file from the static host. */
class VideoAssetRequest(private val videoFileName: String?) : HttpRequest() {

    override fun validateRequest() {
        get()
    }

    override fun prepareRequest() {}

    override fun getBaseUrl(): String = CommonInjector.getApplicationComponent().getPlatformUrl().staticHostname

    override fun getPath(): String = "/videos/$videoFileName"
}
