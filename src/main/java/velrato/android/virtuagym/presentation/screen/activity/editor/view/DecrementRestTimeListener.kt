/*
 * Steps the fragment's rest time down to the previous multiple of 5 seconds, never below 0, and
 * refreshes the timer text.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.view.View

import kotlinx.android.synthetic.main.fragment_activity_rest_selection_bottom_sheet.view.*

import kotlin.math.ceil

class DecrementRestTimeListener(
        private val fragment: ActivityRestSelectionBottomSheetFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // For example, 63 gives ceil(58/5)=12, which is 60. Then 60 gives 55, and 3 gives
        // ceil(-0.4)=0. From 0, maxOf keeps it at 0.
        fragment.restTimeInSeconds = maxOf(
                0,
                5 * ceil(((fragment.restTimeInSeconds - 5).toFloat() / 5)).toInt()
        )
        fragment.requireView().timer.text = fragment.formatTime()
    }
}
