/*
 * Handles errors from removing similar activities on future plan days. Only
 * UnsupportedActionRemoveFutureSupersetsException shows the unable-to-delete dialog; any other
 * error, or null, is ignored without a message.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayFuturePlanDayRemoveInteractor
import rx.functions.Action1

internal class RemoveSimilarActivitiesErrorSubscription(private val presenter: TrainingDetailsPresenter) : Action1<Throwable> {

    override fun call(it: Throwable?) = when (it) {
        is ActivityDiaryDayFuturePlanDayRemoveInteractor.UnsupportedActionRemoveFutureSupersetsException -> Unit
            .also { presenter.view.showUnableToDeleteDialog() }
        else -> Unit
    }
}
