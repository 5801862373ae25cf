package velrato.android.features.vod.domain.api.jsonmodel

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One video of the on-demand catalogue. Property order is the order the generated adapter's
 * constructor lookup expects.
 */
@JsonClass(generateAdapter = true)
data class VideoOnDemandVideoJsonModel(
    val ID: Int,
    @Json(name = "Name") val name: String,
    @Json(name = "Duration") val duration: Int,
    @Json(name = "Difficulty") val difficulty: DifficultyJsonModel,
    @Json(name = "Calories") val calories: Int,
    @Json(name = "Description") val description: String? = null,
    @Json(name = "Images") val images: ImagesJsonModel,
    @Json(name = "Focus") val focus: List<FocusJsonModel>,
    @Json(name = "Category") val category: List<CategoryJsonModel>,
    @Json(name = "Equipment") val equipment: List<EquipmentJsonModel>,
    @Json(name = "Instructors") val instructors: List<InstructorJsonModel>
)
