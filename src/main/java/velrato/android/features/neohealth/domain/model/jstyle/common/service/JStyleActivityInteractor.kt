package velrato.android.features.neohealth.domain.model.jstyle.common.service

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.neohealth.domain.model.jstyle.common.response.model.ActivityForDay
import rx.Single
import rx.functions.Func1
import javax.inject.Inject

/**
 * Stores what a band measured as activities of the diary: a sleep activity and a steps activity
 * for a day, placed after the day's other activities.
 */
class JStyleActivityInteractor @Inject constructor() {

    @Inject lateinit var jStyleActivityFactory: JStyleActivityFactory
    @Inject lateinit var activityDataMapper: ActivityDataMapper

    /** The place of a new activity in the user's day. */
    fun fetchSyncTime(activityDefinitionId: Long, date: Timestamp, userId: Long): Single<Int> =
        jStyleActivityFactory.activityRepository.findNextOrderForDay(userId, date)

    fun createOrUpdateSleepActivity(sleepMinutes: Int, date: Timestamp, userId: Long): Single<*> =
        fetchSyncTime(0L, date, userId)
            .map(jStyleActivityFactory.CreateSleepActivityWithOrder(sleepMinutes, date))
            .flatMap { activityDataMapper.insertActivity(it) }

    inner class CreateOrUpdateStepsActivityForDay(private val activityForDay: ActivityForDay) : Func1<Int, Single<*>> {
        override fun call(order: Int): Single<*> =
            activityDataMapper.insertActivity(jStyleActivityFactory.CreateStepsActivityWithOrder(activityForDay).call(order))
    }
}
