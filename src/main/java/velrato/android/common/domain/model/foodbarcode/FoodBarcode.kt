package velrato.android.common.domain.model.foodbarcode

/** A barcode the user linked to a food definition; [dirty] until it was sent to the API. */
data class FoodBarcode(
    val localId: Long?,
    val localFoodId: Long?,
    val barcode: String,
    val dirty: Boolean
)
