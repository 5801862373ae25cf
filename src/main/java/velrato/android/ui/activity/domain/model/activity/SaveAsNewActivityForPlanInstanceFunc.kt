/*
 * An Rx map step that stamps the plan definition local id (pair.first), the plan instance local id
 * (pair.second) and the plan instance id onto the info's activity in place, then passes the same
 * ActivityInfo on; !! throws if the info has no activity.
 */
package velrato.android.ui.activity.domain.model.activity

import androidx.core.util.Pair
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import rx.functions.Func1

class SaveAsNewActivityForPlanInstanceFunc(
        private val interactor: ActivityEditableDataSaveInteractor,
        private val pair: Pair<Long, Long>,
        private val planInstanceId: Int) : Func1<ActivityInfo, ActivityInfo> {

    override fun call(activityInfo: ActivityInfo): ActivityInfo {
        val activity = activityInfo.activity!!
        activity.planDefinitionLocalId = pair.first
        activity.planInstanceLocalId = pair.second
        activity.planInstanceId = planInstanceId.toLong()

        return activityInfo
    }
}
