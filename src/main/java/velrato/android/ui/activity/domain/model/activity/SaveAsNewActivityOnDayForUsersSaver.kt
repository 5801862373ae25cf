/*
 * Final step of saving for several users: inserts the whole list in one insertActivities call and
 * emits the list it was given once the insert succeeds.
 */
package velrato.android.ui.activity.domain.model.activity

import velrato.android.activity_core.domain.model.activity.Activity
import rx.Single
import rx.functions.Func1

class SaveAsNewActivityOnDayForUsersSaver(
        private val interactor: ActivityEditableDataSaveInteractor) : Func1<List<Activity>, Single<List<Activity>>> {

    override fun call(activities: List<Activity>): Single<List<Activity>> {
        return interactor.activityDataMapper.insertActivities(activities).map { activities }
    }
}
