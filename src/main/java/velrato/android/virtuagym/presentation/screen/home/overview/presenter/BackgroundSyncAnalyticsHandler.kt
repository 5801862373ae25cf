/*
 * Logs an analytics event whenever a background sync work item is reported in the RUNNING state.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import androidx.work.WorkInfo
import velrato.android.common.data.analytics.AnalyticsEvent

internal class BackgroundSyncAnalyticsHandler(
        private val presenter: HomePresenter
) : (WorkInfo) -> Unit {

    override fun invoke(info: WorkInfo) {
        // ENQUEUED, SUCCEEDED, FAILED and the other states log nothing.
        if (info.state == WorkInfo.State.RUNNING) {
            presenter.analyticsInteractor.logEvent(AnalyticsEvent.APP_FROM_BACKGROUND)
        }
    }

}
