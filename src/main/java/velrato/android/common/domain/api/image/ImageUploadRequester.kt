package velrato.android.common.domain.api.image

import android.graphics.Bitmap
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import rx.Single
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import java.io.ByteArrayOutputStream
import javax.inject.Inject

/**
 * Uploads an image (as JPEG) to the API. The response's "result" holds the name under which the
 * image was stored, which posts and food definitions then refer to.
 */
class ImageUploadRequester @Inject constructor() : ApiRequester() {

    fun uploadImage(bitmap: Bitmap): Single<ApiResponse> = sendRequest(ImageApiRequestPost(bitmap))

    /** POST "image" with the image as multipart form part "image". */
    class ImageApiRequestPost(private val bitmap: Bitmap) : ApiRequest() {

        override fun getPath(): String = "image"

        override fun validateRequest() {
            val bytes = ByteArrayOutputStream().use { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)
                stream.toByteArray()
            }
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", "image.jpg", bytes.toRequestBody("image/jpeg".toMediaType()))
                .build()
            post(body)
        }
    }

    companion object {
        const val JPEG_QUALITY = 85
    }
}
