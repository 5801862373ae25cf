/*
 * Holds the navigator, analytics interactor and three buses as injected public fields, plus a view
 * reference and a shared subscription set, so the social search activity can reach them. It has no
 * logic of its own; the activity does the wiring.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.socialsearch.SocialSearchBus
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.SearchGroupsBus
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class SocialSearchPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Set by the activity at the end of onCreate; reading it earlier throws because it is
     * lateinit.
     */
    lateinit var view: SocialSearchView

    @Inject
    lateinit var socialSearchBus: SocialSearchBus
    @Inject
    lateinit var searchGroupsBus: SearchGroupsBus
    @Inject
    lateinit var userListBus: UserListBus

    /**
     * The activity fills this on resume and clears it on pause, so click handlers exist only while
     * the screen is in the foreground.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Implemented by the activity, so click handlers can ask whether to return a result and then
     * deliver it.
     */
    interface SocialSearchView {
        fun isStartedForResult(): Boolean
        fun returnItemResult(itemJson: String, resultCode: Int)
    }
}
