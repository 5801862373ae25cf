/*
 * Runs the schedule screen's first load: it shows the loading state, fetches filter options for
 * the current club in parallel, and then refreshes the filter row and tip.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.presenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class InitialLoad(
    private val presenter: SchedulePresenter
) {

    suspend operator fun invoke(loadingScope: CoroutineScope) {

        presenter.view.showLoading()

        val filterLoader = loadingScope.async {
            presenter.interactor.filterInteractor.loadFilterOptions(presenter.getClubId(), presenter.view.getFilterModel())
        }

        // With the schedule filter feature off, week items are requested here before the filter
        // options are awaited.
        if (!presenter.clubFeatures.isScheduleFilterEnabled()) {
            loadingScope.async {
                presenter.loadWeekViewItems()
            }.await()
        }

        filterLoader.await()
        presenter.showFilterTipIfNeeded()
    }

}
