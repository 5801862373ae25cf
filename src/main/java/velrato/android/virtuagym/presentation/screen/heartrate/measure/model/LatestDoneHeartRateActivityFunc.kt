package velrato.android.virtuagym.presentation.screen.heartrate.measure.model

import rx.Single
import rx.functions.Func1
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo

/**
 * Starts a new draft for the definition of the latest heart rate activity. Without one, emits null
 * and the user picks an activity.
 */
class LatestDoneHeartRateActivityFunc(private val model: HeartRateMeasureModel) : Func1<List<Activity>, Single<ActivityInfo?>> {
    override fun call(activities: List<Activity>): Single<ActivityInfo?> {
        val latest = activities.firstOrNull() ?: return Single.just(null)
        return model.createDraftActivityFor(latest.definitionRemoteId).map { it }
    }
}
