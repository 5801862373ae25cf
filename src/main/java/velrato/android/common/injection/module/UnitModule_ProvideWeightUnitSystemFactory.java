/*
 * Dagger Factory that picks a WeightUnitSystem from the global preferences in VelratoAppBase.prefs
 * at the time of each call.
 */
package velrato.android.common.injection.module;

import dagger.internal.Factory;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.domain.unitsystem.WeightUnitSystem;

import java.util.Objects;

public final class UnitModule_ProvideWeightUnitSystemFactory implements Factory {
    @Override // javax.inject.Provider
    public Object get() {
        return provideWeightUnitSystem(null);
    }

    public static WeightUnitSystem provideWeightUnitSystem(UnitModule instance) {
        Objects.requireNonNull(instance);
        // Uses isWeightMetric(), a separate flag from the one the length factory reads, so weight
        // and length units can differ. When it is true the result is METRIC; otherwise it is
        // IMPERIAL.
        WeightUnitSystem provided = VelratoAppBase.prefs.isWeightMetric() ? WeightUnitSystem.METRIC : WeightUnitSystem.IMPERIAL;
        Objects.requireNonNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }
}
