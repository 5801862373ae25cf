package velrato.android.common.domain.model.foodportion

/** A portion of a food definition, e.g. "1 slice" of 35 grams. */
class FoodPortion(
    val portionId: Int,
    val name: String?,
    val weight: Int,
    val amount: Double,
    val unit: String?,
    val isDefault: Boolean
) {
    var localId: Long = 0L
    var localFoodId: Long = 0L
    var localLastSync: Long = 0L

    companion object {
        /** The portion id of a portion that was never sent to the API. */
        const val UNSYNCED_PORTION_ID = -1
    }
}
