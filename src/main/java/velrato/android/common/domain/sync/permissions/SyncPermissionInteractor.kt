/*
 * Decides whether sync may pull data, using the login state, club features and a
 * shared-preferences flag; users who are not logged in pass both checks.
 */
package velrato.android.common.domain.sync.permissions

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import javax.inject.Inject

class SyncPermissionInteractor @Inject constructor() {
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var clubFeatures: ClubFeatures

    // Logged-in users may only sync progress tracker data when the club has the progress tracker feature.
    fun isProgressTrackerSyncAllowed(): Boolean {
        return !userDetails.isLoggedIn || clubFeatures.isFeatureEnabled(ClubFeatureOption.PROGRESS_TRACKER)
    }

    /**
     * Logged-in users pass when they have coaching features, or when the string set stored under
     * club_features_enabled_by_any_club holds that entry; a missing set counts as empty.
     */
    fun isFitnessClubSyncAllowed(): Boolean {
        return !userDetails.isLoggedIn || userDetails.hasCoachingFeatures ||
            VelratoAppBase.prefs.sharedPreferences
                .getStringSet("club_features_enabled_by_any_club", emptySet())
                .contains("amount_of_fitness_clubs")
    }
}
