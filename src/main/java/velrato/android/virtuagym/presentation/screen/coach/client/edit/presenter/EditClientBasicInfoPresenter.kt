package velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.edit.model.EditCoachClientInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Edits the selected client's name, contact details, gender, birthday and language.
 */
class EditClientBasicInfoPresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var editCoachClientInteractor: EditCoachClientInteractor
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    val subscriptions = CompositeSubscription()

    lateinit var view: ClientBasicInfoView

    /**
     * Set by the load subscription; saving before the client has loaded throws.
     */
    lateinit var coachClient: CoachClient
}
