/*
 * Returns this module's Dagger components for an activity, fragment or view by asking the shared
 * CommonInjector factory for the requested component interface tied to that host, then casting the
 * result.
 */
package velrato.android.ui.activity.injection

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import velrato.android.common.injection.CommonInjector
import velrato.android.ui.activity.injection.component.ActivityUIActivityComponent
import velrato.android.ui.activity.injection.component.ActivityUIFragmentComponent
import velrato.android.ui.activity.injection.component.ActivityUIViewComponent

class InjectorActivityUI {
    companion object {
        /**
         * The as cast throws ClassCastException if the factory hands back another type, and the
         * two functions below behave the same way.
         */
        fun activityComponent(fragmentActivity: FragmentActivity): ActivityUIActivityComponent =
            CommonInjector.factory.getComponentForActivity(ActivityUIActivityComponent::class, fragmentActivity) as ActivityUIActivityComponent

        fun fragmentComponent(fragment: Fragment): ActivityUIFragmentComponent =
            CommonInjector.factory.getComponentForFragment(ActivityUIFragmentComponent::class, fragment) as ActivityUIFragmentComponent

        fun viewComponent(view: View): ActivityUIViewComponent =
            CommonInjector.factory.getComponentForView(ActivityUIViewComponent::class, view) as ActivityUIViewComponent
    }
}
