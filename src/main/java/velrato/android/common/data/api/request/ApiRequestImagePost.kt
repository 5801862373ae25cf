/*
 * Builds a multipart POST that uploads a subclass's bitmap as a JPEG. It compresses the bitmap in
 * memory, writes the bytes to a temp file in the app cache directory and attaches that file as a
 * form part.
 */
package velrato.android.common.data.api.request

import android.graphics.Bitmap
import velrato.android.common.injection.CommonInjector
import velrato.android.logging.Logger
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

abstract class ApiRequestImagePost : ApiRequest() {

    abstract val bitmap: Bitmap

    override fun validateRequest() {
        val bitmap = this.bitmap

        val cacheDir = CommonInjector.getApplicationComponent().getContext().cacheDir

        val bitmapStream = ByteArrayOutputStream()
        // Quality 50 trades image detail for a smaller upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bitmapStream)
        val byteArray = bitmapStream.toByteArray()
        var file: File? = null

        // A failure here is logged, the partly written file is removed and the exception is
        // rethrown, so no request is built.
        try {
            // createTempFile adds a unique part to the "tempimage" prefix, so parallel uploads do
            // not overwrite each other's files.
            file = File.createTempFile("tempimage", ".jpg", cacheDir)

            val bos = BufferedOutputStream(FileOutputStream(file))
            bos.use {
                bos.write(byteArray)
                bos.flush()
            }
        } catch (e: Exception) {
            Logger.log(e)
            file?.delete()
            throw e
        }

        // The file goes out as form field "userfile" with filename "image.jpg"; the non-null
        // assertion holds because any failure above rethrows.
        val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(MultipartBody.Part.createFormData("userfile", "image.jpg", file!!.asRequestBody(JPEG_MEDIA_TYPE)))
                .build()

        method("POST", requestBody)
    }
}
