/*
 * Keeps a cardio item's activity duration as the default, plus a remaining duration that the
 * player counts down. Calling markCompleted with either value resets the remaining duration to the
 * default.
 */
package velrato.android.ui.activity.domain.activityplayer

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.conversion.Duration

open class CardioActivityPlaylistItem(activityInfo: ActivityInfo) : ActivityPlaylistItem(activityInfo) {

    var defaultDuration : Duration
    var remainingDuration : Duration

    init {
        // Throws if activityInfo has no activity.
        defaultDuration = activityInfo.activity!!.duration
        remainingDuration = defaultDuration
    }

    override fun markCompleted(markAsCompleted: Boolean) {
        this.isCompleted = markAsCompleted
        remainingDuration = defaultDuration
    }
}
