package velrato.android.activity_core.domain.model.activity

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Works out how long an activity takes: the recorded duration for cardio; for strength the sum of
 * its sets (a repetition counts SECONDS_PER_REP seconds), with the rests after the sets if asked.
 */
class ActivityDurationCalculator @Inject constructor() {

    fun calculate(activity: Activity, type: Type, includeRest: Boolean): Duration {
        if (type == Type.CARDIO) {
            return activity.duration
        }
        var seconds = 0L
        for (set in activity.sets) {
            seconds += if (activity.setType == SetType.SECONDS) set.amount else set.amount * SECONDS_PER_REP
            if (includeRest) {
                seconds += set.restPeriod
            }
        }
        return Duration(seconds, TimeUnit.SECONDS)
    }

    companion object {
        const val SECONDS_PER_REP = 3
    }
}
