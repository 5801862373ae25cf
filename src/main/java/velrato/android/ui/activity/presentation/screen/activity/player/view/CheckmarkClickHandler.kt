/*
 * Forwards a debounced checkmark tap to the timeline's listener, ignoring which view was tapped.
 */
package velrato.android.ui.activity.presentation.screen.activity.player.view

import android.view.View

class CheckmarkClickHandler(val timelineView: ActivityPlayerTimelineView) : Function1<View, Unit> {

    override fun invoke(view: View) {
        timelineView.listener.onCheckmarkClicked()
    }

}
