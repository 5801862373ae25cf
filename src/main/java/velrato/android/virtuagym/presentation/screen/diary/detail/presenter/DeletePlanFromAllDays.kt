package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

internal suspend fun TrainingDetailsPresenter.deletePlanFromAllDays() {
    // workoutItem must be set; the screen closes only after deletion returns.
    deletePlanInstanceInteractor.deletePlanInstanceWithActivities(view.getDiaryWorkoutItem()!!.planInstanceLocalId, view.getDiaryWorkoutItem()!!.planInstanceRemoteId)
    view.closeWithResult()
}
