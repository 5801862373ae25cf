/*
 * Declares the activity-scoped Dagger component whose five methods perform members injection: each
 * call fills the @Inject fields of the activity passed in, so an activity must make its call
 * before it reads those fields.
 */
package velrato.android.common.injection.component

import dagger.Component

import velrato.android.common.injection.scope.ActivityScope
import velrato.android.common.presentation.progress.detail.view.ProgressTrackerDetailActivity
import velrato.android.common.presentation.progress.selector.view.ProgressMetricsSelectorActivity
import velrato.android.common.presentation.screen.devsettings.view.DevSettingsActivity
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity

@ActivityScope
@Component
interface ActivityComponent {
    //region Activities
    fun injectWebPageActivity(webPageActivity: WebPageActivity)
    fun injectDevSettingsActivity(devSettingsActivity: DevSettingsActivity)
    fun injectProPricingActivity(proPricingActivity: ProPricingActivity)
    fun injectProgressMetricsSelectorActivity(progressMetricsSelectorActivity: ProgressMetricsSelectorActivity)
    fun injectProgressTrackerDetailActivity(progressTrackerDetailActivity: ProgressTrackerDetailActivity)

    //endregion
}
