/*
 * Supplies the Lifecycle of the fragment held by the FragmentModule.
 */
package velrato.android.common.injection.module

import androidx.lifecycle.Lifecycle

import dagger.internal.Factory

class FragmentModule_ProvidesLifecycleFactory constructor(val module: FragmentModule) : Factory<Lifecycle> {
    override fun get(): Lifecycle {
        return module.fragment.lifecycle
    }
}
