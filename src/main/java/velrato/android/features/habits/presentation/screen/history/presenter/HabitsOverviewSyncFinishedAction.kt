package velrato.android.features.habits.presentation.screen.history.presenter

import velrato.android.common.domain.sync.OnSyncFinishedAction

/** Reloads the week once a sync has finished, so downloaded habits show. */
class HabitsOverviewSyncFinishedAction(private val presenter: HabitsOverviewPresenter) : OnSyncFinishedAction() {
    override fun onSyncMatched() {
        presenter.refresh()
    }
}
