/*
 * onStateChanged records the sheet state and onSlide reads it. Both share the last offset seen
 * outside a downward settle as the reference point.
 */
package velrato.android.common.extensions

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

// Dismisses the dialog once the sheet settles downwards below its last known offset.
class DismissOnHiddenBottomSheetCallback(private val dialog: BottomSheetDialog) : BottomSheetBehavior.BottomSheetCallback() {

    private var state = BottomSheetBehavior.STATE_COLLAPSED
    private var slideOffset = 1f

    /**
     * Negative offsets lie between collapsed and hidden. While settling there, offsets are not
     * stored, so with -0.2 stored, a settle reaching -0.3 dismisses.
     */
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        val isReversedSlide = slideOffset < 0
        if (state == BottomSheetBehavior.STATE_SETTLING && isReversedSlide) {
            if (slideOffset < this.slideOffset) {
                dialog.dismiss()
            }
        } else {
            this.slideOffset = slideOffset
        }
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        this.state = newState
    }
}
