/*
 * Loads the activity definitions bundled with the app. The file is read once as UTF-8 text and
 * parsed twice: the parser turns it into entities that replace all stored definitions, and a
 * JSONObject reads its "timestamp", which is saved as the ACTIVITY_DEFINITION sync timestamp.
 */
package velrato.android.activity_core.domain.preloader

import android.content.Context
import okio.buffer
import okio.source
import org.json.JSONObject
import velrato.android.activity_core.domain.api.activitydefinition.response.ActivityDefinitionApiResponseParser
import velrato.android.activity_core.domain.db.activitydefinition.operation.ReplaceAllActivityDefinitions
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.preloader.EntityPreloader
import velrato.android.common.domain.preloader.PreloadOptions
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.injection.qualifier.Application
import velrato.android.logging.Logger
import javax.inject.Inject

/** Fills the activity definitions from the preload file shipped with the app. */
class ActivityDefinitionPreloader @Inject constructor(
    @Application context: Context
) : EntityPreloader(context) {

    @Inject lateinit var parser: ActivityDefinitionApiResponseParser

    suspend fun preload() {
        val startTime = System.currentTimeMillis()
        // openPreloadFile can return null; then nothing is replaced, no timestamp is set and only
        // the elapsed time is logged.
        openPreloadFile(PreloadOptions.ACTIVITY_DEFINITIONS)?.let { sourceFile ->
            val json = sourceFile.source().buffer().use { it.readUtf8() }
            // The definitions are replaced before the timestamp is set, so a failure here leaves
            // the timestamp unchanged.
            ReplaceAllActivityDefinitions(parser.parse(json)).execute()
            CommonSyncTimestampTracker.setTimestamp(
                CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION,
                Timestamp.fromSeconds(JSONObject(json).optLong("timestamp"))
            )
        }
        // The elapsed time is logged in milliseconds, even when no file was opened.
        Logger.log("Preloader execution time activity definitions: ${System.currentTimeMillis() - startTime}ms")
    }
}
