package velrato.android.common.data.analytics

import java.io.Serializable

/** What is reported about a notification the app shows, and again when the user opens it. */
data class NotificationAnalyticsEvent(
    val message: String?,
    val deeplink: String,
    val source: String,
    val campaign: String?
) : Serializable {

    fun toAnalyticsData(): AnalyticsParameterBuilder = AnalyticsParameterBuilder()
        .add(AnalyticsParameterEvent.CONTENT_NAME, message)
        .add(AnalyticsParameterEvent.TARGET_LINK, deeplink)
        .add(AnalyticsParameterEvent.SOURCE, source)
}
