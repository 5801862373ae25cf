/*
 * Loads the platform plan definitions bundled with the app. The file's "result" array is turned
 * into PlanDefinitions and inserted. Its "timestamp", in seconds, is then saved as the
 * PLAN_DEFINITION sync timestamp. When there is no "result" array, nothing is inserted but the
 * timestamp is still set; a missing "timestamp" is saved as 0 seconds.
 */
package velrato.android.activity_core.domain.preloader

import android.content.Context
import okio.buffer
import okio.source
import org.json.JSONObject
import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.preloader.EntityPreloader
import velrato.android.common.domain.preloader.PreloadOptions
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.injection.qualifier.Application
import velrato.android.logging.Logger
import javax.inject.Inject

/** Fills the platform workouts, with their days of exercises, from the preload file shipped with the app. */
class PlanDefinitionPreloader @Inject constructor(
    @Application context: Context
) : EntityPreloader(context) {

    @Inject lateinit var planDefinitionRequester: PlanDefinitionRequester

    suspend fun preload() {
        val startTime = System.currentTimeMillis()
        // With no preload file, nothing is inserted or saved; only the time is logged.
        openPreloadFile(PreloadOptions.PLATFORM_PLAN_DEFINITIONS)?.let { sourceFile ->
            val json = JSONObject(sourceFile.source().buffer().use { it.readUtf8() })
            val result = json.optJSONArray("result")
            if (result != null) {
                // The list keeps the array's order. Each element is converted with isMine false,
                // so none of the bundled plans count as the user's own.
                InsertPlanDefinitions(List(result.length()) { planDefinitionRequester.fromJson(result.getJSONObject(it), false) }).execute()
            }
            CommonSyncTimestampTracker.setTimestamp(
                CommonSyncTimestampTracker.Options.PLAN_DEFINITION,
                Timestamp.fromSeconds(json.optLong("timestamp"))
            )
        }
        Logger.log("Preloader execution time plan definitions: ${System.currentTimeMillis() - startTime}ms")
    }
}
