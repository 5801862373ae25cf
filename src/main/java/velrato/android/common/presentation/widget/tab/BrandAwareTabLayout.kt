/*
 * Sets the selected-tab indicator to the injected primary colour at construction. The view
 * component fills both injected fields first, and the layout editor skips all of this.
 */
package velrato.android.common.presentation.widget.tab

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/** Tabs whose indicator has the club's primary colour. */
class BrandAwareTabLayout(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs) {

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    init {
        if (!isInEditMode) {
            CommonInjector.getViewComponent(this).injectBrandAwareTabLayout(this)
            // Only the indicator changes; tab text colours keep whatever the layout or theme gives
            // them.
            setSelectedTabIndicatorColor(primaryColor.color)
        }
    }
}
