package velrato.android.virtuagym.domain.model.connection.googlefit

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import javax.inject.Inject

/**
 * The Google Fit connection of the user: activities recorded in Google Fit are imported into the
 * training diary while it is enabled.
 */
class GoogleFit @Inject constructor() {

    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var userDetails: UserDetails

    /** Google Fit is offered to users who train, but not in the coaching app. */
    fun isAvailable(): Boolean = !userDetails.hasCoachingFeatures && clubFeatures.isFeatureEnabled(ClubFeatureOption.TRAINING)

    fun isEnabled(): Boolean = VelratoAppBase.prefs.getBoolean(PREF_CONNECTION_ENABLED, false)

    fun disable() {
        VelratoAppBase.prefs.sharedPreferences.edit()
            .remove(PREF_CONNECTION_ENABLED)
            .remove(PREF_LAST_SYNC)
            .apply()
    }

    /** The time of the last import, or null before the first one. */
    fun getLastSyncTimestamp(): Timestamp? {
        val millis = VelratoAppBase.prefs.sharedPreferences.getLong(PREF_LAST_SYNC, 0L)
        return if (millis > 0) Timestamp.fromMillis(millis) else null
    }

    fun setLastSyncTimestamp(timestamp: Timestamp) {
        VelratoAppBase.prefs.sharedPreferences.edit().putLong(PREF_LAST_SYNC, timestamp.getMillis()).apply()
    }

    companion object {
        const val PREF_CONNECTION_ENABLED = "google_fit.connection_enabled"
        private const val PREF_LAST_SYNC = "google_fit.last_sync"
    }
}
