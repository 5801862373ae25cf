/*
 * A View subclass that adds no drawing or layout of its own, only holding an injected primary
 * color.
 */
package velrato.android.common.presentation.widget.statusbar

import android.content.Context
import android.view.View
import velrato.android.common.domain.branding.PrimaryColor
import javax.inject.Inject

class BrandAwareStatusBar(context: Context) : View(context) {
    /**
     * Lateinit: reading primaryColor before injection sets it throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var primaryColor: PrimaryColor
}
