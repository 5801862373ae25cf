/*
 * Handles the result of the add-club request that ClubDetailPresenter.joinClub sends. On success
 * it logs an analytics event and enqueues a club sync, and SyncAndSwitchToClubAction runs when
 * that work finishes. On failure it shows the response's status message through the presenter.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.presenter

import velrato.android.common.extensions.observeWorkFinished

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType

import rx.functions.Action1

class ClubAddedCallback(private val presenter: ClubDetailPresenter) : Action1<Any> {
    override fun call(responseObject: Any) {
        // Callers must pass an ApiResponse, or this cast fails; joinClub passes either the success
        // value or an HttpError's httpResponse.
        val response = responseObject as ApiResponse
        Logger.log("onClubAdded : Status Code " + response.getStatusCode())
        Logger.log("onClubAdded : Status Message : " + response.getStatusMessage())

        if (response.isSuccess()) {
            presenter.clubDetailItem?.let { clubDetailItem ->
                presenter.analyticsInteractor.logEvent(
                        AnalyticsEvent.ACTION_CLUB_ADDED,
                        presenter.buildAnalyticsParameters(clubDetailItem)
                )
            }

            // Sync the clubs first, then switch to the newly added club
            presenter.syncWorkerManager.enqueueSync(FitnessSyncWorkerType.CLUB_SYNC.type).observeWorkFinished(SyncAndSwitchToClubAction(presenter))
        } else {
            presenter.showError(response.getStatusMessage())
        }
    }
}
