/*
 * Converts a stored body metric value into the unit system the user prefers. getValue finds the
 * definition: a built-in one for "height", otherwise one from the repository. convertValue then
 * picks a conversion from the definition's unit type and the unit string stored on the metric, and
 * getUnitForDefinition gives the matching label. Weight follows userDetails.isWeightMetric while
 * length follows userDetails.isMetric, so a user can see metric lengths with imperial weights.
 * Every collaborator is field-injected, so injection must finish before any method runs.
 */
package velrato.android.common.domain.model.bodymetric

import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.conversion.LengthConverter
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository
import velrato.android.common.presentation.widget.picker.Increment
import javax.inject.Inject

class BodyMetricUnitSystemConverter @Inject constructor() {

    @Inject
    lateinit var weightConverter: WeightConverter
    @Inject
    lateinit var lengthConverter: LengthConverter
    @Inject
    lateinit var distanceConverter: DistanceConverter
    @Inject
    lateinit var repository: BodyMetricDefinitionRepository

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Uses the same metric or imperial choice as convertValue, so the label matches the converted
     * number; dimensionless and duration metrics always show unitMetric.
     */
    fun getUnitForDefinition(definition: BodyMetricDefinition): String {
        return when (definition.unitType) {
            BodyMetricDefinition.UnitType.WEIGHT -> {
                if (userDetails.isWeightMetric) {
                    definition.unitMetric
                } else {
                    definition.unitImperial
                }
            }
            BodyMetricDefinition.UnitType.LENGTH -> {
                if (userDetails.isMetric) {
                    definition.unitMetric
                } else {
                    definition.unitImperial
                }
            }
            BodyMetricDefinition.UnitType.DIMENSION_LESS, BodyMetricDefinition.UnitType.DURATION -> definition.unitMetric
        }
    }

    fun convertValue(bodyMetric: BodyMetric, definition: BodyMetricDefinition): Float {
        // The magnitude is used, so a stored -3 is treated as 3. A value already in the target
        // system, or with a unit string not matched below, is returned unchanged: "kg" for a
        // metric-weight user stays as is.
        var value = Math.abs(bodyMetric.value)
        val unit = bodyMetric.unit
        when (definition.unitType) {
            BodyMetricDefinition.UnitType.WEIGHT -> {
                if (userDetails.isWeightMetric) {
                    // Only the exact string "lbs" is converted; any other unit string passes
                    // through untouched.
                    if (unit == "lbs") {
                        value = weightConverter.lbsToKg(value)
                    }
                } else {
                    // Only this imperial weight path is rounded. With a "%.1f" format and a
                    // converted 154.32, the result is 154.3; a locale that prints "154,3" is
                    // handled by the comma replace.
                    if (unit == "kg") {
                        // Rounded with the increment's format; a comma decimal separator is replaced so it parses
                        value = String.format(
                            definition.increment.format,
                            weightConverter.kgToLbs(value)
                        )
                            .replace(",", ".")
                            .toFloat()
                    }
                }
            }
            BodyMetricDefinition.UnitType.LENGTH -> {
                if (userDetails.isMetric) {
                    // LENGTH definitions can carry distances, so "miles" goes through the distance
                    // converter rather than the length converter.
                    when (unit) {
                        "inch" -> {
                            value = lengthConverter.inchToCm(value)
                        }
                        "miles" -> {
                            value = distanceConverter.toKilometers(value)
                        }
                    }
                } else {
                    when (unit) {
                        "cm" -> {
                            value = lengthConverter.cmToInch(value)
                        }
                        "km" -> {
                            value = distanceConverter.toMiles(value)
                        }
                    }
                }
            }
            // Dimensionless and duration values need no unit conversion and keep their absolute
            // value.
            BodyMetricDefinition.UnitType.DIMENSION_LESS -> {
            }
            BodyMetricDefinition.UnitType.DURATION -> {
            }
        }
        return value
    }

    suspend fun getValue(bodyMetric: BodyMetric): Float {
        val bodyMetricDefinition: BodyMetricDefinition? =
                if (bodyMetric.type == "height") {
                    // Height is not looked up in the repository; this fixed definition uses the cm
                    // and inch initials, order 0, max 250 and the default increment.
                    BodyMetricDefinition(
                        "height", "Height", BodyMetricDefinition.UnitType.LENGTH,
                        HeightUnit.CM.initial, HeightUnit.INCH.initial, 0, 250, Increment.defaultIncrement(),
                        false, false
                    )
                } else {
                    repository.getByType(bodyMetric.type)
                }

        // Any type other than "height" that the repository cannot find fails here rather than
        // returning an unconverted value.
        if (bodyMetricDefinition == null) {
            throw IllegalArgumentException("No valid definition for bodyMetric type : " + bodyMetric.type)
        }

        return convertValue(bodyMetric, bodyMetricDefinition)
    }
}
