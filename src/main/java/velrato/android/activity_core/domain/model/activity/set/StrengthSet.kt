package velrato.android.activity_core.domain.model.activity.set

import velrato.android.common.data.unit.Weight
import java.io.Serializable

/**
 * One set of a strength activity: an amount (reps or seconds, by type), the weight used and the
 * rest after the set in seconds.
 */
data class StrengthSet(
    var amount: Int,
    var weight: Weight,
    var type: SetType,
    var restPeriod: Int
) : Serializable
