/*
 * Appends quick-add items to a caller's list, each only when its club feature is on. Items come in
 * the order the methods are called; nothing is removed or deduplicated, so calling a method twice
 * adds its item twice.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.model

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import javax.inject.Inject

/**
 * Decides which quick-add items the navigation FAB offers, from the club's features.
 */
class NavigationFabInteractor @Inject constructor() {

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    fun addWorkoutItems(items: MutableList<NavigationItem>) {
        if (clubFeatures.hasWorkouts()) {
            items.add(NavigationItem.ADD_TRAINING)
        }
    }

    fun addActivityItems(items: MutableList<NavigationItem>) {
        if (clubFeatures.hasActivities()) {
            items.add(NavigationItem.ADD_ACTIVITY)
        }
    }

    fun addBodyMetricItems(items: MutableList<NavigationItem>) {
        if (clubFeatures.isProgressEnabled()) {
            items.add(NavigationItem.ADD_BODY_METRIC)
        }
    }

    fun addQrScannerItem(items: MutableList<NavigationItem>) {
        // The QR scanner appears when workouts or activities are on; with both off, it is left
        // out.
        if (clubFeatures.hasWorkouts() || clubFeatures.hasActivities()) {
            items.add(NavigationItem.SCAN_QR)
        }
    }

    fun addHeartRateItem(items: MutableList<NavigationItem>) {
        if (clubFeatures.hasNeoHealth()) {
            items.add(NavigationItem.MEASURE_HEART_RATE)
        }
    }

    /**
     * The items of a workout day: first the activity, then a workout, then a heart rate measurement.
     */
    fun addPrimaryItems(items: MutableList<NavigationItem>) = addActivityItems(items)

    /**
     * Primary, secondary and tertiary map to activity, workout and heart rate; each adds at most
     * one item, so calling all three yields zero to three items.
     */
    fun addSecondaryItems(items: MutableList<NavigationItem>) = addWorkoutItems(items)

    fun addTertiaryItems(items: MutableList<NavigationItem>) = addHeartRateItem(items)
}
