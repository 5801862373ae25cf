/*
 * Base playlist entry tying an activity to a completion flag, with identity checks done by the
 * activity's localId.
 */
package velrato.android.ui.activity.domain.activityplayer

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo

open class ActivityPlaylistItem(var activityInfo: ActivityInfo) {
    var isCompleted = false

    open fun markCompleted(markAsCompleted: Boolean) {
        isCompleted = markAsCompleted
    }

    fun isSameActivity(item : ActivityPlaylistItem): Boolean {
        return activityInfo.activity!!.localId == item.activityInfo.activity!!.localId
    }
}
