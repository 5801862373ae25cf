/*
 * Dagger factory that supplies the lifecycle of the module's activity on each get call.
 */
package velrato.android.common.injection.module.app

import androidx.lifecycle.Lifecycle
import dagger.internal.Factory

class AppActivityModule_ProvidesLifecycleFactory(
    val module: AppActivityModule
) : Factory<Lifecycle> {
    override fun get(): Lifecycle = module.activity.lifecycle
}
