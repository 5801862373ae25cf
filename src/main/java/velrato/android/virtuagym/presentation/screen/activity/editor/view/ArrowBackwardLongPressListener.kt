/*
 * On each repeat of a long press, gives haptic feedback and replays the backward arrow's click, so
 * the rest time steps down just as it does with taps.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.view.HapticFeedbackConstants
import android.view.View

import kotlinx.android.synthetic.main.fragment_activity_rest_selection_bottom_sheet.view.*

class ArrowBackwardLongPressListener(
    private val fragment: ActivityRestSelectionBottomSheetFragment
) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.requireView().arrow_backward.let { button ->
            button.isHapticFeedbackEnabled = true
            button.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            // callOnClick runs the DecrementRestTimeListener that onViewCreated attached.
            button.callOnClick()
        }
    }
}
