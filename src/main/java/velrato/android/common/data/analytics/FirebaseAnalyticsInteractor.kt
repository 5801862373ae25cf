/*
 * Every report becomes a single log line under the "Analytics" tag. Each line is prefixed with its
 * kind: screen, event, web page or webshop link.
 */
package velrato.android.common.data.analytics

import android.content.Context
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Reports screen views and user actions. No analytics service is linked into this build, so each report is
 * written to the app log.
 */
class FirebaseAnalyticsInteractor @Inject constructor(val context: Context) {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    @JvmOverloads
    fun logScreenView(screen: AnalyticsScreen, parameters: AnalyticsParameterBuilder? = null) {
        // With no parameters the line ends in a space and nothing else. With parameters, the
        // builder's toString appends its map, for example "screen home {source=menu}".
        Logger.log("screen ${screen.screenName} ${parameters ?: ""}", "Analytics")
    }

    @JvmOverloads
    fun logEvent(event: AnalyticsEvent, parameters: AnalyticsParameterBuilder? = null) {
        Logger.log("event ${event.technicalName} ${parameters ?: ""}", "Analytics")
    }

    fun logWebPageView(url: String) {
        Logger.log("web page $url", "Analytics")
    }

    fun trackWebshopLink(path: String) {
        Logger.log("webshop link $path", "Analytics")
    }
}
