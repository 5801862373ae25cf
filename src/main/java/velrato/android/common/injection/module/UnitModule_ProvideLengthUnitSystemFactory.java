/*
 * Dagger Factory that picks a LengthUnitSystem from the global preferences held in
 * VelratoAppBase.prefs at the time of each call.
 */
package velrato.android.common.injection.module;

import dagger.internal.Factory;

import velrato.android.common.VelratoAppBase;
import velrato.android.common.domain.unitsystem.LengthUnitSystem;

import java.util.Objects;

public final class UnitModule_ProvideLengthUnitSystemFactory implements Factory {
    @Override // javax.inject.Provider
    public Object get() {
        return provideLengthUnitSystem(null);
    }

    public static LengthUnitSystem provideLengthUnitSystem(UnitModule instance) {
        Objects.requireNonNull(instance);
        // When isMetric() is true the result is METRIC, and when false it is IMPERIAL, so a
        // changed preference shows up on the next call.
        LengthUnitSystem provided = VelratoAppBase.prefs.isMetric() ? LengthUnitSystem.METRIC : LengthUnitSystem.IMPERIAL;
        Objects.requireNonNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }
}
