/*
 * Dagger Factory without a module field; get() passes a literal null to Objects.requireNonNull.
 */
package velrato.android.common.injection.module;

import dagger.internal.Factory;

import java.util.Objects;

public final class UnitModule_ProvideEnergyUnitFactory implements Factory {
    @Override // javax.inject.Provider
    public Object get() {
        Objects.requireNonNull(null);
        return null;
    }
}
