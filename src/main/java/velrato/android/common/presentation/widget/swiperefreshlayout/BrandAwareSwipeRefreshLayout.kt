/*
 * Sets the refresh spinner's colour scheme to the single injected accent colour when the layout is
 * built. In the layout editor both injection and colouring are skipped.
 */
package velrato.android.common.presentation.widget.swiperefreshlayout

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/** Pull-to-refresh whose spinner has the club's accent colour. */
class BrandAwareSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    @Inject
    lateinit var accentColor: AccentColor

    init {
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareSwipeRefreshLayout(this)
            // Passing a single colour means the spinner shows only that colour.
            setColorSchemeColors(accentColor.color)
        }
    }
}
