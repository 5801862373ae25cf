/*
 * Loads, fetches and saves heart-rate measurements for an activity. Activity info is read on the
 * IO scheduler and delivered on the Android main thread. A heart-rate session is fetched from the
 * API, through the coach-client requester when coaching features are on, stored locally, and
 * mapped to graph entries. Saving inserts the activity if it has no local id, writes a dirty
 * session, and then saves the activity info. The two inner Func1 classes are steps for an Rx
 * chain: one supplies a new zero-duration activity when none exists, and the other sets duration,
 * calories and origin on it. All dependencies are field-injected, so they must be set before any
 * method runs.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measurement.model

import velrato.android.activity_core.domain.api.activityheartratesession.requester.ActivityHeartRateSessionRequester
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionDataMapper
import velrato.android.activity_core.domain.db.activityheartratesession.ActivityHeartRateSessionRepository
import velrato.android.activity_core.domain.db.activityheartratesession.operation.InsertActivityHeartRates
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSession
import velrato.android.activity_core.domain.model.activityheartratesession.ActivityHeartRateSessionMapper
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRate
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoInteractor
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.coaching.domain.api.client.requester.CoachClientActivityHeartRateSessionRequester
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.progress.detail.model.graph.GraphEntry
import velrato.android.logging.Logger

import javax.inject.Inject

import kotlinx.coroutines.rx1.await

import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class HeartRateMeasurementModel @Inject constructor() {

    @Inject
    lateinit var activityInfoRepository: ActivityInfoRepository

    @Inject
    lateinit var activityHeartRateSessionRepository: ActivityHeartRateSessionRepository

    @Inject
    lateinit var heartRateMapper: ActivityHeartRateSessionMapper

    @Inject
    lateinit var heartRateDataMapper: ActivityHeartRateSessionDataMapper

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var activityInfoInteractor: ActivityInfoInteractor

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    @Inject
    lateinit var heartRateRequester: ActivityHeartRateSessionRequester

    @Inject
    lateinit var coachClientHeartRateRequester: CoachClientActivityHeartRateSessionRequester

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Any throwable from the fetch is logged and swallowed, so callers get an empty list instead
     * of an exception. A null session, for example when no coach client is selected, also gives an
     * empty list and skips the local insert.
     */
    suspend fun getGraphEntriesFromApi(activityInfo: ActivityInfo): List<GraphEntry> {
        var heartRateSession: ActivityHeartRateSession? = null
        try {
            heartRateSession = if (userDetails.hasCoachingFeatures) {
                getHeartRateSessionForCoachClient(activityInfo)
            } else {
                getHeartRateSessionFromApi(activityInfo)
            }
        } catch (throwable: Throwable) {
            Logger.log(throwable)
        }
        if (heartRateSession == null) return emptyList()

        // Store the fetched session locally before mapping it
        InsertActivityHeartRates(listOf(heartRateSession)).execute()
        return heartRateMapper.toGraphEntries(heartRateSession.heartRates)
    }

    suspend fun getHeartRateSessionFromApi(activityInfo: ActivityInfo): ActivityHeartRateSession? {
        // Both ids are force-unwrapped, so the activity must already have a local and a remote id.
        // Otherwise a NullPointerException is thrown, which getGraphEntriesFromApi catches and
        // logs.
        return heartRateRequester.getActivityHeartRateSession(activityInfo.activity!!.localId!!, activityInfo.activity!!.remoteId!!)
    }

    suspend fun getHeartRateSessionForCoachClient(activityInfo: ActivityInfo): ActivityHeartRateSession? {
        // With no selected coach client, null is returned and no request is made.
        val coachClient = coachClientRepository.findSelectedAsync()
        if (coachClient == null) {
            return null
        }
        // The requester is configured through a mutable property before the call, so its state
        // carries over between calls on the same instance.
        coachClientHeartRateRequester.coachClient = coachClient

        return coachClientHeartRateRequester.getActivityHeartRateSession(activityInfo.activity!!.localId!!, activityInfo.activity!!.remoteId!!)
    }

    fun loadActivityInfo(activityLocalId: Long?): Single<ActivityInfo?> {
        // The parameter is nullable but force-unwrapped, so null throws at once on the caller's
        // thread rather than inside the Single.
        return activityInfoRepository.getByLocalId(activityLocalId!!).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    suspend fun save(activityInfo: ActivityInfo, heartRateValues: List<HeartRate>) {
        // The session built below reads localId after this insert, so it takes whatever local id
        // the activity holds at that point.
        if (activityInfo.activity!!.localId == null) {
            activityDataMapper.insertActivitiesAsync(listOf(activityInfo.activity!!))
        }
        // The session is built with a null localId and isDirty set to true, and it carries both of
        // the activity's ids.
        val heartRateSession = ActivityHeartRateSession(
            localId = null,
            activityLocalId = activityInfo.activity!!.localId,
            activityRemoteId = activityInfo.activity!!.remoteId,
            heartRates = heartRateValues,
            isDirty = true
        )
        InsertActivityHeartRates(listOf(heartRateSession)).execute()

        // The activity info is saved last, after the heart rates are inserted. await suspends on
        // the RxJava 1 Single and rethrows its error into the coroutine.
        activityInfoInteractor.saveActivityInfo(activityInfo).await()
    }

    /**
     * Step for a flatMap: an existing ActivityInfo is passed through unchanged, and a null one is
     * replaced with a new activity for today built from the definition id.
     */
    inner class PassOrCreateActivity(
        private val activityDefinitionRemoteId: Long
    ) : Func1<ActivityInfo?, Single<ActivityInfo>> {

        override fun call(activityInfo: ActivityInfo?): Single<ActivityInfo> {
            return if (activityInfo == null) {
                // The new activity's duration is reset to Duration.EMPTY, and the result is
                // observed on the main thread.
                activityFactory.getActivityInfoForDay(
                    activityDefinitionRemoteId,
                    Timestamp.now()
                ).map { newActivityInfo ->
                    newActivityInfo.activity!!.duration = Duration.EMPTY
                    newActivityInfo
                }.observeOn(AndroidSchedulers.mainThread())
            } else {
                Single.just(activityInfo)
            }
        }
    }

    /**
     * Step for a map that writes the measured duration, the calories, the external origin and an
     * origin type of "heart_rate" onto the activity. It returns the same ActivityInfo instance.
     * duration is force-unwrapped, so it must be non-null when the step runs.
     */
    inner class SetActivityMetaData(
        private val duration: Duration?,
        private val externalOrigin: ExternalOrigin
    ) : Func1<ActivityInfo, ActivityInfo> {

        override fun call(activityInfo: ActivityInfo): ActivityInfo {
            val activity = activityInfo.activity!!
            activity.duration = duration!!
            // This runs after the duration assignment, so the calculator sees the new duration on
            // activityInfo.
            activity.calories = activityCalorieCalculator.calculateCalories(activityInfo)
            activity.markAsChanged()

            activity.externalOrigin = externalOrigin
            activity.markAsChanged()

            activity.originType = "heart_rate"
            activity.markAsChanged()

            activity.markAsChanged()

            return activityInfo
        }
    }
}
