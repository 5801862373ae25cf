/*
 * Reads workout videos from the local database for two sources, on-demand videos in
 * video_on_demand_video and club videos in activitydef, and turns the rows into list or detail
 * items. getVideos and getVideoById switch to the IO dispatcher and pick a source by content type.
 * The list paths build a SqlQueryBuilder from raw SQL fragments made by the private build*Clause
 * helpers, and each helper returns an empty string when its part of the filter is unset. The
 * equipment fragment also appends the ORDER BY, so it must stay the last fragment before
 * pagination. The injected mappers convert rows, and the on-demand detail path also reads
 * instructor and equipment options stored as JSON in shared preferences.
 */
package velrato.android.features.vod.presentation.screen.overview.model

import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapRows
import com.squareup.moshi.Moshi
import velrato.android.activity_core.domain.model.activitydefinition.ActivityCategory
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.features.vod.domain.api.jsonmodel.EquipmentJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.InstructorJsonModel
import velrato.android.features.vod.domain.model.VideoWorkoutClubItemMapper
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.math.max

class VideoWorkoutRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var filterInteractor: VideoWorkoutVodFilterInteractor

    /**
     * Turns on-demand rows into list items and supplies the subtitle, category text and isProOnly
     * flag used by getVodVideoById.
     */
    @Inject
    lateinit var vodVideoItemMapper: VideoWorkoutVodItemMapper

    /**
     * Builds club list items and provides the id, image, pro check, subtitle, category name,
     * calorie calculator and user weight used by getClubVideoById.
     */
    @Inject
    lateinit var clubVideoItemMapper: VideoWorkoutClubItemMapper

    /**
     * The result type depends on the path taken: both current paths return
     * List<VideoWorkoutListItem>. The limit and page arguments only have an effect together, as
     * described in addPagination.
     */
    suspend fun getVideos(
        contentType: VideoWorkoutContentType,
        filter: VideoWorkoutFilter,
        addCategoryToSubtitle: Boolean = false,
        limit: Int? = null,
        page: Int? = null
    ) = withContext(Dispatchers.IO) {
        when (contentType) {
            VideoWorkoutContentType.VOD_VIDEO -> getVodVideos(filter, page, limit, addCategoryToSubtitle)
            VideoWorkoutContentType.CLUB_VIDEO -> getClubVideos(filter, page, limit, addCategoryToSubtitle)
        }
    }

    /**
     * Returns null when no row matches the id in the chosen table.
     */
    suspend fun getVideoById(contentType: VideoWorkoutContentType, id: Long) = withContext(Dispatchers.IO) {
        when (contentType) {
            VideoWorkoutContentType.VOD_VIDEO -> getVodVideoById(id)
            VideoWorkoutContentType.CLUB_VIDEO -> getClubVideoById(id)
        }
    }

    /**
     * Runs on the caller's dispatcher, unlike getVideos, so direct callers must already be off the
     * main thread.
     */
    suspend fun getVodVideos(filter: VideoWorkoutFilter, page: Int?, limit: Int?, addCategoryToSubtitle: Boolean): List<VideoWorkoutListItem> {
        // Turns filter keys into the numeric ids stored in equipment_ids. For example
        // "unknown_key_17" becomes "17", and a known key becomes its id through a reverse lookup
        // in equipmentKeysById. A key found in neither becomes "0". "without_equipment" is removed
        // here because buildEquipmentClause handles it by itself. A non-numeric suffix after
        // unknown_key_ makes toInt throw.
        val equipmentIds = filter.equipmentKeys.filterNot { it == "without_equipment" }.map {
            (if (it.contains("unknown_key_")) {
                it.removePrefix("unknown_key_").toInt()
            } else {
                VideoWorkoutVodFilterInteractor.equipmentKeysById.entries.firstOrNull { (_, equipmentKey) ->
                    equipmentKey == it
                }?.key ?: 0
            }).toString()
        }
        val videosQueryBuilder = SqlQueryBuilder().apply {
            from("video_on_demand_video")
            where("1")
            raw(buildSearchClause(filter, "search_field"))
            raw(buildVodCategoryClause(filter))
            raw(buildDifficultyClause(filter, "difficulty_id"))
            raw(buildDurationClause(filter, "duration"))
            // Must stay last among the raw fragments because its output ends with ORDER BY.
            raw(buildEquipmentClause(filter, "equipment_ids", equipmentIds))
            addPagination(page, limit)
        }.build()
        return videosQueryBuilder.runSelect().mapRows {
            vodVideoItemMapper.toVideoWorkoutListItem(it, addCategoryToSubtitle)
        }
    }

    suspend fun getVodVideoById(id: Long): VideoWorkoutDetailItem? = withContext(Dispatchers.IO) {
        val videosQueryBuilder = SqlQueryBuilder().apply {
            from("video_on_demand_video")
            where("remote_id")
            equalTo(id)
        }.build()
        // The query matches at most by remote_id, and firstOrNull returns only the first mapped
        // row, or null if there is none. The two !! reads throw if thumb_url or name is null.
        videosQueryBuilder.runSelect().mapRows { cursor ->
            val mapper = vodVideoItemMapper
            val remoteId = CursorHelper.getLong(cursor, "remote_id")
            val thumbUrl = CursorHelper.getString(cursor, "thumb_url")!!
            val isAvailable = mapper.isProOnly
            val name = CursorHelper.getString(cursor, "name")!!
            val subtitle = mapper.getSubtitle(cursor, false)
            val calories = CursorHelper.getInt(cursor, "calories")
            val infoText = mapper.getCategoryText(cursor)
            val description = CursorHelper.getString(cursor, "description") ?: ""

            val instructorAdapter = Moshi.Builder().build().adapter(InstructorJsonModel::class.java)
            // Every stored JSON entry is parsed, and entries Moshi parses to null are dropped.
            // Sorting by ID means the names are joined in ID order, not in the order of the row's
            // instructor_ids.
            val instructorJsonSet: Set<String> = VelratoAppBase.prefs.sharedPreferences
                .getStringSet("video_on_demand.instructor_options_json", setOf())!!
            val instructors = instructorJsonSet.mapNotNull { instructorAdapter.fromJson(it) }
                .sortedBy { it.ID }
            val instructorIds = CursorHelper.getString(cursor, "instructor_ids")
            val instructorText = if (!instructorIds.isNullOrEmpty()) {
                // instructor_ids is a comma-separated list of ints, for example "3,1" gives the
                // names of instructors 1 and 3. A non-numeric entry makes toInt throw.
                val ids = instructorIds.split(",").map { it.toInt() }
                instructors.filter { ids.contains(it.ID) }.joinToString(", ") { it.name }
            } else {
                ""
            }

            // Same parse, sort and join as for instructors, applied to the equipment options and
            // the row's equipment_ids.
            val equipmentAdapter = Moshi.Builder().build().adapter(EquipmentJsonModel::class.java)
            val equipmentJsonSet: Set<String> = VelratoAppBase.prefs.sharedPreferences
                .getStringSet("video_on_demand.equipment_options_json", setOf())!!
            val equipment = equipmentJsonSet.mapNotNull { equipmentAdapter.fromJson(it) }
                .sortedBy { it.ID }
            val equipmentIds = CursorHelper.getString(cursor, "equipment_ids")
            val equipmentText = if (!equipmentIds.isNullOrEmpty()) {
                val ids = equipmentIds.split(",").map { it.toInt() }
                equipment.filter { ids.contains(it.ID) }.joinToString(", ") { it.name }
            } else {
                ""
            }

            VideoWorkoutDetailItem(
                281509L,
                remoteId,
                thumbUrl,
                isAvailable,
                name,
                subtitle,
                calories,
                infoText,
                description,
                instructorText,
                equipmentText
            )
        }.firstOrNull()
    }

    suspend fun getClubVideos(
        filter: VideoWorkoutFilter,
        page: Int?,
        limit: Int?,
        addCategoryToSubtitle: Boolean
    ): List<VideoWorkoutListItem> {
        val videosQueryBuilder = SqlQueryBuilder().apply {
            from("activitydef")
            where("content_type = 1")
            // A superclub id of 0 means none is set, so only the primary club is matched.
            // Otherwise the condition is (club_id = primary OR club_id = superclub).
            val superClubId = VelratoAppBase.prefs.sharedPreferences.getLong("primary_club.superclub_id", 0L)
            val clubClause = StringBuilder().apply {
                append(" AND (")
                append("club_id = ${VelratoAppBase.prefs.primaryClubId}")
                if (superClubId != 0L) {
                    append(" OR club_id = $superClubId")
                }
                append(") ")
            }
            raw(clubClause.toString())
            raw(buildSearchClause(filter, "search"))
            raw(buildDifficultyClause(filter, "difficulty"))
            raw(buildClubCategoryClause(filter))
            raw(buildDurationClause(filter, "def_duration"))
            raw(buildEquipmentClause(filter, "equipment_keys", filter.equipmentKeys))
            addPagination(page, limit)
        }.build()
        return videosQueryBuilder.runSelect().mapRows {
            clubVideoItemMapper.buildListItem(it, addCategoryToSubtitle)
        }
    }

    /**
     * Club videos are looked up by external_content_id, and the detail item gets the activity
     * definition id and that external id. The instructor text is always empty.
     */
    suspend fun getClubVideoById(id: Long): VideoWorkoutDetailItem? = withContext(Dispatchers.IO) {
        val videosQueryBuilder = SqlQueryBuilder().apply {
            from("activitydef")
            where("external_content_id")
            equalTo(id)
        }.build()

        videosQueryBuilder.runSelect().mapRows { cursor ->
            val mapper = clubVideoItemMapper
            val activityDefinitionId = mapper.getActivityDefinitionId(cursor)
            val externalContentId = CursorHelper.getLong(cursor, "external_content_id")
            val thumbUrl = with(mapper) { cursor.imageUrl }
            val isAvailable = mapper.isPro(cursor)
            val name = CursorHelper.getString(cursor, "name")!!
            val subtitle = with(mapper) { cursor.getSubtitle(false) }
            // The stored duration is divided by 60 before being passed on, so 1800 becomes 30.0.
            // The weight comes from the user details and the MET from the row.
            val calories = mapper.calorieCalculator.calculateCalories(
                mapper.userDetails.weightInKg.value,
                CursorHelper.getInt(cursor, "def_duration") / 60f,
                CursorHelper.getDouble(cursor, "met").toFloat()
            )
            val infoText = with(mapper) { cursor.categoryName }
            val description = CursorHelper.getString(cursor, "description") ?: ""
            val equipment = CursorHelper.getString(cursor, "equipment") ?: ""
            VideoWorkoutDetailItem(
                activityDefinitionId,
                externalContentId,
                thumbUrl,
                isAvailable,
                name,
                subtitle,
                calories,
                infoText,
                description,
                "",
                equipment
            )
        }.firstOrNull()
    }

    /**
     * Each category's uniqueId is parsed as an int and matched to the ActivityCategory with that
     * nameResId, and then its id is compared with the category column. Categories are joined with
     * OR. An unknown id throws, so no list is returned at all.
     */
    private fun buildClubCategoryClause(filter: VideoWorkoutFilter) = StringBuilder().apply {
        if (filter.categories.isNotEmpty()) {
            append(" AND (")
            filter.categories.forEachIndexed { index, category ->
                if (index > 0) {
                    append(" OR ")
                }
                val resId = category.uniqueId.toInt()
                val activityCategory = ActivityCategory.values().firstOrNull { it.nameResId == resId }
                    ?: throw Exception("ActivityCategory unknown resId : $resId")
                append("category = '${activityCategory.id}'")
            }
            append(")")
        }
    }.toString()

    private fun buildVodCategoryClause(filter: VideoWorkoutFilter) = StringBuilder().apply {
        if (filter.categories.isNotEmpty()) {
            append(" AND (")
            filter.categories.forEachIndexed { index, category ->
                if (index > 0) {
                    append(" OR ")
                }
                // Wrapping the stored list in commas makes the LIKE match whole ids only. For
                // category 3, ",3,13," matches, while ",13," does not.
                append("(',' || category_ids || ',') LIKE '%,${category.uniqueId},%'")
            }
            append(")")
        }
    }.toString()

    /**
     * The query is split on whitespace, and every word must appear somewhere in the column (words
     * joined with AND). For "core abs" the fragment is "column LIKE '%core%' AND column LIKE
     * '%abs%'".
     */
    private fun buildSearchClause(filter: VideoWorkoutFilter, column: String) = StringBuilder().apply {
        val searchQuery = filter.searchQuery
        if (!searchQuery.isNullOrEmpty()) {
            // Replace special characters when searching
            val cleanedQuery = DatabaseUtils.stripSpecialChars(searchQuery)
            val splitQueryParts = cleanedQuery.split("\\s+".toRegex())
            if (splitQueryParts.isNotEmpty()) {
                append(" AND (")
                splitQueryParts.forEachIndexed { index, part ->
                    if (index > 0) {
                        append(" AND ")
                    }
                    append("$column LIKE '%$part%'")
                }
                append(") ")
            }
        }
    }.toString()

    /**
     * Selected intensities are joined with OR, each compared by uniqueId with the difficulty
     * column.
     */
    private fun buildDifficultyClause(filter: VideoWorkoutFilter, column: String) = StringBuilder().apply {
        if (filter.intensities.isNotEmpty()) {
            append(" AND (")
            filter.intensities.forEachIndexed { index, difficulty ->
                if (index > 0) {
                    append(" OR ")
                }
                append("$column = ${difficulty.uniqueId}")
            }
            append(")")
        }
    }.toString()

    /**
     * Builds both a WHERE fragment and the ordering. A row passes if its comma list contains any
     * selected key, or, in without-equipment mode, if the column is empty or NULL. Rows are then
     * ranked so that exact equipment combinations come first.
     */
    private fun buildEquipmentClause(filter: VideoWorkoutFilter, column: String, selectedEquipmentKeys: List<String>) = StringBuilder().apply {
        if (filter.equipmentKeys.isNotEmpty()) {
            val withoutEquipmentMode = filter.equipmentKeys.contains("without_equipment")
            append(" AND (")
            // Add filter clause
            selectedEquipmentKeys.forEachIndexed { index, equipment ->
                if (index > 0) {
                    append(" OR ")
                }
                append("(',' || $column || ',') LIKE '%,$equipment,%'")
            }
            // If the without-equipment filter is active, add extra clause for the condition
            if (withoutEquipmentMode) {
                if (selectedEquipmentKeys.isNotEmpty()) {
                    append(" OR ")
                }
                append("($column = '' OR $column IS NULL)")
            }
            append(")")
            // Add ordering clause
            append(" ORDER BY ")
            append("CASE ")
            if (withoutEquipmentMode) {
                // In without-equipment mode, rows with an empty string get rank -1 and sort first.
                // NULL values match no WHEN and take the ELSE rank.
                append("WHEN $column = '' THEN -1 ")
            }
            // Up to six selections are ranked by every combination, more only by single values
            val selections = if (selectedEquipmentKeys.size <= 6) {
                selectedEquipmentKeys.mapIndexed { index, _ -> index }
                    .sortedDescending()
                    .toSortedPowerSet()
                    .drop(1)
                    .sortedBy { it.joinToString("").toLong() }
            } else {
                // Above six keys, the 2^n subsets are not generated, and only single-key values
                // get ranks 0 to n-1.
                selectedEquipmentKeys.mapIndexed { index, _ -> setOf(index) }
            }
            selections.forEachIndexed { index, selection ->
                val selectionValue = selection.map { selectedEquipmentKeys[it] }
                // The keys are string-sorted before joining, so keys "4" and "2" give the value
                // "2,4". A row ranks only if its column is exactly that text.
                val sqlValue = selectionValue.sorted().joinToString(",")
                append("WHEN $column = '$sqlValue' THEN $index ")
            }
            // 99 sorts after every rank assigned above (at most 62 when there are six keys), so
            // rows that match no exact combination come last.
            append("ELSE 99 ")
            append("END ")
            append("ASC")
        }
    }.toString()

    /**
     * The minute bounds are multiplied by 60 before comparing with the column. Both bounds give an
     * inclusive range, for example 10 to 20 gives ">= 600 AND <= 1200". A single bound gives a
     * strict comparison. A range with neither bound adds nothing.
     */
    private fun buildDurationClause(filter: VideoWorkoutFilter, column: String) = StringBuilder().apply {
        val durationRange = filter.duration?.durationOption?.minutesRange
        if (durationRange != null && (durationRange.to != null || durationRange.from != null)) {
            append(" AND (")
            when {
                durationRange.from == null -> append("$column < ${durationRange.to!! * 60}")
                durationRange.to == null -> append("$column > ${durationRange.from!! * 60}")
                else -> {
                    append("$column >= ${durationRange.from!! * 60}")
                    append(" AND ")
                    append("$column <= ${durationRange.to!! * 60}")
                }
            }
            append(")")
        }
    }.toString()

    /**
     * page is 1-based, and values of 0 or below are clamped to the first page. With limit 20 and
     * page 3 the offset is 40. A page without a limit adds nothing.
     */
    private fun SqlQueryBuilder.addPagination(page: Int?, limit: Int?) = apply {
        if (limit != null) {
            this.limit(limit)
            if (page != null) {
                val offsetPage = max(0, page - 1)
                appendClause("OFFSET", (limit * offsetPage).toString())
            }
        }
    }

    /**
     * Builds the power set recursively: it takes all subsets of the tail, then adds the same
     * subsets with the first element included. An empty collection yields only the empty set, so n
     * elements give 2^n subsets.
     */
    private fun <T> Collection<T>.toSortedPowerSet(): Set<Set<T>> =
        if (isEmpty()) {
            setOf(setOf<T>())
        } else {
            val sub = drop(1).toSortedPowerSet()
            sub + sub.map { it + first() }
        }
}
