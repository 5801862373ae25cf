/*
 * Picks the first done, reps-based activity from a list, or null when none matches; for
 * newest-first rows, that is the latest one.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import rx.functions.Func1

object FindPreviousDoneActivityWithWeights : Func1<List<Activity>, Activity?> {

    override fun call(activities: List<Activity>): Activity? {
        for (activity in activities) {
            if (activity.setType == SetType.REPS && activity.done) return activity
        }

        return null
    }
}
