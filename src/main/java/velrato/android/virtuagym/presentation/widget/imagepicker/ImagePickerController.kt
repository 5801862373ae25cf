/*
 * Lets a screen get a bitmap from the camera or from a content picker, and turns camera photos
 * upright using their EXIF orientation. takePhoto or pickImage stores a cache-file uri in photoUri
 * and launches an activity through the caller's ActivityStarter. The host must then forward
 * onActivityResult here, which decodes the image and reports to the Listener. Because photoUri
 * carries state from the launch to the result, the same controller instance must handle both
 * calls.
 */
package velrato.android.virtuagym.presentation.widget.imagepicker

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.FragmentActivity
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.logging.Logger
import rx.functions.Action1
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class ImagePickerController @Inject constructor() {

    @Inject lateinit var context: Context
    @Inject lateinit var fragmentActivity: FragmentActivity
    @Inject lateinit var permissionRequester: PermissionRequester
    /**
     * For camera results this is the file the camera wrote; for picks it is replaced by the uri
     * the picker returns.
     */
    var photoUri: Uri? = null

    var listener: Listener? = null

    interface Listener {
        fun onBitmapReady(bitmap: Bitmap)
        fun onError()
    }

    companion object {
        const val PIMG_REQUEST_TAKE_PHOTO = 999
        const val PIMG_REQUEST_PICK_IMAGE = 998
    }

    /**
     * The name is JPEG_ plus the yyyyMMdd_HHmmss time plus an underscore; createTempFile adds a
     * unique suffix and .jpg, and it can throw IOException. getUriForFile needs a provider
     * declared with this authority whose paths cover the cache directory.
     */
    fun createImageUri() {
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        val imgFileName = "JPEG_" + timestamp + "_"
        val imgFile = File.createTempFile(imgFileName, ".jpg", fragmentActivity.cacheDir)
        photoUri = FileProvider.getUriForFile(fragmentActivity, "velrato.android.virtuagym.pro.nextlevelme.fileprovider", imgFile)
    }

    /**
     * Logs first, then notifies the listener if one is set; with no listener the error is only
     * logged.
     */
    fun reportError(exception: Exception) {
        Logger.log(exception)
        listener?.onError()
    }

    fun handleImageUri(outputFileUri: Uri?) {
        if (outputFileUri == null) {
            reportError(IllegalArgumentException("uri is null"))
            return
        }

        try {
            val inputStream = fragmentActivity.contentResolver.openInputStream(outputFileUri)
            val matrix = Matrix()
            if (inputStream != null) {
                // The stream is closed after the EXIF read, and getBitmap below opens the uri
                // again to decode the full image.
                val orientation = inputStream.use { stream ->
                    val exif = ExifInterface(stream)
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                }
                // Only the three rotation tags change the matrix, and -90 degrees is the same turn
                // as 270. Flipped, transposed, normal or undefined orientations, and a null
                // stream, leave the identity matrix, so the copy is unrotated.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(-90f)
                }
            }

            val source = MediaStore.Images.Media.getBitmap(fragmentActivity.contentResolver, outputFileUri)
            val bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
            listener!!.onBitmapReady(bitmap)
        } catch (exception: Exception) {
            reportError(exception)
        }

    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, listener: Listener?) {
        this.listener = listener

        // Cancelled results are ignored without calling the listener, and other request codes
        // match neither check.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PIMG_REQUEST_TAKE_PHOTO) {
                handleImageUri(photoUri)
            }
            if (requestCode == PIMG_REQUEST_PICK_IMAGE) {
                // With no data intent the uri becomes null, so handleImageUri reports an error.
                photoUri = data?.data
                handleImageUri(photoUri)
            }
        }
    }

    /**
     * If permission is denied or no app handles image capture, nothing is launched or reported. An
     * IOException from creating the file is only logged and is not passed to the listener.
     */
    fun takePhoto(activityStarter: ActivityStarter) {
        val subscriber = Action1<PermissionResult> { permissionResult ->
            if (permissionResult.isGranted()) {
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (takePictureIntent.resolveActivity(fragmentActivity.packageManager) != null) {
                    try {
                        createImageUri()
                        // Grants must be in place before the launch so the camera app can write
                        // the full-size image to photoUri.
                        grantUriPermissions(takePictureIntent)
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        activityStarter.startActivityForResult(takePictureIntent, PIMG_REQUEST_TAKE_PHOTO)
                    } catch (e: IOException) {
                        Logger.log(e)
                    }
                }
            }
        }

        permissionRequester.request(Manifest.permission.CAMERA, subscriber)
    }

    // Lets every app that can handle the capture intent read and write the output uri.
    private fun grantUriPermissions(takePictureIntent: Intent) {
        val resolvedIntentActivities = context.packageManager.queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolvedIntentInfo in resolvedIntentActivities) {
            context.grantUriPermission(resolvedIntentInfo.activityInfo.packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    fun pickImage(activityStarter: ActivityStarter) {
        try {
            createImageUri()
            val pickPhotoIntent = Intent()
            pickPhotoIntent.type = "image/*"
            pickPhotoIntent.action = Intent.ACTION_GET_CONTENT
            pickPhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            activityStarter.startActivityForResult(pickPhotoIntent, PIMG_REQUEST_PICK_IMAGE)
        } catch (exception: Exception) {
            reportError(exception)
        }

    }

    /**
     * Lets the host route onActivityResult here for only the two codes this controller starts.
     */
    fun isImageRequest(requestCode: Int): Boolean {
        return requestCode == PIMG_REQUEST_TAKE_PHOTO || requestCode == PIMG_REQUEST_PICK_IMAGE
    }

    interface ActivityStarter {
        fun startActivityForResult(intent: Intent, requestCode: Int)
    }

}
