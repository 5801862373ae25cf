package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.common.data.unit.Timestamp

internal suspend fun TrainingDetailsPresenter.deletePlanFromDayAndFuture(timestamp: Timestamp) {
    // Requires workoutItem; removes the plan from the given day onward, then closes the screen.
    deletePlanInstanceInteractor.deletePlanInstanceFromDayAndFuture(
        view.getDiaryWorkoutItem()!!.planInstanceLocalId, view.getDiaryWorkoutItem()!!.planInstanceRemoteId, timestamp)
    view.closeWithResult()
}
