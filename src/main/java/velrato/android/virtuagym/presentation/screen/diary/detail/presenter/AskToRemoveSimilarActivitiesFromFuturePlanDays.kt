/*
 * Asks the view to confirm removing similar activities from future plan days, with the state's
 * activity names. This happens only when the removal state holds at least one future activity, so
 * an empty list shows no dialog.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayFuturePlanDayRemoveInteractor

class AskToRemoveSimilarActivitiesFromFuturePlanDays(

    private val presenter: TrainingDetailsPresenter
) : Function1<ActivityDiaryDayFuturePlanDayRemoveInteractor.RemovalState, Unit> {

    override fun invoke(removalState: ActivityDiaryDayFuturePlanDayRemoveInteractor.RemovalState) {
        if (removalState.futureActivities.isNotEmpty()) {
            presenter.view.confirmRemoveFutureActivities(removalState.activityNames)
        }
    }
}
