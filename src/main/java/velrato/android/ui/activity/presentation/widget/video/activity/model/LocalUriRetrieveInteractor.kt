package velrato.android.ui.activity.presentation.widget.video.activity.model

import android.content.Context
import android.net.Uri
import rx.Single
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import java.io.File
import java.io.FileNotFoundException
import javax.inject.Inject

/** Finds the downloaded video of an activity definition in the app's files. */
class LocalUriRetrieveInteractor @Inject constructor() {

    @Inject lateinit var context: Context

    /** Fails when the video was not downloaded yet. */
    fun getLocalVideoUri(activityInfo: ActivityInfo): Single<Uri> = Single.fromCallable {
        val fileName = activityInfo.activityDefinition.getVideoFileName() ?: throw FileNotFoundException("No video")
        val file = File(context.filesDir, fileName)
        if (!file.exists()) {
            throw FileNotFoundException(file.path)
        }
        Uri.fromFile(file)
    }
}
