/*
 * Sets up the player's bottom sheet when run. It takes the ThreePhaseBottomSheetBehavior from the
 * sheet's CoordinatorLayout params and stores it on the activity. It then sizes the peek height,
 * expanded offset and container height from measured view heights, display metrics and bar
 * heights. A callback maps each slide to a 0–1 fraction that moves the controls, fades the
 * timeline and sets the shadow alpha. When the sheet reaches half-expanded, the callback starts
 * the current item. Because measuredHeight is read, the views must already be measured when this
 * runs.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.toPx
import velrato.android.common.extensions.clamp
import velrato.android.common.extensions.getWindowY
import com.google.android.material.bottomsheet.BottomSheetBehavior
import velrato.android.logging.Logger
import velrato.android.ui.activity.domain.activityplayer.ActivityRestPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineView
import velrato.android.ui.activity.presentation.widget.bottomsheet.ThreePhaseBottomSheetBehavior
import velrato.android.virtuagym.pro.nextlevelme.R

class SheetBottomInitializer(private val activity: ActivityPlayerActivity) : Runnable {

    override fun run() {

        // 0) Initialize the properties
        val playerSheet = activity.findViewById<LinearLayout>(R.id.player_sheet)
        // Throws if the sheet is not inside a CoordinatorLayout, or if its behavior is not the
        // three-phase one.
        val sheetLayoutParams = playerSheet.layoutParams as? CoordinatorLayout.LayoutParams
            ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
        val sheetBehavior = sheetLayoutParams.behavior as? ThreePhaseBottomSheetBehavior<*>
            ?: throw IllegalArgumentException("The view is not associated with BottomSheetBehaviorGoogleMapsLike")

        // Stored on the activity so that the callback below reads the same behavior instance.
        activity.sheetBehavior = sheetBehavior

        // 1) Set the peek height
        val navigationBarHeight = getNavigationBarHeight(activity)
        // The peek area shows the top shadow and the timeline above the navigation bar; unmeasured
        // views would contribute 0.
        val peekInfoHeight =
            activity.findViewById<ImageView>(R.id.top_shadow).measuredHeight + activity.findViewById<ActivityPlayerTimelineView>(
                R.id.player_timeline
            ).measuredHeight

        activity.sheetBehavior.setPeekHeight(navigationBarHeight + peekInfoHeight)

        // 2) Make sure the sheet can be dragged
        activity.sheetBehavior.draggable = true
        activity.sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)

        // 3) Set the expanded offset
        val playerExpandedOffset = run {

            val statusBarHeight = activity.statusBarHeight
            // The pager's window y serves as the visible header height above the sheet.
            val playerVisibleHeaderHeight = getWindowY(activity.findViewById<ViewPager2>(R.id.activity_details_pager))

            val playerCropPadding = activity.displayMetrics.run { widthPixels * 0.76f }

            // For example, a width of 1000 px gives 760, plus the header and status bar heights,
            // less toPx(8, activity). toInt() then truncates the result.
            playerCropPadding + (playerVisibleHeaderHeight + statusBarHeight) - toPx(8, activity)
        }.toInt()

        activity.sheetBehavior.expandedOffsetEnabled = true
        activity.sheetBehavior.expandedOffset = playerExpandedOffset

        // 4) Initialize player sheet height
        val playerSheetHeight = activity.displayMetrics.heightPixels + activity.statusBarHeight - sheetBehavior.expandedOffset + navigationBarHeight
        activity.findViewById<ConstraintLayout>(R.id.player_container).apply {
            // Bottom padding grows by the navigation bar height, matching the extra height added
            // to the sheet, so content stays above the bar.
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + navigationBarHeight)
        }
        (activity.findViewById<ConstraintLayout>(R.id.player_container).layoutParams as LinearLayout.LayoutParams).height =
            playerSheetHeight

        // 5) Add the listener
        sheetBehavior.callback = object : ThreePhaseBottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

                // With a middle position of 400, a collapsed position of 1600 and getWindowY(...) returning
                // 1000, percentage is 1 - 600/1200 = 0.5. Equal positions would divide by zero.
                val positionAtMiddleState = activity.sheetBehavior.expandedOffset.toFloat()
                // With an automatic peek height, -1 is subtracted, which places the collapsed
                // position one pixel past the screen height.
                val positionAtCollapsedState = activity.displayMetrics.heightPixels - when (activity.sheetBehavior.peekHeightAuto) {
                    true -> -1
                    else -> activity.sheetBehavior.peekHeight
                }

                // Map the slide offset from 0 as collapsed state to 1 as middle state
                var percentage = 1 - (getWindowY(activity.findViewById<LinearLayout>(R.id.player_sheet)) - positionAtMiddleState) /
                        (positionAtCollapsedState - positionAtMiddleState)
                // Positions above the middle state clamp to 1 and positions below the collapsed
                // state clamp to 0.
                percentage = percentage.clamp(0f, 1f)

                Logger.log("Percentage : $percentage")

                // Move the player container
                val originalContainerYTranslation =
                    activity.findViewById<ConstraintLayout>(R.id.activity_details_container).y
                // At 0 the controls are not shifted; at 1 they move up by the details container's
                // y. For example, y 300 at 0.5 gives -150.
                val newContainerYTranslation = originalContainerYTranslation * (1 - percentage) - originalContainerYTranslation

                Logger.log("Player container y : $newContainerYTranslation")
                activity.findViewById<ConstraintLayout>(R.id.player_control_container).translationY =
                    newContainerYTranslation
                activity.findViewById<ActivityPlayerTimelineView>(R.id.player_timeline).alpha = 1 - percentage

                // Change shadow alpha
                val alphaThreshold = 0.8f
                // Alpha holds at 0.5 up to a percentage of 0.9 and then falls to 0 at 1. For
                // example, 0.95 gives 1 - 0.15/0.2 = 0.25.
                val alpha = 1 - (percentage - alphaThreshold) / 0.2f
                val alphaMax = 0.5f
                val alphaMin = 0f
                val shadowAlpha = alpha.clamp(alphaMin, alphaMax)

                Logger.log("Shadow alpha : $shadowAlpha")
                activity.findViewById<ImageView>(R.id.top_shadow).alpha = shadowAlpha
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                val playerExpandedOffset = activity.sheetBehavior.expandedOffset

                // Only arrival at half-expanded triggers an action; every other state is ignored.
                if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    activity.presenter.playerPresenter.apply {
                        guideFragmentBoundSuccessful = true
                        val playlistItemData = playlist.getCurrent()
                        // Rest items and items without video are shown directly, while video items
                        // get a countdown of 3 instead.
                        if (playlistItemData is ActivityRestPlaylistItem || !playlistItemData.activityInfo.activityDefinition.hasVideo()) {
                            showCurrentPlaylistItem()
                        } else {
                            view.showCountdown(3)
                        }
                    }
                }
            }
        }
    }
}
