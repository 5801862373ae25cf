/*
 * Starts the player on the first item filterDiaryDayItems keeps from the presenter's visible
 * items, and does nothing when none remain.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.view.View
import velrato.android.common.extensions.filterDiaryDayItems

class PlayButtonClickAction(val activity: TrainingDetailsActivity) : (View) -> Unit {

    override fun invoke(it: View) {
        with(activity.presenter) {
            filterDiaryDayItems(visibleItems).takeIf { it.isNotEmpty() }?.let {
                startPlayer(it[0], true)
            }
        }
    }
}
