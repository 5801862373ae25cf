/*
 * Reloads the history, then redraws the sets, notes and history after the activity's data has
 * changed.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.presenter

suspend fun ActivityDetailPresenter.onActivityDataModified() {
    loadHistoryActivities()
    renderActivityData()
    renderNotes()
    updateActivityHistory()
}
