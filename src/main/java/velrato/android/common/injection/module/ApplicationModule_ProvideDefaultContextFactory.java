/*
 * Dagger Factory that returns ApplicationModule's context field as the default Context. It reads
 * the same field as ApplicationModule_ProvideApplicationContextFactory, so for one module both
 * hand out the same object, and it rejects null.
 */
package velrato.android.common.injection.module;

import android.content.Context;

import dagger.internal.Factory;

import java.util.Objects;

public final class ApplicationModule_ProvideDefaultContextFactory implements Factory {
    public final ApplicationModule module;

    public ApplicationModule_ProvideDefaultContextFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Object get() {
        Context context = this.module.context;
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }
}
