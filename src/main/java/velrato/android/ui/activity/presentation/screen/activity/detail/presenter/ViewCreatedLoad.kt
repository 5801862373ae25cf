/*
 * Begins the screen's load through loadData once the view has been created.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.presenter

suspend fun ActivityDetailPresenter.onViewCreated() {
    loadData()
}
