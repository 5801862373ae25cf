/*
 * Chooses the distance unit from the length unit system: isImperial true gives MILES, false gives
 * KM.
 */
package velrato.android.common.injection.module

import dagger.internal.Factory

import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.domain.unitsystem.LengthUnitSystem

class UnitModule_ProvideDistanceUnitFactory : Factory<DistanceUnit> {
    companion object {

        @JvmStatic
        fun provideDistanceUnit(module: UnitModule, lengthUnitSystem: LengthUnitSystem): DistanceUnit {
            return if (lengthUnitSystem.isImperial())
                DistanceUnit.MILES
            else
                DistanceUnit.KM
        }
    }

    // This factory holds no module, so it cannot provide a unit itself
    override fun get(): DistanceUnit {
        // Only the static provideDistanceUnit yields a value; this method always throws.
        throw NullPointerException()
    }
}
