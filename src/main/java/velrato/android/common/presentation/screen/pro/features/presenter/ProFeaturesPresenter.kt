/*
 * Carries the user details and analytics interactor that the pro-features screen reads, plus the
 * View it routes calls through; it has no logic of its own, so each View call lands back in the
 * activity.
 */
package velrato.android.common.presentation.screen.pro.features.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import javax.inject.Inject

class ProFeaturesPresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun openProPricing()
        fun finish()
        fun arrangeSections()
    }

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: View

}
