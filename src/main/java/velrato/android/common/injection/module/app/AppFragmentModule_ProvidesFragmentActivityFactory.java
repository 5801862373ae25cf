/*
 * Dagger Factory that returns the FragmentActivity held by an AppFragmentModule. get() forwards
 * its stored module to the static provideFragmentActivity.
 */
package velrato.android.common.injection.module.app;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;

import java.util.Objects;

public final class AppFragmentModule_ProvidesFragmentActivityFactory implements Factory {
    public final AppFragmentModule module;

    public AppFragmentModule_ProvidesFragmentActivityFactory(AppFragmentModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Object get() {
        return provideFragmentActivity(this.module);
    }

    public static FragmentActivity provideFragmentActivity(AppFragmentModule instance) {
        // This is the same activity field the module's Activity and Context factories read, so all
        // three yield one object; a null value throws NullPointerException with a descriptive
        // message.
        FragmentActivity provided = instance.activity;
        Objects.requireNonNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }
}
