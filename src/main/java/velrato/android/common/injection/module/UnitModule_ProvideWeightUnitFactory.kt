/*
 * Chooses the weight unit from the weight unit system: isImperial true gives LBS, false gives KG.
 */
package velrato.android.common.injection.module

import dagger.internal.Factory

import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.unitsystem.WeightUnitSystem

class UnitModule_ProvideWeightUnitFactory : Factory<WeightUnit> {
    companion object {
        @JvmStatic
        fun provideWeightUnit(module: UnitModule, weightUnitSystem: WeightUnitSystem): WeightUnit {
            return if (weightUnitSystem.isImperial())
                WeightUnit.LBS
            else
                WeightUnit.KG
        }
    }

    // This factory holds no module, so it cannot provide a unit itself
    override fun get(): WeightUnit {
        // Only the static provideWeightUnit yields a value; this method always throws.
        throw NullPointerException()
    }
}
