/*
 * Presenter for a club banner entry on the custom home screen, holding injected analytics and
 * deeplink handling plus the banner item and its view. Both `item` and `view` are lateinit, so
 * they must be assigned before anything reads them. The View interface lets a presenter set the
 * banner's image and title, hide it, and show or hide loading.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.home.custom.model.ClubBannerItem
import javax.inject.Inject

class ClubBannerItemPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var deeplinkHandler: DeeplinkHandler

    lateinit var item: ClubBannerItem
    lateinit var view: View

    interface View {

        fun setImage(imageId: String)
        fun hideBanner()
        fun setTitle(title: String)
        fun onClick()
        fun showLoading()
        fun hideLoading()
        fun getItem(): ClubBannerItem
    }
}
