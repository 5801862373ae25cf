package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

internal suspend fun TrainingDetailsPresenter.deletePlanFromAllDays() {
    // workoutItem must be set; loading shows only after deletion returns.
    deletePlanInstanceInteractor.deletePlanInstanceWithActivities(view.workoutItem!!.planInstanceLocalId, view.workoutItem!!.planInstanceRemoteId)
    view.showLoading()
}
