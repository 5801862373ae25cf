/*
 * Contract for building a dependency component for a scope: the application, an activity, a
 * fragment or a view.
 */
package velrato.android.common.injection

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import kotlin.reflect.KClass

abstract class AppComponentFactory {

    /**
     * Callers cast the returned Any to the requested class.
     */
    abstract fun getComponentForApplication(componentClass: KClass<out Any>): Any

    abstract fun getComponentForActivity(componentClass: KClass<out Any>, fragmentActivity: FragmentActivity): Any

    abstract fun getComponentForFragment(componentClass: KClass<out Any>, fragment: Fragment): Any

    abstract fun getComponentForView(componentClass: KClass<out Any>, view: View): Any

    /**
     * Message names the missing component class.
     */
    class ComponentException(className: String?) : Exception("No component found for $className")
}
