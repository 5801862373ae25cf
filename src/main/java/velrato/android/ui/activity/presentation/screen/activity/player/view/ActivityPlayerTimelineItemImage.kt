/*
 * A timeline thumbnail for one activity that switches between two states. Highlighted is fully
 * opaque and ignores taps; dimmed is faded and reports taps to the item listener. The row
 * containing it decides which state applies.
 */
package velrato.android.ui.activity.presentation.screen.activity.player.view

import android.content.Context
import android.widget.LinearLayout

import velrato.android.common.extensions.setOnClickDebouncedAction
import velrato.android.common.extensions.setSelectableItemBackground

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.view_activity_player_timeline_image.view.*

class ActivityPlayerTimelineItemImage(context: Context, val activityInfo: ActivityInfo, private val itemListener: ActivityPlayerTimelineView.ItemListener) : LinearLayout(context) {

    @Inject
    lateinit var imageLoader: ImageLoader

    // Inflation must come before any call to highlight or dim, because both read activity_image
    // from the inflated layout.
    init {
        inflate(context, R.layout.view_activity_player_timeline_image, this)
        InjectorActivityUI.viewComponent(this).injectActivityPlayerTimelineItemImage(this)
    }

    fun highlight() {
        activity_image.alpha = 1f
        setBackgroundResource(0)
        // Clearing the listener makes the highlighted thumbnail ignore taps until dim is called
        // again.
        setOnClickListener(null)
    }

    fun dim() {
        activity_image.alpha = 0.4f
        setSelectableItemBackground()
        setOnClickDebouncedAction({ itemListener.onActivityClicked(activityInfo) }, 1000)
    }

}
