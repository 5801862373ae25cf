/*
 * Holds one logged food entry and exposes a few of its fields under second names.
 */
package velrato.android.common.domain.model.foodinstance

import velrato.android.common.data.unit.Timestamp

/** One food eaten (or planned) on a day: an amount of a food definition's portion. */
data class FoodInstance(
    val localId: Long,
    val instanceId: Long,
    var foodId: String?,
    var localFoodId: Long,
    val date: Timestamp,
    val timestampEdit: Timestamp,
    val portionId: Int,
    val localPortionId: Long,
    val amount: Double,
    val eaten: Boolean,
    val eatTime: Long,
    val weight: Double,
    val deleted: Boolean,
    val dirty: Boolean,
    val clientId: String?
) {
    val id: Long get() = localId
    val remoteId: Long get() = instanceId
    val isDeleted: Boolean get() = deleted
    /**
     * Writes through to foodId, a constructor property, so setting it changes equals and hashCode
     * while the instance is a key in a hash-based set or map.
     */
    var foodDefinitionRemoteId: String?
        get() = foodId
        set(value) {
            foodId = value
        }
    var foodDefinitionId: Long?
        get() = localFoodId
        set(value) {
            // The field cannot hold null, so setting null stores 0 and a later read gives 0.
            localFoodId = value ?: 0L
        }
}
