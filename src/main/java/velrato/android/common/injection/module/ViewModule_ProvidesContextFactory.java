/*
 * Dagger Factory that returns the Context stored in a ViewModule.
 */
package velrato.android.common.injection.module;

import android.content.Context;

import dagger.internal.Factory;

import java.util.Objects;

public final class ViewModule_ProvidesContextFactory implements Factory {
    @Override // javax.inject.Provider
    public Object get() {
        return provideContext(null);
    }

    /**
     * Reads instance.context as it is and rejects null with a NullPointerException that carries a
     * descriptive message.
     */
    public static Context provideContext(ViewModule instance) {
        Context provided = instance.context;
        Objects.requireNonNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }
}
