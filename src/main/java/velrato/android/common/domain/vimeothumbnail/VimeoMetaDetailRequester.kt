package velrato.android.common.domain.vimeothumbnail

import velrato.android.common.data.http.HttpRequester

import javax.inject.Inject

import org.json.JSONArray
import org.json.JSONObject
import rx.Single
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Requests Vimeo video details, such as a url to the video file, a thumbnail image url and a title.
 *
 */
class VimeoMetaDetailRequester
@Inject constructor() : HttpRequester() {

    data class VimeoMetaData(val videoUrl: String, val videoTitle: String, val videoThumbnailUrl: String)

    /**
     * Reads the player config of the video: its best progressive file, title and largest thumbnail. Null when the
     * config has none of its files or can't be read.
     */
    fun getVimeoMetaData(vimeoId: String): Single<VimeoMetaData?> {
        if (client == null) client = Client()
        val context = CommonInjector.getApplicationComponent().getContext()
        return fetch(context.getString(R.string.vimeo_config_url, vimeoId)).map { body ->
            runCatching {
                val config = JSONObject(body)
                val urls = mutableListOf("", "", "", "")
                collectProgressiveUrls(config.getJSONObject("request").getJSONObject("files").getJSONArray("progressive"), urls)
                val video = config.getJSONObject("video")
                val thumbs = video.getJSONObject("thumbs")
                val largestThumb = thumbs.keys().asSequence().maxByOrNull { it.toIntOrNull() ?: 0 }
                urls.firstOrNull { it.isNotEmpty() }?.let {
                    VimeoMetaData(it, video.optString("title"), largestThumb?.let { key -> thumbs.getString(key) }.orEmpty())
                }
            }.getOrNull()
        }
    }

    // Fills the slots 720p, 540p, 360p and the first stream of any other quality.
    internal fun collectProgressiveUrls(progressive: JSONArray, urls: MutableList<String>) {
        /**
         * The urls list must already hold at least four entries, or these writes throw. A missing
         * "quality" or "url" key throws JSONException.
         */
        for (i in 0 until progressive.length()) {
            val currentProgressiveObject = progressive.getJSONObject(i)
            if (currentProgressiveObject.getString("quality") == "720p") {
                urls[0] = currentProgressiveObject.getString("url")
            } else if (currentProgressiveObject.getString("quality") == "540p") {
                urls[1] = currentProgressiveObject.getString("url")
            } else if (currentProgressiveObject.getString("quality") == "360p") {
                urls[2] = currentProgressiveObject.getString("url")
            } else {
                // The 720p, 540p and 360p slots take the last matching stream. This slot keeps
                // only the first stream of any other quality.
                if (urls[3].isEmpty()) {
                    urls[3] = currentProgressiveObject.getString("url")
                }
            }
        }
    }
}
