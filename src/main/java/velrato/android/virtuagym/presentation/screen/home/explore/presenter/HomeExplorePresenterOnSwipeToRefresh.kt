/*
 * Shows the refresh indicator for a fixed 400 ms, then hides it.
 */
package velrato.android.virtuagym.presentation.screen.home.explore.presenter

import kotlinx.coroutines.delay

suspend fun HomeExplorePresenter.onSwipeToRefresh() {
    view.showRefreshing()
    delay(400)
    view.hideRefreshing()
}
