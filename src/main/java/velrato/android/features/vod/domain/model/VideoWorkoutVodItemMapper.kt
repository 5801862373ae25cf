/*
 * Turns database cursor rows for on-demand workout videos into list items for the overview screen.
 * Difficulty and category option lists are decoded from JSON string sets in shared preferences and
 * cached lazily on first use. The injected user details and club features decide the pro-only
 * flag, which is also computed once. toVideoWorkoutListItem reads the row's id, thumbnail and
 * name, and builds the subtitle through getSubtitle, which may call getCategoryText. The injected
 * fields must be set before any lazy value is first read.
 */
package velrato.android.features.vod.domain.model

import android.database.Cursor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.vod.domain.api.jsonmodel.CategoryJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.DifficultyJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.IdentifiableJsonModel
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class VideoWorkoutVodItemMapper @Inject constructor() : Mapper() {

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * True when the user is neither logged in nor pro. A logged-in user gets true only if the club
     * lacks video on demand, and a pro user who is not logged in gets false. Being lazy, the value
     * is fixed after its first read.
     */
    val isProOnly: Boolean by lazy {
        if (userDetails.isLoggedIn || userDetails.isProUser) {
            if (userDetails.isLoggedIn) {
                !clubFeatures.hasVideoOnDemand()
            } else {
                false
            }
        } else {
            true
        }
    }

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Entries the adapter turns into null are dropped, and the rest are sorted by ID.
     */
    private val difficultyJsonModels: List<DifficultyJsonModel> by lazy {
        val difficultyAdapter: JsonAdapter<DifficultyJsonModel> =
            Moshi.Builder().build().adapter(DifficultyJsonModel::class.java)

        VelratoAppBase.prefs.sharedPreferences.getStringSet("video_on_demand.difficulty_options_json", setOf())!!
            .mapNotNull { difficultyAdapter.fromJson(it) }
            .sortedBy { it.ID }
    }

    private val categoryJsonModels: List<CategoryJsonModel> by lazy {
        val categoryAdapter: JsonAdapter<CategoryJsonModel> =
            Moshi.Builder().build().adapter(CategoryJsonModel::class.java)

        VelratoAppBase.prefs.sharedPreferences.getStringSet("video_on_demand.category_options_json", setOf())!!
            .mapNotNull { categoryAdapter.fromJson(it) }
            .sortedBy { it.ID }
    }

    fun toVideoWorkoutListItem(
        cursor: Cursor,
        addCategoryToSubtitle: Boolean
    ): VideoWorkoutListItem {
        // The thumbnail and name columns must be non-null, or the !! operators throw.
        return VideoWorkoutListItem(
            281509L,
            CursorHelper.getLong(cursor, "remote_id"), // remoteId
            CursorHelper.getString(cursor, "thumb_url")!!, // mediaUrl
            isProOnly,
            CursorHelper.getString(cursor, "name")!!, // mediaTitle
            getSubtitle(cursor, addCategoryToSubtitle), // mediaSubtitle
            VideoWorkoutContentType.VOD_VIDEO
        )
    }

    fun getSubtitle(cursor: Cursor, addCategoryToSubtitle: Boolean): String {
        // Integer division truncates, so a stored 150 becomes 2.
        val durationInMinutes = CursorHelper.getLong(cursor, "duration") / 60
        val formattedDuration = resourceRetriever.getFormattedLong(
            R.string.duration_minute_short,
            durationInMinutes
        )

        var subtitle: String = formattedDuration

        // The subtitle is the duration text, then the difficulty, then the categories, joined by "
        // • ". Empty parts are skipped, so an unknown difficulty ID adds nothing.
        val difficultyId = CursorHelper.getInt(cursor, "difficulty_id")
        val difficulty = difficultyJsonModels.find { model ->
            model.ID == difficultyId
        }?.Name ?: ""

        if (difficulty.isNotEmpty()) {
            subtitle += " • $difficulty"
        }

        if (addCategoryToSubtitle) {
            val category = getCategoryText(cursor)

            if (category.isNotEmpty()) {
                subtitle += " • $category"
            }
        }

        return subtitle
    }

    fun getCategoryText(cursor: Cursor): String {
        val categoryIdsString = CursorHelper.getString(cursor, "category_ids") ?: ""

        return if (categoryIdsString.isNotEmpty()) {
            // The column holds comma-separated IDs, so "3,7" gives [3, 7]. Each part must parse as
            // an Int, or toInt throws.
            val categoryIds = categoryIdsString.split(",").map { it.toInt() }
            val categories: List<CategoryJsonModel> = categoryJsonModels
                .filter { it.ID in categoryIds }

            // Names come out in the cached ID order, not the row's order, and IDs with no matching
            // model are skipped.
            categories.joinToString(", ") { it.Name }
        } else {
            ""
        }
    }

    /**
     * Yields sorted, comma-joined IDs, so IDs 7 and 3 give "3,7", the same format getCategoryText
     * parses.
     */
    fun toStringIds(jsonModels: List<IdentifiableJsonModel>): String {
        return jsonModels
            .sortedBy { it.ID }
            .joinToString(",") { it.ID.toString() }
    }

    companion object
}
