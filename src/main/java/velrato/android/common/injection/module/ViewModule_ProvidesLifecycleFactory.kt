package velrato.android.common.injection.module

import android.content.ContextWrapper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import dagger.internal.Factory

class ViewModule_ProvidesLifecycleFactory : Factory<Lifecycle> {
    companion object {
        // Walks up the wrapped contexts until one of them owns a lifecycle
        @JvmStatic
        fun findLifecycle(module: ViewModule): Lifecycle {
            var context = module.context
            // A view's context may be wrapped several times around the owning activity, so each
            // baseContext is checked in turn.
            while (context is ContextWrapper) {
                if (context is LifecycleOwner) {
                    return context.lifecycle
                }
                context = context.baseContext
            }
            // Reached when the chain ends in a context that is not a ContextWrapper before any
            // LifecycleOwner was found.
            throw Exception("View is not part of an LifecycleOwner")
        }
    }

    // This factory holds no module, so it cannot provide a lifecycle itself
    override fun get(): Lifecycle {
        throw NullPointerException()
    }
}
