package velrato.android.common.extensions

import android.content.res.Resources
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

// Other names of two helpers, as some callers use them.

fun View.setupToolbar() = Helpers.addSystemTopPadding(this)
fun Resources.getStatusBarHeight(): Int = Helpers.getStatusBarHeight(this)

/** On a screen wider than 600dp, pads the view in from both sides so its content keeps 600dp. */
fun View.addLeftAndRightPaddingForWideScreens() {
    val metrics = resources.displayMetrics
    val extra = (metrics.widthPixels - Helpers.toPx(600, context)) / 2
    if (extra > 0) {
        setPadding(paddingLeft + extra, paddingTop, paddingRight + extra, paddingBottom)
    }
}

fun View.addTappableBottomMarginFromParent(parent: View) {
    parent.setOnApplyWindowInsetsListener(TappableBottomMarginInsetsListener(this))
    parent.requestApplyInsets()
}

/** Opens the sheet fully, so its primary button shows at once. */
fun BottomSheetDialog.setupAsPrimary(primaryButton: View) {
    behavior.state = BottomSheetBehavior.STATE_EXPANDED
    primaryButton.isEnabled = true
}
