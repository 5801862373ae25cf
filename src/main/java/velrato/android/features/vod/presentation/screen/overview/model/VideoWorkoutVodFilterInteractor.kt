/*
 * Builds filter option lists for the video-on-demand overview from JSON strings kept in the app's
 * shared preferences. Each list comes from reading a string set, parsing each entry into a JSON
 * model with a Moshi adapter, and mapping the models to filter items sorted by id. Equipment
 * options start with a "no equipment" entry and take their keys from a fixed id table. Category,
 * instructor and intensity options come from getOptions, chosen by Type. The injected resource
 * retriever must be set before equipment options are requested.
 */
package velrato.android.features.vod.presentation.screen.overview.model

import com.squareup.moshi.Moshi
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.features.vod.domain.api.jsonmodel.CategoryJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.DifficultyJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.EquipmentJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.InstructorJsonModel
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class VideoWorkoutVodFilterInteractor @Inject internal constructor() {

    /**
     * Reading it before injection throws UninitializedPropertyAccessException; here it only
     * supplies the "no equipment" label.
     */
    @Inject lateinit var resourceRetriever: ResourceRetriever

    /**
     * Each constant holds the preference key under which that option type's JSON strings are
     * stored; INTENSITY reads difficulty models.
     */
    enum class Type(val key: String) {
        CATEGORY("video_on_demand.category_options_json"),
        INSTRUCTOR("video_on_demand.instructor_options_json"),
        INTENSITY("video_on_demand.difficulty_options_json")
    }

    fun getEquipmentFilterOptions(): List<FilterEquipmentItem> {
        val equipmentItems = mutableListOf<FilterEquipmentItem>()

        // The "no equipment" option always comes first, before the stored equipment.
        equipmentItems.add(
            FilterEquipmentItem(
                "without_equipment",
                resourceRetriever.getString(R.string.filter_option_equipment_none)
            )
        )

        val prefs = VelratoAppBase.prefs
        // A missing key gives an empty set, and the result then holds only the "no equipment"
        // item; string sets have no fixed order, so the sort by ID below sets the order.
        val jsonModelsAsStrings = prefs.sharedPreferences.getStringSet("video_on_demand.equipment_options_json", setOf())!!
        val jsonAdapter = Moshi.Builder().build().adapter(EquipmentJsonModel::class.java)
        // An entry that Moshi parses to null fails the !! with a NullPointerException.
        val equipment = jsonModelsAsStrings.map { jsonAdapter.fromJson(it)!! }

        equipmentItems.addAll(equipment.sortedBy {
            it.ID
        }.map {
            // An id with no table entry still yields an item; for example, ID 42 gets key
            // "unknown_key_42" and keeps its stored name.
            val apiKey = equipmentKeysById.getOrElse(it.ID) { "unknown_key_${it.ID}" }
            FilterEquipmentItem(apiKey, it.name)
        })

        return equipmentItems
    }

    fun getOptions(type: Type): List<BottomSheetFilterOptionItem> {
        val prefs = VelratoAppBase.prefs

        return when (type) {
            Type.CATEGORY -> {
                val plainJson = prefs.getStringSet(type.key, setOf())!!
                val jsonAdapter = Moshi.Builder().build().adapter(CategoryJsonModel::class.java)
                val options = plainJson.map { jsonAdapter.fromJson(it)!! }

                // Category 174 goes to the top of the list and category 152 to the bottom.
                @Suppress("MagicNumber")
                options.map {
                    BottomSheetFilterOptionItem(it.ID.toLong(), null, null, it.Name, false)
                }.sortedBy { it.uniqueId }.sortedWith(
                    compareBy(
                        {
                            // The rank is -1 for 174, 1 for 152 and 0 otherwise, with ties broken
                            // by id; for example, ids 152, 10, 174 and 20 come out as 174, 10, 20,
                            // 152.
                            when (it.uniqueId) {
                                152.toLong() -> 1
                                174.toLong() -> -1
                                else -> 0
                            }
                        },
                        { it.uniqueId }
                    )
                )
            }
            Type.INSTRUCTOR -> {
                val plainJson = prefs.getStringSet(type.key, setOf())!!
                val jsonAdapter = Moshi.Builder().build().adapter(InstructorJsonModel::class.java)
                val options = plainJson.map { jsonAdapter.fromJson(it)!! }
                options.map {
                    // The label uses fullName when it is non-null and falls back to firstName
                    // otherwise.
                    BottomSheetFilterOptionItem(it.ID.toLong(), null, null, it.fullName ?: it.firstName, false)
                }.sortedBy { it.uniqueId }
            }
            Type.INTENSITY -> {
                val plainJson = prefs.getStringSet(type.key, setOf())!!
                val jsonAdapter = Moshi.Builder().build().adapter(DifficultyJsonModel::class.java)
                val options = plainJson.map { jsonAdapter.fromJson(it)!! }
                options.map {
                    BottomSheetFilterOptionItem(it.ID.toLong(), null, null, it.Name, false)
                }.sortedBy { it.uniqueId }
            }
        }
    }

    companion object {

        // Maps the equipment ids to the keys used by the equipment filter.
        @Suppress("MagicNumber")
        @JvmField
        val equipmentKeysById = mapOf(
            1 to "bosu",
            2 to "bicycle",
            3 to "dumbbells",
            4 to "exercise_mat",
            5 to "jump_rope",
            6 to "kettlebell",
            7 to "medicine_ball",
            8 to "resistance_band",
            9 to "exercise_ball",
            10 to "aerobic_step",
            11 to "suspension_trainer",
            12 to "yoga_mat",
            13 to "foam_roller",
            14 to "tennis_ball",
            15 to "barbell",
            16 to "weight_plate",
            17 to "boxing_gloves",
            18 to "sandbag",
            19 to "trampoline"
        )
    }
}
