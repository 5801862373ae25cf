/*
 * Suspending extension that only delegates to the presenter's deleteSelectedItems.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

internal suspend fun TrainingDetailsPresenter.deleteAllSelectedItems() {
    deleteSelectedItems()
}
