/*
 * Dagger component in view scope that injects the two coach-client widgets; each widget fetches it
 * through CommonInjector and calls its own inject method from its init block.
 */
package velrato.android.coaching.injection.component

import dagger.Component

import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientBottomBar
import velrato.android.coaching.presentation.widget.bottombar.CoachSelectedClientImage
import velrato.android.common.injection.scope.ViewScope

@ViewScope
@Component
interface CoachingViewComponent {
    fun injectCoachSelectedClientImage(coachSelectedClientImage: CoachSelectedClientImage)
    fun injectCoachSelectedClientBottomBar(coachSelectedClientBottomBar: CoachSelectedClientBottomBar)
}
