package velrato.android.coaching.data.api

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp

/**
 * Keeps, per coach client and per kind of data, the time of the last successful download, so the
 * next download only asks for what changed since.
 */
object CoachClientSyncTimestampTracker {

    enum class Options(val key: String) {
        ACTIVITY("activity"),
        BODY_METRIC("body_metric"),
        FOOD_PLAN("food_plan"),
        PLAN_INSTANCE("plan_instance"),
        CLUB_EVENT("club_event"),
        MEDICAL_INFO("medical_info")
    }

    private fun prefKey(option: Options, clientId: Long) = "coach_client_sync.${option.key}.$clientId"

    fun getLastSyncTimestamp(option: Options, clientId: Long): Timestamp =
            Timestamp.fromMillis(VelratoAppBase.prefs.sharedPreferences.getLong(prefKey(option, clientId), 0L))

    fun setLastSyncTimestamp(option: Options, clientId: Long, timestamp: Timestamp) {
        VelratoAppBase.prefs.sharedPreferences.edit().putLong(prefKey(option, clientId), timestamp.getMillis()).apply()
    }

    /** Forgets the sync times of every client for this kind of data. */
    fun resetTimestamp(option: Options) {
        val prefs = VelratoAppBase.prefs.sharedPreferences
        val editor = prefs.edit()
        prefs.all.keys.filter { it.startsWith("coach_client_sync.${option.key}.") }.forEach { editor.remove(it) }
        editor.apply()
    }
}
