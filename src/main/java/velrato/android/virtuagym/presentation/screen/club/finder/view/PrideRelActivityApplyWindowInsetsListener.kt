/*
 * Adds the bottom system window inset to a view's bottom margin once, then removes itself so later
 * inset passes do not add it again. The view must use RelativeLayout.LayoutParams, or the cast
 * throws ClassCastException.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.view.View
import android.view.WindowInsets
import android.widget.RelativeLayout

internal object PrideRelActivityApplyWindowInsetsListener : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val layoutParams = v.layoutParams as RelativeLayout.LayoutParams
        layoutParams.bottomMargin += insets.systemWindowInsetBottom
        v.layoutParams = layoutParams
        v.setOnApplyWindowInsetsListener(null)
        return insets
    }
}
