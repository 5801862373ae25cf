/*
 * Steps the fragment's rest time up to the next multiple of 5 seconds, capped at 600, and
 * refreshes the timer text.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.view.View

import kotlinx.android.synthetic.main.fragment_activity_rest_selection_bottom_sheet.view.*

import kotlin.math.floor

class IncrementRestTimeListener(
        private val fragment: ActivityRestSelectionBottomSheetFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // For example, 63 gives floor(68/5)=13, which is 65. Then 598 gives 600, and 600 would
        // give 605, which minOf caps at 600.
        fragment.restTimeInSeconds = minOf(
                600,
                5 * floor(((fragment.restTimeInSeconds + 5).toFloat() / 5)).toInt()
        )
        fragment.requireView().timer.text = fragment.formatTime()
    }
}
