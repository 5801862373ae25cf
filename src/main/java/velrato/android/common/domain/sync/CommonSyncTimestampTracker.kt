/*
 * Keeps one last-sync time for each Options value under that value's key. Reads go through
 * BaseSyncTimestampTracker, while writes and removals go through VelratoAppBase in milliseconds.
 * Tracker ties one option to a reader that gives the time in seconds. Options also implements
 * SyncOptions, so the same value can name the sync that ran.
 */
package velrato.android.common.domain.sync

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.timestamptracker.BaseSyncTimestampTracker

/** The last sync time of each kind of synced data, kept in the app's last-sync preferences. */
object CommonSyncTimestampTracker {

    @JvmStatic
    fun getTimestamp(options: Options): Timestamp = BaseSyncTimestampTracker.getTimestamp(options.key)

    @JvmStatic
    fun setTimestamp(options: Options, timestamp: Timestamp) {
        VelratoAppBase.instance.setLastSyncTime(options.key, timestamp.millis)
    }

    /** Stores the sync time the server reported (in seconds) in place of the local start time. */
    @JvmStatic
    fun updateSyncTimestamp(options: Options, lastSyncTime: Long, timestamp: Timestamp) {
        // A positive server time wins: lastSyncTime 1200 stores Timestamp.fromSeconds(1200), while
        // 0 or a negative value stores the given local timestamp.
        setTimestamp(options, if (lastSyncTime > 0) Timestamp.fromSeconds(lastSyncTime) else timestamp)
    }

    @JvmStatic
    fun resetTimestamp(options: Options) {
        VelratoAppBase.instance.removeLastSyncValue(options.key)
    }

    @JvmStatic
    fun forOption(options: Options): Tracker = Tracker(options)

    class Tracker(private val options: Options) {
        /** The last sync time in seconds, as the API's sync_from takes it. */
        fun getLastSyncTimestamp(): Long = getTimestamp(options).toSeconds()
    }

    /**
     * Each key names the stored time, so changing a key leaves the time stored under the old key
     * unread.
     */
    enum class Options(val key: String) : SyncOptions {
        SYNC("sync"),
        FROM_BACKGROUND_SYNC("from_background_sync"),
        CLUB("club"),
        CLUB_GOALS("club_goals"),
        CLUB_APP_SETTINGS("club_app_settings"),
        BANNER("banner"),
        GROUPS("groups"),
        ACTIVITY("activity"),
        ACTIVITY_DEFINITION("activity_definition"),
        ACTIVITY_DEFINITION_CLUB("activity_definition_club"),
        ACTIVITY_DEFINITION_MINE("activity_definition_mine"),
        PLAN_DEFINITION("plan_definition"),
        PLAN_DEFINITION_CLUB("plan_definition_club"),
        PLAN_DEFINITION_MINE("plan_definition_mine"),
        PLAN_DEFINITION_USED("plan_definition_used"),
        PLAN_DEFINITION_SUBSCRIBED_CLUB("plan_definition_subscribed_club"),
        PLAN_INSTANCE("plan_instance"),
        BODYMETRIC("bodymetric"),
        BODYMETRIC_DEFINITION("bodymetric_definition"),
        FOOD_INSTANCE("food_instance"),
        FOOD_PLAN("food_plan"),
        FOOD_DEFINITION("food_definition"),
        FOOD_DEFINITION_CLUB("food_definition_club"),
        ACHIEVEMENT_DEFINITION("achievement_definition"),
        ACHIEVEMENT_INSTANCE("achievement_instance"),
        ALL_COACH_CLIENTS("all_coach_clients")
    }
}
