/*
 * Stores the loaded future plan-day activities in the interactor's removalState and returns that
 * same state, so removalState must already be assigned when this runs.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.activity_core.domain.model.activity.Activity
import rx.functions.Func1

internal class HasSimilarActivitiesInFuturePlanDaysFunc(
    private val interactor: ActivityDiaryDayFuturePlanDayRemoveInteractor
) : Func1<Any?, Any> {

    override fun call(t: Any?): Any {
        val futureActivitiesOnPlan = t as List<Activity>
        val removalState = interactor.removalState
        removalState.futureActivities = futureActivitiesOnPlan
        return removalState
    }
}
