/*
 * Dagger factory that supplies the lifecycle of the module's fragment on each get call.
 */
package velrato.android.common.injection.module.app

import androidx.lifecycle.Lifecycle
import dagger.internal.Factory

class AppFragmentModule_ProvidesLifecycleFactory(
    val module: AppFragmentModule
) : Factory<Lifecycle> {
    override fun get(): Lifecycle = module.fragment.lifecycle
}
