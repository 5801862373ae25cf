/*
 * Tracks one strength set. totalReps comes from the activity's set at setIndex, or 0 when there is
 * no such set. markCompleted resets remainingReps to it.
 */
package velrato.android.ui.activity.domain.activityplayer

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo

open class StrengthActivityPlaylistItem(activityInfo: ActivityInfo, setIndex: Int) : ActivityPlaylistItem(activityInfo) {

    var setIndex: Int = setIndex
    /**
     * Read once at construction, so changing setIndex later leaves totalReps unchanged.
     */
    var totalReps: Int = activityInfo.activity!!.getStrengthSet(this.setIndex)?.amount ?: 0
    var remainingReps: Int = totalReps

    override fun markCompleted(markAsCompleted: Boolean) {
        this.isCompleted = markAsCompleted
        this.remainingReps = totalReps
    }
}
