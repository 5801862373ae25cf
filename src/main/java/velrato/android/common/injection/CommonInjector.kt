/*
 * Static entry point that asks a factory for components and casts the result. Other code reaches
 * it directly, as VimeoMetaDetailRequester does for the application context.
 */
package velrato.android.common.injection

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import velrato.android.common.injection.component.ActivityComponent
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.component.FragmentComponent
import velrato.android.common.injection.component.ViewComponent

class CommonInjector {

    companion object {

        /**
         * Must be set inside this module before any getter runs, or access throws
         * UninitializedPropertyAccessException.
         */
        lateinit var factory: AppComponentFactory
            internal set

        fun getApplicationComponent(): ApplicationComponent {
            // If the factory returns an object of another type, this cast throws
            // ClassCastException.
            return factory.getComponentForApplication(ApplicationComponent::class) as ApplicationComponent
        }

        fun getActivityComponent(fragmentActivity: FragmentActivity): ActivityComponent {
            // The activity is passed on so the factory can build a component for that scope.
            return factory.getComponentForActivity(ActivityComponent::class, fragmentActivity) as ActivityComponent
        }

        fun getFragmentComponent(fragment: Fragment): FragmentComponent {
            return factory.getComponentForFragment(FragmentComponent::class, fragment) as FragmentComponent
        }

        fun getViewComponent(view: View): ViewComponent {
            // The view is passed on to the factory along with the requested class.
            return factory.getComponentForView(ViewComponent::class, view) as ViewComponent
        }
    }
}
