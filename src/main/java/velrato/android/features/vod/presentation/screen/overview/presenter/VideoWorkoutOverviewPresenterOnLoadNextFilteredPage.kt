/*
 * Fetches another page for the active filter and appends it to the view.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter

internal suspend fun VideoWorkoutOverviewPresenter.onLoadNextFilteredPage(page: Int) {
    view.appendVideos(retrieveVideos(filter, true, 10, page))
}
