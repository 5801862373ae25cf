package velrato.android.ui.activity.presentation.screen.workout.detail.presenter

import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailRetrieveInteractor

class LoadDataSubscription : (WorkoutDetailRetrieveInteractor.Result?) -> Unit {
    /**
     * The presenter that loads the data.
     */
    lateinit var presenter: WorkoutDetailBasePresenter

    /**
     * A null result returns with no effect. Any non-null result throws
     * UninitializedPropertyAccessException.
     */
    override fun invoke(result: WorkoutDetailRetrieveInteractor.Result?) {
        // Return when there is no result.
        if (result == null) {
            return
        }
        // The presenter's view is not set at this point.
        throw UninitializedPropertyAccessException("lateinit property view has not been initialized")
    }
}
