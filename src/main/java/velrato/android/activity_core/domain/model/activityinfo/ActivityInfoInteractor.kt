/*
 * Writes the activity inside an ActivityInfo through ActivityDataMapper, inserting it when it has
 * no local id and updating it otherwise. The done setters change the flag in place and then go
 * through the same save.
 */
package velrato.android.activity_core.domain.model.activityinfo

import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import javax.inject.Inject

/** Saves the activity of an ActivityInfo. */
class ActivityInfoInteractor @Inject constructor() {

    @Inject lateinit var activityDataMapper: ActivityDataMapper

    /** Inserts an activity that has no local id yet, else updates it. */
    fun saveActivityInfo(activityInfo: ActivityInfo): Single<Int> {
        // The ActivityInfo must hold an activity; a null one throws a NullPointerException before
        // anything is written.
        val activity = activityInfo.activity!!
        // Every save marks the activity as changed before writing, including the done and not-done
        // toggles below.
        activity.markAsChanged()
        return if (activity.localId == null) activityDataMapper.insertActivity(activity) else activityDataMapper.updateActivity(activity)
    }

    fun markAsDone(activityInfo: ActivityInfo): Single<Int> {
        activityInfo.activity!!.done = true
        return saveActivityInfo(activityInfo)
    }

    fun markAsNotDone(activityInfo: ActivityInfo): Single<Int> {
        activityInfo.activity!!.done = false
        return saveActivityInfo(activityInfo)
    }
}
