/*
 * Wraps activity insertion in an RxJava Func1 so it can be passed to operators such as map. It
 * hands the whole list to the injected data mapper and returns that mapper's result.
 */
package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.injection.component.DaggerActivityCoreDatabaseOperationComponent
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject
import rx.functions.Func1

class InsertActivitiesAction : Func1<List<Activity>, Any?> {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    /**
     * Fills activityDataMapper at construction, before call can run.
     */
    init {
        DaggerActivityCoreDatabaseOperationComponent
            .builder()
            .commonComponent(CommonInjector.getApplicationComponent()).build()
            .inject(this)
    }

    override fun call(activities: List<Activity>) = activityDataMapper.insertActivities(activities)

}
