/*
 * Each quick-add item carries its icon, an alternative icon, a title string and the analytics
 * screen it reports; in every entry here, the alternative icon equals the main icon.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.model

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * The quick-add items of the navigation FAB.
 */
enum class NavigationItem(
    val iconId: Int,
    val iconAlternativeId: Int,
    val titleId: Int,
    val analyticsScreen: AnalyticsScreen
) {
    /**
     * Ordinals follow declaration order, so reordering entries changes ordinal() and anything
     * sorted by it; the FAB's own order comes from the call order of NavigationFabInteractor
     * instead.
     */
    ADD_TRAINING(R.drawable.ic_navigation_workout, R.drawable.ic_navigation_workout, R.string.navigation_item_workout, AnalyticsScreen.WORKOUT_EDITOR),
    ADD_BODY_METRIC(R.drawable.ic_navigation_progress, R.drawable.ic_navigation_progress, R.string.navigation_item_progress, AnalyticsScreen.PROGRESS_SELECTOR),
    ADD_ACTIVITY(R.drawable.ic_navigation_activity, R.drawable.ic_navigation_activity, R.string.navigation_item_activity, AnalyticsScreen.ACTIVITY_EDITOR),
    SCAN_QR(R.drawable.ic_navigation_qr, R.drawable.ic_navigation_qr, R.string.navigation_item_qr_scanner, AnalyticsScreen.QR_SCANNER),
    /**
     * NUTRITION, SCHEDULE, CHALLENGES and VIDEO_WORKOUT are not added by any method of
     * NavigationFabInteractor.
     */
    NUTRITION(R.drawable.ic_navigation_nutrition, R.drawable.ic_navigation_nutrition, R.string.navigation_item_nutrition, AnalyticsScreen.NUTRITION),
    MEASURE_HEART_RATE(R.drawable.ic_navigation_heart_rate, R.drawable.ic_navigation_heart_rate, R.string.navigation_item_heart_rate, AnalyticsScreen.HEART_RATE_MEASURE),
    SCHEDULE(R.drawable.ic_navigation_schedule, R.drawable.ic_navigation_schedule, R.string.navigation_item_schedule, AnalyticsScreen.SCHEDULE_OVERVIEW),
    CHALLENGES(R.drawable.ic_navigation_challenges, R.drawable.ic_navigation_challenges, R.string.navigation_item_challenges, AnalyticsScreen.CHALLENGE_OVERVIEW),
    VIDEO_WORKOUT(R.drawable.ic_navigation_video_workout, R.drawable.ic_navigation_video_workout, R.string.navigation_item_video_workout, AnalyticsScreen.VIDEO_WORKOUT_OVERVIEW)
}
