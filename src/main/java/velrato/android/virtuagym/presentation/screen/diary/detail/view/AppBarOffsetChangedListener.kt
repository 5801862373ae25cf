/*
 * Fades the header as the app bar scrolls and, while the play FAB is at its origin, scales the FAB
 * by the scroll distance.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.AppBarLayout
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlin.math.abs
import kotlin.math.max

class AppBarOffsetChangedListener(val activity: TrainingDetailsActivity) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        val offsetPixels = abs(offset)
        // Alpha falls linearly from 1 at no offset to 0 at the header height and is clamped at 0
        // beyond: offset 50 on a 200 px header gives 0.75.
        val alpha = max(0f, 1 - offsetPixels.toFloat() / activity.findViewById<ConstraintLayout>(R.id.header_container).height)

        activity.findViewById<ConstraintLayout>(R.id.header_container).alpha = alpha

        if (activity.playFabAtOrigin) {
            val scale = activity.calculateFabScale(offsetPixels)
            activity.findViewById<FrameLayout>(R.id.play_fab).scaleX = scale
            activity.findViewById<FrameLayout>(R.id.play_fab).scaleY = scale
        }
        // The tag is updated on every offset, even when scaling is skipped.
        activity.findViewById<FrameLayout>(R.id.play_fab).tag = offsetPixels
    }
}
