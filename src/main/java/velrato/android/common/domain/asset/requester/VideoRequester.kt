package velrato.android.common.domain.asset.requester

import android.content.Context
import okhttp3.Response
import rx.functions.Func1
import velrato.android.common.domain.asset.VideoClient
import java.io.File
import javax.inject.Inject

/** Fetches exercise videos and keeps them in the app's files, where they are played from. */
class VideoRequester @Inject constructor() {

    @Inject lateinit var apiClient: VideoClient
    @Inject lateinit var context: Context

    /** Writes the downloaded body to filesDir under the video's file name. */
    inner class StoreResponseAsVideo(private val videoFileName: String?) : Func1<Response, File> {
        override fun call(response: Response): File {
            val file = File(context.filesDir, requireNotNull(videoFileName))
            response.use { it.body!!.byteStream().use { input -> file.outputStream().use { output -> input.copyTo(output) } } }
            return file
        }
    }
}
