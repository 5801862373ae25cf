/*
 * Describes one kind of body metric: its type key, display name, unit category with metric and
 * imperial labels, sort order, maximum, picker increment, and pro-only and read-only flags.
 * UnitType's integer value is the code that is stored and received for the category, and fromValue
 * decodes it.
 */
package velrato.android.common.domain.model.bodymetricdefinition

import velrato.android.common.presentation.widget.picker.Increment

class BodyMetricDefinition(
    val type: String,
    val name: String,
    val unitType: UnitType,
    val unitMetric: String,
    val unitImperial: String,
    val order: Int,
    val max: Int,
    val increment: Increment,
    val isProOnly: Boolean,
    val isReadOnly: Boolean
) {

    @Suppress("unused")
    enum class UnitType private constructor(val value: Int) {

        DIMENSION_LESS(0),
        WEIGHT(1),
        LENGTH(2),
        DURATION(3);

        class UnsupportedUnitType(message: String?) : Exception(message)

        companion object {

            @Throws(UnsupportedUnitType::class)
            fun fromValue(unitType: Int): UnitType {
                try {
                    // Decodes by position in values(), so each constant's value must equal its
                    // ordinal. Reordering the constants would change decoding, and a code such as
                    // -1 or 4 raises UnsupportedUnitType.
                    return values()[unitType]
                } catch (e: IndexOutOfBoundsException) {
                    throw UnsupportedUnitType("No support for unit type : $unitType")
                }
            }
        }
    }
}
