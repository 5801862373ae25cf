/*
 * Loads graph entries for one activity on the IO dispatcher. It uses a heart-rate session already
 * stored in the database when one exists, and otherwise falls back to the model's API fetch, which
 * also stores what it gets.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measurement.model

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import velrato.android.logging.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadGraphEntriesLambda(
    private val model: HeartRateMeasurementModel,
    private val activityInfo: ActivityInfo
) {

    suspend fun invoke(): List<GraphEntry> = withContext(Dispatchers.IO) {
        // Only the first stored session for the activity's local id is used, and that id must be
        // non-null.
        val heartRateSession = model.activityHeartRateSessionRepository.findByActivity(activityInfo.activity!!.localId!!).firstOrNull()
        if (heartRateSession != null) {
            Logger.log("Got heart rate session from db")
            return@withContext model.heartRateMapper.toGraphEntries(heartRateSession.heartRates)
        }
        Logger.log("Got heart rate session from api")

        return@withContext model.getGraphEntriesFromApi(activityInfo)
    }
}
