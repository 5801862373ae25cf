/*
 * Dagger Factory that returns a FragmentModule's FragmentActivity as the Context. Each get() call
 * reads the module's activity field and throws NullPointerException, with a descriptive message,
 * if it is null.
 */
package velrato.android.common.injection.module;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;

import java.util.Objects;

public final class FragmentModule_ProvidesContextFactory implements Factory {
    public final FragmentModule module;

    public FragmentModule_ProvidesContextFactory(FragmentModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Object get() {
        FragmentActivity fragmentActivity = this.module.activity;
        Objects.requireNonNull(fragmentActivity, "Cannot return null from a non-@Nullable @Provides method");
        return fragmentActivity;
    }
}
