/*
 * Reloads data 200 milliseconds after the search query changes.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter

import kotlinx.coroutines.delay

internal suspend fun VideoWorkoutOverviewPresenter.onSearchQueryChanged() {
    delay(200L)
    reloadData()
}
