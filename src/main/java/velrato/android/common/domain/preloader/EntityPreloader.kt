package velrato.android.common.domain.preloader

import android.content.Context
import velrato.android.logging.Logger
import java.io.IOException
import java.io.InputStream

/** Reads one of the preload data files from the app's assets. */
abstract class EntityPreloader(private val context: Context) {

    /** The file's stream, or null when the app has no such file for the current language. */
    protected fun openPreloadFile(option: PreloadOptions): InputStream? =
        try {
            context.assets.open(option.getFilePath(context))
        } catch (e: IOException) {
            Logger.log(e)
            null
        }
}
