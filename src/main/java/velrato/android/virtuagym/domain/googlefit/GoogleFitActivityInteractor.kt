/*
 * Imports daily step totals from Google Fit into the training diary in two calls. readActivities
 * checks the connection and permission, then reads raw step and distance deltas through the
 * history client. storeActivities folds those data points into per-day totals and writes one steps
 * activity per day. A day that already holds a Google Fit steps activity gets that activity
 * updated, so reading a day again does not duplicate it. Storing blocks the calling thread on
 * coroutine and Rx calls.
 */
package velrato.android.virtuagym.domain.googlefit

import android.Manifest
import android.os.Build
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.findByExternalOriginOnDay
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFitActivityMapper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import javax.inject.Inject

/**
 * Reads the steps Google Fit recorded since the last import and stores them in the diary.
 */
class GoogleFitActivityInteractor @Inject constructor() {

    /**
     * Supplies the history client and performs the read.
     */
    @Inject lateinit var googleFitClient: GoogleFitClient
    /**
     * Holds the enabled flag and the time of the last import, which sets where the read window
     * starts.
     */
    @Inject lateinit var googleFit: GoogleFit
    @Inject lateinit var googleFitActivityMapper: GoogleFitActivityMapper
    @Inject lateinit var permissionChecker: PermissionChecker
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var activityRepository: ActivityRepository

    /**
     * Reads the steps and distances from the start of the day of the last import (a week back at
     * the first one), so each day read is read whole; returns null when Google Fit is not
     * connected or may not be read.
     */
    fun readActivities(): GoogleFitReadResult? {
        if (!googleFit.isEnabled()) {
            return null
        }
        // From Android 10 (Q), reading step data needs the ACTIVITY_RECOGNITION runtime
        // permission; older versions skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            !permissionChecker.isPermissionGranted(Manifest.permission.ACTIVITY_RECOGNITION)) {
            return null
        }
        // Without a history client there is nothing to read from, so the result is null here too.
        val historyClient = googleFitClient.getHistoryClient() ?: return null
        val now = Timestamp.now().getMillis()
        // Example: a last import at 15:30 gives a start at 00:00 that day, so the whole day is
        // read again and its total is rebuilt.
        val from = googleFit.getLastSyncTimestamp()?.startOfDay()?.getMillis()
            ?: Timestamp.fromMillis(now - TimeUnit.DAYS.toMillis(7)).startOfDay().getMillis()
        // Requests raw delta data sets rather than buckets, so storeActivities has to add up the
        // points itself.
        val readRequest = DataReadRequest.Builder()
            .read(DataType.TYPE_STEP_COUNT_DELTA)
            .read(DataType.TYPE_DISTANCE_DELTA)
            .setTimeRange(from, now, TimeUnit.MILLISECONDS)
            .build()
        return googleFitClient.readData(historyClient, readRequest)
    }

    /**
     * Stores one steps activity a day with what was read: a day that already holds one from
     * Google Fit gets it updated, another day gets a new one. Returns how many days were stored.
     */
    fun storeActivities(readResult: GoogleFitReadResult): Int {
        // Totals are keyed by start-of-day millis, and each point counts toward the day its start
        // time falls on, even when it ends after midnight.
        val steps = HashMap<Long, Int>()
        val distances = HashMap<Long, Float>()
        val durations = HashMap<Long, Long>()
        readResult.dataSets.forEach { dataSet ->
            dataSet.dataPoints.forEach { dataPoint ->
                val day = Timestamp.fromMillis(dataPoint.getStartTime(TimeUnit.MILLISECONDS)).startOfDay().getMillis()
                if (dataSet.dataType.name == DataType.TYPE_STEP_COUNT_DELTA.name) {
                    // Each steps point also adds its own length to the day's duration; points of
                    // 10:00 to 10:05 and 12:00 to 12:02 give 420 seconds.
                    steps[day] = (steps[day] ?: 0) + dataPoint.getValue(Field.FIELD_STEPS).asInt()
                    durations[day] = (durations[day] ?: 0L) + TimeUnit.MILLISECONDS.toSeconds(
                        dataPoint.getEndTime(TimeUnit.MILLISECONDS) - dataPoint.getStartTime(TimeUnit.MILLISECONDS))
                } else if (dataSet.dataType.name == DataType.TYPE_DISTANCE_DELTA.name) {
                    // Distance points are in meters. A day with distance but no steps is never
                    // stored, because the loop below runs over steps only.
                    distances[day] = (distances[day] ?: 0f) + dataPoint.getValue(Field.FIELD_DISTANCE).asFloat()
                }
            }
        }
        // Days whose steps add up to 0 are skipped.
        steps.filterValues { it > 0 }.forEach { (dayMillis, daySteps) ->
            val day = Timestamp.fromMillis(dayMillis)
            // Blocks the calling thread until the suspend lookup returns. Of the day's Google Fit
            // activities, only the one whose external id is "steps" counts as stored.
            val stored = runBlocking {
                @Suppress("UNCHECKED_CAST")
                (activityRepository.findByExternalOriginOnDay(day, ExternalOrigin.GOOGLE_FIT.technicalName, userDetails.userId) as List<Activity>)
            }.firstOrNull { it.externalActivityId == "steps" }
            // An updated day keeps its stored ordinal; a new day gets the next free order from the
            // repository, read blocking.
            val order = stored?.ordinal ?: activityRepository.findNextOrderForDay(userDetails.userId.toLong(), day).toBlocking().value()
            // A day with no distance or duration points gets 0 for that value.
            val activity = googleFitActivityMapper.createStepsActivity(day, daySteps, distances[dayMillis] ?: 0f, durations[dayMillis] ?: 0L, order)
            // Carries the stored identifiers over, so the updated activity keeps the identity of
            // the stored one.
            if (stored != null) {
                activity.id = stored.id
                activity.activityInstanceId = stored.activityInstanceId
                activity.clientId = stored.clientId
                activityDataMapper.updateActivity(activity).toBlocking().value()
            } else {
                activityDataMapper.insertActivity(activity).toBlocking().value()
            }
        }
        // Counts the days that were stored above; for example, totals of 500 and 0 on two days
        // give 1.
        return steps.count { it.value > 0 }
    }
}
