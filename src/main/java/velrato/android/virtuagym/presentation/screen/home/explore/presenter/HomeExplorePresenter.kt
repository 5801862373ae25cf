/*
 * Holds the injected dependencies, refresh timestamp and view contract for the explore home
 * screen's presenter. Its behaviour lives in extension functions such as onSwipeToRefresh, which
 * act on these members. view is lateinit and must be assigned before any of those functions run;
 * otherwise they throw UninitializedPropertyAccessException.
 */
package velrato.android.virtuagym.presentation.screen.home.explore.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchInteractor
import javax.inject.Inject

class HomeExplorePresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var exploreSearchInteractor: ExploreSearchInteractor

    lateinit var view: View

    var lastRefreshTime: Long? = null

    interface View {
        fun showRefreshing()
        fun hideRefreshing()
        fun isEmpty() : Boolean
        fun showMessage(text: String)
        fun showSearchResults()
        fun showContent()
        fun hideKeyboard()
    }
}
