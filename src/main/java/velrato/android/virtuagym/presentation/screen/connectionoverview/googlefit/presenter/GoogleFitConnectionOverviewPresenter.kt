/*
 * Holds the Google Fit interactor, a dialog factory and its own subscriptions, and reports through
 * the same View type as ConnectionOverviewPresenter. Its view is lateinit, so it must be assigned
 * before any use.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.presenter

import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.domain.googlefit.GoogleFitInteractor
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Connects and disconnects Google Fit from the connection overview.
 */
class GoogleFitConnectionOverviewPresenter @Inject constructor() : Presenter() {
    @Inject lateinit var googleFitInteractor: GoogleFitInteractor
    @Inject lateinit var dialogFactory: DialogFactory

    lateinit var view: ConnectionOverviewPresenter.View

    val subscriptions = CompositeSubscription()
}
