/*
 * Saves an activity whose sets were recalculated, but only when it falls on today or earlier, and
 * emits the ActivityInfo either way.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.unit.Timestamp
import rx.Single
import rx.functions.Func1

class ApplyAndFetchActivityInfo(val outer: FindAndApply1RMCalculatedWeights, private val activityInfo: ActivityInfo) : Func1<ActivityInfo, Single<ActivityInfo>> {

    override fun call(updatedActivityInfo: ActivityInfo): Single<ActivityInfo> {
        val timestamp = updatedActivityInfo.activity!!.timestamp
        // Only store the calculated weights for activities of today or the past
        if (timestamp != null && (timestamp.isToday() || Timestamp.now().isAfter(timestamp.endOfDay()))) {
            return outer.model.activityDataMapper.updateActivity(activityInfo.activity!!)
                    .map(outer.model.ReturnActivityInfo(updatedActivityInfo))
        }

        // Activities without a timestamp or dated after today are not saved, yet the emitted info
        // still holds the sets Add1RMCalculatedSet changed in place.
        return Single.just(activityInfo)
    }
}
