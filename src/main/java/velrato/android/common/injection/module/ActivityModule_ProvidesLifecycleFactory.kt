/*
 * Supplies the Lifecycle of the activity held by the ActivityModule.
 */
package velrato.android.common.injection.module

import androidx.lifecycle.Lifecycle

import dagger.internal.Factory

class ActivityModule_ProvidesLifecycleFactory constructor(val module: ActivityModule) : Factory<Lifecycle> {
    override fun get(): Lifecycle {
        return module.activity.lifecycle
    }
}
