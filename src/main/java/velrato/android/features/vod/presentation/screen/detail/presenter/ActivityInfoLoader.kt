package velrato.android.features.vod.presentation.screen.detail.presenter

import velrato.android.activity_core.domain.db.activity.findByLocalIdAsync

/**
 * Loads the activity belonging to the intent (if any)
 */
class ActivityInfoLoader(
    private val localId: Long,
    private val presenter: VideoWorkoutDetailPresenter
) {

    suspend fun load() {
        val activity = presenter.activityRepository.findByLocalIdAsync(localId)

        // Nothing changes when no activity exists for localId.
        activity?.let {
            presenter.activity = it
            if (it.done) {
                presenter.activityAdded = true
                presenter.canMarkAsDone = false

                presenter.view.markAsDone()
            } else {
                // Without a scheduled date, canMarkAsDone keeps its previous value.
                it.plannedFor?.let { scheduledDate ->
                    // An activity that is not planned in the future can be marked as done.
                    presenter.canMarkAsDone = !scheduledDate.isInFuture()
                }
            }
        }
    }
}
