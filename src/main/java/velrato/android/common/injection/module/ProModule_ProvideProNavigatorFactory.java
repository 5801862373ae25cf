/*
 * Dagger Factory for an IProNavigator.
 */
package velrato.android.common.injection.module;

import dagger.internal.Factory;

import velrato.android.common.presentation.navigation.IProNavigator;

import java.util.Objects;

public final class ProModule_ProvideProNavigatorFactory implements Factory {
    @Override // javax.inject.Provider
    public Object get() {
        return provideProNavigator(null);
    }

    /**
     * Requires a non-null ProModule and returns whatever that module's own provideProNavigator()
     * gives, with no further check.
     */
    public static IProNavigator provideProNavigator(ProModule instance) {
        Objects.requireNonNull(instance);
        return instance.provideProNavigator();
    }
}
