package velrato.android.common.domain.asset.request

import velrato.android.common.data.http.HttpRequest

/** A GET of one exercise video file from the static host that VideoClient sets. */
class VideoAssetRequest(private val videoFileName: String?) : HttpRequest() {

    var baseUrl: String = ""

    override fun validateRequest() {
        requireNotNull(videoFileName) { "No video file name" }
        get()
    }

    override fun prepareRequest() {}

    override fun getBaseUrl(): String = baseUrl

    override fun getPath(): String = "/videos/$videoFileName"
}
