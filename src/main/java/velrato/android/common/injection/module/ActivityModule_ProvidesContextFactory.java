/*
 * Dagger Factory that supplies an ActivityModule's FragmentActivity wherever a Context is
 * requested. Each get() call reads the field fresh, so it returns whatever the module holds at
 * that moment, and it rejects null.
 */
package velrato.android.common.injection.module;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;

import java.util.Objects;

public final class ActivityModule_ProvidesContextFactory implements Factory {
    public final ActivityModule module;

    public ActivityModule_ProvidesContextFactory(ActivityModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Object get() {
        FragmentActivity fragmentActivity = this.module.activity;
        Objects.requireNonNull(fragmentActivity, "Cannot return null from a non-@Nullable @Provides method");
        return fragmentActivity;
    }
}
