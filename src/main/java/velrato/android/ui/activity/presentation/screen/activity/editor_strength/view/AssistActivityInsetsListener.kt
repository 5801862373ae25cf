/*
 * Whenever window insets change, sizes the helper's content view to the room above the keyboard,
 * or back to the display height, and stores that height and the visibility flag on the shared
 * helper. It then posts a runnable so the listener hears of it after the current pass.
 * assistActivity must run first, since childOfContent is lateinit.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor_strength.view

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type.ime

class AssistActivityInsetsListener(
    private val helper: AdjustResizeKeyboardScrollViewHelper
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val keyboardSize = insets.getInsets(ime()).bottom

        helper.keyboardVisible = insets.isVisible(ime())
        if (helper.keyboardVisible) {
            // Shrink the content to the space left above the keyboard.
            val shrinkedHeight = helper.childOfContent.rootView.height - keyboardSize
            helper.childOfContent.layoutParams.height = shrinkedHeight
            helper.resizedHeight = shrinkedHeight
            helper.childOfContent.post(PossiblyResizeKeyboardShownRunnable(keyboardY = shrinkedHeight, helper = helper))
        } else {
            val originalHeight = helper.childOfContent.resources.displayMetrics.heightPixels
            helper.childOfContent.layoutParams.height = originalHeight
            helper.resizedHeight = originalHeight
            helper.childOfContent.post(PossiblyResizeKeyboardHiddenRunnable(helper = helper))
        }

        return insets
    }
}
