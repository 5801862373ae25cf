/*
 * Chooses the velocity unit from the length unit system: isImperial true gives MPH, false gives
 * KPH.
 */
package velrato.android.common.injection.module

import dagger.internal.Factory

import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.domain.unitsystem.LengthUnitSystem

class UnitModule_ProvideVelocityUnitFactory : Factory<VelocityUnit> {

    companion object {

        @JvmStatic
        fun provideVelocityUnit(module: UnitModule, lengthUnitSystem: LengthUnitSystem): VelocityUnit {
            return if (lengthUnitSystem.isImperial())
                VelocityUnit.MPH
            else
                VelocityUnit.KPH
        }
    }

    // This factory holds no module, so it cannot provide a unit itself
    override fun get(): VelocityUnit {
        // Only the static provideVelocityUnit yields a value; this method always throws.
        throw NullPointerException()
    }
}
