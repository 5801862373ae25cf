package velrato.android.common.extensions

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.babylon.certificatetransparency.CTInterceptorBuilderExtKt
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

// Readable names of some helpers of CTInterceptorBuilderExtKt, as a few callers use them.

fun View.visible() = CTInterceptorBuilderExtKt.H4(this)
fun View.gone() = CTInterceptorBuilderExtKt.R1(this)
fun View.invisible() = CTInterceptorBuilderExtKt.n2(this)
fun Drawable.tint(color: Int) = CTInterceptorBuilderExtKt.y4(this, color)
fun View.setOnClickDebouncedListener(onClick: (View) -> Unit) = CTInterceptorBuilderExtKt.C4(this, onClick)
fun View.setupToolbar() = CTInterceptorBuilderExtKt.s(this)
fun Resources.getStatusBarHeight(): Int = CTInterceptorBuilderExtKt.I1(this)
fun View.addSystemTopPadding() = CTInterceptorBuilderExtKt.s(this)
fun View.fadeInAnimated() = CTInterceptorBuilderExtKt.M0(this)
fun View.fadeOutAnimated() = CTInterceptorBuilderExtKt.O0(this)
fun Context.getNavigationBarHeight(): Int = CTInterceptorBuilderExtKt.A1(this)
fun Int.toPx(context: Context): Int = CTInterceptorBuilderExtKt.d5(this, context)
fun ViewGroup.inflate(layout: Int, attachToRoot: Boolean = false): View = CTInterceptorBuilderExtKt.l2(this, layout, attachToRoot)

/** On a screen wider than 600dp, pads the view in from both sides so its content keeps 600dp. */
fun View.addLeftAndRightPaddingForWideScreens() {
    val metrics = resources.displayMetrics
    val extra = (metrics.widthPixels - CTInterceptorBuilderExtKt.d5(600, context)) / 2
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
