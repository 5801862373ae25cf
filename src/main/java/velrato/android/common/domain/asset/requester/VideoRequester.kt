package velrato.android.common.domain.asset.requester

import android.content.Context
import rx.functions.Func1
import velrato.android.common.domain.asset.VideoClient
import java.io.File
import javax.inject.Inject

/** Downloads exercise videos and keeps them in the app's files, where the player looks them up by file name. */
class VideoRequester @Inject constructor() {

    @Inject lateinit var videoClient: VideoClient
    @Inject lateinit var context: Context

    val apiClient: VideoClient
        get() = videoClient

    /** Writes the downloaded bytes to the file [videoFileName] in the app's files dir. */
    inner class StoreResponseAsVideo(private val videoFileName: String?) : Func1<ByteArray, File> {
        override fun call(bytes: ByteArray): File = File(context.filesDir, videoFileName!!).apply { writeBytes(bytes) }
    }
}
