/*
 * Dagger Factory that hands out the FragmentActivity held by an AppActivityModule. Each get() call
 * reads the module's activity field again and throws NullPointerException, with a descriptive
 * message, if it is null.
 */
package velrato.android.common.injection.module.app;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;

import java.util.Objects;

public final class AppActivityModule_ProvidesActivityFactory implements Factory {
    public final AppActivityModule module;

    public AppActivityModule_ProvidesActivityFactory(AppActivityModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Object get() {
        FragmentActivity activity = this.module.activity;
        Objects.requireNonNull(activity, "Cannot return null from a non-@Nullable @Provides method");
        return activity;
    }
}
