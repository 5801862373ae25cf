/*
 * Works out which URL the web page screen loads. getUrl reads the raw URL from the attached view,
 * so view must be assigned first, and adds an in-app marker only for pages on the training portal
 * host.
 */
package velrato.android.common.presentation.screen.webpage.presenter

import android.net.Uri
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.screen.webpage.view.WebPageView
import javax.inject.Inject

class WebPagePresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var userDetails: UserDetails

    lateinit var view: WebPageView

    fun getUrl(): String {
        var uri = Uri.parse(view.getUrl())
        // For example, a portal URL with path /courses and no in_app parameter gets in_app=1
        // appended; an /autologin path, an existing in_app value or another host leaves the URL as
        // parsed.
        if (uri.host?.contains("trainingportal.example") == true
                && uri.path?.contains("/autologin") != true
                && uri.getQueryParameter("in_app") == null) {
            uri = uri.buildUpon()
                    .appendQueryParameter("in_app", "1")
                    .build()
        }
        return uri.toString()
    }
}
