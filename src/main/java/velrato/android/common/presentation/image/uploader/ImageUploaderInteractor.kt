/*
 * Uploads a bitmap through ImageUploadRequester and turns the reply into the file name the server
 * stored it under. On a successful response, the body is parsed as JSON and result.filename is
 * emitted. A failed response or a JSONException emits an empty string instead of an error, so
 * callers must check for "".
 */
package velrato.android.common.presentation.image.uploader

import android.graphics.Bitmap
import velrato.android.common.domain.api.image.ImageUploadRequester
import velrato.android.logging.Logger
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject
import rx.Single

class ImageUploaderInteractor @Inject constructor() {

    @Inject
    internal lateinit var imageUploadRequester: ImageUploadRequester

    fun uploadBitmap(bitmap: Bitmap): Single<String> {
        // flatMap runs only after the upload Single emits its response.
        return imageUploadRequester.uploadImage(bitmap).flatMap { apiResponse ->
            if (apiResponse.isSuccess()) {
                try {
                    val responseBody = apiResponse.responseBody
                    val root = JSONObject(responseBody)
                    // Example: the body {"result":{"filename":"a.jpg"}} emits "a.jpg".
                    val result = root.getJSONObject("result")
                    val imageFileName = result.getString("filename")
                    Logger.log("Image file name : $imageFileName")
                    return@flatMap Single.just(imageFileName)
                } catch (e: JSONException) {
                    Logger.log(e)
                }
            }
            Single.just("")
        }
    }
}
