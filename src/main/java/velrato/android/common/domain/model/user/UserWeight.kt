/*
 * Weight for one user that rounds each assigned value with roundHalfUp and holds it within 20 to
 * 800; getValue returns that result, not the raw input.
 */
package velrato.android.common.domain.model.user

import velrato.android.common.extensions.roundHalfUp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit

class UserWeight(private val mUserId: Long, value: Float, unit: WeightUnit) : Weight(value, unit) {

    constructor(userId: Int, value: Float, unit: WeightUnit) : this(userId.toLong(), value, unit)

    val userId: Long
        get() = mUserId

    private var clampedValue: Float = 0f

    /**
     * Declared after clampedValue so its 0f initializer runs first; placed above, that initializer
     * would overwrite the clamped value.
     */
    init {
        setValue(value)
    }

    override fun getValue(): Float {
        return clampedValue
    }

    /**
     * 900 becomes 800 and 5 becomes 20.
     */
    override fun setValue(value: Float) {
        val clampedValue = value.roundHalfUp()

        // Keeps the value within the allowed weight range.
        this.clampedValue = if (clampedValue > MAXIMUM_WEIGHT) {
            MAXIMUM_WEIGHT
        } else if (clampedValue < MINIMUM_WEIGHT) {
            MINIMUM_WEIGHT
        } else {
            clampedValue
        }
    }

    companion object {
        private const val MAXIMUM_WEIGHT = 800f
        private const val MINIMUM_WEIGHT = 20f
    }
}
