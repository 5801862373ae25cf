/*
 * Dagger Factory that exposes an AppFragmentModule's FragmentActivity as a plain Activity. get()
 * passes its stored module to the static provideActivity.
 */
package velrato.android.common.injection.module.app;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;

import java.util.Objects;

public final class AppFragmentModule_ProvidesActivityFactory implements Factory {
    public final AppFragmentModule module;

    public AppFragmentModule_ProvidesActivityFactory(AppFragmentModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Object get() {
        return provideActivity(this.module);
    }

    public static Activity provideActivity(AppFragmentModule instance) {
        // The field is typed FragmentActivity, and returning it as Activity only widens the type.
        // A null field throws NullPointerException with a descriptive message.
        FragmentActivity fragmentActivity = instance.activity;
        Objects.requireNonNull(fragmentActivity, "Cannot return null from a non-@Nullable @Provides method");
        return fragmentActivity;
    }
}
