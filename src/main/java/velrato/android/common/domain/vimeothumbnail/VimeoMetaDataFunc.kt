/*
 * Turns a Vimeo player config response string into a VimeoMetaData of video url, title and 640
 * thumbnail, or null. The url choice is handed to the requester's collectProgressiveUrls, then the
 * first filled slot is taken.
 */
package velrato.android.common.domain.vimeothumbnail

import velrato.android.logging.Logger

import org.json.JSONException
import org.json.JSONObject

import rx.functions.Func1

class VimeoMetaDataFunc(private val requester: VimeoMetaDetailRequester) : Func1<Any,Any> {

    override fun call(input: Any?): Any? {
        // Input that is not a String throws here instead of returning null.
        val responseAsString = input as String
        try {
            val video = JSONObject(responseAsString).getJSONObject("video")
            val request = JSONObject(responseAsString).getJSONObject("request")
            // Only the "640" thumbnail key is read; if it is absent, getJSONObject or getString
            // throws JSONException and the result is null.
            val thumbnailUrl = video.getJSONObject("thumbs").getString("640")
            val title = video.getString("title")

            val progressive = request.getJSONObject("files").getJSONArray("progressive")
            // Four empty slots must exist first because collectProgressiveUrls writes by index 0
            // to 3.
            val progressiveUrls: MutableList<String> = mutableListOf()
            for (i in 0 until 4) {
                progressiveUrls.add("")
            }
            requester.collectProgressiveUrls(progressive, progressiveUrls)
            // Slot order sets priority: with only 360p and 1080p streams the list is ["", "",
            // url360, url1080], so the 360p url is returned.
            for (currentUrl in progressiveUrls) {
                if (currentUrl.isNotEmpty()) {
                    return VimeoMetaDetailRequester.VimeoMetaData(currentUrl, title, thumbnailUrl)
                }
            }
        } catch (e: JSONException) {
            Logger.log(e)
        }

        // Reached when no stream filled a slot or parsing failed.
        return null
    }

}
