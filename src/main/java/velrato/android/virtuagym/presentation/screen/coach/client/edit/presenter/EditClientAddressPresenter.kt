/*
 * Holds state for the client address edit screen. It keeps injected interactors, a
 * CompositeSubscription for Rx work, the view and the loaded client.
 * LoadSelectedClientAddressDetailsSubscription stores the client here and fills the view's address
 * form. SaveButtonPressedAddressSubscription finishes the view, so view must be assigned before
 * either callback runs.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.address.CoachClientAddressForm
import velrato.android.virtuagym.presentation.screen.coach.client.edit.model.EditCoachClientInteractor

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

class EditClientAddressPresenter @Inject
constructor() : ScreenPresenter() {

    @Inject lateinit var editCoachClientInteractor: EditCoachClientInteractor
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    val subscriptions = CompositeSubscription()

    lateinit var view: View

    // Stays null until the load callback stores the selected client.
    var coachClient: CoachClient? = null

    // Contract the screen implements: finish closes it and getAddressForm supplies the form the
    // load callback fills.
    interface View {
        fun finish()
        fun getAddressForm(): CoachClientAddressForm
    }
}
