/*
 * Resizes an activity's content view so it stays above the soft keyboard. attachToActivity takes
 * the first child of android.R.id.content and registers a global layout listener on it. On each
 * layout pass, the listener compares the bottom of the visible window frame with the bottom it
 * last saw. When they differ, it sets the child's height and asks for a new layout.
 */
package velrato.android.common.presentation.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import javax.inject.Inject

/**
 * Resize the Activity on adjust resize mode.
 */
class AdjustResizeKeyboardHelper @Inject constructor() {

    private var previousBottom = 0
    private lateinit var frameLayoutParams: FrameLayout.LayoutParams
    private lateinit var childOfContent: View

    fun attachToActivity(activity: Activity) {
        val content = activity.findViewById<View>(android.R.id.content) as FrameLayout
        childOfContent = content.getChildAt(0)

        childOfContent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                childOfContent.getWindowVisibleDisplayFrame(r)
                val bottom = r.bottom

                // Skipping unchanged bottoms keeps the requestLayout call below from starting
                // endless layout passes.
                if (bottom != previousBottom) {
                    val rootHeight = childOfContent.rootView.height

                    val diff = rootHeight - bottom
                    // The hidden part takes more than a quarter of the screen, so the keyboard is likely shown.
                    if (diff > rootHeight / 4) {
                        frameLayoutParams.height = rootHeight - diff
                    } else {
                        // Example: a bottom of 1900 gives a diff of 100, so the height becomes
                        // 1900.
                        frameLayoutParams.height = bottom
                    }

                    childOfContent.requestLayout()

                    previousBottom = bottom
                }
            }
        })

        // Assigned after the listener is registered, but the listener only runs on a later layout
        // pass, so the field is already set by then.
        frameLayoutParams = childOfContent.layoutParams as FrameLayout.LayoutParams
    }
}
