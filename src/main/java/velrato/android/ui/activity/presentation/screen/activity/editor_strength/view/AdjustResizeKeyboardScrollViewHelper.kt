package velrato.android.ui.activity.presentation.screen.activity.editor_strength.view

import android.view.View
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
}
