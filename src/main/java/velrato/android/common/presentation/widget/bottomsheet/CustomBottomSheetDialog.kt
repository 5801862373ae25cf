package velrato.android.common.presentation.widget.bottomsheet

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/** A bottom sheet dialog that can open straight at full height. */
class CustomBottomSheetDialog(context: Context) : BottomSheetDialog(context) {

    /** Opens fully and closes without stopping half way. */
    fun skipCollapsedState() {
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
