package velrato.android.common.domain.model.fooddefinition

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.foodportion.FoodPortion

/** A food or meal the user can log: its energy, nutrition values and portions. */
class FoodDefinition(
    val localId: Long?,
    val remoteId: String?,
    val name: String?,
    var image: String?,
    val kcal: Double,
    val userIdOwner: Int,
    val clubId: Int,
    val nutritionValues: String?,
    val isVerified: Boolean,
    val allowedToAddOrEdit: Boolean,
    val type: Int,
    val mealProducts: String?,
    val groupCode: Int,
    val dbId: Int,
    val brand: String?,
    val description: String?,
    val searchField: String?,
    val urlId: String?,
    val mealImages: String?,
    var imageBytes: ByteArray?,
    val isDirty: Boolean,
    val deleted: Boolean,
    val timestampEdit: Timestamp,
    val hasChanges: Boolean
) {
    var portions: List<FoodPortion>? = null

    /** Whether the user reported this definition as wrong. */
    var reported: Boolean = false

    val dirty: Boolean get() = isDirty
    val imageBitmap: ByteArray? get() = imageBytes
    val rowId: Long? get() = localId

    /** The description sent to the API. */
    val metaData: String? get() = description

    /** The food group code sent to the API, as text. */
    val resource: String? get() = groupCode.takeIf { it != 0 }?.toString()

    val id: Long? get() = localId
    val title: String? get() = name
    val brandName: String? get() = brand
    val imagePath: String? get() = image
    var hasImage: Boolean = imageBytes?.isNotEmpty() == true
}
