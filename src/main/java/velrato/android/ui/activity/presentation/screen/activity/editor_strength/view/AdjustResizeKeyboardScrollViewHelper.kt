package velrato.android.ui.activity.presentation.screen.activity.editor_strength.view

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import javax.inject.Inject

class AdjustResizeKeyboardScrollViewHelper @Inject constructor() {

    interface OnKeyboardChangeListener {
        fun onKeyboardShown(keyboardY: Int)
        fun onKeyboardHidden()
    }

    /**
     * Must be assigned before any insets arrive, because the listener resizes and posts on it.
     */
    lateinit var childOfContent: View
    var resizedHeight = 0
    var keyboardVisible = false
    var keyboardChangeListener: OnKeyboardChangeListener? = null

    /**
     * Follows the visible frame of the activity's content and tells the listener when the keyboard
     * opens (with the top of the keyboard) or closes.
     */
    fun assistActivity(activity: Activity) {
        childOfContent = (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener {
            val visibleFrame = Rect()
            childOfContent.getWindowVisibleDisplayFrame(visibleFrame)
            val rootHeight = childOfContent.rootView.height
            // More than a quarter of the screen hidden means the keyboard is shown.
            val isKeyboardShown = rootHeight - visibleFrame.bottom > rootHeight / 4
            if (isKeyboardShown != keyboardVisible || (isKeyboardShown && visibleFrame.bottom != resizedHeight)) {
                keyboardVisible = isKeyboardShown
                resizedHeight = visibleFrame.bottom
                childOfContent.post {
                    if (isKeyboardShown) keyboardChangeListener?.onKeyboardShown(resizedHeight)
                    else keyboardChangeListener?.onKeyboardHidden()
                }
            }
        }
    }
}
