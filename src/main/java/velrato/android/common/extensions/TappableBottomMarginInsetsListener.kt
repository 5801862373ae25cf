/*
 * Adds the window's bottom inset to a view's bottom margin a single time.
 */
package velrato.android.common.extensions

import android.view.View
import android.view.WindowInsets

import androidx.constraintlayout.widget.ConstraintLayout


class TappableBottomMarginInsetsListener(
    private val targetView: View
) : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        // The target must sit in a ConstraintLayout, otherwise this cast throws.
        val params = targetView.layoutParams as ConstraintLayout.LayoutParams
        params.bottomMargin += Helpers.getSystemWindowInsetBottom(insets)
        targetView.layoutParams = params
        // Removed after the first call so later inset passes don't add the margin again.
        view.setOnApplyWindowInsetsListener(null)
        return insets
    }
}
